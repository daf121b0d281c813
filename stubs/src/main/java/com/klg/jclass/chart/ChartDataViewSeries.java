/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * one series of a data view: its style, name, legend label and legend visibility. */
package com.klg.jclass.chart;

public class ChartDataViewSeries
{
	private JCChartStyle m_Style;
	private String m_Name = "";
	private String m_Label;
	private boolean m_VisibleInLegend = true;

	ChartDataViewSeries(JCChartStyle style)
	{
		m_Style = style;
	}

	public JCChartStyle getStyle()
	{
		return m_Style;
	}

	public void setStyle(JCChartStyle style)
	{
		m_Style = style;
	}

	public String getName()
	{
		return m_Name;
	}

	public void setName(String name)
	{
		m_Name = name;
	}

	/** @return the legend label, or null when none was set */
	public String getLabel()
	{
		return m_Label;
	}

	public void setLabel(String label)
	{
		m_Label = label;
	}

	public boolean isVisibleInLegend()
	{
		return m_VisibleInLegend;
	}

	public void setVisibleInLegend(boolean visible)
	{
		m_VisibleInLegend = visible;
	}
}
