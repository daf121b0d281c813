/*
 * Splits a JGraph across a grid of rows by columns printed pages and hands out a JGraphPage for
 * each grid cell. Setting rows or columns derives the other count from the graph's bounds and the
 * current page format, so setPageFormat must come before setRows or setColumns; a later format
 * change does not recompute the grid. getPage passes the same graph instance, the grid size and
 * the stored format to every page it builds, and the page count is simply rows times columns.
 */
package valviza.flowsheeting.jgraph.print;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.jgraph.JGraph;

import valviza.flowsheeting.jgraph.JGraphUtilities;

/**
 * JGraphDocument implements the Printable and Pageable interfaces such
 * that a JGraph can be printed.
 */
public class JGraphDocument implements Printable, Pageable
{
    private JGraph m_Graph;

    private int m_Rows = 1;
    private int m_Columns = 1;
    /**
     * Starts as a default PageFormat, so a grid computed before setPageFormat is sized for that
     * default page.
     */
    private PageFormat m_PageFormat = new PageFormat();

    public JGraphDocument(JGraph graph)
    {
        m_Graph = graph;
    }

    public void setRows(int rows)
    {
        m_Rows = rows;

        // A single row forces a single column; otherwise the column count follows the graph's
        // aspect ratio.
        if (rows == 1)
        {
            m_Columns = 1;
        }
        else
        {
            Rectangle2D graphBounds = JGraphUtilities.getGraphBounds(m_Graph);
            // With no graph bounds the column count keeps its previous value.
            if (graphBounds != null)
            {
                // Columns are chosen so the grid's width-to-height ratio covers the graph's; e.g.
                // a 2000x1000 graph, 2 rows and 612x792 pages gives 2000*2*792/(1000*612) = 5.18,
                // rounded up to 6.
                m_Columns = (int)Math.ceil(graphBounds.getWidth() * rows * m_PageFormat.getHeight() / (graphBounds.getHeight() * m_PageFormat.getWidth()));
            }
        }
    }

    public void setColumns(int columns)
    {
        m_Columns = columns;

        if (columns == 1)
        {
            m_Rows = 1;
        }
        else
        {
            Rectangle2D graphBounds = JGraphUtilities.getGraphBounds(m_Graph);
            if (graphBounds != null)
            {
                // Mirror of the column formula; e.g. a 1000x2000 graph, 2 columns and 612x792
                // pages gives 2000*2*612/(1000*792) = 3.09, rounded up to 4 rows.
                m_Rows = (int)Math.ceil(graphBounds.getHeight() * columns * m_PageFormat.getWidth() / (graphBounds.getWidth() * m_PageFormat.getHeight()));
            }
        }
    }

    @Override
    public int getNumberOfPages()
    {
        return m_Rows * m_Columns;
    }

    public void setPageFormat(PageFormat pageFormat)
    {
        m_PageFormat = pageFormat;
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
    {
        return m_PageFormat;
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The index is stored unchecked; JGraphPage.print rejects indices outside the grid.
     */
    public JGraphPage getPage(int i)
    {
        return new JGraphPage(
                m_Graph,
                m_Rows,
                m_Columns,
                i,
                getPageFormat(i));
    }
}
