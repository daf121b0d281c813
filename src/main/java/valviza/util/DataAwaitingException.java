package valviza.util;

/**
 * This interface is used to indicate that an exception was triggered because the object was
 * waiting for some data and, therefore, did not have all the information. The user may choose to
 * simply ignore this or else choose to try again with the data.
 * 
 */
public interface DataAwaitingException
{
	/**
	 * Determines whether this exception is simply indicating that the object to be returned is
	 * awaiting some data before it can be returned.
	 * 
	 * @return <tt>true</tt> if this exception is simply indicating that the instance is in a state
	 *         of limbo waiting for more data.
	 */
	public boolean isAwaitingData();
}
