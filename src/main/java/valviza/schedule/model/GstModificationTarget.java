/*
 * Attaches a new child task to a container. One variant appends to the end of a sequence, one
 * fills the only slot of a single-child task, and two fill the true or false slot of an IF. Each
 * addChild first stores the child through the container's package-level Impl method and then calls
 * setParent on the child, so the container's slot and the child's parent link are set together.
 * Every variant keeps the container it was given at construction, and none of them changes that
 * container afterwards.
 */
package valviza.schedule.model;

/**
 * Callers pick the subclass that matches the place where the child should go, then call addChild
 * once for each child.
 */
public abstract class GstModificationTarget {

   //--------------------------------------------------------------------------
   // Public methods
   //--------------------------------------------------------------------------

   public abstract void addChild(GstAbstractTask child);

   //--------------------------------------------------------------------------
   // Inner classes
   //--------------------------------------------------------------------------

   public static final class SequenceAppendTarget
           extends GstModificationTarget {

      //-----------------------------------------------------------------------
      // Members
      //-----------------------------------------------------------------------

      private GstAbstractSequenceTask m_Target;

      //-----------------------------------------------------------------------
      // Constructor
      //-----------------------------------------------------------------------

      public SequenceAppendTarget(GstAbstractSequenceTask task) {
         // This sequence is the one every later addChild call appends to.
         m_Target = task;
      }

      //-----------------------------------------------------------------------
      // Public methods
      //-----------------------------------------------------------------------

      @Override
      public void addChild(GstAbstractTask child) {
         // Passing the current count as the index places the child after the existing children; a
         // sequence with three children receives the new one at index 3.
         m_Target.insertTaskImpl(child, m_Target.getTaskCount());
         // The parent is set only after the insert, so the child points to its container only
         // after the container holds it.
         child.setParent(m_Target);
      }
   }

   public static final class SingleChildTarget
           extends GstModificationTarget {

      //-----------------------------------------------------------------------
      // Members
      //-----------------------------------------------------------------------

      private SingleChildTask m_Target;

      //-----------------------------------------------------------------------
      // Constructor
      //-----------------------------------------------------------------------

      public SingleChildTarget(SingleChildTask task) {
         m_Target = task;
      }

      //-----------------------------------------------------------------------
      // Public methods
      //-----------------------------------------------------------------------

      @Override
      public void addChild(GstAbstractTask child) {
         // Slot 0 is the only slot, so any child already there is replaced.
         m_Target.setTaskImpl(child, 0);
         child.setParent(m_Target);
      }

   }

   public static final class TrueTarget
           extends GstModificationTarget {

      //-----------------------------------------------------------------------
      // Members
      //-----------------------------------------------------------------------

      private GstIfTask m_Target;

      //-----------------------------------------------------------------------
      // Constructor
      //-----------------------------------------------------------------------

      public TrueTarget(GstIfTask task) {
         m_Target = task;
      }

      //-----------------------------------------------------------------------
      // Public method implementations
      //-----------------------------------------------------------------------

      @Override
      public void addChild(GstAbstractTask child) {
         // Slot 0 of GstIfTask.setTaskImpl is the true branch, and any existing true branch is
         // overwritten.
         m_Target.setTaskImpl(child, 0);
         child.setParent(m_Target);
      }
   }

   public static final class FalseTarget
           extends GstModificationTarget {

      //-----------------------------------------------------------------------
      // Members
      //-----------------------------------------------------------------------

      private GstIfTask m_Target;

      //-----------------------------------------------------------------------
      // Constructor
      //-----------------------------------------------------------------------

      public FalseTarget(GstIfTask task) {
         m_Target = task;
      }

      //-----------------------------------------------------------------------
      // Public method implementations
      //-----------------------------------------------------------------------

      @Override
      public void addChild(GstAbstractTask child) {
         // Slot 1 is the false branch, so this target fills or replaces the ELSE part.
         m_Target.setTaskImpl(child, 1);
         child.setParent(m_Target);
      }
   }
}
