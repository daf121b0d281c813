package valviza.commonkit.print;

import com.klg.jclass.page.awt.JCAWTPrinter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import valviza.commonkit.print.preview.ClippedGraphics2D;

/** JC AWT Printer with internal knowledge of report "page count", and other mods
 *
 **/
public class PseJCAWTPrinter extends JCAWTPrinter
 {
  /** page count for numberOfPages **/
  private static int s_PageCount;

  /** Sets the page count reported by the Pageable used for printing.
   **/
  public static void setPageCount(int pageCount)
   {
    // Static, so the value is shared by every instance and must be set before the job asks for its
    // page count.
    s_PageCount = pageCount;
   }

  public PseJCAWTPrinter(PrinterJob printerJob, PageFormat pageFormat) throws PrinterJobCancelledException, PrinterException
   {
    super(printerJob, pageFormat);
   }

  @Override
  public Graphics getGraphics()
   {
    Graphics g = super.getGraphics();
    if (g == null)
     return null;
    // Every context is wrapped in ClippedGraphics2D; the cast requires the underlying context to
    // be a Graphics2D.
    return new ClippedGraphics2D((Graphics2D) g);
   }

  @Override
  protected void initPrinterJob()
   {
    super.initPrinterJob();

    // Replaces the thread created by the superclass; one object serves as both Printable and
    // Pageable.
    PsePrinterThread newPrinterThread = new PsePrinterThread(printerJob);
    printerJob.setPrintable(newPrinterThread, pageFormat);
    // Set after the Printable, so the job takes page count and format from this Pageable.
    printerJob.setPageable(newPrinterThread);
    // The field is reassigned so it refers to the same object the job now prints with.
    printerThread = newPrinterThread;
   }

  /** non-static subclass of JCAWTPrinter.PrinterThread **/
  @SuppressWarnings("rawtypes")
  private class PsePrinterThread extends JCAWTPrinter.PrinterThread implements Pageable
   {
    public PsePrinterThread(PrinterJob job)
     {
      super(PseJCAWTPrinter.this, job);
     }

    /** @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int) **/
    @Override
    public synchronized int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
     {
      this.firstPass = false;
      return super.print(g, pf, pageIndex);
     }

    /** Pageable interface **/
    @Override
    public int getNumberOfPages()
     {
      // The job prints exactly this many pages, taken from the static value.
      return s_PageCount;
     }

    /** Pageable interface **/
    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
     {
      // Every page uses the same format; pageIndex is ignored, so this never throws.
      return PseJCAWTPrinter.this.pageFormat;
     }

    /** Part of the Pageable interface for painting pages
     * @param pageIndex the index of the page to print
     * @return a Printable object corresponding to the specified page.
     * @exception IndexOutOfBoundsException thrown if the Pageable object does
     *                                      not contain the requested page
     */
    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
     {
      // One Printable serves all pages; print() receives the page index.
      return this;
     }
   }
 }
