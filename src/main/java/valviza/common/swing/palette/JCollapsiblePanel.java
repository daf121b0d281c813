/*
 * Holds a content panel and two bound properties, collapsed and animated, and leaves all layout
 * and painting to a UI delegate found through UIManager under its own class ID. A static block
 * registers the default delegate class before any instance is built. The constructor stores the
 * content pane and only then calls updateUI, because the delegate wraps that pane. Changing either
 * property fires a property change that the delegate reacts to.
 */
package valviza.common.swing.palette;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import valviza.common.swing.palette.plaf.CollapsiblePanelUI;

/**
 * Shows a content panel that can be collapsed to no height and expanded again, with or without
 * an animation. The behaviour is decided by the User Interface delegate, which listens to the
 * bound "collapsed" property.
 */
@SuppressWarnings("serial")
public class JCollapsiblePanel extends JComponent {

	/**
	 * This is the key that UIManager uses to find the delegate class; getUIClassID returns it.
	 */
	private static final String UI_CLASS_ID = "CollapsiblePanelUI";

	/**
	 * These are the property names passed to firePropertyChange, so listeners can filter on them.
	 */
	public static final String PROP_COLLAPSED = "collapsed";

	public static final String PROP_ANIMATED = "animated";

	static {
		// Registers the default delegate class before any constructor's updateUI asks for it.
		UIManager.put(UI_CLASS_ID,
				"valviza.common.swing.palette.plaf.basic.BasicCollapsiblePanelUI");
	}

	/**
	 * The pane is final and non-null, so the delegate can rely on it for the component's whole
	 * lifetime.
	 */
	private final JPanel contentPane;

	private boolean collapsed = false;

	private boolean animated = false;

	/**
	 * @param contentPane the panel to show; must not be null
	 */
	public JCollapsiblePanel(JPanel contentPane) {
		// Null is rejected before updateUI runs, since the delegate wraps the content pane.
		if (contentPane == null) {
			throw new NullPointerException();
		}
		this.contentPane = contentPane;
		// The delegate is installed last, since it wraps the content pane.
		updateUI();
	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	@Override
	public void updateUI() {
		// UIManager.getUI creates the delegate registered under getUIClassID. The cast fails if
		// another registered class is not a CollapsiblePanelUI.
		setUI((CollapsiblePanelUI) UIManager.getUI(this));
	}

	public CollapsiblePanelUI getUI() {
		return (CollapsiblePanelUI) ui;
	}

	/**
	 * @return the panel shown when expanded
	 */
	public JPanel getContentPane() {
		return contentPane;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Collapses or expands the panel; fires a "collapsed" property change when the state changes.
	 */
	public void setCollapsed(boolean collapsed) {
		boolean oldCollapsed = this.collapsed;
		this.collapsed = collapsed;
		// JComponent's boolean firePropertyChange sends nothing when the old and new values are
		// equal, so setting the same state twice triggers no collapse or expand.
		firePropertyChange(PROP_COLLAPSED, oldCollapsed, collapsed);
	}

	public boolean isAnimated() {
		return animated;
	}

	/**
	 * @param animated whether collapsing and expanding are animated
	 */
	public void setAnimated(boolean animated) {
		boolean oldAnimated = this.animated;
		this.animated = animated;
		// As with collapsed, an unchanged value fires no event.
		firePropertyChange(PROP_ANIMATED, oldAnimated, animated);
	}
}
