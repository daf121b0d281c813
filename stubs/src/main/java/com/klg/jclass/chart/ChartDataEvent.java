/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * a change in a chart data model; series and point index may be -1 for "all". */
package com.klg.jclass.chart;

import java.util.EventObject;

public class ChartDataEvent extends EventObject
{
	private final int m_Type;
	private final int m_SeriesIndex;
	private final int m_PointIndex;

	public ChartDataEvent(Object source, int type, int seriesIndex, int pointIndex)
	{
		super(source);
		m_Type = type;
		m_SeriesIndex = seriesIndex;
		m_PointIndex = pointIndex;
	}

	public int getType()
	{
		return m_Type;
	}

	public int getSeriesIndex()
	{
		return m_SeriesIndex;
	}

	public int getPointIndex()
	{
		return m_PointIndex;
	}
}
