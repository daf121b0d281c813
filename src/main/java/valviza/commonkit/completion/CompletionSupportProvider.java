package valviza.commonkit.completion;

/**
 * To be implemented by classes that wish to allow clients to get the information
 * necessary to perform their own completion queries.
 */
public interface CompletionSupportProvider
{
	/**
	 * @return the <code>CompletionSupport</code> relating to this instance or <code>null</code>
	 * if completion is not currently relevant for this instance.
	 */
	CompletionSupport getCompletionSupport();
}
