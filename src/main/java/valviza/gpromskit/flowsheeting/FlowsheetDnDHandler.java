package valviza.gpromskit.flowsheeting;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.models.CreatePortException;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelEntityHandler;
import valviza.gpromskit.models.ModelReference;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.views.ShowParseError;
import valviza.notification.NotificationService;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.TargetedTransferHandler;

//===============================================================================
public class FlowsheetDnDHandler extends TargetedTransferHandler
//===============================================================================
{
  /**
   * Handles drops into m_Model only: model paths, copied topologies and non-functional nodes.
   * Nothing can be dragged out, because getSourceActions returns NONE.
   */
  public FlowsheetDnDHandler(FsGraph graph, ModelEntity model,
      ParseFailedExceptionHandler handler)
  {
    super();
    m_Graph = graph;
    m_Model = model;
    m_ParseFailedExceptionHandler = handler;
  }

  public boolean canImport(TransferHandler.TransferSupport support)
  {
    // With no point, checkTargetOK accepts the target component unconditionally.
    return canImport(support, (Point)null);
  }

  public boolean canImport(TransferHandler.TransferSupport support, Point position)
  {
    // A read-only model refuses every flavour.
    if (!m_Model.isWritable())
      return false;
    // The first supported flavour found decides the result, which then depends only on the target
    // check.
    DataFlavor[] flavours = support.getDataFlavors();
    for (int i = 0; i < flavours.length; i++)
    {
      DataFlavor flavour = flavours[i];
      //the flavour must be supported to be importable
      if (flavour.equals(ModelEntity.MODELPATH_DATAFLAVOR) ||
          flavour.equals(FsNonFunctionalNode.NONFUNCTIONAL_FLAVOR) ||
          flavour.equals(TopologyTransferable.TOPOLOGY_FLAVOUR))
        return checkTargetOK(support.getComponent(), position);
    }
    return false;
  }

  public int getSourceActions(JComponent component)
  {
    return NONE;
  }

  public boolean importData(TransferHandler.TransferSupport support)
  {
    return importData(support, null);
  }
  public boolean importData(TransferHandler.TransferSupport support, Point position)
  {
    //precondition
    if (!m_Model.isWritable())
      return false;

    Component targetComponent = support.getComponent();
    Transferable transferable = support.getTransferable();
    if (!checkTargetOK(targetComponent, position))
    {
      Debug.unexpected();
      return false;
    }

    // The point is converted from the target's coordinates into the graph's, then from view to
    // model coordinates. This makes a dropped element appear under the mouse. A null point stays
    // null.
    if (position != null)
    {
      //convert the position of the mouse...relative to the flowsheet to
      //the position relative to the model...so that when the element is positioned
      //at this point it will appear in the right place...
      position = SwingUtilities.convertPoint(targetComponent, position, m_Graph);
      position = m_Graph.getPointV2M(position);
    }

    try
    {
      // If several flavours are offered, a model path takes precedence over a topology, and a
      // topology over a non-functional node.
      if (transferable.isDataFlavorSupported(ModelEntity.MODELPATH_DATAFLAVOR))
      {
        return doModelDrop(transferable, position);
      }
      else if (transferable.isDataFlavorSupported(TopologyTransferable.TOPOLOGY_FLAVOUR))
      {
        return doPasteTopology((JComponent)targetComponent, transferable);
      }
      else if (transferable.isDataFlavorSupported(FsNonFunctionalNode.NONFUNCTIONAL_FLAVOR))
      {
        Object data = transferable.getTransferData(FsNonFunctionalNode.NONFUNCTIONAL_FLAVOR);
        FsNonFunctionalNode node = FsNonFunctionalNode.class.cast(data);
        return node.doModelDrop(m_Model, position);
      }
      return false;

    }
    catch (UnsupportedFlavorException exp)
    {
      //should not happen
      ErrorService.error("Unsupported flavour in drop operation", exp);
    }
    catch (IOException exp)
    {
      StringBuilder sb = new StringBuilder();
      sb.append("The drag-and-drop operation failed");
      // A null or empty message is replaced by a generic explanation.
      if (exp.getMessage() == null || exp.getMessage().equals(""))
        sb.append(" as the transfer data was not available in the required format.");
      else
        sb.append(": ").append(exp.getMessage());
      sb.append("\n\nThis can be caused by drag-and-dropping entities between instances. In that case try copy & pasting instead.");
      PSEOptionPane.showMessageDialog(targetComponent, sb.toString(),
          "Data transfer failed");
    }
    catch (RuntimeException exp)
    {
      ErrorService.error("Unhandled error in drop operation", exp);
    }
    // Every caught failure ends here and reports the drop as not imported.
    return false;
  }

  /**
   * Return true if the specified component is the component
   * at the specified position in the same top level window
   * 
   * @return see above
   * @param component - see above
   * @param pt - see above, windows coordinates
   */
  private boolean checkTargetOK(Component component, Point pt)
  {
    // The root window is needed to map the point and find the deepest component under it.
    Component root = SwingUtilities.getRoot(component);
    if (pt == null)
    {
      //without a point the component is accepted
      return true;
    }
    //convert position to window coordinates
    pt = SwingUtilities.convertPoint(component, pt, root);
    //from that position get deep nested component
    Component deepest = PSESwingUtilities.getDeepestConcreteComponent(root, pt.x, pt.y);
    //true if that component is destination component or one of its children
    return SwingUtilities.isDescendingFrom(deepest, component);
  }

  /**
   * A model from the same project is always accepted. A model from another project is accepted
   * only when cross-references are enabled. Its project is then added to the search list, and a
   * warning is shown if the model's name resolves to a different grain; the method still returns
   * true in that case.
   */
  private boolean ensureXRefed(GpromsProject dest, ModelEntity model)
  {
    GpromsProject src = GpromsProject.class.cast(model.getProject());
    if (dest == src)
      return true;

    if (!dest.isSearchLib())
    {
      PSEOptionPane.showErrorDialog(DialogUtilities.getWindowForComponent(null),
          "Cross-referencing Error",
          "Cannot add unit from another project while Cross-references are disabled.", "");
      return false;
    }
    //add the source project of the model to the search list
    dest.addProjectToSearchList(src.getName());

    //Grain where name resolution works
    Grain g = ModelReference.createInstance(dest, model.getName()).resolveGrain();
    //if name resolves to a different grain, we have a problem
    if (g != model)
    {
      // The name resolves inside dest itself, so the message only informs the user. Otherwise the
      // user can choose the second button (index 1) to open the cross-references view.
      if (g.getProject() == dest)
      {
        //okay, we are dragging a modelentity into its own project
        //do not prompt saying if you continue unit will be an orphan
        //since this will by design become not an orphan as it becomes part of
        //model
        ServiceLocator.get(NotificationService.class).notify(
            XREF_WARNING2, new String[]
                              {model.getName(), src.getName(), dest.getName()});
      }
      else
      {
        //try show project cross reference dialog to make it easy for user
        if (ServiceLocator.get(NotificationService.class).notify(
                XREF_WARNING,
                new String[]
                    {model.getName(), src.getName(), g.getProject().getName()}, new String[]
                              {"OK", "&Show project cross-references"}, 0) == 1)
          ServiceLocator.get(GrainViewManager.class).showView(dest, GrainTab.CROSS_REFERENCES);
      }
    }

    return true;
  }

  /**
   * add a unit to the destination model after drag and drop
   * use drop location to position the new unit
   * 
   * @param model - see above
   * @param pt - the point dragged too
   */
  private void addNewUnit(ModelEntity model, Point pt)
  {
    // The unit name is made unique from the model name, so repeated drops of the same model do not
    // collide.
    UnitElement subUnit = new UnitElement(m_Model, model.getName(),
         m_Model.getUniqueUnitNameFor(model.getName()), pt);

    ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(m_Model);
    
    
    try
    {
      // A parse failure is passed to the handler instead of being thrown to the caller.
      m_Model.insertUnits(new UnitElement[] {subUnit}, null);
    }
    catch (ParseFailedException exc)
    {
      //handle insert error
      m_ParseFailedExceptionHandler.handle("Cannot Insert Unit", exc);
    }
    
  }

  /**
   * Drop a unit from the Project browser to the model
   * 
   * @param transferable - the Transferable instance
   * @param pt - position model coordinates
   */
  private boolean doModelDrop(Transferable transferable, Point pt)throws UnsupportedFlavorException, IOException
  {
    //get the model file name
    String modelPath = String.class.cast(transferable.getTransferData(ModelEntity.MODELPATH_DATAFLAVOR));
    // Dropping a model onto its own flowsheet is rejected.
    final ModelEntity model = ModelEntity.class.cast(GrainUtilities.getGrainFromPath(modelPath));
    //if model is this model/we can't do anything with it
    if (model == m_Model)
      return false;

    //we have to have gproms project to be able to do anything
    if (!(m_Model.getProject() instanceof GpromsProject))
      return false;

    //ensure search paths are correct or show error if they are not
    if (ensureXRefed(GpromsProject.class.cast(m_Model.getProject()), model))
    {
      addNewUnit(model, pt);
      return true;
    }
    return false;
  }

  /**
   * Paste the topology from a TopologyTransferable to the FlowsheetDocument
   * 
   * @param targetComponent - the component the paste is happening on
   * @param transferable - the transferable
   */
  private boolean doPasteTopology(JComponent targetComponent, Transferable transferable)
  {
    FlowsheetUI ui = null;
    if (targetComponent instanceof FlowsheetUI)
      ui = FlowsheetUI.class.cast(targetComponent);


    // Pasting is refused while the model has syntax errors.
    if (m_Model.hasSyntaxErrors())
    {
      new ShowParseError().handle("Cannot Paste Topology", null);
      return false;
    }

    TopologyTransferable topoTransfer;
    try
    {
      topoTransfer = TopologyTransferable.class.cast
          (transferable.getTransferData(TopologyTransferable.TOPOLOGY_FLAVOUR));
    }
    catch (IOException exc)
    {
      // A failed read rejects the paste silently, unlike the dialog shown in importData.
      return false;
    }
    catch (UnsupportedFlavorException exc)
    {
      return false;
    }
    // All inserts form one compound edit, so the paste undoes as a single step. On a port or parse
    // failure the edit is cancelled, and endCompoundEdit still runs in finally.
    m_Model.startCompoundEdit();
    try
    {
      Map<ValueTable, String> vtOrigins = new HashMap<ValueTable, String>();

      List<UnitElement> units = new ArrayList<UnitElement>();
      List<UnitConnection> conns = new ArrayList<UnitConnection>();
      List<PortElement> ports = new ArrayList<PortElement>();
      List<FsNonFunctionalNode> nonfuncs = new ArrayList<FsNonFunctionalNode>();
      List<FsGroup> groups = new ArrayList<FsGroup>();
      
      TopologyTransferableElementFactory elementFactory = new TopologyTransferableElementFactory(topoTransfer);
      elementFactory.getTopology(m_Model, units, conns, ports, nonfuncs, groups, vtOrigins);
      
      m_Model.insertUnits(units.toArray(new UnitElement[units.size()]), null);
      for (PortElement port: ports)
        m_Model.insertPort(port, null);
      m_Model.insertConnections(conns.toArray(new UnitConnection[conns.size()]));
      m_Model.insertNonFunctionals(nonfuncs);
      for (FsGroup group: groups)
        m_Model.addGroup(group);
      // Value table origins are linked only after every pasted element has been inserted.
      ModelEntityHandler.setOrigins(m_Model, vtOrigins, false);

      // select pasted items
      if (ui != null)
      {
        // Pasted groups are not added to the new selection.
        List<FsElement> elems = new ArrayList<FsElement>();
        elems.addAll(units);
        elems.addAll(conns);
        elems.addAll(ports);
        elems.addAll(nonfuncs);
        ui.setSelectedItems(elems);
      }

    }
    catch (CreatePortException exc)
    {
      Debug.caught(exc);
      m_Model.cancelCompoundEdit();
    }
    catch (ParseFailedException exc)
    {
      m_Model.cancelCompoundEdit();
    }
    finally
    {
      m_Model.endCompoundEdit("paste topology");
    }
    return true;
  }
  
  private static final String XREF_WARNING = "valviza.gpromskit.views.ModelTopologyPanel.XRefWarning";
  private static final String XREF_WARNING2 = "valviza.gpromskit.views.ModelTopologyPanel.XRefWarning2";

  private FsGraph m_Graph;
  private ModelEntity m_Model;
  private ParseFailedExceptionHandler m_ParseFailedExceptionHandler = null;
}
