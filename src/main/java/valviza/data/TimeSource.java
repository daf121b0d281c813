package valviza.data;

import java.util.concurrent.Future;

import valviza.data.event.TimeSourceListener;

/**
 * A representation of time as a discrete series of points.
 * <p>
 * It allows the current time to be retrieved, as well as the domain by which
 * time is represented.  However, it is the responsibility of implementing classes
 * to decide how the time point is chosen from the {@code Domain}.
 * <p>
 * In this model, time can only be represented in a discrete way.  To access the
 * corresponding data points, the simulation will have to be discretised in the
 * same way.
 */
public interface TimeSource extends Domain {
    
    /**
     * Return the currently selected time point.
     * 
     * @return the currently selected time point.
     */
    public int getTimePoint();
    
    /**
     * Set the currently selected time point.
     * <p>
     * The {@code cause} parameter should contain an object that allows the user to
     * determine the source of the change.  The identity of the
     * producer of the event might be the best way to check.  If the cause of
     * the event is unknown, it should be set to null. 
     * 
     * @param point     the time point to set the current time to
     * @param cause     the producer of the event cause
     */
    public void setTimePoint(int point, Object cause);
    
    /**
     * Returns the time value of the domain at the current time point.
     * 
     * @throws IllegalArgumentException if the DataSeries is invalid
     * @return the time value at the current time point
     */
    public float getTimeValue();
    
    /**
     * Find the closest point to the given domain value.
     * <p>
     * If the given domain value lies between two points of the time domain,
     * the closest of those two points is return.  If both points are equidistant,
     * then the lower of the two points is returned.
     * 
     * @param value     the time value to find the closest point to
     * @return          the time point closest to the given value
     */
    public int getClosestPoint(float value);

    /**
     * Returns the maximum time value point.
     * <p>
     * If the time domain is invalid then this method will return zero.
     * 
     * @return the maximum time point.
     */
    public float getMaxTime();
    
    
    /**
     * Returns the delay between time advancing during playback.
     * 
     * @return the time point delay in milliseconds.
     */
    public int getPlaybackDelay();
    
    /**
     * Set the playback delay to the given value.
     * <p>
     * If the given delay is zero, the timer is stopped, otherwise the timer
     * is adjusted and started with the new period.
     * <p>
     * The implementation will not be exact.  The actual number of milliseconds
     *  delay might be more, if there is a backlog of events, or less, if the
     * delay was greater than the maximum allowable.
     * 
     * @param delay        the time point delay in milliseconds
     */
    public void setPlaybackDelay(int delay);
    
    /**
     * Adds a {@code TimeSourceListener} to the time source.
     * 
     * @param listener  the {@code TimeSourceListener} to be added
     */
    public void addTimeSourceListener(TimeSourceListener listener);
   
    /**
     * Removes a {@code TimeSourceListener} from the time source.
     * 
     * @param listener  the {@code TimeSourceListener} to be removed
     */
    public void removeTimeSourceListener(TimeSourceListener listener);

    /**
     * Submit the given task for asynchronous execution.
     * 
     * <p>
     * Tasks submited through this method will have their execution cancelled when the time advances.
     * The returned future can be used as a hint for how long time needs to advance until processing
     * has finished so that time advancement doesn't wait indefinitely for results to be
     * updated.
     * 
     * <p>
     * A victim will only be cancelled if in it's run method it either:
     * <ul>
     *   <li>invokes CancellableThread.isCancelled, AND at some point throws a CancellationException</li>
     *   <li>lets an Interruption exception propagate</li>
     * </ul>
     * 
     * @param task to execute
     * @return a future that can be used to wait for the task to finish if the timeSourceTimeChange event
     * fires, otherwise the task won't be run
     */
    public Future<Void> submit(Runnable task);
}
