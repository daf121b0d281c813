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
 * Parser helper for loading cached distribution domain details.
 * 
 * 
 */

public class DistributionCacheHandler extends DelegatingHandler {

    /** The element root tag */
    public static final String TAG = "Distribution";

    /** The distribution domain identifier */
    public static final String ID_TAG = "ID";

    /** The distribution domain lower limit expression */
    public static final String LOWER_LIMIT_TAG = "LowerBound";

    /** The distribution domain upper limit expression */
    public static final String UPPER_LIMIT_TAG = "UpperBound";

    /** The distributions (if different from default) */
    public static final String DISTRIBUTIONS_TAG = "Distributions";

    /** The owning connection type entity */
    private ConnectionTypeEntity m_Owner;

    /** The distribution domain ID of the current item being parsed */
    private String m_ID;

    /** The lower limit of the current item being parsed */
    private String m_LowerBound;

    /** The upper limit of the current item being parsed */
    private String m_UpperBound;

    /** The distributions of the current item being parsed */
    private String m_Distributions;

    /**
     * Instantiates a new distribution domain cache handler.
     *
     * @param owner the owning connection type entity
     */
    public DistributionCacheHandler(ConnectionTypeEntity owner) {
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
        // Only version 1 or lower is accepted; a newer element is rejected before any of its
        // children are read.
        int version = getVersion(attrs);

        if (version > 1) {
            throw new IncompatibleVersionException(TAG, 1, version);
        }

        // Delegates are registered again for each Distribution element and are removed in
        // endDelegation.
        addDelegate(ID_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_ID = contents;
            }
        });

        addDelegate(LOWER_LIMIT_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_LowerBound = contents;
            }
        });

        addDelegate(UPPER_LIMIT_TAG, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                m_UpperBound = contents;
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
        // Fields are reset so that a missing child tag leaves null rather than the value from the
        // previous Distribution element.
        m_LowerBound = null;
        m_UpperBound = null;
        m_Distributions = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see valviza.util.xml.DelegatingHandler#endDelegation
     */
    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException {
        // Delegates are removed before the domain is created, so they are gone even if creation
        // throws.
        removeAllDelegates();

        try {
            // Distributions is null when its tag is absent, which DistributionDomainCache.writeXML
            // does when the text is null or empty.
            m_Owner.addNewDistributionDomain(m_ID, m_LowerBound, m_UpperBound, m_Distributions);
        } catch (InvalidObjectNameException exc) {
            // Name and duplicate failures are reported by ID; any other failure is first passed to
            // Debug.caught and then wrapped with its text.
            throw new SAXException("Invalid distribution domain ID: " + m_ID);
        } catch (ObjectAlreadyExistException exc) {
            throw new SAXException("Duplicate distribution domain ID: " + m_ID);
        } catch (Exception exc) {
            Debug.caught(exc);
            throw new SAXException("An error occurred creating distribution domain '" + m_ID + "': "
                    + exc.toString());
        }
    }

}
