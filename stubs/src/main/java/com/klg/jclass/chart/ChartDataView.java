/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * one data source drawn in a chart with one chart type (0 line plot, 6 hi-lo-open-close,
 * 9 bar; other types draw as a line plot), one style per series and the axes it maps to. */
package com.klg.jclass.chart;

import com.klg.jclass.chart.data.JCDefaultDataSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ChartDataView implements ChartDataListener
{
	public static final int PLOT = 0;
	public static final int HILO_OPEN_CLOSE = 6;
	public static final int BAR = 9;

	private static final Color[] PALETTE = { Color.RED, Color.BLUE, new Color(0, 150, 0), Color.MAGENTA,
		Color.ORANGE, Color.CYAN.darker(), Color.PINK.darker(), Color.GRAY, Color.YELLOW.darker(), Color.BLACK };

	private final JCChart m_Chart;
	private final List<ChartDataViewSeries> m_Series = new ArrayList<ChartDataViewSeries>();
	private ChartDataModel m_DataSource;
	private String m_Name = "";
	private int m_ChartType = PLOT;
	private Object m_ChartFormat = null;
	private List<String> m_PointLabels;
	private boolean m_VisibleInLegend = true;
	private JCAxis m_XAxis;
	private JCAxis m_YAxis;

	ChartDataView(JCChart chart)
	{
		m_Chart = chart;
		m_XAxis = chart.getChartArea().getXAxis(0);
		m_YAxis = chart.getChartArea().getYAxis(0);
	}

	public void setDataSource(ChartDataModel source)
	{
		if (m_DataSource instanceof ChartDataManageable)
		{
			((ChartDataManageable) m_DataSource).getChartDataManager().removeChartDataListener(this);
		}
		m_DataSource = source;
		if (source instanceof ChartDataManageable)
		{
			((ChartDataManageable) source).getChartDataManager().addChartDataListener(this);
		}
		syncSeries();
		m_Chart.dataChanged();
	}

	public ChartDataModel getDataSource()
	{
		return m_DataSource;
	}

	@Override
	public void chartDataChange(ChartDataEvent event)
	{
		syncSeries();
		m_Chart.dataChanged();
	}

	/** Adds series objects until there is one for every series of the data source. */
	private void syncSeries()
	{
		int n = m_DataSource == null ? 0 : m_DataSource.getNumSeries();
		while (m_Series.size() < n)
		{
			addSeries(m_Series.size());
		}
	}

	/** @return the number of points drawable for the series, or 0 */
	int getPointCount(int series)
	{
		if (m_DataSource == null || series >= m_DataSource.getNumSeries())
		{
			return 0;
		}
		double[] y = m_DataSource.getYSeries(series);
		double[] x = m_DataSource.getXSeries(series);
		return y == null || x == null ? 0 : Math.min(x.length, y.length);
	}

	/** @return the number of series that are both in the data source and in this view */
	int getDrawnSeriesCount()
	{
		return m_DataSource == null ? 0 : Math.min(m_Series.size(), m_DataSource.getNumSeries());
	}

	public ChartDataViewSeries addSeries(int index)
	{
		int i = m_Series.size();
		Color c = PALETTE[i % PALETTE.length];
		ChartDataViewSeries s = new ChartDataViewSeries(new JCChartStyle(new JCLineStyle(1, c, 1),
			new JCFillStyle(c, 1), new JCSymbolStyle(1 + i % 10, c, 6)));
		m_Series.add(Math.min(index, m_Series.size()), s);
		m_Chart.dataChanged();
		return s;
	}

	public void removeSeries(int index)
	{
		m_Series.remove(index);
		m_Chart.dataChanged();
	}

	public int getNumSeries()
	{
		return m_Series.size();
	}

	/** Series missing so far are created, so every index has a series. */
	public ChartDataViewSeries getSeries(int index)
	{
		while (m_Series.size() <= index)
		{
			addSeries(m_Series.size());
		}
		return m_Series.get(index);
	}

	public JCChartStyle getChartStyle(int index)
	{
		return getSeries(index).getStyle();
	}

	public void setChartStyle(int index, JCChartStyle style)
	{
		getSeries(index).setStyle(style);
		m_Chart.dataChanged();
	}

	/** @return the legend label of a series: its own label or the label the data source gives */
	String getSeriesLabel(int index)
	{
		String label = getSeries(index).getLabel();
		if (label == null && m_DataSource instanceof JCDefaultDataSource)
		{
			label = ((JCDefaultDataSource) m_DataSource).getSeriesLabel(index);
		}
		return label == null ? "" : label;
	}

	public void setChartType(int type)
	{
		if (type != m_ChartType)
		{
			m_ChartFormat = null;
		}
		m_ChartType = type;
		m_Chart.dataChanged();
	}

	public int getChartType()
	{
		return m_ChartType;
	}

	/** @return a JCHLOCChartFormat for hi-lo-open-close views, a JCBarChartFormat for bar views, else null */
	public Object getChartFormat()
	{
		if (m_ChartFormat == null)
		{
			if (m_ChartType == HILO_OPEN_CLOSE)
			{
				m_ChartFormat = new JCHLOCChartFormat();
			}
			else if (m_ChartType == BAR)
			{
				m_ChartFormat = new JCBarChartFormat();
			}
		}
		return m_ChartFormat;
	}

	public String getName()
	{
		return m_Name;
	}

	public void setName(String name)
	{
		m_Name = name == null ? "" : name;
		m_Chart.dataChanged();
	}

	public void setPointLabels(List<String> labels)
	{
		m_PointLabels = labels;
		m_Chart.dataChanged();
	}

	public List<String> getPointLabels()
	{
		return m_PointLabels;
	}

	public boolean isVisibleInLegend()
	{
		return m_VisibleInLegend;
	}

	public void setVisibleInLegend(boolean visible)
	{
		m_VisibleInLegend = visible;
		m_Chart.dataChanged();
	}

	public JCAxis getXAxis()
	{
		return m_XAxis;
	}

	public JCAxis getYAxis()
	{
		return m_YAxis;
	}

	public void setYAxis(JCAxis axis)
	{
		m_YAxis = axis;
		m_Chart.dataChanged();
	}
}
