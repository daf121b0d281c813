/*
 * Supplies calculated-variable MIA trees through the MiaTreeModelFactory interface, and each call
 * builds a fresh model for the given scope and lazy-loading flag.
 */
package valviza.gpromskit.views.mia;

import valviza.gpromskit.models.ProcessProvider;

public class CalculatedVariableTreeModelFactory implements MiaTreeModelFactory
{
    /* (non-Javadoc)
     * @see valviza.gpromskit.views.mia.MiaTreeModelFactory#newMiaTreeModel(valviza.gpromskit.models.ProcessProvider,
     *      boolean)
     */
    @Override
    public MiaTreeModel newMiaTreeModel(ProcessProvider scope,
                                        boolean lazy)
    {
        return CalculatedVariableTreeModel.newInstance(scope,
                                                       lazy);
    }
}
