/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * a data model that can tell listeners about changes. */
package com.klg.jclass.chart;

public interface ChartDataManageable
{
	ChartDataManager getChartDataManager();
}
