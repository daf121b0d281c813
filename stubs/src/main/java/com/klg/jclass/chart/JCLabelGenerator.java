/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * turns an axis value into its annotation. */
package com.klg.jclass.chart;

public interface JCLabelGenerator
{
	Object makeLabel(double value, int precision);
}
