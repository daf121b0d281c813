package valviza.schedule.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;

/**
 * A Path of segments to navigate a GstTask tree.
 */
public class TaskPath {

   /**
    * Segments run from the top down. Paths built from a task start with the schedule or orphan
    * segment.
    */
   private final List<TaskPathSegment> m_Path;

   /**
    * Public constructor should return schedule with only path segment
    */
   public TaskPath() {
      this(Collections.singletonList(TaskPathSegment.SCHEDULE_TASK_SEGMENT));
   }

   /**
    * Begins a new TaskPath for the specified GstTask.
    *
    * @param task GstTask to construct a task path from
    */
   public TaskPath(GstTask task) {
      if (task == null) {
         throw new NullPointerException();
      }
      final GstAbstractCompositeTask parentTask = (GstAbstractCompositeTask) task.getParent();
      // A task with no parent is either the schedule itself or detached. Either way the path is
      // one segment long.
      if (parentTask == null) {
         m_Path = new ArrayList<>();
         if (task.getTaskType() == GstTaskType.SCHEDULE) {
            m_Path.add(TaskPathSegment.SCHEDULE_TASK_SEGMENT);
         } else {
            m_Path.add(TaskPathSegment.ORPHAN_TASK_SEGMENT);
         }
      } else {
         m_Path = constructPath(parentTask, task);
      }
   }

   /**
    * Constructs a new TaskPath with the specified path segments.
    *
    * @param segments List of path segments for the TaskPath
    */
   TaskPath(final List<TaskPathSegment> segments) {
      m_Path = new ArrayList<>(segments);
   }

   /**
    * Walks from the parent upward, putting each parent's segment for its child in front, then
    * prefixes the top segment. Example: a task under a sequence under the schedule gives SCHEDULE,
    * then the schedule's segment for the sequence, then the sequence's segment for the task.
    */
   private static List<TaskPathSegment> constructPath(final GstAbstractCompositeTask parent, final GstTask child) {
      assert (parent != null);
      assert (child != null);
      final LinkedList<TaskPathSegment> result = new LinkedList<>();
      GstTask currentChild = child;
      for (GstAbstractCompositeTask currentParent = parent; currentParent != null; currentParent = (GstAbstractCompositeTask) currentParent.getParent()) {
         result.addFirst(currentParent.getTaskPathForChild(currentChild));
         currentChild = currentParent;
      }
      if (currentChild instanceof GstScheduleTask) {
         result.addFirst(TaskPathSegment.SCHEDULE_TASK_SEGMENT);
      } else {
         result.addFirst(TaskPathSegment.ORPHAN_TASK_SEGMENT);
      }
      return Collections.unmodifiableList(result);
   }

   public List<TaskPathSegment> getSegments() {
      return Collections.unmodifiableList(m_Path);
   }

   /**
    * Returns the parent's task path.
    *
    * @return Parent path
    */
   public TaskPath getParentTaskPath() {
      // Drops the last segment. A one-segment path gives an empty path, and an empty path throws.
      return new TaskPath(m_Path.subList(0, m_Path.size() - 1));
   }

   /**
    * Returns the last item in the TaskPath, if the tree is empty the path
    * is just the Schedule task itself.
    *
    * @return The tail segment
    */
   public TaskPathSegment getTailSegment() {
      // Throws on an empty path.
      return m_Path.get(m_Path.size() - 1);
   }

   @Override
   public boolean equals(final Object object) {
      if (this == object) {
         return true;
      }
      if (object == null) {
         return false;
      }
      if (!(object instanceof TaskPath)) {
         return false;
      }
      final TaskPath taskPath = (TaskPath) object;
      return m_Path.equals(taskPath.m_Path);
   }

   @Override
   public int hashCode() {
      return m_Path.hashCode();
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      for (TaskPathSegment pathSegment : m_Path) {
         // Every segment is followed by a dot, so the text ends in a dot as well.
         sb.append(pathSegment.toString()).append(".");
      }
      return sb.toString();
   }

   /**
    * Returns a new TaskPath that is same as <code>this</code> except the segment at
    * <code>segment</code> index has its dynamic <code>index</code> changed.
    *
    * @param segment index of segment whose child index should be changed
    * @param index the new child index
    */
   public TaskPath modifyDynamicIndex(final int segment, final int index) {
      // Works on a copy, so this path is left unchanged.
      final Vector<TaskPathSegment> rtnList = new Vector<>(getSegments());
      switch (rtnList.get(segment).getChildSizePolicy()) {
         case PARALLEL_DYNAMIC:
            // index is zero-based but segments hold it plus one, e.g. index 0 is stored as 1.
            rtnList.setElementAt(TaskPathSegment.newParallelIndexSegment(index + 1), segment);
            break;
         case SEQUENCE_DYNAMIC:
            rtnList.setElementAt(TaskPathSegment.newSequenceIndexSegment(index + 1), segment);
            break;
         // Fixed slots have no position to shift, so the segment stays as it is.
         case FIXED:
            // Do nothing, no need to update
            break;
         default:
            // Unhandled type
            throw new IllegalArgumentException();
      }
      return new TaskPath(rtnList);
   }

   /**
    *
    * Checks that this task path starts with the same elements as <code>taskPath</code>,
    * and that the paths are not equal.  This function is most typically used to delete
    * a range of tasks within the same tree.
    *
    * @param taskPath Task Path to test if this starts with.  Cannot be null.
    * @return Whether this TaskPath starts with <code>taskPath</code>; false if
    * <code>taskPath</code> is the same as this path.
    */
   public boolean startsWithAndNotEqualTo(TaskPath taskPath) {
      // A strict prefix test: a three-segment path starts with its two-segment parent path, but
      // not with itself.
      if (m_Path.size() < taskPath.getSegments().size()) {
         return false;
      }
      return m_Path.subList(0, taskPath.getSegments().size()).equals(taskPath.getSegments()) && !this.equals(taskPath);
   }

}
