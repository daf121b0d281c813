/*
 * Reads one model entity from SAX events: the handler either fills a ModelEntity it was given or
 * asks the factory for a new one, then registers child delegates for the entity's description,
 * properties, icon, layers, ports, units, non-functional nodes, groups, connections, UMS text and
 * body. The inner handlers feed what they read into the entity, into the list of the group
 * currently open on m_GroupStack, and into m_ConnectableToCPMap, a shared map of connection points
 * that MyConnectionHandler later reads to resolve connection endpoints. Work that needs the whole
 * entity is deferred to endDelegation: value-table origins, array-internal connections and UMS
 * text. endDelegation runs that work and the version-dependent conversions on the event dispatch
 * thread, then clears the per-entity state.
 */
package valviza.gpromskit.models;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GuardedBlocksHandler;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.flowsheeting.FsPort;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.flowsheeting.AbstractNonFunctionalNode;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.unitspec.UMSConversion;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.notification.NotificationService;
import valviza.util.Debug;
import valviza.util.InvocationTargetRuntimeException;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.SimpleHandlerDelegate;
import valviza.util.xml.XMLHandlerDelegate;

public class ModelEntityHandler extends DelegatingHandler {
	/**
	 * Files with a higher version are rejected in startDelegation; lower versions trigger the
	 * conversions in endDelegation (below 3, below 5 and below 7).
	 */
	public static final int CURRENT_VERSION = 8; 
	public static final String EXTENDED_TAG = "Extended";
	public static final String ICON_TAG = "Icon";
	public static final String UMS_TAG = "UMS";
	public static final String LAYERS_TAG = "FlowsheetLayers";
	public static final String LAYER_TAG = "Layer";
	public static final String DEFAULT_LAYER_ATTR = "DefaultLayer";
	public static final String LAYER_NAME_ATTR = "name";
	public static final String LAYER_VISIBLE_ATTR = "visible";
	public static final String LAYER_PRINTED_ATTR = "printed";
	public static final String ICON_SIZE_ATTR = "size";
	public static final String UNIT_NAME_SHOWING_ATTR = "UnitNameShown";
	public static final String UNIT_MODEL_SHOWING_ATTR = "UnitModelShown";
	/**
	 * Notification key sent through NotificationService when the file version is exactly 3;
	 * loading still continues.
	 */
	private static final String V3_WARNING = "valviza.gpromskit.models.ModelEntityHandler.V3Warning";
	private valviza.commonkit.models.EntityFactory 	m_Factory = null;
	private HandlerGroupResolver					m_GroupResolver = null;
	/**
	 * Value tables mapped to the ID of their origin element as read; they are resolved only in
	 * endDelegation, once every element of the entity exists, whatever its order in the file.
	 */
	private Map<ValueTable, String> m_VTOrigins = new HashMap<>();
	private ModelEntity		m_Entity;
	private String			m_UMSText = null;
	/**
	 * Stays -1 until startDelegation reads the version from the element's attributes.
	 */
	private int				m_Version = -1;
	/**
	 * Outer key is a unit or port, inner key a connection point ID; filled by the port,
	 * topology-port and unit handlers. MyConnectionHandler fails if an endpoint is not yet here,
	 * so a Connection must come after the elements it joins.
	 */
	private Map<Connectable, Map<Integer, ConnectionPoint>> m_ConnectableToCPMap = new HashMap<Connectable, Map<Integer,ConnectionPoint>>();
	/**
	 * One child list per open Group element; nested groups push further lists, and an empty stack
	 * means elements are at the top level.
	 */
	private Stack<List<FsNode>> 	m_GroupStack = new Stack<List<FsNode>>();
	/**
	 * Sorted by layer name, so the fallback default layer in LayerHandler is the alphabetically
	 * first one.
	 */
	private Map<String, FsLayer>	m_Layers = new TreeMap<String, FsLayer>();
	/**
	 * Internal connections of unit arrays, held until endDelegation can parse the entity and
	 * insert them.
	 */
	private List<UnitConnection> m_UnitInternalConnectionsAwaitingConversion = Lists.newArrayList(); 
	
	/**
	 * Takes the icon size from the element's attribute and the icon itself from the element text,
	 * read as an integer hash of a cached image.
	 */
	private class IconHandler extends SimpleHandlerDelegate {

		@Override
		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
			super.startDelegation(uri, local, qName, attrs);
			String sizeAttr = attrs.getValue(ICON_SIZE_ATTR);
			if (sizeAttr != null)
				m_Entity.setPMIconSize(sizeAttr);
		}

		protected void processBuffer(String buffer) throws SAXException {
			try {
				// For example, the text "1024" yields a reference to the cached image with hash
				// 1024; non-numeric text ends in the SAXException below.
				final int hash = Integer.parseInt(buffer);
				m_Entity.setPMIcon(CachedIcon.createHashReferenceOnly(hash));
                // The cache lookup is only checked when debugging, and then only produces a
                // warning.
                if (Debug.isDebugging() && !m_Entity.getCachedPMIcon().isValid()) {
                    Debug.warn("Image referenced by hash code is not found in cache.\n"
							+ "This may indicate an error when writing the Project File");
                }
			}
			catch (NumberFormatException exc) {
				throw new SAXException("Invalid PM icon code: " + buffer);
			}
		}
	}
	
	/**
	 * Builds nested groups: startGroup opens a fresh child list, and endGroup turns the closed
	 * list into an FsGroup, registers it with the entity and adds it as a child of the enclosing
	 * group.
	 */
	private class MyGroupHandler implements GroupHandler.Handler {

		@Override
		public void startGroup() {
			m_GroupStack.push(new ArrayList<FsNode>());
		}

		@Override
		public void endGroup() {
			List<FsNode> children = m_GroupStack.pop();
			FsGroup newGroup = new FsGroup(children);
			m_Entity.addGroup(newGroup);
			
			// Add the newly-formed group to the parent (if any)
			if (!m_GroupStack.empty()) {
				List<FsNode> parent = m_GroupStack.peek();
				parent.add(newGroup);
			}			
		}
	}

	
	/**
	 * Passes the shared connection-point map to PortHandler so that port connection points can
	 * later be resolved by connections.
	 */
	private class MyPortHandler extends PortHandler {
		
		public MyPortHandler(ModelReference owner) {
			super(m_ConnectableToCPMap);
		}

		@Override
		protected void portRead(PortElement port, final String layer) throws SAXException {
			m_Entity.addPort(port, getLayer(layer), false);		
			
			// add the port to the group being formed, if any
			if (!m_GroupStack.empty()) {
				final List<FsNode> currentGroup = m_GroupStack.peek();
				currentGroup.add(port);
			}
		}
	}
	
	/**
	 * Adds units to the entity and the open group, and records their connection points in the
	 * shared map; names are accepted unchanged.
	 */
	private class MyUnitHandler implements UnitHandler.Handler {

		@Override
		public String verifyName(String originalName) {
			return originalName;
		}

		@Override
		public void unitRead(UnitElement unit, final String layername) {
			m_Entity.addUnit(unit, getLayer(layername));
			
			// add the unit to the group being formed, if any
			if (!m_GroupStack.empty()) {
				List<FsNode> currentGroup = m_GroupStack.peek();
				currentGroup.add(unit);
			}
		}
		
		@Override
		public void unitArrayInternalConnectionRead(List<UnitConnection> connections) {
			// Not added to the topology yet; convertArrayInternalConnections inserts them after
			// the entity has been parsed.
			m_UnitInternalConnectionsAwaitingConversion.addAll(connections);
		}

		@Override
		public void connectionPointRead(Connectable cbl, int id, ConnectionPoint cp) {
			// The inner map is created lazily on a connectable's first point; a repeated ID
			// replaces the earlier point.
			Map<Integer, ConnectionPoint> map = m_ConnectableToCPMap.get(cbl);
			if (map == null) {
				map = new HashMap<Integer, ConnectionPoint>();
				m_ConnectableToCPMap.put(cbl, map);
			}
			map.put(id, cp);
		}
		
		@Override
		public ConnectionPoint getConnectionPoint(Connectable cbl, int connPointIndex) {
			// Requires that connectionPointRead has already stored a point for this connectable;
			// otherwise the outer lookup yields null before the index is applied.
			return m_ConnectableToCPMap.get(cbl).get(connPointIndex);
		}
	}

	/**
	 * One instance serves both the FlowsheetLayers element and its Layer children, telling them
	 * apart by tag name.
	 */
	private class LayerHandler extends DelegatingHandler {
		private String m_DefaultLayer;

        @Override
        public void startDelegation(String uri, String local, String qName, Attributes attrs)
                throws SAXException {

            if (qName.equals(LAYERS_TAG)) {
                // Starts from an empty layer set, so layers from an earlier entity are not carried
                // over.
                m_Layers.clear();
                m_DefaultLayer = attrs.getValue(DEFAULT_LAYER_ATTR);
                // Registers itself for the nested Layer elements, which are handled by the else
                // branch below.
                addDelegate(LAYER_TAG, this);
            }
            else {
                String name = attrs.getValue(LAYER_NAME_ATTR);
                // Boolean.parseBoolean gives false for a missing attribute or any text other than
                // "true" in any case.
                boolean visible = Boolean.parseBoolean(attrs.getValue(LAYER_VISIBLE_ATTR));
                boolean printed = Boolean.parseBoolean(attrs.getValue(LAYER_PRINTED_ATTR));

                // A repeated layer name replaces the earlier layer.
                m_Layers.put(name, new FsLayer(name, visible, printed));
            }
        }

        @Override
        public void endDelegation(String uri, String local, String qName) throws SAXException {
            if (qName.equals(LAYERS_TAG)) {
                // Once the layers are done set the default layer and make the added layers
                // take effect.
                if (!m_Layers.isEmpty()) {
                    // For example, with layers "Annotations" and "Main" and a default of
                    // "Missing", a warning is logged and "Annotations" becomes the default because
                    // the map is sorted.
                    FsLayer defaultLayer = m_DefaultLayer == null ? null : m_Layers.get(m_DefaultLayer);
                    if (defaultLayer == null) {
                        Debug.warn("Invalid default layer specified: " + m_DefaultLayer);
                        defaultLayer = m_Layers.values().iterator().next();
                    }
                    m_Entity.setLayers(defaultLayer, m_Layers.values());
                    // Adding the layers is not an undoable edit.
                    m_Entity.getUndoManager().discardAllEdits();
                }
                // Removes the Layer delegate so that Layer elements outside FlowsheetLayers are
                // not treated as layers.
                removeDelegate(LAYER_TAG);
            }
        }
	}
	
	private class MyConnectionHandler extends UnitConnectionHandler {

		// Overridden in order to resolve references to connectables...
		@Override
		public void connectionRead(ConnectionData data) throws SAXException {
			// The isUnit flags decide whether each endpoint name is looked up among units or among
			// ports.
			Connectable c1 = data.isUnit1 ? m_Entity.getUnit(data.name1) : m_Entity.getPort(data.name1);
			Connectable c2 = data.isUnit2 ? m_Entity.getUnit(data.name2) : m_Entity.getPort(data.name2);
			if (c1 == null || c2 == null)
				throw new SAXException("An object required by a connection was not found.");
			
			// Both endpoints must have the given connection point IDs recorded; a missing map or a
			// missing ID aborts parsing.
			Map<Integer, ConnectionPoint> map = m_ConnectableToCPMap.get(c1);
			ConnectionPoint point1 = map == null ? null : map.get(data.pointId1);
			map = m_ConnectableToCPMap.get(c2);
			ConnectionPoint point2 = map == null ? null : map.get(data.pointId2);
			
			if (point1 == null || point2 == null)
				throw new SAXException("Specified connection point not found when reading connection");
			
			// Each connection is added to the topology as soon as it is read, as a one-element
			// list.
			m_Entity.addConnectionsToTopology(Collections.singletonList(new UnitConnection(data.connectionName,
					point1, point2, data.iterators.toArray(new ForIterator[data.iterators.size()]), 
					data.polyline.toArray(new Point2D[data.polyline.size()]), data.customWidth, data.customColour)));
		}
	}
	
	private class UMSHandler extends SimpleHandlerDelegate {

		/**
		 * Tag escapes are undone first, then HTML entities; the result is only stored here and
		 * applied in endDelegation when not null.
		 */
		protected void processBuffer(String buffer) throws SAXException {
			// the text is converted to the latest format once the entity has been read
            m_UMSText = StringEscapeUtils.unescapeHtml(StringUtils.unescapeHTMLTags(buffer));
		}

	}
	
	/**
	 * Adds each created non-functional node to the entity and the open group; when an origin ID is
	 * given, the node is cast to ValueTable and kept for resolution in endDelegation.
	 */
	private class NonFunctionalCreationHandler implements FsNonFunctionalNode.FsNonFunctionalHandler {

		@Override
		public void nonFunctionalCreated(FsNonFunctionalNode node, final String layer, final String origin) {
			m_Entity.addNonFunctionals(Collections.singletonList(node), getLayer(layer));
			
			// add the non-functional to the group being formed, if any
			if (!m_GroupStack.empty()) {
				List<FsNode> currentGroup = m_GroupStack.peek();
				currentGroup.add(node);
			}
			if (origin != null) m_VTOrigins.put((ValueTable) node, origin);
		}		
	}
		
	/**
	 * Without a group resolver, startDelegation creates the entity with the factory's method that
	 * takes no group.
	 */
	public ModelEntityHandler(EntityFactory factory) {
		this(factory, null);
	}

	public ModelEntityHandler(EntityFactory factory, HandlerGroupResolver groupResolver) {
		m_Factory = factory;
		m_GroupResolver = groupResolver;
	}
	
	/**
	 * With an entity supplied, startDelegation fills this entity instead of creating one; no
	 * factory is set.
	 */
	public ModelEntityHandler(ModelEntity entity) {
		m_Entity = entity;
	}
	
	@Override
	public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
		/*
		 * check the version number to keep backward compatibility
		 */
		m_Version = getVersion(attrs);

		if (m_Version == 3) {
            ServiceLocator.get(NotificationService.class).notify(V3_WARNING);
		}
		else if (m_Version > CURRENT_VERSION) {
			throw new IncompatibleVersionException("Model Entity", CURRENT_VERSION, m_Version);
		}

		// The name is used only when a new entity has to be created.
		String name = attrs.getValue("name");
		// Clears leftovers from an earlier entity read by this handler.
		m_GroupStack.clear();
		m_UnitInternalConnectionsAwaitingConversion.clear();
		
		if (m_Entity == null) {
			try {
				if (m_GroupResolver == null) {
					m_Entity = m_Factory.createGrain(name, ModelEntity.class);
				} else {
					m_Entity = m_Factory.createGrain(m_GroupResolver.getCurrentGroup(), name, ModelEntity.class);
				}
			} catch (GrainCreationException ex) {
				throw new SAXException("Cannot create ModelEntity : " + ex.getMessage());
			}
		}
		// Delegates are registered anew for every entity element and all removed again in
		// endDelegation.
		addDelegate("Description", new DescriptionHandler(m_Entity));
	    addDelegate("Properties", new AttributeHandler(m_Entity));
	    addDelegate(ICON_TAG, new IconHandler());
			
		addDelegate(LAYERS_TAG, new LayerHandler());

		// Contains elements that appear at the top level, not inside a group        
        addDelegate("TopoPort",
                    new TopologyPortHandler(m_Entity, m_ConnectableToCPMap));
		addDelegate("Connection", 
				new MyConnectionHandler());
		
		// Contains the elements that may appear at the top level or inside a group
		Map<String, XMLHandlerDelegate> GroupableElementDelegates = new TreeMap<String, XMLHandlerDelegate>();
		GroupableElementDelegates.put("Port", 
				new MyPortHandler(ModelReference.createInstance(m_Entity.getProject(), m_Entity.getName())));
		GroupableElementDelegates.put("Unit", 
                new UnitHandler(m_Entity, new MyUnitHandler()));
		
		NonFunctionalCreationHandler nonFunctCreationHandler = new NonFunctionalCreationHandler();
		// Each non-functional prototype contributes its own XML tag and handler, all reporting to
		// one creation handler.
		for (FsNonFunctionalNode node: AbstractNonFunctionalNode.getPrototypes()) {
			GroupableElementDelegates.put(node.getXMLTag(), 
	                node.createXMLHandler(nonFunctCreationHandler));
		}
		for (String tag: GroupableElementDelegates.keySet()) {
			addDelegate(tag, GroupableElementDelegates.get(tag));
		}
		addDelegate("Group", 
		        new GroupHandler(new MyGroupHandler(), GroupableElementDelegates));
		
		addDelegate(UMS_TAG, new UMSHandler());
		// The body text is set on the event dispatch thread, and parsing waits until that is done.
		addDelegate("Body", new SimpleHandlerDelegate() {
            public void processBuffer(final String contents) throws SAXException {
                try {
                    PSESwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            m_Entity.setText(contents);
                        }
                    });
                }
                catch (InterruptedException exc) {
                    throw new SAXException(exc);
                }
                catch (InvocationTargetRuntimeException exc) {
                    // A cause that is an Exception is wrapped directly so the original error
                    // reaches the parser's caller.
                    if (exc.getCause() instanceof Exception)
                        throw new SAXException((Exception) exc.getCause());
                    else
                        throw new SAXException(exc);
                }
            }
		});
        addDelegate("GuardedBlocks", new GuardedBlocksHandler(getEntity()));
		
		String show = attrs.getValue(UNIT_NAME_SHOWING_ATTR);
		// Labels are shown when the attribute is missing or equals "true" in any case; any other
		// value, such as "no", hides them.
		m_Entity.setLabelShowing("name", show == null || !Boolean.valueOf(show).equals(Boolean.FALSE));

		show = attrs.getValue(UNIT_MODEL_SHOWING_ATTR);
		m_Entity.setLabelShowing("type", show == null || !Boolean.valueOf(show).equals(Boolean.FALSE));			
	}
	
	/**
	 * All post-load steps run on the event dispatch thread, in this order, before the handler's
	 * state is reset.
	 */
	@Override
	public void endDelegation(String uri, String local, String qName) throws SAXException {
        // finish loading the entity on the event dispatch thread
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
            public void run() {
                m_Entity.getManipulator().computeUserTextAssociatedToAutoGeneratedIpAfterLoadAndRemoveWholeSection();
                if (m_Version < 3) {
                    // in version 3, the connections were moved from port to topology
                    if (!m_Entity.moveConnectionsToTopology())
                        Debug.warn("Copy connections failed!"); 
                }
                // Files older than version 5 have their single scalar port sets removed.
                if (m_Version < 5) {
                    cleansePortSets();
                }
                // For files older than version 7, descriptor paths are also rewritten relative to
                // the origin before the origin is set.
                setOrigins(m_Entity, m_VTOrigins, m_Version < 7);
                // Cleared so that origins are not applied again to a later entity.
                m_VTOrigins.clear();
                convertArrayInternalConnections();

                if (m_UMSText != null) {
                    // The UMS text is brought to the latest format, and undo history is discarded
                    // so loading cannot be undone.
                    String convertedUMS = UMSConversion.convertUmsToLatest(m_UMSText, m_Entity.getName());
                    m_Entity.setUMSText(convertedUMS);
                    m_Entity.getUndoManager().discardAllEdits();
                }
            }

            // A port set holding exactly one scalar port is replaced by a copy of that port with
            // an empty port-set name; this happens only when the entity parses.
            private void cleansePortSets() {
                // now we have to go through each port set of this entity...
                for (String portSet: m_Entity.getPortSetNames()) {
                    String[] ports = m_Entity.getPortSet(portSet);
                    
                    // cleanse scalar port set that has exactly one port
                    if (ports.length == 1) {
                        PortElement port = m_Entity.getPort(ports[0]);
                        if (port.getDimensionKind() == FsPort.Dimensionality.SCALAR && m_Entity.parse(false)) {
                            // create a new element with the same contents but without port set name...
                            PortElement replacement = new PortElement(port.getName(), port.getContents(), 
                                    port.getSubType(), port.getDirection(), 
                                    port.getXOffset(), port.getYOffset(), port.getTransform(), 
                                    port.getDimensions(), 
                                    port.getDimensionKind() == FsPort.Dimensionality.DYNAMIC, "");
                            try {
                                // this update should eliminate the port set... 
                                m_Entity.updatePort(port, replacement);
                            } catch (CreatePortException exp) {
                                Debug.caught(exp);  // should not happen
                            }
                        }
                    }
                }
            }
        
            // Parsing must succeed before the manipulator can insert the connections; on failure
            // the error is logged and the connections are not inserted.
            private void convertArrayInternalConnections() {
				if (!m_UnitInternalConnectionsAwaitingConversion.isEmpty()) {
					try {
						m_Entity.parseOnAWT();
						m_Entity.getManipulator().insertConnections(
								m_UnitInternalConnectionsAwaitingConversion);
					} catch (ParseFailedException e) {
						Debug.caught(e);
					}
				}
            }
        });
		// After the element ends getEntity returns null, so callers must take the entity before
		// this point.
		m_Entity = null;
		m_UMSText = null;
		removeAllDelegates();
	}
	
	// Ignores non-delegated "Extended" elements; any other non-delegated
	// element is passed on to the superclass.
	@Override
	public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs)
		throws SAXException {
		// Extended elements and everything inside them that is not delegated are skipped.
		if (qName.equals(EXTENDED_TAG)) {} // do nothing
		else
			super.undelegatedStartElement(uri, local, qName, attrs);
	}
	
	@Override
	public void undelegatedEndElement(String uri, String local, String qName) throws SAXException {
		if (qName.equals(EXTENDED_TAG))
			;
		else
			super.undelegatedEndElement(uri, local, qName);
	}
	
	public ModelEntity getEntity() {
		return m_Entity;
	}
	
	/**
	 * Looks up each value table's origin among the model's ValueTableOrigin elements by ID; when
	 * toOriginBasedPaths is set, the origin is only assigned if every descriptor path could be
	 * rewritten.
	 */
	public static void setOrigins(ModelEntity model, Map<ValueTable,String> origins, boolean toOriginBasedPaths) {
		final List<ValueTableOrigin> modelOrigins = ImmutableList.copyOf(Iterables.filter(model.getElements(), ValueTableOrigin.class)); 
		for (Map.Entry<ValueTable, String> entry: origins.entrySet()) {
			final FsElement element = findById(modelOrigins, entry.getValue());
			if (element != null) {
                final ValueTable valueTable = entry.getKey();
                final ValueTableOrigin origin = (ValueTableOrigin) element;
                if (!toOriginBasedPaths || updateToOriginBasedPaths(valueTable, origin))
                    valueTable.setOrigin(origin);
			}
		}
	}
	
	/**
	 * Strips the first matching origin prefix from each descriptor path; for example, with prefix
	 * "Plant.R1." the path "Plant.R1.T" becomes "T". If any path matches no prefix, false is
	 * returned and the descriptors stay unchanged.
	 */
	private static boolean updateToOriginBasedPaths(ValueTable valueTable,ValueTableOrigin origin) {
		final List<String> pathPrefixes = origin.getPathPrefixes();
		final List<ModelAttributeDescriptor> oldDescs = valueTable.getDescriptors();
		final List<ModelAttributeDescriptor> newDescs = new ArrayList<>(oldDescs.size());
		for (ModelAttributeDescriptor desc: oldDescs) {
			String path = desc.path;
			for (String pathPrefix: pathPrefixes)
				if (path.startsWith(pathPrefix)) {
					path = path.substring(pathPrefix.length());
					break;
				}
				
			if (path.length() == desc.path.length())
				return false;
			
			newDescs.add(new ModelAttributeDescriptor(path, desc.label, desc.numberFormat));	
		}
        // Descriptors are replaced only after all of them were converted, so a failed conversion
        // leaves the table untouched.
        valueTable.setDescriptors(newDescs);
		return true;
	}
	
	/**
	 * IDs are compared after removing directionality on both sides; the first match wins, and null
	 * is returned if none matches.
	 */
	private static FsElement findById(Collection<? extends FsElement> elements, String id) {
		final String adjustedId = UnitConnection.removeDirectionality(id);
		for (FsElement element: elements) {
			if (adjustedId.equals(UnitConnection.removeDirectionality(element.getID()))) 
				return element;
		}
		return null;
	}

	/**
	 * Returns the named {@link FsLayer} for the current file, or null if the name is null.
	 * @param layer The name of the desired layer
	 * @return The named layer object, or null if none
	 */
	private FsLayer getLayer(String layer) {
	    // A name that is not among the read layers also yields null.
	    return layer == null ? null : m_Layers.get(layer);
	}
	
}
