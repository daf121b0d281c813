package valviza.gpromskit.flowsheeting;

import java.awt.geom.Point2D;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.Connectable;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ForIterator;
import valviza.gpromskit.models.GroupHandler;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.PortHandler;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitConnectionHandler;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitHandler;
import valviza.util.Debug;
import valviza.util.NumberUtils;
import valviza.util.Pair;
import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLHandlerDelegate;
import valviza.util.xml.XMLUtilities;

/**
 * Class to produce updated nodes and connections bases upon some existing
 * {@link TopologyTransferable}
 */
public class TopologyTransferableElementFactory {

  private final TopologyTransferable m_TopologyTransfer;
  /**
   * One child list per Group element currently open during parsing; nodes parsed inside a group
   * are added to the top list. It is empty again after a well-formed parse.
   */
  private final Stack<List<FsNode>> m_GroupStack;
  /**
   * Pasted units, ports, non-functional nodes and connection polyline points are all shifted by
   * this amount, e.g. a unit at (100, 50) is pasted at (120, 70).
   */
  private static final int OFFSET = 20;
  /**
   * Minimum width of the counter appended to a clashing connection name, e.g. count 1 gives "001"
   * and 12 gives "012".
   */
  private static final int CONNECTION_INSTANCE_INT_DIGITS = 3;

  public TopologyTransferableElementFactory(TopologyTransferable topoTransfer) {
    m_GroupStack = new Stack<List<FsNode>>();
    m_TopologyTransfer = topoTransfer;
  }
  
  /**
   * Parse the data from this factory's {@link TopologyTransferable}, which is
   * un-attached to a Flowsheet. The new elements must obey the requirements on
   * names etc. of the target flowsheet (for the moment just name uniquenss).
   * <p>
   * This all assumes that the nodes haven't been deleted from the Model in the
   * meantime.
   * 
   * @param context possible future node names will be generated within this
   *        context. Gaurenteed not to be updated.
   * @param units a List which will be populated with the parsed units
   * @param connections a List which will be populated with the parsed connections
   * @param ports a List which will be populated with the parsed ports
   * @param nonfuncs a List which will be populated with the parsed non-functional nodes
   */
  public void getTopology(ModelEntity context, List<UnitElement> units,
      List<UnitConnection> connections, List<PortElement> ports, List<FsNonFunctionalNode> nonfuncs,
      List<FsGroup> groups,
      final Map<ValueTable,String> vtOrigins) {
    // Handles only elements no delegate claims; anything other than the clipboard root is warned
    // about but parsing continues.
    DelegatingHandler handler = new DelegatingHandler() {
      public void undelegatedStartElement(String uri, String localName, String qName,
          Attributes attrs) throws SAXException {
        if (!qName.equals(TopologyTransferable.FLOWSHEET_CLIPBOARD_TAG)) {
          Debug.warn("Unexpected data in Flowsheet Paste");
        }
      }

      public void undelegatedEndElement(String uri, String localName, String qName)
          throws SAXException {
        // don't do nothing
      }
    };
    final List<Pair<FsNonFunctionalNode,String>> parsedNFs = new ArrayList<Pair<FsNonFunctionalNode,String>>();
    // Collects old-to-new IDs for renamed units and connections; used after parsing to rewrite
    // value-table origins.
    final Map<String,String> elementIDMap = new HashMap<String, String>();
    
    MyNodeHandler nodeHandler = new MyNodeHandler(context, elementIDMap);
    UnitHandler unitHandler = new UnitHandler(context, nodeHandler);
    
    ConnectionHandler connHandler = new ConnectionHandler(context, nodeHandler, elementIDMap);
    
    Map<String, XMLHandlerDelegate> delegates = new HashMap<String, XMLHandlerDelegate>();
    delegates.put("Unit", unitHandler);
    delegates.put("Port", nodeHandler);
    for (FsNonFunctionalNode node : AbstractNonFunctionalNode.getPrototypes()) {
      // Each non-functional prototype is registered under its own XML tag; the callback records
      // the node, adds it to an enclosing group and records its origin when one is given.
      delegates.put(node.getXMLTag(), node.createXMLHandler(new FsNonFunctionalNode.FsNonFunctionalHandler() {
        @Override
        public void nonFunctionalCreated(FsNonFunctionalNode fsNode, String layer, String origin) {
          parsedNFs.add(new Pair<FsNonFunctionalNode, String>(fsNode, layer));
          if(!m_GroupStack.empty()) m_GroupStack.peek().add(fsNode);
          if (origin != null) {
            vtOrigins.put((ValueTable)fsNode,origin);
          }
        }
      }));
    }
    MyGroupHandler groupHandler = new MyGroupHandler();

    handler.addDelegate("Connection", connHandler);
    for (Map.Entry<String, XMLHandlerDelegate> entry : delegates.entrySet()) {
      handler.addDelegate(entry.getKey(), entry.getValue());
    }
    // The Group handler gets the node delegates but not the Connection handler.
    handler.addDelegate("Group", new GroupHandler(groupHandler, delegates));
    
    StringReader strReader = new StringReader(m_TopologyTransfer.getContents());
    InputSource input = new InputSource(strReader);
    // On any parse failure the method returns before the output lists are filled, though vtOrigins
    // may already hold entries added during parsing.
    try {
      XMLUtilities.createSAXParser().parse(input, handler);
    } catch (Exception exc) {
      Debug.caught(exc);
      return;
    }
    units.addAll(nodeHandler.getUnits());
    ports.addAll(nodeHandler.getPorts());
    connections.addAll(Arrays.asList(connHandler.getConnections()));
    // xlate non functionals by OFFSET
    for (Pair<FsNonFunctionalNode,String> p : parsedNFs) {
      p.first.translate(OFFSET, OFFSET);
      nonfuncs.add(p.first);
    }
    groups.addAll(groupHandler.getGroups());
    // resolve any vt origins that have a remapped element name
    for (Map.Entry<ValueTable,String> entry : vtOrigins.entrySet()) {
      // Only origins naming a renamed element are rewritten; others keep their parsed value.
      String originID = entry.getValue();
      if (elementIDMap.containsKey(originID)) {
        vtOrigins.put(entry.getKey(), elementIDMap.get(originID));
      }
    }
  }

  /**
   * Class to handle the Unit and Port elements, giving them unique names and
   * translating them by the paste offset.
   */
  private class MyNodeHandler extends PortHandler implements UnitHandler.Handler{

    private final ModelEntity m_Model;
    /**
     * Maps unique name to the name as parsed from the XML
     */
    private final Map<String, String> m_Names;
    private final List<UnitElement> m_Units;
    private final List<PortElement> m_Ports;
    private final Map<String,String> m_ElementIDMap; // map to be updated with any IDs that change on paste
    
    public MyNodeHandler(ModelEntity model, Map<String,String> elementIDMap) {
      m_Units = new LinkedList<UnitElement>();
      m_Ports = new LinkedList<PortElement>();
      m_Names = new HashMap<String, String>();
      
      m_Model = model;
      m_ElementIDMap = elementIDMap;
    }

    public List<UnitElement> getUnits() {
      return m_Units;
    }
    
    public List<PortElement> getPorts() {
      return m_Ports;
    }
    
    public HashSet<Connectable> getConnectables(){
      HashSet<Connectable> result = new HashSet<Connectable>();
      result.addAll(m_Units);
      result.addAll(m_Ports);
      return result;
    }
    
    /**
     * Shifts the port, records it and adds it to the enclosing group, if any.
     */
    protected void portRead(PortElement port, String layer) throws SAXException {
    	// translate offset
        port.translateElementAndLabels(OFFSET, OFFSET);
        m_Ports.add(port);
        if(!m_GroupStack.empty()) m_GroupStack.peek().add(port);
    }

    /**
     * Builds a per-connectable map from point ID to point, created on first use; a repeated ID
     * replaces the earlier point.
     */
    public void connectionPointRead(Connectable cbl, int id, ConnectionPoint cp) {
      Map<Integer, ConnectionPoint> map = getPointMap().get(cbl);
      if (map == null) {
        map = new HashMap<Integer, ConnectionPoint>();
        getPointMap().put(cbl, map);
      }
      map.put(id, cp);
    }

    /**
     * Assumes points were read for cbl; otherwise the lookup on a missing map throws
     * NullPointerException.
     */
    public ConnectionPoint getConnectionPoint(Connectable cbl, int connPointIndex){
      return (getPointMap().get(cbl)).get(connPointIndex);
    }
    
    public Map<Integer, ConnectionPoint> getPointMap(Connectable cbl) {
      if (getPointMap().get(cbl) == null)
        Debug.warn("No map for: " + cbl);
      return getPointMap().get(cbl);
    }
    
    public Map<String, String> getNameMap() {
      return Collections.unmodifiableMap(m_Names);
    }
    
    /**
     * Ensure a unique name is returned for the object given its parsed
     * parents, as if parsed from the XML source of the model at this
     * Factory's creation.
     * 
     * @param name name as parsed from the XML
     * @return unique name for this object
     */
    public String verifyName(String name) {
      // Names already assigned in this paste are passed as taken, so two pasted units with the
      // same parsed name get distinct names. Only names that changed go into the ID map.
      String uniqueName = m_Model.ensureUniqueUnitName(name, m_Names.keySet());
      m_Names.put(uniqueName, name);
      if (!name.equals(uniqueName)) {
        m_ElementIDMap.put(name,uniqueName);
      }
      return uniqueName;
    }
    
    public void unitRead(UnitElement unit, String layer) {
      m_Units.add(unit);
      // translate offset
      unit.translateElementAndLabels(OFFSET, OFFSET);
      // Shifted by the same offset as ports; joins the enclosing group, if any.
      if(!m_GroupStack.empty()) m_GroupStack.peek().add(unit);
    }
    
    public void unitArrayInternalConnectionRead(List<UnitConnection> connections) {
      // DO NOTHING
    }
    
  }
  
  /**
   * Basic correct business logic for connections, essentially it sorts out the
   * following scenarios:
   * <ul>
   * <li> If the connection connects to a unit, then that unit must exists in the
   * new paste.
   * </ul>
   */
  private static final class ConnectionHandler extends UnitConnectionHandler {

    private final MyNodeHandler m_UnitHandler;
    private final List<UnitConnection> m_Connections;
    private final ModelEntity m_ModelEntity;
    private final Map<String,String> m_ElementIDMap;
    
    public ConnectionHandler(ModelEntity context, MyNodeHandler handler, Map<String,String> elementIDMap) {
      super();
      m_Connections = new ArrayList<UnitConnection>();
      m_UnitHandler = handler;
      m_ModelEntity = context;
      m_ElementIDMap = elementIDMap;
    }
    
    public void connectionRead(ConnectionData data) throws SAXException {
      // Set all the base data up for the connection that we're about to make here.
      Map<String,String> names = m_UnitHandler.getNameMap();
      // find the unit for the read connection:
      Connectable c1 = null, c2 = null;
      // Endpoints are matched by their parsed names, since data.name1 and data.name2 come from the
      // copied XML, not the renamed units.
      for (Connectable current : m_UnitHandler.getConnectables()) {
        // if there's no mapping then that means we didn't paste in its needed connectable
        if (names.get(current.getName()).equals(data.name1)) {
          assert c1 == null;
          c1 = current;
        }
        if (names.get(current.getName()).equals(data.name2)) {
          assert c2 == null;
          c2 = current;
        }
        // No need to carry on searching, exit
        if (c1 != null && c2 != null) break;
      }
      // in either case if this break then its an invalid XML file
      if (c1 == null || c2 == null) {
        Debug.warn("Unable to find node for connection");
        return;
      }
      ConnectionPoint point1 = m_UnitHandler.getPointMap(c1).get(data.pointId1);
      ConnectionPoint point2 = m_UnitHandler.getPointMap(c2).get(data.pointId2);
      if (point1 == null || point2 == null)
        throw new SAXException("Specified connection point not found when reading connection");
      // translate offset
      for (Point2D pt : data.polyline) {
        pt.setLocation((pt.getX() + OFFSET), (pt.getY() + OFFSET));
      }
      // create the new connection and add it to our connection store
      UnitConnection conn = new UnitConnection(createUniqueConnectionNameFor(data.connectionName), point1, point2, 
          data.iterators.toArray(new ForIterator[data.iterators.size()]),
          data.polyline.toArray(new Point2D[data.polyline.size()]),
          data.customWidth, data.customColour);
      
      // we have to generate a map of old unique IDs to new uniqueIDs.
      // this information is necessary for working with value-tables because they point to streams by their unique ID
      String newID = conn.getID();
      String oldID = toOldConnectionID(newID); // to map correctly we need the best approximation possible of what the Unique ID the original connection had. 
      if (!oldID.equals(newID)) {
        m_ElementIDMap.put(oldID,newID);
      }
      
      m_Connections.add(conn);
    }

    /**
     * Replaces each unique name with its parsed name within the ID, e.g. with U2 mapped to U1 a
     * new ID containing "U2" becomes one containing "U1". Unchanged names map to themselves, so
     * they have no effect.
     */
    private String toOldConnectionID(String newID) {
      String oldID = newID;
      for (Map.Entry<String,String> entry : m_UnitHandler.getNameMap().entrySet()) {
        oldID = oldID.replace(entry.getKey(),entry.getValue());
      }
      return oldID;
    }
    
    /**
     * Names are compared case-insensitively against the model's connections and those already
     * created in this paste; empty names are ignored.
     */
    private String createUniqueConnectionNameFor(String connectionName) {
      DecimalFormat zeroPrefixFormat = NumberUtils.createDecimalFormat();
      zeroPrefixFormat.setMinimumIntegerDigits(CONNECTION_INSTANCE_INT_DIGITS);
      
      HashSet<String> allConnectionNames = new HashSet<String>();
      for (FsConnection conn : m_ModelEntity.getConnections()) {
        if (!conn.getName().equals(""))
            allConnectionNames.add(conn.getName().toUpperCase());
      }
      for (FsConnection conn : this.getConnections()) {
        if (!conn.getName().equals(""))
            allConnectionNames.add(conn.getName().toUpperCase());
      }
      
      if (allConnectionNames.contains(connectionName.toUpperCase())){
        // On a clash the suffix from this offset onward is dropped and a counter starting at 1 is
        // appended until the name is free.
        int offset = StringUtils.lastIndexOf(connectionName, "0123456789");
        String base = connectionName;
        if (offset != -1)
          base = connectionName.substring(0, offset);
        long count = 1;

        String name = base + zeroPrefixFormat.format(count);
        while (allConnectionNames.contains(name.toUpperCase())) {
          count++;
          name = base + zeroPrefixFormat.format(count);
        }
        return name;
      } else {
        return connectionName;
      }
    }
    
    public UnitConnection[] getConnections() {
      return m_Connections.toArray(new UnitConnection[m_Connections.size()]);
    }

  }
  
  /**
   * Nested groups are built inner first; every group, nested or not, goes into m_Groups, and a
   * nested group is also added to its parent's children.
   */
  private class MyGroupHandler implements GroupHandler.Handler {

    private final List<FsGroup> m_Groups;
    
    public MyGroupHandler() {
      m_Groups = new LinkedList<FsGroup>();
    }
    
    List<FsGroup> getGroups() {
      return m_Groups;
    }
    
    @Override
    public void startGroup() {
      m_GroupStack.push(new ArrayList<FsNode>());
    }

    @Override
    public void endGroup() {
      List<FsNode> children = m_GroupStack.pop();
      FsGroup group = new FsGroup(children); 
      if(!m_GroupStack.isEmpty()) m_GroupStack.peek().add(group);
      m_Groups.add(group);
    }

  }

}
