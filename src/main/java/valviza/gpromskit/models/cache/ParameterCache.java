package valviza.gpromskit.models.cache;

import java.io.IOException;

import org.xml.sax.helpers.AttributesImpl;

import valviza.gPROMS.IExpression;
import valviza.gPROMS.IModelForeignObjectParameterHelper;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS_implementation.CORBAServerException;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.util.EnumerationValue;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.ErrorService;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLWritable;

/**
 * Cache of details for a connection type element parameter
 * 
 * 
 */
public class ParameterCache extends ConnectionTypeDataCache<IModelParameter> implements XMLWritable {

    /**
     * Instantiates a new parameter cache.
     *
     * @param owner        the owner of the data source
     * @param dataSrc      the data source representing the element
     */
    public ParameterCache(ISimpleModelEntity owner, IModelParameter dataSrc) {
        super(owner, dataSrc);
    }

    /** The host class of the foreign object */
    private String m_ClassName = null;

    /**
     * If the parameter is a foreign object its host class must be determined. This only
     * applies to foreign object parameters; for other ValueTypes this returns null
     *
     * @return the host class name for foreign objects; null for other parameters
     */
    public String getClassName() {
        // Only foreign object parameters get a class name; for other kinds the field stays null
        // and the kind check repeats on every call.
        if (m_ClassName == null) {
            if (getModelParameterKind() == ModelParameterKind.MPK_FOREIGN_OBJECT) {
                m_ClassName =
                    IModelForeignObjectParameterHelper.narrow(m_DataSrc).GetDefaultClassName();
            }
        }

        return m_ClassName;
    }

    /**
     * Set the host class name of the foreign object parameter. Does not work for non-foreign
     * object parameters
     *
     * @param newName the new foreign object host class name
     */
    public void setClassName(String newName) {
        if (getModelParameterKind() != ModelParameterKind.MPK_FOREIGN_OBJECT) {
            ErrorService.error("setClassName is only valid on FOREIGN OBJECTS of which this is not.");
        }

        IModelForeignObjectParameterHelper.narrow(m_DataSrc).SetDefaultClassName(newName);

        // The cache takes the new name directly after the server call.
        m_ClassName = newName;
    }

    /**
     * Sets the default value for the model parameter.
     *
     * @param defaultExpression        allows literals to be set eg for strings: "'astring'"
     *
     * @throws ParseFailedException        if the expression could not be parsed
     * @throws CORBAServerException if there was a problem updating the value
     */
    public void setDefaultValue(String defaultExpression) throws ParseFailedException, CORBAServerException {
        // The new expression is parsed before the old default is destroyed, so a
        // ParseFailedException leaves the current default untouched.
        IExpression tmpDefValue = ExpressionUtils.makeExpression(m_DataOwner, defaultExpression);
        IExpression oldDefValue = m_DataSrc.GetDefaultValue();
        // Unlike domain limits, a parameter may have no default value, so null is checked before
        // Destroy.
        if (oldDefValue != null) {
            oldDefValue.Destroy();
        }
        m_DataSrc.SetDefaultValue(tmpDefValue);

        // Cleared so that the next read rebuilds the text from the server, with outer quotes
        // stripped.
        m_DefaultValue = null;
    }

    /** The default value of this model parameter */
    private String m_DefaultValue = null;

    /**
     * Gets the default value of the parameter.
     *
     * @return the default value
     */
    public String getDefaultValue() {
        if (m_DefaultValue == null) {
            IExpression tmpExpr = m_DataSrc.GetDefaultValue();

            // A missing default is cached as "" so the server is not asked again, and writeXML
            // then writes an empty DefaultValue element.
            if (tmpExpr == null) {
                m_DefaultValue = "";
            } else {
                String strRep = tmpExpr.GetStringRepresentation();
                // The quotes are stripped here; on reload ParameterCacheHandler builds foreign
                // object defaults with makeStringExpression from this text.
                m_DefaultValue = StringUtils.stripOuterQuotes(strRep);
            }
        }

        return m_DefaultValue;
    }

    /** The type of the parameter */
    private ModelParameterKind m_ParameterKind = null;

    /**
     * Gets the type of the parameter.
     *
     * @return the type
     */
    public ModelParameterKind getModelParameterKind() {
        if (m_ParameterKind == null) {
            m_ParameterKind = m_DataSrc.GetModelParameterKind();
        }

        return m_ParameterKind;
    }

    /** The type name of the parameter */
    private String m_ParameterTypeName = null;

    /**
     * Gets the textual representation of the parameter type.
     *
     * @return the textual representation of the parameter type
     */
    public String getModelParameterTypeName() {
        if (m_ParameterTypeName == null) {
            m_ParameterTypeName = m_DataSrc.GetParameterTypeName();
        }

        return m_ParameterTypeName;
    }

    /**
     * Gets the representation of the type of the parameter, if the type is a value
     * type this is the gPROMS type name, for all other types it is the string
     * representation of the <code>ModelParameterKind</code> enumeration.
     *
     * @return the type representation of the parameter
     */
    public String getTypeRepresentation() {
        ModelParameterKind mpk = getModelParameterKind();
        // Value types are shown by their gPROMS type name, and every other kind by its enumeration
        // text.
        if (ModelParameterKind.MPK_VALUE_TYPE.equals(mpk)) {
            return getModelParameterTypeName();
        }
        return EnumerationValue.create(mpk).toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see valviza.gpromskit.models.cache.ConnectionTypeDataCache#refreshFromServer()
     */
    @Override
    public void refreshFromServer() {
        super.refreshFromServer();

        m_DefaultValue = null;
        m_ParameterKind = null;
        m_ParameterTypeName = null;
        m_ClassName = null;
    }

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException {
        ModelParameterKind paramKind = getModelParameterKind();
        // For value types the kind attribute holds the type name; ParameterCacheHandler maps it
        // back through ObjectServerUtils.getModelParameterKind.
        String kindStr = ModelParameterKind.MPK_VALUE_TYPE.equals(paramKind)
                ? getModelParameterTypeName() : ObjectServerUtils.kindToString(paramKind);

        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, ParameterCacheHandler.KIND_ATTR, kindStr);

        writer.startElement(ParameterCacheHandler.TAG, attrs);

        String defValue = getDefaultValue();
        // DefaultValue is always written, even as an empty string.
        writer.writeElement(ParameterCacheHandler.DEFAULT_VALUE_TAG, defValue);
        writer.writeElement(ParameterCacheHandler.ID_TAG, getIdentifier());

        if (paramKind == ModelParameterKind.MPK_FOREIGN_OBJECT) {
            String foClassName = getClassName();
            // ClassName is written only for foreign objects that have a non-null class name.
            if (foClassName != null) {
                writer.writeElement(ParameterCacheHandler.CLASSNAME_TAG, foClassName);
            }
        }

        String distribs = getDistributions();

        // Distributions is left out when it is null or empty, so on reload the handler passes
        // null.
        if (distribs != null && !distribs.isEmpty()) {
            writer.writeCDataElement(ParameterCacheHandler.DISTRIBUTIONS_TAG, distribs);
        }

        writer.endElement(ParameterCacheHandler.TAG);
    }
}
