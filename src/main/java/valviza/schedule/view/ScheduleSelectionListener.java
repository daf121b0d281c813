/*
 * Listener interface that receives a ScheduleSelectionEvent for selection changes.
 */
package valviza.schedule.view;

import java.util.EventListener;

public interface ScheduleSelectionListener extends EventListener
{
	public void selectionChanged(ScheduleSelectionEvent evt);
}
