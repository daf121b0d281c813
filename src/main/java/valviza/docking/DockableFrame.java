package valviza.docking;

import com.google.common.annotations.VisibleForTesting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import valviza.util.Debug;

/**
 *	Frame (desktop based dialog) which is implemented as a JInternalFrame.
 *	These frames have capabilities associated with system dialogs
 *	as implemented by operating systems and window managers such as
 *	minimise and maximise, drag repositioning, and resizing at the
 *	boundaries.
 * <p>
 *	As this frame is a JInternal frame it also has the capability of being lightweight,
 *	running inside a JDesktopPane.
 * <p>
 *	Note that the component to be used as the content is set after its construction.
 *
 */
public class DockableFrame extends JInternalFrame implements PropertyChangeListener, DockableContainer {
	//==== Construction =====================================
	public DockableFrame( DockableComponent dockable ) {
		this( null, dockable );
	}

	/**
	 *  Creates the frame with the given title for the dockable.  Note that
	 *  the component is set after this as well.
	 */
	public DockableFrame( String title, DockableComponent dockable ) {
		// The frame is resizable, closable, maximizable and iconifiable.
		super( title, true, true, true, true );
		getContentPane().setLayout( new BorderLayout() );
		m_Dockable = dockable;
		// On close, the first visible frame in the desktop's list is selected. A veto is logged
		// and no other frame is tried.
		addInternalFrameListener( new InternalFrameAdapter() {
			public void internalFrameClosing( InternalFrameEvent e ) {
				JDesktopPane pane = getDesktopPane();
				
				if( pane != null ) {
					JInternalFrame[] frames = pane.getAllFrames();
					
					for( int i = 0; i < frames.length; i++ )
						if( frames[i].isVisible() ) {
							try {
								frames[i].setSelected( true );
							} catch( PropertyVetoException pve ) {
								Debug.caught( pve );
							}
							break;
						}
				}
			}
		});
	}
	
	/**
	 *  Returns the dockable component associated with this docking panel. 
	 */
	public DockableComponent getDockable() {
		return m_Dockable;
	}
	
	/**
	 *  Overriden so that the name also becomes the title 
	 */
	public void setName( String name ) {
		super.setName( name );
		// Keeps the title in step with the name, including when "componentName" changes.
		setTitle( name );
	}

	/**
	 *  Sets up the docked frame to hold the passed component, it also
	 *  sets the frame icon from the component's icon property.
	 */
	public void setComponent( JComponent comp ) {
		getContentPane().removeAll();
		// A null component leaves the frame empty and registers no listener.
		if( comp == null ) return;
		getContentPane().add( comp );
		Object val = comp.getClientProperty( "componentIcon" );
		if( val instanceof Icon ) {
			Icon icon = (Icon)val;
			// Under Metal, image icons are scaled to 16x16 to fit the title bar. Icons that are
			// not ImageIcons are used as they are.
			if( frameIconRequiresRescale() && icon instanceof ImageIcon )
				icon = createRescaledIcon( (ImageIcon)icon, HARDCODED_FRAME_ICON_SIZE_FOR_METAL_LF );
			setFrameIcon( icon );
		}
		
		// The frame listens for "componentIcon" and "componentName" changes on the content.
		comp.addPropertyChangeListener( this );
	
		getContentPane().validate();	
		getContentPane().repaint();
	}

	@VisibleForTesting
	ImageIcon createRescaledIcon( ImageIcon icon, int size ) {
		return new ImageIcon( icon.getImage().getScaledInstance( size, size, Image.SCALE_SMOOTH ) );
	}
	
	@VisibleForTesting
	boolean frameIconRequiresRescale() {
		return UIManager.getLookAndFeel().getName().equals( "Metal" );
	}
	
	/**
	 *  Returns the title bar component for this dialog.  This must
	 *  be hunted down and is thus a huge hack. It may not work over
	 *  all platforms.
	 */
	public Component getTitleBar() {
		Component[] comps = getComponents();
		// Matches on the class name, so any look and feel whose title pane class contains
		// "InternalFrameTitlePane" is found. Otherwise the frame itself is returned.
		for( int i = 0; i != comps.length; i++ ) {
			String name = comps[i].getClass().getName();
			if( name.indexOf( "InternalFrameTitlePane" ) != -1 )
				return comps[i];
		}
		return this;
	}
	
	/**
	 *  Overriden because the titlepane steals focus from its parent - the
	 *  focus owner inside this frame regains focus after it is moved to the front.
	 */
	public void moveToFront() {
		Window ancestor = SwingUtilities.getWindowAncestor( this );
		Component oldFocus = null;
		
		if( ancestor != null ) {
			// Focus is remembered only when it lies inside this frame. The frame takes focus
			// during the move, and that focus is handed back afterwards. Focus elsewhere is left
			// alone.
			oldFocus = ancestor.getFocusOwner();
			if( oldFocus != null ) {
				if( SwingUtilities.isDescendingFrom( oldFocus, this ) )
					requestFocus();
				else
					oldFocus = null;
			}
		}
		super.moveToFront();
		if( oldFocus != null )
			oldFocus.requestFocus();
	}
	
	/** 
	 * Allows changes in the associated component's 
	 * properties to be reacted to.  The usefull properties include
	 * name and icon. 
	 */
	public void propertyChange( PropertyChangeEvent evt ) {
		String name = evt.getPropertyName();
		// Only these two properties are handled. All other property changes are ignored.
		if( name.equals( "componentIcon" ) ) {
			setFrameIcon( (Icon)evt.getNewValue() );
		}
		else if( name.equals( "componentName" ) ) {
			setName( (String)evt.getNewValue() );
		}
	}

    /**
     *  Overidden so that Ctrl+F4 closes this frame and the key bindings
     *  of the desktop pane also apply to this frame.
     */
    protected boolean processKeyBinding( KeyStroke ks, KeyEvent e, int condition, boolean pressed ) {
    	// Identity comparison works because KeyStroke.getKeyStroke returns shared cached
    	// instances.
    	if( ks == KeyStroke.getKeyStroke( KeyEvent.VK_F4, InputEvent.CTRL_MASK ) ) {
    		doDefaultCloseAction();
    		return true;
    	}

		// Every other key is resolved through the desktop pane's bindings. Without a desktop, or
		// when the desktop is disabled, nothing is handled.
		JDesktopPane desktop = super.getDesktopPane();
		if( desktop == null ) return false;
		
		InputMap inMap = desktop.getInputMap( condition );
		ActionMap actMap = desktop.getActionMap();

		if( inMap != null  && actMap != null  &&  desktop.isEnabled() ) {
			Object binding = inMap.get( ks );
			Action action = ( binding == null )? null : actMap.get( binding );
			if( action != null ) {
				// The desktop's action runs with this frame as the event source.
				return SwingUtilities.notifyAction( action, ks, e, this, e.getModifiers() );
			}
		}
		return false;
	}	
	
	//==== Attributes =======================================
	private DockableComponent m_Dockable;
	
	private static final int HARDCODED_FRAME_ICON_SIZE_FOR_METAL_LF = 16;
}
