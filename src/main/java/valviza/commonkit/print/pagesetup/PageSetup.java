/*
 * Holds the layout choices for a print job (print service, paper size, orientation, margins,
 * header and footer text, row and column settings and four drawing flags) and turns them into
 * java.awt.print page formats. getPageFormat is the core: it converts the named paper size and the
 * margins to points and builds a Paper whose imageable area is the page minus the margins.
 * getImageablePaperSize and getImageablePageFormat both start from that result.
 */
package valviza.commonkit.print.pagesetup;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import valviza.commonkit.print.PrintUtil;

public class PageSetup {

    public static final MediaSizeName DEFAULT_PAPER_SIZE = MediaSizeName.ISO_A4;

    private PrintService m_PrintService;
    private MediaSizeName m_PaperSize;
    private OrientationRequested m_Orientation;
    private Margins m_Margins;
    private String m_Header;
    private String m_Footer;
    private RowAndColumnSettings m_RowAndColumnSettings;
    private boolean m_PrintCropMarks;
    private boolean m_PrintBorders;
    private boolean m_PrintLineNumbers;
    private boolean m_BeginEntityOnNewPage;

    public PageSetup() {
        // The default print service lookup may return null when the system has no default printer,
        // so callers of getPrintService must allow for that.
        m_PrintService = PrintServiceLookup.lookupDefaultPrintService();
        m_PaperSize = DEFAULT_PAPER_SIZE;
        m_Orientation = OrientationRequested.PORTRAIT;
        m_Margins = new Margins();
        m_Header = "";
        m_Footer = "";
        m_RowAndColumnSettings = new RowAndColumnSettings();
        m_PrintCropMarks = false;
        m_PrintBorders = false;
        m_PrintLineNumbers = false;
        m_BeginEntityOnNewPage = false;
    }

    public PageSetup(PageSetup pageSetup) {
        m_PrintService = pageSetup.m_PrintService;
        m_PaperSize = pageSetup.m_PaperSize; // IMMUTABLE object
        m_Orientation = pageSetup.m_Orientation; // IMMUTABLE object
        // Margins and row/column settings get new objects built from the source's, while the other
        // fields are shared references.
        m_Margins = new Margins(pageSetup.m_Margins);
        m_Header = pageSetup.m_Header; // IMMUTABLE object
        m_Footer = pageSetup.m_Footer; // IMMUTABLE object
        m_RowAndColumnSettings = new RowAndColumnSettings(pageSetup.m_RowAndColumnSettings);
        m_PrintCropMarks = pageSetup.m_PrintCropMarks;
        m_PrintBorders = pageSetup.m_PrintBorders;
        m_PrintLineNumbers = pageSetup.m_PrintLineNumbers;
        m_BeginEntityOnNewPage = pageSetup.m_BeginEntityOnNewPage;
    }

    public void setPrintService(PrintService service) {
        m_PrintService = service;
    }

    public PrintService getPrintService() {
        return m_PrintService;
    }

    public void setPaperSize(MediaSizeName paperSize) {
        m_PaperSize = paperSize;
    }

    public MediaSizeName getPaperSize() {
        return m_PaperSize;
    }

    public void setOrientation(OrientationRequested orientation) {
        m_Orientation = orientation;
    }

    public OrientationRequested getOrientation() {
        return m_Orientation;
    }

    /**
     * The given object is stored as is, so later changes the caller makes to it show up in this
     * setup.
     */
    public void setMargins(Margins margins) {
        m_Margins = margins;
    }

    public Margins getMargins() {
        return m_Margins;
    }

    public void setHeader(String header) {
        m_Header = header;
    }

    public String getHeader() {
        return m_Header;
    }

    public void setFooter(String footer) {
        m_Footer = footer;
    }

    public String getFooter() {
        return m_Footer;
    }

    public void setRowAndColumnSettings(RowAndColumnSettings settings) {
        m_RowAndColumnSettings = settings;
    }

    public RowAndColumnSettings getRowAndColumnSettings() {
        return m_RowAndColumnSettings;
    }

    public void setPrintCropMarks(boolean value) {
        m_PrintCropMarks = value;
    }

    public boolean isPrintCropMarks() {
        return m_PrintCropMarks;
    }

    public void setPrintBorders(boolean value) {
        m_PrintBorders = value;
    }

    public boolean isPrintBorders() {
        return m_PrintBorders;
    }

    public void setPrintLineNumbers(boolean value) {
        m_PrintLineNumbers = value;
    }

    public boolean isPrintLineNumbers() {
        return m_PrintLineNumbers;
    }

    public void setBeginEntityOnNewPage(boolean value) {
        m_BeginEntityOnNewPage = value;
    }

    public boolean isBeginEntityOnNewPage() {
        return m_BeginEntityOnNewPage;
    }

    public PageFormat getPageFormat() {
        final PageFormat pf = new PageFormat();
        final Paper paper = pf.getPaper();
        final MediaSize mediaSize = MediaSize.getMediaSizeForName(m_PaperSize);
        // getX(25400) gives the size in inches, and 72 points per inch turns it into points, e.g.
        // A4's 210 by 297 mm becomes about 595 by 842 points.
        final double width = mediaSize.getX(25400) * 72.0F;
        final double height = mediaSize.getY(25400) * 72.0F;
        paper.setSize(width, height);

        double left = Margins.toPoints(m_Margins.getLeft());
        double right = Margins.toPoints(m_Margins.getRight());
        double top = Margins.toPoints(m_Margins.getTop());
        double bottom = Margins.toPoints(m_Margins.getBottom());

        // Paper coordinates stay portrait while the margins describe the rotated page, so they are
        // turned a quarter: margins top 10, right 20, bottom 30, left 40 become paper left 10, top
        // 20, right 30, bottom 40.
        if (m_Orientation == OrientationRequested.LANDSCAPE) {
            final double oldTop = top;
            top = right;
            right = bottom;
            bottom = left;
            left = oldTop;
        }

        // A: Make sure that width/height are non-negative.
        // B: Clip coordinates and width/height to PrintableArea (of the physical page).
        final double ix = Math.min(left, width);
        final double iy = Math.min(top, height);
        // When the margins overlap, e.g. width 595 with left 300 and right 300, the width clamps
        // to 0 rather than going to -5.
        final double iwidth = Math.max(width - (left + right), 0.0);
        final double iheight = Math.max(height - (top + bottom), 0.0);
        paper.setImageableArea(ix, iy, iwidth, iheight);

        // getPaper hands back a copy, so the edited paper only takes effect once it is set back.
        pf.setPaper(paper);
        // The orientation is set after the paper, and from here on the PageFormat reports its
        // sizes for the rotated page.
        pf.setOrientation(PrintUtil.toPageFormatOrientation(m_Orientation));
        return pf;
    }

    public Dimension getImageablePaperSize() {
        final PageFormat pf = getPageFormat();
        // The casts truncate the point sizes, e.g. 451.9 becomes 451, and in landscape width and
        // height already come swapped by the PageFormat.
        return new Dimension((int) pf.getImageableWidth(), (int) pf.getImageableHeight());
    }

    /**
     * @return Page format whose origin is the upper-left corner of the
     * imageable area.
     */
    public PageFormat getImageablePageFormat() {
        final PageFormat pf = getPageFormat();
        final Paper paper = pf.getPaper();
        final double width = paper.getImageableWidth();
        final double height = paper.getImageableHeight();
        // The imageable area moves to the origin and the paper shrinks to it, so the whole paper
        // is printable with no margins, while the orientation from getPageFormat stays in place.
        paper.setImageableArea(0.0, 0.0, width, height);
        paper.setSize(width, height);
        pf.setPaper(paper);
        return pf;
    }
}
