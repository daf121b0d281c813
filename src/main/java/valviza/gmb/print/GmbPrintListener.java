/*
 * Shows page progress in the print status field for the oldest print thread that is still running.
 * Threads are queued in printStarted and removed in printDone, so later concurrent jobs change
 * nothing until they become first.
 */
package valviza.gmb.print;

import java.util.LinkedList;

import valviza.commonkit.print.PSEPrintEvent;
import valviza.commonkit.print.PrintListener;
import valviza.commonkit.print.PrintThread;

public class GmbPrintListener implements PrintListener {
  public static class Builder implements PrintListener.Builder {
    @Override
    public GmbPrintListener build() {
      return new GmbPrintListener();
    }
  }
  private LinkedList<PrintThread> m_PrintThreads = new LinkedList<PrintThread>();


  @Override
  public void printStarted(PSEPrintEvent ppe) {
    // Enqueued before isFirst so a lone job finds itself first.
    m_PrintThreads.add(ppe.getSource());
    if (isFirst(ppe)) {
      setText("Printing...");
    }
  }


  @Override
  public void printBeginPage(PSEPrintEvent ppe) {
    if (isFirst(ppe)) {
      // The page index is zero-based, so it is shown plus one.
      setText("Printing..." + (ppe.getPageIndex() + 1));
    }
  }


  @Override
  public void printCancelled(PSEPrintEvent ppe) {
  }


  @Override
  public void printDone(PSEPrintEvent ppe) {
    if (isFirst(ppe)) {
      setText("");
    }
    m_PrintThreads.remove(ppe.getSource());
  }


  private boolean isFirst(PSEPrintEvent ppe) {
    // On an empty list getFirst throws NoSuchElementException rather than returning null.
    if (ppe.getSource() == null || m_PrintThreads.getFirst() == null) {
      throw new IllegalStateException();
    }
    return ppe.getSource() == m_PrintThreads.getFirst();
  }


  private void setText(String t) {
    GmbPrintUtil.getPrintStatusField().setText(t);
  }

}
