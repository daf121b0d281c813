package valviza.gpromskit.views.mia;

import valviza.gpromskit.models.ProcessProvider;

/**
 * The factory interface for creating MiaTreeModels
 */
public interface MiaTreeModelFactory
{
    /**
     * A factory method for creating a new mia tree
     * 
     * @param scope to create the model
     * @param lazy whether lazy loading is used
     * @return the created {@link MiaTreeModel}
     */
    public abstract MiaTreeModel newMiaTreeModel(ProcessProvider scope,
                                                 boolean lazy);
}
