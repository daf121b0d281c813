package valviza.schedule.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import valviza.schedule.GstActionSupport;
import valviza.schedule.view.ScheduleGraph;
import valviza.schedule.view.ScheduleSelectionEvent;
import valviza.schedule.view.ScheduleSelectionListener;
import valviza.schedule.view.ScheduleSelectionModel;

/**
 * This base class listens to the {@link ScheduleSelectionEvent}s and the "editable" property of a schedule graph
 * and adjusts its state accordingly.
 */
public abstract class AbstractSelectedScheduleTasksAction extends AbstractAction implements ScheduleSelectionListener,
    PropertyChangeListener {
  /**
   * Every action built on this base shares the one graph, and its selection model, for its whole
   * lifetime.
   */
  private final ScheduleGraph m_ScheduleGraph;

  /**
   * Registering here does not call updateState, so subclasses call it themselves once their own
   * fields are set.
   */
  protected AbstractSelectedScheduleTasksAction(ScheduleGraph scheduleGraph) {
    m_ScheduleGraph = scheduleGraph;
    m_ScheduleGraph.addPropertyChangeListener("editable", this);
    getSelectionModel().addScheduleSelectionListener(this);
  }

  protected GstActionSupport getActionSupport() {
    return m_ScheduleGraph.getActionSupport();
  }

  protected ScheduleSelectionModel getSelectionModel() {
    return m_ScheduleGraph.getSelectionModel();
  }

  protected ScheduleGraph getScheduleGraph() {
    return m_ScheduleGraph;
  }

  @Override
  public final void selectionChanged(ScheduleSelectionEvent event) {
    updateState();
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Only "editable" affects enablement; other property names that reach this listener are
    // ignored.
    if (evt.getPropertyName().equals("editable"))
      updateState();
  }

  /**
   * Update the state of this action, depending on the new selection model state.
   */
  protected abstract void updateState();
}
