/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * a 2D chart component with a header, a footer, a legend and a chart area drawing its data
 * views. It redraws when a view's data source reports a change, unless it is batched. */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class JCChart extends JComponent
{
	private final JCChartArea m_ChartArea;
	private final List<ChartDataView> m_DataViews = new ArrayList<ChartDataView>();
	private final JComponent m_Header = new JLabel("", SwingConstants.CENTER);
	private final JComponent m_Footer = new JLabel("", SwingConstants.CENTER);
	private final JCLegend m_Legend;
	private final Map<Integer, Integer> m_Triggers = new HashMap<Integer, Integer>();
	private boolean m_Batched;
	private boolean m_AllowUserChanges;
	private boolean m_WarningDialog = true;

	public JCChart()
	{
		setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
		setForeground(Color.BLACK);
		setBackground(Color.WHITE);
		setOpaque(true);
		setLayout(new ChartLayout());
		m_ChartArea = new JCChartArea(this);
		m_DataViews.add(new ChartDataView(this));
		m_Legend = new JCLegend()
		{
			@Override
			protected List<Item> getItems()
			{
				return getLegendItems();
			}
		};
		m_Header.setVisible(false);
		m_Footer.setVisible(false);
		add(m_Header);
		add(m_Footer);
		add(m_Legend);
		add(m_ChartArea);
	}

	public JCChartArea getChartArea()
	{
		return m_ChartArea;
	}

	List<ChartDataView> getDataViews()
	{
		return m_DataViews;
	}

	/** Inserts a new data view at the index (or at the end when the index is past it). */
	public ChartDataView addDataView(int index)
	{
		ChartDataView v = new ChartDataView(this);
		m_DataViews.add(Math.min(index, m_DataViews.size()), v);
		dataChanged();
		return v;
	}

	public ChartDataView getDataView(int index)
	{
		return m_DataViews.get(index);
	}

	public JComponent getHeader()
	{
		return m_Header;
	}

	public JComponent getFooter()
	{
		return m_Footer;
	}

	public JCLegend getLegend()
	{
		return m_Legend;
	}

	public boolean isBatched()
	{
		return m_Batched;
	}

	/** While batched, changes are collected and drawn once batching ends. */
	public void setBatched(boolean batched)
	{
		m_Batched = batched;
		dataChanged();
	}

	/** Lays the chart out again and repaints it, unless it is batched. */
	void dataChanged()
	{
		if (!m_Batched)
		{
			revalidate();
			repaint();
		}
	}

	public void setAllowUserChanges(boolean allow)
	{
		m_AllowUserChanges = allow;
	}

	/**
	 * Binds a mouse action to modifier keys (1 shift, 2 control, 4 meta, 8 alt, summed).
	 * Actions: 1 translate, 2 zoom.
	 */
	public void addTrigger(int modifiers, int action)
	{
		m_Triggers.put(modifiers, action);
	}

	int getTriggerAction(int modifiers)
	{
		Integer action = m_Triggers.get(modifiers);
		return m_AllowUserChanges && action != null ? action : 0;
	}

	/** Undoes the user's zooming and translation. */
	public void reset()
	{
		m_ChartArea.reset();
		dataChanged();
	}

	public void setWarningDialog(boolean show)
	{
		m_WarningDialog = show;
	}

	/**
	 * Paints the chart at its current size into g, without it having to be on screen.
	 */
	public void serverPaint(Graphics2D g)
	{
		doLayout();
		print(g);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		if (isOpaque())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * Opens a dialog to edit the header, footer, axis titles and the y range (blank for automatic).
	 */
	public void launchPropertyPage(Point point)
	{
		JCAxis x = m_ChartArea.getXAxis(0);
		JCAxis y = m_ChartArea.getYAxis(0);
		JTextField header = new JTextField(((JLabel) m_Header).getText());
		JTextField footer = new JTextField(((JLabel) m_Footer).getText());
		JTextField xTitle = new JTextField(x.getTitle().getText());
		JTextField yTitle = new JTextField(y.getTitle().getText());
		JTextField yMin = new JTextField(String.valueOf(y.getMin()));
		JTextField yMax = new JTextField(String.valueOf(y.getMax()));
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		String[] names = { "Header", "Footer", "X axis title", "Y axis title", "Y axis minimum", "Y axis maximum" };
		JTextField[] fields = { header, footer, xTitle, yTitle, yMin, yMax };
		for (int i = 0; i < names.length; i++)
		{
			panel.add(new JLabel(names[i]));
			panel.add(fields[i]);
		}
		if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), panel, "Chart Properties",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return;
		}
		((JLabel) m_Header).setText(header.getText());
		m_Header.setVisible(header.getText().length() > 0);
		((JLabel) m_Footer).setText(footer.getText());
		m_Footer.setVisible(footer.getText().length() > 0);
		x.getTitle().setText(xTitle.getText());
		y.getTitle().setText(yTitle.getText());
		try
		{
			boolean auto = yMin.getText().trim().isEmpty() || yMax.getText().trim().isEmpty();
			y.setMinIsDefault(auto);
			y.setMaxIsDefault(auto);
			if (!auto)
			{
				y.setMin(Double.parseDouble(yMin.getText().trim()));
				y.setMax(Double.parseDouble(yMax.getText().trim()));
			}
		}
		catch (NumberFormatException e)
		{
			if (m_WarningDialog)
			{
				JOptionPane.showMessageDialog(this, "Not a number: " + e.getMessage());
			}
		}
		reset();
	}

	/** @return one entry per visible series of each view shown in the legend */
	private List<JCLegend.Item> getLegendItems()
	{
		List<JCLegend.Item> items = new ArrayList<JCLegend.Item>();
		for (ChartDataView v : m_DataViews)
		{
			if (!v.isVisibleInLegend() || v.getDrawnSeriesCount() == 0)
			{
				continue;
			}
			if (v.getName().length() > 0)
			{
				items.add(new JCLegend.Item(null, v.getName()));
			}
			int n = v.getChartType() == ChartDataView.HILO_OPEN_CLOSE ? 1 : v.getDrawnSeriesCount();
			for (int s = 0; s < n; s++)
			{
				String label = v.getSeriesLabel(s);
				if (v.getSeries(s).isVisibleInLegend() && label.length() > 0)
				{
					items.add(new JCLegend.Item(new StyleIcon(v.getSeries(s).getStyle(), v.getChartType()), label));
				}
			}
		}
		return items;
	}

	/** Legend symbol: a bar, or a line with the series symbol in its middle. */
	private class StyleIcon implements Icon
	{
		private final JCChartStyle m_Style;
		private final int m_Type;

		StyleIcon(JCChartStyle style, int type)
		{
			m_Style = style;
			m_Type = type;
		}

		private int symbolSize()
		{
			return m_Legend.getSymbolRenderMode() == 0 ? 6 : m_Style.getSymbolStyle().getSize();
		}

		@Override
		public int getIconWidth()
		{
			return Math.max(24, symbolSize());
		}

		@Override
		public int getIconHeight()
		{
			return Math.max(10, symbolSize());
		}

		@Override
		public void paintIcon(Component c, Graphics graphics, int x, int y)
		{
			Graphics2D g = (Graphics2D) graphics.create();
			double cy = y + getIconHeight() / 2.0;
			if (m_Type == ChartDataView.BAR)
			{
				g.setColor(m_Style.getFillStyle().getColor());
				g.fillRect(x + 6, y, 12, getIconHeight());
			}
			else
			{
				if (m_Style.getLineStyle().isVisible())
				{
					g.setColor(m_Style.getLineStyle().getColor());
					g.setStroke(m_Style.getLineStyle().getStroke(g));
					g.draw(new Line2D.Double(x, cy, x + getIconWidth(), cy));
					g.setStroke(new BasicStroke(1));
				}
				m_Style.getSymbolStyle().draw(g, x + getIconWidth() / 2.0, cy, symbolSize());
			}
			g.dispose();
		}
	}

	/**
	 * Header at the top, footer at the bottom, the legend at its anchor (a row above or below
	 * the area for plain north/south, else a column at the side) and the area in the rest.
	 */
	private class ChartLayout implements LayoutManager
	{
		@Override
		public void addLayoutComponent(String name, Component comp)
		{
		}

		@Override
		public void removeLayoutComponent(Component comp)
		{
		}

		@Override
		public Dimension preferredLayoutSize(Container parent)
		{
			return new Dimension(400, 300);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent)
		{
			return new Dimension(100, 80);
		}

		@Override
		public void layoutContainer(Container parent)
		{
			Insets in = getInsets();
			Rectangle r = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
			if (m_Header.isVisible())
			{
				int h = m_Header.getPreferredSize().height;
				m_Header.setBounds(r.x, r.y, r.width, h);
				r.y += h;
				r.height -= h;
			}
			if (m_Footer.isVisible())
			{
				int h = m_Footer.getPreferredSize().height;
				m_Footer.setBounds(r.x, r.y + r.height - h, r.width, h);
				r.height -= h;
			}
			if (m_Legend.isVisible())
			{
				Dimension p = m_Legend.getPreferredSize();
				int anchor = m_Legend.getAnchor();
				if ((anchor & 3) == 0 && (anchor & 48) != 0)
				{
					int w = Math.min(p.width, r.width);
					int h = Math.min(p.height, r.height / 2);
					int ly = (anchor & 16) != 0 ? r.y : r.y + r.height - h;
					m_Legend.setBounds(r.x + (r.width - w) / 2, ly, w, h);
					if ((anchor & 16) != 0)
					{
						r.y += h;
					}
					r.height -= h;
				}
				else
				{
					int w = Math.min(p.width, m_Legend.isAdjustable() ? r.width / 3 : r.width - 50);
					int h = Math.min(p.height, r.height);
					int ly = (anchor & 16) != 0 ? r.y : (anchor & 32) != 0 ? r.y + r.height - h : r.y + (r.height - h) / 2;
					int lx = (anchor & 2) != 0 ? r.x : r.x + r.width - w;
					m_Legend.setBounds(lx, ly, w, h);
					if ((anchor & 2) != 0)
					{
						r.x += w;
					}
					r.width -= w;
				}
			}
			m_ChartArea.setBounds(r);
		}
	}
}
