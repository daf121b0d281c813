/*
 * Holds case results as a Swing tree, along with two side maps: display data per stream type and
 * parameter values per stream. Under the "UNITS" root sit unit nodes, then connection holders,
 * then stream nodes, and String user objects are written as StreamType elements. readUnitData
 * fills the model from a UnitTree XML through CaseUnitTreeHandler, which is given this model, and
 * the package-private add methods exist to fill the side maps. writeXML writes the tree and the
 * display map back in that same element vocabulary. The path and stream lookups walk the tree by
 * matching each child's toString without regard to case.
 */
package valviza.casekit.models;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Group;
import valviza.gpromskit.models.ParameterValue;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.TreeUtilities;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

/**
 * Case Unit Tree Model
 *
 * Under the root are the units (UnitNode).
 *
 * Under Unit,
 *   1) List UnitConnectionHolder (This holds name of gPROMS unit connection and
 *      the string representing the connection in the gPROMS case)
 *
 *   2) Under Unit Connection Holder - StreamData
 */
public class CaseResultsTreeModel extends DefaultTreeModel {

   // Unit connection: the case compare string and the connection name.
   public static class UnitConnectionHolder {

      /**
       * Returned by toString, so it is both the text shown for the node and the key getChildByName
       * matches against a connection's case compare string.
       */
      final private String m_ConnString;
      final private String m_ConnName;

      public UnitConnectionHolder(UnitConnection uConn) {
         m_ConnString = uConn.getCaseUnitCompareString();
         m_ConnName = uConn.getName();
      }

      public UnitConnectionHolder(String uConnString, String uConnName) {
         m_ConnString = uConnString;
         m_ConnName = uConnName;
      }

      @Override
      public String toString() {
         return m_ConnString;
      }

      public String getName() {
         return m_ConnName;
      }
   }

   // Unit in the tree: name, type and whether it is a slice.
   public static class UnitNode {

      private String m_Name;
      private String m_Type;
      /**
       * Package-private, so code in this package can read the flag directly as well as through
       * isSlice.
       */
      boolean m_Slice;

      public UnitNode(String name, String type, boolean slice) {
         m_Name = name;
         m_Type = type;
         m_Slice = slice;
      }

      public String getName() {
         return m_Name;
      }

      public String getType() {
         return m_Type;
      }

      @Override
      public String toString() {
         return getName();
      }

      public boolean isSlice() {
         return m_Slice;
      }
   }

   // Display information for a stream variable: label, variable name and
   // unit of measurement.
   public static class StreamTypeData {

      private String m_Label;
      private String m_Variable;
      private String m_UnitsOfMeasurement;

      public StreamTypeData(String label, String variable, String UoM) {
         m_Label = label;
         m_Variable = variable;
         m_UnitsOfMeasurement = UoM;
      }

      public String getLabel() {
         return m_Label;
      }

      public String getVariable() {
         return m_Variable;
      }

      public String getUoM() {
         return m_UnitsOfMeasurement;
      }
   }

   // Map of type name to the list of display data (label, variable, UoM).
   private Map<String, List<StreamTypeData>> m_StreamTypesMap =
         new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

   /**
    * Keyed by the StreamData user objects on stream nodes, which is how writeNodeXML finds a
    * stream's parameters. Each inner TreeMap orders parameters by id, so they are written out
    * sorted.
    */
   private Map<StreamData, TreeMap<String, ParameterValue>> m_StreamParamMap =
         new HashMap<>();

   public CaseResultsTreeModel() {
      super(new DefaultMutableTreeNode("UNITS"));
   }


   /**
    * Registers the unit-tree handler under the UnitTree element name before parsing. The main
    * method passes null for originals.
    */
   public void readUnitData(Reader reader, Group originals,
         List<TrajectoryGroup> results) throws IOException, SAXException {
      DelegatingHandler handler = new DelegatingHandler();
      handler.addDelegate("UnitTree", new CaseUnitTreeHandler(this, originals, results));

      XMLReader parser = XMLUtilities.createXMLReader((EntityResolver) ServiceLocator.get(XMLResolver.class), handler);

      parser.parse(new InputSource(reader));
   }

   // get Stream Type Data Map
   public Map<String, List<StreamTypeData>> getStreamTypesMap() {
      // Read-only view of the live map, so later changes to the model show through it.
      return Collections.unmodifiableMap(m_StreamTypesMap);
   }

   // test if we have stream type data.
   public boolean hasStreamTypeData(String type) {
      // Case-insensitive because of the map's comparator: asking for "feed" finds an entry stored
      // as "Feed".
      return m_StreamTypesMap.containsKey(type);
   }

   public Map<StreamData, TreeMap<String, ParameterValue>> getStreamParametersMap() {
      return Collections.unmodifiableMap(m_StreamParamMap);
   }


   /**
    * Units are written first, then one StreamDisplayInfo per type in case-insensitive key order,
    * each holding one Display element per list entry.
    */
   public void writeXML(PSEXMLWriter writer) throws IOException {
      writer.startElement("UnitTree");

      Enumeration<?> en = ((DefaultMutableTreeNode) getRoot()).children();
      while (en.hasMoreElements()) {
         writeNodeXML(writer, (DefaultMutableTreeNode) en.nextElement());
      }

      Iterator<Map.Entry<String, List<StreamTypeData>>> ii = m_StreamTypesMap.entrySet().iterator();
      while (ii.hasNext()) {
         Map.Entry<String, List<StreamTypeData>> entry = ii.next();
         AttributesImpl attrs = new AttributesImpl();
         PSEXMLWriter.addAttr(attrs, "name", entry.getKey());
         writer.startElement("StreamDisplayInfo", attrs);
         Iterator<StreamTypeData> jj = entry.getValue().iterator();
         while (jj.hasNext()) {
            StreamTypeData streamType = jj.next();
            // The same attribute object is reused for each Display element, so it is cleared first
            // to drop the previous entry's attributes.
            attrs.clear();
            PSEXMLWriter.addAttr(attrs, "label", streamType.getLabel());
            PSEXMLWriter.addAttr(attrs, "variable", streamType.getVariable());
            PSEXMLWriter.addAttr(attrs, "UoM", streamType.getUoM());
            writer.emptyElement("Display", attrs);
         }
         writer.endElement("StreamDisplayInfo");
      }

      writer.endElement("UnitTree");
   }

   // Add a value to the map for the appropriate stream.
   void addParameterValueToStreamMap(StreamData key, String paramId, ParameterValue data) {
      // A null value is ignored. The inner map is created on the first parameter for a stream, and
      // a repeated paramId replaces the earlier value.
      if (data != null) {
         TreeMap<String, ParameterValue> params = m_StreamParamMap.get(key);
         if (params == null) {
            params = new TreeMap<>();
            m_StreamParamMap.put(key, params);
         }
         params.put(paramId, data);
      }
   }

   // Add a key and list of display data
   void addDisplayData(String name, List<StreamTypeData> data) {
      // A name that equals an existing key without regard to case replaces that entry's whole
      // list.
      m_StreamTypesMap.put(name, data);
   }

   private void writeNodeXML(PSEXMLWriter writer, DefaultMutableTreeNode node)
         throws IOException {

      // The element tag is chosen from the node's user object type. Anything that is not a
      // connection, a stream or a String is treated as a unit.
      Object obj = node.getUserObject();
      final String tag;
      AttributesImpl attrs = new AttributesImpl();

      if (obj instanceof CaseResultsTreeModel.UnitConnectionHolder) {
         tag = "UnitTreeConnection";
         String conv = obj.toString();
         String name = ((CaseResultsTreeModel.UnitConnectionHolder) obj).getName();
         PSEXMLWriter.addAttr(attrs, "ConnectionString", conv);
         PSEXMLWriter.addAttr(attrs, "ConnectionName", name);
      }
      else if (obj instanceof StreamData) {
         StreamData stream = (StreamData) obj;
         tag = "Stream";
         PSEXMLWriter.addAttr(attrs, "name", stream.getName());
         PSEXMLWriter.addAttr(attrs, "type", stream.getType());
         PSEXMLWriter.addAttr(attrs, "from", stream.getFrom());
         PSEXMLWriter.addAttr(attrs, "to", stream.getTo());
         // Direction is stored as its enum ordinal, so reordering that enum's constants would
         // change what existing files mean.
         PSEXMLWriter.addAttr(attrs, "direction", stream.getDirection().ordinal());
      }
      else if (obj instanceof String) {
         // for stream.type
         tag = "StreamType";
         PSEXMLWriter.addAttr(attrs, "type", (String) obj);
      }
      else {
         // Assume a UnitNode
         ErrorService.errorIfFalse(obj instanceof UnitNode);
         UnitNode unit = (UnitNode) obj;
         tag = "Unit";
         PSEXMLWriter.addAttr(attrs, "name", unit.getName());
         PSEXMLWriter.addAttr(attrs, "type", unit.getType());
         PSEXMLWriter.addAttr(attrs, "IsSlice", unit.isSlice());
      }

      writer.startElement(tag, attrs);

      // The reference comparison holds because tag was assigned this same string literal above,
      // and Java interns literals.
      if (tag == "Stream") {

         // A stream's parameters are written as empty StreamParameter elements inside its element,
         // ahead of any child nodes.
         Map<String, ParameterValue> paramMap = m_StreamParamMap.get(obj);
         if (paramMap != null) {
            Iterator<Map.Entry<String, ParameterValue>> paramMapIter = paramMap.entrySet().iterator();

            while (paramMapIter.hasNext()) {
               Map.Entry<String, ParameterValue> entry = paramMapIter.next();
               attrs.clear();
               PSEXMLWriter.addAttr(attrs, "name", entry.getKey());
               PSEXMLWriter.addAttr(attrs, "param_mpk", ObjectServerUtils.kindToString(entry.getValue().getMPK()));
               String text = entry.getValue().getDataValuesAsString();
               PSEXMLWriter.addAttr(attrs, "value", text);
               writer.emptyElement("StreamParameter", attrs);
            }
         }
      }

      // Recursion writes each child nested inside this element, so the XML follows the shape of
      // the tree.
      if (!node.isLeaf()) {
         Enumeration<?> en = node.children();
         while (en.hasMoreElements()) {
            writeNodeXML(writer, (DefaultMutableTreeNode) en.nextElement());
         }
      }

      writer.endElement(tag);
   }

   public DefaultMutableTreeNode getChildByName(DefaultMutableTreeNode node, String name) {
      // Returning null for a null parent lets getTreeNodeForUnitPath pass a failed step through
      // later segments without a null check of its own.
      if (node == null) return null;

      // A linear scan that returns the first child whose toString matches without regard to case.
      // A later child with a duplicate name is never reached.
      for (int x = 0; x < node.getChildCount(); x++)
         if (node.getChildAt(x).toString().equalsIgnoreCase(name))
            return (DefaultMutableTreeNode) node.getChildAt(x);

      return null;
   }


   /**
    * Results follow the order of the connections collection, and each stream is labelled with that
    * UnitConnection's name. A connection with no matching child node aborts the whole call with an
    * exception.
    */
   public List<LabelledStreamData> getStreamDataObjFor(String path, Collection<UnitConnection> connections) {
      DefaultMutableTreeNode treeUnitNode = getTreeNodeForUnitPath(path);
      Vector<LabelledStreamData> rtnData = new Vector<>();
      for (UnitConnection conn : connections) {
         DefaultMutableTreeNode connNode = getChildByName(treeUnitNode, conn.getCaseUnitCompareString());
         if (connNode == null) {
            throw new IllegalArgumentException("Connection is not a child of unit " + path);
         }
         Enumeration<?> connectionChildEnumeration = connNode.children();
         while (connectionChildEnumeration.hasMoreElements()) {
            DefaultMutableTreeNode connectionChild = (DefaultMutableTreeNode) connectionChildEnumeration.nextElement();
            if (connectionChild.getUserObject() instanceof StreamData) {
               rtnData.add(new LabelledStreamData(conn.getName(), (StreamData) connectionChild.getUserObject()));
            }
         }
      }
      return Collections.unmodifiableList(rtnData);
   }

   /**
    * Get list of stream data for a node defined by node path - Path describes
    * the case tree path for the unit. This function then find the connections
    * that define the unit. Go through the connections, if there are stream data
    * - Make observed stream data objects.
    */
   public List<LabelledStreamData> getStreamDataListForNodePath(String nodePath) {
      // Unlike getStreamDataObjFor, this covers every connection holder under the unit and labels
      // each stream with the holder's stored name. Children that are not holders are skipped.
      DefaultMutableTreeNode treeUnitNode = getTreeNodeForUnitPath(nodePath);
      ArrayList<LabelledStreamData> rtnData = new ArrayList<>();
      Enumeration<?> unitChildEnum = treeUnitNode.children();
      while (unitChildEnum.hasMoreElements()) {
         DefaultMutableTreeNode connectionElement = (DefaultMutableTreeNode) unitChildEnum.nextElement();
         if (connectionElement.getUserObject() instanceof UnitConnectionHolder) {
            String connectionName = ((UnitConnectionHolder) connectionElement.getUserObject()).getName();
            Enumeration<?> connectionChildEnumeration = connectionElement.children();
            while (connectionChildEnumeration.hasMoreElements()) {
               DefaultMutableTreeNode connectionChild = (DefaultMutableTreeNode) connectionChildEnumeration.nextElement();
               if (connectionChild.getUserObject() instanceof StreamData) {
                  rtnData.add(new LabelledStreamData(connectionName, (StreamData) connectionChild.getUserObject()));
               }
            }
         }
      }
      return Collections.unmodifiableList(rtnData);
   }

   /**
    * Function to get tree node for the given unit path
    */
   private DefaultMutableTreeNode getTreeNodeForUnitPath(String nodePath) {
      // Descends one level per path segment starting at the root. Once a step misses, cPos stays
      // null for the remaining segments.
      DefaultMutableTreeNode cPos = (DefaultMutableTreeNode) getRoot();
      String[] paths = TreeUtilities.splitCustomPath(nodePath);

      for (String pathSegment : paths)
         cPos = getChildByName(cPos, pathSegment);

      // The final node must hold a UnitNode. For example, a path that splits into no segments
      // leaves cPos at the root, whose user object is the String "UNITS", so the call throws.
      if (cPos != null && cPos.getUserObject() instanceof CaseResultsTreeModel.UnitNode)
         return cPos;
      throw new IllegalArgumentException("Unit Node does not exist for Path");
   }

   // main Method for stand alone testing
   public static void main(String[] args) {
      // Each file is parsed into a fresh model. An exception is printed and the loop moves on to
      // the next file.
      for (String filename : args) {
         try {
            ArrayList<TrajectoryGroup> trajectories = new ArrayList<>();
            trajectories.add(new TrajectoryGroup("Test"));
            CaseResultsTreeModel model = new CaseResultsTreeModel();
            model.readUnitData(new BufferedReader(new FileReader(new File(filename))), null, trajectories);

            System.out.println("Tree for " + filename + ":");
            // Prints the first trajectory group rather than the model's own tree.
            printNode(0, trajectories.get(0));
         }
         catch (Exception exc) {
            exc.printStackTrace();
         }
      }// for args
   }


   private static void printNode(int indent, DefaultMutableTreeNode node) {
      // Indents two spaces per depth level, then prints the node before its children in a
      // pre-order walk.
      for (int ii = 0; ii != indent; ii++) System.out.print("  ");
      System.out.println(node.toString());

      Enumeration<?> children = node.children();
      while (children.hasMoreElements()) {
         printNode(indent + 1, (DefaultMutableTreeNode) children.nextElement());
      }
   }

}
