/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * a chart axis. Its range comes from the data of the views that use it unless min or max
 * are fixed; a user zoom overrides both until the chart is reset. Placement: 0 or 1 at the
 * minimum side, 2 at the maximum side, 5 at the origin of the other axis. Annotation method 3
 * labels the points of the first view with point labels. */
package com.klg.jclass.chart;

import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JCAxis
{
	public static final int PLACEMENT_MAX = 2;
	public static final int PLACEMENT_ORIGIN = 5;
	public static final int POINT_LABELS = 3;

	JCChartArea m_Area;
	private boolean m_Vertical;
	private boolean m_Visible = true;
	private double m_Min;
	private double m_Max;
	private boolean m_MinIsDefault = true;
	private boolean m_MaxIsDefault = true;
	Double m_ZoomMin;
	Double m_ZoomMax;
	private boolean m_Logarithmic;
	private double m_Origin;
	private int m_Placement;
	private Double m_NumSpacing;
	private Double m_TickSpacing;
	private Double m_GridSpacing;
	private Integer m_Precision;
	private boolean m_GridVisible;
	private JCChartStyle m_GridStyle = new JCChartStyle(new JCLineStyle(1, new java.awt.Color(220, 220, 220), 1), null, null);
	private JCLabelGenerator m_LabelGenerator;
	private int m_AnnotationMethod;
	private Font m_Font = new Font(Font.DIALOG, Font.PLAIN, 11);
	private JCAxisTitle m_Title = new JCAxisTitle();

	public JCAxis()
	{
	}

	JCAxis(JCChartArea area, boolean vertical)
	{
		m_Area = area;
		m_Vertical = vertical;
	}

	public boolean isVertical()
	{
		return m_Vertical;
	}

	public void setVertical(boolean vertical)
	{
		m_Vertical = vertical;
		changed();
	}

	public boolean isVisible()
	{
		return m_Visible;
	}

	public void setVisible(boolean visible)
	{
		m_Visible = visible;
		changed();
	}

	/** @return the minimum now shown */
	public double getMin()
	{
		return getRange()[0];
	}

	/** @return the maximum now shown */
	public double getMax()
	{
		return getRange()[1];
	}

	public void setMin(double min)
	{
		m_Min = min;
		m_MinIsDefault = false;
		changed();
	}

	public void setMax(double max)
	{
		m_Max = max;
		m_MaxIsDefault = false;
		changed();
	}

	public void setMinIsDefault(boolean isDefault)
	{
		m_MinIsDefault = isDefault;
		changed();
	}

	public void setMaxIsDefault(boolean isDefault)
	{
		m_MaxIsDefault = isDefault;
		changed();
	}

	public boolean isLogarithmic()
	{
		return m_Logarithmic;
	}

	public void setLogarithmic(boolean logarithmic)
	{
		m_Logarithmic = logarithmic;
		changed();
	}

	public double getOrigin()
	{
		return m_Origin;
	}

	public void setOrigin(double origin)
	{
		m_Origin = origin;
		changed();
	}

	public int getPlacement()
	{
		return m_Placement;
	}

	public void setPlacement(int placement)
	{
		m_Placement = placement;
		changed();
	}

	public void setNumSpacing(double spacing)
	{
		m_NumSpacing = spacing;
		changed();
	}

	public void setTickSpacing(double spacing)
	{
		m_TickSpacing = spacing;
		changed();
	}

	public void setGridSpacing(double spacing)
	{
		m_GridSpacing = spacing;
		changed();
	}

	public void setPrecision(int precision)
	{
		m_Precision = precision;
		changed();
	}

	public boolean isGridVisible()
	{
		return m_GridVisible;
	}

	public void setGridVisible(boolean visible)
	{
		m_GridVisible = visible;
		changed();
	}

	public JCChartStyle getGridStyle()
	{
		return m_GridStyle;
	}

	public void setGridStyle(JCChartStyle style)
	{
		m_GridStyle = style;
		changed();
	}

	public void setLabelGenerator(JCLabelGenerator generator)
	{
		m_LabelGenerator = generator;
		changed();
	}

	public void setAnnotationMethod(int method)
	{
		m_AnnotationMethod = method;
		changed();
	}

	public Font getFont()
	{
		return m_Font;
	}

	public void setFont(Font font)
	{
		m_Font = font;
		changed();
	}

	public JCAxisTitle getTitle()
	{
		return m_Title;
	}

	public void setTitle(JCAxisTitle title)
	{
		m_Title = title;
		changed();
	}

	private void changed()
	{
		if (m_Area != null)
		{
			m_Area.getChart().dataChanged();
		}
	}

	/** @return the views drawn against this axis */
	List<ChartDataView> getViews()
	{
		List<ChartDataView> result = new ArrayList<ChartDataView>();
		if (m_Area != null)
		{
			for (ChartDataView v : m_Area.getChart().getDataViews())
			{
				if ((m_Vertical ? v.getYAxis() : v.getXAxis()) == this)
				{
					result.add(v);
				}
			}
		}
		return result;
	}

	/** @return the shown range: zoom, fixed values, or the rounded extent of the data */
	double[] getRange()
	{
		if (m_ZoomMin != null && m_ZoomMax != null)
		{
			return new double[] { m_ZoomMin, m_ZoomMax };
		}
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		for (ChartDataView v : getViews())
		{
			for (int s = 0; s < v.getDrawnSeriesCount(); s++)
			{
				int n = v.getPointCount(s);
				double[] vals = m_Vertical ? v.getDataSource().getYSeries(s) : v.getDataSource().getXSeries(s);
				for (int i = 0; i < n; i++)
				{
					double d = vals[i];
					if (!Double.isNaN(d) && !Double.isInfinite(d) && (!m_Logarithmic || d > 0))
					{
						lo = Math.min(lo, d);
						hi = Math.max(hi, d);
					}
				}
			}
			if (v.getChartType() == ChartDataView.BAR && !m_Logarithmic && lo <= hi)
			{
				if (m_Vertical)
				{
					// Bars start at zero.
					lo = Math.min(lo, 0);
					hi = Math.max(hi, 0);
				}
				else if (v.getDrawnSeriesCount() > 0)
				{
					// Half a point spacing on each side leaves room for the outer bar clusters.
					double[] xs = v.getDataSource().getXSeries(0);
					double spacing = Double.MAX_VALUE;
					for (int i = 1; i < v.getPointCount(0); i++)
					{
						double d = Math.abs(xs[i] - xs[i - 1]);
						spacing = d > 0 ? Math.min(spacing, d) : spacing;
					}
					spacing = spacing == Double.MAX_VALUE ? 1 : spacing;
					lo -= spacing / 2;
					hi += spacing / 2;
				}
			}
		}
		if (lo > hi)
		{
			lo = m_Logarithmic ? 1 : 0;
			hi = m_Logarithmic ? 10 : 10;
		}
		if (!m_MinIsDefault)
		{
			lo = m_Min;
		}
		if (!m_MaxIsDefault)
		{
			hi = m_Max;
		}
		if (m_Logarithmic)
		{
			if (m_MinIsDefault)
			{
				lo = Math.pow(10, Math.floor(Math.log10(lo)));
			}
			if (m_MaxIsDefault)
			{
				hi = Math.pow(10, Math.ceil(Math.log10(hi)));
			}
			if (hi <= lo)
			{
				hi = lo * 10;
			}
			return new double[] { lo, hi };
		}
		if (hi <= lo)
		{
			double pad = lo == 0 ? 1 : Math.abs(lo) * 0.1;
			if (m_MinIsDefault)
			{
				lo -= pad;
			}
			if (m_MaxIsDefault || hi <= lo)
			{
				hi = lo + 2 * pad;
			}
		}
		double step = niceStep((hi - lo) / 6);
		if (m_MinIsDefault)
		{
			lo = Math.floor(lo / step) * step;
		}
		if (m_MaxIsDefault)
		{
			hi = Math.ceil(hi / step) * step;
		}
		return new double[] { lo, hi };
	}

	/** @return 1, 2 or 5 times a power of ten, not below raw */
	static double niceStep(double raw)
	{
		if (!(raw > 0) || Double.isInfinite(raw))
		{
			return 1;
		}
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / p;
		return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p;
	}

	/** @return the fraction (0 at the minimum, 1 at the maximum) of value along the axis */
	double toFraction(double value, double[] range)
	{
		if (m_Logarithmic)
		{
			return (Math.log10(value) - Math.log10(range[0])) / (Math.log10(range[1]) - Math.log10(range[0]));
		}
		return (value - range[0]) / (range[1] - range[0]);
	}

	/** @return the value at the fraction of the axis */
	double fromFraction(double f, double[] range)
	{
		if (m_Logarithmic)
		{
			double l0 = Math.log10(range[0]);
			return Math.pow(10, l0 + f * (Math.log10(range[1]) - l0));
		}
		return range[0] + f * (range[1] - range[0]);
	}

	private double getLabelStep(double[] range)
	{
		return m_NumSpacing != null && m_NumSpacing > 0 ? m_NumSpacing : niceStep((range[1] - range[0]) / 6);
	}

	/** @return values at the given spacing (or a decade for log axes) inside the range */
	List<Double> getValues(double[] range, Double spacing)
	{
		List<Double> result = new ArrayList<Double>();
		if (m_Logarithmic)
		{
			for (double d = Math.pow(10, Math.ceil(Math.log10(range[0]) - 1e-9)); d <= range[1] * (1 + 1e-9); d *= 10)
			{
				result.add(d);
			}
			return result;
		}
		double step = spacing != null && spacing > 0 ? spacing : getLabelStep(range);
		if ((range[1] - range[0]) / step > 1000)
		{
			step = niceStep((range[1] - range[0]) / 6);
		}
		for (double d = Math.ceil(range[0] / step - 1e-9) * step; d <= range[1] + step * 1e-9; d += step)
		{
			result.add(Math.abs(d) < step * 1e-9 ? 0.0 : d);
		}
		return result;
	}

	List<Double> getLabelValues(double[] range)
	{
		return getValues(range, m_NumSpacing);
	}

	List<Double> getTickValues(double[] range)
	{
		return getValues(range, m_TickSpacing != null ? m_TickSpacing : m_NumSpacing);
	}

	List<Double> getGridValues(double[] range)
	{
		return getValues(range, m_GridSpacing != null ? m_GridSpacing : m_NumSpacing);
	}

	/** @return the view whose point labels annotate this axis, or null */
	ChartDataView getPointLabelView()
	{
		if (m_AnnotationMethod != POINT_LABELS)
		{
			return null;
		}
		for (ChartDataView v : getViews())
		{
			if (v.getPointLabels() != null && v.getDrawnSeriesCount() > 0)
			{
				return v;
			}
		}
		return null;
	}

	String getLabel(double value, double[] range)
	{
		int precision;
		if (m_Precision != null)
		{
			precision = m_Precision;
		}
		else if (m_Logarithmic)
		{
			precision = Math.max(0, (int) -Math.floor(Math.log10(value)));
		}
		else
		{
			precision = Math.max(0, (int) -Math.floor(Math.log10(getLabelStep(range)) + 1e-9));
		}
		if (m_LabelGenerator != null)
		{
			Object label = m_LabelGenerator.makeLabel(value, precision);
			return label == null ? "" : label.toString();
		}
		return new BigDecimal(value).setScale(Math.max(0, precision), BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
