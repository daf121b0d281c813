package valviza.gpromskit.models.cache;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.util.Debug;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.SimpleHandlerDelegate;

/**
 * Parser helper for loading cached variable details.
 *
 */

public class VariableCacheHandler extends DelegatingHandler {

    /** The element root tag */
    public static final String TAG = "Variable";

    /** The variable identifier */
    public static final String ID_TAG = "ID";

    /** The type of the variable */
    public static final String TYPE_TAG = "Type";

    /** The distributions (if different from default) */
    public static final String DISTRIBUTIONS_TAG = "Distributions";

    /** The owning connection type entity */
    private ConnectionTypeEntity m_Owner;

    /** The variable ID of the current item being parsed */
    private String m_ID;

    /** The type of the variable of the current item being parsed */
    private String m_Type;

    /** The distributions of the current item being parsed */
    private String m_Distributions;

    /**
     * Instantiates a new connection type variable cache handler.
     *
     * @param owner the owning connection type entity
     */
    public VariableCacheHandler(ConnectionTypeEntity owner) {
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

        // Only version 1 or lower is accepted; a newer element is rejected before any of its
        // children are read.
        if (version > 1) {
            throw new IncompatibleVersionException(TAG, 1, version);
        }

        // Delegates are registered again for each Variable element and are removed in
        // endDelegation.
        addDelegate(ID_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_ID = contents;
            }
        });

        addDelegate(TYPE_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_Type = contents;
            }
        });

        addDelegate(DISTRIBUTIONS_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_Distributions = contents;
            }
        });

        // Prepare storage
        m_ID = null;
        // Fields are reset so that a missing child tag leaves null rather than the previous
        // variable's value.
        m_Type = null;
        m_Distributions = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see valviza.util.xml.DelegatingHandler#endDelegation
     */
    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException {
        // Delegates are removed before the variable is created, so they are gone even if creation
        // throws.
        removeAllDelegates();

        try {
            // The variable must exist before its dimensions can be changed; if changeVarDimensions
            // then fails, the variable has already been added.
            m_Owner.addNewVariable(m_ID, m_Type);
            m_Owner.changeVarDimensions(m_ID, m_Distributions);
        } catch (InvalidObjectNameException exc) {
            // Name and duplicate failures are reported by ID; any other failure is first passed to
            // Debug.caught and then wrapped with its text.
            throw new SAXException("Invalid variable ID: " + m_ID);
        } catch (ObjectAlreadyExistException exc) {
            throw new SAXException("Duplicate variable ID: " + m_ID);
        } catch (Exception exc) {
            Debug.caught(exc);
            throw new SAXException("An error occurred creating variable '" + m_ID + "': "
                    + exc.toString());
        }
    }

}
