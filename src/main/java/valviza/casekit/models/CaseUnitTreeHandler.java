/*
 * Builds a CaseResultsTreeModel from a unit-tree XML snapshot by walking SAX events. Unit,
 * UnitTreeConnection and StreamType start tags push a tree node and their end tags pop it; Stream
 * elements add leaf nodes under the current node. In parallel, each entry of m_Trajectories is a
 * cursor that moves down into new ProcessUnit or ProcessPort groups and back up again. A stack of
 * connection maps, one per open unit, links AbstractConnection/ConcreteConnection content to the
 * connection nodes that addUnitConnections creates. startDelegation must run before any element
 * and endDelegation after the last, and the node cursor must then be back at the root.
 */
package valviza.casekit.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.Group;
import valviza.flowsheeting.FsPortDirection;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.models.AbstractParameterValue;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ParameterValue;
import valviza.gpromskit.models.ParameterValueHandler;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.StringPool;
import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.StringHandler;

/**
 * A SAX content handler for reading a snapshot of a unit tree.
 */
public class CaseUnitTreeHandler extends DelegatingHandler {
  
  //
  // Definition of namespace
  //
  
  public static final String UNIT_TREE_TAG = "UnitTree";
  public static final String UNIT_CONN_TAG = "UnitTreeConnection";
  public static final String UNIT_CONN_NAME = "ConnectionName";
  public static final String ABSTRACT_CONNECTION_TAG = "AbstractConnection";
  public static final String CONCRETE_CONNECTION_TAG = "ConcreteConnection";
  public static final String UNIT_CONN_STRING = "ConnectionString";
  public static final String UNIT_NODE_TAG = "Unit";
  public static final String PORT_NODE_TAG = "Port";
  public static final String STREAM_TYPE_NODE_TAG = "StreamType";
  public static final String STREAM_NODE_TAG = "Stream";
  public static final String STREAM_DISPLAY_TAG = "StreamDisplayInfo";
  public static final String DISPLAY_TAG = "Display";
  public static final String SLICE_ATTR = "IsSlice";
  public static final String FROM_ATTR = "from";
  public static final String TO_ATTR = "to";
  public static final String DIR_ATTR = "direction";
  public static final String LABEL_ATTR = "label";
  public static final String VAR_ATTR = "variable";
  public static final String STREAM_PARAM = "StreamParameter";
  public static final String PARAM_NAME = "name";
  public static final String PARAM_TYPE = "param_mpk";
  public static final String PARAM_VALUE = "value";
  public static final String UOM_ATTR = "UoM";
  
  //
  // Local variables supporting various delegates
  //
  
  private CaseProject m_Project = null;
  /**
   * The model being filled; created in startDelegation when the handler was built from a project.
   */
  private CaseResultsTreeModel m_Model = null;
  /**
   * Insertion point in the tree: push moves it down to the new child and pop moves it back to the
   * parent.
   */
  private DefaultMutableTreeNode m_Node = null;
  private String m_DisplayName = null;
  /**
   * Non-null only between a StreamDisplayInfo start tag and its end tag, as is m_DisplayName.
   */
  private ArrayList<CaseResultsTreeModel.StreamTypeData> m_DisplayData = null;
  /**
   * One cursor per trajectory group; cursors are replaced in place with child groups on descent
   * and with parents on ascent.
   */
  private List<Group> m_Trajectories = null;
  private Group m_EntityContainer = null;
  private StreamData m_CurrentStream = null;
  /**
   * One map per open Unit element, keyed by standardised connection equation and holding the
   * connection node created for that unit's type.
   */
  private Stack<HashMap<String, DefaultMutableTreeNode>> m_ConnectionMaps =
                        new Stack<HashMap<String, DefaultMutableTreeNode>>();
  /**
   * Set only while inside an AbstractConnection element; ConcreteConnectionHandler checks it.
   */
  private String m_TopologyConnection = null;
  
  /**
   * Collects the Type, Source and Destination text and any nested ParameterValue elements of one
   * ConcreteConnection, then adds a stream node under the connection node matched by the enclosing
   * abstract connection string.
   */
  private class ConcreteConnectionHandler extends DelegatingHandler {
    private StringHandler m_TypeHandler = new StringHandler();
    private StringHandler m_SourceHandler = new StringHandler();
    private StringHandler m_DestinationHandler = new StringHandler();
    private ProcessParameters m_Parameters = null;
    
    public ConcreteConnectionHandler() {
      super();
      addDelegate("Type", m_TypeHandler);
      addDelegate("Source", m_SourceHandler);
      addDelegate("Destination", m_DestinationHandler);
    }

    public void startDelegation(String uri, String local, String qName,
        Attributes attrs) throws SAXException {
      // Only registered while an AbstractConnection is open, so this rejects any other use of the
      // handler.
      if (m_TopologyConnection == null) {
        throw new SAXException("Not processing topology connection");
      }
      // A fresh holder for each ConcreteConnection; its ParameterValue delegate is added here and
      // removed in endDelegation.
      m_Parameters = new ProcessParameters("Temp");
      addDelegate("ParameterValue", new ParameterValueHandler(m_Parameters));
    }

    @Override
    public void endDelegation(String uri, String local, String qName)
        throws SAXException {
      HashMap<String, DefaultMutableTreeNode> cMap = m_ConnectionMaps.peek();
      // Standardised the same way as the keys in addUnitConnections, so equivalent spellings of an
      // equation find the same node.
      String topoConnection =
                        ExpressionUtils.standardiseDiscreteExpression(m_TopologyConnection);
      DefaultMutableTreeNode node = cMap.get(topoConnection);
      if (node == null) {
        Debug.warn("Unknown topology connection " + m_TopologyConnection);
      } else {
        // Source and destination are full dotted paths that are expected to start with the unit
        // path plus a separator; both are made relative by cutting off prefix length plus one.
        // Example: prefix "Plant.Reactor" and source "Plant.Reactor.Feed.Out" give "Feed.Out",
        // while the stream name keeps the full source.
        String prefix = StringUtils.removeWhitespacesCarefully(getUnitPath());
        String name =  StringUtils.removeWhitespacesCarefully(m_SourceHandler.get());
        String srcPath = name.substring(prefix.length() + 1);
        String destPath = StringUtils.removeWhitespacesCarefully(
                                    m_DestinationHandler.get()).substring(prefix.length() + 1);
        // Concrete connection streams are always recorded with direction OUT.
        m_CurrentStream = new StreamData(name, m_TypeHandler.get(), srcPath, destPath,
                                         FsPortDirection.OUT);
        DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(m_CurrentStream);
        m_Model.insertNodeInto(sNode, node, node.getChildCount());
        for (Map.Entry<String, ParameterValue> param : m_Parameters.getAllParameters().entrySet()) {
          m_Model.addParameterValueToStreamMap(m_CurrentStream, param.getKey(), param.getValue());
        }
      }
      // Cleared so the next ConcreteConnection starts with empty text and no parameter delegate.
      m_Parameters = null;
      removeDelegate("ParameterValue");
      m_TypeHandler.reset();
      m_SourceHandler.reset();
      m_DestinationHandler.reset();
    }
    
  }
  
  //
  // CONSTRUCTION
  //
  
  /**
   * Construct a Handler suitable for reading a process out of a project
   * 
   * @param project the <CODE>CaseProject</CODE> whose unit tree model should
   *                be set from the XML stream.
   */
  public CaseUnitTreeHandler(CaseProject project) {
    // Project mode: the model is created in startDelegation and handed to the project in
    // endDelegation.
    super();
    m_Project = project;
  }

  /**
   * Construct a Handler suitable for reading a process data
   * 
   * @param model the <CODE>CaseResultsTreeModel</CODE> to be built.
   * @param trajectories an optional set of trajectory groups into which
   *                     process parameters should be loaded
   */
  public CaseUnitTreeHandler(CaseResultsTreeModel model,
                             Group originals,
                             List<TrajectoryGroup> trajectories) {
    // Model mode: the trajectory list is copied because its entries are overwritten as cursors,
    // which leaves the caller's list unchanged.
    super();
    m_Model = model;
    m_EntityContainer = originals;
    if (trajectories != null) {
      m_Trajectories = new ArrayList<Group>(trajectories);
    }
  }

  /**
   * Behaves as a normal delegate should.
   * 
   * @param uri (in)
   * @param local (in)
   * @param qName (in)
   * @param attrs (in)
   * 
   * @throws SAXException
   */
  public void startDelegation(String uri, String local, String qName,
                                 Attributes attrs) throws SAXException {
    // Delegation cannot be nested, and exactly one of project or model must be set.
    ErrorService.errorIfNotNull(m_Node);
    ErrorService.errorIfFalse(m_Project == null ^ m_Model == null);
    if (m_Model == null) {
      m_Model = new CaseResultsTreeModel();
    }
    m_Node = (DefaultMutableTreeNode) m_Model.getRoot();
    // An empty list lets every cursor loop run without null checks.
    if (m_Trajectories == null) {
      m_Trajectories = Collections.<Group>emptyList();
    }
  }

  /**
   * Behaves as a normal delegate should.
   * 
   * @param uri (in)
   * @param local (in)
   * @param qName (in)
   * 
   * @throws SAXException
   */
  @Override
  public void endDelegation(String uri, String local, String qName)
      throws SAXException {
    ErrorService.errorIfNull(m_Model);
    // Fails unless every push was matched by a pop.
    ErrorService.errorIfFalse(m_Node == m_Model.getRoot());
    if (m_Project != null) {
      m_Project.setUnitTreeModel(m_Model);
      // In project mode the model is dropped, so a later delegation builds a new one; in model
      // mode the caller keeps it.
      m_Model = null;
    }
    m_Node = null;
  }

  @Override
  public void undelegatedStartElement(String uri, String local,
                                         String qName, Attributes attrs)
                                         throws SAXException {
    if (UNIT_NODE_TAG.equals(qName) || PORT_NODE_TAG.equals(qName)) {
      // Pooled so that repeated unit and type names share instances.
      String name = StringPool.getPooledString(attrs.getValue("name"));
      String type = StringPool.getPooledString(attrs.getValue("type"));
      // A missing IsSlice attribute parses as false.
      boolean slice = Boolean.parseBoolean(attrs.getValue(SLICE_ATTR));
      if (name == null || type == null) {
        throw new SAXException("Invalid unit node in case unit tree");
      } else if (UNIT_NODE_TAG.equals(qName)) {
        push(name, type, slice);
      } else {
        // A port adds no tree node; it only moves each trajectory cursor into a new ProcessPort,
        // and the Port end tag moves it back up.
        ListIterator<Group> ii = m_Trajectories.listIterator();
        while (ii.hasNext()) {
          Group parent = ii.next();
          ProcessPort port = new ProcessPort(name, type, slice);
          parent.add(port);
          ii.set(port);
        }
      }
    } else if (UNIT_CONN_TAG.equals(qName)) {
      String connStr = attrs.getValue(UNIT_CONN_STRING);
      String nameStr = attrs.getValue(UNIT_CONN_NAME);
      // A missing connection name becomes the empty string.
      push(new CaseResultsTreeModel.UnitConnectionHolder(connStr, nameStr != null ? nameStr : ""));
    } else if (STREAM_TYPE_NODE_TAG.equals(qName)) {
      String type = attrs.getValue("type");
      if (type == null) {
        throw new SAXException("Invalid stream type node in case unit tree");
      }
      push(type);
    } else if (STREAM_NODE_TAG.equals(qName)) {
      String name = attrs.getValue("name");
      String type = StringPool.getPooledString(attrs.getValue("type"));
      String from = attrs.getValue(FROM_ATTR);
      String to = attrs.getValue(TO_ATTR);
      String dirStr = attrs.getValue(DIR_ATTR);
      FsPortDirection dir;
      if (name == null || type == null || from == null || to == null || dirStr == null) {
        throw new SAXException("Invalid stream node in case unit tree");
      }
      try {
        // The direction is an ordinal into FsPortDirection; for example "0" selects the first
        // constant. Non-numeric text throws NumberFormatException, which is an
        // IllegalArgumentException and is reported as a SAX error.
        dir = FsPortDirection.values()[Integer.parseInt(dirStr)];
      } catch (IllegalArgumentException exc) {
        throw new SAXException("Invalid stream direction in case unit tree");
      }
      // Kept as current so that following StreamParameter elements attach to this stream.
      m_CurrentStream = new StreamData(name, type, from, to, dir);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(m_CurrentStream);
      m_Model.insertNodeInto(node, m_Node, m_Node.getChildCount());
    } else if (STREAM_PARAM.equals(qName)) {
      String name = StringPool.getPooledString(attrs.getValue(PARAM_NAME));
      // The kind string selects the parameter kind used to parse the scalar value text.
      ModelParameterKind mpk = ObjectServerUtils.stringToKind(attrs.getValue(PARAM_TYPE),
                                                              ModelParameterKind.class);
      String values = attrs.getValue(PARAM_VALUE);
      m_Model.addParameterValueToStreamMap(m_CurrentStream, name, AbstractParameterValue.constructScalarParameterValue(mpk, values));
    } else if (STREAM_DISPLAY_TAG.equals(qName)) {
      // StreamDisplayInfo elements cannot nest: both display fields must be empty here.
      ErrorService.errorIfNull(m_Model);
      ErrorService.errorIfNotNull(m_DisplayData);
      ErrorService.errorIfNotNull(m_DisplayName);
      String name = attrs.getValue("name");
      if (name == null) {
        throw new SAXException("Invalid stream display node in case unit tree");
      }
      m_DisplayName = name;
      m_DisplayData = new ArrayList<CaseResultsTreeModel.StreamTypeData>();
    } else if (DISPLAY_TAG.equals(qName)) {
      ErrorService.errorIfNull(m_DisplayData);
      String label = attrs.getValue(LABEL_ATTR);
      String var = attrs.getValue(VAR_ATTR);
      String uom = attrs.getValue(UOM_ATTR);
      if (label == null || var == null) {
        throw new SAXException("Invalid display node in case unit tree");
      }
      m_DisplayData.add(new CaseResultsTreeModel.StreamTypeData(label, var, uom));
    } else if ("ParameterValues".equals(qName)) {
      // One ProcessParameters holder is created under each trajectory cursor, and the delegate
      // fills all of them from the same ParameterValue elements.
      List<ProcessParameters> holders = createProcessParameters();
      addDelegate("ParameterValue",
          new ParameterValueHandler(holders));
    } else if (ABSTRACT_CONNECTION_TAG.equals(qName)) {
      m_TopologyConnection = attrs.getValue(UNIT_CONN_STRING);
      if (m_TopologyConnection == null) {
        throw new SAXException("No topology connection string given");
      } else if (m_ConnectionMaps.isEmpty()) {
        // Requires an open Unit, because the connection map that ConcreteConnectionHandler looks
        // up exists only inside one.
        throw new SAXException("Not inside a unit tag");
      }
      addDelegate(CONCRETE_CONNECTION_TAG, new ConcreteConnectionHandler());
    } else {
      // Unrecognised, so ok
      super.undelegatedStartElement(uri, local, qName, attrs);
    }
  }

  @Override
  public void undelegatedEndElement(String uri, String local, String qName)
      throws SAXException {
    // These three tags pushed a node, so they pop it; a Unit also pushed a connection map, which
    // is discarded here.
    if (UNIT_NODE_TAG.equals(qName) ||
        STREAM_TYPE_NODE_TAG.equals(qName) ||
        UNIT_CONN_TAG.equals(qName)) {
      pop();
      if (UNIT_NODE_TAG.equals(qName)) {
        m_ConnectionMaps.pop();
      }
    } else if (PORT_NODE_TAG.equals(qName)) {
      // Undoes the cursor descent made by the Port start tag.
      ListIterator<Group> ii = m_Trajectories.listIterator();
      while (ii.hasNext()) {
        Group group = ii.next();
        ii.set((Group) group.getParent());
      }
    } else if (STREAM_NODE_TAG.equals(qName) ||
               DISPLAY_TAG.equals(qName) ||
               STREAM_PARAM.equals(qName)) {
      // Do nothing
    } else if (STREAM_DISPLAY_TAG.equals(qName)) {
      ErrorService.errorIfNull(m_DisplayData);
      ErrorService.errorIfNull(m_DisplayName);
      // Stored read-only under the display name; a later entry for the same name is handled by the
      // model.
      m_Model.addDisplayData(m_DisplayName, Collections.unmodifiableList(m_DisplayData));
      m_DisplayName = null;
      m_DisplayData = null;
    } else if ("ParameterValues".equals(qName)) {
      removeDelegate("ParameterValue");
    } else if (ABSTRACT_CONNECTION_TAG.equals(qName)) {
      // Ends the abstract connection, so a ConcreteConnection seen outside one is no longer
      // delegated.
      m_TopologyConnection = null;
      removeDelegate(CONCRETE_CONNECTION_TAG);
    } else {
      // Unrecognised, so ok
      super.undelegatedEndElement(uri, local, qName);
    }
  }
  
  /**
   * Order matters: the connection map is pushed first because addUnitConnections peeks it, and the
   * unit node is pushed before it so that connection nodes become children of the unit.
   */
  private void push(String name, String type, boolean slice) {
    m_ConnectionMaps.push(new HashMap<String, DefaultMutableTreeNode>());
    push(new CaseResultsTreeModel.UnitNode(name, type, slice));
    addUnitConnections(type);
    ListIterator<Group> ii = m_Trajectories.listIterator();
    while (ii.hasNext()) {
      Group parent = ii.next();
      ProcessUnit pUnit = new ProcessUnit(name, type, slice);
      parent.add(pUnit);
      ii.set(pUnit);
    }
  }
  
  /**
   * Appends the object as the last child of the current node and makes it the new current node.
   */
  private void push(Object obj) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
    m_Model.insertNodeInto(node, m_Node, m_Node.getChildCount());
    m_Node = node;
  }

  private void pop() {
    ErrorService.errorIfNull(m_Node);
    // The root is never popped, so an unmatched end tag fails here.
    ErrorService.errorIfFalse(m_Node != m_Model.getRoot());
    // Only unit nodes moved the trajectory cursors down, so only they move them back up.
    boolean unit = m_Node.getUserObject() instanceof CaseResultsTreeModel.UnitNode;
    m_Node = (DefaultMutableTreeNode) m_Node.getParent();
    if (unit) {
      ListIterator<Group> ii = m_Trajectories.listIterator();
      while (ii.hasNext()) {
        Group group = ii.next();
        ii.set((Group) group.getParent());
      }
    }
  }
  
  /**
   * Builds the dotted path of the current node by walking up to the root and prepending each name,
   * skipping names shaped like "(x,...)". For example, root > "Plant" > "(a,...)" > "Reactor"
   * yields "Plant.Reactor"; at the root it yields "".
   */
  private String getUnitPath() {
    StringBuilder buffer = new StringBuilder();
    DefaultMutableTreeNode node = m_Node;
    while (node != m_Model.getRoot()) {
      String name = node.getUserObject().toString();
      // Nodes named like "(x,...)" are not part of the dotted path
      if (!name.matches("\\(.*,\\.\\.\\.\\)")) {
        if (buffer.length() > 0) {
          buffer.insert(0, '.');
        }
        buffer.insert(0, name);
      }
      node = (DefaultMutableTreeNode) node.getParent();
    }
    return buffer.toString();
  }
  
  /**
   * Returns one new holder per trajectory cursor, each already added to its group, in cursor
   * order.
   */
  private List<ProcessParameters> createProcessParameters() {
    ArrayList<ProcessParameters> result = new ArrayList<ProcessParameters>(m_Trajectories.size());
    for (Group group : m_Trajectories) {
      ProcessParameters params = new ProcessParameters("Parameters");
      group.add(params);
      result.add(params);
    }
    return result;
  }
  
  /**
   * Creates a connection node under the current unit for each unit connection of the model entity
   * named by the unit type, and registers each node in the innermost connection map. Without an
   * entity container (project mode) nothing is added.
   */
  private void addUnitConnections(String type) {
    if (m_EntityContainer == null) {
      return;
    }
    ModelEntity model = m_EntityContainer.findGrain(ModelEntity.class, type);
    if (model == null) {
      Debug.warn("No model found creating unit connections for " + type);
      return;
    }
    HashMap<String, DefaultMutableTreeNode> cMap = m_ConnectionMaps.peek();
    for (UnitConnection stream : model.getUnitConnections()) {
      PortElement port1 = stream.getPort1IfResolved();
      // Connections whose first port is unresolved get no node and cannot be matched later.
      if (port1 == null) {
        Debug.warn("Unable to locate Port Element " + stream.getPoint1().getPortName());
        continue;
      }
      String cType = port1.getContents();
      // Display rows are built once per connection type for the whole tree, from the type entity's
      // display templates.
      if (!m_Model.hasStreamTypeData(cType)) {
        ConnectionTypeEntity cTypeEntity =
                  m_EntityContainer.findGrain(ConnectionTypeEntity.class, cType);
        if (cTypeEntity == null) {
          Debug.warn("Unable to locate connection type " + cType);
          continue;
        }
        List<CaseResultsTreeModel.StreamTypeData> rows = new ArrayList<CaseResultsTreeModel.StreamTypeData>();
        int count = cTypeEntity.getDispVarTemplateCount();
        // A count of zero still registers an empty list, so the type is not looked up again.
        for (int ii = 0; ii != count; ii++) {
          rows.add(new CaseResultsTreeModel.StreamTypeData(cTypeEntity.getDispVarTemplateLabel(ii),
              cTypeEntity.getDispVarTemplateVariable(ii), cTypeEntity.getDispVarTemplateUoM(ii)));
        }
        m_Model.addDisplayData(cType, Collections.unmodifiableList(rows));
      }
      DefaultMutableTreeNode cNode =
          new DefaultMutableTreeNode(new CaseResultsTreeModel.UnitConnectionHolder(stream));
      m_Model.insertNodeInto(cNode, m_Node, m_Node.getChildCount());
      String strmEqn = stream.getEquation();
      String connEqn = ExpressionUtils.standardiseDiscreteExpression(strmEqn);
      // If two connections standardise to the same equation, the later node replaces the earlier
      // one in the map.
      cMap.put(connEqn, cNode);
    }
  }
}
