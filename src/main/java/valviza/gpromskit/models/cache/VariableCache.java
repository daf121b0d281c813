package valviza.gpromskit.models.cache;

import java.io.IOException;

import valviza.gPROMS.IModelVariable;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLWritable;

/**
 * Caching of details for a connection type variable
 *
 */
public class VariableCache extends ConnectionTypeDataCache<IModelVariable> implements XMLWritable {

    /**
     * Instantiates a new variable cache.
     *
     * @param owner        the owner of the data source
     * @param dataSrc      the data source representing the element
     */
    public VariableCache(ISimpleModelEntity owner, IModelVariable dataSrc) {
        super(owner, dataSrc);
    }

    /**
     * Sets the name of the variable type entity.
     *
     * @param name the new name of the variable type entity
     *
     * @throws InvalidObjectNameException if the name is invalid
     */
    public void setVariableTypeEntityName(String name) throws InvalidObjectNameException {
        // The server is set first, so an InvalidObjectNameException leaves the cached name
        // unchanged.
        m_DataSrc.SetVariableTypeEntityName(name);
        m_EntityName = name;
    }

    /** The name of the variable type entity */
    private String m_EntityName = null;

    /**
     * Gets the name of the variable type entity.
     *
     * @return the name of the variable type entity
     */
    public String getVariableTypeEntityName() {
        if (m_EntityName == null) {
            m_EntityName = m_DataSrc.GetVariableTypeEntityName();
        }

        return m_EntityName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see valviza.gpromskit.models.cache.ConnectionTypeDataCache#refreshFromServer()
     */
    @Override
    public void refreshFromServer() {
        super.refreshFromServer();

        m_EntityName = null;
    }

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException {
        // The element layout must match the tags VariableCacheHandler reads: ID, Type and
        // Distributions.
        writer.startElement(VariableCacheHandler.TAG);

        writer.writeElement(VariableCacheHandler.ID_TAG, getIdentifier());
        writer.writeCDataElement(VariableCacheHandler.TYPE_TAG, getVariableTypeEntityName());

        // Unlike parameters and domains, Distributions is always written, even when empty, and the
        // handler passes it to changeVarDimensions.
        writer.writeCDataElement(VariableCacheHandler.DISTRIBUTIONS_TAG, getDistributions());

        writer.endElement(VariableCacheHandler.TAG);
    }
}
