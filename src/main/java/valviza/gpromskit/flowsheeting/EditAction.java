package valviza.gpromskit.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.Collection;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;

/**
 * Accelerated action to trigger the "edit" of the selected Items.
 * 
 */
public class EditAction extends AbstractListeningFlowsheetAction
{

  /**
   * Constructor
   * @param panel  the {@link AbstractFlowsheetPanel} into which the edit
   *               will take place.
   */
  public EditAction(final AbstractFlowsheetPanel panel)
  {
    super(FLOWSHEET_EDIT_ACTION_KEY, panel);
    // Kept so the name can be restored when no editor applies, because selectionChange overwrites
    // NAME.
    m_OriginalName = (String)getValue(NAME);
  }
  
  /**
   * Forward the actual edit request to the {@link FsGraph} of the
   * owned {@link AbstractFlowsheetPanel}.
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
  {
    getGraph().editCells(getUI().getSelectedItems());
  }

  @Override
  public void selectionChange(FlowsheetUISelectionEvent event)
  {
    Collection<FsElement> elements = event.getNewSelection();

    // The action is enabled only when the graph offers an editor for the whole new selection. That
    // editor also supplies the menu name.
    MultiCellEditor cellEditor = getGraph().getCellEditorForElements(elements);
    setEnabled(cellEditor != null);
    putValue(NAME, cellEditor == null ? m_OriginalName : cellEditor.getActionName(elements));
  }

  private FsGraph getGraph()
  {
    return ((AbstractFlowsheetPanel)getUI()).getGraph();
  }
  
  private final String m_OriginalName;

  public static final String FLOWSHEET_EDIT_ACTION_KEY = "flowsheetEdit";
}
