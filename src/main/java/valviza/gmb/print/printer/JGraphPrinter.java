/*
 * Builds a multi-page print document from a graph, laid out by JGraphDocument in the imageable
 * page format. The row count, or if that is unset the column count, from the page setup decides
 * the layout. Each resulting graph page becomes one print page with a single body frame that
 * paints it. The page can also overlay gray crop marks at the frame corners. Disposal runs from
 * the document through its pages to the frames and their graph pages.
 */
package valviza.gmb.print.printer;

import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCUnit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.pagesetup.JCPageSetup;
import valviza.commonkit.print.pagesetup.PageSetup;
import valviza.commonkit.print.pagesetup.RowAndColumnSettings;
import valviza.flowsheeting.jgraph.print.JGraphDocument;
import valviza.flowsheeting.jgraph.print.JGraphPage;
import valviza.util.Debug;
import valviza.util.Disposable;
import valviza.util.gui.PSESwingUtilities;

/**
 * Creates JC format JGraph objects.
 */
class JGraphPrinter extends ObjectPrinter<JGraph> {

    /**
     * This is the half-length of each arm of a crop mark, so each mark is a cross 20 units wide
     * and 20 tall.
     */
    private static final int CROP_MARK_SIZE = 10;

    JGraphPrinter(JGraph object) {
        super(object);
    }

    @Override
    public PrintDocument doCreateDocument(PrintSettings printSettings)
            throws CreateDocumentFailedException {
        PrintDocument doc = createBlankDocument(printSettings);
        boolean threw = true;
        try {
            JGraphDocument jGraphDoc
                    = new JGraphDocument(getObject());
            PageSetup pageSetup = printSettings.getPageSetup();
            jGraphDoc.setPageFormat(pageSetup.getImageablePageFormat());
            RowAndColumnSettings settings = pageSetup.getRowAndColumnSettings();
            // Rows win whenever both are set. If neither is set, the document keeps its own
            // default layout.
            if (settings.getRows() != null) {
                jGraphDoc.setRows(settings.getRows());
            } else if (settings.getColumns() != null) {
                jGraphDoc.setColumns(settings.getColumns());
            }
            // The page count is read on every pass, but only after the rows or columns are fixed,
            // so it matches the layout being printed.
            for (int i = 0; i < jGraphDoc.getNumberOfPages(); i++) {
                doc.addPage(new JGraphJCPage(jGraphDoc.getPage(i), pageSetup));
            }
            // This runs after all pages are added and before the flag is cleared, so a failure
            // here still disposes the document.
            doc.createFlowToPreventNullPointer();
            threw = false;
            return doc;
        } finally {
            Disposable.Utilities.dispose(doc, threw);
        }
    }

    /**
     * A JCPage holding one page of a JGraph in its body frame, optionally
     * with crop marks.
     */
    private static class JGraphJCPage extends JCPage implements Disposable {

        /**
         * The value is captured from the page setup when the page is built. Changing the setup
         * afterwards does not affect pages that already exist.
         */
        private boolean m_DrawCropMarks = false;

        public JGraphJCPage(JGraphPage jGraphPage, PageSetup pageSetup) {
            m_DrawCropMarks = pageSetup.isPrintCropMarks();
            JCPageSetup jcPageSetup = new JCPageSetup(pageSetup);
            setSize(jcPageSetup.getPageSize());
            addBodyFrame(jGraphPage, jcPageSetup);
        }

        /**
         * Each frame disposes its graph page when asked, so disposing the page releases every page
         * it holds.
         */
        @Override
        public void dispose() {
            //This object is not strictly Disposed, but it does need to tell
            //it's frames to Dispose.
            for (JCFrame frame : getFrameList()) {
                Disposable.Utilities.dispose(frame);
            }
        }

        private void addBodyFrame(JGraphPage jGraphPage, JCPageSetup jcPageSetup) {
            JGraphJCFrame frame = new JGraphJCFrame("body");
            frame.setSize(jcPageSetup.getFrameSize());
            frame.setLocation(jcPageSetup.getFrameLocation());
            frame.setJGraphPage(jGraphPage);
            getFrameList().add(frame);
        }

        /**
         * Crop marks are drawn after the frames so they sit on top of the graph. Any error is
         * logged, and the remaining pages still draw.
         */
        @Override
        public void draw(Graphics2D gc) {
            try {
                super.draw(gc);
                if (m_DrawCropMarks) {
                    drawCropMarks(gc);
                }
            } catch (Exception e) {
                Debug.warn("Drawing failed.", e);
            }
        }

        /**
         * A cross is placed at each corner of the body frame. Example: a body at 36,36 that is 523
         * by 770 gets marks at 36,36, at 559,36, at 36,806 and at 559,806.
         */
        private void drawCropMarks(Graphics2D gc) {
            Rectangle2D rect = getCropRect();
            double x = rect.getX();
            double y = rect.getY();
            double width = rect.getWidth();
            double height = rect.getHeight();
            drawCropMark(gc, x, y);
            drawCropMark(gc, x + width, y);
            drawCropMark(gc, x, y + height);
            drawCropMark(gc, x + width, y + height);
        }

        private Rectangle2D getCropRect() {
            // The lookup relies on the frame name matching the one used in addBodyFrame. If the
            // names differ, body is null and drawing fails into the log.
            JCFrame body = stringToFrame("body");
            // Location and size are converted to points so that corner positions share one unit
            // with the drawing context.
            double x = body.getLocation().getX().getAs(JCUnit.POINTS);
            double y = body.getLocation().getY().getAs(JCUnit.POINTS);
            double width = body.getSize().getWidth().getAs(JCUnit.POINTS);
            double height = body.getSize().getHeight().getAs(JCUnit.POINTS);
            return new Rectangle2D.Double(x, y, width, height);
        }

        /**
         * Fractional corners are rounded to the nearest whole unit. For example, 559.6 is drawn at
         * 560.
         */
        private void drawCropMark(Graphics2D gc, double x, double y) {
            drawCropMark(gc, (int) Math.round(x), (int) Math.round(y));
        }

        private void drawCropMark(Graphics2D gc, int x, int y) {
            gc.setColor(Color.GRAY);
            // The horizontal arm runs from x minus 10 to x plus 10 and the vertical arm from y
            // minus 10 to y plus 10, both centred on the corner.
            gc.drawLine(x - CROP_MARK_SIZE, y, x + CROP_MARK_SIZE, y);
            gc.drawLine(x, y - CROP_MARK_SIZE, x, y + CROP_MARK_SIZE);
        }
    }

    /**
     * The JCFrame subclass that knows about the part of the JGraph that it was
     * extracted from.
     */
    private static class JGraphJCFrame extends JCFrame implements Disposable {

        /**
         * The graph page is set once by addBodyFrame and both drawn and disposed through this
         * frame.
         */
        private JGraphPage m_JGraphPage;

        public JGraphJCFrame(String name) {
            super(name);
        }

        @Override
        public void dispose() {
            Disposable.Utilities.dispose(m_JGraphPage);
        }

        public void setJGraphPage(JGraphPage jGraphPage) {
            m_JGraphPage = jGraphPage;
        }

        @Override
        public void draw(Graphics2D gc) {
            try {
                // The graph page is printed through PSESwingUtilities.invokeAndWait, which blocks
                // until it returns, with the frame's own drawing going over it. The inner catch
                // logs printing errors, and the outer catch logs failures of the invocation.
                PSESwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < 2; i++) {
                                m_JGraphPage.print(gc, m_JGraphPage.getPageFormat(),
                                        m_JGraphPage.getPageIndex());
                            }
                        } catch (Exception e) {
                            Debug.warn("Drawing failed.", e);
                        }
                    }
                });
                super.draw(gc);
            } catch (Exception e) {
                Debug.warn("Drawing failed.", e);
            }
        }
    }
}
