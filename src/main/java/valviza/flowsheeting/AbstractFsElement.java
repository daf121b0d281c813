/*
 * Base for flowsheet elements that keeps one Swing listener list, registers element listeners on
 * it, and broadcasts transform changes to them. Translation is built on the subclass's
 * getTransform and setTransform. Moving labels with an element reuses that same translation for
 * each label.
 */
package valviza.flowsheeting;

import java.awt.geom.AffineTransform;

import javax.swing.event.EventListenerList;

import valviza.flowsheeting.event.FsElementListener;
import valviza.flowsheeting.event.FsElementTransformEvent;

public abstract class AbstractFsElement implements FsElement
{
   
   //
   // Fields
   //

   //
   // Listener support fields
   //

   protected EventListenerList m_Listeners;
   
   //
   // Constructor
   //
   
   protected AbstractFsElement()
   {
      // Created here so subclasses can register further listener types in the same list, each
      // keyed by its listener class.
      m_Listeners = new EventListenerList();
   }

   //
   // Listener support
   //
   
   @Override
   public void addFsElementListener(FsElementListener inListener)
   {
      m_Listeners.add(FsElementListener.class, inListener);
   }
   
   @Override
   public void removeFsElementListener(FsElementListener inListener)
   {
      m_Listeners.remove(FsElementListener.class, inListener);
   }
   
   //
   // Listener notification methods
   //

   protected void fireTransformChange(AffineTransform inOldTransform,
         AffineTransform inNewTransform)
   {
      FsElementTransformEvent evt = new FsElementTransformEvent(this, 
            inOldTransform, inNewTransform);
      // One event object is shared by every registered element listener; listeners added under
      // other classes are not reached.
      for (FsElementListener listener : m_Listeners.getListeners(
            FsElementListener.class))
      {
         listener.elementTransformChange(evt);
      }

   }

   @Override
   public void translate(double dx, double dy) 
   {
      AffineTransform newTransform = new AffineTransform(this.getTransform());
      // preConcatenate applies the offset after the existing transform, so it moves the element in
      // outer coordinates whatever its scale or rotation: a transform scaling by 2 and translated
      // to (10,10), moved by (5,0), ends translated to (15,10).
      newTransform.preConcatenate(new AffineTransform(1.0,0.0,0.0,1.0,dx,dy));
      setTransform(newTransform);
   } 

   @Override
   public void translateElementAndLabels(double dx, double dy)
   {
      // The element moves first, then each label by the same offset, so labels keep their position
      // relative to the element.
      translate(dx, dy);
      for (FsLabel label : getLabels())
         label.translate(dx, dy);
   }
}
