package valviza.util.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;

/**
 * When a JTable is in a JScrollPane with a row header, the user is unable to
 * resize the row header. This class makes the row header resizable by
 * dragging the right edge of the scroll pane's upper left corner, or of a
 * given corner piece.
 */
public class RowHeaderResizer extends MouseInputAdapter
        implements HierarchyListener {
    /**
     * Width of the grab zone at the right edge. For a 60 pixel corner, x from 50 to 60 counts.
     */
    private static final int PIXELS = 10;
    private static final Cursor RESIZE_CURSOR =
            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    private JScrollPane m_Pane;
    private JViewport m_ViewPort;
    private Component m_RowHeader;
    private Component m_Corner;
    private JTable m_View;
    private boolean m_Active;
    private int m_StartX;
    private int m_StartWidth;
    private int m_MinWidth;
    private int m_MaxWidth;
    private Dimension m_Size;
    private Cursor m_OldCursor;

    /**
     * Initializes a RowHeaderResizer for a scroll pane.
     * @param pane The JScrollPane that has the row header.
     */
    public static void install(JScrollPane pane) {
        // The instance keeps itself alive through the listeners it registers.
        new RowHeaderResizer(pane, null);
    }

    /**
     * Initializes a RowHeaderResizer for a scroll pane.
     * @param pane The JScrollPane that has the row header.
     * @param cornerPiece The JComponent used to drag the row header width;
     * if null the scroll pane's UPPER_LEFT_CORNER is used.
     */
    public static void install(JScrollPane pane, JComponent cornerPiece) {
        new RowHeaderResizer(pane, cornerPiece);
    }

    /**
     * Initialized fields and waits for the pane to be shown.
     * @param pane The JScrollPane that has the row header.
     * @param cornerPiece The JComponent used to drag the row header width;
     * if null the scroll pane's UPPER_LEFT_CORNER is used.
     */
    private RowHeaderResizer(JScrollPane pane, JComponent cornerPiece) {
        m_Pane = pane;
        m_Corner = cornerPiece;

        /*
        The components are looked up and listeners added once the pane is
        shown.
        */
        pane.addHierarchyListener(this);
    }

    /**
     * Handles calling the helper methods when the JScrollPane and its
     * hierarchy are actually shown.
     * @param e The hierarchy event from the scroll pane
     */
    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        // Setup waits until the pane is showing. The listener then removes itself so that setup
        // runs only once.
        JScrollPane scroll = (JScrollPane) e.getSource();
        if (scroll.isShowing()) {
            setComponents();
            addListeners();
            scroll.removeHierarchyListener(this);
        }
    }

    /**
     * Sets needed component fields: the table, the row header and the corner.
     */
    private void setComponents() {
        // The pane's view must be a JTable.
        m_View = (JTable) m_Pane.getViewport().getView();
        m_ViewPort = m_Pane.getRowHeader();
        if (m_ViewPort == null) {
            m_RowHeader = null;
        } else {
            m_RowHeader = m_ViewPort.getView();
        }

        if (m_Corner == null) {
            // No component was passed in: use the pane's corner
            m_Corner = m_Pane.getCorner(JScrollPane.UPPER_LEFT_CORNER);
        }
    }

    /**
     * Adds the mouse listeners to the corner.
     */
    private void addListeners() {
        if (m_Corner != null) {
            m_Corner.addMouseListener(this);
            m_Corner.addMouseMotionListener(this);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Puts back the cursor saved on entry, if one was saved.
        if (m_OldCursor != null) {
            m_Corner.setCursor(m_OldCursor);
            m_OldCursor = null;
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (m_Corner.getWidth() - e.getX() <= PIXELS) {
            // The original cursor is saved only once, so repeated moves do not overwrite it with
            // the resize cursor.
            if (m_OldCursor == null) {
                m_OldCursor = m_Corner.getCursor();
                m_Corner.setCursor(RESIZE_CURSOR);
            }
        } else if (m_OldCursor != null) {
            m_Corner.setCursor(m_OldCursor);
            m_OldCursor = null;
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        m_StartX = e.getX();
        // The zone is measured against the row header width. With a header 80 wide, a press at
        // x=75 starts a drag and one at x=60 does not.
        m_StartWidth = m_RowHeader.getWidth();

        if (m_StartWidth - m_StartX > PIXELS) {
            return;
        }

        m_Active = true;

        if (m_OldCursor == null) {
            m_OldCursor = m_Corner.getCursor();
            m_Corner.setCursor(RESIZE_CURSOR);
        }

        // The limits are read once per drag and then used to clamp every move.
        m_MinWidth = m_RowHeader.getMinimumSize().width;
        m_MaxWidth = m_RowHeader.getMaximumSize().width;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        m_Active = false;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Ignores drags that did not start in the grab zone.
        if (!m_Active) {
            return;
        }

        m_Size = m_ViewPort.getPreferredSize();
        // The width follows the mouse from the press. Starting at 80 from x=75 and dragging to
        // x=95 gives 100, before clamping.
        m_Size.width = m_StartWidth + e.getX() - m_StartX;

        if (m_Size.width < m_MinWidth) {
            // Prevent on too small
            m_Size.width = m_MinWidth;
        } else if (m_Size.width > m_MaxWidth) {
            // Prevent on too big
            m_Size.width = m_MaxWidth;
        }

        m_ViewPort.setPreferredSize(m_Size);
        // -1 resizes all table columns to fit the new space before the pane is laid out again.
        m_View.sizeColumnsToFit(-1);
        m_Pane.revalidate();
    }
}
