package valviza.util.gui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A builder for TitledBorder.
 */
@SuppressWarnings("UnusedDeclaration")
public class TitledBorderBuilder
{
	private final String m_Title;
	private Color m_Color = null;
	/**
	 * Float.MIN_VALUE and Integer.MIN_VALUE mark the font size and style as "not set", so the
	 * title font is left alone unless a setter was called.
	 */
	private float m_FontSize = Float.MIN_VALUE;
	private int m_FontStyle = Integer.MIN_VALUE;
	private int m_Gap = 0;
	
	/**
	 * Creator.
	 * 
	 * @param title
	 *            The title of the border to create.
	 */
	public TitledBorderBuilder (String title)
	{
		m_Title = title;
	}
	
	/**
	 * Select a colour for the title.
	 * 
	 * @param darker
	 *            The colour to use for the border title.
	 * 
	 * @return This instance so a sequence of calls can be made in a single
	 *         expression.
	 */
	public TitledBorderBuilder colour (Color darker)
	{
		m_Color = darker;
		return this;
	}
	
	/**
	 * Set the font size for the border title.
	 * 
	 * @param size
	 *            Font size for the title.
	 * 
	 * @return This instance so a sequence of calls can be made in a single
	 *         expression.
	 */
	public TitledBorderBuilder fontSize (float size)
	{
		m_FontSize = size;
		return this;
	}
	
	/**
	 * Set the font style for the border title.
	 * 
	 * @param style
	 *            Font style for the title. To use a Bold Italic font, use
	 *            Font.BOLD | Font.ITALIC.
	 * 
	 * @return This instance so a sequence of calls can be made in a single
	 *         expression.
	 */
	public TitledBorderBuilder fontStyle (int style)
	{
		m_FontStyle = style;
		return this;
	}
	
	/**
	 * Specify a margin gap to surround the bordered content with blank
	 * space on all sides.
	 * 
	 * @param gap
	 *            The number of pixels on each side
	 * @return This instance so a sequence of calls can be made in a single
	 *         expression.
	 */
	public TitledBorderBuilder gap (int gap)
	{
		m_Gap = gap;
		return this;
	}
	
	/**
	 * Finish the assembly job and generate the border.
	 * 
	 * @return A TitledBorder constructed for the given prerequisites,
	 *         combined with an empty border if a gap was given.
	 */
	public Border build ()
	{
		TitledBorder titled = BorderFactory.createTitledBorder(m_Title);
		if (m_FontSize != Float.MIN_VALUE)
			titled.setTitleFont(GuiUtilities.getTitleFont(titled).deriveFont(m_FontSize));
		// The style is derived from the title font after any size change above, so size and style
		// can be combined.
		if (m_FontStyle != Integer.MIN_VALUE)
			titled.setTitleFont(GuiUtilities.getTitleFont(titled).deriveFont(m_FontStyle));
		if (m_Color != null)
			titled.setTitleColor(m_Color);
		// A gap of zero means no extra empty border, and the plain titled border is returned.
		if (m_Gap == 0)
			return titled;
		return BorderFactory.createCompoundBorder(titled, BorderFactory.createEmptyBorder(m_Gap, m_Gap, m_Gap, m_Gap));
	}
}
