package valviza.gpromskit.views.mia;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * An implementation of a single-MIA updater. All you have to do is
 * implement the methods for this class to get:
 * 1) the initial MIA <strong>as</strong> a String (see {@link #getInitialPath()});
 * 2) apply the new MIA (see {@link #applyMia}).
 * The applyMias() implementation here provides easy access to the MIA being
 * added (and implicitly the MIA to be deleted).
 */
public abstract class SingleSelectionMiaUpdater implements CheckedMiaUpdater {
  public final boolean isSingleSelectionOnly() {
    return true;
  }


  /**
   * Adds nothing when there is no initial path, so the result stays as given.
   */
  public final void getInitialPaths(Collection<String> result) {
    String initialPath = getInitialPath();
    if (initialPath != null)
      result.add(initialPath);
  }


  protected abstract String getInitialPath();


  public void applyMias(Set<? extends PathTreeNode> toAdd, Set<? extends PathTreeNode> toDelete) {
    // Acts only when exactly one MIA was added, so a pure removal is ignored. Only the first
    // deleted node is passed on, or null when none was deleted.
    if (toAdd.size() == 1)
      applyMia(toAdd.iterator().next(), toDelete.isEmpty() ? null : toDelete.iterator().next());
  }


  protected abstract void applyMia(PathTreeNode toAdd, @Nullable PathTreeNode toDelete);
}
