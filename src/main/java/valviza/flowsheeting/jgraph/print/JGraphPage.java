/*
 * Prints one tile of a graph that is laid out over a rows by columns grid of pages. The graph is
 * scaled to fit the combined canvas of all pages and centred on it; then the graphics are shifted
 * so only this tile's slice lands on the page. While painting, the graph's selection, scale and
 * double buffering are changed and are restored in a finally block.
 */
package valviza.flowsheeting.jgraph.print;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.jgraph.JGraph;

import valviza.flowsheeting.jgraph.JGraphUtilities;
import valviza.util.Disposable;

public class JGraphPage implements Printable, Disposable {
    private JGraph m_Graph;
    private int m_Rows;
    private int m_Columns;
    private int m_PageIndex;
    private PageFormat m_PageFormat;

    public JGraphPage(
            JGraph graph,
            int rows,
            int columns,
            int pageIndex,
            PageFormat pageFormat) {
        m_Graph = graph;
        m_Rows = rows;
        m_Columns = columns;
        m_PageIndex = pageIndex;
        m_PageFormat = pageFormat;
    }

    @Override
    public void dispose() {
        // The graph is the same instance the creating JGraphDocument holds, so this hands that
        // shared graph to the dispose utility.
        Disposable.Utilities.dispose(m_Graph);
    }

    public PageFormat getPageFormat() {
        return m_PageFormat;
    }

    public int getPageIndex() {
        return m_PageIndex;
    }

    private int getNumberOfPages() {
        return m_Rows * m_Columns;
    }

    private double getRequiredGraphScale(PageFormat pageFormat) {
        Rectangle2D graphBounds = JGraphUtilities.getGraphBounds(m_Graph);

        if (graphBounds == null)
            return 1.0;

        double graphWidth = graphBounds.getWidth();
        double graphHeight = graphBounds.getHeight();
        double canvasWidth = pageFormat.getWidth() * m_Columns;
        double canvasHeight = pageFormat.getHeight() * m_Rows;

        // The smaller ratio fits the whole graph on the canvas; e.g. a 1000x500 graph on 1 row of
        // two 600x800 pages gives min(1200/1000, 800/500) = 1.2.
        double result = Math.min(canvasWidth / graphWidth, canvasHeight / graphHeight);

        // Never scale-up.
        if (getNumberOfPages() == 1)
            result = Math.min(result, 1.0);

        return result;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        if ((pageIndex < 0) || (pageIndex >= getNumberOfPages()))
            return Printable.NO_SUCH_PAGE;

        Object[] selectionCells = m_Graph.getSelectionCells();
        // Clearing the selection keeps selection highlights out of the printout.
        m_Graph.clearSelection();

        Rectangle2D graphBounds = JGraphUtilities.getGraphBounds(m_Graph);
        // With no bounds the page is reported as existing but nothing is painted.
        if (graphBounds == null)
            return Printable.PAGE_EXISTS;

        double newScale = getRequiredGraphScale(pageFormat);
        double oldScale = m_Graph.getScale();

        m_Graph.setScale(newScale);

        double canvasWidth = pageFormat.getWidth() * m_Columns;
        double canvasHeight = pageFormat.getHeight() * m_Rows;

        // Center graphics
        double xOffset = 0.5 * (canvasWidth - graphBounds.getWidth() * newScale);
        // In the 1200x800 example at scale 1.2 the graph fills the width exactly, so xOffset is 0
        // and yOffset is (800 - 600)/2 = 100.
        double yOffset = 0.5 * (canvasHeight - graphBounds.getHeight() * newScale);
        // The tile's column is pageIndex % columns and its row pageIndex / columns; e.g. with 3
        // columns, page 4 is column 1, row 1.
        int dx = (int) ((pageIndex % m_Columns) * pageFormat.getWidth() + graphBounds.getX() * newScale - xOffset);
        int dy = (int) ((pageIndex / m_Columns) * pageFormat.getHeight() + graphBounds.getY() * newScale - yOffset);

        graphics.translate(-dx, -dy);

        boolean isDoubleBuffered = m_Graph.isDoubleBuffered();
        // Painting goes straight to the printer graphics rather than through an off-screen buffer.
        m_Graph.setDoubleBuffered(false);

        try {
            m_Graph.paint(graphics);
        } finally {
            m_Graph.setDoubleBuffered(isDoubleBuffered);
            graphics.translate(dx, dy);

            m_Graph.setScale(oldScale);
            m_Graph.setSelectionCells(selectionCells);
        }

        return Printable.PAGE_EXISTS;
    }
}
