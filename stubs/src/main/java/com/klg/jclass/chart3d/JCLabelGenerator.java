/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * fills in the text of an axis annotation for its value. */
package com.klg.jclass.chart3d;

public interface JCLabelGenerator
{
	void makeLabel(JCValueLabel valueLabel);
}
