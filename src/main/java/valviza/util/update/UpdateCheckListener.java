package valviza.util.update;

import java.util.EventListener;

/**
 * A listener on update checks.
 */
public interface UpdateCheckListener extends EventListener
{
	/**
	 * The update check failed.
	 */
	public void updateCheckFailed( UpdateCheck source, String error );

	/**
	 * The update check succeeded
	 */
	public void updateCheckSucceeded( UpdateCheck source, boolean avail,
		UpdateDetails details );
}
//end interface UpdateCheckListener
