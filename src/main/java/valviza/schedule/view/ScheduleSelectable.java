package valviza.schedule.view;

/**
 * Marker interface for objects that can be selected in a schedule.
 */
public interface ScheduleSelectable
{
}
