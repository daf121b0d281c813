package valviza.schedule.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import valviza.schedule.view.ScheduleGraph;

/**
 * This {@link javax.swing.Action} copies the selected schedule tasks into the clipboard using the builtin TransferHandler.
 */
public class CopySelectedScheduleTasksAction extends AbstractSelectedScheduleTasksAction {
  /** The TransferHandler's copy action, which the copying is delegated to. */
  private final Action m_TransferHandlerCopyAction;

  public CopySelectedScheduleTasksAction(ScheduleGraph scheduleGraph, Action copyAction) {
    super(scheduleGraph);
    putValue(DEFAULT, "editCopy");
    m_TransferHandlerCopyAction = copyAction;
    // The constructor sets the initial enabled state, since no selection event has arrived yet.
    updateState();
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // The TransferHandler action takes its component from the event source, so the source must be
    // the graph.
    evt.setSource(getScheduleGraph());
    m_TransferHandlerCopyAction.actionPerformed(evt);
  }

  @Override
  protected void updateState() {
    setEnabled(getSelectionModel().getSelectedTasks().size() > 0);
  }
}
