/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart.data):
 * a data source over fixed arrays, with optional point and series labels and a name. */
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;

public class JCDefaultDataSource implements ChartDataModel
{
	private final double[][] m_X;
	private final double[][] m_Y;
	private final String[] m_PointLabels;
	private final String[] m_SeriesLabels;
	private final String m_Name;

	/**
	 * One x array may serve all series: series beyond the x rows reuse the last x row.
	 */
	public JCDefaultDataSource(double[][] x, double[][] y, String[] pointLabels, String[] seriesLabels, String name)
	{
		m_X = x;
		m_Y = y;
		m_PointLabels = pointLabels;
		m_SeriesLabels = seriesLabels;
		m_Name = name;
	}

	@Override
	public int getNumSeries()
	{
		return m_Y.length;
	}

	@Override
	public double[] getXSeries(int series)
	{
		return m_X[Math.min(series, m_X.length - 1)];
	}

	@Override
	public double[] getYSeries(int series)
	{
		return m_Y[series];
	}

	public String[] getPointLabels()
	{
		return m_PointLabels;
	}

	/** @return the label of the series, or null when none was given */
	public String getSeriesLabel(int series)
	{
		return m_SeriesLabels != null && series < m_SeriesLabels.length ? m_SeriesLabels[series] : null;
	}

	public String getName()
	{
		return m_Name;
	}
}
