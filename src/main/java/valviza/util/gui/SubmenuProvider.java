/*
 * Declares a menu source whose createMenu call returns a JMenu.
 */
package valviza.util.gui;

import javax.swing.JMenu;

public interface SubmenuProvider
{
  JMenu createMenu();
}
