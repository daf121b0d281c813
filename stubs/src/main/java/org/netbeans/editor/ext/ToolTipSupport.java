/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): editor tool tips. When the
   mouse rests over the text, the kit's "build-tool-tip" action is run; it passes the tool tip text or
   component here, and it is shown next to the mouse until the mouse moves, a key is pressed or the
   editor loses the focus. */
package org.netbeans.editor.ext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseKit;
import org.netbeans.editor.PopupManager;
import org.netbeans.editor.Utilities;

/**
 * Tool tips of one editor component.
 */
public class ToolTipSupport
{
	/** Gap between the mouse and a tool tip below it. */
	private static final int MOUSE_GAP = 20;

	private final ExtEditorUI m_EditorUI;
	private final Timer m_Timer;
	private final Listener m_Listener = new Listener();
	private JTextComponent m_Component;
	private MouseEvent m_LastMouseEvent;
	private JComponent m_ToolTip;
	private JLayeredPane m_ShownIn;

	ToolTipSupport(ExtEditorUI editorUI)
	{
		m_EditorUI = editorUI;
		m_Timer = new Timer(ExtSettingsDefaults.defaultToolTipInitialDelay, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				buildToolTip();
			}
		});
		m_Timer.setRepeats(false);
	}

	void install(JTextComponent component)
	{
		if (component == m_Component)
		{
			return;
		}
		uninstall();
		m_Component = component;
		component.addMouseListener(m_Listener);
		component.addMouseMotionListener(m_Listener);
		component.addKeyListener(m_Listener);
		component.addFocusListener(m_Listener);
	}

	void uninstall()
	{
		m_Timer.stop();
		setToolTipVisible(false);
		if (m_Component != null)
		{
			m_Component.removeMouseListener(m_Listener);
			m_Component.removeMouseMotionListener(m_Listener);
			m_Component.removeKeyListener(m_Listener);
			m_Component.removeFocusListener(m_Listener);
			m_Component = null;
		}
	}

	public ExtEditorUI getEditorUI()
	{
		return m_EditorUI;
	}

	/** Sets the time the mouse must rest before the tool tip is built, in milliseconds. */
	public void setInitialDelay(int delay)
	{
		m_Timer.setInitialDelay(delay);
	}

	public int getInitialDelay()
	{
		return m_Timer.getInitialDelay();
	}

	/** @return the last mouse event over the component, or null */
	public MouseEvent getLastMouseEvent()
	{
		return m_LastMouseEvent;
	}

	/** @return true while a tool tip is shown */
	public boolean isToolTipVisible()
	{
		return m_ShownIn != null;
	}

	/**
	 * Shows text as the tool tip; null or empty text hides it.
	 */
	public void setToolTipText(String text)
	{
		if (text == null || text.isEmpty() || m_Component == null)
		{
			setToolTipVisible(false);
			return;
		}
		JToolTip tip = m_Component.createToolTip();
		tip.setTipText(text);
		setToolTip(tip);
	}

	/**
	 * Shows a component as the tool tip, below the mouse if it fits, else above; null hides it.
	 * The component sees the placement in its client property keyed by
	 * {@code PopupManager.Placement.class} while it is sized, and may clear a "...Preferred"
	 * placement to refuse it.
	 */
	public void setToolTip(JComponent toolTip)
	{
		setToolTipVisible(false);
		MouseEvent me = m_LastMouseEvent;
		JRootPane root = (m_Component == null) ? null : SwingUtilities.getRootPane(m_Component);
		if (toolTip == null || me == null || root == null || !m_Component.isShowing())
		{
			return;
		}
		JLayeredPane lp = root.getLayeredPane();
		Point p = SwingUtilities.convertPoint(m_Component, me.getPoint(), lp);
		Dimension pref = toolTip.getPreferredSize();
		int maxWidth = Math.max(50, lp.getWidth() - 8);
		int x = Math.max(4, Math.min(p.x, lp.getWidth() - Math.min(pref.width, maxWidth) - 4));
		int width = Math.min(maxWidth, lp.getWidth() - x - 4);
		int below = lp.getHeight() - (p.y + MOUSE_GAP) - 4;
		int above = p.y - 4;

		toolTip.putClientProperty(PopupManager.Placement.class, PopupManager.Placement.BELOW_PREFERRED);
		toolTip.setSize(width, Math.max(0, below));
		int y;
		if (toolTip.getClientProperty(PopupManager.Placement.class) != null)
		{
			y = p.y + MOUSE_GAP;
		}
		else
		{
			toolTip.putClientProperty(PopupManager.Placement.class, PopupManager.Placement.ABOVE);
			toolTip.setSize(width, Math.max(0, above));
			y = Math.max(0, p.y - toolTip.getHeight() - 4);
		}
		if (toolTip instanceof JToolTip)
		{
			toolTip.setSize(Math.min(pref.width, width), Math.min(pref.height, Math.max(below, above)));
		}
		toolTip.setLocation(x, y);
		m_ToolTip = toolTip;
		m_ShownIn = lp;
		lp.add(toolTip, JLayeredPane.POPUP_LAYER);
		toolTip.validate();
		lp.repaint(toolTip.getBounds());
	}

	/** Hides the tool tip; showing is done by {@link #setToolTip}. */
	public void setToolTipVisible(boolean visible)
	{
		// A true argument does nothing in this stub, which can only hide the tool tip, unlike
		// NetBeans' ToolTipSupport, where setToolTipVisible(true) shows it.
		if (visible || m_ShownIn == null)
		{
			return;
		}
		Rectangle bounds = m_ToolTip.getBounds();
		m_ShownIn.remove(m_ToolTip);
		m_ShownIn.repaint(bounds);
		m_ShownIn = null;
		m_ToolTip = null;
	}

	private void buildToolTip()
	{
		JTextComponent c = m_Component;
		if (c == null || !c.isShowing() || m_LastMouseEvent == null)
		{
			return;
		}
		BaseKit kit = Utilities.getKit(c);
		Action a = (kit == null) ? null : kit.getActionByName(ExtKit.buildToolTipAction);
		if (a != null)
		{
			a.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		}
	}

	private final class Listener extends KeyAdapter implements MouseListener, MouseMotionListener,
		FocusListener
	{
		public void mouseMoved(MouseEvent e)
		{
			if (m_LastMouseEvent != null && isToolTipVisible()
				&& Math.abs(m_LastMouseEvent.getX() - e.getX()) < 3
				&& Math.abs(m_LastMouseEvent.getY() - e.getY()) < 3)
			{
				return;
			}
			m_LastMouseEvent = e;
			setToolTipVisible(false);
			m_Timer.restart();
		}

		public void mouseDragged(MouseEvent e)
		{
			stop();
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
			stop();
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
			stop();
		}

		@Override
		public void keyPressed(KeyEvent e)
		{
			stop();
		}

		public void focusGained(FocusEvent e)
		{
		}

		public void focusLost(FocusEvent e)
		{
			stop();
		}

		private void stop()
		{
			m_Timer.stop();
			setToolTipVisible(false);
		}
	}
}
