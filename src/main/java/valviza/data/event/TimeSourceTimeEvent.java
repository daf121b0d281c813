/*
 * Event recording a move of a TimeSource from one time point to another, together with an opaque
 * cause object passed in by whoever raised the change.
 */
package valviza.data.event;

import valviza.data.TimeSource;

public class TimeSourceTimeEvent extends TimeSourceEvent {
	
	private int m_OldTimePoint;
	private int m_NewTimePoint;
	/**
	 * Opaque cause from the constructor; it may be null, and nothing in this class inspects it.
	 */
	private Object m_Cause;
	
	public TimeSourceTimeEvent(TimeSource oTimeSource,int iOldTimePoint,int iNewTimePoint,Object oCause) {
		super(oTimeSource);
		m_Cause = null;
		m_OldTimePoint = iOldTimePoint;
		m_NewTimePoint = iNewTimePoint;
		m_Cause = oCause;
	}
	
	public int getOldTimePoint() { return m_OldTimePoint; }
	
	public int getNewTimePoint() { return m_NewTimePoint; }
	
	public Object getCause() { return m_Cause; }
	
	/**
	 * Covariant override, so callers get a TimeSource without a cast; it returns the same object
	 * as getTimeSource().
	 */
	@Override
	public TimeSource getSource() { return (TimeSource)super.getSource(); }
	
	@Override
	public String toString() {
	
		StringBuilder strBuff = new StringBuilder();
		// Renders the class name, both points and the source, e.g. "...[old point=4, new point=9]
		// on <source>".
		strBuff.append(getClass().getName()).append("["
				).append("old point=").append(m_OldTimePoint
				).append(", new point=").append(m_NewTimePoint
				).append("] on ").append(getSource());
		return strBuff.toString();
	
	}
	
}
