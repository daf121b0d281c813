/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d.event):
 * a 3D data source that keeps listeners. */
package com.klg.jclass.chart3d.event;

public interface Chart3dDataManager
{
	void addChart3dDataListener(Chart3dDataListener listener);

	void removeChart3dDataListener(Chart3dDataListener listener);
}
