package valviza.data;

import valviza.data.event.DomainListener;

/**
 * A discrete series of data represented as values along the interval
 * [0, {@code DataSeries}].
 *
 */
public interface Domain {
    
    /**
     * Is the domain valid.
     * <p>
     * Classes that implement the {@code DataSeries} interface must be
     * valid.  However, derived classes, such as {@code TimeSource} may
     * use a {@code DataSeries} to hold time values.  There is the
     * possibility of the {@code DataSeries} holding the time values being
     * invalid, hence the {@code TimeSource} should check an invalid
     * {@code DataSeries} before accessing or modifying values.
     *  
     * @return true if the domain is valid, false otherwise
     */
    public boolean isValid();
    
    /**
     * Returns the value of the domain at the given point.
     * 
     * @param index     point in the domain to get value for
     * 
     * @throws IllegalArgumentException if the DataSeries is invalid
     * @throws IllegalArgumentException if index is negative
     * @throws IllegalArgumentException if index is out of range
     * 
     * @return the value of the series at the given point
     */
    public float getValue(int index);
    
    /**
     * Returns a subseries of the values in the data series.
     * 
     * @param iBegin    the index into the data series to start
     * @param iEnd      the index into the data series to stop
     * @param buffer    the preallocated buffer to write the values to
     * @param offset    the offset into the array to start writing
     * 
     * @throws IllegalArgumentException if the DataSeries is invalid 
     * @throws IllegalArgumentException if iBegin > iEnd
     * @throws IllegalArgumentException if iBegin or iEnd is a index outside of the data series
     * @throws IllegalArgumentException if buffer is not long enough
     * @throws NullPointerException if buffer is null
     */
    public void getValues(int iBegin, int iEnd, float[] buffer, int offset);
        
    /**
     * Returns the number of points in the data series.
     * 
     * @throws IllegalArgumentException if the DataSeries is invalid
     * @return the number of points in the data series
     */
    public int getPointCount();
    
    /**
     * Registers listeners for domain updates from this object.
     * @param listener 
     */
    public void addDomainListener(DomainListener listener);
    
    /**
     * De-registers listeners from receiving updates.
     */
    public void removeDomainListener(DomainListener listener);
    
}
