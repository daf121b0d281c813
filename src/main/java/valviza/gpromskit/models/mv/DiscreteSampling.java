/*
 * A sampling defined by an explicit collection of time points without duplicates. Points added one
 * at a time must be non-negative. They are kept in a list decorated by UniqueList with
 * m_SortedPoints passed in, and getPrecedingPoint reads m_SortedPoints for ordered lookups.
 * Equality and hashing use only the set of values. A helper can instead generate evenly spaced
 * points over a duration.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.list.SetUniqueList;

import valviza.util.UniqueList;

public abstract class DiscreteSampling extends Sampling {

	private TreeSet<Double> m_SortedPoints = new TreeSet<Double>();
	private SetUniqueList m_Points = UniqueList.decorate(new ArrayList<Double>(), m_SortedPoints);
	
	public DiscreteSampling()
	{}
	
	public DiscreteSampling(double[] points)
	{
		setPoints(points);
	}
	
	DiscreteSampling(Collection<Double> points)
	{
		setPoints(points);
	}
	
	public final int getPointCount()
	{
		return m_Points.size();
	}

	public final boolean addPoint(double value)
	{
		return addPoint(Double.valueOf(value));
	}
	
	public final boolean addPoint(Double value)
	{
		// Null and negative values are refused and false is returned; a duplicate is refused by
		// the list.
		if (value != null && !(value < 0.0))
			return (m_Points.add(value));
		return false;
	}

	public final void setPoint(int idx, double value)
	{
		setPoint(idx, Double.valueOf(value));
	}
	
	public final void setPoint(int idx, Double value)
	{
		// A null, negative or already present value leaves the point unchanged without any signal.
		if (value != null && !(value < 0.0) && !m_Points.contains(value))
			m_Points.set(idx, value);
	}
	
	public final Double getPoint(int idx)
	{
		return (Double)m_Points.get(idx);
	}
	
	public final Double removePoint(int idx)
	{
		return (Double)m_Points.remove(idx);
	}
	
	public final Set<Double> getPoints()
	{
		return m_Points.asSet();
	}
	
	public final void setPoints(Collection<Double> points)
	{
		clear();
		// Goes straight to addAll, so these values do not pass through addPoint's negative test.
		m_Points.addAll(points);
	}
	
	public final void setPoints(Double []points)
	{
		setPoints(Arrays.asList(points));
	}

	public final void setPoints(double []points)
	{
		clear();
		if (points != null) {
			for (double point : points)
				addPoint(point);
		}
	}
	
	public final Double getPrecedingPoint(int idx)
	{
		return getPrecedingPoint(getPoint(idx));
	}
	
	public final Double getPrecedingPoint(Double point)
	{
		// headSet holds the points strictly below point, so its last element is the nearest
		// smaller one. Example: points 1, 2, 5 give 2 for 5 and null for 1.
		SortedSet<Double> head = m_SortedPoints.headSet(point);
		if (head != null && !head.isEmpty()) {
			return head.last();
		}
		return null;
	}

	public final void clear() 
	{
		m_Points.clear();
	}
	
    @Override
	public String toString() {
		return getText(64 + m_Points.size() * 16);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof DiscreteSampling)) return false;
		DiscreteSampling sl = ((DiscreteSampling)other);
		// Compares values as sets, so insertion order does not matter, and two different
		// DiscreteSampling subclasses with the same points are equal.
		return getPoints().equals(sl.getPoints());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + getPoints().hashCode();
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public DiscreteSampling clone() {
		DiscreteSampling sl = (DiscreteSampling)super.clone();
		// Fresh containers are built before copying the values so the copy does not share point
		// storage with this object.
		sl.m_SortedPoints = new TreeSet<Double>();
		sl.m_Points = UniqueList.decorate(new ArrayList<Double>(), sl.m_SortedPoints);
		sl.setPoints(getPoints());
		return sl;
	}
	
	final void setPoints(double duration, int numberOfPoints, Collection<Double> cache)
	{
		// A non-null cache replaces generation entirely.
		if (cache != null)
			setPoints(cache);
		else
		{
			// A count of zero or less becomes one point. Example: duration 10 and count 4 give
			// 2.5, 5.0, 7.5 and 10.0; time zero is never generated.
			int n = (numberOfPoints <= 0) ? 1 : numberOfPoints;
			double interval = duration / n;
			
			clear();
			for (int i = 1; i <= n; ++i)
				addPoint(interval * i);
		}
	}
	
	@Override
	protected void printText(PrintWriter pw) {
		for (double value : getPoints())
			pw.println(value);
	}
}
