package valviza.gpromskit.unitspec.reports.plot;

import valviza.casekit.models.Domain;
import valviza.casekit.models.EnumeratedDomain;
import valviza.casekit.models.TimeDomain;
import valviza.util.PSENumericFormat;
import valviza.util.ServiceLocator;

public class PlotsUtil
{
	/**
	 * Returns the value formatted as an integer for discrete domains and
	 * as a float otherwise.
	 *
	 */
	public static String format(float val, Domain domain)
	{
		// The cast truncates toward zero, so 2.9f prints as "2" and -1.5f as "-1".
		if (domain.isDiscrete())
		{
			return format(Integer.valueOf((int) val));
		}

		return format(Float.valueOf(val));
	}

	public static String format(Object obj)
	{
		// Only Float and Double go through the shared numeric format. Anything else uses
		// String.valueOf, so Integer 3 gives "3" and null gives "null".
		if ((obj instanceof Float) || (obj instanceof Double))
		{
			return ServiceLocator.get(PSENumericFormat.class).formatAsFloat((Number) obj);
		}

		return String.valueOf(obj);
	}

	public static String format(Number n, Domain domain, boolean returnEDLabels)
	{
		if (returnEDLabels && domain instanceof EnumeratedDomain)
		{
			EnumeratedDomain ed = (EnumeratedDomain) domain;
			// Enumerated values are 1-based: value 1 selects label index 0.
			int idx = n.intValue() - 1;

			return ed.getQuotedLabel(idx);
		}

		return PlotsUtil.format(n);
	}

	/**
	 * Returns a string for a slice according to the Domain and whether this
	 * is an Enumerated domain.
	 * <p>Checks if the <code>Domain</code> is a <code>TimeDomain</code>.
	 * If it is and if the slice lies at a discontinuity, then it is reasonable
	 * to print a minus or plus sign depending on whether the value is regarded
	 * as occurring at the end of one interval (-) or at the start of another (+).</p>
	 *
	 * @param slice
	 * @param domain
	 * @param returnEDLabels
	 * 		If <code>true</code> the label will be returned for value slices if
	 * 		the <code>Domain</code> is an <code>EnumeratedDomain</code>. If
	 * 		<code>false</code> a string representation of the value index will be
	 * 		returned instead
	 *
	 * @throws SliceException
	 * 		Thrown if the slice cannot be properly queried based on the
	 * 		<code>Domain</code> that is passed in
	 */
	public static String format(Slice slice, Domain domain, boolean returnEDLabels) throws SliceException
	{
		if (slice.isValue())
		{
			String discontSign = slice.getDiscontSign();

			// An explicit sign on the slice takes precedence; a sign is inferred only when none is
			// given.
			if (discontSign.isEmpty())
			{
				//Examine the value to see if the plus or minus should be added
				discontSign = PlotsUtil.getSupposedDiscontSign(slice.getMin(domain).floatValue(), domain);
			}

			// The value is snapped to the nearest domain value before formatting, so the printed
			// point exists in the domain.
			float closestVal = domain.getClosestValue(slice.getMin(domain).floatValue());
			Number val;

			if (domain.isDiscrete())
			{
				val = Integer.valueOf((int) closestVal);
			}
			else
			{
				val = closestVal;
			}

			return PlotsUtil.format(val, domain, returnEDLabels) + discontSign;
		}

		// A range prints as "min:max", with no enumerated labels and no discontinuity sign.
		return PlotsUtil.format(slice.getMin(domain)) + ":" + PlotsUtil.format(slice.getMax(domain));
	}

	/**
	 * Uses the value to attempt to find a discontinuity in <code>Domain</code>
	 * to then output a string that is a + or - depending on the side of
	 * the interval in which the value lies.
	 *
	 * @param val
	 * @param domain
	 *
	 * @return
	 * 		A string that regards the value as occurring at the end of one
	 * 		interval (-) or at the start of another (+). An empty string will
	 * 		be returned if the domain is not a <code>TimeDomain</code> or the
	 * 		value is not at a discontinuity
	 */
	private static String getSupposedDiscontSign(float val, Domain domain)
	{
		if (domain instanceof TimeDomain)
		{
			// Only time domains get a sign. For every other domain this returns "".
			int closestPoint = domain.getClosestPoint(val);
			float closestVal = domain.getValue(closestPoint);

			if (PlotsUtil.atDiscontinuity(closestPoint, domain))
			{
				// A value at or below the repeated point counts as the end of the earlier interval
				// ("-"). A value above it counts as the start of the next one ("+").
				if (closestVal >= val)
				{
					return "-";
				}
				else
				{
					return "+";
				}
			}
		}

		return "";
	}

	/**
	 * Returns <code>true</code> if the point at index <code>i</code> has
	 * the same value as the point immediately before or after. This is used as an
	 * indicator that there is a discontinuity around the time point at index
	 * <code>i</code>.
	 *
	 * @param i
	 * @param domain
	 */
	private static boolean atDiscontinuity(int i, Domain domain)
	{
		int count = domain.getPointCount();

		// With fewer than two points no neighbour can repeat a value.
		if (count < 2)
		{
			return false;
		}

		float val = domain.getValue(i);

		// These bounds checks keep i - 1 and i + 1 inside 0 to count - 1.
		if (i > 0)
		{
			// Exact float equality is used. For values 0, 1, 1, 2, indices 1 and 2 are both at a
			// discontinuity.
			if (val == domain.getValue(i - 1))
			{
				return true;
			}
		}

		if (i < count - 1)
		{
			if (val == domain.getValue(i + 1))
			{
				return true;
			}
		}

		return false;
	}
}
