/*
 * Renames the single selected unit by opening an in-place editor on its "name" label in the
 * flowsheet graph. The constructor and selectionChange both enable the action only while the
 * flowsheet is writable (or absent) and exactly one unit is selected. actionPerformed checks the
 * selection again. If the name label is hidden, it shows the label for the edit and attaches a
 * listener that hides it once editing ends.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jgraph.graph.CellView;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsLabelCell;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.UnitElement;
import valviza.util.Debug;

@SuppressWarnings("serial")
public class RenameUnitAction extends AbstractListeningFlowsheetAction {
  private static final String RENAME_ACTION_KEY = "flowsheetRename";

  /**
   * Hides its cell again when editing stops or is cancelled, so a label that was only shown for
   * renaming returns to its hidden state.
   */
  private static class HideCellAfterEditListener implements CellEditorListener {
    private FsGraph m_Graph;
    private Object m_Cell;

    public HideCellAfterEditListener(FsGraph graph, Object cell) {
      m_Graph = graph;
      m_Cell = cell;
    }

    @Override
    public void editingStopped(ChangeEvent evt) {
      m_Graph.getGraphLayoutCache().setVisible(m_Cell, false);
    }

    @Override
    public void editingCanceled(ChangeEvent evt) {
      m_Graph.getGraphLayoutCache().setVisible(m_Cell, false);
    }

  }

  public RenameUnitAction(FlowsheetPanel panel) {
    super(RENAME_ACTION_KEY, panel);
    // Sets the initial enabled state from the current selection; later changes arrive through
    // selectionChange.
    setEnabled(isRenamableSelection(getUI()));
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    Collection<FsElement> selected = getUI().getSelectedItems();

    if (selected.size() == 1 && selected.iterator().next() instanceof UnitElement) {
      FsGraph graph = FlowsheetPanel.class.cast(getUI()).getGraph();
      UnitElement unit = UnitElement.class.cast(selected.iterator().next());
      List<FsLabelCell> labels = graph.getController().getLabelsForNode(unit);
      for (FsLabelCell label : labels) {
        if (label.getTag().equals("name")) {
          // Visibility must be read before the label is made visible, because it decides whether a
          // hide-again listener is needed afterwards.
          boolean invisible = !graph.getGraphLayoutCache().isVisible(label);
          if (invisible) {
            graph.getGraphLayoutCache().setVisible(label, true);
          }
          graph.startEditingAtCell(label);
          if (invisible) {
            // With create set to false no view is built, so a missing view yields null and only a
            // warning, leaving the label visible.
            CellView view = graph.getGraphLayoutCache().getMapping(label, false);
            if (view != null) {
              view.getEditor().addCellEditorListener(new HideCellAfterEditListener(graph, label));
            } else {
              Debug.warn("No view for name label");
            }
          }
        }
      }
    } else {
      Debug.warn("Flowsheet rename action expects exactly one unit selected");
    }
  }

  @Override
  public void selectionChange(FlowsheetUISelectionEvent evt) {
    setEnabled(isRenamableSelection(getUI()));
  }

  /**
   * A selection is renamable when the flowsheet is writable and exactly one
   * unit is selected.
   */
  private boolean isRenamableSelection(FlowsheetUI flowsheetUI) {
    assert flowsheetUI != null;

    Flowsheet fs = flowsheetUI.getFlowsheet();
    if (fs != null && !fs.isWritable()) {
      return false;
    } else {
      // Returns true only when the first element is a unit and there is no second. For example,
      // [unit] gives true; [unit, unit] flips ok back to false on the second pass; [port] breaks
      // with false; an empty selection never enters the loop and gives false.
      boolean ok = false;

      for (FsElement elem : flowsheetUI.getSelectedItems()) {
        if (ok) {
          ok = false;
          break;
        } else if (elem instanceof UnitElement) {
          ok = true;
        } else {
          break;
        }
      }

      return ok;
    }
  }

}
