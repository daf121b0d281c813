/* Stand-in for the unserved commercial charting library (com.klg.jclass.util.legend):
 * a chart legend listing a symbol and a text per item. Anchor: 1 east, 2 west, 16 north,
 * 32 south and their sums for corners. Orientation: 0 horizontal, 1 vertical. Symbol render
 * mode: 0 symbols at a fixed size, 1 at their style size. */
package com.klg.jclass.util.legend;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class JCLegend extends JComponent
{
	/** One legend entry; a null symbol makes the text a heading. */
	public static class Item
	{
		final Icon m_Symbol;
		final String m_Text;

		public Item(Icon symbol, String text)
		{
			m_Symbol = symbol;
			m_Text = text;
		}
	}

	private static final int PAD = 4;

	/** When true, texts wider than the space given to the legend are cut short. */
	private boolean adjustable = true;
	private int m_Anchor = 1;
	private int m_Orientation = 1;
	private int m_SymbolRenderMode = 0;

	protected JCLegend()
	{
		setFont(new Font(Font.DIALOG, Font.PLAIN, 11));
		setVisible(false);
	}

	/** @return the entries to show now */
	protected abstract List<Item> getItems();

	/** @return the space between entries */
	protected int getItemGap()
	{
		return 2;
	}

	public boolean isAdjustable()
	{
		return adjustable;
	}

	public int getAnchor()
	{
		return m_Anchor;
	}

	public void setAnchor(int anchor)
	{
		m_Anchor = anchor;
		revalidate();
	}

	public int getOrientation()
	{
		return m_Orientation;
	}

	public void setOrientation(int orientation)
	{
		m_Orientation = orientation;
		revalidate();
	}

	public int getSymbolRenderMode()
	{
		return m_SymbolRenderMode;
	}

	public void setSymbolRenderMode(int mode)
	{
		m_SymbolRenderMode = mode;
		repaint();
	}

	private Dimension itemSize(Item item, FontMetrics fm)
	{
		int sw = item.m_Symbol == null ? 0 : item.m_Symbol.getIconWidth() + PAD;
		int sh = item.m_Symbol == null ? 0 : item.m_Symbol.getIconHeight();
		return new Dimension(sw + fm.stringWidth(item.m_Text), Math.max(sh, fm.getHeight()));
	}

	@Override
	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
		{
			return super.getPreferredSize();
		}
		FontMetrics fm = getFontMetrics(getFont());
		int w = 0;
		int h = 0;
		for (Item item : getItems())
		{
			Dimension d = itemSize(item, fm);
			if (m_Orientation == 0)
			{
				w += d.width + 3 * PAD;
				h = Math.max(h, d.height);
			}
			else
			{
				w = Math.max(w, d.width);
				h += d.height + getItemGap();
			}
		}
		Insets in = getInsets();
		return new Dimension(w + 2 * PAD + in.left + in.right, h + 2 * PAD + in.top + in.bottom);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		if (isOpaque())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		Insets in = getInsets();
		int x = in.left + PAD;
		int y = in.top + PAD;
		int right = getWidth() - in.right - PAD;
		for (Item item : getItems())
		{
			Dimension d = itemSize(item, fm);
			int tx = x;
			if (item.m_Symbol != null)
			{
				item.m_Symbol.paintIcon(this, g, x, y + (d.height - item.m_Symbol.getIconHeight()) / 2);
				tx += item.m_Symbol.getIconWidth() + PAD;
			}
			String text = item.m_Text;
			if (adjustable && tx + fm.stringWidth(text) > right)
			{
				text = SwingUtilities.layoutCompoundLabel(fm, text, null, SwingConstants.CENTER, SwingConstants.LEADING,
					SwingConstants.CENTER, SwingConstants.TRAILING,
					new Rectangle(tx, y, Math.max(0, right - tx), d.height), new Rectangle(), new Rectangle(), 0);
			}
			g.setColor(getForeground());
			g.drawString(text, tx, y + (d.height - fm.getHeight()) / 2 + fm.getAscent());
			if (m_Orientation == 0)
			{
				x += d.width + 3 * PAD;
			}
			else
			{
				y += d.height + getItemGap();
			}
		}
	}
}
