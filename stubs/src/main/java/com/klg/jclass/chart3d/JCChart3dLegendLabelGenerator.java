/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * makes the label of one legend level (zmin to zmax); returns the default label to keep it. */
package com.klg.jclass.chart3d;

public interface JCChart3dLegendLabelGenerator
{
	Object generateLegendLabel(JCChart3d chart3d, int level, double zmin, double zmax, Object label);
}
