/*
 * Packs a selection of ports, units, non-functional nodes and groups, plus the connections between
 * them, into one XML string under a FlowsheetUnit root for clipboard or drag transfer. The work is
 * done once in the constructor. The object advertises a single flavour and hands back itself as
 * the transfer data. A receiver then reads the XML through getContents.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.helpers.AttributesImpl;

import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.Connectable;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;
import valviza.util.Debug;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * Class that implements {@link Transferable} to allow arbitrary
 * {@link ModelEntity} {@link Connectable} toplogy to be transferred using
 * mechanisms such as cut-and-paste and drag-and-drop. Objects of this class are
 * immutable upon construction.
 */
public class TopologyTransferable implements Transferable, ClipboardOwner,
    Serializable {

  /**
   * {@link DataFlavor} for flowsheet topology data.
   */
  public static final DataFlavor TOPOLOGY_FLAVOUR = new DataFlavor(TopologyTransferable.class, "Flowsheet Topology");

  /**
   * Root element name; the paste parser warns when the root it reads has any other name.
   */
  public static final String FLOWSHEET_CLIPBOARD_TAG = "FlowsheetUnit";

  private static final long serialVersionUID = 2342354178439544726L;
  
  /**
   * Holds the XML text, or null when writing failed in the constructor.
   */
  private final String m_Contents; 

  public TopologyTransferable(final ModelEntity parent, Collection<UnitElement> units, Collection<PortElement> ports,
      Collection<FsNonFunctionalNode> nonfuncs, Collection<FsGroup> groups) {
    StringWriter strWriter = new StringWriter();
    PSEXMLWriter writer = new PSEXMLWriter(strWriter);
    try {
      AttributesImpl attrs = new AttributesImpl();
      // write the element to the stream.
      writer.startElement(FLOWSHEET_CLIPBOARD_TAG, attrs);
      // One map is passed to every writeXML call, and connections are written only after all
      // nodes. The initial capacity is sized from the unit and port counts.
      Map<ConnectionPoint,Integer> connectionPointIdMap = new HashMap<ConnectionPoint, Integer>(units.size() + ports.size());
      for (PortElement port : ports) {
        port.writeXML(writer, parent, connectionPointIdMap, WriteContext.COPY_CONTEXT);
      }
      for (UnitElement unit : units) {
        unit.writeXML(writer, parent, connectionPointIdMap, WriteContext.COPY_CONTEXT);
      }
      for (FsNonFunctionalNode nonfunc : nonfuncs) {
        nonfunc.writeXML(writer, parent, connectionPointIdMap, WriteContext.COPY_CONTEXT);
      }
      for (FsGroup group : groups) {
        group.writeXML(writer, parent, connectionPointIdMap, WriteContext.COPY_CONTEXT);
      }
      // just write out the connections whose BOTH units exist in the selection
      Set<Connectable> unitsAndPorts = new HashSet<Connectable>();
      unitsAndPorts.addAll(units);
      unitsAndPorts.addAll(ports);
      for(FsGroup group : groups){
        addGroupConnectables(group, unitsAndPorts);
      }
      // A connection is written only when both ends resolve to non-null connectables in the set.
      // For example, a link from selected unit A to unselected unit B is dropped.
      for (UnitConnection connection : parent.getUnitConnections()) {
        Connectable node = connection.getPoint1().getConnectable();
        if ((node != null) && unitsAndPorts.contains(node)) {
          node = connection.getPoint2().getConnectable();
          if ((node != null) && unitsAndPorts.contains(node)) {
            connection.writeXML(writer, parent, connectionPointIdMap, WriteContext.COPY_CONTEXT);
          }
        }
      }
      writer.endElement(FLOWSHEET_CLIPBOARD_TAG);
    } catch (IOException exc) {
      m_Contents = null;
      Debug.caught(exc);
      return;
    }
    m_Contents = strWriter.toString();
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {TOPOLOGY_FLAVOUR};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavour) {
    DataFlavor[] flavours = getTransferDataFlavors();
    for (int index = 0; index != flavours.length; index++)
      if (flavours[index].equals(flavour)) return true;
    return false;
  }

  @Override
  public Object getTransferData(DataFlavor flavour)
      throws UnsupportedFlavorException {
    // Returns this object rather than the string, so callers must use getContents for the XML.
    if (flavour.equals(TOPOLOGY_FLAVOUR))
      return this;
    throw new UnsupportedFlavorException(flavour);
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // do nothing 
  }

  public String getContents() {
    return m_Contents;
  }
  
  /**
   * Recurses into nested groups. The groups themselves are not added, and non-connectable children
   * such as non-functional nodes are skipped.
   */
  private void addGroupConnectables(FsGroup group, Set<Connectable> connectables){
    for(FsNode node: group.getChildren()){
      if(node instanceof FsGroup){
        addGroupConnectables(FsGroup.class.cast(node), connectables);
        continue;
      }
      if(node instanceof Connectable){
        connectables.add(Connectable.class.cast(node));
      }
    }
  }
  
}
