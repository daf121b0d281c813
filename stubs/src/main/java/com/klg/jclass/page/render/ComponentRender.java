/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page.render):
 * a Swing component painted, scaled to a box, on the event dispatch thread. */
package com.klg.jclass.page.render;

import com.klg.jclass.page.JCUnit;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ComponentRender extends Render
{
	private final JComponent m_Component;

	public ComponentRender(JCUnit.Point location, JCUnit.Dimension size, JComponent component)
	{
		super(location, size);
		m_Component = component;
	}

	@Override
	public void draw(final Graphics2D g)
	{
		Runnable paint = new Runnable()
		{
			@Override
			public void run()
			{
				if (m_Component.getWidth() <= 0 || m_Component.getHeight() <= 0)
				{
					Dimension d = m_Component.getPreferredSize();
					m_Component.setSize(d);
				}
				// laid out at the size it is printed at (a caller may just have resized it)
				m_Component.doLayout();
				Graphics2D cg = (Graphics2D) g.create();
				try
				{
					cg.translate(getX(), getY());
					cg.scale(getWidth() / Math.max(1, m_Component.getWidth()), getHeight() / Math.max(1, m_Component.getHeight()));
					cg.clipRect(0, 0, m_Component.getWidth(), m_Component.getHeight());
					m_Component.printAll(cg);
				}
				finally
				{
					cg.dispose();
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			paint.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(paint);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException(e.getCause());
		}
	}
}
