/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * keeps the listeners of a data model. */
package com.klg.jclass.chart;

public interface ChartDataManager
{
	void addChartDataListener(ChartDataListener listener);

	void removeChartDataListener(ChartDataListener listener);
}
