package valviza.schedule.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;

import valviza.schedule.GstModification;
import valviza.schedule.GstModificationListener;
import valviza.schedule.GstScheduleFactory;
import valviza.schedule.GstTask;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.ScheduleModel;

/**
 * Holds one schedule tree rooted at a GstScheduleTask and notifies GstModificationListeners of
 * structural, expansion and problem changes. A task belongs to this model only if walking up its
 * parents ends at a schedule task whose model is this one.
 */
public class ScheduleModelImpl implements ScheduleModel {

   private GstScheduleTask m_RootTask = null;

   /**  For all of the Event Listeners */
   protected EventListenerList m_ListenerList;
   private final ScheduleEditContext m_Context;

   public ScheduleModelImpl(ScheduleEditContext context) {
      this(context, null);
   }

   public ScheduleModelImpl(ScheduleEditContext context, GstScheduleTask scheduleTask) {
      m_ListenerList = new EventListenerList();
      m_Context = context;
      // With a null root this returns at once, because m_RootTask is already null, so no flags are
      // copied and no event is fired.
      setRootTask(scheduleTask);
   }

   @Override
   public GstTask getRootTask() {
      return m_RootTask;
   }

   /**
    * Replaces the root. Setting the same root again does nothing. A root belongs to at most one
    * model, so it is first taken from any model that holds it. That model fires its own change
    * event before this one does.
    */
   public void setRootTask(GstScheduleTask newRoot) {
      if (m_RootTask == newRoot) {
         return;
      }
      GstScheduleTask oldRoot = m_RootTask;
      m_RootTask = newRoot;
      if (oldRoot != null) {
         oldRoot.setModel(null);
      }
      if (newRoot != null) {
         // detach the new root from any model that currently holds it
         ScheduleModelImpl previousModel = newRoot.getModel();
         if (previousModel != null) {
            previousModel.setRootTask(null);
         }
         newRoot.setModel(this);
      }
      // Expanded state and problems carry over from the old root to the new one, down through
      // matching children. This happens only when both roots are non-null and of the same type;
      // otherwise nothing is copied.
      ScheduleParserUtils.applyFlags(oldRoot, newRoot);
      fireTaskChanged(oldRoot, newRoot);
   }

   @Override
   public void addScheduleListener(GstModificationListener listener) {
      m_ListenerList.add(GstModificationListener.class, listener);
   }

   @Override
   public void removeScheduleListener(GstModificationListener listener) {
      m_ListenerList.remove(GstModificationListener.class, listener);
   }

   /**
    * Inserts the given Child Task at the given index into the given parent Task.  The Child
    * Task cannot already be a member of the parent.  The Child Task will be simultaneously
    * removed from the old Parent Task and added to the new Parent Task.  The appropriate
    * Events will be fired after the Tasks have changed.
    * @param parentTask Task that is to have the Child Task added.
    * @param child Task that is to be added.
    * @param index Index to insert new child Task to.
    */
   public void insertTask(GstAbstractSequenceTask parentTask, GstAbstractTask child, int index) {
      // Validation runs before the child is placed, so a rejected call leaves both trees
      // untouched.
      setupAddTask(parentTask, child);
      parentTask.insertTaskImpl(child, index);
      // Detaches the child from any previous parent, links it to this one, and fires the add event
      // with the child's resulting index.
      completeAddTask(parentTask, child);
   }

   /**
    * Appends the given Child Task to the end of the given Parent Task.  The Child
    * Task cannot already be a member of the Parent. The Child Task will be
    * simultaneously removed from the old Parent Task and added to the new Parent Task.
    * The appropriate Events will be fired after the Tasks have changed.
    * @param parentTask Task that is to have the Child Task added.
    * @param child Task that is to be appended.
    */
   public void addTask(GstAbstractSequenceTask parentTask, GstAbstractTask child) {
      // Appending means inserting at the current child count, e.g. index 3 for a parent with three
      // children.
      insertTask(parentTask, child, parentTask.getTaskCount());
   }

   /**
    * Removes the specified Child Task from the Tree.  The Child Task must be
    * non-null and a member of this Schedule, or an IllegalArgumentException is thrown.
    * @param removeTask Task that is to be removed.
    */
   public void removeTask(GstAbstractTask removeTask) {
      if (removeTask == null) {
         throw new IllegalArgumentException("Task to remove is null.");
      }

      if (!containsTask(removeTask)) {
         throw new IllegalArgumentException("Task is not a member of this Schedule");
      }
      GstAbstractCompositeTask parent = removeTask.getCompositeParent();
      int index = parent.indexOf(removeTask);
      parent.removeTaskImpl(removeTask);
      // Clearing the parent link means getModelForTask no longer finds this model for the removed
      // task.
      removeTask.setParent(null);

      fireTaskRemoved(parent, index, removeTask);
   }

   /**
    * Places child at index, after detaching it from any current parent. The event reports the
    * index given, not one looked up afterwards.
    */
   public void setTaskAt(GstAbstractCompositeTask parentTask, GstAbstractTask child, int index) {
      setupAddTask(parentTask, child);
      disconnectFromOldParent(child);
      parentTask.setTaskImpl(child, index);
      child.setParent(parentTask);
      fireTaskAdded(parentTask, index, child);
   }

   /**
    * Rejects null arguments, a parent outside this schedule, a child that is the parent itself or
    * above it, and a parent that cannot hold children. Every check throws IllegalArgumentException
    * before anything changes.
    */
   private void setupAddTask(GstTask parent, GstAbstractTask child) throws IllegalArgumentException {
      if (parent == null || child == null) {
         throw new IllegalArgumentException("Parent or new Task is null.");
      }
      if (!containsTask(parent)) {
         throw new IllegalArgumentException("parent is not a member of this Schedule");
      }
      // a task cannot be added beneath itself or one of its own descendants
      if (isTaskAncestor(parent, child)) {
         throw new IllegalArgumentException("new Task is an ancestor of the Parent.");
      }
      if (!(parent instanceof GstAbstractCompositeTask)) {
         throw new IllegalArgumentException("Parent must be a composite task");
      }
   }

   private void completeAddTask(GstTask parent, GstAbstractTask child) {
      GstAbstractCompositeTask compositeParent = (GstAbstractCompositeTask) parent;
      disconnectFromOldParent(child);
      child.setParent(compositeParent);
      int index = parent.indexOf(child);
      fireTaskAdded(parent, index, child);
   }

   /**
    * True when decendent is ancestor itself or lies on the parent chain above it. It only walks
    * upward, so the cost is the depth of ancestor.
    */
   private boolean isTaskAncestor(GstTask ancestor, GstTask decendent) {
      if (ancestor == null || decendent == null) {
         return false;
      }
      GstTask ancestorTask = ancestor;
      do {
         if (ancestorTask == decendent) {
            return true;
         }
      } while ((ancestorTask = ancestorTask.getParent()) != null);

      return false;
   }

   private static final GstScheduleFactory DEFAULT_SCHEDULE_FACTORY = new GstDefaultScheduleFactory();

   @Override
   public GstScheduleFactory getScheduleFactory() {
      return DEFAULT_SCHEDULE_FACTORY;
   }

   private void disconnectFromOldParent(GstAbstractTask newChild) {
      if (newChild.getParent() != null) {
         // The old parent may be in another model. Removal goes through that model so its
         // listeners see it. If the old chain ends outside any schedule, nothing is removed here.
         ScheduleModelImpl sched = getModelForTask(newChild);
         if (sched != null) {
            sched.removeTask(newChild);
         }
      }
   }

   /**
    * Returns the ScheduleModel which <code>task</code> is a (decendent) member of.
    * Returns null if <code>task</code> is not a member of any ScheduleTree Model.
    * @param task Task to test and get the Model for.
    */
   static ScheduleModelImpl getModelForTask(GstTask task) {
      // Look for a Schedule task by traversing from leaf to root
      GstTask rVal = task;
      // A null task throws NullPointerException here. A task with no parent is its own top and
      // maps to a model only if it is itself a schedule task.
      while (rVal.getParent() != null) {
         rVal = rVal.getParent();
      }
      if (rVal instanceof GstScheduleTask) {
         return ((GstScheduleTask) rVal).getModel();
      }
      return null;
   }

   @Override
   public boolean containsTask(GstTask task) {
      // Also true for the root itself, since its chain ends at once.
      return this == getModelForTask(task);
   }

   private void fireExpansionChanged(GstTask task) {
      for (GstModificationListener listener : m_ListenerList.getListeners(GstModificationListener.class)) {
         listener.expansionChanged(Collections.singletonList(task));
      }
   }

   private void fireProblemsChanged(List<GstTask> tasks) {
      // No event is sent when no task's problems changed.
      if (tasks.isEmpty()) {
         return;
      }

      for (GstModificationListener listener : m_ListenerList.getListeners(GstModificationListener.class)) {
         listener.warningsChanged(tasks);
      }
   }

   private void fireTaskRemoved(GstTask parent, int oldIndex, GstTask removed) {
      fireModificationEvent(GstModification.newRemoveEvent(parent));
   }

   private void fireTaskAdded(GstTask parent, int newIndex, GstTask added) {
      fireModificationEvent(GstModification.newAddEvent(parent));
   }

   private void fireTaskChanged(GstTask oldTask, GstTask newTask) {
      fireModificationEvent(GstModification.newChangeEvent(oldTask, newTask));
   }

   private void fireModificationEvent(GstModification event) {
      for (GstModificationListener listener : m_ListenerList.getListeners(GstModificationListener.class)) {
         listener.scheduleChanged(event);
      }
   }

   /**
    * Sets the Expanded State for the given Child Task in the Sub-Tree.  The given
    * Task must be a member of the Sub-Tree, or an IllegalArgumentException will
    * be thrown.  The Task's Expanded State will be set to <code>state</code>.
    * The appropriate events will be fired after the Expanded State property has
    * been set.
    * @param state New state task is to be set to.
    * @param task Task to set expansion of.
    */
   public void setTaskExpandedState(GstTask.ExpandedState state, GstTask task) {
      if (!containsTask(task)) {
         throw new IllegalArgumentException("task is not a member of this Schedule.");
      }
      ((GstAbstractTask) task).setExpandedState(state);
      fireExpansionChanged(task);
   }

   @Override
   public GstTask getTaskForPath(TaskPath path) {
      GstTask currentTask = null;
      // Resolves one segment at a time from the top. The first segment must be the schedule
      // segment, since only it is valid with no current task. An empty path yields null, as does
      // any segment that does not fit the task reached so far.
      for (TaskPathSegment pathSegment : path.getSegments()) {
         GstTask childTask = getTaskByPath(currentTask, pathSegment);
         if (childTask == null) {
            return null;
         }
         currentTask = childTask;
      }
      return currentTask;
   }

   @Override
   public List<GstTask> getTasksForPaths(List<TaskPath> taskPaths) {
      // Paths that no longer resolve are dropped, so the result may be shorter than the input and
      // positions need not line up.
      List<GstTask> tasks = new ArrayList<>();
      for (TaskPath path : taskPaths) {
         GstTask task = getTaskForPath(path);
         if (task != null) {
            tasks.add(task);
         }
      }
      return tasks;
   }

   private GstTask getTaskByPath(GstTask currentTask, TaskPathSegment pathSegment) {
      if (!isValidPathSegment(currentTask, pathSegment)) {
         return null;
      } else if (pathSegment.equals(TaskPathSegment.FIRST_TASK_SEGMENT) && currentTask == null) {
         return m_RootTask.getFixedSizeTasks().get(0);
      } else if (pathSegment.equals(TaskPathSegment.SCHEDULE_TASK_SEGMENT) && currentTask == null) {
         return m_RootTask;
      } else {
         final GstAbstractCompositeTask parentTask = (GstAbstractCompositeTask) currentTask;
         if (pathSegment.getIndex() >= parentTask.getFixedSizeTasks().size()) {
            return null;
         }
         // The segment index is used directly as a position in the fixed-size child list.
         return parentTask.getFixedSizeTasks().get(pathSegment.getIndex());
      }
   }

   /**
    * A segment may follow the current task as follows: FIRST only after the schedule, SCHEDULE
    * only at the start, WHILE after a while task, and TRUE or FALSE after an if task. Any other
    * segment, including the orphan segment, may follow only a sequence task, so an orphan path
    * never resolves.
    */
   private boolean isValidPathSegment(GstTask currentTask, TaskPathSegment pathSegment) {
      if (pathSegment.equals(TaskPathSegment.FIRST_TASK_SEGMENT)) {
         return currentTask instanceof GstScheduleTask;
      } else if (pathSegment.equals(TaskPathSegment.SCHEDULE_TASK_SEGMENT)) {
         return currentTask == null;
      } else if (pathSegment.equals(TaskPathSegment.WHILE_TASK_SEGMENT)) {
         return currentTask instanceof GstWhileTask;
      } else if (pathSegment.equals(TaskPathSegment.TRUE_TASK_SEGMENT)) {
         return currentTask instanceof GstIfTask;
      } else if (pathSegment.equals(TaskPathSegment.FALSE_TASK_SEGMENT)) {
         return currentTask instanceof GstIfTask;
      } else {
         return currentTask instanceof GstAbstractSequenceTask;
      }
   }

   @Override
   public void updateProblems(ScheduleEditContext context) {
      List<GstTask> changed = new ArrayList<>();
      if (getRootTask() != null) {
         gatherProblemChanges(context, getRootTask(), changed);
      }
      // One event covers the whole tree, and nothing is sent if no task changed.
      fireProblemsChanged(changed);
   }

   @Override
   public void updateProblems(ScheduleEditContext context, List<TaskPath> taskPaths) {
      List<GstTask> changed = new ArrayList<>();
      // Each resolved task is checked together with its whole subtree.
      for (GstTask task : getTasksForPaths(taskPaths)) {
         gatherProblemChanges(context, task, changed);
      }
      fireProblemsChanged(changed);
   }

   private void gatherProblemChanges(ScheduleEditContext context, GstTask task, List<GstTask> changed) {
      // Only tasks whose updateProblems reports a change are collected. Children are visited
      // either way.
      if (((GstAbstractTask) task).updateProblems(context)) {
         changed.add(task);
      }
      // update all children
      for (GstTask child : task.getTasks()) {
         gatherProblemChanges(context, child, changed);
      }
   }

   public ScheduleEditContext getContext() {
      return m_Context;
   }

}
