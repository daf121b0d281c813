/*
 * Shows a DockableComponent in a separate dialog and can toggle that dialog between its own bounds
 * and covering its screen. Both constructors copy accelerators from the parent's menu bar when a
 * parent is given, then call init, which stores the component, sets the title and binds the
 * maximise action. Maximised state lives only in m_OldBounds: non-null means maximised and holds
 * the bounds to restore on the next toggle.
 */
package valviza.docking;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import valviza.util.gui.PSESwingUtilities;

/**
 *  Dialog which displays a DockableComponent when it is undocked.
 */
public class DetachedDialog extends JDialog implements DockableContainer {

	public DetachedDialog( JDialog parent, DockableComponent comp ) {
		super( parent );
		if( parent != null ) {
			JComponent root = (JComponent)getContentPane();
			PSESwingUtilities.installAccelerators( parent.getJMenuBar(), root );
		}	
		init( comp );
	}

	public DetachedDialog( JFrame parent, DockableComponent comp ) {
		super( parent );
		if( parent != null ) {
			JComponent root = (JComponent)getContentPane();
			PSESwingUtilities.installAccelerators( parent.getJMenuBar(), root );
		}
		init( comp );
	}
	
	//==== State ============================================
	public boolean isMaximised() {
		return m_OldBounds != null;
	}
	
	/**
	 *  Toggles maximising of dialog.  When maximising, the dialog is made to
	 *  cover the bounds of its graphics configuration, starting from its
	 *  top left corner.
	 */
	public void toggleMaximiseMode() {
		// Captured before any change so the maximise branch can save the pre-maximise bounds for
		// the next toggle.
		Rectangle old = getBounds();
		final Rectangle maxBounds = getGraphicsConfiguration().getBounds();

		if( isMaximised() ) {
			setBounds( m_OldBounds );
			setResizable( true );
			m_OldBounds = null;
		}
		else {
			setBounds( maxBounds );
			setResizable( false );
			m_OldBounds = old;
			// After pending events are processed, the location is checked again and moved back to
			// the configuration's top-left corner if it no longer matches maxBounds.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					if( getX() != maxBounds.x || getY() != maxBounds.y )
						setLocation( maxBounds.x, maxBounds.y );
				}
			});
		}
		
		invalidate();
		validate();
	}
	
	//==== Set up and Tear Down =============================
	protected void init( DockableComponent comp ) {
		m_Component = comp;
		String title = comp.getTitle(); 
		if( title == null ) title = "Detached";
		setTitle( title );
		// Closing the window does not dispose the dialog; the listener below hides the component
		// instead.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				m_Component.setVisible( false );
			}
		});
		PSESwingUtilities.installInputAction( 
			JComponent.WHEN_IN_FOCUSED_WINDOW, 
			(JComponent)getContentPane(), 
			DockableComponent.getMaximiseAction() 
		);
	}
	
	/**
	 * @see valviza.docking.DockableContainer#getDockable()
	 */
	public DockableComponent getDockable() {
		return m_Component;
	}
	
	//==== Attributes =======================================
	private Rectangle m_OldBounds = null;
	private DockableComponent m_Component;
}
