/*
 * An event object that carries the new time interval, as an int, chosen by its source.
 */
package valviza.casekit.models;

import java.util.EventObject;

public class TimeEvent extends EventObject
{
    private int								m_newTimeInterval		=	0;
    
    public TimeEvent(Object source, int newTimeInterval)
    {
       super(source);

       m_newTimeInterval	=	newTimeInterval;
    }

    public int getNewTimeInterval()
    {
        return m_newTimeInterval;
    }
}
