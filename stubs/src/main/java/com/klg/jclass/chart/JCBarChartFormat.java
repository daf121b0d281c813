/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * format of a bar view. */
package com.klg.jclass.chart;

public class JCBarChartFormat
{
	private int m_ClusterWidth = 80;

	/** @param percent share of the space between points that one cluster of bars takes */
	public void setClusterWidth(int percent)
	{
		m_ClusterWidth = percent;
	}

	public int getClusterWidth()
	{
		return m_ClusterWidth;
	}
}
