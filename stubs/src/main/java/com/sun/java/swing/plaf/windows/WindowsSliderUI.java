/* Stand-in for com.sun.java.swing.plaf.windows.WindowsSliderUI, which only Windows JDKs carry:
 * the basic slider UI under the same name, so the callers' instanceof checks simply fail elsewhere. */
package com.sun.java.swing.plaf.windows;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The inherited static createUI builds a plain BasicSliderUI, not a WindowsSliderUI as the Windows
 * JDK class does.
 */
public class WindowsSliderUI extends BasicSliderUI
{
    public WindowsSliderUI(JSlider slider)
    {
        super(slider);
    }
}
