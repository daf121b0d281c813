/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart.data):
 * an empty data source, with no series. */
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;

public class BaseDataSource implements ChartDataModel
{
	@Override
	public int getNumSeries()
	{
		return 0;
	}

	@Override
	public double[] getXSeries(int series)
	{
		return new double[0];
	}

	@Override
	public double[] getYSeries(int series)
	{
		return new double[0];
	}
}
