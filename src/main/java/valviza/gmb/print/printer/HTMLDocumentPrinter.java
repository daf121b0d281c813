/*
 * Prints an HTML document by loading it into a fresh editor pane sized to the printable width. The
 * pane is laid out inside a throwaway ownerless window, then handed to JComponentPrinter. That
 * printer slices the pane's full height into page-high strips.
 */
package valviza.gmb.print.printer;

import com.valviza.swing.html.HTMLPaneBuilder;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.pagesetup.PageSetup;

/**
 * Prints an HTMLDocument.
 */
class HTMLDocumentPrinter extends ObjectPrinter<HTMLDocument> {

    HTMLDocumentPrinter(HTMLDocument object) {
        super(object);
    }

    @Override
    public PrintDocument doCreateDocument(PrintSettings printSettings)
            throws CreateDocumentFailedException, InterruptedException {
        // Links are turned off because the pane is only rendered for paper and never shown for
        // interaction.
        JEditorPane htmlPane
                = HTMLPaneBuilder.createHtmlPane()
                .openHyperlinksInDefaultBrowser(false).build();
        htmlPane.setDocument(getObject());
        PageSetup pageSetup = printSettings.getPageSetup();
        int iWidth = (int) pageSetup.getPageFormat().getImageableWidth();
        // The pane is first given the page width and an unbounded height. Its preferred height
        // then reflects text wrapped at that width, and the second setSize shrinks it to exactly
        // that height. Example: a 468-point width that wraps to 2000 points of text gives a 468 by
        // 2000 pane.
        htmlPane.setSize(iWidth, Integer.MAX_VALUE);
        htmlPane.setSize(iWidth, htmlPane.getPreferredSize().height);
        // Packing the window realises layout for the pane. JComponentPage.dispose later finds this
        // window as an ancestor of the pane and disposes it.
        JComponentPage.TemporaryWindow window = new JComponentPage.TemporaryWindow();
        window.add(htmlPane);
        window.setPreferredSize(htmlPane.getSize());
        window.pack();
        return new JComponentPrinter(htmlPane).createDocument(printSettings);
    }
}
