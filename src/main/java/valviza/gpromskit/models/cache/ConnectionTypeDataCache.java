package valviza.gpromskit.models.cache;

import valviza.gPROMS.IEntity;
import valviza.gPROMS.IModelElementDistribution;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS_implementation.CORBAServerException;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.util.ObjectServerUtils;

/**
 * Base class for connection type element data caches
 *
 * @param <T> The type of the aspect
 *
 */
public class ConnectionTypeDataCache<T extends IEntity & IModelElementDistribution> {

    /** The data source representing the element */
    protected T m_DataSrc;

    /** The owner of <code>m_DataSrc</code> */
    protected ISimpleModelEntity m_DataOwner = null;

    /**
     * Instantiates a new connection type data cache.
     *
     * @param owner        the owner of the data source
     * @param dataSrc      the data source representing the element
     */
    protected ConnectionTypeDataCache(ISimpleModelEntity owner, T dataSrc) {
        m_DataOwner = owner;
        m_DataSrc = dataSrc;
    }

    /** The identifier of the data */
    private String m_Identifier = null;

    /**
     * Gets the identifier of the data.
     *
     * @return the identifier
     */
    public String getIdentifier() {
        // Null marks "not yet loaded"; the server is asked on the first call and again after
        // refreshFromServer clears the field.
        if (m_Identifier == null) {
            m_Identifier = m_DataSrc.GetIdentifier();
        }

        return m_Identifier;
    }

    /** The number of dimensions (stored as int object to enable null unset flag) */
    private Integer m_NumberOfDimensions = null;

    /**
     * Gets the number of dimensions.
     *
     * @return the number of dimensions
     */
    public int getNumberOfDimensions() {
        // Held as an Integer so that null can mean "not yet loaded", which a plain int cannot
        // express.
        if (m_NumberOfDimensions == null) {
            m_NumberOfDimensions =
                ObjectServerUtils.getNumberOfDimensions(m_DataSrc);
        }

        return m_NumberOfDimensions;
    }

    /** Textual representation of the distribution domains specified for the element */
    private String m_Distributions = null;

    /**
     * Gets the textual representation of the distribution domains specified for the element.
     *
     * A distribution string is a list of distribution domain identifiers that the parameter
     * depends on. Examples:
     * <ul>
     *   <li>Operating pressure [ Spatial ]</li>
     *   <li>Holdup [ Sub_Sys, React_Idx ]</li>
     * </ul>
     *
     * @return the distributions string.
     */
    public String getDistributions() {
        if (m_Distributions == null) {
            m_Distributions =
                ObjectServerUtils.getModelElementDistributions(m_DataSrc);
        }

        return m_Distributions;
    }

    /**
     * Sets the textual representation of the distribution domains specified for the element.
     *
     * A distribution string is a list of distribution domain identifiers that the parameter
     * depends on. Examples:
     * <ul>
     *   <li>Operating pressure [ Spatial ]</li>
     *   <li>Holdup [ Sub_Sys, React_Idx ]</li>
     * </ul>
     *
     * @param distros the new textual representation of the distribution domains specified for the element
     *
     * @throws ParseFailedException if the distribution string could not be parsed
     * @throws CORBAServerException if there was a problem modifying the element
     */
    public void setDistributions(String distros) throws ParseFailedException, CORBAServerException {
        // The server is updated first, so if parsing or the update throws, the cached dimensions
        // and distributions stay as they were.
        ObjectServerUtils.setModelElementDistributions(distros, m_DataSrc, m_DataOwner);

        // Ensure we lazy load the updated details...
        m_NumberOfDimensions = null;
        // Both fields are read from the same server element, so changing the distributions also
        // drops the cached dimension count.
        m_Distributions = null;
    }

    /** The user-specified description of the element */
    private String m_Description = null;

    /**
     * Gets the user-specified description of the element.
     *
     * @return the user-specified description of the element
     */
    public String getDescription() {
        if (m_Description == null) {
            m_Description = m_DataSrc.GetDescription();
        }

        return m_Description;
    }

    /**
     * Sets the user-specified description of the element.
     *
     * @param desc the user-specified description of the element
     */
    public void setDescription(String desc) {
        ObjectServerUtils.setDescription(m_DataSrc, desc);

        // The cache takes the value as passed instead of re-reading it from the server.
        m_Description = desc;
    }

    /**
     * Forces a clear of any data cached from the server so that it is
     * reloaded the next time it is requested via an accessor.
     */
    public void refreshFromServer() {
        // Subclasses that cache more fields override this, call super and then clear their own
        // fields.
        m_Identifier = null;
        m_NumberOfDimensions = null;
        m_Distributions = null;
        m_Description = null;
    }

}
