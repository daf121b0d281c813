/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d.j2d):
 * a 3D chart component drawn with Java2D: a header, a footer, a legend and the 3D area that
 * draws data view 0. It redraws when the view's data source reports a change, unless batched. */
package com.klg.jclass.chart3d.j2d;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.JCChart3d;
import com.klg.jclass.chart3d.JCChart3dArea;
import com.klg.jclass.chart3d.JCChart3dLegend;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class JCChart3dJava2d extends JCChart3d
{
	private final List<Chart3dDataView> m_DataViews = new ArrayList<Chart3dDataView>();
	private final JCChart3dArea m_Area;
	private final JCChart3dLegend m_Legend;
	private JComponent m_Header = new JLabel("", SwingConstants.CENTER);
	private JComponent m_Footer = new JLabel("", SwingConstants.CENTER);
	private boolean m_Batched;
	private boolean m_WarningDialog = true;

	public JCChart3dJava2d()
	{
		setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
		setForeground(Color.BLACK);
		setBackground(Color.WHITE);
		setOpaque(true);
		setLayout(new BorderLayout());
		m_DataViews.add(new Chart3dDataView(this));
		m_Area = new JCChart3dArea(this, m_DataViews.get(0));
		m_Legend = new JCChart3dLegend(this, m_Area);
		m_Header.setVisible(false);
		m_Footer.setVisible(false);
		add(m_Header, BorderLayout.NORTH);
		add(m_Footer, BorderLayout.SOUTH);
		add(m_Legend, BorderLayout.EAST);
		add(m_Area, BorderLayout.CENTER);
	}

	public JCChart3dArea getChart3dArea()
	{
		return m_Area;
	}

	public Chart3dDataView getDataView(int index)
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

	public void setFooter(JComponent footer)
	{
		remove(m_Footer);
		m_Footer = footer;
		add(m_Footer, BorderLayout.SOUTH);
		dataChanged();
	}

	public JCLegend getLegend()
	{
		return m_Legend;
	}

	public boolean isBatched()
	{
		return m_Batched;
	}

	public void setBatched(boolean batched)
	{
		m_Batched = batched;
		dataChanged();
	}

	@Override
	public void dataChanged()
	{
		if (!m_Batched)
		{
			redraw();
		}
	}

	/** Lays the chart out and draws it again. */
	public void redraw()
	{
		revalidate();
		repaint();
	}

	public void setWarningDialog(boolean show)
	{
		m_WarningDialog = show;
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
	 * Opens a dialog to edit the header and the axis titles and the z range (blank for automatic).
	 */
	@Override
	public void launchPropertyPage(Point point)
	{
		JCAxis x = m_Area.getXAxis();
		JCAxis y = m_Area.getYAxis();
		JCAxis z = m_Area.getZAxis();
		JTextField header = new JTextField(m_Header instanceof JLabel ? ((JLabel) m_Header).getText() : "");
		JTextField xTitle = new JTextField(x.getTitle());
		JTextField yTitle = new JTextField(y.getTitle());
		JTextField zTitle = new JTextField(z.getTitle());
		JTextField zMin = new JTextField(String.valueOf(z.getMin()));
		JTextField zMax = new JTextField(String.valueOf(z.getMax()));
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		String[] names = { "Header", "X axis title", "Y axis title", "Z axis title", "Z axis minimum", "Z axis maximum" };
		JTextField[] fields = { header, xTitle, yTitle, zTitle, zMin, zMax };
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
		if (m_Header instanceof JLabel)
		{
			((JLabel) m_Header).setText(header.getText());
			m_Header.setVisible(header.getText().length() > 0);
		}
		x.setTitle(xTitle.getText());
		y.setTitle(yTitle.getText());
		z.setTitle(zTitle.getText());
		try
		{
			boolean auto = zMin.getText().trim().isEmpty() || zMax.getText().trim().isEmpty();
			z.setMinIsDefault(auto);
			z.setMaxIsDefault(auto);
			if (!auto)
			{
				z.setMin(Double.parseDouble(zMin.getText().trim()));
				z.setMax(Double.parseDouble(zMax.getText().trim()));
			}
		}
		catch (NumberFormatException e)
		{
			if (m_WarningDialog)
			{
				JOptionPane.showMessageDialog(this, "Not a number: " + e.getMessage());
			}
		}
	}
}
