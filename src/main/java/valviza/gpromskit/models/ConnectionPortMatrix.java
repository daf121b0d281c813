package valviza.gpromskit.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.xml.sax.helpers.AttributesImpl;

import valviza.util.xml.PSEXMLWriter;

/** 
 * A PortTableModel models which ports are allowed to be connected to one
 * another in a ConnectionType entity. In other wards, it models the port
 * control that is being performed in a ConnectionType's Edit > Port list
 * dialog.
 * 
 * It provides all the methods needed for a JTable to directly use this class,
 * with the first column being the port names and following columns being the
 * connection matrix. 
 *
 */
public class ConnectionPortMatrix extends AbstractTableModel {
   
   /** The list of port names. */
   private ArrayList<String> m_PortNames = null;
   
   /** The data structure that stores which ports are connectable. */
   private HashMap<String,Set<String> > m_ConnectionMatrix = null;
   
   /** Whether the model is editable or not. Please leave true unless you
    * really mean it. */
   private boolean m_Editable = true;
   
   /**
    * Constructor, creates an empty change model.
    *
    */
   public ConnectionPortMatrix() {
      m_PortNames = new ArrayList<String>();
      m_ConnectionMatrix = new HashMap<String,Set<String> >();
   }
   
   /**
    * Add a new port to the model's list, and let the table know it 
    * has a new column and row.
    * 
    * @param name the name of the new port.
    */
   public void addPort(String name) {
      m_PortNames.add(name);
      HashSet<String> validPorts = new HashSet<String>();
      m_ConnectionMatrix.put(name.toUpperCase(),validPorts);
      
      fireTableStructureChanged();
      fireTableDataChanged();
   }
   
   public void clear() {
      m_PortNames = new ArrayList<String>();
      m_ConnectionMatrix = new HashMap<String, Set<String>>();
   }
   
   /**
    * Deletes the given port name from the port matrix model.
    *
    * @param name the name of the port to delete.
    * @return true if the port was successfully deleted; false otherwise.
    */
   public boolean deletePort(String name) {
      int mapIndex = -1;
      String uName = name.toUpperCase();
      if ( getUpperCasePortNames().contains( uName ) ) {
         if ( !m_PortNames.contains(name) ) {
            for ( int x=0; x<m_PortNames.size(); ++x ) {
               if (  uName.equalsIgnoreCase( m_PortNames.get(x) ) ) {
                  mapIndex = x;
                  break;
               }
            }
         }
         else {
            mapIndex = m_PortNames.indexOf(name);
         }
         if ( mapIndex == -1 ) {
            return false;
         }
         else {
            m_PortNames.remove(mapIndex);
            m_ConnectionMatrix.remove(uName);
            for ( Set<String> row : m_ConnectionMatrix.values() ) {
               row.remove(uName);
            }
         }
      }
      
      fireTableStructureChanged();
      fireTableDataChanged();
      return true;
   }
   
   /**
    * Returns a list of the port names.
    * 
    * The returned list is immutable.
    * 
    * @return immutable list of port names
    */
   public List<String> getPortNames() {
      return Collections.unmodifiableList(m_PortNames);
   }
   
   /**
    * For a given port name returns the set of port names that are
    * considered allowed connections.  If there are no connectable ports 
    * the empty set returned ({@link Collections#emptySet()}).
    * @param name port name
    * @return the set of upper case port names    
    */
   public Set<String> getConnectablePorts( String name ) {
      Set<String> mayConnect = m_ConnectionMatrix.get( name.toUpperCase() );
      return mayConnect != null ? mayConnect : Collections.<String>emptySet();
   }
   
   /**
    * Returns a set of the upper case port names that can be connected
    * together. The set returned is only considered immutable to the extent 
    * that this object cannot be modified (e.g. someone shouldn't hold
    * onto this object for a long period).
    */
   public Set<String> getUpperCasePortNames() {
      return Collections.unmodifiableSet(m_ConnectionMatrix.keySet());
   }
  
   /**
    * Checks to see if the names provided
    * are linkable. 
    * 
    * @param port1 the name of the first port
    * @param port2 the name of the second port
    * 
    * @return true if the ports are connectable
    */
   public boolean isConnectable( String port1, String port2 ) {  
      Set<String> upperNameSet = getUpperCasePortNames();
   
      //If we have no ports, this means it's all true.
      if ( upperNameSet.isEmpty() ) { return true; }
   
      //if the name1 or name2 ensure they exist
      if ( upperNameSet.contains(port1.toUpperCase()) && upperNameSet.contains(port2.toUpperCase()) ) {
         //test if values match
         Set<String> matrixRow = m_ConnectionMatrix.get( port1.toUpperCase() );
         if ( matrixRow.contains(port2.toUpperCase()) ) {
            return true;
         }
         return false;
      }
      return false;
   }
   
   /**
    * Adds a new accepted link given two port names.
    *
    * @param port1 the name of the first port
    * @param port2 the name of the second port
    */
   public void addAcceptedLink( String port1, String port2 ) {
      /* Add ports, our matrix is always symmetrical so add items for both directions */
      Set<String> port1Set = m_ConnectionMatrix.get(port1.toUpperCase());
      Set<String> port2Set = m_ConnectionMatrix.get(port2.toUpperCase());
      port1Set.add(port2.toUpperCase());
      port2Set.add(port1.toUpperCase());
      fireTableDataChanged();
   }
   
   /**
    * This setting determines if the table will be editable or not.
    * Please leave this true unless there is a very good reason 
    * to set it to false.
    * 
    * @param edit whether this model is editable or not.
    */
   public void setEditable(boolean edit) {
      m_Editable = edit;
   }
   
   /**
    * Lets a caller know if this model is editable or not.
    * 
    * @return whether this model is editable or not.
    */
   public boolean isEditable() {
      return m_Editable;
   }
   
   @Override
   public int getRowCount() {
      return m_PortNames.size();
   }
   
   @Override
   public int getColumnCount() {
      return m_PortNames.size()+1;
   }

   
   
   public static class NoDataObject {
      @Override
      public String toString() {
         return "";
      }
   }
   
   /** This is returned when a table data point does not exist. */
   public final static NoDataObject NO_DATA_OBJECT = new NoDataObject();
   
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) { 
      /* Do not edit tables holding output results, only the matrix one */
      if ( !m_Editable ) {
         return false;
      }
      /* PortName Column */
      if ( columnIndex == 0 ) {
         return false;
      }
      
      /* Upper triangle should not be editable */
      if ( columnIndex <= rowIndex + 1 ) {
         return true;
      }
      else {
         return false;
      }
   }
   
   @Override
   public String getColumnName(int column) {
      if ( column == 0 ) {
         return " ";
      }
      else {
         return m_PortNames.get( column-1 );
      }
   }
   
   @Override
   public Object getValueAt(int row, int column) {
      if ( column == 0 ) {
         return m_PortNames.get( row );
      }
      if ( column <= row + 1 ) {
         String portRowName = m_PortNames.get(row).toUpperCase();
         String portColName = m_PortNames.get(column-1).toUpperCase();
         Set<String> validPorts = m_ConnectionMatrix.get(portColName);
         if ( validPorts.contains(portRowName) ) {
            return Boolean.TRUE;
         }
         return Boolean.FALSE;
      }
      else {
         return NO_DATA_OBJECT;
      }
   }
   
   @Override
   public void setValueAt(Object aValue, int rowIndex,  int columnIndex) {      
      /* Store symmetrical order, always col -> row */
      if ( columnIndex != 0 ) {
         String portRowName = m_PortNames.get(rowIndex).toUpperCase();
         String portColName = m_PortNames.get(columnIndex-1).toUpperCase();
         Set<String> validColPorts = m_ConnectionMatrix.get(portColName);
         Set<String> validRowPorts = m_ConnectionMatrix.get(portRowName);
         if ( ((Boolean)aValue).equals(Boolean.TRUE) ) {
            validColPorts.add(portRowName); 
            validRowPorts.add(portColName);
         }
         else if ( ((Boolean)aValue).equals(Boolean.FALSE) ) {
            validColPorts.remove(portRowName);
            validRowPorts.remove(portColName);
         }
         fireTableDataChanged();
      }
   }
   
   /**
    * Write out the port matrix model to XML
    * 
    * @param writer the XML writer to write to
    * @throws IOException if an error occurred writing out the XML
    */
   public void writeXML(PSEXMLWriter writer) throws IOException {
      AttributesImpl attrs = new AttributesImpl();
      
      // For each of the ports
      // Save the names, save all linked ports
      for (String name: m_PortNames) {
         String uName = name.toUpperCase();
         attrs.clear();
         PSEXMLWriter.addAttr(attrs, ConnectionTypeHandler.PORT_NAME, name);
         
         writer.startElement(ConnectionTypeHandler.PORT_TYPE_TAG, attrs);
         
         for ( String pName : m_ConnectionMatrix.get(uName) ) {
            attrs.clear();
            PSEXMLWriter.addAttr(attrs, ConnectionTypeHandler.PORT_NAME, pName);
            writer.emptyElement(ConnectionTypeHandler.INTER_CONN_PORT, attrs);
         }
         
         writer.endElement(ConnectionTypeHandler.PORT_TYPE_TAG);
      }
   }
}
