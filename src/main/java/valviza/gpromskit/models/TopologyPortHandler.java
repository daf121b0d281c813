package valviza.gpromskit.models;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;

/**
 * A delegating XMLHandler for dealing with topology ports.
 *
 * To handle an element correctly, the structure is as follows:
 *
 * <TopoPort
 *    port="name"
 *    >
 *        <Rect>[FULL DEFINITION AS DEFINED BY RectHandler]</Rect>
 * </TopoPort>
 *
 */
public class TopologyPortHandler extends DelegatingHandler {

    // Constants

    /**
     * The tag for the element.
     */
    public final static String PORT_TAG = "TopoPort";

    /**
     * The name of the port.
     */
    public final static String PORT_NAME_ATTR = "port";

    // Members
    private final ModelEntity m_Model;

    /**
     * Holds the caller's map, not a copy; the connection-point delegate is given the same map.
     */
    private Map<Connectable,Map<Integer,ConnectionPoint>> m_ConnectableToCPMap;

    // The Port's Name
    private String m_PortName;
    /**
     * Version of the TopoPort element being read. Version 2 takes its position from a Transform
     * child, lower versions from a Rect child.
     */
    private int m_Version;

    // Elements
    private Rectangle2D.Float m_Rect;
    private AffineTransform m_Transform;

    /**
     * Creates a new topology port handler
     */
    public TopologyPortHandler(ModelEntity model,Map<Connectable,Map<Integer,ConnectionPoint>> cpMap) {
        m_Model = model;
        m_ConnectableToCPMap = cpMap;

        // Add delegates, expecting only one element of each type.

        addDelegate("Rect", new RectHandler() {

            @Override
            protected void rectRead(Rectangle2D.Float rect) {
                m_Rect = rect;
            }
        });

        addDelegate(TransformHandler.TRANSFORM_TAG,new TransformHandler(){

            @Override
            protected void transformRead(AffineTransform transform) {
                m_Transform = transform;
            }

        });

        addDelegate("ConnectionPoint",new PortConnectionHandler(m_ConnectableToCPMap){

            @Override
            protected PortElement getPort() {
                // Looks the port up when the delegate asks for it. By then startDelegation has set
                // m_PortName for the enclosing TopoPort.
                return m_Model.getPort(m_PortName);
            }

        });
    }

    @Override
    public void startDelegation(String uri, String local, String qName,
            Attributes attrs) throws SAXException {

        // Version
        this.m_Version = getVersion(attrs);

        // Versions above 2 are rejected before any attribute is used.
        if (this.m_Version > 2) {
            throw new IncompatibleVersionException(TopologyPortHandler.PORT_TAG, 2, this.m_Version);
        }

        // Read name.
        m_PortName = attrs.getValue(PORT_NAME_ATTR);
    }

    @Override
    public void endDelegation(String uri, String local, String qName)
            throws SAXException {

        PortElement port = m_Model.getPort(m_PortName);

        // A name the model does not know fails the whole parse with a SAXException.
        if (port == null){
            throw new SAXException("Reading <"+PORT_TAG+">: No PortElement called '"+m_PortName+"' was found");
        }

        // A version 2 element needs a Transform child and a version 1 element a Rect child. The
        // int casts truncate, so x = 10.7 becomes 10.
        if (this.m_Version > 1) {
            port.setTransform(m_Transform);
        } else {
            port.setInitialPosition((int) m_Rect.x, (int) m_Rect.y, (int) m_Rect.width, (int) m_Rect.height);
        }

        // Reset
        m_PortName = null;

        // Clears the per-element state so the next TopoPort starts afresh.
        m_Rect = null;
    }
}
