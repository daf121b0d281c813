/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d.event):
 * told when 3D chart data changes. */
package com.klg.jclass.chart3d.event;

import java.util.EventListener;

public interface Chart3dDataListener extends EventListener
{
	void chart3dDataChange(Chart3dDataEvent event);
}
