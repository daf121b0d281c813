/* Stand-in for the unserved library class org.jdesktop.swinghelper.buttonpanel.JXButtonPanel:
 * a panel of buttons where the arrow keys move the focus between the buttons. */
package org.jdesktop.swinghelper.buttonpanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A JPanel for buttons. The arrow keys move the focus to the previous or next button, wrapping
 * round at the ends.
 */
public class JXButtonPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public JXButtonPanel()
    {
        this(new FlowLayout());
    }

    public JXButtonPanel(LayoutManager layout)
    {
        super(layout);
        installArrowKeys();
    }

    private void installArrowKeys()
    {
        bind(KeyEvent.VK_RIGHT, "jxButtonPanelNext", true);
        bind(KeyEvent.VK_DOWN, "jxButtonPanelNext", true);
        bind(KeyEvent.VK_LEFT, "jxButtonPanelPrevious", false);
        bind(KeyEvent.VK_UP, "jxButtonPanelPrevious", false);
    }

    private void bind(int key, String name, final boolean forward)
    {
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key, 0), name);
        getActionMap().put(name, new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                moveFocus(forward);
            }
        });
    }

    /**
     * Moves the focus from the focused button to the next or previous enabled, showing button.
     */
    private void moveFocus(boolean forward)
    {
        java.util.List<AbstractButton> buttons = new java.util.ArrayList<AbstractButton>();
        collectButtons(this, buttons);
        int n = buttons.size();
        if (n == 0)
            return;
        int current = -1;
        for (int i = 0; i < n; i++)
        {
            if (buttons.get(i).isFocusOwner())
                current = i;
        }
        if (current < 0)
            return;
        for (int step = 1; step < n; step++)
        {
            int i = ((current + (forward ? step : -step)) % n + n) % n;
            AbstractButton b = buttons.get(i);
            if (b.isEnabled() && b.isShowing() && b.isFocusable())
            {
                b.requestFocusInWindow();
                return;
            }
        }
    }

    private static void collectButtons(Container c, java.util.List<AbstractButton> out)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton)
                out.add((AbstractButton) child);
            else if (child instanceof Container)
                collectButtons((Container) child, out);
        }
    }
}
