/*
 * Keeps two Adjustables, such as scroll bars, at the same value. One listener instance is
 * registered on both, and when either changes it copies that value onto the other, clamped to the
 * other's range. The static synchronise methods create and register the listener, and the scroll
 * pane form links the vertical and horizontal bars separately.
 */
package valviza.util.gui;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;

public class SynchroniseAdjustments
        implements AdjustmentListener
{
  // ---------------------------------------------------------------------
  // Instance methods and variables
  private Adjustable m_Adjust1;
  private Adjustable m_Adjust2;

  /**
   * Set while a value is being pushed across, so the event the other adjustable fires in response
   * returns at once instead of bouncing back; the finally block clears it even if setValue throws.
   */
  private boolean m_IsUpdating = false;


  public SynchroniseAdjustments(Adjustable adjust1, Adjustable adjust2)
  {
    m_Adjust1 = adjust1;
    m_Adjust2 = adjust2;
  }


  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    if (m_IsUpdating)
    {
      return;
    }

    m_IsUpdating = true;
    try
    {
      Adjustable toUpdate;
      int value;
      if (e.getAdjustable() == m_Adjust1)
      {
        value = m_Adjust1.getValue();
        toUpdate = m_Adjust2;
      }
      else
      {
        value = m_Adjust2.getValue();
        toUpdate = m_Adjust1;
      }

      // Clamps to the target's bounds: a value of 120 copied to a bar whose maximum is 100 becomes
      // 100.
      if (value < toUpdate.getMinimum())
      {
        value = toUpdate.getMinimum();
      }
      else if (value > toUpdate.getMaximum())
      {
        value = toUpdate.getMaximum();
      }

      toUpdate.setValue(value);
    }
    finally
    {
      m_IsUpdating = false;
    }
  }


  /**
   *  Synchronise two adjustables.
   */
  static public void synchronise(Adjustable adjust1, Adjustable adjust2)
  {
    SynchroniseAdjustments synch = new SynchroniseAdjustments(adjust1, adjust2);
    adjust1.addAdjustmentListener(synch);
    adjust2.addAdjustmentListener(synch);
  }


  /**
   *  Synchronise the scrolling of two scroll panes.
   */
  static public void synchronise(JScrollPane p1, JScrollPane p2)
  {
    // Each axis gets its own listener, so vertical and horizontal scrolling are synchronised
    // independently of each other.
    synchronise(p1.getVerticalScrollBar(), p2.getVerticalScrollBar());
    synchronise(p1.getHorizontalScrollBar(), p2.getHorizontalScrollBar());
  }
}
