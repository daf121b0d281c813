/*
 * Keeps one child slot in a composite task that always reports a fixed size. getTasks returns an
 * empty or one-element list depending on whether the slot is filled, while getFixedSizeTasks
 * always returns one entry, so a path lookup at index 0 can land on an empty slot. Edits go
 * through getChildModifier, which allows only index 0, insert into an empty slot or delete from a
 * filled one. It also needs a modifier set beforehand with setLanguageModifier.
 */
package valviza.schedule.model;

import java.util.Collections;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageModifier;
import valviza.gpparser.LanguageUtilities;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.util.Debug;

public abstract class SingleChildTask extends GstAbstractCompositeTask {

   private LanguageModifier m_Modifier;
   private GstTask m_Task;

   public SingleChildTask(GstTaskType type, String strRep, CommentedRange range) {
      super(type, strRep, range);
      m_Modifier = null;
      m_Task = null;
   }

   @Override
   public final boolean isFixedSize() {
      return true;
   }

   @Override
   public final List<GstTask> getTasks() {
      if (m_Task == null) {
         return Collections.emptyList();
      } else {
         return Collections.singletonList(m_Task);
      }
   }

   @Override
   public final List<GstTask> getFixedSizeTasks() {
      // Unlike getTasks, this keeps the slot even when it is empty, so the list then holds null.
      return Collections.singletonList(m_Task);
   }

   @Override
   protected final void setTaskImpl(GstTask child, int index) {
      // Only slot 0 exists; any other index throws IndexOutOfBoundsException.
      if (index == 0) {
         m_Task = child;
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   @Override
   protected final void removeTaskImpl(GstTask child) {
      if (m_Task == child) {
         m_Task = null;
      } else {
         Debug.unexpected();
      }
   }

   @Override
   public final int getTaskCount() {
      if (m_Task == null) {
         return 0;
      } else {
         return 1;
      }
   }

   @Override
   public final int indexOf(GstTask child) {
      // Calls equals on child, so child must be non-null; an empty slot always gives -1.
      if (child.equals(m_Task)) {
         return 0;
      } else {
         return -1;
      }
   }

   @Override
   public final void generateDeepText(StringBuilder sb, int depth) {
      // At depth 0 this writes the header line, then the child one level deeper, then END at depth
      // 0. An empty slot gives just the header and END.
      sb.append(LanguageUtilities.shiftIndentationToTab(getStringRepresentation(), depth));
      sb.append('\n');
      if (m_Task != null) {
         ((GstAbstractTask) m_Task).generateDeepText(sb, depth + 1);
         sb.append('\n');
      }
      sb.append(LanguageUtilities.getIndentForTab(depth));
      sb.append("END");
   }

   public final void setLanguageModifier(LanguageModifier mod) {
      m_Modifier = mod;
   }

   private String getTaskKeyword() {
      return getTaskType().getKeyword().toUpperCase();
   }

   @Override
   public final LanguageModifier getChildModifier(int childIndex, boolean insert) throws BadModificationException {
      if (childIndex != 0) {
         throw new IndexOutOfBoundsException(getTaskKeyword() + " may only have a single child");
      }
      if (insert) {
         if (m_Task != null) {
            throw new BadModificationException(getTaskKeyword() + ": cannot insert child, one already exists");
         }
      } else {
         if (m_Task == null) {
            throw new BadModificationException("Attempt to delete a child that does not exist.");
         }
      }
      // Checked after the slot checks, so a bad index or slot state is reported before a missing
      // modifier.
      if (m_Modifier == null) {
         throw new BadModificationException("This " + getTaskKeyword() + " task cannot be modified.");
      }
      return m_Modifier;
   }
}
