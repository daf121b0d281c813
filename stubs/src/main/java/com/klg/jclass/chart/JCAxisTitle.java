/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * the title of an axis. Placement: 1 east, 2 west, 16 north, 32 south. Rotation: 0 none,
 * 1 quarter turn clockwise, 2 half turn, 3 quarter turn anticlockwise. */
package com.klg.jclass.chart;

import java.awt.Font;
import java.awt.Insets;

public class JCAxisTitle
{
	private String m_Text;
	private Font m_Font = new Font(Font.DIALOG, Font.BOLD, 12);
	private Insets m_Insets = new Insets(2, 2, 2, 2);
	private int m_Placement = 0;
	private boolean m_PlacementIsDefault = true;
	private int m_Rotation = 0;

	public JCAxisTitle()
	{
		this("");
	}

	public JCAxisTitle(String text)
	{
		m_Text = text;
	}

	public String getText()
	{
		return m_Text;
	}

	public void setText(String text)
	{
		m_Text = text;
	}

	public Font getFont()
	{
		return m_Font;
	}

	public void setFont(Font font)
	{
		m_Font = font;
	}

	public Insets getInsets()
	{
		return m_Insets;
	}

	public void setInsets(Insets insets)
	{
		m_Insets = insets;
	}

	public int getPlacement()
	{
		return m_Placement;
	}

	public void setPlacement(int placement)
	{
		m_Placement = placement;
		m_PlacementIsDefault = false;
	}

	public boolean isPlacementIsDefault()
	{
		return m_PlacementIsDefault;
	}

	public void setPlacementIsDefault(boolean isDefault)
	{
		m_PlacementIsDefault = isDefault;
	}

	public int getRotation()
	{
		return m_Rotation;
	}

	public void setRotation(int rotation)
	{
		m_Rotation = rotation;
	}
}
