/*
 * Implements cut as a copy of the current selection to the clipboard, done through
 * CopySelectionAction.doCopySelection, followed by deletion of the selected elements apart from
 * connections and groups. The constructor registers a flowsheet listener that recomputes the
 * enabled state whenever the flowsheet's writable flag changes, and dispose removes that same
 * listener. Enabling requires a writable flowsheet in addition to the base class's own condition.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.flowsheeting.jgraph.action.AbstractModelSelectionAction;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;

//===============================================================================
/**
 * Perform the Cut selection/elements action
 *
 */
//===============================================================================
public class CutSelectionAction extends AbstractModelSelectionAction
//===============================================================================
{
  /**
   * Kept so that dispose can reach the same flowsheet the listener was added to.
   */
  FlowsheetPanel m_Flowsheet;
  FlowsheetAdapter m_FlowsheetAdapter;
  /**
   * constructor
   * 
   * @param flowsheet - the flowsheet panel with which the action is associated
   */
  public CutSelectionAction(FlowsheetPanel flowsheet)
  {
    super("editCut", flowsheet, 1);
    m_Flowsheet = flowsheet;
    m_FlowsheetAdapter = new FlowsheetAdapter() {

      public void flowsheetWritableChange(FlowsheetWritableEvent evt)
      {
        updateState();
      }

    };
    // Must be paired with removal in dispose using this same adapter instance, or the flowsheet
    // keeps a reference to this action.
    flowsheet.getFlowsheet().addFlowsheetListener(m_FlowsheetAdapter);
  }
  
  public void dispose()
  {
    try
    {
      // The finally block makes super.dispose run even if removing the listener throws.
      m_Flowsheet.getFlowsheet().removeFlowsheetListener(m_FlowsheetAdapter);  
    }
    finally
    {
      super.dispose();
    }
  }

  /**
   * The action performed
   * 
   * @param evt - the action event
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt)
  {
    //do a copy first
    CopySelectionAction.doCopySelection(FlowsheetPanel.class.cast(getFlowsheetPanel()));
    // Copied into a new list so that filtering below does not alter the collection returned by the
    // panel.
    ArrayList<FsElement> elements = new ArrayList<FsElement>(getFlowsheetPanel().getSelectedItems());
    for (Iterator<FsElement> ii = elements.iterator(); ii.hasNext(); )
    {
      FsElement elem = ii.next();
      // Connections and groups are dropped from the delete list; a selection of two units and one
      // connection passes only the two units to deleteItems.
      if (elem instanceof FsConnection || elem instanceof FsGroup)
        ii.remove();
    }
    
    getFlowsheetPanel().deleteItems(elements);
  }

  @Override
  public boolean canEnable()
  {
    // Writable is tested first, so the base class check is skipped on a read-only flowsheet.
    return getFlowsheetPanel().getFlowsheet().isWritable() && super.canEnable();
  }
  
  public void updateState()
  {
    setEnabled(canEnable());
  }
}
//=====End CutSelectionAction.java===============================================
