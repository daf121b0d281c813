/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * an axis annotation: a value and the label shown for it. */
package com.klg.jclass.chart3d;

public class JCValueLabel
{
	private final double m_Value;
	private Object m_Label;

	public JCValueLabel(double value, Object label)
	{
		m_Value = value;
		m_Label = label;
	}

	public double getValue()
	{
		return m_Value;
	}

	public Object getLabel()
	{
		return m_Label;
	}

	public void setLabel(Object label)
	{
		m_Label = label;
	}
}
