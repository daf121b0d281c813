package valviza.schedule.actions;

import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstActionSupport;
import valviza.schedule.GstScheduleFactory;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.ScheduleModel;
import valviza.schedule.editors.GstDialog;
import valviza.schedule.editors.GstDialogFactory;
import valviza.schedule.model.GstAbstractTask;
import valviza.schedule.model.ScheduleParserUtils;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleInsertionPoint;
import valviza.util.Debug;
import valviza.util.gui.PSEOptionPane;

public class GstActionImpl implements GstActionSupport {
  private final ScheduleEditContext m_Context;
  private final ScheduleEntity m_Entity;
  private final ScheduleModel m_ScheduleModel;

  public GstActionImpl(ScheduleEditContext context, ScheduleEntity entity, ScheduleModel model) {
    m_Context = context;
    m_Entity = entity;
    m_ScheduleModel = model;
  }

  @Override
  public ScheduleEditContext getEditContext() {
    return m_Context;
  }

  @Override
  public ScheduleModel getScheduleModel() {
    return m_ScheduleModel;
  }

  @Override
  public ScheduleEntity getEntity() {
    return m_Entity;
  }

  @Override
  public GstTask showAddDialog(Window parentWindow, GstTaskType type) {
    GstScheduleFactory sf = m_ScheduleModel.getScheduleFactory();
    return showEditDialog(parentWindow, sf.createTask(type));
  }

  @Override
  public GstTask showEditDialog(Window parentWindow, GstTask task) {
    // Only GstAbstractTask instances can be edited in a dialog; any other task gives null.
    if (!(task instanceof GstAbstractTask))
      return null;
    // A type with no dialog is returned unchanged, as the template itself.
    if (GstDialogFactory.hasDialog(task.getTaskType())) {
      GstDialog dlg = GstDialogFactory.createDialog(m_Context, parentWindow, (GstAbstractTask) task);
      if (dlg == null) {
        Toolkit.getDefaultToolkit().beep();
        return null;
      }
      dlg.setVisible(true);
      if (!dlg.isOkPressed()) {
        dlg.destroy();
        return null;
      }
      String text = dlg.getText();
      // IF and WHILE blocks are multiline:
      if (task.getTaskType() == GstTaskType.IF)
        text = "IF " + text + " THEN\nEND";
      else if (task.getTaskType() == GstTaskType.WHILE)
        text = "WHILE " + text + " DO\nEND";
      // The returned task is parsed from the text, so it is a new object and not the one passed
      // in.
      task = ScheduleParserUtils.createTaskTemplate(text, task.getTaskType());
      // The dialog is destroyed only after its text has been read.
      dlg.destroy();
    }
    return task;
  }

  /**
   * Shows the edit dialog for a predefined task given by its grain path, once the grain path has been made
   * reachable from the entity's project.
   * Returns {@code null} if the grain path could not be cross-referenced or the dialog was cancelled.
   */
  @Override
  public GstTask showPredefinedTaskEditDialog(Window window, String grainPath) {
    if (ensureGrainPathXReferenced(window, (GpromsProject)getEntity().getProject(), grainPath)) {
      GstScheduleFactory factory = m_ScheduleModel.getScheduleFactory();
      GstTask templateTask = factory.createPreDefinedTask(getGrainNameFromGrainPath(grainPath));
      return showEditDialog(window, templateTask);
    }
    return null;
  }

  /**
   * If the specified task grain is from a different project than the entity's project then add that project's name to
   * the search list; this will enable the search to find that grain.
   *
   * @param window the parent window for messages
   * @param gpromsProject the project the task is added to
   * @param grainPath the fully-qualified grain path of the task
   * @return {@code true} if the grain can be used from the project
   */
  private boolean ensureGrainPathXReferenced(Window window, GpromsProject gpromsProject, String grainPath) {
    // For "ProjA:Lib:Mix" the grain name is "Mix" and the project name "ProjA"; a path without ':'
    // has an empty project name and is rejected below.
    String grainName = getGrainNameFromGrainPath(grainPath);
    String projectName = getProjectNameFromGrainPath(grainPath);
    String resolvedGrainPath = getResolvedTaskGrainPath(grainName);
    String resolvedProjectName = getProjectNameFromGrainPath(resolvedGrainPath);

    //new task must have a grainPath; if not bail
    if (grainName.isEmpty() || projectName.isEmpty())
      return false;

    //case 1: lib is turned off and grain is external: bail with an error
    // (e.g. a preDefined task from a different project is being used with libs turned off)
    if (!resolvedProjectName.equals(gpromsProject.getName()) && !gpromsProject.isSearchLib()) {
      PSEOptionPane.showErrorDialog(window, "Cross-referencing Error",
        "Cannot add task from another project while Cross-references are disabled.", "");
      return false;
    }
    //case 2: resolvedGrainPath is unknown (e.g. task is from a closed project); add the reference to this project
    if (resolvedGrainPath.equals("")) {
      //add project to this project's search list - grain will then 'be found', and no further action is necessary.
      gpromsProject.addProjectToSearchList(projectName);
      return true;
    }

    //case 3:
    if (resolvedGrainPath.equals(grainPath)) {
      //grainPath is perfect - the task to be added is referenced by its full grainPath
      return true;
    }
    //resolvedGrainPath was found, but it is not equal to grainPath
    if (resolvedProjectName.equals(gpromsProject.getName())) {
      //case 4:
      //grain that corresponds to that grainName exists within this project
      //display warning stating that the grain in this project will be used, *not* the newly added one
      PSEOptionPane.showMessageDialog(window,"A Task with the same name exists in project "+gpromsProject.getName()+
        " and will take precedence over the task dropped.","Cross-referencing Warning");
      return true;
    }
    //resolvedProjectName was found, but it is not equal to projectName
    else if (!resolvedProjectName.equals(projectName)) {
      //case 5:
      //grain that corresponds to that grainName exists in yet another project.
      //add the new project to the search list, too, and warn about two tasks with the same name.
      gpromsProject.addProjectToSearchList(projectName);
      PSEOptionPane.showMessageDialog(window, "A Task with the same name exists in project " + resolvedProjectName +
        " and will take precedence over the task dropped.", "Cross-referencing Warning");
      return true;
    }

    return false;
  }

  /**
   * Splits at the last ':', so a path without ':' is taken whole as the grain name.
   */
  private String getGrainNameFromGrainPath(String grainPath) {
    if (!grainPath.equals("")) {
      return grainPath.substring(grainPath.lastIndexOf(':')+1);
    }
    return "";
  }

  /**
   * Splits at the first ':', so any middle segments belong to neither name.
   */
  private String getProjectNameFromGrainPath(String grainPath) {
    if (!grainPath.equals("")) {
      int separator = grainPath.indexOf(':');
      // a name without project part has no project name
      if (separator < 0)
        return "";
      return grainPath.substring(0, separator);
    }
    return "";
  }

  private String getResolvedTaskGrainPath(String grain) {
    GpromsProject thisProject = (GpromsProject)getEntity().getProject();
    Grain g = GrainReference.resolve(thisProject, grain, TaskEntity.class);
    return GrainUtilities.getGrainPath(g);
  }

  @Override
  public boolean editTask(Window parentWindow, TaskPath taskPath) {
    GstTask taskToEdit = m_ScheduleModel.getTaskForPath(taskPath);
    if (!(taskToEdit instanceof GstAbstractTask)) {
      Debug.unexpected();
      return false;
    }
    GstAbstractTask absTask = (GstAbstractTask) taskToEdit;
    // A null dialog makes the toolkit beep and returns false.
    GstDialog dlg = GstDialogFactory.createDialog(m_Context, parentWindow, absTask);
    if (dlg == null) {
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    try {
      // finally destroys the dialog on every path, including a cancel and a
      // BadModificationException.
      dlg.setVisible(true);
      if (!dlg.isOkPressed())
        return false;
      // The edit is built from the dialog text, and success is judged by whether it can be undone;
      // a BadModificationException counts as failure.
      UndoableTaskEdit edit = new UndoableTaskEdit(m_ScheduleModel, m_Entity,
          m_Context, taskPath,
          dlg.getText());
      if (edit.canUndo()) {
        return true;
      }
    } catch (BadModificationException e) {
      Debug.caught(e);
    } finally {
      dlg.destroy();
    }
    return false;
  }

  @Override
  public boolean deleteTasksByPath(List<TaskPath> delTasks) {
    UndoableTaskDeletion edit;
    try {
      // A BadModificationException while building the deletion returns false; otherwise success is
      // judged by whether the edit can be undone.
      edit = new UndoableTaskDeletion(m_ScheduleModel, m_Entity, delTasks);
    } catch (BadModificationException e) {
      Debug.caught(e);
      return false;
    }

    if (edit.canUndo()) {
      return true;
    }
    return false;
  }

  @Override
  public void setExpandedState(GstTask.ExpandedState state, GstTask task) {
    ScheduleManipulator.setExpandedState(m_ScheduleModel, m_Entity.getDocument(), state, task);
  }

  @Override
  public boolean moveTasks(List<GstTask> tasks, ScheduleInsertionPoint insertionPoint) {
    UndoableTaskMove edit;
    try {
      edit = new UndoableTaskMove(m_ScheduleModel, m_Entity, m_Context, tasks,
          insertionPoint);
    } catch (BadModificationException e) {
      Debug.caught(e);
      return false;
    }

    if (edit.canUndo()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean insertTask(GstTask task, ScheduleInsertionPoint insertionPoint) {
    // A single task goes through the list version, so both entry points insert the same way.
    return insertTasks(Collections.singletonList(task), insertionPoint);
  }

  @Override
  public boolean insertTasks(List<GstTask> tasks, ScheduleInsertionPoint insertionPoint) {
    UndoableTaskInsertion edit;
    try {
      edit = new UndoableTaskInsertion(m_ScheduleModel, m_Entity, m_Context,
          tasks, insertionPoint);
    } catch (BadModificationException e) {
      Debug.caught(e);
      return false;
    }

    if (edit.canUndo()) {
      return true;
    }
    return false;
  }
}
