package valviza.commonkit.controllers;

import java.util.EventObject;

/**
 * Event class for events originating from the {@link RunRegistrar} class.
 * 
 */
public class ActivityRunEvent extends EventObject
{
	/**
	 * Produce an <code>EventObject</code> that is used to
	 * give details on the state of a running activity through the {@link RunRegistrar}.
	 * 
	 * @param runRecord
	 *          The <code>RunRecord</code> representing the current status of the activity.
	 *          This will be passed as the source.
	 *          
	 * @throws IllegalArgumentException
	 *           if the record is <code>null</code>
	 */
	ActivityRunEvent(RunRegistrar.RunRecord runRecord)
	{
		// The record becomes the event source. EventObject throws IllegalArgumentException for a
		// null source.
		super(runRecord);
	}
	
	/**
	 * Returns the RunRecord detailing information about a running activity.
	 * 
	 * @return The RunRecord.
	 */
	public RunRegistrar.RunRecord getRunRecord()
	{
		// The constructor only accepts a RunRecord as the source, so this cast matches what was
		// passed in.
		return ((RunRegistrar.RunRecord) getSource());
	}
}
