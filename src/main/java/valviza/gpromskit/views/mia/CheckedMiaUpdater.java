package valviza.gpromskit.views.mia;

import java.util.Collection;
import java.util.Set;

/**
 * Connects a checkable MIA tree to its owner: supplies the initially checked paths and receives
 * the added and removed nodes.
 */
public interface CheckedMiaUpdater
{
    /**
     * Retrieves the paths of the initially selected MIAs.
     * 
     * @param miaPaths The inital MIA paths.
     */
    void getInitialPaths(Collection<String> miaPaths);

    /**
     * The MIAs added and removed
     * 
     * @param added The MIAs added
     * @param removed The MIAs removed
     */
    void applyMias(Set<? extends PathTreeNode> added,
                   Set<? extends PathTreeNode> removed);

    /**
     * Does this updater permit only one selection at a time?
     * 
     * @return False if multiple selection are allowed, else true.
     */
    boolean isSingleSelectionOnly();
}
