/*
 * Models a PARALLEL block as a sequence task that adds one behaviour: children are named in task
 * paths by their 1-based position.
 */
package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;

public final class GstParallelSequenceTask extends GstAbstractSequenceTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE = "PARALLEL";

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   public GstParallelSequenceTask(String strRep, CommentedRange range) {
      super(GstTaskType.PARALLEL, strRep, range);
   }

   public GstParallelSequenceTask() {
      // The default text is the bare keyword, with no children.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
   }

   static GstParallelSequenceTask createDefault() {
      return new GstParallelSequenceTask();
   }

   //--------------------------------------------------------------------------
   // AbstractTask methods
   //--------------------------------------------------------------------------

   @Override
   TaskPathSegment getTaskPathForChild(GstTask childTask) {
      // indexOf returns -1 for a task that is not a child, and adding one turns that into 0, which
      // is caught below. The third child, at index 2, gets segment 3.
      int index = indexOf(childTask) + 1; // Convert from 0-based index to 1-based
      if (index == 0) {
         throw new IllegalArgumentException("not a child of this task");
      } else {
         return TaskPathSegment.newParallelIndexSegment(index);
      }
   }
}
