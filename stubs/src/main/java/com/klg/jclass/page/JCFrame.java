/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * a rectangle on a page holding laid out content (renders), filled line by line from the top
 * inside its margins. */
package com.klg.jclass.page;

import com.klg.jclass.page.render.LineRender;
import com.klg.jclass.page.render.Render;
import com.klg.jclass.page.render.TextRender;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class JCFrame
{
	private final String m_Name;
	private JCUnit.Point m_Location = new JCUnit.Point(0, 0);
	private JCUnit.Dimension m_Size = new JCUnit.Dimension(JCUnit.POINTS, 0, 0);
	private JCUnit.Margins m_Margins = new JCUnit.Margins(JCUnit.POINTS, 0, 0, 0, 0);
	private List<Render> renderList = new ArrayList<Render>();

	/** Layout position inside the margins: x along the current line, y of the line's top. */
	private double m_X;
	private double m_Y;
	private final List<TextRender> m_Line = new ArrayList<TextRender>();
	private double m_LineHeight;
	private double m_LineAscent;
	private int m_LineAlignment = JCTextStyle.LEFT;
	private boolean m_Complete;

	public JCFrame(String name)
	{
		m_Name = name;
	}

	/** A frame for content added to pages of the document by hand, such as headers and footers. */
	public JCFrame(JCDocument document)
	{
		this("frame");
	}

	public String getName()
	{
		return m_Name;
	}

	public JCUnit.Point getLocation()
	{
		return m_Location;
	}

	public void setLocation(JCUnit.Point location)
	{
		m_Location = location;
	}

	public JCUnit.Dimension getSize()
	{
		return m_Size;
	}

	public void setSize(JCUnit.Dimension size)
	{
		m_Size = size;
	}

	public void setMargins(JCUnit.Margins margins)
	{
		m_Margins = margins;
	}

	/** @return a new empty frame with this frame's name, place, size and margins */
	JCFrame copy()
	{
		JCFrame f = new JCFrame(m_Name);
		f.m_Location = new JCUnit.Point(m_Location.getX().getAs(JCUnit.POINTS), m_Location.getY().getAs(JCUnit.POINTS));
		f.m_Size = m_Size;
		f.m_Margins = m_Margins;
		return f;
	}

	private double left()
	{
		return m_Margins.m_Left.getAs(JCUnit.POINTS);
	}

	private double top()
	{
		return m_Margins.m_Top.getAs(JCUnit.POINTS);
	}

	private double contentWidth()
	{
		return m_Size.getWidth().getAs(JCUnit.POINTS) - left() - m_Margins.m_Right.getAs(JCUnit.POINTS);
	}

	private double contentHeight()
	{
		return m_Size.getHeight().getAs(JCUnit.POINTS) - top() - m_Margins.m_Bottom.getAs(JCUnit.POINTS);
	}

	/**
	 * Prints text from the current position, wrapping at word boundaries.
	 * @throws EndOfFrameException if the rest of the text does not fit
	 */
	public void print(JCTextStyle style, String text) throws EndOfFrameException
	{
		String rest = layoutText(style, text);
		if (rest != null)
		{
			throw new EndOfFrameException(rest);
		}
	}

	/** Ends the current line; nothing more is laid out in the frame. */
	public void complete()
	{
		finishLine();
		m_Complete = true;
	}

	public void drawRectangle(JCDrawStyle style, JCUnit.Point location, JCUnit.Dimension size)
	{
		double x = location.getX().getAs(JCUnit.POINTS);
		double y = location.getY().getAs(JCUnit.POINTS);
		double w = size.getWidth().getAs(JCUnit.POINTS);
		double h = size.getHeight().getAs(JCUnit.POINTS);
		renderList.add(new LineRender(style, new JCUnit.Point(x, y), new JCUnit.Point(x + w, y), new JCUnit.Point(x + w, y + h),
			new JCUnit.Point(x, y + h), new JCUnit.Point(x, y)));
	}

	/** Draws the content; g has its origin at the frame's corner. */
	public void draw(Graphics2D g)
	{
		for (Render r : renderList)
		{
			r.draw(g);
		}
	}

	/**
	 * Lays text out from the current position.
	 * @return the text that did not fit, or null
	 */
	String layoutText(JCTextStyle style, String text)
	{
		if (m_Complete)
		{
			return text;
		}
		text = text.replace("\t", "    ");
		double height = style.getLineHeight();
		int pos = 0;
		while (pos < text.length())
		{
			boolean space = text.charAt(pos) == ' ';
			int end = pos;
			while (end < text.length() && (text.charAt(end) == ' ') == space)
			{
				end++;
			}
			String token = text.substring(pos, end);
			double w = style.stringWidth(token);
			if (m_X > 0 && m_X + w > contentWidth())
			{
				finishLine();
				if (space)
				{
					pos = end;
					continue;
				}
			}
			if (m_Y + Math.max(m_LineHeight, height) > contentHeight() && !(m_Y == 0 && m_Line.isEmpty()))
			{
				return text.substring(pos);
			}
			int last = m_Line.size() - 1;
			if (last >= 0 && m_Line.get(last).getStyle() == style)
			{
				TextRender longer = m_Line.get(last).append(token);
				renderList.set(renderList.indexOf(m_Line.get(last)), longer);
				m_Line.set(last, longer);
			}
			else
			{
				TextRender r = new TextRender(new JCUnit.Point(left() + m_X, top() + m_Y), token, style);
				m_Line.add(r);
				renderList.add(r);
			}
			m_X += w;
			m_LineHeight = Math.max(m_LineHeight, height);
			m_LineAscent = Math.max(m_LineAscent, style.getAscent());
			m_LineAlignment = style.getAlignment();
			pos = end;
		}
		return null;
	}

	/** Aligns the text of the current line and moves below it. */
	private void finishLine()
	{
		if (m_Line.isEmpty())
		{
			return;
		}
		double shift = (contentWidth() - m_X) * (m_LineAlignment == JCTextStyle.RIGHT ? 1 : m_LineAlignment == JCTextStyle.CENTER ? 0.5 : 0);
		for (TextRender r : m_Line)
		{
			JCUnit.Point p = r.getLocation();
			p.setX(new JCUnit.Measure(JCUnit.POINTS, p.getX().getAs(JCUnit.POINTS) + Math.max(0, shift)));
			p.setY(new JCUnit.Measure(JCUnit.POINTS, top() + m_Y + m_LineAscent - r.getStyle().getAscent()));
		}
		m_Y += m_LineHeight;
		m_X = 0;
		m_Line.clear();
		m_LineHeight = 0;
		m_LineAscent = 0;
	}

	/**
	 * Ends the current line, or adds an empty line of the style's height.
	 * @return false if the empty line does not fit
	 */
	boolean newLine(JCTextStyle style)
	{
		if (!m_Line.isEmpty())
		{
			finishLine();
			return true;
		}
		if (m_Y + style.getLineHeight() > contentHeight() && m_Y > 0)
		{
			return false;
		}
		m_Y += style.getLineHeight();
		return true;
	}

	/**
	 * Takes room for a block below the current content.
	 * @param alignment 2 left, 3 right, 4 centred
	 * @return the block's place, or null if it does not fit (it always fits an empty frame)
	 */
	JCUnit.Point reserve(double width, double height, int alignment)
	{
		finishLine();
		if (m_Complete || (m_Y + height > contentHeight() && m_Y > 0))
		{
			return null;
		}
		double free = Math.max(0, contentWidth() - width);
		double x = left() + free * (alignment == JCTextStyle.RIGHT ? 1 : alignment == JCTextStyle.CENTER ? 0.5 : 0);
		JCUnit.Point p = new JCUnit.Point(x, top() + m_Y);
		m_Y += height;
		return p;
	}

	void addRender(Render render)
	{
		renderList.add(render);
	}

	/** Adds a horizontal rule across the given percentage of the width; false if it does not fit. */
	boolean hRule(double percent)
	{
		JCUnit.Point p = reserve(contentWidth() * percent / 100, 6, JCTextStyle.LEFT);
		if (p == null)
		{
			return false;
		}
		double x = p.getX().getAs(JCUnit.POINTS);
		double y = p.getY().getAs(JCUnit.POINTS) + 3;
		renderList.add(new LineRender(JCDrawStyle.LINE, new JCUnit.Point(x, y), new JCUnit.Point(x + contentWidth() * percent / 100, y)));
		return true;
	}
}
