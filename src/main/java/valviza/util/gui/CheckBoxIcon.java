package valviza.util.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Implements an icon which paints a JCheckBox.
 */
public class CheckBoxIcon extends JCheckBox implements Icon
{
	/**
	 * An unchecked box.
	 */
	public CheckBoxIcon()
	{
		this(false);
	}

	/**
	 * Creates a checkbox.
	 */
	public CheckBoxIcon(boolean checked)
	{
		// The checkbox is never laid out by a parent, so it is given its preferred size at the
		// origin here in order to paint.
		this.setSize(this.getPreferredSize());
		this.setLocation(0, 0);
		this.setSelected(checked);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public void paintIcon(Component comp, Graphics g, int x, int y)
	{
		// The host's background is copied so the box blends into whatever it is drawn on.
		this.setBackground(comp.getBackground());
		g.translate(x, y);
		// The translation is undone in finally because the Graphics belongs to the caller, even if
		// painting throws.
		try
		{
			paintComponent(g);
		}
		finally
		{
			g.translate(-x, -y);
		}
	}

	/*
	 * Does nothing; painting is done through paintIcon.
	 */
	public void paint()
	{
	}

	/*
	 * @see java.awt.Component#repaint()
	 */
	public void repaint()
	{
	}

	/*
	 * @see java.awt.Component#validate()
	 */
	public void validate()
	{
		// no layout needed, this is only painted as an icon
	}

	/*
	 * @see javax.swing.JComponent#revalidate()
	 */
	public void revalidate()
	{
		// no layout of children when there are no children
	}

	/*
	 * These are only useful in terms of UI, and we need none.
	 */
	public void firePropertyChangeEvent(String prop, boolean v1, boolean v2)
	{
	}

	public void firePropertyChangeEvent(String prop, byte v1, byte v2)
	{
	}

	public void firePropertyChangeEvent(String prop, char v1, char v2)
	{
	}

	public void firePropertyChangeEvent(String prop, short v1, short v2)
	{
	}

	public void firePropertyChangeEvent(String prop, int v1, int v2)
	{
	}

	public void firePropertyChangeEvent(String prop, long v1, long v2)
	{
	}

	public void firePropertyChangeEvent(String prop, float v1, float v2)
	{
	}

	public void firePropertyChangeEvent(String prop, double v1, double v2)
	{
	}

	public void firePropertyChangeEvent(String prop, Object v1, Object v2)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public int getIconWidth()
	{
		// The size follows the checkbox's preferred size under the current look and feel.
		return getPreferredSize().width;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight()
	{
		return getPreferredSize().height;
	}
}
