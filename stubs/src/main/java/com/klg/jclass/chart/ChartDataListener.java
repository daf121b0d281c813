/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * told when the data of a model changes. */
package com.klg.jclass.chart;

import java.util.EventListener;

public interface ChartDataListener extends EventListener
{
	void chartDataChange(ChartDataEvent event);
}
