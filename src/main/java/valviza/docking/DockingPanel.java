package valviza.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * BorderLayout with up to four docking bars around a central desktop; a side without a bar gets a
 * 1-pixel border instead.
 */
public class DockingPanel extends JPanel implements SwingConstants {
	//~ Instance Fields --------------------------------------------------------------------
	
	private DockingBar 										m_North;		// Note: Null if undockable
	private DockingBar 										m_South;		// "
	private DockingBar 										m_East;			// "
	private DockingBar 										m_West;			// "
	private DockingDesktop 									m_Desktop;
	/**
	 * Cascade position for the next newly added component, in desktop coordinates.
	 */
	private int 											m_NextX = 10;
	private int 											m_NextY = 10;
	private int 											m_Column = 0;
	private Insets 											m_FloatingInsets;
	
	//~ Constructors -----------------------------------------------------------------------
	
	/**
	 * Constructor for creating a docking panel with standard docking bars on all four sides.
	 * <br><br>
	 * Initialises the panel with a factory that creates <code>StandardDockingBar</code>s.
	 */
	public DockingPanel() {
		init(new DockingBarFactory() {
			public DockingBar createDockingBar(DockingPanel dockingPanel, int dir) {
				return new StandardDockingBar(dockingPanel, dir);
			}
		});
	}
	
	/**
	 * Constructor for creating a docking panel that allows the user to customise how to handle
	 * each of the four docking bars.
	 * 
	 * @param factory Factory for creating instances of <code>DockingBar</code>s
	 */
	public DockingPanel(DockingBarFactory factory) {
		init(factory);
	}
	
	//~ Methods ----------------------------------------------------------------------------
	
	/**
	 * Adds a dockable component to this docking panel by calling
	 * <br><div><kbd>addDockable(getDefaultState(), component)</kbd></div>
	 * 
	 * <strong><em>Warning:</em></strong>
	 * the size of <code>component</code> should be set in the Swing-standard way:
	 * using the <kbd>setPreferredSize()</kbd> method.
	 * 
	 * @param component The dockable component to add.
	 */
	public void addDockable(DockableComponent component) {
		addDockable(component.getDefaultState(), component);
	}
	
	/**
	 * Adds a dockable component to this docking panel at a default location.
	 * <br><br>
	 * <strong><em>Warning:</em></strong>
	 * the size of <code>component</code> should be set in the Swing-standard way:
	 * using the <kbd>setPreferredSize()</kbd> method.
	 * 
	 * @param state Initial state of <code>component</code>
	 * @param component The dockable component to add.
	 * @see valviza.docking.DockableComponent#install(int state, DockingPanel dockingPanel, int x, int y)
	 */
	public void addDockable(int state, DockableComponent component) {
		// Set x & y (in case of undocking); once we have a frame, it owns these values
		Point p = getNextLocation(component.getComponent());
		
		component.install(state, this, p.x, p.y);
	}
	
	/**
	 * Adds a dockable component to the specified docking bar (this is just a convenience method).
	 * <br>
	 * <strong><em>Warning:</em></strong>
	 * the size of <code>component</code> should be set in the Swing-standard way:
	 * using the <kbd>setPreferredSize()</kbd> method.
	 * 
	 * @param component The dockable component to add.
	 * @param direction Direction of the docking bar to dock <code>component</code> to
	 */
	public void addDockable(DockableComponent component, int direction) {
		// Set x & y (in case of undocking); once we have a frame, it owns these values
		Point p = getNextLocation(component.getComponent());
		
		// getDockingBar throws IllegalArgumentException for anything other than the four compass
		// directions, and returns null for a side without a bar.
		component.install(DockableComponent.STATE_DOCKED, this, getDockingBar(direction), p.x, p.y, 1.0);
	}
	
	public DockingDesktop getDockingDesktop() {
		return m_Desktop;
	}
	
	protected DockingDesktop createDesktop() {
		return new DockingDesktop(this);
	}
	
	// Calculates the next component location in the docking panel's desktop
	protected Point getNextLocation(JComponent component) {
		Point result = new Point(m_NextX, m_NextY);
		boolean reset = false;
		
		// Ensure the new location is on-screen
		Dimension dim = component.getPreferredSize();
		// The floating frame's insets are added so the whole frame, not just its content, is kept
		// on screen.
		dim.width += m_FloatingInsets.left + m_FloatingInsets.right;
		dim.height += m_FloatingInsets.top + m_FloatingInsets.bottom;
		
		int right = result.x + dim.width;
		if (right > m_Desktop.getWidth()) {
			// Math.max pins a component wider than the desktop to the left edge instead of a
			// negative x.
			result.x = Math.max(0, m_Desktop.getWidth() - dim.width);
			
			reset = true;
		}
		
		int bottom = result.y + dim.height;
		if (bottom > m_Desktop.getHeight()) {
			result.y = Math.max(0, m_Desktop.getHeight() - dim.height);
			
			reset = true;
		}
		
		// Update for next time
		if (reset) {
			// Example: positions run (10,10), (30,30), (50,50)… and each clamp restarts at y 10
			// with x 30, 50, 70, then 10 again after the fourth reset.
			m_Column = (m_Column + 1) % 4;
			m_NextX = 10 + m_Column * 20;
			m_NextY = 10;
		} else {
			m_NextX += 20;
			m_NextY += 20;
		}
		
		return result;
	}
	
	/**
	 * Returns null for a side whose factory created no bar.
	 */
	public DockingBar getDockingBar(int direction) {
		switch (direction) {
			case NORTH:
				return m_North;
			case SOUTH:
				return m_South;
			case EAST:
				return m_East;
			case WEST:
				return m_West;
		}
		throw new IllegalArgumentException("Invalid direction");
	}
	
	/**
	 * Determines whether the docking panel's docking bar in <code>direction</code> can accommodate
	 * another component.
	 * 
	 * @param component Component being tested (currently unused)
	 * @param direction The target docking direction
	 * @return Whether this docking panel can accommodate <code>component</code>
	 */
	boolean canDock(JComponent component, int direction) {
		DockingBar bar = getDockingBar(direction);
		
		// A null bar means that side cannot take docked components.
		return bar != null && !bar.isFull();
	}
	
	boolean dock(DockableComponent dockable, int direction, int x, int y) {
		DockingBar container = getDockingBar(direction);
		// A missing or full bar is rejected before the component's own permissions are checked.
		if (container == null || container.isFull() || !dockable.isAllowed(DockableComponent.STATE_DOCKED)) {
			return false;
		}
		
		if (!dockable.isAllowedSwingDirection(direction)) {
			return false;
		}
		
		// The bar expects coordinates in its own space.
		Point p = SwingUtilities.convertPoint(this, x, y, container);
		
		container.dock(dockable, p.x, p.y);
		// Re-lays out the panel so the bar's new size takes effect at once.
		validate();
		return true;
	}
	
	/**
	 * Undocks <code>component</code> to the specified direction.
	 * 
	 * @param component The component being undocked
	 * @param dir The direction to dock to, or <code>0</code> to float
	 * @param x Desired x location (in panel coordinates)
	 * @param y Desired y location (in panel coordinates)
	 * @return Whether the component was successfully undocked
	 */
	boolean undock(DockableComponent component, int dir, int x, int y) {
		// Direction 0 floats the component at the given point, converted into desktop coordinates.
		if (dir == 0) {
			if (!component.isAllowed(DockableComponent.STATE_FLOATING)) {
				return false;
			}
			
			Point p = SwingUtilities.convertPoint(this, x, y, m_Desktop);
			component.setFloating(p.x, p.y);
			
		} else {
			if (!dock(component, dir, x, y)) {
				return false;
			}
			repaint();
		}
		
		return true;
	}
	
	/**
	 * Check whether a rectangle touches one of the docking bars.
	 * 
	 * @param bounds Rectangle to test (clamped to the outer edges of the docking bars)
	 * @param inBar Currently unused
	 * @return The docking direction that <code>bounds</code> would touch, or <code>0</code> if none
	 */
	int getDockingDirection(Rectangle bounds, boolean inBar) {
		// Sides without a bar are skipped in every test below.
		Rectangle east = m_East == null ? null : m_East.getBounds();
		Rectangle west = m_West == null ? null : m_West.getBounds();
		Rectangle north = m_North == null ? null : m_North.getBounds();
		Rectangle south = m_South == null ? null : m_South.getBounds();
		
		// Adjust bounds, in case the thumb has gone under a docking bar
		if (west != null && bounds.x < west.x) {
			bounds.x = west.x;
		} else if (east != null && bounds.x >= east.x + east.width) {
			bounds.x = east.x + east.width - 1;
		}
		
		if (north != null && bounds.y < north.y) {
			bounds.y = north.y;
		} else if (south != null && bounds.y >= south.y + south.height) {
			bounds.y = south.y + south.height - 1;
		}
		
		// Where bars overlap at the corners, north and south take priority over east and west.
		if (north != null && north.intersects(bounds)) {
			return NORTH;
		} else if (south != null && south.intersects(bounds)) {
			return SOUTH;
		} else if (east != null && east.intersects(bounds)) {
			return EAST;
		} else if (west != null && west.intersects(bounds)) {
			return WEST;
		} else {
			return 0;
		}
	}
	
	protected DockingBar getDefaultBar() {
		return m_West;
	}
	
	/**
	 * Called from both constructors. createDesktop runs here, so an override runs before the
	 * subclass's own field initialisers.
	 */
	protected final void init(DockingBarFactory factory) {
		setLayout(new BorderLayout());
		
		// Create a quick sample to calculate the 'default' floating insets
		m_FloatingInsets = (new JInternalFrame()).getInsets();
		
		// The factory may return null for any side; that side then becomes undockable.
		m_North = factory.createDockingBar(this, NORTH);
		m_South = factory.createDockingBar(this, SOUTH);
		m_East = factory.createDockingBar(this, EAST);
		m_West = factory.createDockingBar(this, WEST);
		m_Desktop = createDesktop();
		
		// Add borders in place of docking bars that can't be docked to
		add(m_North == null ? createUndockableBorder() : m_North, BorderLayout.NORTH);
		add(m_South == null ? createUndockableBorder() : m_South, BorderLayout.SOUTH);
		add(m_East == null ? createUndockableBorder() : m_East, BorderLayout.EAST);
		add(m_West == null ? createUndockableBorder() : m_West, BorderLayout.WEST);		
		add(m_Desktop, BorderLayout.CENTER);
	}
	
	private static JComponent createUndockableBorder() {
		JPanel border = new JPanel();
		border.setPreferredSize(new Dimension(1, 1));
		border.setBorder(BorderFactory.createLineBorder(Color.black));
		
		return border;
	}
	
	//~ Static Fields/Initializers ---------------------------------------------------------
	
	private static final String[] DEFAULT_ARGS = {"Test 1", "Test 2", "Test 3"};
	
	//~ Inner Classes ----------------------------------------------------------------------
	
	private static class ResizeAction extends AbstractAction {
		/**
		 * Each use applies the current size and then grows the next one by 50 x 25, starting from
		 * 300 x 200.
		 */
		private Dimension						m_NextSize;
		private DockableComponent 				m_Dockable;
		
		//~ Constructors ---------------------------------------------------------------
		
		public ResizeAction(DockableComponent c) {
			super("Resize");
			m_NextSize = new Dimension(300, 200);
			m_Dockable = c;
		}
		
		//~ Methods --------------------------------------------------------------------
		
		public void actionPerformed(ActionEvent e) {
			// A copy is applied, so the increments below do not change the size already set.
			m_Dockable.getComponent().setPreferredSize(new Dimension(m_NextSize));
			m_Dockable.resetSize();
			
			m_NextSize.width += 50;
			m_NextSize.height += 25;
		}
	}
	
	//~ Static Methods -------------------------------------------------------------------
	
	/**
	 * Test main method.
	 * 
	 * @param argv Titles of the test components to create
	 */
	public static void main(String[] argv) {
		
		if (argv.length == 0) {
			argv = DEFAULT_ARGS;
		}
		
		JFrame frame = new JFrame("Test dockable");
		DockingPanel panel = new DockingPanel(new DockingBarFactory() {
			public DockingBar createDockingBar(DockingPanel dockingPanel, int dir) {
				switch (dir) {
					case NORTH: return new StandardDockingBar(dockingPanel, dir, 30);
					case SOUTH: return new TabbedDockingBar(dockingPanel, dir, 80, 30);
					case EAST: return new TabbedDockingBar(dockingPanel, dir, 200, 30);
					case WEST: return new StandardDockingBar(dockingPanel, dir, 30);
				}
				throw new IllegalArgumentException("Aaargh");
			}
		});
		
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Add components and windows menu
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Windows");
		boolean first = true;
		
		// Test components get heights 50, 100, 150, … in argument order.
		int size = 50;
		for (String text : argv) {
			
			// Create component
			JComponent component = new JLabel(text);
			
			Dimension dim = component.getPreferredSize();
			dim.width = 200;
			dim.height = size;
			size += 50;
			component.setPreferredSize(dim);
			
			// Create dockable
			DockableComponent added = new DockableComponent("Test " + text, component, frame, DockableComponent.ALLOW_ALL, first ? DockableComponent.STATE_DOCKED : DockableComponent.STATE_FLOATING);
			first = false;
			
			panel.addDockable(added);
			
			added.setTitle(text);
			added.setVisible(true);
			
			menu.add(added.getShowAction());
			menu.add(new ResizeAction(added));
			menu.addSeparator();
		}
		
		// Add 'default' dockable actions as menu items
		menu.add(DockableComponent.getDockAction());
		menu.add(DockableComponent.getFloatAction());
		menu.add(DockableComponent.getDetachAction());
		
		// Create an always floating component (to test this functionality)
		JComponent component = new JLabel("Test always floating component");
		component.putClientProperty("componentName", "Test floating");
		Component added = panel.add(component);
		added.setVisible(true);
		
		menuBar.add(menu);
		frame.setJMenuBar(menuBar);
		
		frame.setSize(new Dimension(800, 600));
		frame.setVisible(true);
	}
	
}
