package valviza.commonkit.print.preview;

import com.klg.jclass.page.JCPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import valviza.commonkit.print.PrintDocument;
import valviza.util.Disposable;
import valviza.util.Vector2D;

/**
 * Renders a PrintDocument on screen.
 */
class PageViewer extends JComponent implements Disposable {

    private static final boolean DRAW_GRID = false;
    private static final int GRID_STEP = 100;
    private static final int MIN_SCALED_GRID_STEP = 5;
    private static final boolean DISABLE_DOUBLE_BUFFERING = false;
    private static final int PAGE_BORDER = 1;
    private static final int SHADOW_SIZE = 3;
    private static final int DOCUMENT_BORDER = 10;
    private static final int HORIZONTAL_GAP_BETWEEN_PAGES = 10;
    private static final int VERTICAL_GAP_BETWEEN_PAGES = 10;
    private static final int PAGE_NUMBER_PADDING = 20;
    private static final int PAGE_NUMBER_Y_OFFSET = 15;
    private static final double ZOOM_IN_MULTIPLIER = 1.25;

    private PrintDocument m_Document;

    private Dimension m_PreSizeSet = null;
    private double m_ZoomFactor = 1.0;
    private ZoomDescription m_ZoomDescription = new ZoomDescription(100);
    private int m_LastRecordedColumnCount = 1;

    public PageViewer(PrintDocument doc) {
        setDocument(doc);
    }

    /**
     * Disposes of the document shown by this viewer.
     */
    @Override
    public void dispose() {
        // m_Document is not cleared, so getDocument still returns the disposed document.
        Disposable.Utilities.dispose(m_Document);
    }

    public void setDocument(PrintDocument doc) {
        if (doc == null) {
            throw new NullPointerException();
        }
        // The previous document is disposed when replaced, so the viewer owns every document given
        // to it.
        Disposable.Utilities.dispose(m_Document);
        m_Document = doc;
    }

    /**
     * @return The number of columns used when the pages were last painted. If
     * the zoom type is ZoomDescription.ZoomType.FIT_PAGE_WIDTH or
     * ZoomDescription.ZoomType.FIT_ONE_PAGE then this will always be one.
     */
    public int getLastRecordedColumnCount() {
        return m_LastRecordedColumnCount;
    }

    public PrintDocument getDocument() {
        return m_Document;
    }

    private double getPageWidth() {
        // An empty document yields a zero page size, so every page-size calculation gives zero.
        if (m_Document.getPages().isEmpty()) {
            return 0;
        }
        return m_Document.getPages().get(0).getPageSize().getWidth();
    }

    private double getPageHeight() {
        if (m_Document.getPages().isEmpty()) {
            return 0;
        }
        return m_Document.getPages().get(0).getPageSize().getHeight();
    }

    /**
     * @return The scale to use for the current zoom factor.
     */
    private double getScale() {
        return getScale(m_ZoomFactor);
    }

    /**
     * Get the scale required to achieve the given zoom factor.
     *
     * @param zoomFactor The zoom factor, where 1.0 corresponds to 100%.
     */
    private static double getScale(double zoomFactor) {
        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        /**
         * The number of points per inch (72 written as a decimal number to
         * force double type conversion).
         */
        double pointsToPixels = 72.0;
        // Converts points (1/72 inch) to screen pixels. At 96 dpi and zoom 1.0 the scale is 96 /
        // 72 ≈ 1.333, so a page 595 points wide is drawn about 793 pixels wide.
        return zoomFactor * dpi / pointsToPixels;
    }

    private static double getZoomFactor(double scale) {
        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        double pixelsToPoints = 72.0;
        // Inverse of getScale, clamped to a valid zoom factor. The result may therefore differ
        // from the exact factor that the scale implies.
        return ZoomFactor.toValidZoomFactor(pixelsToPoints * scale / dpi);
    }

    /**
     * Sets the widget size and preferred size to fit the document at the
     * current zoom, using the predicted visible rectangle, if the size has
     * changed since it was last set.
     */
    private void initSize() {
        Rectangle vr = getPredictedVisibleRect();
        Dimension d = getScaledCanvasDimensionInPixels(vr);
        // paintComponent calls this on every repaint. Resizing only when the computed size changes
        // avoids needless setSize and setPreferredSize calls.
        if (m_PreSizeSet == null || !m_PreSizeSet.equals(d)) {
            m_PreSizeSet = d;
            setSize(d.width, d.height);
            setPreferredSize(new Dimension(d));
        }
    }

    /**
     * @param visibleRect The future visible rectangle for the scaled canvas.
     * @return The scaled dimension of the document in pixels at the current
     * scale.
     */
    private Dimension getScaledCanvasDimensionInPixels(Rectangle visibleRect) {
        Dimension d = getScaledPageDimensionInPixels(true, true, getScale());
        int columns = getColumns(d, visibleRect);
        int rows = getRows(columns);
        int width = getRequiredWidth(columns, d, true);
        int height = getRequiredHeight(rows, d, true, visibleRect);
        return new Dimension(width, height);
    }

    /**
     * @return The number of columns to display the pages in, given the
     * ZoomDescription, the page dimension and the width of the visible
     * rectangle.
     */
    private int getColumns(Dimension pageDim, Rectangle visibleRect) {
        ZoomDescription.ZoomType zoomType = m_ZoomDescription.getType();
        if (zoomType == ZoomDescription.ZoomType.FIT_PAGE_WIDTH
                || zoomType == ZoomDescription.ZoomType.FIT_ONE_PAGE) {
            return 1;
        } else if (zoomType == ZoomDescription.ZoomType.FIT_TWO_PAGES) {
            return 2;
        } else {
            // Chooses the largest column count whose required width fits, at least 1 and at most
            // the page count. For a 1000 px width and 302 px pages, 3 columns need 946 px and fit,
            // while 4 need 1258 px and do not. With no pages the loop is skipped and 0 is
            // returned.
            int numPages = getNumberOfPages();
            for (int i = 1; i <= numPages; i++) {
                if (!viewportFitsNumberOfPages(i, pageDim, visibleRect)) {
                    if (i == 1) {
                        return 1;
                    } else {
                        return i - 1;
                    }
                }
            }
            return numPages;
        }
    }

    /**
     * @return The number of rows needed to display all pages in the given
     * number of columns.
     */
    private int getRows(int columns) {
        // Zero columns only occur with zero pages.
        if (columns == 0) {
            return 0;
        }
        int numPages = getNumberOfPages();
        // Ceiling division: 7 pages in 3 columns gives 3 rows.
        int result = numPages / columns;
        if (numPages % columns != 0) {
            result++;
        }
        return result;
    }

    /**
     * @param i The number of columns.
     * @return true if the visible rectangle's width can accommodate the given
     * number of columns.
     */
    private boolean viewportFitsNumberOfPages(
            int i, Dimension pageDim, Rectangle visibleRect) {
        return visibleRect.width >= getRequiredWidth(i, pageDim, true);
    }

    /**
     * @param columns The number of columns to display the pages in, given the
     * ZoomDescription.
     * @param pageDim The scaled dimension of the page (including border) for
     * the current scale.
     */
    private static int getRequiredWidth(
            int columns, Dimension pageDim, boolean includeDocumentBorder) {
        // For 3 columns of 302 px pages: 906 + 2 * 10 gaps = 926, plus 20 for the document border
        // = 946.
        int result = columns * pageDim.width
                + (columns - 1) * HORIZONTAL_GAP_BETWEEN_PAGES;
        if (includeDocumentBorder) {
            result += 2 * DOCUMENT_BORDER;
        }
        return result;
    }

    /**
     * The height that will be required to display all rows.
     *
     * @param rows The number of rows that will be displayed.
     */
    private int getRequiredHeight(
            int rows, Dimension pageDim, boolean includeDocumentBorder,
            Rectangle visibleRect) {
        int result = rows * pageDim.height
                + (rows - 1) * VERTICAL_GAP_BETWEEN_PAGES;
        if (includeDocumentBorder) {
            result += 2 * DOCUMENT_BORDER;
        }
        switch (m_ZoomDescription.getType()) {
            case FIT_ONE_PAGE: {
                // Each page gets a whole viewport height, so every page can be scrolled to fill
                // its own screen.
                int result2 = visibleRect.height * getNumberOfPages();
                return Math.max(result, result2);
            }
            case FIT_TWO_PAGES: {
                // Two pages share each viewport-high row; (n + 1) / 2 rounds up for an odd page
                // count.
                int result2 = visibleRect.height * ((getNumberOfPages() + 1) / 2);
                return Math.max(result, result2);
            }
            default:
                return result;
        }
    }

    /**
     * @return The page dimension in pixels for the given scale.
     */
    private Dimension getScaledPageDimensionInPixels(
            boolean includeBorders, boolean includePageNumberPadding,
            double scale) {
        // Truncated to whole pixels, so sizes can be up to one pixel short of the exact scaled
        // size.
        int width = (int) (getPageWidth() * scale);
        int height = (int) (getPageHeight() * scale);
        if (includeBorders) {
            width += 2 * PAGE_BORDER;
            height += 2 * PAGE_BORDER;
        }
        if (includePageNumberPadding) {
            height += PAGE_NUMBER_PADDING;
        }
        return new Dimension(width, height);
    }

    private int getNumberOfPages() {
        return m_Document.getPageCount();
    }

    @Override
    protected void paintComponent(Graphics g) {
        initSize();
        // Rendering hints and the translate and scale in drawPage go to a copy, which is disposed
        // in finally, so the caller's Graphics is left unchanged.
        Graphics gNew = g.create();
        try {
            Graphics2D g2d = (Graphics2D) gNew;
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            ClippedGraphics2D clippedG2d = new ClippedGraphics2D(g2d);
            Rectangle vr = getVisibleRect();
            double scale = getScale();
            List<JCPage> pages = m_Document.getPages();
            int pageIndex = 0;
            for (JCPage page : pages) {
                // Only the presence of this page info matters; its value is ignored.
                String useUnrestrictedClip = m_Document.getPageInfo(page, "use unrestricted clip");
                clippedG2d.setReturnUnrestrictedClip(null != useUnrestrictedClip);
                drawPage(page, pageIndex, g2d, clippedG2d, vr, scale);
                pageIndex++;
            }
        } finally {
            gNew.dispose();
        }
    }

    private void drawPage(
            JCPage page, int pageIndex,
            Graphics2D g2d, Graphics2D clippedG2d, Rectangle visibleRect,
            double scale) {
        {
            // Draw Border + Shadow.
            Rectangle rectB = getPageBounds(pageIndex, true, false, true);
            // Pages whose bordered bounds miss the visible rectangle are not drawn at all.
            if (!rectB.intersects(visibleRect)) {
                return;
            }
            g2d.setColor(Color.BLACK);
            // drawRect covers width + 1 by height + 1 pixels, so subtracting PAGE_BORDER keeps the
            // outline inside rectB.
            g2d.drawRect(rectB.x, rectB.y,
                    rectB.width - PAGE_BORDER, rectB.height - PAGE_BORDER);
            // The shadow runs along the bottom and right edges, offset by SHADOW_SIZE.
            g2d.fillRect(rectB.x + SHADOW_SIZE, rectB.y + rectB.height,
                    rectB.width, SHADOW_SIZE);
            g2d.fillRect(rectB.x + rectB.width, rectB.y + SHADOW_SIZE,
                    SHADOW_SIZE, rectB.height);
        }
        Rectangle rect = getPageBounds(pageIndex, false, false, false);
        // Draw background white.
        g2d.setColor(Color.WHITE);
        g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
        // Draw page number.
        {
            int pageNumber = pageIndex + 1;
            String pageNumberStr = "- " + pageNumber + " -";
            int stringWidth = SwingUtilities.computeStringWidth(
                    getFontMetrics(getFont()), pageNumberStr);
            int pnumX = rect.x + (rect.width - stringWidth) / 2;
            // Baseline sits 15 px below the page, inside the 20 px page number padding.
            int pnumY = rect.y + rect.height + PAGE_NUMBER_Y_OFFSET;
            g2d.setColor(Color.BLACK);
            g2d.drawString(pageNumberStr, pnumX, pnumY);
        }
        // Page content is in points. Translate then scale maps it onto the page rectangle in
        // pixels; the two steps are undone in reverse order.
        g2d.translate(rect.x, rect.y);
        g2d.scale(scale, scale);
        page.draw(clippedG2d);
        g2d.scale(1 / scale, 1 / scale);
        g2d.translate(-rect.x, -rect.y);
    }

    /**
     * Draws a grid over the given rectangle at the current scale.
     */
    private void drawGrid(Graphics2D g2d, Rectangle rect) {
        g2d.setColor(Color.BLACK);
        double step = GRID_STEP * getScale();
        // The step is truncated before comparing. At scale 0.04 the step is 4 px, so no grid is
        // drawn.
        if ((int) step >= MIN_SCALED_GRID_STEP) {
            // Only draw grid if gridlines are at least MIN_SCALED_GRID_STEP
            // pixels apart.
            for (double x = rect.getX(); x < rect.getX() + rect.getWidth(); x += step) {
                g2d.drawLine((int) x, rect.y, (int) x, rect.y + rect.height - 1);
            }
            for (double y = rect.getY(); y < rect.getY() + rect.getHeight(); y += step) {
                g2d.drawLine(rect.x, (int) y, rect.x + rect.width - 1, (int) y);
            }
        }
    }

    /**
     * @return The bounds of the page (zero-based page index) relative to the
     * top left corner of the document in screen pixels.
     * @param includeBorders If false, the bounds exclude the border.
     * @param includePageNumberPadding If false, then excludes the padding used
     * to draw the page number
     */
    private Rectangle getPageBounds(
            int pageIndex, boolean includeBorders,
            boolean includePageNumberPadding) {
        return getPageBounds(
                pageIndex, includeBorders, includePageNumberPadding,
                getScale(), getVisibleRect(), false);
    }

    /**
     * @return The bounds of the page (zero-based page index) relative to the
     * top left corner of the document in screen pixels.
     * @param includeBorders If false, the bounds exclude the border.
     * @param includePageNumberPadding If false, then excludes the padding used
     * to draw the page number.
     * @param recordColumnCount If true, the PageViewer field
     * lastRecordedColumnCount will be set to the number of columns used to
     * display the pages.
     */
    private Rectangle getPageBounds(
            int pageIndex, boolean includeBorders,
            boolean includePageNumberPadding, boolean recordColumnCount) {
        return getPageBounds(
                pageIndex, includeBorders, includePageNumberPadding,
                getScale(), getVisibleRect(), recordColumnCount);
    }

    /**
     * @param scale The scale.
     * @param visibleRect The visible rectangle in predicted widget coordinates.
     * @param recordColumnCount If true, the PageViewer field
     * lastRecordedColumnCount will be set to the number of columns used to
     * display the pages.
     */
    private Rectangle getPageBounds(
            int pageIndex, boolean includeBorders,
            boolean includePageNumberPadding, double scale,
            Rectangle visibleRect, boolean recordColumnCount) {
        Dimension fullDim = getScaledPageDimensionInPixels(
                true, true, scale);
        int columns = getColumns(fullDim, visibleRect);
        if (recordColumnCount) {
            m_LastRecordedColumnCount = columns;
        }
        // Pages fill rows left to right. Index 5 with 3 columns is column 2, row 1.
        int column = pageIndex % columns;
        int row = pageIndex / columns;
        // Centres the page block when the viewport is wider than needed, but never closer to the
        // edge than DOCUMENT_BORDER. With a 1000 px viewport and a 926 px block, the margin is 37.
        int xBorder = Math.max(
                DOCUMENT_BORDER,
                (visibleRect.width
                - getRequiredWidth(columns, fullDim, false)) / 2);
        int x = xBorder + column * (fullDim.width + HORIZONTAL_GAP_BETWEEN_PAGES);
        int y = DOCUMENT_BORDER + row * (fullDim.height + VERTICAL_GAP_BETWEEN_PAGES);
        // In fit-one and fit-two modes each row takes one viewport height with the page centred in
        // it. With an 800 px viewport and 700 px pages, y2 = 50 + row * 800, matching the height
        // getRequiredHeight reserves.
        if (m_ZoomDescription.getType() == ZoomDescription.ZoomType.FIT_ONE_PAGE
                || m_ZoomDescription.getType() == ZoomDescription.ZoomType.FIT_TWO_PAGES) {
            int verticalSpace = visibleRect.height - fullDim.height;
            int y2 = verticalSpace / 2 + row * (fullDim.height + verticalSpace);
            y = Math.max(y, y2);
        }
        int width = fullDim.width;
        int height = fullDim.height;
        if (!includePageNumberPadding) {
            height -= PAGE_NUMBER_PADDING;
        }
        // Removes the border from each side.
        if (!includeBorders) {
            x += PAGE_BORDER;
            y += PAGE_BORDER;
            width -= 2 * PAGE_BORDER;
            height -= 2 * PAGE_BORDER;
        }
        return new Rectangle(x, y, width, height);
    }

    public ZoomDescription getZoomDescription() {
        return m_ZoomDescription;
    }

    public int getZoomPercent() {
        return ZoomFactor.factorToPercent(m_ZoomFactor);
    }

    /**
     * @param zoomDescription Zoom type.
     * @param blockZoomAction If true, then this method will only set
     * m_ZoomDescription, otherwise it will immediately zoom to the specified
     * description.
     */
    public void zoom(
            ZoomDescription zoomDescription, boolean blockZoomAction) {
        // The description is stored even when the zoom is blocked, and it still changes the layout
        // used on the next paint.
        m_ZoomDescription = zoomDescription;
        if (blockZoomAction) {
            return;
        }
        switch (m_ZoomDescription.getType()) {
            case FIT_ONE_PAGE:
                fitOnePage();
                break;
            case FIT_TWO_PAGES:
                fitTwoPages();
                break;
            case PERCENT_ZOOM:
                zoom(m_ZoomDescription.getZoomPercent());
                break;
            case FIT_ALL:
                fitAll();
                break;
            case FIT_PAGE_WIDTH:
                fitPageWidth();
                break;
            default:
                // Thrown after m_ZoomDescription has already been replaced.
                throw new IllegalStateException("Invalid zoom type");
        }
    }

    public boolean zoomIn() {
        return zoomIn(getVisibleCentre());
    }

    public boolean zoomOut() {
        return zoomOut(getVisibleCentre());
    }

    private Point getVisibleCentre() {
        Rectangle vr = getVisibleRect();
        return new Point((int) vr.getCenterX(), (int) vr.getCenterY());
    }

    public boolean zoomIn(Point zoomPoint) {
        // Multiplying and dividing by the same factor makes zoom in and zoom out inverse steps,
        // apart from clamping.
        double newZoomFactor = ZoomFactor.toValidZoomFactor(m_ZoomFactor * ZOOM_IN_MULTIPLIER);
        return zoom(newZoomFactor, zoomPoint);
    }

    public boolean zoomOut(Point zoomPoint) {
        double newZoomFactor = ZoomFactor.toValidZoomFactor(m_ZoomFactor / ZOOM_IN_MULTIPLIER);
        return zoom(newZoomFactor, zoomPoint);
    }

    private void zoom(int percent) {
        zoom(ZoomFactor.percentToFactor(percent), false);
    }

    /**
     * Zoom to the given factor. If the component is not scrolled away from
     * its top left corner, or zeroLocation is true, the top left of the zoomed
     * component is placed in the top left of the viewport; otherwise the zoom
     * is centred on the visible rectangle.
     *
     * @param factor The zoom factor.
     * @param zeroLocation If true, then the top left of the zoomed component
     * will be made to appear in the top left of the viewport.
     */
    private void zoom(double factor, boolean zeroLocation) {
        Point loc = getLocation();
        // A component scrolled inside a viewport has a negative location. Non-negative means it is
        // not scrolled, so the zoom simply restarts at the top left.
        if ((loc.x >= 0 && loc.y >= 0) || zeroLocation) {
            m_ZoomFactor = factor;
            initSize();
            setLocation(0, 0);
            repaint();
        } else {
            zoom(factor, getVisibleCentre());
        }
    }

    /**
     * Zoom to the given zoomFactor around the given point.
     *
     * @param zoomPoint the centre of the zoom, in widget coordinates prior to
     * the zoom.
     * @return Whether the zoom succeeded.
     */
    private boolean zoom(double newZoomFactor, Point zoomPoint) {
        // A clamped factor can equal the current one, for example when already at the maximum.
        // Returning false then skips a pointless relayout.
        if (Math.abs(newZoomFactor - m_ZoomFactor) < 0.001) {
            return false;
        }
        int pageIndex = getIndexOfNearestPage(zoomPoint, true);
        // Only negative when there are no pages.
        if (pageIndex < 0) {
            // There are no pages to zoom onto.
            return false;
        }
        Vector2D oldCanvasZoomPoint = new Vector2D(zoomPoint);
        Vector2D oldLoc = new Vector2D(getLocation());
        // Convert the zoom point to be relative to the current page.
        Vector2D oldPageZoomPoint = getPointRelativeToPage(
                oldCanvasZoomPoint, pageIndex);
        // Dividing the page-relative offset by the old scale gives an offset in page points, which
        // does not depend on zoom. At old scale 1.0, an offset of 100 px is 100 points; at new
        // scale 1.25 it becomes 125 px.
        Vector2D normalizedPageZoomPoint = oldPageZoomPoint.times(1 / getScale());
        // The factor must be set and the size recomputed before getPageBounds is called, because
        // page positions depend on the scale and on the column count the new size allows.
        m_ZoomFactor = newZoomFactor;
        initSize();
        // Convert the zoom point to be relative to the current document.
        Rectangle pageBounds = getPageBounds(pageIndex, false, false);
        Vector2D pageLocation = new Vector2D(pageBounds.getX(), pageBounds.getY());
        Vector2D newPageZoomPoint = normalizedPageZoomPoint.times(getScale());
        Vector2D newCanvasZoomPoint = pageLocation.plus(newPageZoomPoint);
        // Calculate a new location such that the zoomPoint appears
        // at the same location relative to the viewport after the zoom
        // as it was before it.
        Vector2D newLoc = oldLoc.plus(oldCanvasZoomPoint.minus(newCanvasZoomPoint));
        setLocation(newLoc.getIntX(), newLoc.getIntY());
        repaint();
        return true;
    }

    private Vector2D getPointRelativeToPage(Vector2D point, int pageIndex) {
        Rectangle pageBounds = getPageBounds(pageIndex, false, false);
        Vector2D pageLoc = new Vector2D(pageBounds.getLocation());
        return point.minus(pageLoc);
    }

    /**
     * @param p Point in local widget coordinates.
     * @param includePageNumberPadding If false, then excludes the padding used
     * to draw the page number.
     * @return The index of the nearest page. Returns -1 if there are no pages
     * to get the nearest to.
     */
    public int getIndexOfNearestPage(
            Point p, boolean includePageNumberPadding) {
        if (getNumberOfPages() == 0) {
            return -1;
        }
        Vector2D v = new Vector2D(p);
        double minDist = Double.MAX_VALUE;
        int indexOfNearestPage = 0;
        for (int i = 0; i < getNumberOfPages(); i++) {
            Rectangle pageBounds = getPageBounds(i, true, includePageNumberPadding);
            Vector2D center = new Vector2D(pageBounds.getCenterX(), pageBounds.getCenterY());
            // Strict < keeps the lowest index when distances tie.
            double dist = center.minus(v).length();
            if (dist < minDist) {
                minDist = dist;
                indexOfNearestPage = i;
            }
        }
        return indexOfNearestPage;
    }

    private void fitAll() {
        double fitAllZoomFactor = getRequiredZoomFactorToFitAll();
        zoom(fitAllZoomFactor, true);
    }

    private double getRequiredZoomFactorToFitAll() {
        double min = ZoomFactor.getMinZoomFactor();
        double max = ZoomFactor.getMaxZoomFactor();
        // Invariant: min always fits. Bisection narrows toward the largest fitting factor until
        // the interval is under 0.001, then returns the fitting side.
        if (!zoomFactorFitsAll(min)) {
            // If min doesn't fit all, make min the zoom factor.
            return min;
        }
        // Repeatedly bisect the interval until approximately where the test
        // goes from true to false.
        double diff = max - min;
        while (diff >= 0.001) {
            double midwayFactor = 0.5 * (min + max);
            if (zoomFactorFitsAll(midwayFactor)) {
                min = midwayFactor;
            } else {
                max = midwayFactor;
            }
            diff = max - min;
        }
        return min;
    }

    /**
     * @return A predicted visible rect of the JViewport at the current scale,
     * after the new canvas size has been set.
     */
    private Rectangle getPredictedVisibleRect() {
        return getPredictedVisibleRect(m_ZoomFactor);
    }

    /**
     * @return A predicted visible rect of the JViewport, under the given zoom
     * factor, after the new canvas size has been set.
     */
    private Rectangle getPredictedVisibleRect(double zoomFactor) {
        Dimension pageDim = getScaledPageDimensionInPixels(
                true, true, getScale(zoomFactor));
        // Scrollbar needs are decided in order. The vertical bar is judged at full size, and the
        // horizontal bar is then judged against the width left after any vertical bar.
        Rectangle vr = getVisibleRect(false, false, true);
        int columns = getColumns(pageDim, vr);
        int rows = getRows(columns);
        boolean requiresVScrollBar = requiresVerticalScrollBar(
                rows, pageDim, vr);
        Rectangle newVr = getVisibleRect(false, requiresVScrollBar, true);
        boolean requiresHScrollBar = requiresHorizontalScrollBar(
                columns, pageDim, newVr);
        return getVisibleRect(requiresHScrollBar, requiresVScrollBar, true);
    }

    private boolean requiresVerticalScrollBar(
            int rows, Dimension pageDim, Rectangle visibleRect) {
        int requiredHeight = getRequiredHeight(
                rows, pageDim, true, visibleRect);
        return requiredHeight > visibleRect.height;
    }

    private boolean requiresHorizontalScrollBar(
            int columns, Dimension pageDim, Rectangle visibleRect) {
        int requiredWidth = getRequiredWidth(columns, pageDim, true);
        return requiredWidth > visibleRect.width;
    }

    /**
     * @param zoomFactor The zoom factor to consider.
     * @return Is true if and only if zoom by that factor causes all the pages
     * (including page numbers) to fit into the viewport without scrollbars.
     */
    private boolean zoomFactorFitsAll(double zoomFactor) {
        if (getNumberOfPages() == 0) {
            return true;
        }
        int lastPageIndex = getNumberOfPages() - 1;
        double scale = getScale(zoomFactor);
        Rectangle vr = getVisibleRect(false, false, true);
        Rectangle pageBounds = getPageBounds(
                lastPageIndex, true, true, scale, vr, false);
        // Strict comparison means the last page plus a document border must end inside the
        // viewport, not on its edge.
        int finalX = pageBounds.x + pageBounds.width + DOCUMENT_BORDER;
        int finalY = pageBounds.y + pageBounds.height + DOCUMENT_BORDER;
        int maxX = vr.x + vr.width;
        int maxY = vr.y + vr.height;
        return finalX < maxX && finalY < maxY;
    }

    /**
     * @param withHScrollBar If true, the rectangle allows for a horizontal
     * scrollbar, otherwise it excludes one.
     * @param withVScrollBar If true, the rectangle allows for a vertical
     * scrollbar, otherwise it excludes one.
     * @param zeroLocation If true, then the top left corner of the rectangle
     * will always be (0,0).
     * @return The visible rectangle, at least the size of the enclosing
     * scrollpane's viewport, adjusted for the given scrollbars.
     */
    private Rectangle getVisibleRect(
            boolean withHScrollBar, boolean withVScrollBar, boolean zeroLocation) {
        Rectangle vr = getVisibleRect();
        if (zeroLocation) {
            vr.x = 0;
            vr.y = 0;
        }
        // Outside a JScrollPane the plain visible rectangle is used, without scrollbar adjustment.
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (scrollPane == null) {
            return vr;
        }
        Dimension vpExtentSize = scrollPane.getViewport().getExtentSize();
        // The component can be smaller than its viewport, so the viewport extent is used as the
        // minimum.
        vr.width = Math.max(vr.width, vpExtentSize.width);
        vr.height = Math.max(vr.height, vpExtentSize.height);
        JScrollBar hScrollBar = scrollPane.getHorizontalScrollBar();
        if (withHScrollBar) {
            // Reduce the height by the horizontal scrollbar if it is not
            // already shown.
            if (!hScrollBar.isVisible()) {
                // A hidden scrollbar has no laid-out size yet, so its preferred size is used; a
                // shown one uses its actual size.
                vr.height -= hScrollBar.getPreferredSize().height;
            }
        } else {
            // Add back the height of a shown horizontal scrollbar.
            if (hScrollBar.isVisible()) {
                vr.height += hScrollBar.getHeight();
            }
        }
        JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
        if (withVScrollBar) {
            // Reduce the width by the vertical scrollbar if it is not
            // already shown.
            if (!vScrollBar.isVisible()) {
                vr.width -= vScrollBar.getPreferredSize().width;
            }
        } else {
            // Add back the width of a shown vertical scrollbar.
            if (vScrollBar.isVisible()) {
                vr.width += vScrollBar.getWidth();
            }
        }
        return vr;
    }

    private void fitPageWidth() {
        Rectangle vr = getVisibleRect(false, false, true);
        double scale = getScaleRequiredToFitPageWidth(vr.width, 1);
        double zoomFactor = getZoomFactor(scale);
        Dimension pageDim = getScaledPageDimensionInPixels(true, true, scale);
        // One page per row, so rows == number of pages.
        int rows = getNumberOfPages();
        boolean requiresVScrollBar = requiresVerticalScrollBar(rows, pageDim, vr);
        if (requiresVScrollBar) {
            // The pages will not fit vertically, so recalculate the scale
            // allowing for a vertical scrollbar.
            vr = getVisibleRect(false, true, true);
            scale = getScaleRequiredToFitPageWidth(vr.width, 1);
            zoomFactor = getZoomFactor(scale);
        }
        zoom(zoomFactor, false);
    }

    /**
     * @param visibleRectWidth The width that should be fitted to.
     * @param numPages The number of pages across the width.
     * @return The scale required to expand the pages to fit the width.
     */
    private double getScaleRequiredToFitPageWidth(
            int visibleRectWidth, int numPages) {
        // The space taken up by borders, padding and gaps between pages.
        int padding = 2 * DOCUMENT_BORDER + (numPages * 2 * PAGE_BORDER)
                + (numPages - 1) * HORIZONTAL_GAP_BETWEEN_PAGES;
        // With a 800 px width, padding is 20 + 2 = 22, so a 595-point page gets scale (800 - 22) /
        // 595 ≈ 1.307.
        return (visibleRectWidth - padding) / (numPages * getPageWidth());
    }

    private void fitOnePage() {
        // One page per screen needs a vertical scrollbar whenever there is more than one page.
        boolean requiresVScrollBar = getNumberOfPages() > 1;
        Rectangle vr = getVisibleRect(false, requiresVScrollBar, true);
        double scale = getScaleRequiredToFitPages(vr, 1);
        double zoomFactor = getZoomFactor(scale);
        zoom(zoomFactor, false);
    }

    /**
     * @param numPages The number of pages across the width.
     * @param visibleRect The visible rectangle.
     * @return The scale required to fit the pages into both the width and the
     * height of visibleRect.
     */
    private double getScaleRequiredToFitPages(
            Rectangle visibleRect, int numPages) {
        double scaleToFitWidth = getScaleRequiredToFitPageWidth(visibleRect.width, numPages);
        double scaleToFitHeight = getScaleRequiredToFitPageHeight(visibleRect.height);
        return Math.min(scaleToFitWidth, scaleToFitHeight);
    }

    private double getScaleRequiredToFitPageHeight(int visibleRectHeight) {
        // The space taken up by borders, padding (e.g. page number).
        int padding = DOCUMENT_BORDER + (2 * PAGE_BORDER)
                + PAGE_NUMBER_PADDING
                + DOCUMENT_BORDER;
        return (visibleRectHeight - padding) / getPageHeight();
    }

    private void fitTwoPages() {
        // Two pages per row need a vertical scrollbar once there are more than two pages.
        boolean requiresVScrollBar = getNumberOfPages() > 2;
        Rectangle vr = getVisibleRect(false, requiresVScrollBar, true);
        double scale = getScaleRequiredToFitPages(vr, 2);
        double zoomFactor = getZoomFactor(scale);
        zoom(zoomFactor, false);
    }

    /**
     * Returns the y view position to scroll to in order to display the given
     * page near the top of the viewport.
     *
     * @param pageNumber The 1-based page number (i.e. 1 for first page).
     * @return The y view position to scroll to, or 0 for the first page or a
     * page number out of range.
     */
    public int getYViewPosition(int pageNumber) {
        if (pageNumber <= 1 || pageNumber > getNumberOfPages()) {
            return 0;
        }
        Rectangle pageBounds = getPageBounds(pageNumber - 1, true, true);
        // Subtracting the document border puts the page's top border at the top of the viewport.
        // In fit-one and fit-two modes, pageBounds.y already includes the vertical centring.
        return pageBounds.y - DOCUMENT_BORDER;
    }
}
