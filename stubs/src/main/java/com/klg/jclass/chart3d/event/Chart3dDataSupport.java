/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d.event):
 * the listener list a 3D data source delegates to. */
package com.klg.jclass.chart3d.event;

import com.klg.jclass.chart3d.JCData3dGridIndex;

import java.util.concurrent.CopyOnWriteArrayList;

public class Chart3dDataSupport implements Chart3dDataManager
{
	private final Object m_Source;
	private final CopyOnWriteArrayList<Chart3dDataListener> m_Listeners = new CopyOnWriteArrayList<Chart3dDataListener>();

	public Chart3dDataSupport(Object source)
	{
		m_Source = source;
	}

	@Override
	public void addChart3dDataListener(Chart3dDataListener listener)
	{
		m_Listeners.addIfAbsent(listener);
	}

	@Override
	public void removeChart3dDataListener(Chart3dDataListener listener)
	{
		m_Listeners.remove(listener);
	}

	public void fireChart3dDataEvent(int type, JCData3dGridIndex index)
	{
		Chart3dDataEvent event = new Chart3dDataEvent(m_Source, type, index);
		for (Chart3dDataListener l : m_Listeners)
		{
			l.chart3dDataChange(event);
		}
	}
}
