package valviza.casekit.models;

public enum ActivityExecutionState 
{
	UNSTARTED, RUNNING, SUCCEEDED, FAILED, RELEASED;

	/**
	 * Test whether diagnostics are available for this activity
	 */
	public boolean areDiagnosticsAvailable() 
	{
		// Only the two finished states qualify; RELEASED has no diagnostics here.
		return this == FAILED || this == SUCCEEDED;
	}
	
	/**
	 * Test whether this activity can be interrupted.
	 */
	public boolean isInterruptable()
	{
		return this == RUNNING;
	}

	/**
	 * Test whether this activity is released.
	 */
	public boolean isReleased()
	{
		return this == RELEASED;
	}

	/**
	 * Test whether this activity is released or could be released
	 */
	public boolean isReleasedOrReleasable()
	{
		// RELEASED is not releasable itself, so it needs its own check here.
		return isReleased() || isReleasable();
	}

	/**
	 * Test this activity execution state to see if it would allow an activity
	 * to be released.
	 */
	public boolean isReleasable()
	{
		return this == SUCCEEDED || this == FAILED;
	}
}
