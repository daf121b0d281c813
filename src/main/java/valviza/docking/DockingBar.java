package valviza.docking;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *  Class used to implement a bar which contains docked components which all exist
 *  around one edge of the docking desktop, the edge is indicated by the direction
 *  of the bar. This is where the docked components are displayed. For bars, the
 *  convention is to represent South, West, East and North with compass directions
 *  S, W, E and N and to use combinations of these for corners.
 *
 */
public abstract class DockingBar extends JPanel implements SwingConstants {

	/**
	 *  Constructs the bar of the docking panel. Initially this is empty and has an 
	 *  empty layout.
	 *
	 * @param owner the docking panel owning this bar
	 * @param direction the direction, one of the directions in the SwingConstants class.
	 * @param barMaxSize the percentage of the desktop occupied by this bar at max
	 */
	public DockingBar( DockingPanel owner, int direction, int barMaxSize ) {
		super( new BorderLayout() );
		m_Owner = owner;
		m_MaxSize = barMaxSize;
		m_Direction = direction;

		// The listener must exist before createResizeBar, which attaches it to the new bar.
		m_ResizeListener = new BarResizeListener( owner );
		// The bar between this bar and the desktop.
		m_ResizeBar = createResizeBar();
		// The resize bar goes on the edge facing the desktop, for example the north edge of the
		// south bar. Non-compass directions get no resize bar.
		switch( m_Direction ) {
			case SOUTH: add( m_ResizeBar, BorderLayout.NORTH ); break;
			case EAST:  add( m_ResizeBar, BorderLayout.WEST ); break;
			case NORTH: add( m_ResizeBar, BorderLayout.SOUTH ); break;
			case WEST:  add( m_ResizeBar, BorderLayout.EAST ); break;
		}
	}
	
	/**
	 *  Returns true if the bar should contain no more DockedComponents.
	 *  
	 *  @see #getMaximumBarSize
	 */
	public abstract boolean isFull();
	
	/**
	 *  Returns true if the bar contains no docked panels.
	 */
	public abstract boolean isEmpty();

	/**
	 *  Removes a docked panel from this bar.
	 *
	 * @param dock the docked panel to be removed.
	 */
	public abstract void undock( DockedPanel dock );

	/**
	 *  Returns a DockedPanel within this DockingBar that occupies the location at 
	 *  (x,y) where (0,0) is the top left hand corner of this DockingBar.
	 *
	 * @param x the x location on the DockingBar
	 * @param y the y location on the DockingBar
	 */
	public abstract DockedPanel getDockedPanelAt( int x, int y );

	/**
	 *  Sets the visibility of the component of a docked panel.
	 */
 	public abstract void setComponentVisible( boolean visible, DockedPanel panel );

	/**
	 *  Swaps the order of two docked panel in the bar.  
	 *
	 * @param dock1 is docked panel to be swapped
	 * @param dock2 is dock panel to be swap position with dock1
	 */ 
	public abstract void swap( DockedPanel dock1, DockedPanel dock2 );
	
	/**
	 *  Returns true if this bar is of the North and South type and false otherwise.
	 */
	public boolean isHorizontal() {
		return ( m_Direction == SOUTH ) || ( m_Direction ==  NORTH );
	}
	
	/**
	 *  Returns the DockingPanel that owns this DockingBar object.
	 */
	public DockingPanel getOwner() {
		return m_Owner;
	}
	
	/**
	 *  Returns the component used for resizing.
	 */
	public JComponent getResizeBar() {
		return m_ResizeBar;
	}
	
	/**
	 *  Returns the direction of this bar (see SwingConstants)
	 */
	public int getDirection() {
		return m_Direction;
	}
	
	/**
	 *  Returns the direction of the docking direction before
	 *  floating might have occured.  For the south bar this is
	 *  the south, all other bars give the west.
	 */
	public int getOldDirection() {
		 // Only SOUTH is kept. Every other direction, including NORTH and EAST, maps to WEST.
		 return ( m_Direction == SOUTH )? SOUTH : WEST;
	}
	
	/**
	 *  Docks a DockableComponent at the end of this bar, ie. after any currently 
	 *  docked components.
	 *  
	 *  @param comp is the dockable component to be docked
	 */
	public DockedPanel dock( DockableComponent comp ) {
		return dockImpl( comp, null );
	}

	/**
	 *  Docks a DockableComponent to overlap the DockedPanel at ( x, y ).
	 * 
	 *  @param comp is the component to be docked.
	 *  @param x x location of target of docking 
	 *  @param y y location of target of docking
	 */
	public DockedPanel dock( DockableComponent comp, int x, int y ) {
		// Only the position along the bar matters. The cross coordinate is replaced by the bar's
		// midpoint; for example, a south bar 120 px high uses y = 60.
		if( m_Direction == SOUTH || m_Direction == NORTH )
			y = getHeight() / 2;	
		else
			x = getWidth() / 2;
		
		return dockImpl( comp, getDockedPanelAt( x, y ) );
	}

	/**
	 *  Returns the systems determination of what the maximum size for this bar should 
	 *  be. This is a function of the docking desktops size and the percentage permitted 
	 *  to be covered by the DockingBar.
	 */
	public int getMaximumBarSize() {
		Dimension barSize = m_Owner.getDockingDesktop().getSize();
		// The span is the desktop plus this bar along the cross axis. Example: desktop height 500,
		// bar height 100 and m_MaxSize 30 give (600 * 30) / 100 = 180. Integer division truncates.
		int size = isHorizontal()? barSize.height + getHeight() : barSize.width + getWidth();
		
		return ( size * m_MaxSize ) / 100;
	}

	/**
	 *  Creates the resize bar to be used with this DockingBar. 
	 */
	protected JComponent createResizeBar() {

		JPanel panel = new JPanel();
		panel.setOpaque( true );
		panel.setBorder( BorderFactory.createRaisedBevelBorder() );
		panel.setPreferredSize( new Dimension( BAR_WIDTH, BAR_WIDTH ) );
		panel.addMouseListener( m_ResizeListener );
		panel.addMouseMotionListener( m_ResizeListener );
		
		return panel;
	}
	
	/**
	 *  Docks a component on top of the passed component if it has been set, else
	 *  at the end of the bar.
	 */
	protected abstract DockedPanel dockImpl( DockableComponent comp, JComponent existing );
	
	/**
	 *  Returns true if this bar is in a state where it can be resized.
	 */
	protected abstract boolean canResize();
	
	/**
	 *  Returns the current dimensions of this bar used for resizing. 
	 */
	protected abstract Dimension getSizeForResize();
	
	/**
	 *  Alters the size of current bar.
	 * 
	 * @param origin the size of this bar at the beginning of the resize operation
	 * @param dX the delta x movement.
	 * @param dY the delta y movement.
	 */
	protected abstract void doResize( Dimension origin, int dX, int dY );
	
	private class BarResizeListener extends ResizeListener {

		public BarResizeListener( JComponent panel ) {
			// North and south bars resize vertically; all other bars resize horizontally.
			super( panel, ( m_Direction == DockingBar.this.SOUTH || m_Direction == DockingBar.this.NORTH )? Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR ) : Cursor.getPredefinedCursor( Cursor.W_RESIZE_CURSOR ) );
		}
		
		public boolean isResizable() {
			return DockingBar.this.canResize();
		}
		
		public Dimension getSize() {
			return DockingBar.this.getSizeForResize();
		}
		
		public void doResize( int dX, int dY ) {
			// The origin is the size when the drag started, so dX and dY are totals from that
			// start. Floating windows are then re-fitted to the changed desktop.
			DockingBar.this.doResize( getInitialSize(), dX, dY );
			DockingBar.this.m_Owner.getDockingDesktop().adjustFloatingWindows();
		}
	}

	//==== Data =============================================
	/** The maximum size, as a percentage of the desktop, for this bar */
	private int m_MaxSize;
	private int m_Direction;
	/**
	 * This field is package-visible, unlike the other fields.
	 */
	JComponent m_ResizeBar;		
	private DockingPanel m_Owner;
	private BarResizeListener m_ResizeListener;
	
	private static final int BAR_WIDTH = 6;
}
