/* Stand-in for the old NetBeans editor library (org.netbeans.editor): font and colours used to draw
   a token or a highlight. A null part leaves the underlying value unchanged. */
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/**
 * Immutable font/foreground/background triple. The font mode says which parts of the font (name,
 * style, size) are applied over another font.
 */
public final class Coloring
{
	public static final int FONT_MODE_APPLY_NAME = 1;
	public static final int FONT_MODE_APPLY_STYLE = 2;
	public static final int FONT_MODE_APPLY_SIZE = 4;
	public static final int FONT_MODE_DEFAULT = FONT_MODE_APPLY_NAME | FONT_MODE_APPLY_STYLE
		| FONT_MODE_APPLY_SIZE;

	private final Font m_Font;
	private final int m_FontMode;
	private final Color m_ForeColor;
	private final Color m_BackColor;

	public Coloring()
	{
		this(null, FONT_MODE_DEFAULT, null, null);
	}

	public Coloring(Font font, Color foreColor, Color backColor)
	{
		this(font, FONT_MODE_DEFAULT, foreColor, backColor);
	}

	public Coloring(Font font, int fontMode, Color foreColor, Color backColor)
	{
		m_Font = font;
		m_FontMode = fontMode;
		m_ForeColor = foreColor;
		m_BackColor = backColor;
	}

	public Font getFont()
	{
		return m_Font;
	}

	public int getFontMode()
	{
		return m_FontMode;
	}

	public Color getForeColor()
	{
		return m_ForeColor;
	}

	public Color getBackColor()
	{
		return m_BackColor;
	}

	/**
	 * @param font font to modify
	 * @return the font with the name, style and size of this colouring applied as the font mode
	 *         says
	 */
	public Font apply(Font font)
	{
		if (m_Font == null)
		{
			return font;
		}
		if (font == null || m_FontMode == FONT_MODE_DEFAULT)
		{
			return m_Font;
		}
		String name = ((m_FontMode & FONT_MODE_APPLY_NAME) != 0) ? m_Font.getName() : font.getName();
		int style = ((m_FontMode & FONT_MODE_APPLY_STYLE) != 0) ? m_Font.getStyle() : font.getStyle();
		int size = ((m_FontMode & FONT_MODE_APPLY_SIZE) != 0) ? m_Font.getSize() : font.getSize();
		return new Font(name, style, size);
	}

	/**
	 * Sets the font and colours of this colouring on a component.
	 */
	public void apply(Component component)
	{
		if (m_Font != null)
		{
			component.setFont(apply(component.getFont()));
		}
		if (m_ForeColor != null)
		{
			component.setForeground(m_ForeColor);
		}
		if (m_BackColor != null)
		{
			component.setBackground(m_BackColor);
		}
	}

	/**
	 * Applies this colouring to a draw context: the font style and the non-null colours.
	 */
	public void apply(DrawContext ctx)
	{
		if (m_Font != null)
		{
			ctx.setFont(apply(ctx.getFont()));
		}
		if (m_ForeColor != null)
		{
			ctx.setForeColor(m_ForeColor);
		}
		if (m_BackColor != null)
		{
			ctx.setBackColor(m_BackColor);
		}
	}

	/**
	 * @return this colouring with the null parts filled from the other one
	 */
	public Coloring apply(Coloring other)
	{
		if (other == null)
		{
			return this;
		}
		Font font = (other.m_Font == null) ? m_Font : apply(other.m_Font);
		return new Coloring(font, FONT_MODE_DEFAULT,
			(m_ForeColor != null) ? m_ForeColor : other.m_ForeColor,
			(m_BackColor != null) ? m_BackColor : other.m_BackColor);
	}

	@Override
	public String toString()
	{
		return "Coloring[font=" + m_Font + ", mode=" + m_FontMode + ", fore=" + m_ForeColor
			+ ", back=" + m_BackColor + "]";
	}
}
