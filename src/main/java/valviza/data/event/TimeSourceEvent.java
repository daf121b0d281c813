/*
 * Abstract base for time-source events; stores the TimeSource as the event source and casts it
 * back when it is read.
 */
package valviza.data.event;

import java.util.EventObject;

import valviza.data.TimeSource;

public abstract class TimeSourceEvent extends EventObject {
	
	public TimeSourceEvent(TimeSource oTimeSource) { super(oTimeSource); }
	
	public TimeSource getTimeSource() { return TimeSource.class.cast(getSource()); }
	
}
