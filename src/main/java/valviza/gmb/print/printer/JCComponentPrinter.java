/*
 * Prints a Swing component as one embedded block in a flow document, shrunk to fit a single page.
 * The size is worked out from the page's imageable paper size, minus a fixed margin, then cut down
 * so the component's width-to-height ratio is kept. On failure the new document is disposed before
 * the exception leaves.
 */
package valviza.gmb.print.printer;

import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCUnit;

import java.awt.Dimension;

import javax.swing.JComponent;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.pagesetup.PageSetup;
import valviza.util.Disposable;

/**
 * Creates JC format JComponent objects.
 */
class JCComponentPrinter extends ObjectPrinter<JComponent> {

    JCComponentPrinter(JComponent object) {
        super(object);
    }

    @Override
    public PrintDocument doCreateDocument(PrintSettings printSettings)
            throws CreateDocumentFailedException {
        PrintDocument doc = createBlankDocument(printSettings);
        // The flag stays true unless the return is reached. This lets the finally block tell a
        // failed build from a successful one when it disposes the document.
        boolean threw = true;
        try {
            JCFlow flow = new JCFlow(doc);
            Dimension dim = getPrintSize(getObject(), printSettings.getPageSetup());
            JCUnit.Dimension jcDim = new JCUnit.Dimension(JCUnit.POINTS, dim.width, dim.height);
            flow.embedComponent(getObject(), 4, jcDim);
            flow.endFlow();
            threw = false;
            return doc;
        } finally {
            Disposable.Utilities.dispose(doc, threw);
        }
    }

    /**
     * Example: a 400 by 200 component on a 500 by 700 imageable area gives 490 by 690 after the
     * reduction. Since 490/690 is below the component's ratio of 2.0, the height becomes 490/2,
     * giving 490 by 245.
     */
    private static Dimension getPrintSize(JComponent component, PageSetup pageSetup) {
        double componentApectRatio = getAspectRatio(component.getSize());
        Dimension dim = pageSetup.getImageablePaperSize();
        // Ten units come off each dimension, and each result is clamped at zero so a tiny page
        // never yields a negative size.
        int reduction = 10;
        dim = new Dimension(Math.max(dim.width - reduction, 0),
                Math.max(dim.height - reduction, 0));
        // A zero-height component has an infinite or NaN ratio. That ratio is computed above but
        // never used, because the full reduced area is returned instead.
        if (component.getHeight() == 0) {
            return dim;
        }
        return reduceToAspectRatio(dim, componentApectRatio);
    }

    /**
     * Only one side ever shrinks. If the area is relatively wider than required, the width is cut
     * to height times the ratio; otherwise the height is cut to width divided by the ratio.
     */
    private static Dimension reduceToAspectRatio(Dimension d, double requiredRatio) {
        double oldRatio = getAspectRatio(d);
        double width = d.getWidth();
        double height = d.getHeight();
        if (oldRatio > requiredRatio) {
            width = d.height * requiredRatio;
        } else {
            height = d.width / requiredRatio;
        }
        return new Dimension((int) width, (int) height);
    }

    private static double getAspectRatio(Dimension d) {
        return d.getWidth() / d.getHeight();

    }

}
