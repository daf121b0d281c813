/* Stand-in for the unserved library class com.valviza.swing.MenuButton:
 * a button that drops down a popup menu below itself when pressed. */
package com.valviza.swing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button showing its popup menu just below itself when pressed. Without a menu, pressing it
 * only notifies the action listeners as usual. In compact mode the margins are removed so that
 * an icon-only button takes little room.
 */
public class MenuButton extends JButton
{
    private static final long serialVersionUID = 1L;

    private JPopupMenu m_Menu;

    public MenuButton(String text)
    {
        super(text);
        init();
    }

    public MenuButton(Icon icon)
    {
        super(icon);
        init();
    }

    private void init()
    {
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (m_Menu != null)
                    showMenu();
            }
        });
    }

    public void setMenu(JPopupMenu menu)
    {
        m_Menu = menu;
    }

    public JPopupMenu getMenu()
    {
        return m_Menu;
    }

    /**
     * Shows the menu just below this button.
     */
    public void showMenu()
    {
        if (m_Menu != null && isShowing())
            m_Menu.show(this, 0, getHeight());
    }

    /**
     * @param compact true to remove the margins and fix the size to the content
     */
    public void setCompact(boolean compact)
    {
        if (compact)
        {
            setMargin(new Insets(0, 0, 0, 0));
            setFocusPainted(false);
            Dimension size = getPreferredSize();
            setMaximumSize(size);
        }
        else
        {
            setMargin(null);
            setMaximumSize(null);
        }
    }
}
