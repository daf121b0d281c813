/*
 * Event recording a change of playback delay on a TimeSource, holding the old and new delays.
 * Neither value is range-checked.
 */
package valviza.data.event;

import valviza.data.TimeSource;

public class TimeSourcePlaybackEvent extends TimeSourceEvent {
	
	private int m_OldDelay;
	private int m_NewDelay;
	
	public TimeSourcePlaybackEvent(TimeSource oTimeSource,int iOldDelay,int iNewDelay) {
		super(oTimeSource);
		m_OldDelay = iOldDelay;
		m_NewDelay = iNewDelay;
	}
	
	public int getOldDelay() { return m_OldDelay; }
	
	public int getNewDelay() { return m_NewDelay; }
	
	@Override
	public String toString() {
	
		// Renders the class name, both delays and the source, e.g. "...TimeSourcePlaybackEvent[old
		// delay=100, new delay=50] on <source>".
		StringBuilder strBuff = new StringBuilder();
		strBuff.append(getClass().getName()).append("["
				).append("old delay=").append(m_OldDelay
				).append(", new delay=").append(m_NewDelay
				).append("] on ").append(getSource());
		return strBuff.toString();
	
	}
	
}
