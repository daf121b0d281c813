package valviza.flowsheeting;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import valviza.flowsheeting.event.FsConnectionListener;
import valviza.util.Pair;
import valviza.util.Problem;

/**
 * Node on the flowsheet which joins ports on two other nodes
 *
 */
public interface FsConnection extends FsElement
{
   /**
    * Get the ID for this connection
    */
   @Override
   String getID();
   
   /**
    * Get the name of this connection.
    * @return The name of the connection.
    */
   String getName();

   /**
    * Get the sequence of points which make up the straight line segments of the 
    * path for this Connection.
    */
   Point2D[] getSegments();

   /**
    * Counterpart of getSegments.
    */
   void setSegments(Point2D[] inSegments);

   /**
    * The endpoints of the Connection..
    */
   Pair<FsPoint, FsPoint> getEndPoints();

   /**
    * Whether the connection is currently valid with respect to the rest of the flowsheet.
    * @param flowsheet The flowsheet containing the connection.
    * @return true if the connection is valid.
    */
   boolean isValid(Flowsheet flowsheet);

   /**
    * Find which colour we should be used to render this connection.
    * @param flowsheet The flowsheet containing the connection.
    * @return The colour.
    */
   Color getColour(Flowsheet flowsheet);
   
   /**
    * Find the line thickness we should use when rendering the connection.
    *
    * @param flowsheet The flowsheet containing this connection.
    * @return The line thickness.
    */
   int getThickness(Flowsheet flowsheet);
   
   int getDefaultThickness(Flowsheet flowsheet);
   void setThickness(Flowsheet flowsheet, Integer thickness);

   void addFsConnectionListener(FsConnectionListener inListener);
   void removeFsConnectionListener(FsConnectionListener inListener);

   /**
    * Get the tooltip text for a connection.
    * @param flowsheet The flowsheet containing this connection.
    * @param evt The mouse event.
    * @return tooltip text - null indicates no text
    */
   CharSequence getToolTipText(Flowsheet flowsheet, MouseEvent evt);

   /**
    * Provides the rendering severity to accommodate Flowsheet problems
    */
   Problem.Severity getSeverity(Flowsheet flowsheet);

   // Represents a connection point that is specified down to the scope of a pin.
   public static final class FsPoint
   {
      /**
       * The public final fields fix an FsPoint once it is built. The port is held by name, the
       * connectable and pin as objects.
       */
      public final FsConnectable m_Connectable;
      public final String m_Port;
      public final FsPin m_Pin;

      /**
       * FsPoint does not override equals or hashCode. Two points with identical parts are
       * therefore distinct keys in sets and maps.
       */
      public FsPoint(FsConnectable connectable, String port, FsPin pin)
      {
         m_Connectable = connectable;
         m_Port = port;
         m_Pin = pin;
      }

      /**
       * @return A readable String representation of this instance
       */
      @Override
      public String toString()
      {
         // Null parts print as "null". A point with no pin prints like "node->port[null]".
         StringBuilder builder = new StringBuilder();
         builder.append(m_Connectable);
         builder.append("->");
         builder.append(m_Port);
         builder.append("[");
         builder.append(m_Pin); 
         builder.append("]");
         return builder.toString();
      }
   }

} // interface FsConnection
