/*
 * Wraps one Swing component so it can be shown in one of three containers and moved between them:
 * a DockableFrame on the panel's docking desktop (floating), a DockedPanel handed over by a
 * DockingBar (docked), or a DetachedDialog window (detached). setFloating, setDetached and
 * setDocked(bar, container) call remove() to take the component out of its current container, set
 * m_State, then fire a dockableState property change. A static AWT mouse listener and the frame
 * and dialog activation listeners call fireFocus, which tells the static Dock, Float, Detach and
 * Maximise actions which component has focus so they can re-enable themselves. saveState and
 * loadState keep state, visibility, docked direction and floating and detached bounds in user
 * preferences under a caller-given prefix. A new instance starts in STATE_INVALID with no panel
 * and must be installed on a DockingPanel before the state setters, which dereference m_Panel, are
 * used.
 */
package valviza.docking;

import com.google.common.annotations.VisibleForTesting;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.BoundProperties;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.IntegerPair;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.HideableAction;
import valviza.util.gui.ImageCache;

public class DockableComponent implements BoundProperties
{
    /**
     * Not installed in any container; getContainer returns null and setVisible only records the
     * flag until the next install.
     */
    public static final int STATE_INVALID	= -1;

    public static final int STATE_FLOATING	= 0;

    public static final int STATE_DOCKED	= 1;

    public static final int STATE_DETACHED	= 2;

    /**
     * Bit flags held in m_AllowedDirections; isAllowedSwingDirection maps SwingConstants compass
     * values onto these bits.
     */
    public static final int DOCKABLE_NONE = 0;

    public static final int DOCKABLE_NORTH = 1;

    public static final int DOCKABLE_EAST = 2;

    public static final int DOCKABLE_SOUTH = 4;

    public static final int DOCKABLE_WEST = 8;

    /**
     * Equals 15, all four bits set; both constructors start with this value.
     */
    public static final int DOCKABLE_ALL_DIRECTIONS = DOCKABLE_NORTH | DOCKABLE_EAST | DOCKABLE_SOUTH | DOCKABLE_WEST;

    /**
     * Split-pane weight used by the constructors, the short install overloads and uninstall.
     */
    public static final double DEFAULT_WEIGHT = 1.0;

    /**
     * Fired as a boolean property by setVisible.
     */
    public static final String VISIBILITY_PROPERTY = "dockableVisibility";

    public static final String NAME_PROPERTY = "componentName";

    /**
     * Used as a client property key on the wrapped component, holding its icon; it is not fired as
     * a change event here.
     */
    public static final String ICON_PROPERTY = "componentIcon";

    /**
     * Fired by fireDockingStateChange with integer STATE_* values; GlobalAction listens only for
     * this name.
     */
    public static final String DOCKING_STATE_PROPERTY = "dockableState";

    /**
     * Action constants
     */
    public static final String SHOW_ACTION = "Show";

    /**
     * Passed as the action names to the shared static actions created in the static initialiser.
     */
    public static final String DOCK_ACTION = "windowDocked";

    public static final String FLOAT_ACTION = "windowFloating";

    public static final String DETACH_ACTION = "windowDetached";

    public static final String MAXIMISE_ACTION = "maximiseWindow";
    
    public static final String UNMAXIMISE_ACTION = "unmaximiseWindow";
	
	/**
	 * State flags
	 */

    public static final int ALLOW_DOCKED = 1 << 0;

    /**
     * ALLOW_* bits do not equal the STATE_* values (STATE_FLOATING is 0, ALLOW_FLOATING is 2), so
     * isAllowed translates a state into its bit before testing m_AllowedStates.
     */
    public static final int ALLOW_FLOATING = 1 << 1;

    public static final int ALLOW_DETACHED = 1 << 2;

    /**
     * Equals 7, every state permitted.
     */
    public static final int ALLOW_ALL = ALLOW_DOCKED | ALLOW_FLOATING | ALLOW_DETACHED;
	
	/**
	 * The name of the component
	 */
    private String	           m_Name = "";

    /**
     * Desktop layer for the floating frame; applied when setFloating adds the frame and whenever
     * setLayer runs while floating.
     */
    private int                 m_Layer = JLayeredPane.PALETTE_LAYER;

    /**
     * Owner for the detached dialog; initDetached sets it to null once the dialog exists, so it
     * only matters for that first creation.
     */
    private Window              m_Parent;

    /**
     * Key suffixes appended to the caller's prefix by saveState and loadState, e.g. prefix "tree"
     * gives "tree-docked-state".
     */
    private static final String STATE_PREFERENCE = "-docked-state";

    private static final String VISIBILITY_PREFERENCE = "-docked-visible";

    /**
     * saveState writes both direction keys; loadState reads the ".2" key first and falls back to
     * this one only when the new key is empty.
     */
    private static final String DIRECTION_OLD_PREFERENCE = "-docked-direction";

    private static final String DIRECTION_PREFERENCE = "-docked-direction.2";

    private static final String FLOATING_SIZE_PREFERENCE = "-floating-size";

    private static final String FLOATING_POS_PREFERENCE = "-floating-position";

    private static final String DETACHED_SIZE_PREFERENCE = "-detached-size";

    private static final String DETACHED_POS_PREFERENCE = "-detached-position";

    /**
     * Orders by title with String.compareTo, so the order is case-sensitive; both arguments must
     * be non-null.
     */
    public static class DockableNameComparator implements Comparator<DockableComponent>
    {
        /**
         * Compare two dockable components by their name.
         * 
         * @param dc1
         *            First DockableComponent to compare.
         * @param dc2
         *            Second DockableComponent to compare.
         * @return a negative value if dc1 < dc2, zero if dc1 == dc2, a positive value if dc1 > dc2
         */
        @Override
        public int compare(DockableComponent dc1, DockableComponent dc2)
        {
            assert dc1 != null && dc2 != null;
            return dc1.getTitle().compareTo(dc2.getTitle());
        }
    }
	
	/**
	 * An action that toogles a components visibility state.
	 */
    private class ShowAction extends AbstractAction
    {
        /**
         * Per-instance action that is always enabled and flips visibility through setVisible, so
         * the visibility event fires.
         */
        public ShowAction()
        {
            super(SHOW_ACTION);
        }

        @Override
        public boolean isEnabled()
        {
            return true;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            setVisible(! m_Showing);
        }
    }
    
    /**
     * Shared across all instances: it registers itself as a focus listener at construction, starts
     * disabled, and follows whichever dockable last received focus.
     */
    private static abstract class GlobalAction extends AbstractResourceInitialisedAction
        implements DockableFocusListener, PropertyChangeListener
    {
        private DockableComponent   m_Focused;

        public GlobalAction(String name)
        {
            super(name);

            setEnabled(false);
            addFocusListener(this);
        }

        @Override
        public void focused(DockableComponent c)
        {
            // Stops listening to the previously focused component so only the current one's state
            // changes re-evaluate the enabled flag.
            if (m_Focused != null)
            {
                m_Focused.removePropertyChangeListener(this);
            }

            m_Focused = c;

            if (m_Focused != null)
            {
                // Enabled only while the focused component is installed and the subclass condition
                // holds.
                setEnabled(m_Focused.getState() != STATE_INVALID && shouldEnable());

                m_Focused.addPropertyChangeListener(this);
            }
            else
            {
                // A null focus, for example from fireFocus(null), disables the action.
                setEnabled(false);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only docking-state changes matter; visibility and name events leave the enabled flag
            // as it is.
            if (evt.getPropertyName().equals(DockableComponent.DOCKING_STATE_PROPERTY))
            {
                // The listener is attached only while m_Focused is set, so a null here signals a
                // broken invariant.
                ErrorService.errorIfNull(m_Focused);

                setEnabled(m_Focused.getState() != STATE_INVALID && shouldEnable());
            }
        }

        protected final DockableComponent getFocused()
        {
            return m_Focused;
        }

        /**
         * Called only when m_Focused is non-null, so subclasses may dereference getFocused()
         * directly.
         */
        protected abstract boolean shouldEnable();
    }

    private static class DockAction extends GlobalAction
    {
        public DockAction()
        {
            super(DOCK_ACTION);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            getFocused().setDocked();
        }

        @Override
        protected boolean shouldEnable()
        {
            // A floating component whose allowed states include ALLOW_DOCKED gives true; a docked
            // one gives false whatever its flags.
            return getFocused().getState() != STATE_DOCKED && getFocused().isAllowed(STATE_DOCKED);
        }
    }

    private static class FloatAction extends GlobalAction
    {
        public FloatAction()
        {
            super(FLOAT_ACTION);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            getFocused().setFloating();
        }

        @Override
        protected boolean shouldEnable()
        {
            return getFocused().getState() != STATE_FLOATING && getFocused().isAllowed(STATE_FLOATING);
        }
    }

    private static class DetachAction extends GlobalAction
    {
        public DetachAction()
        {
           super(DETACH_ACTION);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            getFocused().setDetached();
        }

        @Override
        protected boolean shouldEnable()
        {
            return getFocused().getState() != STATE_DETACHED && getFocused().isAllowed(STATE_DETACHED);
        }
    }
    
    /**
     * One class serves both directions: m_Which is true for the maximise action and false for
     * unmaximise, and both toggle the same dialog.
     */
    private static class MaximiseAction extends GlobalAction implements HideableAction
    {
        private boolean   m_Which;

        public MaximiseAction(boolean which)
        {
            super(which ? MAXIMISE_ACTION : UNMAXIMISE_ACTION);

            m_Which = which;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            getDialog().toggleMaximiseMode();
        }

        @Override
        protected boolean shouldEnable()
        {
            return getFocused().getState() == STATE_DETACHED;
        }

        /**
         * The maximise action hides once the dialog is maximised and the unmaximise action hides
         * while it is not, so only the applicable one shows for a detached component.
         */
        public boolean hideFromMenu()
        {
            return getFocused() == null || getFocused().getState() != STATE_DETACHED
                || m_Which == getDialog().isMaximised();
        }

        private DetachedDialog getDialog()
        {
            // The cast relies on getContainer returning m_Detached, which holds because the action
            // is enabled only in STATE_DETACHED.
            return (DetachedDialog)getFocused().getContainer();
        }
    }
    
	/**
	 * The associated actions
	 */
	private ShowAction	        m_ShowAction = new ShowAction();

	/**
	 * Remains STATE_INVALID until installImpl selects a state; installImpl also resets it to
	 * invalid before each switch.
	 */
	private int	                m_State = STATE_INVALID;

	/**
	 * The states in which this component can exist
	 */
	private int	                m_AllowedStates;

	/**
	 * True if the component is being displayed
	 */
	private boolean	            m_Showing;

	/**
	 * The actual component being displayed
	 */
	private JComponent	        m_Component;

	/**
	 * The components relative weight in the split panes
	 */
	private double	            m_Weight;

	/**
	 * Reference to the current docking-bar.
	 */
	private DockingBar	        m_Bar;

	/**
	 * The component source when docked
	 */
	private DockedPanel	        m_Docked;

	/**
	 * The width and height when docked
	 */
	private Dimension	        m_DockedSize;

	/**
	 * The component source when floating
	 */
	private DockableFrame	    m_Floating;

	/**
	 * The component source when detached
	 */
	private DetachedDialog	    m_Detached;

	/**
	 * A flag we set when we want the floating window to be packed using the preferred size of the contained component,
	 * either when the window becomes visible or wherever else is appropriate
	 */
	private boolean	            m_ResetingFloatingSize = false;
	
	/**
	 * The default state.
	 */
	private int	                m_DefaultState = STATE_FLOATING;

	/**
	 * Reference to the DockingPanel that this component is installed on.
	 */
	private DockingPanel	    m_Panel;;

    /**
     * A handle on the property change support object.
     */
    private PropertyChangeSupport m_Pcs = null;

    /**
     * Focus listener list.
     */
    private static LinkedList<DockableFocusListener> m_FocusList;

    /**
     * Singletons shared by every instance and handed out by the static getters.
     */
    private static DockAction   s_DockAction;

    private static FloatAction  s_FloatAction;

    private static DetachAction s_DetachAction;

    private static MaximiseAction s_MaximiseAction;

    private static MaximiseAction s_UnmaximiseAction;

    /**
     * Bit set of DOCKABLE_* values, e.g. DOCKABLE_NORTH | DOCKABLE_SOUTH = 5 rejects EAST and
     * WEST.
     */
    private int                 m_AllowedDirections;

    /**
     * Weak keys let unreachable dockables drop out; each value weakly references the wrapped
     * component and is added in init.
     */
    private static final Map<DockableComponent, WeakReference<Container>>   s_FocusMap = new WeakHashMap<>();

    static
    {
        // Application-wide listener that gives focus to the dockable whose wrapped component
        // contains the pressed component.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener()
        {
            @Override
            public void eventDispatched(AWTEvent event)
            {
                if ((event instanceof MouseEvent) == false)
                {
                    return;
                }

                MouseEvent evt = (MouseEvent)event;
                
                if (evt.getID() != MouseEvent.MOUSE_PRESSED)
                {
                    return;
                }
                
                Component src = evt.getComponent();

                // Stops at the first dockable whose component is the press source or an ancestor
                // of it; presses outside every registered component fire nothing.
                for (DockableComponent dockable : s_FocusMap.keySet())
                {
                    WeakReference<Container> ref = s_FocusMap.get(dockable);

                    if (ref != null)
                    {
                        Container cont = ref.get();

                        if (cont != null && SwingUtilities.isDescendingFrom(src, cont))
                        {
                            DockableComponent.fireFocus(dockable);
                            return;
                        }
                    }
                }
            }
        }, AWTEvent.MOUSE_EVENT_MASK);

        // Must be created before the actions below, because the GlobalAction constructor calls
        // addFocusListener, which reads m_FocusList.
        m_FocusList = new LinkedList<>();

        s_DockAction = new DockAction();
        s_FloatAction = new FloatAction();
        s_DetachAction = new DetachAction();
        s_MaximiseAction = new MaximiseAction(true);
        s_UnmaximiseAction = new MaximiseAction(false);
    };

    /**
     * Icon installed on the wrapped component by init when it has no ICON_PROPERTY client
     * property.
     */
    @VisibleForTesting
    Icon getDefaultFrameIcon()
    {
        return ImageCache.getIcon("productIcon");
    }

    /**
	 * Constructs a dockable component.
	 * 
	 * @param <code>name</code> The name of the component, to be used for any window title etc
	 * @param <code>component</code> The component Swing component to be displayed
	 * 
	 * @param <code>allowed</code> A bitwise OR of allowed states that this component may be in.
	 */
    public DockableComponent(String name, JComponent component, JDialog parent, int allowed, int defaultState)
    {
        // At least one ALLOW_* bit is required; init is called with a null panel, so the component
        // stays in STATE_INVALID until install.
        ErrorService.errorIfFalse(allowed != 0);

        m_Name = name;
        m_Parent = parent;
        m_DefaultState = defaultState;
        setAllowedDirections(DOCKABLE_ALL_DIRECTIONS);

        init(component, null, allowed, null, 0, 0, DEFAULT_WEIGHT);
    }

    /**
     * Same as the JDialog constructor but with a frame as the detached dialog's owner.
     */
    public DockableComponent(String name, JComponent component, JFrame parent, int allowed, int defaultState)
    {
        ErrorService.errorIfFalse(allowed != 0);

        m_Name = name;
        m_Parent = parent;
        m_DefaultState = defaultState;
        setAllowedDirections(DOCKABLE_ALL_DIRECTIONS);

        init(component, null, allowed, null, 0, 0, DEFAULT_WEIGHT);
    }

    /**
	 * Places this component onto the panel in the given state and at the default location.
	 */
	public void install(int state, DockingPanel panel)
	{
        // Keeps the floating frame's current location and uses the panel's default bar.
        install(state, panel, panel.getDefaultBar(), m_Floating.getX(), m_Floating.getY(), DEFAULT_WEIGHT);
	}

	/**
	 * Places this component onto the panel in the given state and at the given location.
	 */
	public void install(int state, DockingPanel panel, int x, int y)
	{
        install(state, panel, panel.getDefaultBar(), x, y, DEFAULT_WEIGHT);
	}

	/**
	 * remove() clears the old container first, because installImpl resets m_State to invalid
	 * without taking the component out of anything.
	 */
	public void install(int state, DockingPanel panel, DockingBar bar, int x, int y, double weight)
	{
		remove();
        installImpl(state, panel, bar, x, y, weight);
	}

	public void dispose()
	{
        // Dispose of the component frame
        m_Floating.dispose();

        // Dispose of the dockable panel
		if (m_State == STATE_DOCKED)
		{
			// Docking state also needs the bar to give up its DockedPanel; the floating frame is
			// disposed whatever the state.
			m_Bar.undock(m_Docked);
			m_Panel.validate();
		}

		// Dispose of the detached window
		if (m_Detached != null)
		{
            // The detached dialog exists only if it was ever created by initDetached.
            m_Detached.dispose();
		}
	}

	/**
	 * Removes this component from the current installation.
	 */
	public void uninstall()
	{
        // Sets the panel and bar to null and fires a change to STATE_INVALID if the component was
        // installed; the floating position is kept.
        install(STATE_INVALID, null, null, m_Floating.getX(), m_Floating.getY(), DEFAULT_WEIGHT);
	}

	public int getDefaultState()
	{
		return m_DefaultState;
	}

	public void setDefaultState(int state)
	{
		m_DefaultState = state;
	}

	/**
	 * Setting the location first means that if the component is already floating it is just moved,
	 * since setFloating then returns early.
	 */
	public void setFloating(int x, int y)
	{
		m_Floating.setLocation(x, y);
		setFloating();
	}

	public void setFloating()
	{
		// No-op and no event when already floating or when floating is not allowed.
		if (m_State == STATE_FLOATING || !isAllowed(STATE_FLOATING))
		{
			return;
		}

		// clear existing state
		remove();

		int oldState = m_State;
		m_State = STATE_FLOATING;

		m_Floating.setComponent(m_Component);

        // Packs to the contained component's preferred size only when init or resetSize flagged
        // it, so a user-resized frame keeps its size.
        if (m_ResetingFloatingSize == true)
		{
			m_Floating.pack();
			m_ResetingFloatingSize = false;
		}

        // Adds the frame to the desktop on first use; later floats reuse it and only bring it to
        // the front.
        if (!m_Panel.getDockingDesktop().isAncestorOf(m_Floating))
		{
            m_Panel.getDockingDesktop().setLayer(m_Floating, m_Layer);
            m_Panel.getDockingDesktop().add(m_Floating);
		}

        m_Panel.getDockingDesktop().moveToFront(m_Floating);
        m_Panel.getDockingDesktop().validate();
        m_Panel.getDockingDesktop().adjustFloatingWindows();
		// The frame stays hidden when the component is marked not showing.
		m_Floating.setVisible(m_Showing);

		fireDockingStateChange(oldState, m_State);
	}

	/**
	 * Asks the current bar to dock this component; the bar calls back with the new container.
	 */
	public void setDocked()
	{
		// Requires m_Bar and m_Panel, normally set by installImpl or loadState; this overload
		// neither removes the component nor fires an event itself.
		if (m_State == STATE_DOCKED || !isAllowed(STATE_DOCKED))
			return;

		m_Bar.dock(this);
		m_Panel.validate();
        m_Panel.repaint();
	}

	/**
	 * Does not check the current state, so redocking onto another bar is a docked-to-docked
	 * transition handled by fireDockingStateChange.
	 */
	public void setDocked(DockingBar bar, DockedPanel container)
	{
		if (!isAllowed(STATE_DOCKED))
		{
			return;
		}

		remove();

		m_Bar = bar;
		m_Docked = container;
		// The DockedPanel takes the current visibility flag so a hidden component stays hidden
		// when docked.
		m_Docked.setVisible(m_Showing);

		int oldState = m_State;
		m_State = STATE_DOCKED;

		m_Panel.validate();
        m_Panel.getDockingDesktop().adjustFloatingWindows();

        fireDockingStateChange(oldState, m_State);
	}

	private void fireDockingStateChange(int oldState, int newState)
	{
		// PropertyChangeSupport fires nothing when old and new values are equal, so a move between
		// bars is reported as docked to floating and floating to docked, two events.
		if (STATE_DOCKED == oldState && STATE_DOCKED == newState)
		{
			// The direction has changed. We need to fake a prop change event with our own values.
            firePropertyChange(DOCKING_STATE_PROPERTY, oldState, STATE_FLOATING);
            firePropertyChange(DOCKING_STATE_PROPERTY, STATE_FLOATING, newState);
		}
		else
		{
            // A harmless state change, so just fire the undecorated event
            firePropertyChange(DOCKING_STATE_PROPERTY, oldState, newState);
		}
	}

	/**
	 * Places the component inside a dialog.
	 */
	public void setDetached()
	{
		if (m_State == STATE_DETACHED || !isAllowed(STATE_DETACHED))
		{
			return;
		}

        // Creates the dialog on first detach, placed at the floating frame's screen location;
        // later calls return immediately.
        initDetached();

		remove();
		int oldState = m_State;
		m_State = STATE_DETACHED;
		m_Detached.getContentPane().add(m_Component);
		// Packs on every detach, sizing the dialog from its preferred size, including one
		// loadState may have set.
		m_Detached.pack();
		m_Detached.setVisible(m_Showing);

        // Moves the dialog back inside the screen when it is showing.
        keepOnScreen();

		fireDockingStateChange(oldState, m_State);
	}

	/**
	 * Floating bounds are saved whatever the current state, and the bar's direction whenever a bar
	 * is set, even if not docked.
	 */
	public void saveState(String prefix)
	{
		Point p = m_Floating.getLocation();
		Dimension dim = m_Floating.getSize();

        IUserPreferences prefs = UserPreferencesLocator.get();

        prefs.putInteger(prefix + STATE_PREFERENCE, m_State);

        prefs.putBoolean(prefix + VISIBILITY_PREFERENCE, isVisible());

        if (m_Bar != null)
		{
			// But when it's docked, save the edge.
            prefs.putInteger(prefix + DIRECTION_PREFERENCE, m_Bar.getDirection());

            // For backward compatability
            prefs.putInteger(prefix + DIRECTION_OLD_PREFERENCE, m_Bar.getOldDirection());
		}

		// A zero width or height means the window has never been laid out, so earlier saved values
		// are left as they are.
		if (dim.width > 0 && dim.height > 0)
		{
            // Stored as "width height", e.g. "300 200", the format parseTwoIntegers reads back.
            prefs.putString(prefix + FLOATING_SIZE_PREFERENCE, "" + dim.width + " " + dim.height);
            prefs.putString(prefix + FLOATING_POS_PREFERENCE, "" + p.x + " " + p.y);
		}

		if (m_Detached != null)
		{
			p = m_Detached.getLocation();
			dim = m_Detached.getSize();

			if (dim.width > 0 && dim.height > 0)
			{
                prefs.putString(prefix + DETACHED_SIZE_PREFERENCE, "" + dim.width + " " + dim.height);
                prefs.putString(prefix + DETACHED_POS_PREFERENCE, "" + p.x + " " + p.y);
			}
		}
	}

	/**
	 * Needs m_Panel to be set, since docking bars are looked up on it. Locals start from the
	 * current values, so a missing key keeps the present setting.
	 */
	public void loadState(String prefix)
	{
		/**
		 * Current x and y positions become the defaults for any newly created Floating window.
		 */

		int fX = m_Floating.getX(), fY = m_Floating.getY();
		int state = m_State;
		boolean visible = isVisible();

		// The component is taken out of its container before reading, then reinstalled by
		// installImpl below.
		remove();

		try
		{
            IUserPreferences prefs = UserPreferencesLocator.get();

            state = prefs.getInteger(prefix + STATE_PREFERENCE, state);
            visible = prefs.getBoolean(prefix + VISIBILITY_PREFERENCE, visible);

			String str;

			// First, attempt to load up the default docking direction
            String pfx = prefix + DIRECTION_PREFERENCE;
            str = prefs.getString(pfx, "");

			if (str.isEmpty())
			{
				// couldn't load direction from new preference so, try the old one. (This is just to support legacy data.)
                pfx = prefix + DIRECTION_OLD_PREFERENCE;
                str = prefs.getString(pfx, "");
			}

			if (!str.isEmpty())
			{
				// A direction with no matching bar on this panel leaves m_Bar unchanged.
				int dir = Integer.parseInt(str);
				DockingBar newValue = m_Panel.getDockingBar(dir);

				if (newValue != null)
				{
					m_Bar = newValue;
				}
			}

			str = prefs.getString(prefix + FLOATING_SIZE_PREFERENCE, "");

			if (!str.isEmpty())
			{
                // Saved sizes are clamped up to the minimum size, e.g. "10 10" with a minimum of
                // 100x50 becomes 100x50.
                Dimension minSize = m_Floating.getMinimumSize();
                IntegerPair size = parseTwoIntegers(str);
				int width = Math.max(minSize.width, size.first);
				int height = Math.max(minSize.height, size.second);
				m_Floating.setPreferredSize(new Dimension(width, height));
			}

			str = prefs.getString(prefix + FLOATING_POS_PREFERENCE, "");

			if (!str.isEmpty())
			{
                IntegerPair position = parseTwoIntegers(str);
				fX = position.first;
				fY = position.second;
			}

			str = prefs.getString(prefix + DETACHED_SIZE_PREFERENCE, "");

			if (!str.isEmpty())
			{
                // The dialog is created early so the saved size and position are applied before it
                // is ever shown.
                initDetached();

                Dimension minSize = m_Detached.getMinimumSize();
                IntegerPair size = parseTwoIntegers(str);

                int width = Math.max(minSize.width, size.first);
                int height = Math.max(minSize.height, size.second);

                m_Detached.setPreferredSize(new Dimension(width, height));
			}

			str = prefs.getString(prefix + DETACHED_POS_PREFERENCE, "");

			if (!str.isEmpty())
			{
                initDetached();

				IntegerPair position = parseTwoIntegers(str);
                m_Detached.setLocation(position.first, position.second);
			}
		}
		catch (IndexOutOfBoundsException exc)
		{
			Debug.caught(exc);
		}
		catch (NumberFormatException exc)
		{
			Debug.caught(exc);
		}

        // Reinstalls with the loaded state and bar and the current weight; installImpl fires the
        // state change from STATE_INVALID.
        installImpl(state, m_Panel, m_Bar, fX, fY, m_Weight);
		// setVisible returns early when the flag is unchanged; in that case the state setter
		// already applied m_Showing to the container.
		setVisible(visible);
	}

	/**
	 * Parse a String containing the space-separated decimal representations of two integers.
	 */
	private IntegerPair parseTwoIntegers(String str)
	{
		// Splits on single spaces: "300 200" gives 300 and 200, extra tokens are ignored, and
		// "300" makes dims[1] throw an IndexOutOfBoundsException.
		String dims[] = str.split(" ");

		return IntegerPair.of(Integer.parseInt(dims[0]), Integer.parseInt(dims[1]));
	}

	public JComponent getComponent()
	{
		return m_Component;
	}

	/**
	 * Returns null in STATE_INVALID, so callers must check the state or handle null.
	 */
	public Container getContainer()
	{
		if (m_State == STATE_FLOATING)
		{
			return m_Floating;
		}

		if (m_State == STATE_DOCKED)
		{
			return m_Docked;
		}

		if (m_State == STATE_DETACHED)
		{
			return m_Detached;
		}

		return null;
	}

	public void setDockedWidth(int width)
	{
		m_DockedSize.width = width;
		// A copy is handed to the component so later edits to m_DockedSize do not change the
		// preferred size in place.
		m_Component.setPreferredSize(new Dimension(m_DockedSize));
	}

	public void setDockedHeight(int height)
	{
		m_DockedSize.height = height;
		m_Component.setPreferredSize(new Dimension(m_DockedSize));
	}

	public void setVisible(boolean visible)
	{
		// No-op and no event when the flag is unchanged.
		if (m_Showing == visible)
		{
			return;
		}

		m_Showing = visible;

		if (m_State == STATE_DOCKED)
		{
			// When docked, the bar shows or hides the DockedPanel; in STATE_INVALID only the flag
			// changes and is applied at the next install.
			m_Bar.setComponentVisible(visible, m_Docked);
		}
		else if (m_State != STATE_INVALID)
		{
			getContainer().setVisible(visible);
            keepOnScreen();
		}

        // The old and new values always differ, so this fires whenever there are listeners.
        firePropertyChange(VISIBILITY_PROPERTY, !visible, visible);
	}

    /**
     * Applies only to a visible detached dialog, setting its bounds to what
     * DialogUtilities.moveInScreen returns for them.
     */
    private void keepOnScreen()
    {
        if (isVisible() && getState() == STATE_DETACHED)
        {
            Window window = DialogUtilities.getWindowForComponent(getContainer());
            window.setBounds(DialogUtilities.moveInScreen(window.getBounds()));
        }
    }

	public boolean isVisible()
	{
		return m_Showing;
	}

	public double getWeight()
	{
		return m_Weight;
	}

	public void setWeight(double weight)
	{
		m_Weight = weight;
	}

	public String getTitle()
	{
		return m_Name;
	}

	/**
	 * Updates the floating frame, and the dialog if it exists, and fires NAME_PROPERTY only on a
	 * real change.
	 */
	public void setTitle(String title)
	{
		if (!title.equals(m_Name))
		{
			String oldName = m_Name;
			m_Name = title;
			m_Floating.setTitle(title);

			if (m_Detached != null)
			{
				m_Detached.setTitle(title);
			}

            firePropertyChange(NAME_PROPERTY, oldName, m_Name);
		}
	}

	public void setLayer(int layer)
	{
        // Save the layer so that components when bought back into focus are setup correctly
        m_Layer = layer;

		if (m_State == STATE_FLOATING)
		{
            m_Panel.getDockingDesktop().setLayer(m_Floating, m_Layer);
		}
	}

	/**
	 * Recaptures the docked size from the component's preferred size; a floating frame is packed
	 * now, and every other state sets the flag so the next setFloating packs.
	 */
	public void resetSize()
	{
		m_DockedSize = new Dimension(m_Component.getPreferredSize());

		if (m_State == STATE_DOCKED)
		{
			// Invalidating the DockedPanel before validate makes the layout recompute its size
			// from the new preferred size.
			m_ResetingFloatingSize = true;

			// invalidate the structure so it's forced to recalculate its size when revalidated.
			m_Docked.invalidate();
            m_Panel.validate();
		}
		else if (m_State == STATE_FLOATING)
		{
			m_Floating.pack();
		}
		else if (m_State == STATE_DETACHED)
		{
			m_ResetingFloatingSize = true;
			m_Detached.pack();
		}
		else
		{
			m_ResetingFloatingSize = true;
		}
	}

	/**
	 * STATE_INVALID is always allowed; any value outside the four STATE_* constants throws.
	 */
	public boolean isAllowed(int state)
	{
		switch (state)
		{
			case STATE_FLOATING:
				return (m_AllowedStates & ALLOW_FLOATING) != 0;
			case STATE_DOCKED:
				return (m_AllowedStates & ALLOW_DOCKED) != 0;
			case STATE_DETACHED:
				return (m_AllowedStates & ALLOW_DETACHED) != 0;
			case STATE_INVALID:
				return true;
			default:
				throw new RuntimeException("Invalid state " + state);
		}
	}

	/**
	 * Maps a SwingConstants compass value to its DOCKABLE_* bit; any other value, such as CENTER,
	 * throws.
	 */
	public boolean isAllowedSwingDirection(int direction)
	{
		switch (direction)
		{
			case SwingConstants.NORTH:
				return (m_AllowedDirections & DOCKABLE_NORTH) == DOCKABLE_NORTH;

			case SwingConstants.EAST:
				return (m_AllowedDirections & DOCKABLE_EAST) == DOCKABLE_EAST;

			case SwingConstants.WEST:
				return (m_AllowedDirections & DOCKABLE_WEST) == DOCKABLE_WEST;

			case SwingConstants.SOUTH:
				return (m_AllowedDirections & DOCKABLE_SOUTH) == DOCKABLE_SOUTH;

			default:
				throw new IllegalArgumentException("Illegal swing Constant Passed to isAllowedDirections");
		}
	}

	public int getAllowedDirections()
	{
		return m_AllowedDirections;
	}

	public void setAllowedDirections(int directions)
	{
		m_AllowedDirections = directions;
	}

    /**
     * Identity hash matches Object's identity equals, which keeps each instance a distinct key in
     * s_FocusMap.
     */
    @Override
	public int hashCode()
	{
        return System.identityHashCode(this);
	}

	public Action getShowAction()
	{
		return m_ShowAction;
	}

	public static Action getDockAction()
	{
		return s_DockAction;
	}

	public static Action getFloatAction()
	{
		return s_FloatAction;
	}

	public static Action getDetachAction()
	{
		return s_DetachAction;
	}

    public static Action getMaximiseAction()
    {
        return s_MaximiseAction;
    }

    public static Action getUnmaximiseAction()
    {
        return s_UnmaximiseAction;
    }

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Support is created on the first registration; until then every firePropertyChange
		// overload does nothing.
		if (m_Pcs == null)
		{
            m_Pcs = new PropertyChangeSupport(this);
		}

        m_Pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (m_Pcs != null)
		{
            m_Pcs.removePropertyChangeListener(listener);
		}
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		if (m_Pcs == null)
		{
            m_Pcs = new PropertyChangeSupport(this);
		}

        m_Pcs.addPropertyChangeListener(propertyName, listener);
	}

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        if (m_Pcs != null)
        {
            m_Pcs.removePropertyChangeListener(propertyName, listener);
        }
    }

	@Override
	public String toString()
	{
		return "DockableComponent " + m_Floating.getTitle() + "[state = " + m_State + ", showing = " + m_Showing + "]";
	}

	public int getState()
	{
		return m_State;
	}

	/**
	 * The component's current state must stay allowed under the new flags.
	 */
	public void setAllowedStates(int allowed)
	{
		m_AllowedStates = allowed;
		ErrorService.errorIfFalse(isAllowed(getState()));
	}

	public int getAllowedStates()
	{
		return m_AllowedStates;
	}

    public DockingPanel getPanel()
    {
        return m_Panel;
    }

    /**
     * Synchronized on the class; a listener already present is not added twice.
     */
    public static synchronized void addFocusListener(DockableFocusListener l)
    {
        if (!m_FocusList.contains(l))
        {
            m_FocusList.add(l);
        }
    }

    public static synchronized void removeFocusListener(DockableFocusListener l)
    {
        m_FocusList.remove(l);
    }

    public static synchronized void fireFocus(DockableComponent c)
    {
        // Dispatches from an array copy, so listeners may add or remove focus listeners while
        // being notified.
        DockableFocusListener[] listeners = new DockableFocusListener[m_FocusList.size()];

        m_FocusList.toArray(listeners);

        for (int index = 0; index != listeners.length; ++index)
        {
            listeners[index].focused(c);
        }
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if (m_Pcs != null)
        {
            m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
        if (m_Pcs != null)
        {
            m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, int oldValue, int newValue)
    {
        if (m_Pcs != null)
        {
            m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(PropertyChangeEvent evt)
    {
        if (m_Pcs != null)
        {
            m_Pcs.firePropertyChange(evt);
        }
    }

    /**
     * Order matters: the icon and focus-map entry are set up, then the floating frame is created,
     * the docked size captured and finally install runs with STATE_INVALID, which fires nothing
     * because the state was already invalid.
     */
    protected void init(JComponent component, DockingPanel panel, int allowed, DockingBar bar, int x, int y, double weight)
    {
        if (m_Parent == null)
        {
            Debug.warn("Null parent for dockable component: " + m_Name);
        }

        m_Component = component;
        m_Showing = false;
        m_AllowedStates = allowed;

        // An icon the caller already put on the component is kept.
        if (m_Component.getClientProperty(ICON_PROPERTY) == null)
        {
            m_Component.putClientProperty(ICON_PROPERTY, getDefaultFrameIcon());
        }

        s_FocusMap.put(this, new WeakReference<Container>(m_Component));

        m_Floating = new DockableFrame(m_Name, this);
        // The close button only hides the component, through internalFrameClosing calling
        // setVisible(false); the frame itself is kept for reuse.
        m_Floating.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_Floating.addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                DockableComponent.fireFocus(DockableComponent.this);
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                setVisible(false);
            }
        });

        // Mark the floating window as not being set yet
        m_ResetingFloatingSize = true;

        // create a dummy size (the preferred size of the contained component), which is always used, since
        // the window become docked will always be = m_DockedSize
        m_DockedSize = new Dimension(component.getPreferredSize());

        if (m_DockedSize == null)
        {
            // Fallback docked size
            m_DockedSize = new Dimension(20, 20);
        }

        // Install the panel contents into the current panel, if non null
        install(STATE_INVALID, panel, bar, x, y, weight);
    }

    /**
     * Empties the current container but leaves m_State unchanged; callers set the new state
     * afterwards. m_Docked is cleared in every case.
     */
    protected void remove()
    {
        if (m_State == STATE_DOCKED)
        {
            m_Bar.undock(m_Docked);
            m_Panel.validate();
        }
        else if (m_State == STATE_FLOATING)
        {
            m_Floating.setVisible(false);
            m_Floating.setComponent(null);
        }
        else if (m_State == STATE_DETACHED)
        {
            m_Detached.getContentPane().remove(m_Component);
            m_Detached.setVisible(false);
        }

        m_Docked = null;
    }

    protected void initDetached()
    {
        if (m_Detached != null)
        {
            return;
        }

        // Always initialise the detached location consistent with the current floating location
        // Get the current floating windows location and convert to a screen location.
        Point p = m_Floating.getLocation();
        // The floating location is relative to the docking desktop, while the dialog is a
        // top-level window and needs screen coordinates.
        SwingUtilities.convertPointToScreen(p, m_Panel.getDockingDesktop());

        // The owner type follows the runtime class of m_Parent; a null parent takes the JFrame
        // branch.
        if (m_Parent != null && m_Parent instanceof JDialog)
        {
            m_Detached = new DetachedDialog((JDialog) m_Parent, this);
        }
        else
        {
            m_Detached = new DetachedDialog((JFrame)m_Parent, this);
        }

        // Now initialise the detached dialog so that its consistent with the floating position.
        m_Detached.setLocation(p);

        // Activating the dialog moves focus to this component, which updates the global actions.
        m_Detached.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowActivated(WindowEvent evt)
            {
                DockableComponent.fireFocus(DockableComponent.this);
            }
        });

        m_Parent = null;
    }

    /**
     * Installs the panel contents into the current panel, which is allowed to be null.
     * 
     * @param state
     * @param panel
     * @param bar
     */
    protected void installImpl(int state, DockingPanel panel, DockingBar bar, int x, int y, double weight)
    {
        // Bar, panel, weight and location are stored before the switch because the state setters
        // read them.
        m_Bar = bar;
        m_Panel = panel;
        m_Weight = weight;
        m_Floating.setLocation(x, y);

        int oldState = m_State;

        // First, clear the current state. (And set the state to invalid)
        m_State = STATE_INVALID;

        // With m_State cleared to invalid, the setter's "already in this state" check cannot skip,
        // its remove() does nothing, and its event reports STATE_INVALID as the old state.
        switch (state)
        {
            case STATE_FLOATING:
                setFloating();
                break;

            case STATE_DOCKED:
                setDocked();
                break;

            case STATE_DETACHED:
                setDetached();
                break;

            // Moving to STATE_INVALID fires only if the component was installed; unknown state
            // values leave it invalid without an event.
            case STATE_INVALID:
                if (oldState != m_State)
                {
                    fireDockingStateChange(oldState, m_State);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns 0 unless docked, otherwise the current bar's direction.
     */
    public int getDockedDirection()
    {
        if (m_State != DockableComponent.STATE_DOCKED)
        {
            return 0;
        }

        return m_Bar.getDirection();
    }

    /**
     * When this component is not floating, every desktop frame is deselected so none appears
     * selected; a vetoed deselection is reported and the loop continues.
     */
    public void deselectDesktopFramesIfIAmNotFloating()
    {
        if (getState() != STATE_FLOATING && getPanel() != null)
        {
            JInternalFrame[] frames = getPanel().getDockingDesktop().getAllFrames();

            for (JInternalFrame frame : frames)
            {
                try
                {
                    frame.setSelected(false);
                }
                catch (PropertyVetoException e)
                {
                    ErrorService.error(e);
                }
            }
        }
    }
}
