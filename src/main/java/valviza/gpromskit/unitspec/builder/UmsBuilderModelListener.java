package valviza.gpromskit.unitspec.builder;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

/**
 *
 * Listener interface for {@link UMSBuilderModel}.
 *
 */
public interface UmsBuilderModelListener
{
    /**
     * Call-back method used when a model level public model attribute was
     * added to the ums under construction.
     *
     * <p> This method, if implemented in a concrete listener, must not alter
     * the state of the ums builder model object.  Failure to observe this
     * rule may result in infinite event threads being spawned
     * 
     * @param pma the public model attribute that was added to the new ums.
     */
    public void pmaAdded(PublicModelAttribute pma);

    /**
     * Call-back method used when a model level public model attribute was
     * removed from the ums under construction.
     *
     * <p> This method, if implemented in a concrete listener, must not alter
     * the state of the ums builder model object.  Failure to observe this
     * rule may result in infinite event threads being spawned
     * 
     * @param pma the public model attribute that was removed from the new ums.
     */
    public void pmaRemoved(PublicModelAttribute pma);
}
