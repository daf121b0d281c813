/*
 * Paints a CachedIcon scaled by one ratio to fit the component and centred, painting nothing when
 * no icon is set. setIcon swaps the icon and asks for a repaint, and paintComponent works out the
 * scale again on each paint.
 */
package valviza.util.gui;

import java.awt.Graphics;

import javax.swing.JComponent;

import valviza.util.Debug;

/**
 * A lightweight component which paints a {@link CachedIcon}, scaled to fit the
 * component while keeping its aspect ratio and centred.
 */
public class CachedIconPane extends JComponent
{
	static private final int MIN_LENGTH = 8;

	private boolean m_ThrownOnce = false;

	private CachedIcon m_Icon;

	public CachedIconPane()
	{
		this(null);
	}

	public CachedIconPane(CachedIcon icon)
	{
		m_Icon = icon;
		this.setOpaque(false);
	}

	public void setIcon(final CachedIcon icon)
	{
		m_Icon = icon;
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if (m_Icon == null)
			return;

		try
		{
			float iw = m_Icon.getIconWidth();
			float ih = m_Icon.getIconHeight();
			// Clamping to MIN_LENGTH keeps the ratio positive for a zero-sized component. Example:
			// a 100x50 component and a 20x20 icon give ratio min(5, 2.5) = 2.5, so the icon is
			// drawn 50x50 at x = 25, y = 0.
			float width = Math.max(MIN_LENGTH, getWidth());
			float height = Math.max(MIN_LENGTH, getHeight());
			float ratio = Math.min(width / iw, height / ih);
			int x = 0;
			int y = 0;
			int scaledWidth = (int) (iw * ratio);
			int scaledHeight = (int) (ih * ratio);
			if (scaledWidth < getWidth())
				x = (getWidth() - scaledWidth) / 2;
			if (scaledHeight < getHeight())
				y = (getHeight() - scaledHeight) / 2;

			m_Icon.paintIcon(this, g, x, y, scaledWidth, scaledHeight);
		}
		catch (RuntimeException exc)
		{
			// Only the first failure is logged, so repeated repaints do not flood the log.
			if (!m_ThrownOnce)
			{
				m_ThrownOnce = true;
				Debug.warn("Exception thrown while painting icon", exc);
			}
		}
	}
}
