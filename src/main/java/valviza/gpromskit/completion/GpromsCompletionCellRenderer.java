/*
 * Paints one completion-list row as an icon followed by text, and finds the row's preferred size
 * by running the same layout pass with no Graphics. getListCellRendererComponent stores the row
 * value and selection state and sets the colours. paintComponent and getPreferredSize both call
 * draw, which runs drawIcon and then drawString, moving a shared cursor kept in the m_Draw*
 * fields. setFont must have run before any draw, because drawString and getWidth read the cached
 * font metrics.
 */
package valviza.gpromskit.completion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;

import valviza.commonkit.completion.AbstractCompletionCellRenderer;
import valviza.commonkit.completion.CompletionPopup;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.util.gui.ImageCache;

/**
 * Renderer for the list that pops up in a {@link CompletionPopup}.
 */
public class GpromsCompletionCellRenderer extends AbstractCompletionCellRenderer {

	/**
	 * Loaded once from the constructor's resource name; drawn for every CompletionResultItem row
	 * and returned by getIcon.
	 */
	private final Icon m_Icon;
	private Font m_Font;
	private FontMetrics m_FontMetrics;
	private static final int ICON_TEXT_GAP = 5;

	// The following are only valid while draw() is called.
	private int m_DrawHeight;
	private int m_DrawY;
	/**
	 * Horizontal cursor: drawIcon resets it to the left inset and moves it past the icon and gap,
	 * and each drawString moves it by the string width.
	 */
	private int m_DrawX;
	private int m_FontHeight;
	private int m_Ascent;

	private boolean m_IsSelected;

	/**
	 * Row value from the last getListCellRendererComponent call; draw calls toString on it when it
	 * is not a CompletionResultItem.
	 */
	private Object m_Value;

	/**
	 * Keeps the icon slot filled for rows whose value is not a CompletionResultItem.
	 */
	private static final Icon EMPTY_ICON = ImageCache.getIcon("emptyIcon");



	public GpromsCompletionCellRenderer(final Color color, final String iconResource) {
		super(color, iconResource);
		m_Icon = ImageCache.getIcon(iconResource);
		setOpaque(true);
		// The 3-pixel left and right padding is part of the insets that drawIcon and
		// getPreferredSize add in.
		setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
	}



	@Override
	public void setFont(final Font font) {
		super.setFont(font);
		m_Font = font;
		m_FontMetrics = getFontMetrics(font);
		m_FontHeight = m_FontMetrics.getHeight();
		m_Ascent = m_FontMetrics.getAscent();
	}



	/**
	 * Example: top, bottom and left insets 0, 0 and 3, icon 16 high, font height 14, ascent 11
	 * give x 3 and height max(14, 18) = 18. The baseline is 0 + 11 + (18 - 14) / 2 = 13, which
	 * centres the text against the taller icon.
	 */
	protected void drawIcon(final Graphics g, final Icon icon) {
		Insets i = getInsets();
		if (i != null) {
			m_DrawX = i.left;
			m_DrawY = i.top;
		} else {
			m_DrawX = 0;
			m_DrawY = 0;
		}
		if (g != null) {
			icon.paintIcon(this, g, m_DrawX, m_DrawY);
		}
		m_DrawX += icon.getIconWidth() + ICON_TEXT_GAP;
		m_DrawHeight = Math.max(m_FontHeight, icon.getIconHeight() + 2);
		if (i != null) {
			m_DrawHeight += i.bottom;
		}
		// m_DrawY still holds the top inset here, so it has to be added before the ascent is added
		// to it.
		m_DrawHeight += m_DrawY;
		m_DrawY += m_Ascent;
		if (icon.getIconHeight() + 2 > m_FontHeight) {
			m_DrawY += (icon.getIconHeight() + 2 - m_FontHeight) / 2;
		}
	}




	protected void draw(final Graphics g) {
		if (!(m_Value instanceof CompletionResultItem)) {
			drawIcon(g, EMPTY_ICON);
			drawString(g, m_Value.toString(), getForeground());
			return;
		}

		CompletionResultItem item = (CompletionResultItem) m_Value;
		drawItem(g, item);
	}

	private void drawItem(final Graphics g, final CompletionResultItem item) {
		drawIcon(g, m_Icon);
		drawString(g, item.getItemText(), getForeground());
	}




	/**
	 * With a null Graphics only the cursor moves, which is how getPreferredSize measures the text.
	 */
	protected void drawString(final Graphics g, final String s,
			final Color color) {
		if (g != null) {
			g.setColor(color);
			g.setFont(m_Font);
			g.drawString(s, m_DrawX, m_DrawY);
		}
		m_DrawX += getWidth(s);
	}

	protected int getWidth(final String s) {
		return m_FontMetrics.stringWidth(s);
	}

	@Override
	public Dimension getPreferredSize() {
		// Width is left inset + icon width + 5 + text width + right inset, so 3 + 16 + 5 + 40 + 3
		// = 67.
		draw(null); // Just fill in m_Draw* variables, then return a size.
		Insets i = getInsets();
		if (i != null) {
			m_DrawX += i.right;
		}
		return new Dimension(m_DrawX, m_DrawHeight);
	}

	@Override
	public void paintComponent(final Graphics g2) {
		// Unselected rows use the popup's fixed background instead of the list background set in
		// getListCellRendererComponent.
		g2.setColor(m_IsSelected ? getBackground() :
			CompletionPopup.BACKGROUND_COLOR);
		Rectangle r = g2.getClipBounds();
		g2.fillRect(r.x, r.y, r.width, r.height);
		draw(g2);
	}

	/**
	 * Swing reuses this one component for every row, so the state set here is what the next paint
	 * or size query reads. Unselected CompletionResultItem rows take the constructor colour; other
	 * unselected rows take the list foreground.
	 */
	@Override
	public Component getListCellRendererComponent(final JList list, final Object value,
			final int index, final boolean isSelected, final boolean cellHasFocus) {

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			if (value instanceof CompletionResultItem) {
				setForeground(m_Color);
			} else {
				setForeground(list.getForeground());
			}
		}

		m_Value = value; // Keep a reference for paintComponent(...).
		m_IsSelected = isSelected;
		return this;
	}

	public Icon getIcon() {
		return m_Icon;
	}
}
