package valviza.commonkit.print;

import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCUnit;
import com.klg.jclass.page.render.LineRender;
import com.klg.jclass.page.render.Render;

import java.lang.reflect.Field;
import java.util.List;

/** Utility methods for accessing JC entities. These methods are necessary because the required JC classes or
 * their member variables are declared private/package-private.
 **/
public class PseJCUtil
 {
  /** @param frame a JCFrame
   * @return the list of renders within the frame, which can be modified
   **/
  @SuppressWarnings(
    value = { "unchecked", "cast" })
  public static List<Render> getRenderList(JCFrame frame)
   {
    try
     {
      // The name must match the private JC field; any reflection failure becomes an
      // IllegalStateException.
      Field f = JCFrame.class.getDeclaredField("renderList");
      f.setAccessible(true);

      // The frame's own list is returned, so additions appear in the frame.
      return (List<Render>) f.get(frame);
     }
    catch (SecurityException e)
     {
      throw new IllegalStateException(e);
     }
    catch (NoSuchFieldException e)
     {
      throw new IllegalStateException(e);
     }
    catch (IllegalArgumentException e)
     {
      throw new IllegalStateException(e);
     }
    catch (IllegalAccessException e)
     {
      throw new IllegalStateException(e);
     }
   }

  /** Appends a render to the JC frame at the bottom of the frame, if it fits.
   * @param frame the frame to add to
   * @param render the render to append
   * @param yOffset a positive value, in points, amount vertical offset for the render before appending
   * @return false if the render does not fit
   **/
  public static boolean appendRender(JCFrame frame, Render render, double yOffset)
   {
    /* check that there's "room" */
    List<Render> renderList = getRenderList(frame);
    double renderListHeight = getRenderListHeight(renderList);
    double frameHeight = frame.getSize().getHeight().getAs(JCUnit.POINTS);
    double renderHeight = render.getSize().getHeight().getAs(JCUnit.POINTS);

    // Only the render's own height is tested, before any offset: bottom 700, height 50, frame 720
    // gives 750 > 720, so it is rejected.
    if (renderListHeight + renderHeight > frameHeight)
     return false;

    /* offset the render location */
    if (render instanceof LineRender)
     {
      LineRender line = (LineRender) render;
      // Line renders carry their own points, so each point gets the same shift as the location.
      JCUnit.Point[] points = line.getPoints();
      for (JCUnit.Point point : points)
       {
        double py = point.getY().getAs(JCUnit.POINTS);
        point.setY(new JCUnit.Measure(JCUnit.POINTS, yOffset + py));
       }
     }

    double y = render.getLocation().getY().getAs(JCUnit.POINTS);
    render.getLocation().setY(new JCUnit.Measure(JCUnit.POINTS, yOffset + y));
    renderList.add(render);
    return true;
   }

  /** @param renderList a non-null list of renders
   * @return a POINTS measurement of the lowest extent reached by any render in the list
   **/
  public static double getRenderListHeight(List<Render> renderList)
   {
    double maxHeight = 0.0;
    for (Render r : renderList)
     {
      // The bottom edge is y plus height, with y growing downward.
      double height = r.getLocation().getY().getAs(JCUnit.POINTS) + r.getSize().getHeight().getAs(JCUnit.POINTS);
      if (r instanceof LineRender)
       {
        LineRender line = (LineRender) r;
        // For lines, the bottom is the largest point y; location and size are ignored.
        height = 0.0;
        for (JCUnit.Point point : line.getPoints())
         {
          double y = point.getY().getAs(JCUnit.POINTS);
          if (y > height)
           height = y;
         }
       }
      if (height > maxHeight)
       maxHeight = height;
     }
    // An empty list gives 0.0.
    return maxHeight;
   }

  /** Shifts all renders up by an offset taken from the first render's location minus its height.
   * @param renderList the list of renders
   **/
  public static void shiftRendersUp(List<Render> renderList)
   {
    /* get height of the first render in the list */
    Render render0 = renderList.get(0);
    // Throws IndexOutOfBoundsException on an empty list.
    double firstY = render0.getLocation().getY().getAs(JCUnit.POINTS);
    double firstHeight = render0.getSize().getHeight().getAs(JCUnit.POINTS);

    // For example, the first render at y 100 with height 20 gives offset 80 and moves to y 20, so
    // its y equals its height.
    double yOffset = firstY - firstHeight;

    for (Render render : renderList)
     {
      double y = render.getLocation().getY().getAs(JCUnit.POINTS);
      render.getLocation().setY(new JCUnit.Measure(JCUnit.POINTS, y - yOffset));

      if (render instanceof LineRender)
       {
        LineRender line = (LineRender) render;
        JCUnit.Point[] points = line.getPoints();
        for (JCUnit.Point point : points)
         {
          double py = point.getY().getAs(JCUnit.POINTS);
          point.setY(new JCUnit.Measure(JCUnit.POINTS, py - yOffset));
         }
       }
     }
   }
 }
