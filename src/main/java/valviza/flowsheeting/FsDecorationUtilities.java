/*
 * Shared decoration icons and two ready-made decorations for the intrinsic-task state, plus the
 * arithmetic that sizes decorations around a node's bounds. The bounds helpers read the cached row
 * and column extents of an FsDecorationSet, pick whichever layout suits the node's shape, and
 * widen the node's rectangle to fit it. getDecorationMinBounds does the same extent sums from a
 * per-corner map instead of a set.
 */
package valviza.flowsheeting;

import java.awt.geom.Rectangle2D;
import java.util.EnumMap;
import java.util.TreeSet;

import valviza.util.Pair;
import valviza.util.gui.CachedIcon;

/**
 * Manager for flowsheet decorations.
 * <p>
 * A decoration is a decoration placed on top of the existing icons on a flowsheet.
 *
 */
public class FsDecorationUtilities
{
   
   /**
    * Icons are loaded from resources when the class first initialises and are shared by every
    * user.
    */
   public static final CachedIcon FLOWSHEET_QUESTION_SVG =
      CachedIcon.createFromResource("flowsheetQuestionSVG");

   public static final CachedIcon FLOWSHEET_WARNING_SVG = 
      CachedIcon.createFromResource("flowsheetWarningSVG");

   public static final CachedIcon FLOWSHEET_ERROR_SVG = 
      CachedIcon.createFromResource("flowsheetErrorSVG");

   public static final CachedIcon FLOWSHEET_INFO_SVG = 
      CachedIcon.createFromResource("flowsheetInfoSVG");

   /**
    * Kept private because only the two decorations below use them.
    */
   private static final CachedIcon INTRINSICS_OFF_SVG = 
      CachedIcon.createFromResource("intrinsicsOffSVG");
   private static final CachedIcon INTRINSICS_ON_SVG = 
      CachedIcon.createFromResource("intrinsicsOnSVG");

   /**
    * Decoration signifying that intrinsic tasks are turned off.
    */
   public static final FsDecoration INTRINSICS_OFF = 
      new FsDecoration()
      {
         // This key is what getDecoration and remove(String) match on.
         private static final String DECORATION_KEY = "FsDecoration.IntrinsicsOff";
         private static final String INTRINSICS_OFF_MESSAGE = "IntrinsicTasks OFF";

         @Override
         public String getDecorationKey()
         {
            return DECORATION_KEY;
         }

         @Override
         public DecorationLocationHint getLocationHint()
         {
            // Both intrinsic decorations sit in the south-east corner with priority 2, so within
            // one set they are ordered by their icons.
            return DecorationLocationHint.SE;
         }

         @Override
         public int getLocationPriority()
         {
            return 2;
         }

         @Override
         public CachedIcon getIcon()
         {
            return FsDecorationUtilities.INTRINSICS_OFF_SVG;
         }

         @Override
         public String getToolTipText(FsElement element)
         {
            // No tooltip without an element to describe.
            if (element == null)
               return null;

            return INTRINSICS_OFF_MESSAGE;
         }

      };

   /**
    * Decoration signifying that intrinsic tasks are turned on.
    */
   public static final FsDecoration INTRINSICS_ON = 
      new FsDecoration()
      {
         private static final String DECORATION_KEY = "FsDecoration.IntrinsicsOn";
         private static final String INTRINSICS_ON_MESSAGE = "IntrinsicTasks ON";

         @Override
         public String getDecorationKey()
         {
            return DECORATION_KEY;
         }

         @Override
         public DecorationLocationHint getLocationHint()
         {
            return DecorationLocationHint.SE;
         }

         @Override
         public int getLocationPriority()
         {
            return 2;
         }

         @Override
         public CachedIcon getIcon()
         {
            return FsDecorationUtilities.INTRINSICS_ON_SVG;
         }

         @Override
         public String getToolTipText(FsElement element)
         {
            if (element == null)
               return null;

            return INTRINSICS_ON_MESSAGE;
         }

      };

   /**
    * Compute the minimum horizontal and vertical bounds for the decorations
    * in each location.
    */
   public static Pair<Rectangle2D, Rectangle2D> getDecorationMinBounds(
      EnumMap<FsDecoration.DecorationLocationHint, TreeSet<FsDecoration>> declist)
   {
      // Each of the four corners must be present in the map; a missing key makes the EnumMap
      // return null, and the size call then throws NullPointerException.
      int ses = declist.get(FsDecoration.DecorationLocationHint.SE).size();
      int sws = declist.get(FsDecoration.DecorationLocationHint.SW).size();
      int nes = declist.get(FsDecoration.DecorationLocationHint.NE).size();
      int nws = declist.get(FsDecoration.DecorationLocationHint.NW).size();

      // The first rectangle matches FsDecorationSet's row layout and the second its column layout,
      // with every decoration counted as 16 in both directions.
      return new Pair<Rectangle2D, Rectangle2D>(
         new Rectangle2D.Double(
            0, 0, 
            Math.max(nes + nws, ses + sws) * FsDecoration.WIDTH, 
            (((nes + nws > 0) ? 1 : 0) + ((ses + sws > 0) ? 1 : 0)) * FsDecoration.WIDTH
            ),
         new Rectangle2D.Double(
            0, 0, 
            (((nes + ses > 0) ? 1 : 0) + ((nws + sws > 0) ? 1 : 0)) * FsDecoration.WIDTH, 
            Math.max(nes + ses, nws + sws) * FsDecoration.WIDTH
            )
         );
   }

   /**
    * Get the bounds of the area that will have the bounds of decorations added to it, for display.
    * Please note the overall bounds includes the original bounds.
    */
   public static Rectangle2D getBounds(FsDecorationSet decs, Rectangle2D bounds)
   {
      // Without decorations, the same rectangle object comes back unchanged.
      if (decs == null)
         return bounds;
      // Orientation is chosen before growing, so the result covers only one of the two layouts.
      FsDecoration.Orientation orientation = getBoundsOrientation(decs, bounds);
      switch (orientation)
      {
         case HORIZONTAL:
         {
            Rectangle2D wb = decs.getWidthBounds();
            // Origin is kept and each side only grows: bounds 64 × 16 with row extents 48 × 32
            // become 64 × 32.
            return new Rectangle2D.Double(bounds.getX(), bounds.getY(), Math.max(bounds.getWidth(), wb.getWidth()), Math.max(bounds.getHeight(), wb.getHeight()));
         }
         case VERTICAL:
         {
            Rectangle2D hb = decs.getHeightBounds();
            // For bounds 20 × 40 with column extents 32 × 48, the result is 32 × 48.
            return new Rectangle2D.Double(bounds.getX(), bounds.getY(), Math.max(bounds.getWidth(), hb.getWidth()), Math.max(bounds.getHeight(), hb.getHeight()));
         }
         default:
            throw new IllegalArgumentException();
      }
   }

   /**
    * Figure out whether we should gather up decorations horizontally or vertically, for display.
    */
   public static FsDecoration.Orientation getBoundsOrientation(FsDecorationSet decs, Rectangle2D bounds)
   {
      Rectangle2D wb = decs.getWidthBounds();
      Rectangle2D hb = decs.getHeightBounds();

      // Rows are chosen when the node is wider than the row layout, or when its spare width beats
      // its spare height. For example, bounds 20 × 40 with row extents 48 × 32 and column extents
      // 32 × 48 give a spare width of −28 and a spare height of −8, so columns (VERTICAL) are
      // chosen; bounds 64 × 16 give a spare width of 16 and rows (HORIZONTAL).
      if (bounds.getWidth() - wb.getWidth() > 0 || bounds.getWidth() - wb.getWidth() > bounds.getHeight() - hb.getHeight())
      {
         return FsDecoration.Orientation.HORIZONTAL;
      }
      else
      {
         return FsDecoration.Orientation.VERTICAL;
      }

   }
   
}
