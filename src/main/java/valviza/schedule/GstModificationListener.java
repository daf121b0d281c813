package valviza.schedule;

import java.util.EventListener;
import java.util.List;

/**
 * Listens for any structural change in a schedule model, (or at least
 * those structural changes that warrant repainting the tree structure,
 * eg adding/removing a child or the expanded state changing) or
 * a change in the warnings for any tasks.
 */
public interface GstModificationListener extends EventListener
{
    /**
     * Called for structural changes that need the tree to be repainted.
     */
    public void scheduleChanged(GstModification event);

    /**
     * Receives the tasks whose warnings have changed.
     */
    public void warningsChanged(List<GstTask> tasks);

    /**
     * Some miscellaneous one-off tasks have changed their expanded
     * state.
     */
    public void expansionChanged(List<GstTask> tasks);
}
