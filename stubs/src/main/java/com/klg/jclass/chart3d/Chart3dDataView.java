/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * the grid data a 3D chart draws and how: chart type 0 a surface (or, neither shaded nor
 * meshed, a flat map of zones and contours), 2 scattered points. */
package com.klg.jclass.chart3d;

import com.klg.jclass.chart3d.event.Chart3dDataEvent;
import com.klg.jclass.chart3d.event.Chart3dDataListener;
import com.klg.jclass.chart3d.event.Chart3dDataManager;

public class Chart3dDataView implements Chart3dDataListener
{
	public static final int SCATTER = 2;

	private final JCChart3d m_Chart;
	private final JCElevation m_Elevation = new JCElevation();
	private final JCContour m_Contour = new JCContour();
	private Chart3dDataModel m_Source;
	private int m_ChartType;

	public Chart3dDataView(JCChart3d chart)
	{
		m_Chart = chart;
	}

	public JCElevation getElevation()
	{
		return m_Elevation;
	}

	public JCContour getContour()
	{
		return m_Contour;
	}

	public int getChartType()
	{
		return m_ChartType;
	}

	public void setChartType(int type)
	{
		m_ChartType = type;
		m_Chart.dataChanged();
	}

	public Chart3dDataModel getElevationDataSource()
	{
		return m_Source;
	}

	public void setElevationDataSource(Chart3dDataModel source)
	{
		if (m_Source instanceof Chart3dDataManager)
		{
			((Chart3dDataManager) m_Source).removeChart3dDataListener(this);
		}
		m_Source = source;
		if (source instanceof Chart3dDataManager)
		{
			((Chart3dDataManager) source).addChart3dDataListener(this);
		}
		m_Chart.dataChanged();
	}

	@Override
	public void chart3dDataChange(Chart3dDataEvent event)
	{
		m_Chart.dataChanged();
	}

	/** @return the grid, or null when there is no grid data to draw */
	Chart3dGridDataModel getGrid()
	{
		if (!(m_Source instanceof Chart3dGridDataModel))
		{
			return null;
		}
		Chart3dGridDataModel g = (Chart3dGridDataModel) m_Source;
		double[][] z = g.getZValues();
		return g.getXGrid() == null || g.getYGrid() == null || z == null || z.length == 0 ? null : g;
	}
}
