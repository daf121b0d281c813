package valviza.gpromskit.models.cache;

import java.io.IOException;

import valviza.gPROMS.IExpression;
import valviza.gPROMS.IModelDistributionDomain;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS_implementation.CORBAServerException;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLWritable;

/**
 * Cache for the details of a distribution domain
 * 
 * 
 */
public class DistributionDomainCache extends ConnectionTypeDataCache<IModelDistributionDomain>
        implements XMLWritable {

    /**
     * Instantiates a new distribution domain cache.
     *
     * @param owner        the owner of the data source
     * @param dataSrc      the data source representing the element
     */
    public DistributionDomainCache(ISimpleModelEntity owner, IModelDistributionDomain dataSrc) {
        super(owner, dataSrc);
    }

    /**
     * Sets the lower limit of the distribution domain.
     *
     * @param limit the new lower limit expression
     *
     * @throws ParseFailedException        if the expression could not be parsed
     * @throws CORBAServerException if there was a problem updating the value
     */
    public void setLowerLimit(String limit) throws ParseFailedException, CORBAServerException {
        // Parsing happens before the old limit is destroyed, so a ParseFailedException leaves the
        // current limit in place.
        IExpression tmpLL = ExpressionUtils.makeExpression(m_DataOwner, limit);
        if (tmpLL == null) {
            // Default to zero length
            tmpLL = ExpressionUtils.makeExpression(m_DataOwner, "0");
        }
        // The current limit is destroyed without a null check, so the domain must already have a
        // lower limit here.
        m_DataSrc.GetLowerLimit().Destroy();
        m_DataSrc.SetLowerLimit(tmpLL);

        // The cache is cleared rather than set to the input, so the next read returns the server's
        // string form, for example "0" after a null expression.
        m_LowerLimit = null;
    }

    /** The lower limit of the distribution domain */
    private String m_LowerLimit = null;

    /**
     * Gets the lower limit of the distribution domain.
     *
     * @return the lower limit expression
     */
    public String getLowerLimit() {
        if (m_LowerLimit == null) {
            m_LowerLimit = m_DataSrc.GetLowerLimit().GetStringRepresentation();
        }

        return m_LowerLimit;
    }

    /**
     * Sets the upper limit of the distribution domain.
     *
     * @param limit the new upper limit expression
     *
     * @throws ParseFailedException        if the expression could not be parsed
     * @throws CORBAServerException if there was a problem updating the value
     */
    public void setUpperLimit(String limit) throws ParseFailedException, CORBAServerException {
        IExpression tmpUL = ExpressionUtils.makeExpression(m_DataOwner, limit);
        if (tmpUL == null) {
            // Default to zero length
            tmpUL = ExpressionUtils.makeExpression(m_DataOwner, "0");
        }
        // As with the lower limit, the existing upper limit must be present because it is
        // destroyed without a null check.
        m_DataSrc.GetUpperLimit().Destroy();
        m_DataSrc.SetUpperLimit(tmpUL);

        m_UpperLimit = null;
    }

    /** The upper limit of the distribution domain */
    private String m_UpperLimit = null;

    /**
     * Gets the upper limit of the distribution domain.
     *
     * @return the upper limit
     */
    public String getUpperLimit() {
        if (m_UpperLimit == null) {
            m_UpperLimit = m_DataSrc.GetUpperLimit().GetStringRepresentation();
        }

        return m_UpperLimit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see valviza.gpromskit.models.cache.ConnectionTypeDataCache#refreshFromServer()
     */
    @Override
    public void refreshFromServer() {
        // Clears the inherited fields as well as both limits.
        super.refreshFromServer();

        m_LowerLimit = null;
        m_UpperLimit = null;
    }

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException {
        // The element layout must match the tags DistributionCacheHandler reads: ID, LowerBound,
        // UpperBound and an optional Distributions.
        writer.startElement(DistributionCacheHandler.TAG);
        writer.writeElement(DistributionCacheHandler.ID_TAG, getIdentifier());
        writer.writeCDataElement(DistributionCacheHandler.LOWER_LIMIT_TAG, getLowerLimit());
        writer.writeCDataElement(DistributionCacheHandler.UPPER_LIMIT_TAG, getUpperLimit());

        String distribs = getDistributions();

        // Distributions is left out when it is null or empty, so on reload the handler passes null
        // for it.
        if (distribs != null && !distribs.isEmpty()) {
            writer.writeCDataElement(DistributionCacheHandler.DISTRIBUTIONS_TAG, distribs);
        }

        writer.endElement(DistributionCacheHandler.TAG);
    }

}
