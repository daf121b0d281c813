/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * a page of a document: its size and its frames. Measures are in points. */
package com.klg.jclass.page;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

public class JCPage
{
	private JCUnit.Dimension m_Size = new JCUnit.Dimension(JCUnit.INCHES, 8.5, 11);
	private final List<JCFrame> m_Frames = new ArrayList<JCFrame>();
	/** Template name, the frame flowing text fills, and the template of the page a flow continues on. */
	String m_Name;
	String m_FlowFrameName;
	String m_FlowPageName;

	public JCPage()
	{
	}

	/** @return the frames, which may be added to */
	public List<JCFrame> getFrameList()
	{
		return m_Frames;
	}

	public JCUnit.Dimension getSize()
	{
		return m_Size;
	}

	public void setSize(JCUnit.Dimension size)
	{
		m_Size = size;
	}

	/** @return the page size in points */
	public Dimension2D getPageSize()
	{
		Dimension2D d = new Dimension2D()
		{
			private double m_Width;
			private double m_Height;

			@Override
			public double getWidth()
			{
				return m_Width;
			}

			@Override
			public double getHeight()
			{
				return m_Height;
			}

			@Override
			public void setSize(double width, double height)
			{
				m_Width = width;
				m_Height = height;
			}
		};
		d.setSize(m_Size.getWidth().getAs(JCUnit.POINTS), m_Size.getHeight().getAs(JCUnit.POINTS));
		return d;
	}

	/** @return the first frame of that name, or null */
	public JCFrame stringToFrame(String name)
	{
		for (JCFrame f : m_Frames)
		{
			if (name.equals(f.getName()))
			{
				return f;
			}
		}
		return null;
	}

	/** Draws every frame at its place; g is in points with its origin at the page corner. */
	public void draw(Graphics2D g)
	{
		for (JCFrame f : m_Frames)
		{
			double x = f.getLocation().getX().getAs(JCUnit.POINTS);
			double y = f.getLocation().getY().getAs(JCUnit.POINTS);
			g.translate(x, y);
			try
			{
				f.draw(g);
			}
			finally
			{
				g.translate(-x, -y);
			}
		}
	}

	/** @return the frame a flow fills: the named flow frame, else the first frame */
	JCFrame getFlowFrame()
	{
		JCFrame f = m_FlowFrameName == null ? null : stringToFrame(m_FlowFrameName);
		return f != null || m_Frames.isEmpty() ? f : m_Frames.get(0);
	}

	/** @return a new page made from this template, with empty copies of its frames */
	JCPage copyTemplate()
	{
		JCPage p = new JCPage();
		p.m_Size = m_Size;
		p.m_Name = m_Name;
		p.m_FlowFrameName = m_FlowFrameName;
		p.m_FlowPageName = m_FlowPageName;
		for (JCFrame f : m_Frames)
		{
			p.m_Frames.add(f.copy());
		}
		return p;
	}
}
