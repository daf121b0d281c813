/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * the legend of a 3D chart: one colour swatch per zone, highest first, labelled with its z
 * range. Layout style 0 draws the swatches touching, 1 apart. Distribution range 0 spreads the
 * zones over the data, 1 over the z axis range. */
package com.klg.jclass.chart3d;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class JCChart3dLegend extends JCLegend
{
	private final JCChart3d m_Chart;
	private final JCChart3dArea m_Area;
	private JCChart3dLegendLabelGenerator m_LabelGenerator;
	private int m_LayoutStyle = 1;

	public JCChart3dLegend(JCChart3d chart, JCChart3dArea area)
	{
		m_Chart = chart;
		m_Area = area;
	}

	public void setDistributionRange(int range)
	{
		m_Area.m_DistributionRange = range;
		m_Chart.dataChanged();
	}

	public void setLabelGenerator(JCChart3dLegendLabelGenerator generator)
	{
		m_LabelGenerator = generator;
		m_Chart.dataChanged();
	}

	public void setLayoutStyle(int style)
	{
		m_LayoutStyle = style;
		m_Chart.dataChanged();
	}

	@Override
	protected int getItemGap()
	{
		return m_LayoutStyle == 0 ? 0 : 3;
	}

	@Override
	protected List<Item> getItems()
	{
		List<Item> items = new ArrayList<Item>();
		if (m_Area.getView().getGrid() == null)
		{
			return items;
		}
		double[] b = m_Area.getZoneBounds();
		JCAxis z = m_Area.getZAxis();
		for (int level = b.length - 2; level >= 0; level--)
		{
			Object label = new JCMultiFieldString(z.format(b[level]), z.format(b[level + 1]));
			if (m_LabelGenerator != null)
			{
				label = m_LabelGenerator.generateLegendLabel(m_Chart, level, b[level], b[level + 1], label);
			}
			items.add(new Item(new Swatch(JCChart3dArea.zoneColor(level, b.length - 1)), String.valueOf(label)));
		}
		return items;
	}

	private static class Swatch implements Icon
	{
		private final Color m_Color;

		Swatch(Color color)
		{
			m_Color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			g.setColor(m_Color);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
		}

		@Override
		public int getIconWidth()
		{
			return 16;
		}

		@Override
		public int getIconHeight()
		{
			return 12;
		}
	}
}
