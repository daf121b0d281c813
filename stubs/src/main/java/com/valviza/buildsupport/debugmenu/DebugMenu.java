/* Stand-in for the build-support class com.valviza.buildsupport.debugmenu.DebugMenu, which is not
 * part of the project: the debug menu the main window adds when the gMDB_Debug feature is granted. */
package com.valviza.buildsupport.debugmenu;

import javax.swing.JMenu;

/**
 * An empty menu, made through its no-argument constructor.
 */
public class DebugMenu extends JMenu
{
    private static final long serialVersionUID = 1L;
}
