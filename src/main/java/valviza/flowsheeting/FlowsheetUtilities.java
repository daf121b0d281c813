package valviza.flowsheeting;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.TransformUtilities;

/**
 * Static helpers for port sides, angles, transform scales and parsing point lists.
 */
public class FlowsheetUtilities
{

   //
   // Compass points
   //
   public enum PortSide { NORTH, EAST, SOUTH, WEST };
   
   /**
    * Return a Side from a normalised Point2D
    * @param offset Point2D - points should be between 0 and 1
    * @return PortSide
    */
   public static PortSide getDirection(Point2D.Float offset)
   {
      // Every branch below overwrites this value.
      PortSide orient = PortSide.EAST; // nominal default
      
      // Offsets are fractions of the unit area. Anything outside 0..1 on either axis is rejected.
      if (offset.x < 0 || offset.x > 1 ||
            offset.y < 0 || offset.y > 1)
      {
         throw new IllegalArgumentException("unnormalised offset: "+offset);
      }
      
      // are we on the west/east side?
      if (offset.x < 0.0001)
      {
         // Within 0.0001 of the left or right edge, x alone decides the side, even at a corner.
         // For example, (0, 0) gives WEST, not NORTH.
         orient = PortSide.WEST;
      }
      else if (offset.x > 0.9999)
      {
         orient  = PortSide.EAST;
      }
      // north or south?
      else if (offset.y <= offset.x)
      {
         // In the upper triangle (y <= x), the anti-diagonal x = 1 - y splits EAST from NORTH. For
         // example, (0.8, 0.3) gives 0.8 >= 0.7, so EAST, and (0.5, 0.1) gives NORTH.
         if (offset.x >= 1 - offset.y)
         {
            orient =  PortSide.EAST;
         }
         else
         {
            orient = PortSide.NORTH;
         }
      }
      // else we're in the bottom half
      else
      {
         // In the lower triangle, (0.1, 0.5) gives WEST and (0.3, 0.8) gives SOUTH.
         if (offset.x <= 1 - offset.y)
         {
            orient = PortSide.WEST;
         }
         else
         {
            orient = PortSide.SOUTH;
         }
      }

      return orient;
   }

   /**
    * Quarter turns for a port on this side. The sum is not reduced modulo 4 here, so values
    * outside 0..3 pass through.
    */
   public static int getRotationQuadrantsForSide(PortSide side, AffineTransform trans)
   {
      int quadrants = TransformUtilities.getRotationQuadrants(trans);
      // A flip reverses the sense of rotation, so the quadrants are subtracted from each side's
      // base. The flipped bases swap NORTH and SOUTH (1 and 3).
      if (TransformUtilities.isFlipped(trans))
      {
         // flipped - so we reverse the rotation
         switch (side)
         {
         case NORTH:
            return 1 - quadrants;
         case EAST:
            return 0 - quadrants;
         case SOUTH:
            return 3 - quadrants;
         case WEST:
            return 2 - quadrants;
         default:
            ErrorService.error("Unknown Side");
         }
      }
      else
      {
         // not flipped - add onto rotation
         switch (side)
         {
         case NORTH:
            return 3 + quadrants;
         case EAST:
            return 0 + quadrants;
         case SOUTH:
            return 1 + quadrants;
         case WEST:
            return 2 + quadrants;
         default:
            ErrorService.error("Unknown Side");
         }
      }
      // Reached only after an unknown side has been reported.
      return 0;
   }

   //
   // Angle measurements
   //
   /**
    * Get the angle measurement around the unit circle
    * @param cartesian The point.
    * @return The angle in radians.
    */
   public static double getPolarTheta(Point2D cartesian)
   {
      // atan2 takes y first. The result lies in -pi..pi.
      return Math.atan2(cartesian.getY(), cartesian.getX());
   }

   /**
    * Calculate the polar angle -like getPolarTheta but works on a Point2D 
    *    normalised to the unit coordinates (0,0) - (1,1) so we have to
    *    reposition it in relation to the centre (0.5, 0.5)
    * @param cartesian The normalised point.
    * @return The angle in radians.
    */
   public static double getNormalisedPolarTheta(Point2D cartesian)
   {
      double x = cartesian.getX()-0.5;
      double y = cartesian.getY()-0.5;
      
      // After the shift, this is the same 0..1 range check as before the shift.
      if (x < -0.5 || x > 0.5 || y < -0.5 || y > 0.5)
      {
         throw new IllegalArgumentException("un-normalised offset");
      }
      
      // For example, (1, 0.5) becomes (0.5, 0) and gives 0, and (0.5, 0) gives -pi/2.
      return getPolarTheta(new Point2D.Double(x, y));

   }

   /**
    * Length of the first matrix row (m00, m01). A pure rotation gives 1, and a uniform scale of 2
    * gives 2.
    */
   public static double getScaleX0(AffineTransform transform)
   {
      // m00 is a scale function
      return Math.sqrt(transform.getScaleX() * transform.getScaleX() +
          transform.getShearX() * transform.getShearX());
   }

   public static double getScaleY0(AffineTransform transform)
   {
      // m11 is a scale function
      return Math.sqrt(transform.getScaleY() * transform.getScaleY() +
          transform.getShearY() * transform.getShearY());
   }
   

   /**
    * Reads "x1,y1,x2,y2,..." into points. Empty fields are skipped, and "1,2,3" yields one point
    * with the 3 warned about and dropped. A non-number throws NumberFormatException.
    */
   public static List<Point2D> createPoints(String pointdata)
   {
      if (pointdata == null) return Collections.emptyList();

      final ArrayList<Point2D> result = new ArrayList<Point2D>();

      StringTokenizer st = new StringTokenizer(pointdata, ",");
      while (st.hasMoreTokens())
      {
         String data1 = st.nextToken();
         if (st.hasMoreTokens())
         {
            String data2 = st.nextToken();
            Float x = Float.valueOf(data1);
            Float y = Float.valueOf(data2);
            result.add(new Point2D.Float(x, y));
         }
         else
         {
            Debug.warn("createPointArray received invalid data.");
         }
      }
      result.trimToSize();
      return result;
   }

  public static PortSide getDirection(Point2D.Float offset, AffineTransform trans)
  {
     // the offset is already relative to the unit area, so only the flip/rotate
     // component of the transform is applied, shifted back into the unit area
     AffineTransform unitTrans = TransformUtilities.getFlipRotateComponent(trans);
     // A flip or rotation can move the unit square off the origin. For example, a half turn about
     // the origin maps it to (-1,-1)..(0,0).
     Rectangle2D bounds = unitTrans.createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
     // Shifting by minus the bounds' corner returns the square to 0..1, which getDirection
     // requires.
     unitTrans.preConcatenate(AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY()));
     Point2D.Float transformedOffset = new Point2D.Float();
     unitTrans.transform(offset, transformedOffset);
     return getDirection(transformedOffset);
 }

}
