/*
 * Prints one page-high strip of a Swing component and cleans up any temporary window that hosts
 * it. The strip is chosen by shifting the drawing up by whole page heights and then scaling down a
 * too-wide component. This order matches the scaled-height page count in JComponentDocument.
 */
package valviza.gmb.print.printer;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import valviza.util.Disposable;

/**
 * A Printable page that contains a single JComponent page of a multi-page
 * JComponent.
 */
class JComponentPage implements Printable, Disposable {

    private JComponent m_Component;
    private int m_PageIndex;
    private PageFormat m_PageFormat;

    JComponentPage(JComponent component, int pageIndex, PageFormat pageFormat) {
        m_Component = component;
        m_PageIndex = pageIndex;
        m_PageFormat = pageFormat;
    }

    /**
     * The ancestor chain is searched for a TemporaryWindow, such as the one HTMLDocumentPrinter
     * packs the pane into, and that window is disposed. Components with no such ancestor are left
     * untouched.
     */
    @Override
    public void dispose() {
        Container c = SwingUtilities.getAncestorOfClass(TemporaryWindow.class, m_Component);
        if (c != null) {
            ((TemporaryWindow) c).dispose();
        }
    }

    public PageFormat getPageFormat() {
        return m_PageFormat;
    }

    public int getPageIndex() {
        return m_PageIndex;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat,
            int pageIndex) throws PrinterException {
        // The count is recomputed from the format passed in, not the stored one, so out-of-range
        // indexes for that format return NO_SUCH_PAGE.
        int numPages = JComponentDocument.getNumberOfPages(m_Component, pageFormat);
        if (pageIndex >= 0 && pageIndex < numPages) {
            // A copy of the graphics is used so the translate and scale do not leak back to the
            // caller. The copy is disposed in finally.
            Graphics2D g2d = (Graphics2D) graphics.create();
            try {
                // The shift is applied before the scale, so it is measured in scaled units.
                // Example: page 1 on a 700-high format shows scaled component rows 700 to 1400.
                int dy = (int) pageFormat.getHeight() * pageIndex;
                g2d.translate(0, -dy);
                double compMinWidth = m_Component.getMinimumSize().getWidth();
                double requiredWidth = pageFormat.getImageableWidth();
                if (requiredWidth < compMinWidth) {
                    //The component is too wide so scale it down 
                    double scale = requiredWidth / compMinWidth;
                    g2d.scale(scale, scale);
                }
                m_Component.paint(g2d);
            } finally {
                g2d.dispose();
            }
            return PAGE_EXISTS;
        }
        return NO_SUCH_PAGE;
    }

    /**
     * A bare window with no owner that exists only to host a component for layout.
     * JComponentPage.dispose identifies it by its class.
     */
    public static class TemporaryWindow extends Window {

        public TemporaryWindow() {
            //Create the window without an owner.
            super(null);
        }
    }
}
