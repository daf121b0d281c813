package valviza.util.gui;

import com.sun.java.swing.plaf.motif.MotifIconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.lang.reflect.Field;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

import valviza.util.Debug;

/**
 * Displays a tri-state menu item.
 *
 * The tri-state menu item is a menu item that extends the functionality of the
 * check menu item to include three states rather than two.  The three states
 * are 'checked', 'cleared' and 'indeterminate'.
 * <p>
 * This class implements the concept by replacing the "checkIcon" associated
 * with the traditional check menu item.  If the state is indeterminate, a
 * dimmed check box icon is rendered.
 */
public class TristateMenuItem extends JCheckBoxMenuItem
{
    /**
     * The current state of the menu item.
     */
    private final State m_State;

    /**
     * The possible states for the check box.  See top level documentation for
     * more information.
     */
    public enum State
    {
        CLEARED,
        CHECKED,
        INDETERMINATE
    }

    /**
     * Creates a check box menu item with the given label and tri-state value.
     * <p>
     * @param text   label for the menu item.
     * @param state  the tri-state value to use.
     * <p>
     * @exception NullPointerException if state is null.
     */
    public TristateMenuItem(
        String text,
        State state
    )
    {
        // Call the base constructor to construct the menu item.
        super(text);

        // The state is required.
        if (state == null)
        {
            throw new NullPointerException();
        }

        // Set selection to false or true based on the supplied state; the
        // indeterminate state is shown through the check icon installed by
        // updateUI.
        this.setSelected(state != State.CLEARED);
        // The base constructor has already run updateUI while m_State was still null.
        m_State = state;
        // Runs again now that the state is set, so the tri-state icon is installed.
        updateUI();
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        installTristateCheckBoxIcon();
    }

    private void installTristateCheckBoxIcon()
    {
        // Called from the base constructor before the state has been set.
        if (m_State == null)
        {
            return;
        }
        final ButtonUI theUI = getUI();
        if (!(ui instanceof BasicMenuItemUI))
        {
            return;
        }
        try
        {
            // Reflection on the UI's private checkIcon field; any failure is logged and the
            // standard icon stays.
            Field f = BasicMenuItemUI.class.getDeclaredField("checkIcon");
            f.setAccessible(true);
            final Icon checkBoxIcon = (Icon) f.get(theUI);
            Icon tristateCheckBoxIcon = createTristateCheckBoxIcon(checkBoxIcon, m_State);
            // Null means the look and feel is not supported, so the original icon is kept.
            if (tristateCheckBoxIcon != null)
            {
                f.set(theUI, tristateCheckBoxIcon);
            }
        }
        catch (Exception e)
        {
            Debug.warn("Failed to initialise tri-state check-box icon.", e);
        }
    }

    private static Icon createTristateCheckBoxIcon(Icon checkBoxIcon, State state)
    throws Exception
    {
        // Only the Windows, Motif and Metal IDs get a tri-state icon; any other ID is only logged.
        final String lookAndFeelID = UIManager.getLookAndFeel().getID();
        if ("Windows".equals(lookAndFeelID))
        {
            return new WindowsTristateCheckBoxIcon(checkBoxIcon, state);
        }
        else if ("Motif".equals(lookAndFeelID))
        {
            return new MotifTristateCheckBoxIcon(checkBoxIcon, state);
        }
        else if ("Metal".equals(lookAndFeelID))
        {
            return new MetalTristateCheckBoxIcon(checkBoxIcon, state);
        }
        else
        {
            Debug.warn(
                 "Cannot not create tri-state check-box icon under look & feel "
                + "'" + lookAndFeelID + "'."
                );
            return null;
        }
    }

    /**
     * Wraps the look-and-feel check icon; CLEARED and CHECKED delegate to it, and the size always
     * comes from it so the layout is unchanged.
     */
    private static abstract class AbstractTristateCheckBoxIcon implements Icon
    {
        private final Icon  m_TwoStateCheckBoxIcon;
        private final State m_State;

        public AbstractTristateCheckBoxIcon(
            Icon checkBoxIcon,
            State state
        )
        {
            super();
            this.m_TwoStateCheckBoxIcon = checkBoxIcon;
            m_State = state;
        }

        protected Icon getTwoStateCheckBoxIcon()
        {
            return m_TwoStateCheckBoxIcon;
        }

        public void paintIcon(
            Component c,
            Graphics g,
            int x,
            int y
        )
        {
            if (m_State == State.INDETERMINATE)
            {
                paintIndeterminateState(c, g, x, y);
            }
            else
            {
                m_TwoStateCheckBoxIcon.paintIcon(c, g, x, y);
            }
        }

        public int getIconWidth()
        {
            return m_TwoStateCheckBoxIcon.getIconWidth();
        }

        public int getIconHeight()
        {
            return m_TwoStateCheckBoxIcon.getIconHeight();
        }

        protected abstract void paintIndeterminateState(Component c, Graphics g, int x, int y);
    }

    private static class WindowsTristateCheckBoxIcon extends AbstractTristateCheckBoxIcon
    {
        public WindowsTristateCheckBoxIcon(Icon checkBoxIcon, State state)
        {
            super(checkBoxIcon, state);
        }

        protected void paintIndeterminateState(Component c, Graphics g, int x, int y)
        {
            // Grey is set on the graphics before the wrapped icon paints; the result depends on
            // that icon using the current colour.
            g.setColor(Color.GRAY);
            getTwoStateCheckBoxIcon().paintIcon(c, g, x, y);
        }
    }

    private static class MotifTristateCheckBoxIcon extends AbstractTristateCheckBoxIcon
    {
        private final Icon m_IndeterminateMotifCheckBoxIcon;

        public MotifTristateCheckBoxIcon(Icon checkBoxIcon, State state)
        throws Exception
        {
            super(checkBoxIcon, state);
            m_IndeterminateMotifCheckBoxIcon = createIndeterminateCheckBoxIcon();
        }

        protected void paintIndeterminateState(Component c, Graphics g, int x, int y)
        {
            m_IndeterminateMotifCheckBoxIcon.paintIcon(c, g, x, y);
        }

        // Forces the Motif factory to build a fresh check box icon in a grey
        // foreground colour.
        private static Icon createIndeterminateCheckBoxIcon()
        throws Exception
        {
            // The global default is saved and restored in finally, so it returns even if
            // reflection fails.
            final Color oldColor = UIManager.getColor("CheckBox.foreground");
            try
            {
                // Mid grey, RGB 96 on each channel.
                UIManager.put("CheckBox.foreground", new Color(96, 96, 96));
                Field f = MotifIconFactory.class.getDeclaredField("checkBoxIcon");
                f.setAccessible(true);
                // Clears the factory's cached static icon so the next call builds a new one while
                // the grey foreground is in place.
                final Object oldIcon = f.get(null);
                f.set(null, null);
                try
                {
                    return MotifIconFactory.getCheckBoxIcon();
                }
                finally
                {
                    f.set(null, oldIcon);
                }
            }
            finally
            {
                UIManager.put("CheckBox.foreground", oldColor);
            }
        }
    }

    private static class MetalTristateCheckBoxIcon extends AbstractTristateCheckBoxIcon
    {
        public MetalTristateCheckBoxIcon(Icon checkBoxIcon, State state)
        {
            super(checkBoxIcon, state);
        }

        protected void paintIndeterminateState(Component c, Graphics g, int x, int y)
        {
            // The box is painted first, then the grey tick is drawn over it.
            getTwoStateCheckBoxIcon().paintIcon(c, g, x, y);
            g.setColor(Color.GRAY);
            drawMetalCheck(g, x, y);
        }

        private static void drawMetalCheck(Graphics g, int x, int y)
        {
            // The tick coordinates are relative to the icon origin; the two translate calls must
            // stay balanced.
            g.translate(x, y);
            g.drawLine(2, 2, 2, 6);
            g.drawLine(3, 2, 3, 6);
            g.drawLine(4, 4, 8, 0);
            g.drawLine(4, 5, 9, 0);
            g.translate(-x, -y);
        }
    }

}
