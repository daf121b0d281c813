package valviza.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicIconFactory;
import javax.swing.plaf.metal.MetalIconFactory;

/**
 * Holds one dockable component inside a DockingBar, with a drag bar for moving or undocking it and
 * an optional resize bar.
 */
class DockedPanel extends JPanel implements SwingConstants, DockableContainer {

	public DockedPanel( DockingBar owner, DockableComponent comp, int direction ) {
		this( owner, comp, direction, true );
	}
	
	public DockedPanel( DockingBar owner, DockableComponent comp, int direction, boolean enableResize ) {
		super( new BorderLayout() );
		m_Bar = owner;
		m_Component = comp;
		m_Direction = direction;
		// The component is placed in the centre. The drag bar and resize bar sit on opposite
		// edges.
		add( m_Component.getComponent(), BorderLayout.CENTER );
		
		// The drag bar runs across the panel's direction. m_DragListener and m_UndockListener are
		// field initialisers, so they already exist when createDragBar attaches them.
		if( direction == HORIZONTAL )
			add( createDragBar( VERTICAL ), BorderLayout.WEST );
		else if( direction == VERTICAL )
			add( createDragBar( HORIZONTAL ), BorderLayout.NORTH );
		else
			throw new IllegalArgumentException( "Direction must be HORIZONTAL or VERTICAL" );
		
		// This runs after m_Direction is set, because the resize bar's edge (EAST or SOUTH)
		// depends on it.
		enableResizeBar( enableResize );
	}
	
	public DockingBar getBar() {
		return m_Bar;
	}

	//==== DockableContainer ================================
	public DockableComponent getDockable() {
		return m_Component;
	}
	
	/**
	 *  Is called when this panel in question is dropped into another 
	 *  panel, and we do not want this panel to then bounce off into
	 *  some new place because the mouse passes over it.
	 */
	public void setLastSwap( JComponent lastSwap ) {
		m_DragListener.setLastSwap( lastSwap );
	}
	
	//== Behavioural ========================================
	public void enableResizeBar( boolean enable ) {
		// Does nothing when the bar is already in the requested state, so listeners are never
		// added twice.
		if( enable != isResizeBarEnabled() ) {
			if( enable ) {
				m_ResizeListener = new DockedResizeListener();
				m_ResizeBar = createResizeBar();
				m_ResizeBar.addMouseListener( m_ResizeListener );
				m_ResizeBar.addMouseMotionListener( m_ResizeListener );
				
				if( m_Direction == HORIZONTAL )
					add( m_ResizeBar, BorderLayout.EAST );
				else
					add( m_ResizeBar, BorderLayout.SOUTH );
			}
			else {
				m_ResizeBar.removeMouseListener( m_ResizeListener );
				m_ResizeBar.removeMouseMotionListener( m_ResizeListener );
				remove( m_ResizeBar );
				m_ResizeBar = null;
				m_ResizeListener = null;
			}
			validate();
		}
	}
	
	public boolean isResizeBarEnabled() {
		return m_ResizeBar != null;
	}
	
	/**
	 *  Creates the drag bar for the docked component.  This is drawn as
	 *  a region of raised lines with a close button. The passed direction
	 *  is the orientation of the drag bar.
	 */
	protected JComponent createDragBar( int direction ) {
		// NB: This is a hard coded size.  Need the change to look up value.
		final int iconSize = 15;	
		
		JPanel panel = new JPanel();
		panel.setLayout( new GridBagLayout() );
		Icon closeIcon = MetalIconFactory.getInternalFrameCloseIcon( iconSize );
		// Falls back to an empty icon so the close button still has a size.
		if( closeIcon == null )
			closeIcon = BasicIconFactory.createEmptyFrameIcon();

		JButton closeButton = new JButton( closeIcon );
		closeButton.setFocusPainted( false );
		closeButton.setRequestFocusEnabled( false );
		closeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				m_Component.setVisible( false );
			}
		});
		closeButton.setPreferredSize( new Dimension( closeIcon.getIconWidth(), closeIcon.getIconHeight() ) );
		JComponent drags = new DragBarDragArea( direction );
		drags.addMouseListener( m_UndockListener );
		drags.addMouseMotionListener( m_DragListener );
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		// Horizontal: the drag area fills the left cell and the close button sits at the right.
		// Vertical: the close button is at the top with the drag area filling below it.
		if( direction == HORIZONTAL ) {
			gc.fill = GridBagConstraints.BOTH;
			gc.anchor = GridBagConstraints.WEST;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.gridwidth = GridBagConstraints.RELATIVE; 
			panel.add( drags, gc );
			gc.fill = GridBagConstraints.NONE;
			gc.gridx = 1;
			gc.weightx = 0;
			gc.gridwidth = 1;
			panel.add( closeButton, gc );
		}
		else {
			gc.anchor = GridBagConstraints.NORTH;
			gc.weightx = 1;
			gc.weighty = 0;
			panel.add( closeButton, gc );
			gc.fill = GridBagConstraints.BOTH;
			gc.gridy = 1;
			gc.weighty = 1;
			gc.gridheight = GridBagConstraints.REMAINDER;
			panel.add( drags, gc );
		}
		return panel;	
	}
	
	private MouseAdapter m_UndockListener = new MouseAdapter() {
		public void mouseClicked( MouseEvent e ) {
			// Only a double click floats the component.
			if( e.getClickCount() != 2 ) return;
			m_Component.setFloating();
		}
	};
	
	protected JComponent createResizeBar() {
		JPanel panel = new JPanel();
		panel.setOpaque( true );
		panel.setBorder( BorderFactory.createRaisedBevelBorder() );
		panel.setPreferredSize( new Dimension( 6, 6 ) );
		
		return panel;
	}
	
	/**
	 *  Area of the drag bar, painted as two raised lines. 
	 */
	private static class DragBarDragArea extends JComponent {
		
		public DragBarDragArea( int direction ) {
			m_Direction = direction;
		}
		
		/**
		 *  Paints two raised lines along the direction of the drag area. 
		 */
		protected void paintComponent( Graphics g ) {
			Insets ins = getInsets();
			
			if( m_Direction == HORIZONTAL ) {
				int w = getWidth() - ins.left - ins.right - 4;
				int h = 4;
	
				drawRaisedLine( g, ins.left + 2, ins.top + 2, w, h );
				drawRaisedLine( g, ins.left + 2, ins.top + 8, w, h );
			}
			else {
				int w = 4;
				int h = getHeight() - ins.top - ins.bottom - 4;
	
				drawRaisedLine( g, ins.left + 2, ins.top + 2, w, h );
				drawRaisedLine( g, ins.left + 8, ins.top + 2, w, h );
			}
		}
		
		/** 
		 * Draws a line with a raised border around it. 
		 */
		protected void drawRaisedLine( Graphics g, int x, int y, int w, int h ) {
			Color oldClr = g.getColor();
			// Light edges are drawn top/left and dark edges bottom/right. The translate and colour
			// are undone at the end so other painting is unaffected.
			g.translate( x, y );
			g.setColor( getBackground().brighter().brighter() );
			g.drawLine( 0, 0, 0, h - 1 );
			g.drawLine( 1, 0, w - 1, 0 );
			g.setColor( getBackground().brighter() );
			g.drawLine( 1, 1, 1, h - 3 );
			g.drawLine( 2, 1, w - 2, 1 );
			g.setColor( getBackground().darker().darker() );
			g.drawLine( 1, h - 1, w - 1, h - 1 );
			g.drawLine( w - 1, 1, w - 1, h - 2 );
			g.setColor( getBackground().darker() );
			g.drawLine( 2, h - 2, w - 2, h - 2 );
			g.drawLine( w - 2, 2, w - 2, h - 3 );
			g.translate( -x, -y );
			g.setColor( oldClr );
		}	 
		
		private int m_Direction;
	}

	
	/**
	 *  Simple drag listener.  Swaps panels within the bar, or performs
	 *  undocking when the drag bar is dragged out of the bar.
	 */ 
	private class DragListener extends MouseMotionAdapter {

		public void setLastSwap( JComponent lastSwap ) {
			m_LastSwap = lastSwap;
		}

		public void mouseDragged( MouseEvent e ) {
			JComponent comp = (JComponent)e.getSource();
			// pt is in bar coordinates. Adding the bar's location gives owner coordinates for the
			// 1x1 docking-direction test.
			Point pt = SwingUtilities.convertPoint( comp, e.getPoint(), m_Bar );
			Point loc = m_Bar.getLocation();
			Rectangle rect = new Rectangle( pt.x + loc.x, pt.y + loc.y, 1, 1 );
	
			int dir = m_Bar.getOwner().getDockingDirection( rect, true );

			// A drag within the bar's own direction reorders panels. Any other direction undocks
			// the component at the mouse point.
			if( dir == m_Bar.getDirection() ) {
				DockedPanel over = m_Bar.getDockedPanelAt( pt.x, pt.y );
				
				// m_LastSwap stops the panel swapping straight back while the mouse is still over
				// the one just swapped. It is cleared once the mouse returns over this panel.
				if( over != null )
					if( over == DockedPanel.this )
						m_LastSwap = null;
					else if( over != m_LastSwap ) {
						m_Bar.swap( DockedPanel.this, over );
						m_LastSwap = over;
					}
			}
			else
				m_Bar.getOwner().undock( getDockable(), dir, rect.x, rect.y );
		}	
		private JComponent m_LastSwap;
	}


	private class DockedResizeListener extends ResizeListener {

		public DockedResizeListener() {
			super( m_Bar, ( m_Direction == HORIZONTAL )? Cursor.getPredefinedCursor( Cursor.W_RESIZE_CURSOR ) : Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR ) );
		}
		

		/**
		 *  Some child components can not be resized at this point.
		 */
		public boolean isResizable() {
			// Resizing from the panel's own bar is disabled, and doResize ignores every request.
			return false;
		}
		
		public Dimension getSize() {
			return m_Component.getComponent().getSize();
		}
		
		/**
		 *  Some child components can not be resized at this point.  In these cases, the resize
		 *  requests are ignored here.
		 */
		public void doResize( int dX, int dY ) {
			;	// Do nothing.
		}
	}


	//==== Attributes =======================================
	private DragListener m_DragListener = new DragListener();
	private ResizeListener m_ResizeListener;
	private JComponent m_ResizeBar;
	private int m_Direction;
	/** The parent bar of this docked panel. */
	private DockingBar m_Bar;
	private DockableComponent m_Component;
	
	private static final int BAR_WIDTH = 2;
}
