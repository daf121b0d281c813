/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * one axis of a 3D chart. Its range is that of the grid data unless min or max are fixed. */
package com.klg.jclass.chart3d;

import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JCAxis
{
	private final JCChart3dArea m_Area;
	private final int m_Dimension;
	private boolean m_Showing = true;
	private double m_Min;
	private double m_Max;
	private boolean m_MinIsDefault = true;
	private boolean m_MaxIsDefault = true;
	private String m_Title = "";
	private Font m_TitleFont = new Font(Font.DIALOG, Font.BOLD, 12);
	private Font m_AnnoFont = new Font(Font.DIALOG, Font.PLAIN, 10);
	private int m_TitleFontCubeSize;
	private int m_AnnoFontCubeSize;
	private JCLabelGenerator m_LabelGenerator;

	/** @param dimension 0 for x, 1 for y, 2 for z */
	JCAxis(JCChart3dArea area, int dimension)
	{
		m_Area = area;
		m_Dimension = dimension;
	}

	public boolean isShowing()
	{
		return m_Showing;
	}

	public void setShowing(boolean showing)
	{
		m_Showing = showing;
		m_Area.changed();
	}

	public double getMin()
	{
		return getRange()[0];
	}

	public double getMax()
	{
		return getRange()[1];
	}

	public void setMin(double min)
	{
		m_Min = min;
		m_MinIsDefault = false;
		m_Area.changed();
	}

	public void setMax(double max)
	{
		m_Max = max;
		m_MaxIsDefault = false;
		m_Area.changed();
	}

	public void setMinIsDefault(boolean isDefault)
	{
		m_MinIsDefault = isDefault;
		m_Area.changed();
	}

	public void setMaxIsDefault(boolean isDefault)
	{
		m_MaxIsDefault = isDefault;
		m_Area.changed();
	}

	public String getTitle()
	{
		return m_Title;
	}

	public void setTitle(String title)
	{
		m_Title = title == null ? "" : title;
		m_Area.changed();
	}

	public Font getTitleFont()
	{
		return m_TitleFont;
	}

	public void setTitleFont(Font font)
	{
		m_TitleFont = font;
		m_Area.changed();
	}

	public Font getAnnoFont()
	{
		return m_AnnoFont;
	}

	public void setAnnoFont(Font font)
	{
		m_AnnoFont = font;
		m_Area.changed();
	}

	/** @param size the title font size when the plot cube is 400 pixels; 0 keeps the font size */
	public void setTitleFontCubeSize(int size)
	{
		m_TitleFontCubeSize = size;
	}

	/** @param size the annotation font size when the plot cube is 400 pixels; 0 keeps the font size */
	public void setAnnoFontCubeSize(int size)
	{
		m_AnnoFontCubeSize = size;
	}

	Font getTitleFont(double cubePixels)
	{
		return scaled(m_TitleFont, m_TitleFontCubeSize, cubePixels);
	}

	Font getAnnoFont(double cubePixels)
	{
		return scaled(m_AnnoFont, m_AnnoFontCubeSize, cubePixels);
	}

	private static Font scaled(Font f, int cubeSize, double cubePixels)
	{
		return cubeSize <= 0 ? f : f.deriveFont((float) Math.max(6, cubeSize * cubePixels / 400.0));
	}

	public void setLabelGenerator(JCLabelGenerator generator)
	{
		m_LabelGenerator = generator;
		m_Area.changed();
	}

	/** @return the data extent along this axis, or null without data */
	double[] getDataRange()
	{
		Chart3dGridDataModel g = m_Area.getView().getGrid();
		if (g == null)
		{
			return null;
		}
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		if (m_Dimension < 2)
		{
			for (double d : m_Dimension == 0 ? g.getXGrid() : g.getYGrid())
			{
				lo = Math.min(lo, d);
				hi = Math.max(hi, d);
			}
		}
		else
		{
			for (double[] row : g.getZValues())
			{
				for (double d : row)
				{
					if (!Double.isNaN(d) && !Double.isInfinite(d))
					{
						lo = Math.min(lo, d);
						hi = Math.max(hi, d);
					}
				}
			}
		}
		return lo > hi ? null : new double[] { lo, hi };
	}

	double[] getRange()
	{
		double[] r = getDataRange();
		if (r == null)
		{
			r = new double[] { 0, 1 };
		}
		if (!m_MinIsDefault)
		{
			r[0] = m_Min;
		}
		if (!m_MaxIsDefault)
		{
			r[1] = m_Max;
		}
		if (r[1] <= r[0])
		{
			double pad = r[0] == 0 ? 1 : Math.abs(r[0]) * 0.1;
			r = new double[] { r[0] - (m_MinIsDefault ? pad : 0), r[0] + pad };
		}
		return r;
	}

	/** @return about five round values inside the range */
	List<Double> getAnnoValues()
	{
		double[] r = getRange();
		double raw = (r[1] - r[0]) / 5;
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / p;
		double step = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p;
		List<Double> result = new ArrayList<Double>();
		for (double d = Math.ceil(r[0] / step - 1e-9) * step; d <= r[1] + step * 1e-9; d += step)
		{
			result.add(Math.abs(d) < step * 1e-9 ? 0.0 : d);
		}
		return result;
	}

	/** @return the annotation of a value, through the label generator when one is set */
	String format(double value)
	{
		double[] r = getRange();
		int precision = Math.max(0, (int) -Math.floor(Math.log10((r[1] - r[0]) / 5)) + 1);
		JCValueLabel label = new JCValueLabel(value,
			new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
		if (m_LabelGenerator != null)
		{
			m_LabelGenerator.makeLabel(label);
		}
		return String.valueOf(label.getLabel());
	}
}
