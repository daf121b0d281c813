/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * a listener list that a data model delegates to. */
package com.klg.jclass.chart;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChartDataSupport implements ChartDataManager
{
	private final CopyOnWriteArrayList<ChartDataListener> m_Listeners = new CopyOnWriteArrayList<ChartDataListener>();

	/** @param source the model whose events this fires; the events name their source themselves */
	public ChartDataSupport(Object source)
	{
	}

	@Override
	public void addChartDataListener(ChartDataListener listener)
	{
		m_Listeners.addIfAbsent(listener);
	}

	@Override
	public void removeChartDataListener(ChartDataListener listener)
	{
		m_Listeners.remove(listener);
	}

	public void fireChartDataEvent(ChartDataEvent event)
	{
		for (ChartDataListener l : m_Listeners)
		{
			l.chartDataChange(event);
		}
	}
}
