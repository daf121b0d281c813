/*
 * Models a Swing component that runs over several pages, all sharing one page format. The page
 * count assumes the component is scaled down when its minimum width exceeds the imageable width,
 * then cut into strips the height of the format. JComponentPage reuses the same static count so
 * that its printing and this count agree.
 */
package valviza.gmb.print.printer;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/**
 * A Printable document that contains a single JComponent spanning multiple
 * pages.
 */
class JComponentDocument implements Printable, Pageable {

    private JComponent m_Component;
    /**
     * A default format is used until setPageFormat replaces it. JComponentPrinter sets the
     * imageable format before asking for pages.
     */
    private PageFormat m_PageFormat = new PageFormat();

    JComponentDocument(JComponent component) {
        m_Component = component;
    }

    @Override
    public int getNumberOfPages() {
        return getNumberOfPages(m_Component, m_PageFormat);
    }

    /**
     * Example: a component 1500 high with a minimum width of 600, on a format 700 high with a 450
     * imageable width. It is scaled by 0.75 to 1125 high, and 1125/700 gives 1 remainder 425, so 2
     * pages.
     */
    static int getNumberOfPages(JComponent comp, PageFormat pf) {
        int compHeight = comp.getHeight();
        int pfHeight = (int) pf.getHeight();
        // A zero-height format yields no pages instead of dividing by zero.
        if (pfHeight == 0) {
            return 0;
        }
        //The min width is used as a proxy for the natural width.
        double compMinWidth = comp.getMinimumSize().getWidth();
        double requiredWidth = pf.getImageableWidth();
        if (requiredWidth < compMinWidth) {
            //The component is too wide so scale it down 
            double scale = requiredWidth / compMinWidth;
            compHeight = (int) (scale * compHeight);
        }
        // Integer division, then a bump for any remainder, gives the ceiling of the scaled height
        // over the page height.
        int result = compHeight / pfHeight;
        if (compHeight % pfHeight != 0) {
            result++;
        }
        return result;
    }

    public void setPageFormat(PageFormat pageFormat) {
        m_PageFormat = pageFormat;
    }

    @Override
    public PageFormat getPageFormat(int i) throws IndexOutOfBoundsException {
        return m_PageFormat;
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat,
            int pageIndex) throws PrinterException {
        throw new UnsupportedOperationException();
    }

    /**
     * Each call builds a new page object over the shared component. Nothing here caches it, so the
     * caller owns and disposes it.
     */
    public JComponentPage getPage(int i) {
        return new JComponentPage(m_Component, i, getPageFormat(i));
    }

}
