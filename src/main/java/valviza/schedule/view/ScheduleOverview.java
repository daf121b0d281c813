/*
 * Draws a shrunken snapshot of a schedule graph inside a panel, and clicking or dragging in it
 * moves the scroll pane's viewport. The snapshot is built off-screen by painting the graph into a
 * BufferedImage at a scale that fits the panel. The image is centred by offsets that
 * recalcScaleAndOffsets works out, and paintComponent draws it and outlines the viewport's visible
 * region on top. Resizes and calls to invalidateImage restart a 100 ms single-shot timer, so a
 * burst of changes leads to one rebuild. Mouse points are mapped back through the same scale and
 * offsets, and scroll-bar movement only repaints, so the outline follows the viewport.
 */
package valviza.schedule.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ScheduleOverview extends JPanel
{
    // -------------------- Constants --------------------

    private static final Color                  BACKGROUND_COLOUR = Color.GRAY;
    private static final Color                  RECTANGLE_COLOUR  = Color.BLACK;
    /**
     * Two-pixel outline with square ends and sharp corners, used for the viewport rectangle.
     */
    private static final Stroke                 RECTANGLE_STROKE  = new BasicStroke( 2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER );

    // -------------------- Fields --------------------

    private final ScheduleGraph                 m_Schedule;
    /**
     * Its viewport is both drawn as the outline and moved by panTo, and its two scroll bars drive
     * the ScrollingListener.
     */
    private final JScrollPane                   m_ScrollPane;

    /**
     * Pending debounce timer; null when no rebuild is scheduled, and set back to null once the
     * timer has fired.
     */
    private Timer                               m_Timer;

    /**
     * Cached snapshot; null until a refreshImage call gets positive dimensions, and paintComponent
     * draws nothing while it is null.
     */
    private ImageIcon                           m_Image       = null;

    /**
     * Pixel offsets that centre the scaled snapshot in the panel; used for drawing, for the
     * outline and for turning mouse points back into schedule coordinates.
     */
    private int                                 m_OffsetX     = 0;
    private int                                 m_OffsetY     = 0;

    /**
     * Factor from schedule coordinates to overview pixels, capped at 1.0 so the snapshot can
     * shrink but never grow.
     */
    private double                              m_Scale       = 1.0;

    /**
     * True until the first paint, which schedules the snapshot build instead of drawing.
     */
    private boolean                             m_FirstDraw   = true;

    // Last known size, used by setBounds to detect resizes and invalidate the image.
    private int                                 m_Height      = -1;
    private int                                 m_Width       = -1;

    // -------------------- Inner Classes --------------------

    private class PanListener implements MouseListener, MouseMotionListener
    {
        @Override
        public void mouseClicked( final MouseEvent e )
        {
        }

        @Override
        public void mouseEntered( final MouseEvent e )
        {
        }

        @Override
        public void mouseExited( final MouseEvent e )
        {
        }

        @Override
        public void mousePressed( final MouseEvent e )
        {
        }

        @Override
        public void mouseReleased( final MouseEvent e )
        {
            // Panning on release as well as on drag means a plain click with no movement still
            // centres the viewport on that point.
            panTo( e.getPoint() );
        }

        @Override
        public void mouseDragged( final MouseEvent e )
        {
            // Each drag event recentres the viewport, so it follows the pointer continuously.
            panTo( e.getPoint() );
        }

        @Override
        public void mouseMoved( final MouseEvent e )
        {
        }
    }

    private class ScrollingListener implements AdjustmentListener
    {
        @Override
        public void adjustmentValueChanged( final AdjustmentEvent e )
        {
            // Scrolling only repaints the outline; the cached snapshot is reused, not rebuilt.
            ScheduleOverview.this.repaint();
        }
    }

    // -------------------- Constructor --------------------

    public ScheduleOverview( final ScheduleGraph view, final JScrollPane scrollPane )
    {
        m_Schedule = view;
        m_ScrollPane = scrollPane;

        m_Schedule.setOverview( this );

        final PanListener panListener = new PanListener();
        addMouseListener( panListener );
        addMouseMotionListener( panListener );

        final ScrollingListener scrollListener = new ScrollingListener();
        // Listening to both bars keeps the outline in step however the viewport moves, including
        // moves made by panTo.
        m_ScrollPane.getHorizontalScrollBar().addAdjustmentListener( scrollListener );
        m_ScrollPane.getVerticalScrollBar().addAdjustmentListener( scrollListener );
    }

    // -------------------- Methods --------------------

    @Override
    public void paintComponent( final Graphics g )
    {
        super.paintComponent( g );

        // On the first paint the image is not drawn yet; it is built later
        // on the event dispatch thread.

        if( m_FirstDraw )
        {
            // Cleared before scheduling, so later paints do not queue further builds.
            m_FirstDraw = false;
            // The build runs after this paint returns, and refreshImage ends with repaint(), which
            // puts the finished snapshot on screen.
            SwingUtilities.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    refreshImage();
                }
            } );

            return;
        }

        // Also null when every build so far found the panel too small for an image.
        if( m_Image == null )
        {
            return;
        }

        // Works on a copy so the colour and stroke set here do not leak into the caller's
        // Graphics.
        final Graphics2D g2 = (Graphics2D) g.create();

        g2.setColor( BACKGROUND_COLOUR );
        // Fills the whole panel so the margins left by the offsets show the background colour.
        g2.fillRect( 0, 0, getWidth(), getHeight() );
        m_Image.paintIcon( this, g2, m_OffsetX, m_OffsetY );
        paintPanRect( g2 );

        g2.dispose();
    }

    /**
     * Recomputes scale and offsets, paints the graph into a new image covering just the scaled
     * area, then swaps it in. For example, a 400x300 panel with a 1600x800 graph gives scale 0.25,
     * offsets 0 and 50, and an image of 400x200.
     */
    private void refreshImage()
    {
        recalcScaleAndOffsets();

        final int w = getWidth() - 2 * m_OffsetX;
        final int h = getHeight() - 2 * m_OffsetY;

        // Skip the creation if one of the dimensions is not positive.
        if( w <= 0 || h <= 0 )
        {
            // Returns before m_Image is replaced, so a collapsed panel keeps its previous
            // snapshot, or none.
            return;
        }

        // TYPE_3BYTE_BGR has no alpha channel, so the snapshot is fully opaque.
        final BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_3BYTE_BGR );
        m_Image = new ImageIcon( image );

        final boolean oldDoubleBufferState = isDoubleBufferingEnabled();

        if(oldDoubleBufferState)
        {
            // Switched off only if it was on, and the finally block restores it only in that case,
            // so a manager that already had double buffering off is left alone.
            setDoubleBufferingEnabled(false);
        }

        final Graphics2D graphics = image.createGraphics();
        final boolean oldPaintSelections = m_Schedule.isPaintingSelectionsEnabled();
        m_Schedule.setPaintingSelectionsEnabled( false ); // Switch off to avoid repaints painting into our graphic.

        try
        {
            graphics.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );
            graphics.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
            graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

            // Scaling the graphics lets the graph paint in its own coordinates; anything past the
            // image edge is cut off.
            graphics.scale( m_Scale, m_Scale );
            m_Schedule.paint( graphics );
        }
        finally
        {
            // The finally block restores both settings and frees the graphics even if the graph's
            // paint throws.
            m_Schedule.setPaintingSelectionsEnabled( oldPaintSelections );
            if(oldDoubleBufferState)
            {
                setDoubleBufferingEnabled( oldDoubleBufferState );
            }
            graphics.dispose();
        }

        // Needed because neither the deferred first build nor a timer-driven rebuild triggers a
        // repaint otherwise.
        repaint();
    }

    /* Switches double buffering state for the schedule.
     * Useful to temporarily turn it off to avoid double buffering
     * caused by the RepaintManager when drawing off-screen components
     * (i.e. in the ScheduleOverview).
     */
    private void setDoubleBufferingEnabled(boolean enable)
    {
         final RepaintManager currentManager = RepaintManager.currentManager( m_Schedule );
         currentManager.setDoubleBufferingEnabled( enable );
    }

    private boolean isDoubleBufferingEnabled()
    {
         // Reads the flag from the same RepaintManager that setDoubleBufferingEnabled changes, the
         // one serving the graph.
         final RepaintManager currentManager = RepaintManager.currentManager( m_Schedule );
         return currentManager.isDoubleBufferingEnabled();
    }

    private void recalcScaleAndOffsets()
    {
        final Dimension dim = m_Schedule.getPreferredSize();

        // The smaller of the two panel-to-graph ratios keeps the aspect ratio and fits the whole
        // graph. Any leftover space is split equally on both sides and rounded up, so a 500x400
        // panel with a 300x200 graph gives scale 1.0 and offsets 100 and 100.
        m_Scale = Math.min( 1.0, Math.min( (double) getWidth() / dim.width, (double) getHeight() / dim.height ) );
        m_OffsetX = (int) Math.ceil( ( getWidth() - m_Scale * dim.width ) / 2.0 );
        m_OffsetY = (int) Math.ceil( ( getHeight() - m_Scale * dim.height ) / 2.0 );
    }

    private void paintPanRect( final Graphics2D graphics )
    {
        // Maps the viewport's visible rectangle into overview pixels. With scale 0.25 and offsets
        // 0 and 50, a view at (800,400) of size 400x200 becomes (200,150) of size 100x50.
        final Rectangle viewRect = m_ScrollPane.getViewport().getViewRect();

        // Transform the view rectangle to our image coordinates.
        Rectangle r = new Rectangle( (int) ( viewRect.getMinX() * m_Scale + m_OffsetX ), (int) ( viewRect.getMinY() * m_Scale + m_OffsetY ),
                (int) ( viewRect.getWidth() * m_Scale ), (int) ( viewRect.getHeight() * m_Scale ) );

        // Clip to the area covered by the image.
        r = r.intersection( new Rectangle( m_OffsetX, m_OffsetY, m_Image.getIconWidth(), m_Image.getIconHeight() ) );

        graphics.setColor( RECTANGLE_COLOUR );
        graphics.setStroke( RECTANGLE_STROKE );
        graphics.draw( r );
    }

    /**
     * Inverse of the drawing transform: with scale 0.25 and offsets 0 and 50, a click at (200,150)
     * maps to (800,400). Before the first build the scale is 1.0 and the offsets are 0.
     */
    private void panTo( final Point point )
    {
        // Convert to schedule coordinates.
        final Point panPoint = new Point( (int) ( ( point.getX() - m_OffsetX ) / m_Scale ), (int) ( ( point.getY() - m_OffsetY ) / m_Scale ) );

        // Work out the new position for the view port, so it's in the center
        // of the point we were clicked in.
        final Dimension viewSize = m_ScrollPane.getViewport().getExtentSize();
        // Shifting by half the extent puts the clicked point at the viewport's centre instead of
        // its top-left corner; a 400x200 extent moves (800,400) to (600,300).
        panPoint.translate( -viewSize.width / 2, -viewSize.height / 2 );

        // Make sure the viewport position stays within its limits.

        final Dimension scheduleSize = m_Schedule.getSize();
        StringBuilder builder = new StringBuilder();
        builder.append( "Original panPoint: " + panPoint + "; " );

        // The limits come from the graph's current size, not the preferred size the scale uses; a
        // 1600-wide graph in a 400-wide viewport allows x from 0 to 1200.
        int maxX = scheduleSize.width - viewSize.width;
        // A negative maxX means the graph is narrower than the viewport, so 0 is the only usable
        // position.
        if( panPoint.x < 0 || maxX < 0 )
        {
            panPoint.x = 0;
        }
        else if( panPoint.x > maxX )
        {
            panPoint.x = maxX;
        }

        int maxY = scheduleSize.height - viewSize.height;
        if( panPoint.y < 0 || maxY < 0 )
        {
            panPoint.y = 0;
        }
        else if( panPoint.y > maxY )
        {
            panPoint.y = maxY;
        }
        builder.append( "adjusted: " + panPoint );

        if( panPoint.x < 0 || panPoint.y < 0 )
        {
            System.out.println( builder.toString() );
        }

        // Moving the viewport updates the scroll bars, whose listener then repaints the outline.
        m_ScrollPane.getViewport().setViewPosition( panPoint );
    }

    /**
     * The first call creates a 100 ms single-shot timer, and later calls before it fires only
     * restart it, so a burst yields one rebuild 100 ms after the last call. The timer clears
     * m_Timer after rebuilding, so the next call creates a fresh one.
     */
    public void invalidateImage()
    {
        if( m_Timer == null )
        {
            m_Timer = new Timer( 100, new ActionListener()
            {
                @Override
                public void actionPerformed( final ActionEvent e )
                {
                    refreshImage();
                    m_Timer = null;
                }
            } );
            m_Timer.setRepeats( false );
        }
        m_Timer.restart();
    }

    // Resizes are detected here and invalidate the image.

    @Override
    public void setBounds( final int x, final int y, final int width, final int height )
    {
        super.setBounds( x, y, width, height );
        // Only a size change schedules a rebuild, not a move at the same size. The first call
        // always counts as a change because the stored size starts at -1.
        if( m_Width == width && m_Height == height )
        {
            return;
        }
        invalidateImage();
        m_Width = width;
        m_Height = height;
    }

    @Override
    public void setBounds( final Rectangle r )
    {
        super.setBounds( r );
        // Same size check as the four-int overload, so a resize is caught whichever setBounds is
        // used.
        if( m_Width == r.width && m_Height == r.height )
        {
            return;
        }
        invalidateImage();
        m_Width = r.width;
        m_Height = r.height;
    }
}
