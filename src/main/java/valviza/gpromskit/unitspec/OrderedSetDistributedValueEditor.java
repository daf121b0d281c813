/*
 * Builds the distributed editor for an ordered set primary, choosing its delegates by
 * OrderedSetType. SELECTION_SINGLE gets two combo editors, a combo grid cell editor and a single
 * selection renderer. Every other type gets two multiple value editors, the multiple selection
 * grid cell editor and an F4 binding on the grid. The scalar delegate is shown in scalar mode and
 * follows the value editor's enabled state, while the distributed delegate drives editing of grid
 * cells. The constructor creates default grid editors, lets the delegate setup replace them,
 * installs the result on the grid and only then calls update().
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.valviza.swing.GenericTableCellEditor;
import com.valviza.swing.table.PSETable;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.types.OrderedSetType;

/**
 * A distributed editor for an ordered set value.
 */
public class OrderedSetDistributedValueEditor extends DistributedValueEditor {

  /**
   * Required, since it decides which delegates are built.
   */
  private final OrderedSetType m_OrderedSetType;

  private String m_SourceOrderedSet;
  private TableCellEditor m_CellEditor;
  private DistributedGridCellRenderer m_CellRenderer;
  private SpecificationValueEditor m_ScalarOsEditor;
  private SpecificationValueEditor m_DistributedOsEditor;

  /**
   * Constructor taking the required args.
   *
   * @param context           The current context.
   * @param spec              The spec.
   * @param pma               The PMA.
   * @param pmaTooltip        Tooltip for the PMA.
   * @param orderedSetType    The type of ordered set.
   * @param sourceOrderedSet  The source ordered set for this primary.
   */
  OrderedSetDistributedValueEditor(final UnitSpecContext context, final MultiUnitPMASpecification spec,
                                   final PublicModelAttribute pma, final String pmaTooltip,
                                   final OrderedSetType orderedSetType, final String sourceOrderedSet) {
    super(context, spec, pma, pmaTooltip);
    m_OrderedSetType = Preconditions.checkNotNull(orderedSetType);
    m_SourceOrderedSet = sourceOrderedSet;

    // These are defaults. The combo setup replaces both; the multiple selection setup replaces
    // only the cell editor, so DistributedGridCellRenderer stays in use.
    m_CellEditor = new GenericTableCellEditor();
    m_CellRenderer = new DistributedGridCellRenderer();
    // Runs after the defaults exist and before update(), so the delegates and the grid's editor
    // and renderer are in place for the first update.
    initialiseDelegateEditors(context);

    update();
  }

  private void initialiseDelegateEditors(final UnitSpecContext context) {
    if (m_OrderedSetType == OrderedSetType.SELECTION_SINGLE) {
      setUpComboEditor();
    } else {
      setUpMultipleSelectionEditor(context);
    }
    // Keeps the scalar editor's enabled state in step with the value editor.
    addValueEditorEnabledPropertyListener();
    // Tells the distributed grid what kind of editing/rendering to do.
    DistributedDataView distributedEditor = getDistributedEditor();
    distributedEditor.getGrid().setGridCellEditor(m_CellEditor);
    distributedEditor.getGrid().setCellRenderer(m_CellRenderer);
  }

  private void setUpComboEditor() {
    m_ScalarOsEditor = new OrderedSetComboValueEditor(m_Context, m_PMA, m_Spec,
        new DefaultComboBoxModel<>(), m_OriginalTooltip, m_SourceOrderedSet);
    m_DistributedOsEditor = new OrderedSetComboValueEditor(m_Context, m_PMA, m_Spec,
        new DefaultComboBoxModel<>(), m_OriginalTooltip, m_SourceOrderedSet);
    // The distributed combo delegate's value editor is cast to JComboBox and used directly as the
    // cell editor.
    m_CellEditor = new OrderedSetDistributedGridCellComboEditor(
        (JComboBox) m_DistributedOsEditor.getValueEditor());
    m_CellRenderer = new OrderedSetSingleSelectionCellRenderer();
  }

  private void setUpMultipleSelectionEditor(final UnitSpecContext context) {
    m_ScalarOsEditor = new OrderedSetMultipleValueEditor(context, m_Spec, m_PMA,
                                          m_OriginalTooltip, m_SourceOrderedSet);
    // Overridden so that it always returns the typed text plus the selected unit as a scalar; the
    // grid cell editor's document listener mirrors exactly this value into the cell.
    m_DistributedOsEditor = new OrderedSetMultipleValueEditor(context, m_Spec, m_PMA,
                                          m_OriginalTooltip, m_SourceOrderedSet) {
      // Always a scalar, even in distributed mode.
      @Override
      public ScalarPMAValue getCurrentValue() {
        return new ScalarPMAValue(getTextEditor().getText(), getUomEditor().getSelectedUom());
      }
    };
    // The context's completion query may be null, and then the cell editor attaches no completion.
    m_CellEditor = new OrderedSetDistributedGridCellMultipleSelectionEditor(
        (OrderedSetMultipleValueEditor) m_DistributedOsEditor, context.completionQuery);
    // F4 is bound on the grid only for multiple selection; combo cells have no choose dialog.
    addF4AsQuickKeyForChooseValuesDialog(getDistributedEditor().getGrid());
  }

  private void addValueEditorEnabledPropertyListener() {
    getValueEditor().addPropertyChangeListener("enabled", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The new value of the enabled property is unboxed to a Boolean and copied to the scalar
        // delegate.
        m_ScalarOsEditor.setEnabled((Boolean) evt.getNewValue());
      }
    });
  }

  /**
   * Binds F4 in the grid's default (when focused) input map to the action's own name, and
   * registers the action under that name, so F4 works while the grid itself has focus.
   */
  private void addF4AsQuickKeyForChooseValuesDialog(final PSETable table) {
    OrderedSetShowChooseValuesDialogAction action =
        new OrderedSetShowChooseValuesDialogAction(
            ((OrderedSetMultipleValueEditor) m_DistributedOsEditor), table);
    Object actionName = action.getValue(Action.NAME);
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), actionName);
    table.getActionMap().put(actionName, action);
  }

  /**
   * @return The source ordered set for this primary.
   */
  String getSourceOrderedSet() {
    return m_SourceOrderedSet;
  }

  @Override
  public void accept(SpecificationEditorVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  public ScalarPMAValue getCurrentValue() {
    // Any state other than SCALAR throws, because distributed values come from the grid rather
    // than from a delegate.
    if (!m_Spec.getValue().getState().equals(MultiUnitPMAValue.State.SCALAR)) {
      // Only scalar mode for delegate edits.
      throw new IllegalStateException("Not in scalar mode");
    }
    return m_ScalarOsEditor.getCurrentValue();
  }

  @Override
  protected void updateScalarEditor(final MultiUnitPMAValue value) {
    // Refreshes the scalar delegate, selects the scalar button and shows the delegate's component
    // before the unit is updated and checked.
    m_ScalarOsEditor.update();
    getScalarButton().setSelected(true);
    setContent(m_ScalarOsEditor.getValueEditor());
    updateUom(value.getScalarOption());
    validateUomForScalarOption();
  }

  @Override
  void validate() {
    updateVisuals((PMATextField) getScalarEditor());
    updateEditorEnabledStateAndDifferentUomToolTip(
        m_Spec.getValue().getScalarOption().isUomDifferent(), getScalarEditor());
    validateUomForScalarOption();
  }

  SpecificationValueEditor getScalarOsEditor() {
    return m_ScalarOsEditor;
  }

  SpecificationValueEditor getDistributedOsEditor() {
    return m_DistributedOsEditor;
  }

  /**
   * Commits the active cell's edit; the controller calls this after a dialog selection has been
   * written into the distributed delegate.
   */
  void stopCellEditing() {
    m_CellEditor.stopCellEditing();
  }
}
