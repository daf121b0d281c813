/*
 * Mouse listener that turns a drag into resize deltas for a subclass. On press, when resizable, it
 * stores the subclass's getSize and the pointer position in m_Parent's coordinates; each drag
 * reports the total offset from that point through doResize; release ends the drag. While the
 * pointer is over a resizable area the enclosing frame shows the resize cursor.
 */
package valviza.docking;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import valviza.util.gui.PSESwingUtilities;

/**
 * Abstract resize listener calls those methods to both get the initial size
 * and to actually do the resize.
 */
public abstract class ResizeListener implements MouseInputListener {

   private Point m_Start;
   private Cursor m_ResizeCursor;
   private Dimension m_Size;
   private JComponent m_Parent;
   
   public ResizeListener(JComponent parent, Cursor resizeCursor) {
	  m_Parent = parent;
	  m_ResizeCursor = resizeCursor;
   }
   
   public abstract boolean isResizable();
   
   public abstract void doResize(int deltaX, int deltaY);
   
   /**
	* @return the dimension of the resizable aspect of the implementing object
	*/
   public abstract Dimension getSize();
   
   public Dimension getInitialSize() {
	  return m_Size;
   }
   
   // MouseInputListener implementation
   
   public void mousePressed(MouseEvent e) {
	  if (isResizable()) {
		 setCursor(true);

		 m_Size = getSize();
		 // Points are converted to m_Parent's coordinates so deltas do not depend on where the
		 // source component sits.
		 m_Start = SwingUtilities.convertPoint((JComponent) e.getSource(),
											   e.getX(), e.getY(), m_Parent);
	  }
   }
   
   public void mouseReleased(MouseEvent e) {
	  m_Start = null;
	  setCursor(false);
   }
   
   public void mouseClicked(MouseEvent e) {
   }

   public void mouseEntered(MouseEvent e) {
	  if (isResizable()) {
		 setCursor(true);
	  }
   }

   public void mouseExited(MouseEvent e) {
	  setCursor(false);
   }

   public void mouseMoved(MouseEvent e) {
   }
   
   public void mouseDragged(MouseEvent e) {
	  // m_Start stays null when the press came while not resizable, so such a drag is ignored.
	  if (isResizable() && m_Start != null) {

		 Point p = SwingUtilities.convertPoint((JComponent) e.getSource(),
											   e.getX(), e.getY(),
											   m_Parent);
		 // Deltas are totals since the press, not per event: start (100, 50) and pointer (130, 40)
		 // give doResize(30, -10), to be applied to getInitialSize.
		 doResize(p.x - m_Start.x, p.y - m_Start.y);
	  }
   }

   private void setCursor(boolean resizing) {
	  // Without an enclosing frame the cursor is left unchanged.
	  JFrame frame = PSESwingUtilities.getFrame(m_Parent);
	  
	  if (frame != null) {
		 Cursor cursor;
		 
		 if (resizing) {
			cursor = m_ResizeCursor;
		 }
		 else {
			cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		 }
		 
		 frame.setCursor(cursor);
	  }
   }
}
