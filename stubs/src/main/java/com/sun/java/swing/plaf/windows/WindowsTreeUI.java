/* Stand-in for com.sun.java.swing.plaf.windows.WindowsTreeUI, which only Windows JDKs carry:
 * the basic tree UI under the same name, so the callers' instanceof checks simply fail elsewhere. */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Empty body: the inherited static createUI builds a plain BasicTreeUI, not a WindowsTreeUI as the
 * Windows JDK class does.
 */
public class WindowsTreeUI extends BasicTreeUI
{
}
