package valviza.flowsheeting;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import valviza.flowsheeting.event.FlowsheetListener;
import valviza.gpparser.ParseFailedException;
import valviza.util.ProblemListener;

/**
 * Abstraction for a flowsheet.
 * A flowsheet is the container for the drawing of a flowsheet for a particular task.
 *
 */
public interface Flowsheet 
{
   /**
    * Get the name of this flowsheet.
    * @return The name of the flowsheet.
    */
   String getTitle();
   
   /**
    * Return whether this flowsheet can be updated.
    * @return true if the flowsheet is writable, otherwise false.
    */
   public boolean isWritable();

   /**
    * Mark this flowsheet as modified.
    */
   void setModified();

   /**
    * The top-level nodes in the flowsheet.
    * @return The top-level nodes in the flowsheet.
    */
   List<FsNode> getNodes();
   
   /**
    * Returns the top-level elements (i.e. nodes and connections)
    */
   List<FsElement> getElements();

   /**
    * Get all the nodes in a layer.
    * 
    * @param layer The layer.
    */
   List<FsNode> getLayerContents(FsLayer layer);
   /**
    * Counterpart of getLayerContents. It assigns a whole list of nodes to the layer at once.
    */
   void setLayer(FsLayer layer, List<FsNode> nodes);

   /**
    * All the connections on this flowsheet.
    */
   List<FsConnection> getConnections();

   /**
    * Which layer a new FsNode should be added to by default.
    */
   FsLayer getDefaultLayer();

   /**
    * Counterpart of getDefaultLayer. It chooses the layer that new nodes join when none is given.
    */
   void setDefaultLayer(FsLayer layer);
   
   /**
    * Get the number of layers in the flowsheet.
    */
   int getLayerCount();
   
   /**
    * Get all the layers in a flowsheet
    */
   Set<FsLayer> getLayers();

   /**
    * Add a layer to the flowsheet.
    */
   boolean addLayer(FsLayer layer);
   
   /**
    * Remove a layer from a flowsheet.
    * 
    *  @param layer
    *  @return true if the layer was removed, false otherwise
    */
   boolean removeLayer(FsLayer layer);
   
   /**
    * Get the layer object currently assigned to the node.
    */
   FsLayer getLayer(FsNode node);

   /**
    * Remove the node from the layers of the flowsheet.
    * 
    * @return The layer the node was removed from (if at all)
    */
   FsLayer removeFromLayers(FsNode node);

   /**
    * Add a node to a layer.
    */
   public void addToLayer(FsLayer layer, FsNode node);

   /**
    * Whether the Z-order of the flowsheet elements is normalised.
    */
   public boolean isZOrderNormalised();
   /**
    * Takes no argument. It only marks the Z-order as normalised, which isZOrderNormalised then
    * reports.
    */
   public void setZOrderNormalised();

   /**
    * Moves layer contents between two layers. The boolean result reports the outcome, as addLayer
    * and removeLayer do.
    */
   boolean changeLayer(FsLayer from, FsLayer to);
   
   /**
    * Add a listener for the flowsheet changes.
    * 
    * @param listener The listener.
    */
   void addFlowsheetListener(FlowsheetListener listener);

   /**
    * Remove a listener for the flowsheet changes.
    * 
    * @param listener The listener.
    */
   void removeFlowsheetListener(FlowsheetListener listener);
   
   
   ///////////////////////////////////////////////////////////////////////////////
   // Connections
   ///////////////////////////////////////////////////////////////////////////////
   
   /**
    * Replace a connection with another one.
    * 
    * @param oldConnection The connection to be removed.
    * @param newConnection The connection to be added.
    * @throws ParseFailedException
    */
   void replaceConnection(FsConnection oldConnection, FsConnection newConnection) 
   throws ParseFailedException;
   
   /**
    * Add a connection to a flowsheet.
    * @param connection The connection to add.
    */
   void addConnection(FsConnection connection)
   throws ParseFailedException;
   
   /**
    * The point is given down to connectable, port name and pin, so support can be decided per pin
    * rather than per node.
    */
   boolean isSupportedConnectionPoint(FsConnection.FsPoint fsPoint);
   
   ///////////////////////////////////////////////////////////////////////////////
   // Groups
   ///////////////////////////////////////////////////////////////////////////////

   /**
    * Create a new group in the flowsheet.
    * 
    * @param nodes The nodes of the group.
    * 
    * @return The group.
    */
   FsGroup group(Collection<? extends FsNode> nodes);
   
   /**
    * Disband the group.
    * 
    * @param group The group.
    * 
    * @return A list of all the members of the original group.
    */
   List<FsNode> ungroup(FsGroup group);

   //
   // Visibility state of tooltips
   //
   
   /**
    * Determine whether a label is currently shown on the flowsheet.
    * @param tipClass The label id
    * @return True if the label is currently showing.
    */
   boolean isLabelShowing(String tipClass);
   
   /**
    * Set the visibility of a label on the flowsheet.
    * @param tipClass The label id
    * @param visible Whether to show the tip.
    */
   void setLabelShowing(String tipClass, boolean visible);
   
   //
   // Undo and redo
   //
   
   /**
    * Add an edit to the command history.
    * @param edit The edit.
    */
   void addEdit(UndoableEdit edit);
   
   /**
    * Start the construction of a compound edit.
    */
   void startCompoundEdit();
   
   /**
    * Start the construction of a compound edit.
    */
   void startCompoundEdit(CompoundEdit edit);
   
   /**
    * Complete the construction of a compound edit.
    */
   void endCompoundEdit();
   
   /**
    * Complete the construction of a compound edit.
    */
   void endCompoundEdit(String message);
   
   //
   // Problem List manipulation
   //

   void addProblemListener(ProblemListener listener);
   /**
    * Counterpart of addProblemListener.
    */
   void removeProblemListener(ProblemListener listener);
}
