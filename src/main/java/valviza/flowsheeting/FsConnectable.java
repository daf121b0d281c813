package valviza.flowsheeting;

import java.util.List;

import valviza.flowsheeting.event.FsConnectableListener;

/**
 * This interface should be implemented by any FsNode which supports connections to other FsNodes.
 *
 */
public interface FsConnectable extends FsNode
{
   /**
    * Get all the pins associated with the port.
    * @param port The port contained on this node.
    * @return The pins contained on the port.
    */
   List<FsPin> getPins(FsPort port);
   
   /**
    * Get the ports available on the node.
    * @return The list of ports.
    */
   List<FsPort> getPorts();
   
   /**
    * Get the port with the given name.
    * @param portName The name of the desired port.
    * @return The port with the given name, or null.
    */
   FsPort getPort(String portName);

   /**
    * Add a listener to listen to connection changes to this node.
    * @param listener The listener.
    */
   void addFsConnectableListener(FsConnectableListener listener);

   /**
    * Remove a listener to listen to connection changes to this node.
    * @param listener The listener.
    */
   void removeFsConnectableListener(FsConnectableListener listener);

   /**
    * Return whether this node is accepting new connections.
    */
   boolean isAcceptingConnections();

   /**
    * If this node is not accepting connections (returns false to isAcceptingConnections()
    * then this method should return a valid error string to present to the user and explain
    * why.
    */
   String getAcceptingConnectionErrors();
}
