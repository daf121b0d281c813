/*
 * Lets a long task report percent progress and completion, and poll for cancellation.
 */
package valviza.util;

public interface ProgressReporter 
{
	void reportProgress(int percent);
	void stopReporting();
	boolean isCancelled();

	void reportSuccessfulCompletion();
}
