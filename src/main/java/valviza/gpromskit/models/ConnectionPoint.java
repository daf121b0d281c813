package valviza.gpromskit.models;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.xml.sax.helpers.AttributesImpl;

import valviza.flowsheeting.FsPin;
import valviza.gpromskit.util.ConnectionPointUtils;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.xml.PSEXMLWriter;

/**
 * <p>
 * Identifies a point where a connection attaches to a unit, either by specifying the unit and specifying which port of that
 * unit is the connecting point, or by specifying an interface port. Interface ports have their own connection points.
 * </p>
 * <p>
 * Connection points currently can specify indexing information for arrays. There are two schemes which can be used.
 * </p>
 * <p>
 * The basic scheme allows a single index (or the lower and optional upper index of a range) for both the unit and port. For
 * flexibility, the provided values are not validated at creation. This allows an as-yet-unknown unit model to be used, or for
 * the model to be changed after the connection point object has been constructed.
 * </p>
 * <p>
 * There is also an advanced scheme, which takes a free index expression for the unit and the port.
 * </p>
 */
public class ConnectionPoint implements FsPin {
   /**
    * <p>
    * The unit to which this connection refers, or null if this connection refers to an interface port.
    * </p>
    */
   private final UnitElement m_ParentUnit;

   /**
    * <p>
    * The name of the unit port, or interface port.
    * </p>
    */
   private final String m_PortName;

   /**
    * <p>
    * The interface port to which this connection refers, or null if this connection refers to a unit port.
    * </p>
    */
   private final PortElement m_InterfacePort;

   /**
    * <p>
    * The index information for the unit. Cannot be null; where no index is given, all of its strings are null.
    * </p>
    */
   private final IndexExpr m_UnitIndexExpr;

   /**
    * <p>
    * The index information for the port. Cannot be null; where no index is given, all of its strings are null.
    * </p>
    */
   private final IndexExpr m_PortIndexExpr;

   /**
    * <p>
    * Initialised to zero, which means the hash has not been calculated yet. Once calculated, the value is saved here and
    * returned for subsequent calls to hashCode().
    * </p>
    */
   private int m_Hash;

   /**
    * <p>
    * If a connection point is constructed as a placeholder for an array variable in a unit, or interface port. Immutable.
    * </p>
    */
   private boolean m_ArrayPlaceHolder = false;

   /**
    * <p>
    * Represents the index information for an array. The index information is stored either as a first and optional last
    * index, or as a single expression, and has convenience methods to allow the information to be retrieved. Instances are
    * immutable and hence can be copied by copying the reference.
    * </p>
    */
   public static final class IndexExpr implements Comparable<IndexExpr> {
      /**
       * <p>
       * The single index, or the lower index of a range, for the basic scheme. Can be null.
       * </p>
       */
      private final String m_First;

      /**
       * <p>
       * The upper index of a range, for the basic scheme. Can be null.
       * </p>
       */
      private final String m_Last;

      /**
       * <p>
       * The index expression for the advanced scheme. Can be null.
       * </p>
       */
      private final String m_Expr;

      /**
       * <p>
       * This object is immutable, so this is the hash code that will always be returned by {@link #hashCode()}. A null value
       * indicates that the hash hasn't been calculated yet, and in this case it should be calculated and saved to this
       * attribute.
       * </p>
       */
      private Integer m_Hash;

      /**
       * <p>
       * Creates index information that specifies no indexes.
       * </p>
       */
      protected IndexExpr() {
         // No strings are set, so this reports not distributed, zero dimensions and a null
         // infoString; its hash is 1407 (1, then 1*37+1 = 38, then 38*37+1).
         m_First = null;
         m_Last = null;
         m_Expr = null;
      }

      /**
       * <p>
       * Creates index information from an advanced-scheme expression, which is standardised.
       * </p>
       * 
       * @param expression
       */
      protected IndexExpr(String expression) {
         // Only the advanced field is set, so isFromBasic is false and isMultiple is true, even if
         // the expression names a single index.
         m_First = null;
         m_Last = null;
         m_Expr = standardise(expression);
      }

      /**
       * <p>
       * The provided index expressions will be standardised. First and last indexes can be specified individually, or not
       * specified at all.
       * </p>
       * 
       * @param first
       * @param last
       */
      protected IndexExpr(String first, String last) {
         // Both basic strings are standardised on their own, so either may end up null.
         m_Expr = null;
         m_First = standardise(first);
         m_Last = standardise(last);
      }

      /**
       * <p>
       * Standardises the String passed in using ExpressionUtils, and returns the result. If the result is null or zero length
       * then null is returned.
       * </p>
       * 
       * @param str
       * @return
       */
      private String standardise(String str) {
         str = ExpressionUtils.standardiseDiscreteExpression(str);
         // An empty result is stored as null, so an empty string and a missing index cannot be
         // told apart later.
         return str == null || str.length() == 0 ? null : str;
      }

      /**
       * <p>
       * Returns true if this index expression actually specifies indexes.
       * </p>
       * 
       * @return
       */
      public boolean isDistributed() {
         // Either scheme's value counts; m_Last is not checked here.
         return m_First != null || m_Expr != null;
      }

      /**
       * <p>
       * Answers whether the variable is specified by a single index value, OR an lower and upper index value for a range of
       * values.
       * </p>
       * 
       * @return
       */
      public boolean isFromBasic() {
         return m_First != null;
      }

      /**
       * <p>
       * Returns true if this index expression specifies a single index. This does not indicate the size of the array in any
       * way.
       * </p>
       * 
       * @return
       */
      public boolean isSingle() {
         // This is also true when nothing is specified, so callers need isDistributed to tell a
         // single index from none.
         return m_Last == null && m_Expr == null;
      }

      /**
       * <p>
       * Answers whether the variable is specified by an advanced-scheme expression rather than by a lower and/or higher bound.
       * </p>
       * 
       * @return
       */
      public boolean isFromAdvanced() {
         return m_Expr != null;
      }

      /**
       * <p>
       * Returns true if this index expression specifies more than one index, and therefore actually describes multiple points
       * in the array rather than a single point.
       * </p>
       * 
       * @return
       */
      public boolean isMultiple() {
         // Any advanced expression counts as multiple, whatever it contains.
         return m_Last != null || m_Expr != null;
      }

      /**
       * <p>
       * Returns the single index, or the lower index of a range, when this object represents a basic index or range of
       * indexes.
       * </p>
       * 
       * @return
       */
      public String getBasicFirst() {
         return m_First;
      }

      /**
       * <p>
       * Returns the upper index when this object represents a basic range of indexes. Will be null otherwise, i.e. for when
       * this actually only specifies a single index, or when this type of element is not distributed.
       * </p>
       * 
       * @return
       */
      public String getBasicLast() {
         return m_Last;
      }

      /**
       * <p>
       * Returns the expression when this object represents an advanced-scheme index expression.
       * </p>
       * 
       * @return
       */
      public String getExpression() {
         return m_Expr;
      }

      /**
       * <p>
       * Adds the XML attributes for this index information to the provided attribute list. If this data is not distributed
       * then no XML is added. For data from the basic scheme, the suffixes "First" and (if present) "Last" are appended to the
       * prefix. For data from the advanced scheme, the suffix "Expr" is used.
       * </p>
       * 
       * @param attrs
       *           A list of XML attributes to which the XML attributes needed for this data should be added.
       * @param prefix
       *           Either "unit" or "port" depending on whether the data is about the unit, or port part of the connection
       *           point.
       */
      public void addXMLAttrs(AttributesImpl attrs, String prefix) {
         // An undistributed index writes no attributes, so on reading every one of them comes back
         // as null.
         if (!isDistributed()) {
            return; // no XML needed
         }
         if (isFromBasic()) {
            // The First attribute is always written for the basic scheme. Last is written only
            // when present, so a single index reads back with a null Last.
            PSEXMLWriter.addAttr(attrs, prefix + ConnectionPointHandler.FIRST_ATTR_SUFFIX, getBasicFirst());
            if (getBasicLast() != null)
               PSEXMLWriter.addAttr(attrs, prefix + ConnectionPointHandler.LAST_ATTR_SUFFIX, getBasicLast());
         } else {
            // Advanced data writes only the Expr attribute, and the reader uses its presence to
            // choose the advanced scheme.
            PSEXMLWriter.addAttr(attrs, prefix + ConnectionPointHandler.EXPRESSION_ATTR_SUFFIX, getExpression());
         }
      }

      /**
       * <p>
       * Returns a String describing the indexes, or null if there are none.
       * </p>
       * 
       * @return
       */
      public String infoString() {
         if (!isDistributed()) {
            return null;
         }
         if (isFromBasic()) {
            if (getBasicLast() == null) {
               return getBasicFirst();
            }
            // For example, first "1" and last "5" give "1:5". createBasic splits this back into
            // the same two parts at the colon.
            return getBasicFirst() + ':' + getBasicLast();
         } else {
            return getExpression();
         }
      }

      /**
       * <p>
       * Returns the number of dimensions specified for this array. This is NOT the same as the nominal number of dimensions
       * for the array, but is calculated from what is specified.
       * </p>
       * 
       * @return
       */
      public int countDimensions() {
         if (!isDistributed())
            return 0;
         // The dimensions are counted from the specified text, not from the array's declared
         // shape.
         return isFromBasic() ? StringUtils.countDimensions(getBasicFirst()) : StringUtils.countDimensions(getExpression());
      }

      /**
       * <p>
       * The hash code for this instance. Returns the same value every time it is called, i.e. recalculation is not performed.
       * </p>
       * <p>
       * For each of the three index strings, a value of 1 is used where it is null.
       * </p>
       */
      @Override
      public int hashCode() {
         if (m_Hash == null) {
            // The strings are upper-cased before hashing. This keeps the hash consistent with the
            // case-ignoring compareTo, so "a" and "A" give equal objects with equal hashes.
            int hash = m_First == null ? 1 : m_First.toUpperCase().hashCode();
            hash = hash * 37 + (m_Last == null ? 1 : m_Last.toUpperCase().hashCode());
            hash = hash * 37 + (m_Expr == null ? 1 : m_Expr.toUpperCase().hashCode());
            // Null, not zero, marks an uncomputed hash, so a computed value of 0 is still cached.
            // The fields are final, so the cached value never goes stale.
            m_Hash = hash;
         }
         return m_Hash.intValue();
      }

      /**
       * <p>
       * Two index expressions are equal if they compare as equal, ignoring case.
       * </p>
       * 
       * @see java.lang.Object#equals(java.lang.Object)
       */
      @Override
      public boolean equals(Object obj) {
         if (!(obj instanceof IndexExpr))
            return false;
         // Comparing the cached hash codes first is cheap and rules out most unequal objects.
         if (hashCode() != obj.hashCode())
            return false; // Different
         // Equal hashes do not prove equality, so the full comparison still decides.
         return compareTo(IndexExpr.class.cast(obj)) == 0;
      }

      /**
       * <p>
       * The ordering is first the basic-first attribute, then the basic-last attribute and then the expression attribute,
       * each compared ignoring case.
       * </p>
       * 
       * @see java.lang.Comparable#compareTo(java.lang.Object)
       */
      @Override
      public int compareTo(IndexExpr index) {
         int result;
         // The field order here sets the sort order: basic first, then basic last, then the
         // expression.
         result = AlphaNumericComparator.CASE_IGNORED.compare(m_First, index.m_First);
         if (result != 0)
            return result;
         result = AlphaNumericComparator.CASE_IGNORED.compare(m_Last, index.m_Last);
         if (result != 0)
            return result;
         result = AlphaNumericComparator.CASE_IGNORED.compare(m_Expr, index.m_Expr);
         return result;
      }
   }

   /**
    * <p>
    * Constructs a connection point to the specified side of the top-level model interface.
    * </p>
    * 
    * @param port
    *           The port in the top-level model interface to which this connection point refers.
    */
   public static ConnectionPoint createNonArray(PortElement port) {
      // The port name is always taken from the interface port itself, so it cannot differ from the
      // port's name.
      return new ConnectionPoint(null, port, port.getName(), false);
   }

   /**
    * <p>
    * Constructs a connection to an array placeholder on the specified side of the top-level model interface.
    * </p>
    * 
    * @param port
    *           The port in the top-level model interface to which this connection point refers.
    */
   public static ConnectionPoint createArrayPlaceholder(PortElement port) {
      // Same as createNonArray except for the placeholder flag, which changes the render style,
      // the hash and the ordering.
      return new ConnectionPoint(null, port, port.getName(), true);
   }

   /**
    * <p>
    * Constructs a connection point to the specified side of the top-level model interface, for an array. A single indexing
    * expression or range of indexes can be given.
    * </p>
    * 
    * @param port
    *           The port in the top-level model interface to which this connection point refers.
    * @param portExpression
    *           The index of a port element, or a range specified using a colon between two index values.
    * @return The connection point, or null if a range is given with more than one dimension.
    */
   public static ConnectionPoint createBasic(PortElement port, String portExpression) {
      // Only when debugging, this warns if the port's distributed state and the presence of an
      // index expression disagree. Creation goes ahead either way.
      if (Debug.isDebugging() && port.isDistributed() ^ portExpression != null)
         Debug.warn("No port indexes specified for port array.");

      // A value of -1 means there is no range: either no expression, or one without a colon.
      int portColon = portExpression == null ? -1 : portExpression.indexOf(':');

      // A colon anywhere makes this a basic range, split at the first colon.
      if (portColon >= 0) { // We have an explicit port range
         // Ranges are only allowed with a single dimension.
         if (StringUtils.countDimensions(portExpression) > 1)
            return null; // Not allowed

         String portFirst = null, portLast = null;
         assert portExpression != null;
         // For example, "1:5" gives first "1" and last "5". The three-argument createBasic then
         // checks that a last index has a first.
         portFirst = portExpression.substring(0, portColon);
         portLast = portExpression.substring(portColon + 1);
         return createBasic(port, portFirst, portLast);
      } else { // Everything is singular
         // With no colon, the whole expression (or null) becomes the single basic index, and there
         // is no upper index.
         return new ConnectionPoint(null, port, port.getName(), null, null, portExpression, null);
      }
   }

   /**
    * <p>
    * Constructs a connection point to a side of the top-level model interface, for the lower and upper indexes of a range. If
    * both index expressions are null then this is an undistributed port of the top-level model interface.
    * </p>
    * 
    * @param port
    *           The port in the top-level model interface to which this connection point refers.
    * @param portIndexFirst
    *           The index, or the inclusive lower index of a range.
    * @param portIndexLast
    *           The upper index of a range.
    */
   public static ConnectionPoint createBasic(PortElement port, String portIndexFirst, String portIndexLast) {
      // A last index without a first is reported as an error. A first index without a last is a
      // valid single index.
      if (portIndexFirst == null)
         ErrorService.errorIfNotNull(portIndexLast);
      if (portIndexLast != null)
         ErrorService.errorIfNull(portIndexFirst);

      return new ConnectionPoint(null, port, port.getName(), null, null, portIndexFirst, portIndexLast);
   }

   /**
    * <p>
    * Constructs a connection point to a side of the top-level model interface, for an array specified using an advanced
    * indexing scheme.
    * </p>
    * 
    * @param port
    *           The connected port of the top-level model interface.
    * @param portExpression
    *           The index expression. It must consist only of index information, e.g. {4, 8+j}. It can therefore contain
    *           numbers, operators, colons and semicolons
    */
   public static ConnectionPoint createAdvanced(PortElement port, String portExpression) {
      // This has no unit, so the unit index is built from a null expression.
      return new ConnectionPoint(null, port, port.getName(), null, portExpression);
   }

   /**
    * <p>
    * Constructs a connection point to a unit within the model, for a specified unit and port element.
    * </p>
    * 
    * @param unit
    *           The unit in the flowsheet which is connected to or from.
    * @param portName
    *           The name of the connected port. Note this is actually a string, not a port, so the unit model does not need
    *           to be available when the connection point is created.
    */
   public static ConnectionPoint createNonArray(UnitElement unit, String portName) {
      return new ConnectionPoint(unit, null, portName, false);
   }

   /**
    * <p>
    * Constructs an array placeholder connection point to a unit within the model, for a specified unit and port element.
    * </p>
    * 
    * @param unit
    *           The unit in the flowsheet which is connected to or from.
    * @param portName
    *           The name of the connected port. Note this is actually a string, not a port, so the unit model does not need
    *           to be available when the connection point is created.
    */
   public static ConnectionPoint createArrayPlaceholder(UnitElement unit, String portName) {
      return new ConnectionPoint(unit, null, portName, true);
   }

   /**
    * <p>
    * Constructs a connection point to a unit within the top-level model, for the simplified indexing scheme. The supplied
    * index expressions must be valid for the corresponding array information about the unit and port, although that is not
    * checked in the code.
    * </p>
    * <p>
    * If the unit expression and port expression are both null then this is a connection to a non-array specific element of the
    * unit and the port element.
    * </p>
    * 
    * @param unit
    *           The unit in the flowsheet which is connected to or from.
    * @param unitExpression
    *           The index of a unit element, or a range specified using a colon between two index values. Can be null for an
    *           undistributed variable.
    * @param portName
    *           The name of the connected port. Note this is actually a string, not a port, so the unit model does not need
    *           to be available when the connection point is created.
    * @param portExpression
    *           The index of a port element, or a range specified using a colon between two index values. Can be null for an
    *           undistributed variable.
    * @return The connection point, or null if a range is present and an expression has more than one dimension.
    */
   public static ConnectionPoint createBasic(UnitElement unit, String unitExpression, String portName, String portExpression) {
      // Only when debugging, this reports an error if the unit is null or has no default model
      // reference.
      if (Debug.isDebugging())
         ErrorService.errorIfFalse(unit != null && unit.getDefaultModelReference() != null);
      int unitColon = unitExpression == null ? -1 : unitExpression.indexOf(':');
      int portColon = portExpression == null ? -1 : portExpression.indexOf(':');

      // A range on either side rejects a multi-dimensional expression on both sides. For example,
      // unit "1:3" with a two-dimensional port expression returns null.
      if (unitColon >= 0 || portColon >= 0) { // We have a range present in at least
                                              // one of the structures
         if (StringUtils.countDimensions(unitExpression) > 1 || StringUtils.countDimensions(portExpression) > 1)
            return null; // Not allowed
      }

      // Each side is split on its own, so one side can be a range while the other is a single
      // index or undistributed.
      String unitFirst = null, unitLast = null, portFirst = null, portLast = null;

      if (unitColon < 0) // Everything is singular or undistributed
         unitFirst = unitExpression;
      else {
         assert unitExpression != null;
         unitFirst = unitExpression.substring(0, unitColon);
         unitLast = unitExpression.substring(unitColon + 1);
      }

      if (portColon < 0) // Everything is singular or undistributed
         portFirst = portExpression;
      else { // We have an explicit port range
         assert portExpression != null;
         portFirst = portExpression.substring(0, portColon);
         portLast = portExpression.substring(portColon + 1);
      }
      // An expression such as "2:4" becomes first "2" and last "4". Without a colon it stays whole
      // as first, with a null last.
      return createBasic(unit, portName, unitFirst, unitLast, portFirst, portLast);
   }

   /**
    * <p>
    * Constructs a connection point to a unit within the top-level model, for the simplified indexing scheme. The supplied
    * index expressions must be valid for the corresponding array information about the unit and port, although that is not
    * checked in the code.
    * </p>
    * <p>
    * If all four string are null then this is a connection to a non-array specific element of the unit and the port element.
    * </p>
    * 
    * @param unit
    *           The unit in the flowsheet which is connected to or from.
    * @param portName
    *           The name of the connected port. Note this is actually a string, not a port, so the unit model does not need
    *           to be available when the connection point is created.
    * @param unitIndexFirst
    *           The index, or the inclusive lower index of a range. Can be null for an undistributed variable.
    * @param unitIndexLast
    *           The upper index of a range. Can be null.
    * @param portIndexFirst
    *           The index, or the inclusive lower index of a range. Can be null.
    * @param portIndexLast
    *           The upper index of a range. Can be null if the port element is not connected as a range, or undistributed.
    */
   public static ConnectionPoint createBasic(UnitElement unit, String portName, String unitIndexFirst, String unitIndexLast,
         String portIndexFirst, String portIndexLast) {
      return new ConnectionPoint(unit, null, portName, unitIndexFirst, unitIndexLast, portIndexFirst, portIndexLast);
   }

   /**
    * <p>
    * Constructs a connection point to a unit within the model, according to the advanced indexing scheme. The supplied index
    * expressions must be valid for the corresponding array information about the unit and port, although that is not checked
    * in the code.
    * </p>
    * <p>
    * If both index expressions are null then this is a connection to a non-array specific element of the unit and the port
    * element.
    * </p>
    * 
    * @param unit
    *           The unit in the flowsheet which is connected to or from.
    * @param unitExpression
    *           The index expression of a unit element. It must consist only of index information, e.g. {4, 8+j}.
    * @param portName
    *           The name of the connected port. Note this is actually a string, not a port, so the unit model does not need
    *           to be available when the connection point is created.
    * @param portExpression
    *           The index expression. It must consist only of index information, e.g. {4, 8+j}. It can therefore contain
    *           numbers, operators, colons and semicolons.
    */
   public static ConnectionPoint createAdvanced(UnitElement unit, String unitExpression, String portName, String portExpression) {
      assert unit != null;
      // Only when debugging, this flags a unit whose distributed state does not match whether a
      // unit expression was given.
      if (Debug.isDebugging() && !(unit.isDistributed() ^ unitExpression == null))
         Debug.unexpected();
      return new ConnectionPoint(unit, null, portName, unitExpression, portExpression);
   }

   /**
    * <p>
    * Constructor for a connection point without index information.
    * </p>
    * 
    * @param unit
    *           The unit this connection point refers to.
    * @param port
    *           The port element specified, usually an interface port for the top-level flowsheet. Should be null for a unit
    *           port.
    * @param portName
    *           The name of the connected port.
    * @param arrayPlaceholder
    *           If set then this ConnectionPoint is intended for connecting to an array with any number of elements; otherwise
    *           it is intended to connect to a single element.
    */
   private ConnectionPoint(UnitElement unit, PortElement port, String portName, boolean arrayPlaceholder) {
      m_ParentUnit = unit;
      m_PortName = portName;
      m_InterfacePort = port;
      m_ArrayPlaceHolder = arrayPlaceholder;
      // Both index objects are empty rather than null, so the rest of the class can dereference
      // them without checks.
      m_UnitIndexExpr = new IndexExpr();
      m_PortIndexExpr = new IndexExpr();
   }

   /**
    * <p>
    * Constructor for a generalised connect point that uses the advanced indexing scheme.
    * </p>
    * 
    * @param unit
    *           The unit this connection point refers to.
    * @param port
    *           The port element specified, usually an interface port for the top-level flowsheet. Should be null for a unit
    *           port.
    * @param portName
    *           The name of this port, where used.
    * @param unitExpression
    *           The index expression of a unit element. It must consist only of index information, e.g. {4, 8+j}.
    * @param portExpression
    *           The index expression. It must consist only of index information, e.g. {4, 8+j}. It can therefore contain
    *           numbers, operators, colons and semicolons.
    */
   private ConnectionPoint(UnitElement unit, PortElement port, String portName, String unitExpression, String portExpression) {
      // Exactly one of unit and interface port must be set. This is checked only when assertions
      // are enabled.
      assert (unit == null) ^ (port == null);

      m_ParentUnit = unit;
      m_PortName = portName;
      m_InterfacePort = port;
      m_UnitIndexExpr = new IndexExpr(unitExpression);
      m_PortIndexExpr = new IndexExpr(portExpression);
   }

   /**
    * <p>
    * Constructor for a generalised connect point using the basic scheme.
    * </p>
    * 
    * @param unit
    *           The unit this connection point refers to.
    * @param port
    *           The port element specified, usually an interface port for the top-level flowsheet. Should be null for a unit
    *           port.
    * @param portName
    *           The name of the connected port.
    * @param unitIndexFirst
    *           The index, or the inclusive lower index of a range. Can be null for an undistributed variable.
    * @param unitIndexLast
    *           The upper index of a range. Can be null.
    * @param portIndexFirst
    *           The index, or the inclusive lower index of a range. Can be null.
    * @param portIndexLast
    *           The upper index of a range. Can be null if the port element is not connected as a range, or undistributed.
    */
   private ConnectionPoint(UnitElement unit, PortElement port, String portName, String unitIndexFirst, String unitIndexLast,
         String portIndexFirst, String portIndexLast) {
      // Exactly one of unit and interface port must be set. This is checked only when assertions
      // are enabled.
      assert (unit == null) ^ (port == null);

      m_ParentUnit = unit;
      m_PortName = portName;
      m_InterfacePort = port;
      m_UnitIndexExpr = new IndexExpr(unitIndexFirst, unitIndexLast);
      m_PortIndexExpr = new IndexExpr(portIndexFirst, portIndexLast);
   }

   /**
    * <p>
    * Constructor for a connection point that uses a supplied connectable as the parent unit or interface port.
    * </p>
    * 
    * @param model
    *           A model connection point from which the properties of the copy should be evaluated.
    * @param ctb
    *           The Connectable, Unit or PortElement, to use for the parent.
    */
   private ConnectionPoint(ConnectionPoint model, Connectable ctb) {
      // A null connectable keeps the model's parent and port name unchanged.
      if (ctb == null) {
         m_ParentUnit = model.m_ParentUnit;
         m_InterfacePort = model.m_InterfacePort;
         m_PortName = model.m_PortName;
      } else {
         if (ctb instanceof UnitElement) {
            m_ParentUnit = (UnitElement) ctb;
            m_InterfacePort = null;
            m_PortName = model.m_PortName;
         } else {
            m_ParentUnit = null;
            m_InterfacePort = (PortElement) ctb;
            // For an interface port the port name always follows the new port, never the model's
            // name.
            m_PortName = m_InterfacePort.getName();
         }
      }
      // The index objects are shared rather than copied. That works because IndexExpr is
      // immutable.
      IndexExpr unitIndex = model.m_UnitIndexExpr;
      IndexExpr portIndex = model.m_PortIndexExpr;
      m_ArrayPlaceHolder = model.m_ArrayPlaceHolder;
      m_UnitIndexExpr = unitIndex;
      m_PortIndexExpr = portIndex;
   }

   /**
    * <p>
    * Constructs a copy of the model connection point with a different parent. It must be the same type as the model, and its
    * index information is copied by reference.
    * </p>
    * 
    * @param cp
    *           The model connection point from which the copy is based.
    * @param c
    *           The connectable to use as the parent in the copy.
    * @return A new connection point set up with this connectable as the parent.
    */
   public static ConnectionPoint createCopy(ConnectionPoint cp, Connectable c) {
      // The copy must keep the model's kind. A unit point needs a UnitElement. An interface point
      // needs a connectable that is not a UnitElement, which includes null.
      ErrorService.errorIfFalse(cp.isInterfacePort() ^ c instanceof UnitElement);
      return new ConnectionPoint(cp, c);
   }

   /**
    * <p>
    * Returns true if either the unit or the port index information specifies more than one index.
    * </p>
    * 
    * @return Returns true if this connection point applies to more than one element of a distributed variable.
    */
   public boolean isMultiple() {
      // True if either side is a range or uses an advanced expression.
      return m_UnitIndexExpr.isMultiple() || m_PortIndexExpr.isMultiple();
   }

   /**
    * <p>
    * Returns true if this connection point is to a single element in a unit, or to a single element in an interface port.
    * </p>
    * 
    * @return Returns true if this connection point applies to a single value, i.e. it isn't an array or array element.
    */
   public boolean isOwnerSingle() {
      // If the port can't be found then we don't know how many values are associated with it,
      // so the port index information is used instead.
      PortElement port = getPortElementIfResolved();
      boolean portIsArray = port == null ? m_PortIndexExpr != null : port.isDistributed();

      // An interface point has no unit, so only the port decides.
      if (isInterfacePort()) { // Only need to check the port
         return !portIsArray;
      } else {
         // This branch only runs for unit points, so getUnit() is not null here.
         return !portIsArray && !getUnit().isDistributed();
      }
   }

   /**
    * <p>
    * Returns whether this connection point is associated with an interface port.
    * </p>
    * 
    * @return Returns true if this connection point is for a connection to an interface port, or false if it is for a
    *         connection to a unit.
    */
   public boolean isInterfacePort() {
      return m_InterfacePort != null;
   }

   /**
    * <p>
    * Returns the port element from the top-level model interface, if the connection points to an interface port, or null if
    * not.
    * </p>
    * 
    * @return The corresponding port element from the top-level model interface, if there is one.
    */
   public PortElement getInterfacePort() {
      return m_InterfacePort;
   }

   /**
    * <p>
    * Returns the unit associated with this connection point, or null if there is none.
    * </p>
    * 
    * @return Returns the unit, or null.
    */
   public UnitElement getUnit() {
      return m_ParentUnit;
   }

   /**
    * <p>
    * Returns the name of the port associated with this connection point.
    * </p>
    * 
    * @return The name of the port.
    */
   public String getPortName() {
      return m_PortName;
   }

   /**
    * <p>
    * Returns the interface port for an interface connection point, otherwise the parent unit, as a Connectable.
    * </p>
    * 
    * @see valviza.gpromskit.models.Connectable
    * @return
    */
   public Connectable getConnectable() {
      return isInterfacePort() ? m_InterfacePort : m_ParentUnit;
   }

   /**
    * <p>
    * Returns the port element corresponding to the port element name. If the matching port cannot be found then null is
    * returned. If this is not the desired outcome then {@link #getConnectingPort()} is probably more suitable.
    * </p>
    * <p>
    * For a port element from a top-level flowsheet interface the interface port itself is returned.
    * </p>
    * 
    * @return The matching port element, or null.
    */
   public PortElement getPortElementIfResolved() {
      // An interface point is always resolved to its own port, so this never returns null for it.
      if (isInterfacePort())
         return m_InterfacePort;
      PortElement result = m_ParentUnit.getPort(m_PortName);
      // A dummy port becomes null, so callers can test for "not found" with a null check.
      return result.isDummyPort() ? null : result; // null if a valid port cannot be found
   }

   /**
    * <p>
    * Returns the port element corresponding to the port element name.
    * </p>
    * <p>
    * If the correct port element cannot be determined, this method returns a dummy port with the correct name for the unit's
    * model type.
    * </p>
    * 
    * @return The matching port element, or a dummy port with the required name.
    */
   public PortElement getConnectingPort() {
      PortElement result;
      result = getPortElementIfResolved();
      // A dummy port is only built for unit points, because interface points always resolve. This
      // keeps the null m_ParentUnit from being used.
      return result == null ? PortElement.newDummyPort(m_PortName, m_ParentUnit.getModelType()) : result;
   }

   /**
    * <p>
    * Returns the index expression for the unit element in string form.
    * </p>
    * 
    * @return A String containing the index expression for the unit, or null if there was no unit index information.
    */
   public String getUnitExpression() {
      return m_UnitIndexExpr.infoString();
   }

   /**
    * <p>
    * Returns the index expression for the port element in string form.
    * </p>
    * 
    * @return A String containing the index expression for the port, or null if there was no port index information.
    */
   public String getPortExpression() {
      return m_PortIndexExpr.infoString();
   }

   /**
    * <p>
    * Returns the index information for the unit, and whether it is from the basic or advanced scheme.
    * </p>
    * 
    * @return The index information; never null.
    */
   public IndexExpr getUnitIndexInfo() {
      return m_UnitIndexExpr;
   }

   /**
    * <p>
    * Returns the index information for the port, and whether it is from the basic or advanced scheme.
    * </p>
    * 
    * @return The index information; never null.
    */
   public IndexExpr getPortIndexInfo() {
      return m_PortIndexExpr;
   }

   /**
    * <p>
    * Returns the number of dimensions associated with the index expression, or 0. This is NOT the same as the nominal number
    * of dimensions for the array, but is calculated from what is specified.
    * </p>
    * 
    * @return
    */
   public int countSpecifiedUnitDimensions() {
      return m_UnitIndexExpr.countDimensions();
   }

   /**
    * <p>
    * Returns the number of dimensions associated with the index expression, or 0. This is NOT the same as the nominal number
    * of dimensions for the array, but is calculated from what is specified.
    * </p>
    * 
    * @return
    */
   public int countSpecifiedPortDimensions() {
      return m_PortIndexExpr.countDimensions();
   }

   /**
    * <p>
    * Returns the number of dimensions for the unit associated with this connection point, NOT the number of dimensions
    * explicitly specified with the connection point. Returns 0 for an interface port.
    * </p>
    * 
    * @return The number of dimensions for the unit of this connection point.
    */
   public int getUnitDimensionCount() {
      // This is the unit's declared dimension count, not the count from the index text.
      return isInterfacePort() ? 0 : getUnit().getDimensionCount();
   }

   /**
    * <p>
    * Returns the number of dimensions for the port associated with this connection point. If the port can't be found then the
    * count is 0.
    * </p>
    * 
    * @return The number of dimensions for the port of this connection point.
    */
   public int getPortDimensionCount() {
      // An unresolved port gives 0 rather than failing.
      PortElement port = getPortElementIfResolved();
      return port == null ? 0 : port.getDimensionCount();
   }

   /**
    * <p>
    * Cached as the object is immutable.
    * </p>
    */
   @Override
   public int hashCode() {
      // Zero marks an uncomputed hash. If the real hash is 0, it is recomputed on every call, with
      // the same result each time.
      if (m_Hash == 0) {
         m_Hash = 12;
         m_Hash = 37 * m_Hash + (m_ParentUnit == null ? 0 : m_ParentUnit.hashCode());
         m_Hash = 37 * m_Hash + (m_PortName == null ? 0 : m_PortName.toUpperCase().hashCode());
         m_Hash = 37 * m_Hash + (m_InterfacePort == null ? 0 : m_InterfacePort.hashCode());
         m_Hash = 37 * m_Hash + (m_UnitIndexExpr.hashCode());
         m_Hash = 37 * m_Hash + (m_PortIndexExpr.hashCode());
         // The placeholder flag is part of the hash, matching compareTo, which treats placeholder
         // and non-placeholder points as different.
         m_Hash = 37 * m_Hash + (m_ArrayPlaceHolder ? 0 : 1);
      }
      return m_Hash;
   }

   /**
    * <p>
    * Two ConnectionPoint are equal if they compare as equal: the same unit, the same port name, the same array placeholder
    * status, and the same unit and port index information.
    * </p>
    * 
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ConnectionPoint))
         return false;
      // Equality follows compareTo, so it keeps the same rules, including the case-sensitive port
      // name.
      return compareTo(ConnectionPoint.class.cast(obj)) == 0;
   }

   /**
    * <p>
    * Connection points to units are sorted before interface connection points. They are then sorted on the unit, then the port
    * name (case-sensitive), then the array placeholder status, then the unit index expressions and then the port index
    * expressions. Pins that are not connection points are sorted after this one.
    * </p>
    * 
    * @see java.lang.Comparable#compareTo(java.lang.Object)
    */
   @Override
   public int compareTo(FsPin pin) {
      // Any other pin type sorts after every connection point.
      if (!(pin instanceof ConnectionPoint))
         return -1;
      ConnectionPoint cp = ConnectionPoint.class.cast(pin);

      // Unit points sort before interface points, because the interface points have a null unit.
      if (m_ParentUnit != null && cp.m_ParentUnit == null)
         return -1;
      if (m_ParentUnit == null && cp.m_ParentUnit != null)
         return 1;
      if (m_ParentUnit != null && !m_ParentUnit.equals(cp.m_ParentUnit))
         return m_ParentUnit.compareTo(cp.m_ParentUnit);

      // Unit is same, or both are interface ports
      if (m_PortName != null && !m_PortName.equals(cp.m_PortName)) {
         // Port names compare case-sensitively here, unlike the case-ignoring index comparison.
         return AlphaNumericComparator.CASE_MATTERS.compare(m_PortName, cp.m_PortName);
      }
      if (m_ArrayPlaceHolder != cp.m_ArrayPlaceHolder) {
         // For the same unit and port, the non-placeholder point sorts first.
         return m_ArrayPlaceHolder ? 1 : -1;
      }
      // Unit is same, port must be the same now
      if (!m_UnitIndexExpr.equals(cp.m_UnitIndexExpr))
         return m_UnitIndexExpr.compareTo(cp.m_UnitIndexExpr);
      // Unit expressions same
      return m_PortIndexExpr.compareTo(cp.m_PortIndexExpr);
   }

   /**
    * <p>
    * Checks dimensionality for the connection point; returns the message of the first error problem, or null if there is no
    * error. {@link #getDimensionWarning(BaseModelEntity, Set)} returns the first non-error problem.
    * </p>
    * 
    * @param flowsheetModel
    *           The model that owns the connection point.
    * @param allowedNames
    *           The names allowed in the index expressions, or null.
    * @return Null, or an error message if the connection point has a problem with either of its index expressions.
    */
   public String getDimensionError(BaseModelEntity flowsheetModel, Set<String> allowedNames) {
      Collection<Problem> problems = getDimensionProblems(flowsheetModel, allowedNames);
      // Only ERROR-severity problems count, and the first one in list order is reported: unit
      // problems come before port problems.
      List<Problem> errors = Problems.filter(problems, new Problem.Severity[] { Problem.Severity.ERROR });
      if (errors.isEmpty())
         return null;
      return errors.get(0).getMessage();
   }

   /**
    * <p>
    * Returns the first non-error message if the connection point has such problems.
    * </p>
    * 
    * @param flowsheetModel
    * @param allowedNames
    * @return
    */
   public String getDimensionWarning(BaseModelEntity flowsheetModel, Set<String> allowedNames) {
      List<Problem> problems = getDimensionProblems(flowsheetModel, allowedNames);
      // Removing from the list is fine because getDimensionProblems returns a new list on every
      // call.
      problems.removeAll(Problems.filter(problems, new Problem.Severity[] { Problem.Severity.ERROR }));
      if (problems.isEmpty())
         return null;
      return problems.get(0).getMessage();
   }

   /**
    * <p>
    * Convenience method to get the problems for a connection point. The problems are those with the unit and port index
    * information of this point.
    * </p>
    * 
    * @param flowsheetModel
    * @param allowedNames
    *           The names allowed in the index expressions, or null.
    * @return
    */
   public List<Problem> getDimensionProblems(BaseModelEntity flowsheetModel, Set<String> allowedNames) {
      // Unit problems are added before port problems, and callers rely on that order when they
      // take the first entry.
      List<Problem> problems = new ArrayList<Problem>();

      problems.addAll(ConnectionPointUtils.getUnitIndexProblems(flowsheetModel, this, allowedNames));
      problems.addAll(ConnectionPointUtils.getPortIndexProblems(flowsheetModel, this, allowedNames));
      return problems;
   }

   /**
    * <p>
    * Returns a full expression string for the connection point: the unit name with its index expression in brackets, a dot,
    * and the port name with its index expression in brackets.
    * </p>
    * 
    * @param forToolTip
    *           If set then missing index information and unresolved ports are indicated.
    * @return A string containing the full connection information point.
    */
   public String getExpressionString(boolean forToolTip) {
      return getExpressionString(forToolTip, false);
   }

   /**
    * <p>
    * Returns a full expression string for the connection point, including whether the unit and port are valid.
    * </p>
    * 
    * @return A string containing the full connection information point.
    */
   @Override
   public String toString() {
      return getExpressionString(false, true);
   }

   /**
    * <p>
    * Returns a full expression string for the connection point: the unit name with its index expression in brackets, a dot,
    * and the port name with its index expression in brackets.
    * </p>
    * 
    * @param forToolTip
    *           If set then missing index information and unresolved ports are indicated.
    * @param forDebugging
    *           If set then the validity of the unit and port is added.
    * @return A string containing the full connection information point.
    */
   private String getExpressionString(boolean forToolTip, boolean forDebugging) {
      StringBuilder buf = new StringBuilder();
      // Interface points print only the port part, with no unit name and no dot.
      if (!isInterfacePort()) {
         buf.append(getUnit().getName());
         String unitExpr = getUnitExpression();
         // A distributed unit with no index is shown as "(<ALL>)" only in tooltips. Otherwise the
         // brackets are left out.
         if (getUnit().isDistributed() || unitExpr != null) {
            if (unitExpr == null) {
               if (forToolTip)
                  buf.append("(<ALL>)");
            } else
               buf.append("(" + unitExpr + ")");
         }
         if (forDebugging && !m_ParentUnit.isValid())
            buf.append("<UNIT-INVALID>");
         buf.append(".");
      }
      buf.append(getPortName());

      PortElement port = getPortElementIfResolved();
      String portExpr = getPortExpression();
      // With an unresolved port the expression is still shown. The "{port not found}" marker
      // appears only in tooltips.
      if (port == null) {
         if (portExpr != null)
            buf.append("(" + portExpr + ")");
         if (forToolTip)
            buf.append(" {port not found}");
      } else if (port.isDistributed() || portExpr != null) {
         if (portExpr == null) {
            if (forToolTip)
               buf.append("(<ALL>)");
         } else
            buf.append("(" + portExpr + ")");
      }

      // The debug markers come last, so the unit part can show its own marker before the dot.
      if (forDebugging) {
         if (port == null)
            buf.append("<port-unresolved>");
         else {
            if (!port.isValid())
               buf.append("<PORT-INVALID>");
         }
      }

      return buf.toString();
   }

   /**
    * <p>
    * Writes an XML empty element that represents this connection point.
    * </p>
    * 
    * @param writer
    *           The current writer object.
    * @param id
    *           The id of the object as assigned by the writer.
    * @throws IOException
    */
   public void writeXML(PSEXMLWriter writer, int id) throws IOException {
      AttributesImpl attrs = new AttributesImpl();
      // Only the port name and index attributes are written. The unit or interface port is not
      // written, so the containing object must supply it when reading.
      PSEXMLWriter.addAttr(attrs, ConnectionPointHandler.ID_ATTR, id);
      PSEXMLWriter.addAttr(attrs, ConnectionPointHandler.PORT_ATTR, getPortName());
      getUnitIndexInfo().addXMLAttrs(attrs, ConnectionPointHandler.UNIT_PREFIX);
      getPortIndexInfo().addXMLAttrs(attrs, ConnectionPointHandler.PORT_PREFIX);
      writer.emptyElement(ConnectionPointHandler.CONNECTION_POINT_TAG, attrs);
   }

   @Override
   public CharSequence getToolTipText(MouseEvent event) {
      StringBuilder buf = new StringBuilder();

      // The returned text is HTML; the expression string is inserted as it is.
      buf.append("<p>&nbsp;</p>");
      buf.append("<p><font color=\"#0000FF\"><b><u>Connection Point</u></b></font></p>");
      buf.append("<p><tt>" + getExpressionString(true) + "</tt></p>");

      return buf.toString();
   }

   /**
    * <p>
    * Returns the render style for this Pin. This is driven by whether this connection point is an array placeholder.
    * </p>
    * 
    * @see valviza.flowsheeting.FsPin#getRenderStyle()
    */
   @Override
   public RENDER_STYLE getRenderStyle() {
      // Placeholders are drawn white-filled, and all other points are drawn filled.
      if (m_ArrayPlaceHolder)
         return FsPin.RENDER_STYLE.WHITEFILL;
      return FsPin.RENDER_STYLE.FILLED;
   }
}
