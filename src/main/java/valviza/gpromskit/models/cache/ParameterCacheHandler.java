/*
 * Rebuilds one cached connection-type parameter from a "Parameter" XML element and adds it to the
 * owning connection type entity. At element start, startDelegation rejects versions above 1,
 * resolves the required kind attribute to a ModelParameterKind and registers child-element
 * delegates that fill per-item fields. At element end, endDelegation turns the collected default
 * value into an expression and passes everything to the owner's addNewParameter. Server and naming
 * errors are rethrown as SAXException, which stops the parse of the enclosing document.
 */
package valviza.gpromskit.models.cache;

import com.google.common.primitives.Ints;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.InvalidKindException;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.SimpleHandlerDelegate;

/**
 * Parser helper for loading cached parameter details.
 *
 */

public class ParameterCacheHandler extends DelegatingHandler {

    /** The element root tag */
    public static final String TAG = "Parameter";

    /** The model parameter's default value */
    public static final String DEFAULT_VALUE_TAG = "DefaultValue";

    /** The model parameter's identifier */
    public static final String ID_TAG = "ID";

    /** the host class name for foreign object parameters */
    public static final String CLASSNAME_TAG = "ClassName";

    /** the model parameter kind */
    public static final String KIND_ATTR = "kind";

    /** The distributions (if different from default) */
    public static final String DISTRIBUTIONS_TAG = "Distributions";

    /** The owning connection type entity */
    private ConnectionTypeEntity m_Owner;

    /** The model parameter kind */
    private ModelParameterKind m_ParameterKind;

    /** The model parameter's type */
    private String m_TypeName;

    /** The model parameter's default value */
    private String m_DefaultValue;

    /** The model parameter's identifier */
    private String m_Identifier;

    /** The model parameter's foreign object class */
    private String m_ClassName;

    /** The distributions of the current item being parsed */
    private String m_Distributions;

    /**
     * Instantiates a new parameter cache handler.
     *
     * @param owner the owning connection type entity
     */
    public ParameterCacheHandler(ConnectionTypeEntity owner) {
        m_Owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see valviza.util.xml.DelegatingHandler#startDelegation
     */
    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attrs)
            throws SAXException {
        int version = getVersion(attrs);

        if (version > 1) {
            throw new IncompatibleVersionException(TAG, 1, version);
        }

        // The kind attribute is required; without it the parameter's kind cannot be resolved, so
        // parsing fails at once.
        String kind = attrs.getValue(KIND_ATTR);

        if (kind == null) {
            throw new SAXException("No model parameter kind specified for parameter");
        }

        // The trimmed text is kept as the type name and later passed to addNewParameter next to
        // the resolved kind, so a value such as " 1 " is stored as "1".
        m_TypeName = kind.trim();

        boolean kindError = false;
        // Guava's Ints.tryParse returns null instead of throwing for non-numeric text, which
        // splits numeric kind codes from kind names; for example "4" becomes MPK_FOREIGN_OBJECT,
        // while "3" or "7" hit the default case and are rejected.
        Integer i = Ints.tryParse(m_TypeName);
        if (i != null) {

            switch (i) {
                case 0:
                    m_ParameterKind = ModelParameterKind.MPK_INTEGER;
                    break;
                case 1:
                    m_ParameterKind = ModelParameterKind.MPK_REAL;
                    break;
                case 2:
                    m_ParameterKind = ModelParameterKind.MPK_LOGICAL;
                    break;
                case 4:
                    m_ParameterKind = ModelParameterKind.MPK_FOREIGN_OBJECT;
                    break;
                default:
                    kindError = true;
            }
        } else {
            // Non-numeric text is resolved by name, and a null result means the name is unknown.
            m_ParameterKind = ObjectServerUtils.getModelParameterKind(m_TypeName);
            kindError = m_ParameterKind == null;
        }

        if (kindError) {
            throw new SAXException("Invalid model parameter kind: " + kind);
        }

        // Each delegate stores its child element's text in a field that endDelegation reads once
        // the whole Parameter element has been seen.
        addDelegate(DEFAULT_VALUE_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_DefaultValue = contents;
            }
        });

        addDelegate(ID_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_Identifier = contents;
            }
        });

        addDelegate(CLASSNAME_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_ClassName = contents;
            }
        });

        addDelegate(DISTRIBUTIONS_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_Distributions = contents;
            }
        });

        // Prepare storage
        m_DefaultValue = null;
        // Fields for optional children such as ClassName and Distributions must start empty, or a
        // parameter lacking them would inherit the previous parameter's values; the kind fields
        // need no reset because each start overwrites them.
        m_Identifier = null;
        m_ClassName = null;
        m_Distributions = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see valviza.util.xml.DelegatingHandler#endDelegation
     */
    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException {
        // Delegates are registered anew at every element start, so they are cleared at its end
        // before the parameter is built.
        removeAllDelegates();

        try {
            IExpression defExpr = null;

            // Foreign object defaults are built as string expressions
            if (m_ParameterKind == ModelParameterKind.MPK_FOREIGN_OBJECT) {
                defExpr = m_Owner.makeStringExpression(m_DefaultValue);
            } else {
                defExpr = m_Owner.makeExpression(m_DefaultValue);
            }

            // Both the resolved kind and the raw type text are passed, so a value-type parameter
            // keeps its type name while coded kinds pass their numeric text.
            m_Owner.addNewParameter(m_Identifier, m_ParameterKind, m_TypeName, m_Distributions,
                    m_ClassName, defExpr);
        } catch (InvalidObjectNameException ex) {
            throw new SAXException("Invalid connection parameter ID: " + m_Identifier);
        } catch (InvalidKindException ex) {
            throw new SAXException("Invalid connection parameter kind: " + m_TypeName);
        } catch (ObjectAlreadyExistException ex) {
            throw new SAXException("Duplicate connection parameter ID: " + m_Identifier);
        } catch (Exception ex) {
            // Any other failure, including expression parse errors, is logged and wrapped with the
            // parameter ID and the exception text so the parse error names the offending
            // parameter.
            Debug.caught(ex);
            throw new SAXException("An error occurred creating connection parameter '" + m_Identifier
                    + "': " + ex.toString());
        }
    }
}
