/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * any source of data for a 3D chart view. */
package com.klg.jclass.chart3d;

public interface Chart3dDataModel
{
}
