/*
 * Sorted set of node decorations ordered by corner, then priority, then icon, which also caches
 * how much room the decorations take when laid out in rows or in columns. Every mutating override
 * recomputes those cached extents after the change. The getters hand out fresh rectangles, so the
 * cache cannot be altered from outside.
 */
package valviza.flowsheeting;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class FsDecorationSet extends TreeSet<FsDecoration>
{
   /**
    * Size of the layout with north decorations in one row and south ones in another;
    * m_HeightBounds holds the layout with east and west columns.
    */
   private Rectangle2D m_WidthBounds = new Rectangle2D.Double();
   private Rectangle2D m_HeightBounds = new Rectangle2D.Double();
   
   public FsDecorationSet()
   {
      // The comparator decides both ordering and duplicates: two decorations it ranks equal count
      // as one element.
      super(new DecorationPriority());
   }
   
   public FsDecorationSet(Collection<? extends FsDecoration> c)
   {
      this();
      addAll(c);
   }

   @Override
   public boolean add(FsDecoration e)
   {
      boolean added = super.add(e);
      recalcBounds();
      return added;
   }

   @Override
   public boolean addAll(Collection<? extends FsDecoration> c)
   {
      boolean added = super.addAll(c);
      recalcBounds();
      return added;
   }

   /**
    * Stops at the first match, so at most one decoration is removed per call.
    */
   public boolean remove(String decorationKey)
   {
      Iterator<FsDecoration> iter = iterator();

      while (iter.hasNext())
      {
         FsDecoration dec = iter.next();
         if (dec.getDecorationKey().equals(decorationKey))
         {
            // Removing through the iterator keeps the ongoing scan valid, where removing from the
            // set directly would make the iterator fail.
            iter.remove();
            recalcBounds();
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean remove(Object o)
   {
      boolean removed = super.remove(o);
      recalcBounds();
      return removed;
   }

   @Override
   public boolean removeAll(Collection<?> c)
   {
      boolean remove = super.removeAll(c);
      recalcBounds();
      return remove;
   }
   
   private void recalcBounds()
   {
      int ses = 0;
      int sws = 0;
      int nes = 0;
      int nws = 0;

      for (FsDecoration dec : this)
      {
         switch (dec.getLocationHint())
         {
            case NE: nes++; break;
            case NW: nws++; break;
            case SE: ses++; break;
            case SW: sws++; break;
            default: throw new IllegalArgumentException();
         }
      }
      
      // Example with two NE, one NW and one SE: the north row holds 3 and the south row 1, so the
      // width is 3 × 16 = 48, and with both rows used the height is 2 × 16 = 32.
      m_WidthBounds.setRect(0, 0, (Math.max(nes + nws, ses + sws) * FsDecoration.WIDTH), (((nes + nws > 0) ? 1 : 0) + ((ses + sws > 0) ? 1 : 0)) * FsDecoration.WIDTH);
      // Same counts by column: east holds 3 and west 1, giving 2 × 16 = 32 wide and 3 × 16 = 48
      // high.
      m_HeightBounds.setRect(0, 0, (((nes + ses > 0) ? 1 : 0) + ((nws + sws > 0) ? 1 : 0)) * FsDecoration.WIDTH, (Math.max(nes + ses, nws + sws) * FsDecoration.WIDTH));
   }

   /**
    * Get the spread of the decorations in the horizontal direction.
    * (if the decorations were located from the origin).
    * @return The bounds.
    */
   public final Rectangle2D getWidthBounds()
   {
      return new Rectangle2D.Double(0,0,m_WidthBounds.getWidth(), m_WidthBounds.getHeight());
   }

   /**
    * Get the spread of the decorations in the vertical direction.
    * (if the decorations were located from the origin).
    * @return The bounds.
    */
   public Rectangle2D getHeightBounds()
   {
      return new Rectangle2D.Double(0,0,m_HeightBounds.getWidth(), m_HeightBounds.getHeight());
   }
   
   public static class DecorationPriority implements Comparator<FsDecoration> 
   {

      @Override
      public int compare(FsDecoration d1, FsDecoration d2)
      {
         // Corners compare by enum order NW, NE, SE, SW, so all NW decorations come before any NE
         // one.
         if ((d1.getLocationHint().compareTo(d2.getLocationHint()) != 0))
         {
            return d1.getLocationHint().compareTo(d2.getLocationHint());
         }

         if (d1.getLocationPriority() == d2.getLocationPriority())
         {
            // Equal priority in the same corner falls back to comparing icons; if those also
            // compare equal, the set treats the two as the same element.
            return d1.getIcon().compareTo(d2.getIcon());
         }

         // Lower priority values sort first.
         return d1.getLocationPriority() < d2.getLocationPriority() ? -1 : 1;
      }
   }
}
