/*
 * Default node behaviour for elements that never hold children: child lists are empty, adding or
 * removing children reports an error, and the groupable, resizable and translation flags are on.
 * Nodes keep a priority-ordered set of decorations and notify node listeners when an add or remove
 * actually changes that set. Node and element listeners share the inherited listener list and are
 * kept apart by their registration class, so each fire method reaches only one kind. Border access
 * only warns and returns a shared empty border.
 */
package valviza.flowsheeting;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import valviza.commonkit.models.NodeBorderModel;
import valviza.flowsheeting.event.FsElementListener;
import valviza.flowsheeting.event.FsNodeZOrderEvent;
import valviza.util.Debug;
import valviza.util.ErrorService;

/**
 * Partial implementation of the FsNode interface
 *
 * The implementation is of a node that:
 *   can not contain child nodes
 *   is groupable
 *   is resizable
 *   has no list of associated elements
 */
public abstract class AbstractNode extends AbstractFsElement implements FsNode
{
   
   //
   // Fields
   //

   /**
    * The collection of decorations for this node
    */
   protected FsDecorationSet m_Decorations;

   //
   // Constructor
   //
   protected AbstractNode()
   {
      super();
      
      // Empty at construction; changes should go through the add and remove methods below so that
      // listeners hear of them.
      m_Decorations = new FsDecorationSet();
   }

   //
   // FsNode implementation
   //
   
   public boolean isTransformable()
   {
      // default implementation
      return false;
   }

   @Override
   public Point getCentrePoint()
   {
      // Coordinates are cast to int, which truncates toward zero: a centre at (10.7, -3.5) gives
      // (10, -3).
      Rectangle2D bounds = getBounds();
      if (bounds == null)
      {
         // fall back on the transform
         AffineTransform transform = getTransform();
         // Without bounds, the transform's translation stands in for the centre.
         return new Point((int)transform.getTranslateX(), 
               (int)transform.getTranslateY());
      }
      return new Point((int)bounds.getCenterX(), (int)bounds.getCenterY());
   }

   @Override
   public List<FsNode> getChildren()
   {
      return Collections.emptyList();
   }

   @Override
   public boolean isLeaf()
   {
      return true;
   }

   @Override
   public FsDecorationSet getDecorations()
   {
      return m_Decorations;
   }
   
   public FsDecoration getDecoration(String decorationKey)
   {
      // Linear scan in the set's priority order; the first decoration whose key matches is
      // returned, or null when none does.
      Iterator<FsDecoration> iter = m_Decorations.iterator();

      while (iter.hasNext())
      {
         FsDecoration dec = iter.next();
         if (dec.getDecorationKey().equals(decorationKey))
               return dec;
      }

      return null;
   }

   @Override
   public void addDecoration(FsDecoration dec)
   {
      // The set rejects a decoration that its comparator ranks equal to one already held, and then
      // no event fires.
      if (m_Decorations.add(dec))
         fireDecorationChange(m_Decorations);
   }

   @Override
   public void removeDecoration(FsDecoration dec)
   {
      if (m_Decorations.remove(dec))
         fireDecorationChange(m_Decorations);
   }

   @Override
   public void removeDecoration(String decorationKey)
   {
      // Removes only the first decoration with that key, and fires only if one was found.
      if (m_Decorations.remove(decorationKey))
         fireDecorationChange(m_Decorations);
   }

   @Override
   public void addChild(FsNode child)
   {
      // Reported through the error service rather than thrown, so callers carry on after the call.
      ErrorService.error("Error: Cannot add a child to node: "+this.getClass().getName());
   }

   @Override
   public boolean removeChild(FsNode child)
   {
      ErrorService.error("Error: Cannot remove a child from node: "+this.getClass().getName());
      
      // Always false because these nodes never hold children.
      return false;
   }
   
   /**
    * One shared border instance is handed to every caller of getBorder.
    */
   private static final NodeBorderModel NO_BORDER = new NodeBorderModel();
   
   
   //
   // Listener support for interactors
   //
   @Override
   public void addFsNodeListener(FsNodeListener inListener)
   {
      m_Listeners.add(FsNodeListener.class, inListener);
   }
   
   @Override
   public void removeFsNodeListener(FsNodeListener inListener)
   {
      m_Listeners.remove(FsNodeListener.class, inListener);
   }

   //
   // Listener notification methods
   //


   protected void fireDecorationChange(FsDecorationSet decs)
   {
      FsElementDecorationEvent evt = new FsElementDecorationEvent(this, decs);
      // Only listeners registered as FsNodeListener are notified; the event carries the whole
      // decoration set, not just the changed decoration.
      for (FsNodeListener listener : m_Listeners.getListeners(
            FsNodeListener.class))
      {
         listener.decorationChange(evt);
      }

   }
   
   protected void fireNodeZOrderChange(int oldZ, int newZ)
   {
      FsNodeZOrderEvent evt = new FsNodeZOrderEvent(this, oldZ, newZ);
      // Goes to element listeners, not node listeners, unlike the decoration and child events.
      for (FsElementListener listener : m_Listeners.getListeners(
            FsElementListener.class))
      {
         listener.elementZOrderChange(evt);
      }

   }

   protected void fireNodeChildChange(FsNode child, 
         FsNodeChildChangeEvent.EventType changeType)
   {
      // fire event to _our_ listeners
      FsNodeChildChangeEvent evt = new FsNodeChildChangeEvent(this,
            child, changeType);
      for (FsNodeListener listener : m_Listeners.getListeners(
            FsNodeListener.class))
      {
         listener.nodeChildChange(evt);
      }
   }
   
   @Override
   public boolean isGroupable()
   {
      return true;
   }
   
   @Override
   public boolean isResizable()
   {
      return true;
   }
   
   //
   // The following methods all belong to FsNode but are implemented
   // in this class to generate warnings.
   //  Always override these methods if using AbstractNode
   //
   @Override
   public void setBorder(NodeBorderModel border)
   {
      // Only warns; the border passed in is dropped.
      Debug.warn("Call to setBorder on AbstractNode");
   }
   @Override
   public NodeBorderModel getBorder()
   {
      Debug.warn("Call to sgetBorder on AbstractNode");
      return NO_BORDER;
   }
   @Override
   public List<? extends FsElement> getAssociations()
   {
      return Collections.emptyList();
   }
   
   @Override
   public boolean supportsComplexTransformations() { return true; }
   @Override
   public boolean supportsTranslations() { return true; }
}
