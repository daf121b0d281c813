/*
 * Prints a set of projects by collecting every grain of each project, in preorder and project by
 * project, into one array and delegating to a GrainArrayPrinter. The grain walk runs through
 * PSESwingUtilities.invokeAndWait. The delegate is kept in a field so that an interruption can be
 * forwarded to it while creation is under way.
 */
package valviza.gmb.print.printer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.util.gui.PSESwingUtilities;

class ProjectArrayPrinter extends ObjectPrinter<Project[]> {

  /**
   * Shared between the creating thread and onInterruptCreation; it is null before creation starts
   * and is set back to null by onFinally.
   */
  private GrainArrayPrinter m_GrainArrayPrinter = null;

  ProjectArrayPrinter(Project[] object) {
    super(object);
  }

  @Override
  protected boolean mustBeCalledFromTheEventDispatchThread() {
    return false;
  }

  @Override
  protected synchronized void onInterruptCreation() {
    if (m_GrainArrayPrinter != null)
      m_GrainArrayPrinter.interruptCreation();
  }

  @Override
  protected synchronized void onFinally() {
    m_GrainArrayPrinter = null;
  }

  @Override
  public PrintDocument doCreateDocument(PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException {
    // A one-element array acts as a final holder, so the Runnable can hand its result back.
    final Grain[][] grainsHolder = new Grain[1][];
    PSESwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        grainsHolder[0] = getGrainsToPrint(getObject());
      }
    });
    
    m_GrainArrayPrinter = new GrainArrayPrinter(grainsHolder[0]);
    return m_GrainArrayPrinter.createDocument(printSettings);
  }

  private static Grain[] getGrainsToPrint(Project[] projects) {
    List<Grain> result = new ArrayList<Grain>();
    for (Project project : projects)
      result.addAll(getGrainsToPrint(project));
    return result.toArray(new Grain[0]);
  }

  private static List<Grain> getGrainsToPrint(Project project) {
    List<Grain> result = new ArrayList<Grain>();
    Enumeration<Grain> en = project.preorderEnumeration();
    while (en.hasMoreElements()) {
      Grain grain = en.nextElement();
      if (isToPrint(grain))
        result.add(grain);
    }

    return result;
  }

  private static boolean isToPrint(Grain grain) {
    // Only the exact string "false" excludes a grain; null or any other selection value gets it
    // printed.
    return !"false".equals(grain.getPrintSelection());
  }

}
