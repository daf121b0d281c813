package valviza.gpromskit.unitspec.reports.plot;

import valviza.casekit.models.Domain;
import valviza.casekit.models.EnumeratedDomain;
import valviza.util.StringUtils;

/**
 * Filters out a contiguous sequence used to select datapoints to be plotted
 */
public class Slice
{
	private static final String BAD_FORMAT = "Bad format";

	private static final String CANNOT_USE_LABELS = "Cannot use labels";

	private static final String CANNOT_USE_NUMBERS = "Cannot use numbers";

	private static final String BAD_LABEL = "Bad label";

	private static final String ED_EXPECTED = "Ordered Set expected.";

	/** 
	 * The slice's lower bound 
	 */
	private Number m_Min = null;
	/**
	 * The slice's upper bound (if specified) 
	 */
	private Number m_Max = null;
	/** 
	 * The slice's discontinuity sign (if specified) 
	 */
	private String m_DiscontSign = "";
	/** 
	 * The slice lower bound label 
	 */
	private String m_MinLabel = null;
	/** 
	 * The slice upper bound label 
	 */
	private String m_MaxLabel = null;
	/**
	 * The quote used to mark the beginning AND end of the minimum label 
	 */
	private char m_MinQuote;
	/**
	 * The quote used to mark the beginning AND end of the maximum label 
	 */
	private char m_MaxQuote;
	/**
	 * True iff this is an open-ended slice, i.e., a slice that contains only a minimum value.
	 */
	private boolean m_IsValue = true;

	/**
	 * Constructs a new slice from a string representation.
	 * 
	 * @param text the string representation of the requested slice
	 * @param discrete <code>true</code> = slice on integral values; <code>false</code> otherwise
	 * @param isEnumeratedDomain <code>true</code> iff slice bounds can contain string labels
	 * @throws SliceException
	 */
	public Slice (String text, boolean discrete, boolean isEnumeratedDomain) throws SliceException
	{
		this (text, discrete, isEnumeratedDomain, true);
	}

	/**
	 * Constructs a new slice from a string representation.
	 * 
	 * 
	 * @param text
	 *            The string representation of the requested slice.
	 * @param discrete
	 *            <code>true</code> = slice on integral values;
	 *            <code>false</code> otherwise.
	 * @param isEnumeratedDomain
	 *            <code>true</code> iff slice bounds can contain string labels.
	 * @param allowNumbers
	 *            <code>true</code> iff slice bounds may contain numbers.
	 * 
	 * @throws SliceException
	 */
	public Slice (String text, boolean discrete, boolean isEnumeratedDomain,
			boolean allowNumbers) throws SliceException
	{
		// The text splits on ':' into one or two bounds. For example "3:7" gives bounds 3 and 7,
		// "'a'" gives a single label bound, and any extra ':' fails with BAD_FORMAT.
		String[] range = StringUtils.splitOnChar (text, ':');

		// Expecting either one boundary (upper bound is same as lower bound)
		// or two boundaries (lower bound followed by upper bound)
		if (range.length < 1 || range.length > 2)
			throw new SliceException (BAD_FORMAT);

		// Scan lower boundary for an explicit discontinuity flag, indicated
		// by a plus sign (+) or hyphen (-) that appears after the last
		// numeric character.
		String s = range[0].trim ();

		// An empty lower bound has no trailing sign to strip, so it goes straight to label or
		// number parsing.
		if (s.length () > 0)
		{
			char lastChar = s.charAt (s.length () - 1);

			if (lastChar == '-' || lastChar == '+')
			{
				m_DiscontSign = String.valueOf (lastChar);
				// The sign is removed before parsing, so "3+" becomes number 3 with sign "+", and
				// "'a'-" becomes label a with sign "-". A leading minus as in "-5" is not the last
				// character, so it stays part of the number.
				s = s.substring (0, s.length () - 1);
			}
		}

		// A label must be the whole trimmed text, enclosed in matching single or double quotes.
		if (isLabel (s))
		{
			// This is a string label; you can only use labels if bounds allow it.
			if (!isEnumeratedDomain)
				throw new SliceException (CANNOT_USE_LABELS);

			// Sets the minimum label
			m_MinQuote = s.charAt (0);
			m_MinLabel = stripQuotesFromLabel (s);
		}
		else
		{
			// This is a numeric term
			if (!allowNumbers)
				throw new SliceException (CANNOT_USE_NUMBERS);

			// Sets the minimum range bound
			m_Min = valueOf (s, discrete);
		}

		// Does the upper bound exist?
		if (range.length == 2)
		{
			// The upper bound has no discontinuity sign read from it, and it is used untrimmed.
			// The min < max check can only run when both bounds are numbers. When either bound is
			// a label, the order is checked later in getMax, once the labels resolve to indices.
			s = range[1];

			if (isLabel (s))
			{
				// This is a string label, so you must be able to use labels
				if (!isEnumeratedDomain)
					throw new SliceException (CANNOT_USE_LABELS);

				// Sets the maximum label
				m_MaxQuote = s.charAt (0);
				m_MaxLabel = stripQuotesFromLabel (s);
			}
			else
			{
				// This is a numeric term.
				if (!allowNumbers)
					throw new SliceException (CANNOT_USE_NUMBERS);

				// Set the slice's upper bound
				m_Max = valueOf (s, discrete);

				// For numeric code, max bound must be > min
				if ((m_Min != null) && m_Min.floatValue () >= m_Max.floatValue ())
					throw new SliceException (BAD_FORMAT);
			}

			// Set isValue to false for closed-ended slices
			m_IsValue = false;
		}
	} // End Slice()

	/**
	 * Determines whether this is an open-ended slice, i.e., a slice that contains only a minimum value.
	 * @return true iff this is an open-ended slice, i.e., a slice that contains only a minimum value.
	 */
	public boolean isValue ()
	{
		// This is false exactly when the text had an upper bound after ':'.
		return this.m_IsValue;
	}

	/**
	 * Determines whether the argument is a label enclosed in single or double quotes.
	 * 
	 * @param s
	 * @return true iff the argument is a quoted label.
	 */
	private static boolean isLabel (String s)
	{
		// Both ends must use the same quote, and that quote may not appear inside. Two quotes with
		// nothing between them match as an empty label.
		return s.matches ("'[^']*'|\"[^\"]*\"");
	}

	/**
	 * Strip enclosing quotes from a label
	 * 
	 * @param s
	 * @return the label without enclosing quotes
	 */
	private static String stripQuotesFromLabel (String s)
	{
		if (!isLabel (s))
			throw new IllegalArgumentException ();

		// This drops exactly one character from each end, for example "'abc'" becomes abc.
		return s.substring (1, s.length () - 1);
	}

	/**
	 * A discrete slice takes Integer, so "2.5" fails with BAD_FORMAT. Otherwise the bound is a
	 * Float, so "2" gives 2.0.
	 */
	private static Number valueOf (String s, boolean discrete) throws SliceException
	{
		try
		{
			return (discrete) ? (Number) Integer.valueOf (s) : Float.valueOf (s);
		}
		catch (NumberFormatException e)
		{
			throw new SliceException (BAD_FORMAT, e);
		}
	}

	/**
	 * A label bound resolves to its index in the enumerated domain and is cached in m_Min. After
	 * that, later calls return the cache and ignore the domain. An index of zero or less counts as
	 * an unknown label.
	 */
	public Number getMin (Domain domain) throws SliceException
	{
		if (m_Min == null)
		{
			// A label slice needs an EnumeratedDomain; anything else, including null, throws
			// IllegalStateException rather than SliceException.
			if (!(domain instanceof EnumeratedDomain))
				throw new IllegalStateException (ED_EXPECTED);

			EnumeratedDomain eDomain = (EnumeratedDomain) domain;
			int index = eDomain.getValue (m_MinLabel);
			if (index <= 0)
				throw new SliceException (m_MinLabel != null ?
						"Bad label '" + m_MinLabel + "'" : BAD_LABEL);

			// Once cached, toString shows this index instead of the label.
			m_Min = Integer.valueOf (index);
		}

		return m_Min;
	}

	/**
	 * This resolves and caches a label upper bound the same way getMin does. isWithin calls this
	 * only for slices with two bounds.
	 */
	public Number getMax (Domain domain) throws SliceException
	{
		if (m_Max == null)
		{
			if (!(domain instanceof EnumeratedDomain))
				throw new IllegalStateException (ED_EXPECTED);

			EnumeratedDomain eDomain = (EnumeratedDomain) domain;
			int index = eDomain.getValue (m_MaxLabel);

			if (index <= 0)
				throw new SliceException (m_MaxLabel != null ?
						"Bad label '" + m_MaxLabel + "'" : BAD_LABEL);

			m_Max = Integer.valueOf (index);
		}

		// Label bounds could not be ordered at construction, so the min < max rule is enforced
		// here. For example, 'b':'a' resolving to 2 and 1 throws BAD_FORMAT.
		float min = m_Min != null ? m_Min.floatValue () : getMin (domain).floatValue ();
		float max = m_Max.floatValue ();
		if (min >= max)
			throw new SliceException (BAD_FORMAT);
		return m_Max;
	}

	public String getDiscontSign ()
	{
		return m_DiscontSign;
	}

	/**
	 * Returns true iff the value falls within this slice
	 * 
	 * @param value
	 * @return true iff the value falls within this slice
	 */
	public boolean contains (float value)
	{
		// Both bounds must already be numbers, parsed or resolved through getMin and getMax. Both
		// ends are inclusive, so the slice 1:3 contains 3.
		return value >= m_Min.floatValue ()
				&& value <= m_Max.floatValue ();
	}

	/**
	 * Returns true iff this slice is completely within the range specified by the
	 * arguments.
	 * 
	 * @param min
	 *            The range's lower bound
	 * @param max
	 *            The range's upper bound
	 * @param domain
	 *            The slice's domain, used to resolve labels in an enumerated domain. May be null if a numeric domain is used.
	 * @return true iff this slice is completely within the range specified by the arguments.
	 * @throws SliceException
	 */
	public boolean isWithin (float min, float max, Domain domain) throws SliceException
	{
		if (min > max)
			throw new IllegalArgumentException ("min > max");

		// getMin runs first so that a label lower bound is resolved before any comparison.
		float theMin = getMin (domain).floatValue ();
		// A single-bound slice is within the range when its one value lies in [min, max],
		// inclusive.
		if (isValue ())
			return theMin >= min && theMin <= max;

		float theMax = getMax (domain).floatValue ();
		return theMin >= min && theMax <= max;
	}

	@Override
	public String toString ()
	{
		// For a label slice whose labels are unresolved, m_Min is null and concatenation prints
		// "null"; toLabelString keeps the labels.
		String s = m_Min + m_DiscontSign;
		if (m_Max != null)
			s += ":" + m_Max;
		return s;
	}

	public String toLabelString ()
	{
		if (m_MinLabel == null)
			return toString ();

		// The label is re-wrapped in the quote it was written with.
		String s = m_MinQuote + m_MinLabel + m_MinQuote;
		if (m_MaxLabel != null)
			s += ":" + m_MaxQuote + m_MaxLabel + m_MaxQuote;

		return s;
	}
}
