package valviza.gpromskit.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.flowsheeting.jgraph.action.AbstractModelSelectionAction;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;
import valviza.util.gui.PSEClipboardUtils;

//===============================================================================
/**
 * Perform the copy selection/elements action
 *
 */
//===============================================================================
public class CopySelectionAction extends AbstractModelSelectionAction
//===============================================================================
{
  /**
   * constructor
   * 
   * @param flowsheet - the flowsheet panel with which the action is associated
   */
  public CopySelectionAction(FlowsheetPanel flowsheet)
  {
    super("editCopy", flowsheet, 1);
  }

  /**
   * The action performed
   * 
   * @param evt - the action event
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt)
  {
    doCopySelection(FlowsheetPanel.class.cast(getFlowsheetPanel()));
  }

  /**
   * Shared functionality required by both the Copy and Cut actions.
   * 
   * @param flowsheet
   */
  public static void doCopySelection(FlowsheetPanel flowsheet)
  {
    // Cut calls this before deleting the selection, so it must leave the selection unchanged.
    List<UnitElement> units = new ArrayList<UnitElement>();
    List<PortElement> ports = new ArrayList<PortElement>();
    List<FsNonFunctionalNode> nfs = new ArrayList<FsNonFunctionalNode>();
    List<FsGroup> groups = new ArrayList<FsGroup>();
    // The panel fills these lists in place. Only the lists passed here end up in the copied
    // topology.
    flowsheet.getSelectedItems(false, units, null, ports, nfs, groups);
    TopologyTransferable copiedTopology = new TopologyTransferable(flowsheet.getModelEntity(), units, ports, nfs, groups);
    // The transferable serves as both the clipboard contents and the clipboard owner.
    PSEClipboardUtils.setContents(copiedTopology, copiedTopology);
  }
}
//=====End CopySelectionAction.java===============================================
