/*
 * Reads one process result group from XML and, through nested handlers of the same class, its
 * whole subtree. startDelegation checks the version, builds the group by reflection inside the
 * group the parent resolver reports, and registers delegates. Each nested handler gets this
 * instance as its resolver, so its group is created inside the group made here. A ParameterValues
 * block becomes a ProcessParameters grain in that same group.
 */
package valviza.casekit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.gpromskit.models.ParameterValueHandler;
import valviza.util.xml.DelegatingHandler;

/**
 * Recursive handling of {@link ProcessResultGroup}s
 */
public class ProcessResultGroupHandler extends DelegatingHandler implements HandlerGroupResolver {
    static final int CURRENT_VERSION = 2;
    private EntityFactory m_Factory = null;
    private HandlerGroupResolver m_GroupResolver = null;
    private ProcessResultGroup m_Entity = null;
    private ProcessParameters m_pParams = null;

    /**
	 * Constructor
	 *
	 * @param factory
	 */
    public ProcessResultGroupHandler(EntityFactory factory, HandlerGroupResolver groupResolver) {
		super();
		m_Factory = factory;
		m_GroupResolver = groupResolver;
	}

    public void startDelegation(String uri, String local, String qName, Attributes attrs)
            throws SAXException {
        // Versions up to CURRENT_VERSION are read; for example, version 3 raises
        // IncompatibleVersionException before any grain is created.
        int version = getVersion(attrs);

        if (version > CURRENT_VERSION)
            throw new IncompatibleVersionException("ProcessUnit", CURRENT_VERSION, version);

        String name = attrs.getValue("name");
        String className = attrs.getValue("type");
        try {
            // The type attribute names the concrete class, and an unknown class name becomes a
            // SAXException; the grain is placed in the group the parent resolver reports at this
            // moment.
            m_Entity = (ProcessResultGroup) m_Factory.createGrain(m_GroupResolver.getCurrentGroup(), name, Class.forName(className)
                    .asSubclass(Grain.class));
        } catch (GrainCreationException ex) {
            throw new SAXException("Cannot create ProcessResultGroup : " + ex.getMessage());
        } catch (ClassNotFoundException e) {
            throw new SAXException("Invalid Class for ProcessResultGroup : " + className + ":"
                    + e.getMessage());
        }
        m_Entity.enableModified(false);
        addDelegate("Description", new DescriptionHandler(m_Entity));
        addDelegate("Properties", new AttributeHandler(m_Entity));
        // Passing this as the resolver makes each child unit or port be created inside m_Entity,
        // which gives the recursion.
        addDelegate("ProcessUnitTreeEntity", new ProcessResultGroupHandler(m_Factory, this));
    }

    public void undelegatedCharacters(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs)
            throws SAXException {
        if (qName.equals("ParameterValues")) {
            try {
                // ProcessParameters ignores its name argument and uses PARAMETERS_TITLE, so this
                // placeholder never becomes the grain's title.
                m_pParams = m_Factory.createGrain(getCurrentGroup(),
                        "ThisNameWontBeUsedButItMustBeValidAndMustNotClashWithAnyExistingName", //$NON-NLS-1$
                        ProcessParameters.class);
                // Each ParameterValue child element is then added to this parameters grain.
                addDelegate("ParameterValue", new ParameterValueHandler(m_pParams));
            } catch (GrainCreationException ex) {
                throw new SAXException("Cannot create ProcessParameters : " + ex.getMessage());
            }
        }
        else
            super.undelegatedStartElement(uri, local, qName, attrs);
    }

    @Override
    public void undelegatedEndElement(String uri, String local, String qName) throws SAXException {
        // Only the closing ParameterValues tag is accepted here; any other end tag that no
        // delegate takes aborts parsing.
        if (!qName.equals("ParameterValues"))
            throw new SAXException("Unexpected end element " + qName);
    }

    @Override
    public Group getCurrentGroup() {
        // This is null until startDelegation has run, so nested handlers can only resolve their
        // parent after this element has started.
        return m_Entity;
    }

}
