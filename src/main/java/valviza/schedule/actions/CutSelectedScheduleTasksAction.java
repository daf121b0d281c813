package valviza.schedule.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import valviza.schedule.view.ScheduleGraph;

/**
 * This {@link javax.swing.Action} cuts the selected schedule tasks into the clipboard using the builtin TransferHandler.
 */
public class CutSelectedScheduleTasksAction extends AbstractSelectedScheduleTasksAction {
  /** The TransferHandler's cut action, which the cutting is delegated to. */
  private final Action m_TransferHandlerCutAction;

  public CutSelectedScheduleTasksAction(ScheduleGraph scheduleGraph, Action cutAction) {
    super(scheduleGraph);
    putValue(DEFAULT, "editCut");
    // The initial state depends only on the selection and the graph, not on the delegate action,
    // so it can run before that field is set.
    updateState();
    m_TransferHandlerCutAction = cutAction;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    evt.setSource(getScheduleGraph());
    m_TransferHandlerCutAction.actionPerformed(evt);
    // The selection is cleared after every cut, whatever the transfer did.
    getSelectionModel().clearSelection();
  }

  @Override
  protected void updateState() {
    // Cutting needs at least one selected task and an editable graph.
    setEnabled(getSelectionModel().getSelectedTasks().size() > 0 && getScheduleGraph().isEditable());
  }
}
