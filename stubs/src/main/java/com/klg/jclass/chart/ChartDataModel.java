/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * the source of x/y series that a chart data view draws. */
package com.klg.jclass.chart;

public interface ChartDataModel
{
	int getNumSeries();

	double[] getXSeries(int series);

	double[] getYSeries(int series);
}
