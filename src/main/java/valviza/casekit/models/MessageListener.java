package valviza.casekit.models;

/**
 * Listens for messages from a message reader, so that the client (GUI) can follow the current status of the underlying process.
 */
public interface MessageListener 
{
  	/**
  	 * Notification that a message has been received.
  	 * 
  	 * @param groupId Message group ID.
  	 * @param type An error code that corresponds to a message group id.
  	 */
	void messageReceived(int groupId, int type);
	
	/**
	 * Notification that a group has started.
	 * 
	 * @param groupId Message group ID.
	 */
	void groupStarted(int groupId);
	
	/**
	 * Notification that a group has ended.
	 * 
	 * @param groupId Message group ID.
	 */
	void groupEnded(int groupId);
}
