package valviza.gpromskit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;

/**
 * <p>
 * Provides fields and functions to allow ConnectionPoint objects to be read from the XML format. This can be shared between
 * handlers for different objects that contain connection points.
 * </p>
 */
public abstract class ConnectionPointHandler extends DelegatingHandler {
   /**
    * <p>
    * Just the tag for a ConnectionPoint in GModelXML.
    * </p>
    */
   public static final String CONNECTION_POINT_TAG = "ConnectionPoint";

   /**
    * <p>
    * The value is "id".
    * </p>
    */
   public static final String ID_ATTR = "id";

   /**
    * <p>
    * The value is "unit".
    * </p>
    */
   public static final String UNIT_PREFIX = "unit";

   /**
    * <p>
    * The value is "port".
    * </p>
    */
   public static final String PORT_ATTR = "port";

   /**
    * <p>
    * The value is "port".
    * </p>
    */
   public static final String PORT_PREFIX = "port";

   /**
    * <p>
    * The value is "First". This needs a prefix, which should be "unit" or "port".
    * </p>
    */
   public static final String FIRST_ATTR_SUFFIX = "First";

   /**
    * <p>
    * The value is "Last". This needs a prefix, which should be "unit" or "port".
    * </p>
    */
   public static final String LAST_ATTR_SUFFIX = "Last";

   /**
    * <p>
    * The value is "Expr". This needs a prefix, which should be "unit" or "port".
    * </p>
    */
   public static final String EXPRESSION_ATTR_SUFFIX = "Expr";

   /**
    * <p>
    * The name of the port, extracted from the XML.
    * </p>
    */
   private String m_PortName;

   /**
    * <p>
    * The index, or lower index of a range, of the unit element, for the basic scheme.
    * </p>
    */
   private String m_UnitIndexFirst;

   /**
    * <p>
    * The upper index of a range of unit elements, for the basic scheme.
    * </p>
    */
   private String m_UnitIndexLast;

   /**
    * <p>
    * The expression containing the full unit indexing information, for the advanced scheme.
    * </p>
    */
   private String m_UnitIndexExpr;

   /**
    * <p>
    * The index, or lower index of a range, of the port element, for the basic scheme.
    * </p>
    */
   private String m_PortIndexFirst;

   /**
    * <p>
    * The upper index of a range of port elements, for the basic scheme.
    * </p>
    */
   private String m_PortIndexLast;

   /**
    * <p>
    * The expression containing the full port indexing information, for the advanced scheme.
    * </p>
    */
   private String m_PortIndexExpr;

   @Override
   public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
      // Only version 1 or older is accepted. Newer data is rejected before any fields are changed.
      int version = getVersion(attrs);
      if (version > 1) {
         throw new IncompatibleVersionException(CONNECTION_POINT_TAG, 1, version);
      }

      // A missing or non-numeric id makes Integer.parseInt throw NumberFormatException, not
      // SAXException.
      int id = Integer.parseInt(attrs.getValue(ID_ATTR));

      // Every field is overwritten for each element, so values from the last element read are
      // never carried over.
      m_PortName = attrs.getValue(PORT_ATTR);
      m_UnitIndexFirst = attrs.getValue(UNIT_PREFIX + FIRST_ATTR_SUFFIX);
      m_UnitIndexLast = attrs.getValue(UNIT_PREFIX + LAST_ATTR_SUFFIX);
      m_UnitIndexExpr = attrs.getValue(UNIT_PREFIX + EXPRESSION_ATTR_SUFFIX);
      m_PortIndexFirst = attrs.getValue(PORT_PREFIX + FIRST_ATTR_SUFFIX);
      m_PortIndexLast = attrs.getValue(PORT_PREFIX + LAST_ATTR_SUFFIX);
      m_PortIndexExpr = attrs.getValue(PORT_PREFIX + EXPRESSION_ATTR_SUFFIX);

      // An empty attribute is treated as missing. The scheme choice in createConnectionPoint
      // depends on these being null.
      if ("".equals(m_UnitIndexFirst))
         m_UnitIndexFirst = null;
      if ("".equals(m_UnitIndexLast))
         m_UnitIndexLast = null;
      if ("".equals(m_UnitIndexExpr))
         m_UnitIndexExpr = null;
      if ("".equals(m_PortIndexFirst))
         m_PortIndexFirst = null;
      if ("".equals(m_PortIndexLast))
         m_PortIndexLast = null;
      if ("".equals(m_PortIndexExpr))
         m_PortIndexExpr = null;

      // All fields are set before this call, so an implementation can call createConnectionPoint
      // from inside connectionPointRead.
      connectionPointRead(id);
   }

   /**
    * <p>
    * Called when a ConnectionPoint is read, so that the caller can use the new ConnectionPoint.
    * </p>
    * 
    * @param id
    *           The ID for the connection point.
    */
   protected abstract void connectionPointRead(int id);

   /**
    * <p>
    * Creates a ConnectionPoint to the supplied unit, which uses the indexing information that has been set.
    * </p>
    * 
    * @param unit
    * @return
    */
   public ConnectionPoint createConnectionPoint(UnitElement unit) {
      // If either unit or port has an expression, the advanced scheme is used. Any basic First or
      // Last values read are then ignored.
      if (m_UnitIndexExpr == null && m_PortIndexExpr == null) {
         return ConnectionPoint.createBasic(unit, m_PortName, m_UnitIndexFirst, m_UnitIndexLast, m_PortIndexFirst,
               m_PortIndexLast);
      } else {
         return ConnectionPoint.createAdvanced(unit, m_UnitIndexExpr, m_PortName, m_PortIndexExpr);
      }
   }

   /**
    * <p>
    * Creates a ConnectionPoint to the interface port, which uses the indexing information that has been set.
    * </p>
    * 
    * @param port
    * @return
    */
   public ConnectionPoint createConnectionPoint(PortElement port) {
      // An interface point has no unit, so any unit index attributes read are ignored here.
      if (m_PortIndexExpr == null) {
         return ConnectionPoint.createBasic(port, m_PortIndexFirst, m_PortIndexLast);
      } else {
         return ConnectionPoint.createAdvanced(port, m_PortIndexExpr);
      }
   }
}
