package valviza.gpromskit.models;

import java.awt.geom.AffineTransform;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.flowsheeting.FsPortDirection;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.StringHandler;

/**
 * Handles the parsing of a port description and creation of a suitable PortElement object for it.
 */
public abstract class PortHandler extends DelegatingHandler {

	/**
	 * The current version number of ports.
	 */
	public static final int CURRENT_PORT_VERSION = 6;

	public static final String PORT_TAG = "Port";
	public static final String CONTENT_ATTR = "content";
	public static final String SUB_TYPE_ATTR = "subType";
	public static final String DIR_ATTR = "dir";
	public static final String DIMENSION_ATTR = "dimensions";
	public static final String PORTSET_ATTR = "set";
	public static final String X_OFFSET_ATTR = "x";
	public static final String Y_OFFSET_ATTR = "y";
	public static final String DYNAMIC_ATTR = "dynamic";
	public static final String CONNECTION_RULE_TAG = "ConnectionRule";

	/**
	 * Gets the port version to write for the given context.
	 */
	public static int getVersionForContext(WriteContext ctx) {
		// Older-format output is written as version 5, which has no ConnectionRule elements.
		return (ctx.isCurrentVersion()
					? CURRENT_PORT_VERSION
					: 5);  // Connection rules didn't exist prior to CURRENT_PORT_VERSION
	}

	/**
	 * Gets the version of this port.
	 */
	public int getVersion() {
		return m_Version;
	}

	/**
	 * Constructor. Initialises some variables to their defaults.
	 */
	public PortHandler() {
		// Uses a map private to this handler; pass a shared map to the other constructor to share
		// connection points between handlers.
		this(new HashMap<Connectable, Map<Integer, ConnectionPoint>>());
	}

	/**
	 * Constructor. Initialises some variables to their defaults.
	 */
	public PortHandler(final Map<Connectable, Map<Integer, ConnectionPoint>> cpMap) {
		m_ConnectableToCPMap = cpMap;

		// These child handlers only record values; the port itself is built later by
		// ensurePortCreated.
		addDelegate("Transform", new TransformHandler() {
				@Override
			    protected void transformRead(final AffineTransform transform) {
			    	m_Transform = transform;
			    }
			});

		// A ConnectionPoint child needs the port before the Port element ends, so the port is
		// created on demand from what has been read so far.
		addDelegate("ConnectionPoint", new PortConnectionHandler(m_ConnectableToCPMap) {
			@Override
			protected PortElement getPort() {
				ensurePortCreated();
				return m_Port;
			}
		});

		addDelegate("Labels", m_LabelHandler);

		// Addition (in version 6) of connection rules:
		addDelegate(CONNECTION_RULE_TAG, new StringHandler() {
			protected void processBuffer(String buffer) throws SAXException {
				PortConnectionRule rule;
				try {
					// valueOf needs the exact constant name, e.g. "CONNECT_ONCE"; anything else
					// aborts parsing, with the line number prefixed when a locator is available.
					rule = PortConnectionRule.valueOf(buffer);
				}
				catch (IllegalArgumentException exc) {
					final StringBuilder sb = new StringBuilder();
					if (PortHandler.this.getDocumentLocator() != null) {
						sb.append(PortHandler.this.getDocumentLocator().getLineNumber());
						sb.append(": ");
					}
					sb.append("Unknown/invalid port connection rule: ");
					sb.append(buffer);

					throw new SAXException(sb.toString(), exc);
				}

				// Ensure the port associated to this tag exists:
				ensurePortCreated();
				m_Port.addConnectionRule(rule);
			}
		});
	}

	public void startDelegation(final String uri, final String local,
			final String qName, final Attributes attrs) throws SAXException {

		m_Version = getVersion(attrs);
		// Ports written by a newer format version than this code knows are rejected outright.
		if (m_Version > CURRENT_PORT_VERSION) throw new IncompatibleVersionException(PORT_TAG, CURRENT_PORT_VERSION, m_Version);

		m_name = attrs.getValue("name");
		m_content = attrs.getValue(CONTENT_ATTR);
		m_subType = attrs.getValue(SUB_TYPE_ATTR);
		if (m_subType == null) m_subType = "";

		final String dynStr = attrs.getValue(DYNAMIC_ATTR);
		// Only the exact string "true" makes the port dynamic; a missing attribute means false.
		m_dynamic =	Boolean.TRUE.toString().equals(dynStr);

		m_Layer = attrs.getValue("layer");
		m_zorder = 0;
		if (attrs.getValue("zorder") != null) {
			m_zorder = Integer.parseInt(attrs.getValue("zorder"));
		}

		try {
			m_OffsetX = Float.parseFloat(attrs.getValue(X_OFFSET_ATTR));
			m_OffsetY = Float.parseFloat(attrs.getValue(Y_OFFSET_ATTR));

			//Since it is hard to detect/fix broken port names between project versions, call the derived
			// impl to attempt to fix them when they're known to be broken:
			m_name = verifyName(m_name);

			// The dir attribute stores the enum ordinal, so reordering FsPortDirection constants
			// changes how saved files are read.
			m_dir = FsPortDirection.values()[Integer.parseInt(attrs.getValue(DIR_ATTR))];
			m_dims = StringUtils.splitDimensions(attrs.getValue(DIMENSION_ATTR));
			m_set = attrs.getValue(PORTSET_ATTR);
			//If this port is part of a set, the the set attribute holds its parent port set's name.
			//  If it is not part of a set, the "set" attribute should default to its own port name
			//  (i.e. it is part of a set with itself):
			if (m_set ==  null) m_set = m_name;
		}
		catch (NumberFormatException exc) { throw new SAXException(exc); }
		catch (IllegalArgumentException exc) { throw new SAXException(exc); }
	}

	/**
	 * Ensures that the port object has been created (in case all version information
	 * is not available to the "portRead(..)" call).
	 */
	private void ensurePortCreated() {
		if (m_Port != null) return;

		// A missing or identity transform is replaced with a copy of the default, so the shared
		// default is never handed out itself.
		if ((m_Transform == null) || m_Transform.isIdentity()) {
			m_Transform = new AffineTransform(PortElement.DEFAULT_TRANSFORM);
		}

		// Ports before version 5 have no label transforms, and the z-order is set after
		// construction.
		if (m_Version < 5) {
			m_Port = new PortElement(m_name, m_content, m_subType, m_dir, m_OffsetX, m_OffsetY,
					m_Transform, m_dims, m_dynamic, m_set);
			m_Port.setZOrder(m_zorder);
		}
		else if (m_Version >= 5) {
			m_Port = new PortElement(m_name, m_content, m_subType, m_dir, m_OffsetX, m_OffsetY,
					m_Transform, m_NameLabelTransform, m_TypeLabelTransform, m_dims, m_dynamic,
					m_set, m_zorder,
					//Connection rules were added in version 6, so no previous version files can have any rules:
					EnumSet.noneOf(PortConnectionRule.class));
		}
	}

	@Override
	public void endDelegation(String uri, final String local, final String qName)
			throws SAXException {

		//Must ensure the port has been created, because portRead always expects a valid
		//PortElement:
		ensurePortCreated();

		// After handing the port on, all per-port state is reset so this handler can read the next
		// Port element; the connection point map is kept and shared across ports.
		portRead(m_Port, m_Layer);
		m_Port = null;
        m_Transform = null;
		m_Version = 0;
		m_Layer = "";
		m_NameLabelTransform = null;
		m_TypeLabelTransform = null;
		m_name = "";
		m_content = "";
		m_subType = "";
		m_dynamic = false;
		m_zorder = 0;
		m_OffsetX = 0;
		m_OffsetY = 0;
		m_dir = FsPortDirection.BIDI;
		m_dims = null;
		m_set = "";
        m_Transform = null;
	}

	/**
	 * Handles the PortElement object once it's instantiated, by making use of it in
	 * some appropriate fashion.
	 */
	protected abstract void portRead(PortElement port, String layerName) throws SAXException;

	/** Returns the port's mapping from connectable to its connection info/point. */
	protected Map<Connectable, Map<Integer, ConnectionPoint>> getPointMap() { return m_ConnectableToCPMap; }

	/** Handles label information. */
	private final LabelHandler m_LabelHandler = new LabelHandler() {
		@Override
		protected void labelRead(final String labelClass, final String identifier, final AffineTransform transform) {
			// Label classes other than "name" and "type" are ignored.
			if (labelClass.equals("name")) {
				m_NameLabelTransform = transform;
			}
			else if (labelClass.equals("type")) {
				m_TypeLabelTransform = transform;
			}
		}
	};

	/**
	 * By default the name is kept unchanged.
	 */
	public String verifyName(String orginalName) { return orginalName; }


	private int m_Version;

	private PortElement m_Port;

	private String m_Layer;
	private AffineTransform m_NameLabelTransform;
	private AffineTransform m_TypeLabelTransform;

	private AffineTransform m_Transform = null;
	private String m_name;
	private String m_content;
	private String m_subType;
	private boolean m_dynamic;
	private int m_zorder;
	private float m_OffsetX;
	private float m_OffsetY;
	private FsPortDirection m_dir;
	private String[] m_dims;
	private String m_set;
    private Map<Connectable, Map<Integer, ConnectionPoint>> m_ConnectableToCPMap;
}
