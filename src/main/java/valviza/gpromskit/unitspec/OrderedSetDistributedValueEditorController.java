package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import valviza.util.OrderedSetUtils;
import valviza.util.Problem;
import valviza.util.SparseArrayElement;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSESwingUtilities;

/**
 * A controller for an ordered set distributed value.
 * This controller handles multiple selection value editor validation and a grid, if necessary.
 */
public class OrderedSetDistributedValueEditorController extends DistributedEditorController {

  private final OrderedSetDistributedValueEditor m_Editor;
  private final PropagationProvider m_Provider;

  private OrderedSetEditorController m_ScalarController;
  private OrderedSetEditorController m_DistributedController;

  /**
   * Constructor accepting the required args.
   *
   * @param element           The element handled by {@code distributedEditor}.
   * @param distributedEditor The editor handled by this class.
   * @param provider          A source of propagated data, such as the ordered set items.
   */
  public OrderedSetDistributedValueEditorController(final SpecificationPanelElement element,
                                                    final OrderedSetDistributedValueEditor distributedEditor,
                                                    final PropagationProvider provider) {
    super(element, distributedEditor);
    m_Editor = Preconditions.checkNotNull(distributedEditor);
    m_Provider = Preconditions.checkNotNull(provider);
    initDelegateControllers(element, provider);
  }

  private void initDelegateControllers(SpecificationPanelElement element, PropagationProvider provider) {
    // The delegate editor types come from OrderedSetDistributedValueEditor. A combo editor means
    // single selection, and anything else means multiple selection.
    if (m_Editor.getScalarOsEditor() instanceof OrderedSetComboValueEditor) {
      m_ScalarController = createComboEditorController(element, provider, m_Editor.getScalarOsEditor());
      m_DistributedController = createComboEditorController(element, provider, m_Editor.getDistributedOsEditor());
    } else {
      m_ScalarController = createScalarMultipleValueEditorController(element, provider);
      m_DistributedController = createDistributedMultipleValueController(element, provider);
    }
  }

  private OrderedSetEditorController createComboEditorController(SpecificationPanelElement element, PropagationProvider provider,
                                                                 SpecificationValueEditor delegateEditor) {
    return new OrderedSetComboEditorController(element, ((OrderedSetComboValueEditor) delegateEditor), provider,
        new OrderedSetComboBoxModelFactory()) {
      @Override
      protected void applyComboValue() {
        // The combo value is written only while the scalar button is selected. In distributed
        // mode, the spec is not overwritten with a scalar.
        if (OrderedSetDistributedValueEditorController.this.m_Editor.getScalarButton().isSelected()) {
          super.applyComboValue();
        }
      }
    };
  }

  private OrderedSetMultipleValueEditorController createScalarMultipleValueEditorController(SpecificationPanelElement element, PropagationProvider provider) {
    return new OrderedSetMultipleValueEditorController(element,
        ((OrderedSetMultipleValueEditor) m_Editor.getScalarOsEditor()), provider) {
      @Override
      protected void setNewValue(ScalarPMAValue newValue) {
        // A new value is set only while the scalar button is selected. This keeps the scalar
        // editor from overwriting a distributed value.
        if (OrderedSetDistributedValueEditorController.this.m_Editor.getScalarButton().isSelected()) {
          super.setNewValue(newValue);
        }
      }
    };
  }

  // Controller for the distributed multiple selection editor: selections are written into its
  // text editor and cell editing is stopped, so that they end up in the active grid cell.
  private OrderedSetEditorController createDistributedMultipleValueController(final SpecificationPanelElement element, final PropagationProvider provider) {
    return new OrderedSetMultipleValueEditorController(element,
        ((OrderedSetMultipleValueEditor) m_Editor.getDistributedOsEditor()), provider) {
      /**
       * Writes the selection into the distributed multiple selection editor and then stops
       * cell editing.
       *
       * @param selection The selected set value from the choose-set values dialog.
       */
      @Override
      protected void applyNewSelection(List<String> selection) {
        // Writing into the distributed editor's text fires its document listener. That copies the
        // text into the active cell's field, and stopping the edit then commits it to the grid.
        String newValue = OrderedSetUtils.toString(selection.toArray(new String[selection.size()]));
        ((OrderedSetMultipleValueEditor) OrderedSetDistributedValueEditorController.this.m_Editor.getDistributedOsEditor())
            .getTextEditor().setText(newValue);
        stopCellEditing();
      }

      private void stopCellEditing() {
        // Cell editing is stopped on a later pass through invokeMuchLater, not inside
        // applyNewSelection itself.
        PSESwingUtilities.invokeMuchLater(1, new Runnable() {
          public void run() {
            OrderedSetDistributedValueEditorController.this.m_Editor.stopCellEditing();
          }
        });
      }

      /**
       * Does nothing; values reach the grid through {@link #applyNewSelection(List)}.
       *
       * @param newValue The scalar value to fix as the value for the primary.
       */
      @Override
      protected void setNewValue(ScalarPMAValue newValue) {
        // Ignore.
      }

      /**
       * Returns the window containing the value editor, so that the dialog is owned by it.
       * @return A valid AWT component.
       */
      @Override
      protected Component getParentComponent() {
        // Owns the dialog with the window that holds the value editor.
        return DialogUtilities.getWindowForComponent(
            OrderedSetDistributedValueEditorController.this.m_Editor.getValueEditor());
      }
    };
  }

  @Override
  public void initListeners() {
    super.initListeners();

    // Both delegates need their listeners, because either the scalar or the distributed mode can
    // become active.
    m_ScalarController.initListeners();
    m_DistributedController.initListeners();

    DistributedGridModel gridModel = m_Editor.getDistributedEditor().getGridModel();
    // Every grid model change triggers a full revalidation of all cells.
    gridModel.addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        validate();
      }
    });

    // Validates the data already in the grid before any change event arrives.
    validate();
  }

  private void validate() {
    DistributedGridModel gridModel = m_Editor.getDistributedEditor().getGridModel();
    DistributedPMAValue[] distributedPMAValues = gridModel.getData().getValues();
    List<DistributedPmaProblem> problems = Lists.newArrayList();
    for (DistributedPMAValue value : distributedPMAValues) {
      // Each element keeps its indices, so a problem can be mapped back to its grid cell.
      for (SparseArrayElement<String> element : value.getDistributedValue()) {
        problems.addAll(detectProblems(element));
      }
    }
    DistributedDataView distributedDataView = m_Editor.getDistributedEditor();
    DistributedGrid distributedGrid = distributedDataView.getGrid();
    // The invalid cells and the listed problems come from the same list, so they stay consistent.
    distributedGrid.setInvalidCells(distributedDataView.getInvalidCells(problems));
    distributedGrid.setProblems(problems);
  }

  private List<DistributedPmaProblem> detectProblems(SparseArrayElement<String> element) {
    OrderedSetMultipleSelectionValidator validator = new OrderedSetMultipleSelectionValidator(
        element.getValue(), m_DistributedController.getSourceSetItems(), m_Provider);
    List<DistributedPmaProblem> distributedPmaProblems = Lists.newArrayList();
    for (Problem problem : validator.detectProblems()) {
      distributedPmaProblems.add(new DistributedPmaProblem(problem, element.getIndices()));
    }
    return distributedPmaProblems;
  }

  @VisibleForTesting
  OrderedSetEditorController getScalarController() {
    return m_ScalarController;
  }

  @VisibleForTesting
  OrderedSetEditorController getDistributedController() {
    return m_DistributedController;
  }
}
