package valviza.path;

/**
 * Represents a one-dimensional domain with a fixed number of points.
 *
 */
public interface SizedDomainRange extends DomainRange
{
	/**
	 * Returns the number of points allowed in the domain.
	 *
	 * @return the number of points allowed in the domain.
	 */
	public int getNumPoints();


	/**
	 * Returns the point at the given index
	 *
	 * @param index the 0-based index of the point
	 * @return the point at that index
	 */
	public FixedDomain getPointAt(int index);


    /**
     * Returns the 0-based index of a given fixed point.
     *
     * @param point the point to find in the range.
     * @return the (0-based) index of the point
     * @throws ResolutionException
     */
    public int getIndexOf(FixedDomain point) throws ResolutionException;
}
