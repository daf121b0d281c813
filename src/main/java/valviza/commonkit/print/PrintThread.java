/*
 * Prints one document on its own named thread and reports progress to a list of print listeners.
 * run fires started, forwards each page-begin event from the document's printer, then prints. In a
 * finally block it disposes the document and fires done, so done follows both success and failure.
 * cancel only sends the cancelled event.
 */
package valviza.commonkit.print;

import com.klg.jclass.page.JCPrintEvent;
import com.klg.jclass.page.JCPrintListener;

import java.util.ArrayList;
import java.util.List;

import valviza.util.Disposable;
import valviza.util.ErrorService;

/** Thread wrapper for printing.
 *
 */
public class PrintThread extends Thread
 {
  /** Print Document */
  private PrintDocument m_PrintDocument;

  /** Print Listeners */
  private List<PrintListener> m_PrintListeners = new ArrayList<PrintListener>();

  /** @param doc the document to print
   ** @param printListeners listeners notified of print progress, may be null
   **/
  public PrintThread(PrintDocument doc, List<PrintListener> printListeners)
   {
    super("printing");
    m_PrintDocument = doc;
    // With null, the empty default list stays, so every fire method loops over nothing.
    if (printListeners != null)
     m_PrintListeners = printListeners;
   }

  /** @see java.lang.Thread#run()
   **/
  @Override
  public void run()
   {
    try
     {
      // Fired before the printer hook is added, so listeners see started before any page event.
      firePrintStarted();
      // Only beginPage is forwarded; the other three callbacks do nothing.
      m_PrintDocument.getPrinter().addPrintListener(new JCPrintListener() {
        @Override
        public void beginPage(JCPrintEvent printEvent)
         {
          firePrintBeginPage(printEvent.getPageNumber());
         }

        @Override
        public void closeDocument(JCPrintEvent printEvent)
         {
         }

        @Override
        public void endPage(JCPrintEvent printEvent)
         {
         }

        @Override
        public void openDocument(JCPrintEvent printEvent)
         {
         }
      });
      // Blocks this thread until the document finishes printing.
      m_PrintDocument.print();
     }
    catch (Throwable t)
     {
      // Any Throwable, Errors included, is reported instead of escaping run.
      ErrorService.error(t);
     }
    finally
     {
      // Disposal comes before done, so done listeners get an already disposed document.
      Disposable.Utilities.dispose(m_PrintDocument);
      firePrintDone();
     }
   }

  /** Notifies the listeners that the print job was cancelled.
   **/
  public void cancel()
   {
    // Only notifies listeners; nothing here stops run or the document's printing.
    firePrintCancelled();
   }

  private void firePrintStarted()
   {
    PSEPrintEvent ppe = new PSEPrintEvent(this, PSEPrintEvent.PSEPrintEventType.PRINT_STARTED);
    for (PrintListener printListener : m_PrintListeners)
     printListener.printStarted(ppe);
   }

  private void firePrintBeginPage(int pageIndex)
   {
    // The page number from the printer event is passed through unchanged as the page index.
    PSEPrintEvent ppe = new PSEPrintEvent(this, PSEPrintEvent.PSEPrintEventType.PRINT_BEGIN_PAGE, pageIndex);
    for (PrintListener printListener : m_PrintListeners)
     printListener.printBeginPage(ppe);
   }

  private void firePrintCancelled()
   {
    PSEPrintEvent ppe = new PSEPrintEvent(this, PSEPrintEvent.PSEPrintEventType.PRINT_CANCELLED);
    for (PrintListener printListener : m_PrintListeners)
     printListener.printCancelled(ppe);
   }

  private void firePrintDone()
   {
    PSEPrintEvent ppe = new PSEPrintEvent(this, PSEPrintEvent.PSEPrintEventType.PRINT_DONE);
    for (PrintListener printListener : m_PrintListeners)
     printListener.printDone(ppe);
   }
 }
