package valviza.util.gui.checktree;

/**
 * Called after each toggle, once the tree has been told to repaint.
 */
public interface CheckTreeTogglePathListener
{
   /** Invoked after a tree path has been toggled. */
   public void pathToggled();
}
