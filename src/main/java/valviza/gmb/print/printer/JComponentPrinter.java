/*
 * Builds a multi-page print document from a Swing component. A JComponentDocument, given the
 * imageable page format, decides how many page-high strips there are. Each strip is wrapped in a
 * page whose single body frame paints it. Disposal runs down from the document to page, frame,
 * JComponentPage and finally any temporary window around the component.
 */
package valviza.gmb.print.printer;

import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPage;

import java.awt.Graphics2D;

import javax.swing.JComponent;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.pagesetup.JCPageSetup;
import valviza.commonkit.print.pagesetup.PageSetup;
import valviza.util.Debug;
import valviza.util.Disposable;
import valviza.util.gui.PSESwingUtilities;

/**
 * Creates JC format JComponent objects.
 */
class JComponentPrinter extends ObjectPrinter<JComponent> {

    JComponentPrinter(JComponent object) {
        super(object);
    }

    @Override
    public PrintDocument doCreateDocument(PrintSettings printSettings)
            throws CreateDocumentFailedException {
        PrintDocument doc = createBlankDocument(printSettings);
        boolean threw = true;
        try {
            JComponentDocument jComponentDoc
                    = new JComponentDocument(getObject());
            PageSetup pageSetup = printSettings.getPageSetup();
            // The imageable format is used so that both the page count and each strip's height
            // cover only the printable area.
            jComponentDoc.setPageFormat(pageSetup.getImageablePageFormat());
            // The count is taken once, before the loop, and fixes how many pages are added.
            int numPages = jComponentDoc.getNumberOfPages();
            for (int i = 0; i < numPages; i++) {
                doc.addPage(new JComponentJCPage(jComponentDoc.getPage(i), pageSetup));
            }
            // This runs after every page is added and before the success flag is cleared, so a
            // failure here still disposes the document.
            doc.createFlowToPreventNullPointer();
            threw = false;
            return doc;
        } finally {
            // The flag tells the dispose helper whether the build failed before the document could
            // be returned.
            Disposable.Utilities.dispose(doc, threw);
        }
    }

    /**
     * A JCPage holding one page of a JComponent in its body frame.
     */
    private static class JComponentJCPage extends JCPage implements Disposable {

        /**
         * The page size comes from the page setup, and the single frame is placed in the body area
         * that the same setup defines.
         */
        public JComponentJCPage(JComponentPage jComponentPage, PageSetup pageSetup) {
            JCPageSetup jcPageSetup = new JCPageSetup(pageSetup);
            setSize(jcPageSetup.getPageSize());
            addBodyFrame(jComponentPage, jcPageSetup);
        }

        /**
         * Disposing each frame reaches its JComponentPage and so any temporary window around the
         * component.
         */
        @Override
        public void dispose() {
            //This object is not strictly Disposed, but it does need to tell
            //it's frames to Dispose.
            for (JCFrame frame : getFrameList()) {
                Disposable.Utilities.dispose(frame);
            }
        }

        private void addBodyFrame(JComponentPage jComponentPage, JCPageSetup jcPageSetup) {
            JComponentJCFrame frame = new JComponentJCFrame("body");
            frame.setSize(jcPageSetup.getFrameSize());
            frame.setLocation(jcPageSetup.getFrameLocation());
            frame.setJComponentPage(jComponentPage);
            getFrameList().add(frame);
        }

        @Override
        public void draw(Graphics2D gc) {
            // Errors are logged rather than thrown, so one page that fails to draw does not stop
            // the others.
            try {
                super.draw(gc);
            } catch (Exception e) {
                Debug.warn("Drawing failed.", e);
            }
        }
    }

    /**
     * The JCFrame subclass that knows about the part of the JComponent that it
     * was extracted from.
     */
    private static class JComponentJCFrame extends JCFrame implements Disposable {

        /**
         * This is set once by addBodyFrame. It stays null only if the frame is used without that
         * setter, in which case draw logs a failure.
         */
        private JComponentPage m_JComponentPage;

        public JComponentJCFrame(String name) {
            super(name);
        }

        @Override
        public void dispose() {
            Disposable.Utilities.dispose(m_JComponentPage);
        }

        public void setJComponentPage(JComponentPage jComponentPage) {
            m_JComponentPage = jComponentPage;
        }

        @Override
        public void draw(Graphics2D gc) {
            try {
                // The strip is painted through PSESwingUtilities.invokeAndWait, which blocks until
                // the painting returns. The frame's own drawing then goes over it. The inner catch
                // logs painting errors, and the outer catch logs failures of the invocation
                // itself.
                PSESwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m_JComponentPage.print(gc, m_JComponentPage.getPageFormat(),
                                    m_JComponentPage.getPageIndex());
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
