package valviza.gpromskit.models;

import java.awt.Color;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.ColourParserDelegate;
import valviza.util.Pair;
import valviza.util.xml.DelegatingHandler;

/**
 * A connection port parser delegate.
 * 
 * The class is designed to handle parsing connection port nodes in an XML
 * document.  There are some problems it solves such as:
 * <ul>
 * <li>Dependencies among elements in the XML
 * <li>Not parsing into the parent ConnectionTypeEntity until it is likely to be
 * in a valid state
 * </ul>
 *
 */
public abstract class ConnectionPortParserDelegate extends DelegatingHandler {
   
   /** The port we are currently working with */
   private String m_CurrentPort = "";
   
   /** Contains a list of port names */
   private Vector<String> m_Ports = null;
   
   /** Contains a list of connection information for a port */
   private Vector<Pair<String,String> > m_PortVMap = null;
   
   /**
    * Default constructor, initializes to defaults
    */
   public ConnectionPortParserDelegate() {
      m_Ports = new Vector<String>();
      m_PortVMap = new Vector<Pair<String,String> >();
   }

   /**
    * Registers a delegate for a PortColour nested inside the Port element. That colour is passed
    * on at once, while ports and links wait for endDelegation.
    */
   public void startDelegation(String uri, String local, String qName,
         Attributes attrs) throws SAXException {
      addDelegate(ConnectionTypeHandler.PORT_COLOUR_TAG, new ColourParserDelegate() {
         @Override
         public void processColour(Color parsedColour) {
            processPortColour(parsedColour);
         }
       });
     
   }
   
   @Override
   public void endDelegation(String uri, String local, String qName)
         throws SAXException {
      // All ports are reported before any link. A link can then name a port whose PortType element
      // comes later in the document.
      for (int x=0; x<m_Ports.size(); ++x ) {
         processNewPort(m_Ports.get(x));
      }
      for (int y=0; y<m_PortVMap.size(); ++y ) {
         Pair<String,String> dataPair = m_PortVMap.get(y);
         processNewValidLink(dataPair.first,dataPair.second);
      }
      // Clears the buffers and delegates so the next Port element starts empty and does not replay
      // the ports and links reported here.
      m_Ports.clear();
      m_PortVMap.clear();
      removeAllDelegates();
   }
   
   /**
    * When port colour has been parsed, it is processed in this function.
    */
   public abstract void processPortColour(Color parsedColour);
   
   /**
    * When a new port has been parsed completely, it is processed using this.
    * Note this is held until the very end of parsing so that it can be verified
    * whether the port exists yet or not.
    * @param name name of port that has been parsed
    */
   public abstract void processNewPort(String name);
   
   /**
    * When a valid link between two ports has been parsed, it is processed 
    * using this. Note this is held until the very end of parsing so that it can
    * be verified whether the port exists yet or not. This can be called
    * multiple times for the same two ports.
    * @param name1 name of first port
    * @param name2 name of second port
    */
   public abstract void processNewValidLink(String name1, String name2);
   
   @Override
   public void undelegatedStartElement(String uri, String local, String qName,
         Attributes attrs) throws SAXException {
      if ( qName.equals( ConnectionTypeHandler.PORT_TYPE_TAG ) ) {
         // Each InterConnectionPort that follows is paired with this name. One that comes before
         // any PortType is paired with the initial empty string.
         m_CurrentPort = attrs.getValue( ConnectionTypeHandler.PORT_NAME );
         m_Ports.add(m_CurrentPort);
      }
      /** Store the link mapping so all links can be processed together at the end */
      else if ( qName.equals( ConnectionTypeHandler.INTER_CONN_PORT ) ) {
         m_PortVMap.add(new Pair<String, String>(m_CurrentPort,attrs.getValue( ConnectionTypeHandler.PORT_NAME )));
      }
      else {
         // Any element not claimed by a delegate aborts the parse.
         throw new SAXException("Unexpected start element "+qName);
      }
   }
   
   @Override
   public void undelegatedEndElement(String uri, String local, String qName)
         throws SAXException {
      if ( qName.equals( ConnectionTypeHandler.PORT_TYPE_TAG) || 
         qName.equals( ConnectionTypeHandler.INTER_CONN_PORT ) ) {
         // Do nothing for now
      }
      else {
         throw new SAXException("Unexpected end element "+qName);
      }
   }
}
