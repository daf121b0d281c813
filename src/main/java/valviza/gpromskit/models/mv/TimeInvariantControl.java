/*
 * A control with one bounded value that prints as a TIME_INVARIANT block and converts to
 * piecewise-constant or piecewise-linear controls. The package-private collection constructor
 * takes the first value as the control's value and keeps all values in a conversion list.
 * toControl fills the new control's intervals from that list, thinning it when it holds more
 * values than intervals, then pads any remaining intervals with the single value.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import valviza.util.BoundedQuantity;

/**
 * A time-invariant control has only one time-independent value within the
 * horizon.
 */
public class TimeInvariantControl extends ControlVariable
{
	private BoundedQuantity m_Value;
	/**
	 * Not serialized, and null unless the control was built from a non-empty collection.
	 */
	private transient List<BoundedQuantity> m_ConversionList;

	public TimeInvariantControl()
	{
		m_Value = new BoundedQuantity(0.0);
		m_ConversionList = null;
	}

	public TimeInvariantControl(String name)
	{
		this(name, 0.0);
	}

	public TimeInvariantControl(String name, double value)
	{
		super(name);

		// The value holder must exist before setValue writes into it.
		m_Value = new BoundedQuantity(0.0);
		setValue(value);
		m_ConversionList = null;
	}

	public TimeInvariantControl(String name, BoundedQuantity value)
	{
		super(name);

		m_Value = new BoundedQuantity(0.0);
		setBoundedValue(value);
		m_ConversionList = null;
	}

	TimeInvariantControl(String name, Collection<BoundedQuantity> bqValues)
	{
		super(name);

		// An empty collection leaves the value at 0.0 and the conversion list null.
		m_Value = new BoundedQuantity(0.0);

		if (!bqValues.isEmpty())
		{
			final BoundedQuantity bq = bqValues.iterator().next();
			// A clone, so the control's value does not share an object with the list's first
			// element.
			setBoundedValue(bq.clone());
			m_ConversionList = new ArrayList<BoundedQuantity>(bqValues);
		}
	}

	final public double getValue()
	{
		return m_Value.getValue();
	}

	final public void setValue(double value)
	{
		m_Value.setValue(value);
	}

	final public BoundedQuantity getBoundedValue()
	{
		return m_Value;
	}

	final public void setBoundedValue(BoundedQuantity value)
	{
		// The given object is stored as is, so later changes to it change this control.
		m_Value = value;
	}

	final public String getType()
	{
		return "Time-invariant";
	}

	// Convert me to a control of the given type.
	final ControlVariable toControl(String type, int numberOfIntervals)
	{
		// Asking for the same type returns this control itself, not a copy.
		if (getType().equals(type))
		{
			return this;
		}

		int n = 1;

		// Any other type name yields a piecewise-linear control.
		if ("Piecewise-constant".equals(type))
		{
			final PiecewiseConstantControl pwcCtrl = new PiecewiseConstantControl(getName());

			if (m_ConversionList != null && !m_ConversionList.isEmpty())
			{
				n = m_ConversionList.size();

				// With 3 values and 5 intervals all 3 are copied and the padding loop adds 2 more.
				if (n <= numberOfIntervals)
				{
					for (final BoundedQuantity bq : m_ConversionList)
					{
						pwcCtrl.addValue(bq.clone());
					}
				}
				else
				{
					// More control values than intervals. We decimate the control set.
					n = 0;

					for (final Iterator<BoundedQuantity> it = m_ConversionList.iterator(); it.hasNext(); n++)
					{
						BoundedQuantity bq = it.next();
						pwcCtrl.addValue(bq.clone());

						// Skip next to reduce control values
						if (it.hasNext())
						{
							it.next();
						}
					}
				}
			}
			else
			{
				// Without a list one copy of the value is added and n stays 1.
				pwcCtrl.addValue(getBoundedValue().clone());
			}

			// Pads up to numberOfIntervals with clones of the single value; adds nothing when n
			// already reaches it.
			for (int i = n; i < numberOfIntervals; i++)
			{
				pwcCtrl.addValue(getBoundedValue().clone());
			}

			return pwcCtrl;
		}
		else
		{
			final PiecewiseLinearControl pwlCtrl = new PiecewiseLinearControl(getName());

			if (m_ConversionList != null && !m_ConversionList.isEmpty())
			{
				n = m_ConversionList.size();

				if (n <= numberOfIntervals)
				{
					for (final BoundedQuantity bq : m_ConversionList)
					{
						// Each listed value becomes a flat interval with equal start and end.
						pwlCtrl.addStartEndValues(
							bq.clone(),
							bq.clone());
					}
				}
				else
				{
					// More control values than intervals. We decimate the control set.
					n = 0;

					// Consecutive values are paired as start and end, and an odd last value serves
					// as both: 5 values give (v1,v2), (v3,v4), (v5,v5) and n is 3.
					for (final Iterator<BoundedQuantity> it = m_ConversionList.iterator(); it.hasNext(); n++)
					{
						BoundedQuantity start = it.next();
						BoundedQuantity end = start;

						if (it.hasNext())
						{
							end = it.next();
						}

						pwlCtrl.addStartEndValues(
							start.clone(),
							end.clone());
					}
				}
			}
			else
			{
				// One interval is added even when numberOfIntervals is zero or less.
				pwlCtrl.addStartEndValues(
					getBoundedValue().clone(),
					getBoundedValue().clone());
			}

			for (int i = n; i < numberOfIntervals; i++)
			{
				pwlCtrl.addStartEndValues(
					getBoundedValue().clone(),
					getBoundedValue().clone());
			}

			return pwlCtrl;
		}
	}

	protected void printText(PrintWriter pw)
	{
		printText(pw, false);
	}

	final void printText(PrintWriter pw, boolean extended)
	{
		pw.println("TIME_INVARIANT");
		pw.println(getName());

		// The extended form labels the value with INITIAL_VALUE.
		if (extended)
		{
			pw.println("INITIAL_VALUE");
		}

		m_Value.printText(pw, extended);

		pw.println();
	}
}
