/*
 * Opens a find dialog for one flowsheet panel while tracking at most one dialog across all
 * instances through a static weak reference. Each invocation cancels the tracked dialog if it is
 * still visible, then creates and shows a new one owned by the panel's window.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import valviza.flowsheeting.AbstractFlowsheetAction;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.util.gui.DialogUtilities;

//===============================================================================
public class FlowsheetFindAction extends AbstractFlowsheetAction
//===============================================================================
{

  public FlowsheetFindAction(AbstractFlowsheetPanel flowsheet)
  {
    super("editFind", flowsheet);
    m_FlowsheetUI = flowsheet;
  }

  public void actionPerformed(ActionEvent evt)
  {
    // Returns null once the previous dialog has been collected, or before any dialog was created.
    FlowsheetFindDialog dialog = s_Dialog.get();

    if (dialog != null && dialog.isVisible())
      dialog.cancelDialog();

    Window window = DialogUtilities.getWindowForComponent(m_FlowsheetUI);
    dialog = new FlowsheetFindDialog(window, m_FlowsheetUI);
    // A weak reference, so this static field does not keep a closed dialog in memory.
    s_Dialog = new WeakReference<FlowsheetFindDialog>(dialog);
    dialog.setVisible(true);
  }

  private final AbstractFlowsheetPanel m_FlowsheetUI;
  private static WeakReference<FlowsheetFindDialog> s_Dialog = new WeakReference<FlowsheetFindDialog>(
      null);
}
