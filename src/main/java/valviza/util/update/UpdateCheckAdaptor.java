package valviza.util.update;

/**
 * An adaptor class for UpdateCheckListeners
 */
public class UpdateCheckAdaptor implements UpdateCheckListener
{
	/**
	 * Create an UpdateCheckAdaptor object
	 */
	public UpdateCheckAdaptor()
	{
	}
	//end UpdateCheckAdaptor/0

	/**
	 * The update check failed.
	 */
	public void updateCheckFailed( UpdateCheck source, String error )
	{
	}
	//end updateCheckFailed/2

	/**
	 * The update check succeeded
	 */
	public void updateCheckSucceeded( UpdateCheck source, boolean avail,
		UpdateDetails details )
	{
	}
	//end updateCheckSucceeded/3
}
//end class UpdateCheckAdaptor
