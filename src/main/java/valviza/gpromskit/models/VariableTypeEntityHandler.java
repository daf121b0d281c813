/*
 * Reads one variable-type element of an XML model file through SAX and turns it into a
 * VariableTypeEntity. startDelegation checks the element's version and, when no entity was
 * supplied, creates one through the factory, in the resolver's current group if there is a
 * resolver. It then registers child delegates that write the description, properties, default
 * value, bounds, units and delta onto that entity as their tags arrive. endDelegation finishes the
 * entity on the Swing thread, drops the reference and removes every delegate. startDelegation must
 * therefore run before any child tag, and endDelegation last.
 */
package valviza.gpromskit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.UnsupportedUomSAXException;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomConstants;
import valviza.metrology.core.UomName;
import valviza.metrology.core.UomNameImpl;
import valviza.util.PSEResource;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.SimpleHandlerDelegate;
import valviza.util.xml.XMLAttributeHandler;

public class VariableTypeEntityHandler extends DelegatingHandler {
	// ---------------------------------------------------------------------------------------------------------------
	//	Fields
	// ---------------------------------------------------------------------------------------------------------------

	public static final int CURRENT_VERSION = 2;
	public static final String DEFAULT_TAG = "DefaultValue";
	public static final String MIN_TAG = "MinValue";
	public static final String MAX_TAG = "MaxValue";
	public static final String UNITS_TAG = "Units";
	public static final String UOMREF_TAG = "UomRef";
	public static final String DELTA_TAG = "Delta";
	public static final String VALUE_ATTR = "value";
	/**
	 * A Delta element's value attribute that equals this string sets delta to true; any other
	 * value sets it to false.
	 */
	public static final String ON = "on"; // used for boolean values

	/**
	 * Used only when m_Entity is null at the start of an element; the entity-only constructor
	 * leaves it unset.
	 */
	private EntityFactory m_Factory;
	/**
	 * The entity that the current element fills; the child delegates read this field at the moment
	 * they run, and endDelegation resets it to null.
	 */
	private VariableTypeEntity m_Entity;
	/**
	 * When null, entities are created without a group argument.
	 */
	private HandlerGroupResolver m_GroupResolver = null;

// ---------------------------------------------------------------------------------------------------------------
//	Inner classes
// ---------------------------------------------------------------------------------------------------------------

	private class ValueParser
		extends SimpleHandlerDelegate
	{

		// ---------------------------------------------------------------------------------------------------------------
		//	Fields
		// ---------------------------------------------------------------------------------------------------------------

		private String m_Name;

		// ---------------------------------------------------------------------------------------------------------------
		//	Constructors
		// ---------------------------------------------------------------------------------------------------------------

		public ValueParser() {
			super();
		}

		// ---------------------------------------------------------------------------------------------------------------
		//	Setup
		// ---------------------------------------------------------------------------------------------------------------

		@Override
		public void startDelegation(String uri, String local, String qName, Attributes attrs)
			throws SAXException
		{
			// Recorded before delegation starts so that processBuffer knows which setter to call,
			// since the same instance handles all three tags.
			m_Name = qName;
			super.startDelegation(uri, local, qName, attrs);
		}

		// ---------------------------------------------------------------------------------------------------------------
		//	Overridden (implemented methods)
		// ---------------------------------------------------------------------------------------------------------------

		public void processBuffer(String contents)
			throws SAXException
		{
			// For example, "<MinValue>0.5</MinValue>" calls setLowerBound(0.5, false), while the
			// text "abc" becomes a SAXException that names the tag and quotes the text.
			try {
				if (m_Name.equals(DEFAULT_TAG)) {
					m_Entity.setDefaultValue(Double.parseDouble(contents), false);
				} else if (m_Name.equals(MIN_TAG)) {
					m_Entity.setLowerBound(Double.parseDouble(contents), false);
				} else if (m_Name.equals(MAX_TAG)) {
					m_Entity.setUpperBound(Double.parseDouble(contents), false);
				} else {
					throw new SAXException("Invalid variable types tag "+m_Name);
				}
			} catch (NumberFormatException exc) {
				throw new SAXException("Invalid variable types "+m_Name+": "+contents);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------
	//	Constructors
	// ---------------------------------------------------------------------------------------------------------------

	public VariableTypeEntityHandler(EntityFactory factory) {
		this(factory, null);
	}

	/**
	 * With a resolver, each new entity is created in the group the resolver reports as current at
	 * the time the element starts.
	 */
	public VariableTypeEntityHandler(EntityFactory factory, HandlerGroupResolver groupResolver) {
		super();
		m_Factory = factory;
		m_GroupResolver = groupResolver;
	}

	/**
	 * startDelegation fills this entity instead of creating one through a factory.
	 */
	public VariableTypeEntityHandler(VariableTypeEntity entity) {
		super();
		m_Entity = entity;
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	//	Overridden (extended methods)
	// ---------------------------------------------------------------------------------------------------------------

	public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
		// Versions up to CURRENT_VERSION (2) are accepted; for example, a version of 3 fails
		// before anything is created.
		int version = getVersion(attrs);
		if (version > CURRENT_VERSION) {
			throw new IncompatibleVersionException("Variable Type Entity", CURRENT_VERSION, version);
		}
		if (m_Entity == null) {
			String name = attrs.getValue("name");
			try {
				if (m_GroupResolver == null)
					m_Entity = m_Factory.createGrain(name, VariableTypeEntity.class);
				else
					m_Entity = m_Factory.createGrain(m_GroupResolver.getCurrentGroup(), name, VariableTypeEntity.class);
			} catch (GrainCreationException ex) {
				throw new SAXException("Cannot create Variable Type Entity: "+ex.getMessage(), ex);
			}
		}
		// Delegates are registered again for every element and removed in endDelegation, so each
		// element gets handlers bound to the entity it fills.
		ValueParser valueHandler = new ValueParser();
		addDelegate("Description", new DescriptionHandler(m_Entity));
		addDelegate("Properties", new AttributeHandler(m_Entity));
		addDelegate(DEFAULT_TAG, valueHandler);
		addDelegate(MIN_TAG, valueHandler);
		addDelegate(MAX_TAG, valueHandler);
		addDelegate(UNITS_TAG, new SimpleHandlerDelegate() {
			public void processBuffer(String contents) {
				// The text inside Units is taken as a symbol and converted to a UomChoice.
				m_Entity.setUomChoice(UomChoice.createFromSymbol(contents), false);
			}
		});
		addDelegate(UOMREF_TAG, new XMLAttributeHandler() {
			@Override
			protected void processAttributes(Attributes attributes) throws SAXException {
				final String name = attributes.getValue("name").trim();
				final UomName uomName = UomNameImpl.create(name);
				// When the enableMetrology resource flag is off, only NO_UOM_NAME is accepted, and
				// any other unit name aborts parsing with UnsupportedUomSAXException.
				if (!PSEResource.INSTANCE.getBoolean("enableMetrology")) {
					if (!uomName.equals(UomConstants.NO_UOM_NAME))
						 throw new UnsupportedUomSAXException();
				}
				m_Entity.setUomChoice(new UomChoice(uomName), false);
			}
		});
		addDelegate(DELTA_TAG, new XMLAttributeHandler() {
			@Override
			protected void processAttributes(Attributes attributes) throws SAXException {
				String value = attributes.getValue(VALUE_ATTR);
				m_Entity.setDelta(value.equals(ON), false);
			}
		});
	}

	@Override
	public void endDelegation(String uri, String local, String qName) throws SAXException {
		// Runs on the Swing thread and blocks until done, so the entity is finished before parsing
		// continues; it sets the language text, parses without the flag, then clears m_Entity so
		// that the next element creates a fresh entity.
		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
			@Override
			public void run() {
				m_Entity.setLanguageText();
				m_Entity.parse(false);
				m_Entity = null;
			}
		});
		// Clears this element's delegates so the next startDelegation begins with an empty set.
		removeAllDelegates();
	}

}
