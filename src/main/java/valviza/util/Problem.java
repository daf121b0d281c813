/*
 * Problems pair a message with a ranked severity.
 */
package valviza.util;

public interface Problem
{
	public static enum Severity
	{
		ERROR,
		WARNING,
		INFO,
		DEBUG;
		
		public boolean isHigherThan(Severity other)
		{
			// The lower ordinal wins, so ERROR beats WARNING, and null loses to every severity.
			return other == null || other.ordinal() > ordinal();
		}
	}
	
	String getMessage();
	Severity getSeverity();
	
	boolean equals(Object obj);
	int hashCode();
}
