package valviza.common.swing.palette.plaf.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import valviza.common.swing.PSESwingUtilities2;
import valviza.common.swing.palette.DisplayOptions;
import valviza.common.swing.palette.JCollapsiblePanel;
import valviza.common.swing.palette.JPaletteGroup;
import valviza.common.swing.palette.JPaletteItem;
import valviza.common.swing.palette.PaletteGroup;
import valviza.common.swing.palette.PaletteGroupListener;
import valviza.common.swing.palette.PaletteItem;
import valviza.common.swing.palette.PaletteLayout;
import valviza.common.swing.palette.plaf.PaletteGroupUI;
import valviza.util.ErrorService;
import valviza.util.gui.ColourUtilities;

/**
 * The UI implementation for the JPaletteGroup component.
 */
@SuppressWarnings("MagicConstant")
public class BasicPaletteGroupUI extends PaletteGroupUI {
	private final TransferHandler m_DefaultTransferHandler = new PaletteTransferHandler();
	private static final Color BORDER_GRADIENT_START = ColourUtilities.getBrighterColour(ColourUtilities.GST_SCHEDULE_COLOUR, 0.9);
	private static final Color BORDER_GRADIENT_STOP = ColourUtilities.getDarkerColour(ColourUtilities.GST_SCHEDULE_COLOUR, 0.9);


	/** Handles changes to the component's internal components and model. */
	private PaletteGroupHandler m_Handler;

	/**
	 * Listener for the various property change events which may occur on a
	 * component.
	 */
	private PropertyChangeListener m_PropertyChangeListener;

	/**
	 * A listener for mouse movement events.
	 */
	private MouseMotionListener m_MouseMotionListener;

	/**
	 * Listener for mouse events.
	 */
	private MouseListener m_MouseListener;

	/**
	 * A valid Palette Group Listener to listen for changes to the attributes of
	 * the palette group.
	 */
	private PaletteGroupListener m_PaletteGroupListener;

	/**
	 * Listener for changes to the JPaletteGroup (Changes in the elements
	 * collection).
	 */
	private ListDataListener m_PaletteGroupDataListener;

	/**
	 * A reference to the Drag Gesture Listener for the palette group.
	 */
	private DragGestureListener m_DragListener;

	/**
	 * A reference to the Drag Gesture Recogniser for this palette group.
	 */
	private DragGestureRecognizer m_DragRecogniser;

	/**
	 * The component to which this UI applies. Used internally by this UI as a
	 * cache so that a cast is never needed to get access to the component.
	 */
	protected JPaletteGroup m_PaletteGroup;

	/**
	 * The collapsible panel holding the components that are displayed when the
	 * group is expanded.
	 */
	protected JCollapsiblePanel m_CollapsiblePanel;

	/** Flag to indicate to the UI if the mouse pointer is currently within the border area. */
	private boolean m_WithinBorder;
	private JPanel m_Contents;


	/** Creates a new UI instance for the given component. */
    public static ComponentUI createUI(final JComponent comp) {
        // A new instance is made for each component because the UI keeps per-component state such
        // as m_PaletteGroup and m_WithinBorder.
        return new BasicPaletteGroupUI();
    }


	/** {@inheritDoc} */
    @Override
	public int getItemIndexAt(final Point location) {
	    final JPaletteItem item = getJPaletteItemAt(location);
	    if (item != null) {
            return m_PaletteGroup.getDataModel().indexOf(item.getPaletteItem());
        } else {
            return -1;
        }
    }


    /** {@inheritDoc} */
	@Override
	public Dimension getPreferredSize(final JComponent component) {
		final Insets insets;
		if (component.getBorder() != null) {
			insets = component.getBorder().getBorderInsets(component);
		} else {
			insets = new Insets(0, 0, 0, 0);
		}
		final Dimension panelDimensions = m_CollapsiblePanel.getPreferredSize();
		return new Dimension(
			panelDimensions.width + insets.right + insets.left,
			panelDimensions.height + insets.top + insets.bottom);
	}


	/** {@inheritDoc} */
	@Override
	public Dimension getMinimumSize(final JComponent component) {
		final Insets insets;
		if (component.getBorder() != null) {
			insets = component.getBorder().getBorderInsets(component);
		} else {
			insets = new Insets(0, 0, 0, 0);
		}
		final Dimension cpDim = m_CollapsiblePanel.getMinimumSize();
		return new Dimension(cpDim.width + insets.right + insets.left, cpDim.height + insets.top + insets.bottom);
	}


	/** {@inheritDoc} */
	@Override
	public Dimension getMaximumSize(final JComponent component) {
		// The maximum size equals the preferred size, so a stretching parent layout never grows
		// the group beyond its content.
		return getPreferredSize(component);
	}


	/** {@inheritDoc} */
	@Override
	public void installUI(final JComponent component) {
		super.installUI(component);
		m_PaletteGroup = (JPaletteGroup) component;

		// The border supplies the 28 pixel header that sizing, hit testing and painting all depend
		// on.
		m_PaletteGroup.setBorder(createGroupBorder());
		installDefaults();
		installListeners();
		installComponents();

		m_PaletteGroup.setOpaque(true);
		m_PaletteGroup.setLayout(createLayoutManager());
		m_PaletteGroup.setRequestFocusEnabled(true);
		m_PaletteGroup.setInheritsPopupMenu(true);

		ToolTipManager.sharedInstance().registerComponent(m_PaletteGroup);
	}


	/** {@inheritDoc} */
	@Override
	public void uninstallUI(final JComponent component) {
		final JPaletteGroup pg = (JPaletteGroup) component;
		
		// A zero-size EmptyBorder is used instead of null, so the component still reports a border
		// with zero insets.
		pg.setBorder(new EmptyBorder(0, 0, 0, 0));
		pg.setLayout(null);

		uninstallComponents();
		uninstallListeners();
		uninstallDefaults();

		// m_PaletteGroup is nulled here. DnDGestureListener checks for that state before
		// exporting.
		m_PaletteGroup = null;

		super.uninstallUI(component);
	}
	
	
	/**
	 * Allow derived UI implementations to install defaults for this component if
	 * required.
	 */
	protected void installDefaults() {
		// Allow derived implementations to do this if needed.
	}

	
	/**
	 * Allow derived implementations to cleanup anything that was required during
	 * component installation.
	 */
	protected void uninstallDefaults() {
		// Allow derived implementations to do this if needed.
	}

		
	/** Installs the UI listeners for the PaletteGroup. */
	protected void installListeners() {
		final TransferHandler th = m_PaletteGroup.getTransferHandler();
		// A handler is only replaced when it is missing or was installed by a UI, so one set by
		// application code is kept.
		if ((th == null) || (th instanceof UIResource)) {
			m_PaletteGroup.setTransferHandler(m_DefaultTransferHandler);
			// Clearing a UI-installed drop target leaves the group as a drag source only. A drop
			// target set by application code is kept.
			if (m_PaletteGroup.getDropTarget() instanceof UIResource) {
				m_PaletteGroup.setDropTarget(null);
			}
		}

		final DragSource m_DragSource = DragSource.getDefaultDragSource();

		this.m_DragListener = new DnDGestureListener();
		// The recogniser accepts copy or move gestures, but the export and getSourceActions only
		// ever offer COPY.
		this.m_DragRecogniser =
                m_DragSource.createDefaultDragGestureRecognizer(
                        m_PaletteGroup,
                        DnDConstants.ACTION_COPY_OR_MOVE,
                        m_DragListener);

		// Every create method returns the one shared handler, so a single object serves as all
		// five listeners unless a subclass overrides one.
		this.m_PropertyChangeListener = createPropertyChangeListener();
		this.m_MouseMotionListener = createMouseMotionListener();
		this.m_MouseListener = createMouseListener();
		this.m_PaletteGroupListener = createPaletteGroupHandler();
		this.m_PaletteGroupDataListener = createPaletteGroupDataListener();

		this.m_PaletteGroup.addPropertyChangeListener(this.m_PropertyChangeListener);
		this.m_PaletteGroup.addMouseMotionListener(this.m_MouseMotionListener);
		this.m_PaletteGroup.addMouseListener(this.m_MouseListener);
		// The same listener also watches the display options, which is why propertyChange handles
		// the DisplayOption property names.
		this.m_PaletteGroup.getDisplayOptions().addPropertyChangeListener(this.m_PropertyChangeListener);

		final PaletteGroup dataModel = m_PaletteGroup.getDataModel();
		dataModel.addPaletteGroupListener(this.m_PaletteGroupListener);
		dataModel.addListDataListener(this.m_PaletteGroupDataListener);
	}


	/** Remove all listeners that were installed by the installUI method. */
	protected void uninstallListeners() {
		if (this.m_PropertyChangeListener != null) {
			this.m_PaletteGroup.removePropertyChangeListener(this.m_PropertyChangeListener);
			this.m_PaletteGroup.getDisplayOptions().removePropertyChangeListener(this.m_PropertyChangeListener);
		}

		if (this.m_MouseListener != null) {
			this.m_PaletteGroup.removeMouseListener(this.m_MouseListener);
		}

		if (this.m_MouseMotionListener != null) {
			this.m_PaletteGroup.removeMouseMotionListener(this.m_MouseMotionListener);
		}

		if (this.m_DragRecogniser != null) {
			this.m_DragRecogniser.removeDragGestureListener(this.m_DragListener);
		}

		final PaletteGroup paletteGroupModel = this.m_PaletteGroup.getDataModel();

		if (paletteGroupModel != null) {
			if (this.m_PaletteGroupListener != null) {
				paletteGroupModel.removePaletteGroupListener(this.m_PaletteGroupListener);
			}

			if (this.m_PaletteGroupDataListener != null) {
				paletteGroupModel.removeListDataListener(this.m_PaletteGroupDataListener);
			}
		}
	}

	
	/** Installs all of the components for the PaletteGroup. */
	protected void installComponents() {
		createContentsPanel();
		m_CollapsiblePanel = createCollapsiblePanel(m_Contents);

		m_PaletteGroup.add(m_CollapsiblePanel);
	}


	/** Uninstalls all of the components for the PaletteGroup. */
	protected void uninstallComponents() {
		uninstallAllPaletteItems();
		m_PaletteGroup.removeAll();

		this.m_Contents = null;
		this.m_CollapsiblePanel = null;
	}

	
	private void uninstallAllPaletteItems() {
		// Every child of m_Contents is cast to JPaletteItem, so only palette items may be added to
		// it. m_Contents must exist, which means installComponents has already run.
		for (Component paletteItemComp :  m_Contents.getComponents()) {
			uninstallItemComponent((JPaletteItem) paletteItemComp);
		}
	}


	private void createContentsPanel() {
		this.m_Contents = new JPanel();
		m_Contents.setOpaque(false);
		m_Contents.setInheritsPopupMenu(true);
		installAllPaletteItems();

		m_Contents.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent e) {
				// The contents layout is only chosen here and on style or icon-size changes. Until
				// the first resize, the panel keeps JPanel's default FlowLayout.
				updateContentsPanelLayout();
				m_Contents.revalidate();
			}
		});
	}


	private void installAllPaletteItems() {
		PaletteGroup model = m_PaletteGroup.getDataModel();
		for (final PaletteItem item : model.getPaletteItems()) {
			JPaletteItem newPItemComp = createPaletteItemComponent(item);
			installItemComponent(newPItemComp);
		}
	}


	private JPaletteItem createPaletteItemComponent(final PaletteItem paletteItem) {
		JPaletteItem newItem = new JPaletteItem(paletteItem, m_PaletteGroup.getDisplayOptions());
		newItem.setInheritsPopupMenu(true);
		newItem.setOpaque(false);

		return newItem;
	}


	private void updateContentsPanelLayout() {
		final DisplayOptions dispOptions = m_PaletteGroup.getDisplayOptions();

		switch(dispOptions.getStyle()) {
			case MIXED:
			case TEXT_ONLY: m_Contents.setLayout(new BoxLayout(m_Contents, BoxLayout.Y_AXIS));
				break;
			case ICON_ONLY: m_Contents.setLayout(new PaletteLayout());
				break;
			// Any style other than the three handled ones is rejected rather than left with a
			// stale layout.
			default: throw new IllegalArgumentException("Unknown Display Type.");
		}
	}


	private void installItemComponent(final JPaletteItem paletteItem) {
		// Appending in model iteration order is what keeps each component index equal to its model
		// index.
		installItemComponentAt(paletteItem, m_Contents.getComponentCount());
	}


	private void installItemComponentAt(final JPaletteItem paletteItem, final int index) {
		m_Contents.add(paletteItem, index);
		m_PaletteGroup.revalidate();
		m_PaletteGroup.repaint();
	}


	private void uninstallItemComponent(JPaletteItem paletteItem) {
		m_Contents.remove(paletteItem);
		paletteItem.setDisplayOptions(null);

		m_PaletteGroup.revalidate();
		m_PaletteGroup.repaint();
	}


	/**
	 * Creates and returns a valid PaletteGroupBorder for use with this UI.
	 *
	 * @return A valid PaletteGroupBorder for use with this UI.
	 */
	protected Border createGroupBorder() {
		return new PaletteGroupBorder();
	}


	/**
	 * Creates and returns a valid layout manager for use with the JPaletteGroup.
	 *
	 * @return A valid layout manager for use with a JPaletteGroup UI.
	 */
	protected LayoutManager createLayoutManager() {
		return new JPaletteGroupLayoutManager();
	}


	private JCollapsiblePanel createCollapsiblePanel(final JPanel contents) {
		final JCollapsiblePanel cp = new JCollapsiblePanel(contents);
		// The panel starts in the model's collapsed state rather than a fixed default.
		cp.setCollapsed(m_PaletteGroup.getDataModel().isCollapsed());
		cp.setEnabled(true);
		cp.setAnimated(true);
		cp.setInheritsPopupMenu(true);
		cp.setOpaque(false);

		return cp;
	}

	
	/**
	 * Create a valid PaletteGroupHandler if there is not one, otherwise return
	 * the existing one.
	 *
	 * @return A valid PaletteGroupHandler.
	 */
	private PaletteGroupHandler getHandler() {
		if (this.m_Handler == null) {
			this.m_Handler = new PaletteGroupHandler();
		}

		return this.m_Handler;
	}

	
	/** @return A valid PropertyChangeListener. */
	protected PropertyChangeListener createPropertyChangeListener() {
		return getHandler();
	}


	/** @return A valid MouseMotionListener. */
	protected MouseMotionListener createMouseMotionListener() {
		return getHandler();
	}


	/** @return A valid MouseListener. */
	protected MouseListener createMouseListener() {
		return getHandler();
	}


	/** @return A valid PaletteGroupListener. */
	protected PaletteGroupListener createPaletteGroupHandler() {
		return getHandler();
	}


	/** @return A valid ListDataListener. */
	protected ListDataListener createPaletteGroupDataListener() {
		return getHandler();
	}

	
	/** Layout manager to ensure that the palette group works properly. */
	protected class JPaletteGroupLayoutManager implements LayoutManager {
		// Generally unused for this layout.
		/** {@inheritDoc} */
		@Override
        public void addLayoutComponent(final String name, final Component comp) {
			// Do nothing
		}

		// Generally unused for this layout.
		/** {@inheritDoc} */
		@Override
        public void removeLayoutComponent(final Component comp) {
			// Do Nothing.
		}


		/** {@inheritDoc} */
		@Override
		public Dimension preferredLayoutSize(final Container parent) {
			// Asking the parent back is only sound while the UI's getPreferredSize returns
			// non-null. Otherwise JComponent would fall back to this layout again.
			return parent.getPreferredSize();
		}


		/** {@inheritDoc} */
		@Override
		public Dimension minimumLayoutSize(final Container parent) {
			return parent.getMinimumSize();
		}


		/** {@inheritDoc} */
		@Override
		public void layoutContainer(final Container parent) {
			final JPaletteGroup pg = (JPaletteGroup) parent;
			final int width = pg.getWidth();
			final Dimension pref = pg.getPreferredSize();

			final Insets insets = pg.getInsets();
			// The width follows the actual group width, but the height follows the preferred size.
			// For a width of 200 with insets 28/2/2/2, the bounds are (2, 28, 196, pref.height -
			// 30).
			m_CollapsiblePanel.setBounds(insets.left, insets.top,
				width - (insets.left + insets.right), pref.height - (insets.top + insets.bottom));
		}
	}


	/** Border to render the Palette Group border. */
	@SuppressWarnings("MagicConstant")
	protected class PaletteGroupBorder implements Border {
		/**
		 * Paints the border for the specified component with the specified
		 * position and size.
		 * @param component the component for which this border is being painted
		 * @param g the paint graphics
		 * @param x the x position of the painted border
		 * @param y the y position of the painted border
		 * @param width the width of the painted border
		 * @param height the height of the painted border
		 */
		@Override
		public void paintBorder(final Component component, final Graphics g, final int x, final int y, final int width, final int height) {
			final Graphics2D gfx = (Graphics2D) g.create();

			try {
				gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				// The gradient spans only the first 28 pixels. A GradientPaint built this way is
				// acyclic, so everything below the header is filled with the stop colour.
				gfx.setPaint(new GradientPaint(0, 0, BORDER_GRADIENT_START, 0, 28, BORDER_GRADIENT_STOP));
				gfx.fill(new RoundRectangle2D.Float(x, y, width, height, 16, 16));

				paintTitle(gfx, x, y, width, height);

				// Paint the Icon
				final int px = width - 28;
				final int py = 4;
				final int pwidth = 16;
				final int pheight = 16;

				// The toggle icon sits 28 pixels in from the right edge. For a width of 200 it
				// covers x 172 to 188 and y 4 to 20, inside the header.
				paintToggleIcon(gfx, px, py, pwidth, pheight);

			} finally {
				gfx.dispose();
			}
		}


		/** {@inheritDoc} */
		@Override
		public Insets getBorderInsets(Component c) {
			// The 28 pixel top inset is the clickable header band. The same 28 is used by
			// withinBorder, the header repaints, the gradient end and getJPaletteItemAt, so all of
			// them must change together.
			return  new Insets(28, 2, 2, 2);
		}


		/** {@inheritDoc} */
		@Override
		public boolean isBorderOpaque() {
			return true;
		}


		private void paintTitle(final Graphics2D gfx, final int x, final int y, final int width, final int height) {
			final String title = m_PaletteGroup.getDataModel().getTitle();
			if ((title != null) && !"".equals(title)) {
				final FontMetrics fm = gfx.getFontMetrics(m_PaletteGroup.getFont());
				// The title is clipped 35 pixels short of the width to leave room for the toggle
				// icon. For a width of 200 the text gets 165 pixels.
				final String titleText = PSESwingUtilities2.clipString(fm, title, width - 35);

				final int textHeight = fm.getHeight();
				// y + 14 is the middle of the 28 pixel header, and the baseline is dropped by half
				// the text height less the descent. For a height of 16 and a descent of 4 the
				// baseline is at y + 18.
				final int textPos = y + 14 + (textHeight / 2) - fm.getMaxDescent();

				if (m_WithinBorder) {
					gfx.setPaint(Color.WHITE);
				} else {
					gfx.setPaint(Color.BLACK);
				}

				// The text antialiasing hint is restored after drawing, so it only applies to the
				// title.
				final Object oldAAValue = gfx.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
				gfx.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				gfx.drawString(titleText, x + 5, textPos);
				gfx.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldAAValue);
			}
		}


		private void paintToggleIcon(final Graphics2D gfx, final int px, final int py, final int pwidth, final int pheight) {
			gfx.drawOval(px, py, pwidth, pheight);
			if (m_WithinBorder) {
				gfx.setPaint(Color.WHITE);
			} else {
				gfx.setPaint(Color.BLACK);
			}


			// When collapsed, two chevrons point down with their apex at the lower middle. When
			// expanded they point up. The apex x is px + pwidth / 2, which is px + 8 for a 16
			// pixel icon.
			if (m_CollapsiblePanel.isCollapsed()) {
				gfx.drawLine(px + 4, py + 4, px + (pwidth / 2), py + 8);
				gfx.drawLine(px + pwidth - 4, py + 4, px + (pwidth / 2), py + 8);
				gfx.drawLine(px + 4, py + 8, px + (pwidth / 2), py + 12);
				gfx.drawLine(px + pwidth - 4, py + 8, px + (pwidth / 2), py + 12);
			} else {
				gfx.drawLine(px + 4, py + 8, px + (pwidth / 2), py + 4);
				gfx.drawLine(px + pwidth - 4, py + 8, px + (pwidth / 2), py + 4);
				gfx.drawLine(px + 4, py + 12, px + (pwidth / 2), py + 8);
				gfx.drawLine(px + pwidth - 4, py + 12, px + (pwidth / 2), py + 8);
			}
		}
	}

	private JPaletteItem getJPaletteItemAt(final Point paletteGroupLocation) {
		// The 28 is the height of the header band, the same as the border's top inset. Shifting y
		// by it turns a palette-group point into a point inside the content pane. Points in the
		// header land at negative y and find no item.
		final Point localPoint = new Point(paletteGroupLocation.x, paletteGroupLocation.y - 28);
		final Component comp = m_CollapsiblePanel.getContentPane().getComponentAt(localPoint);
		if (comp instanceof JPaletteItem) {
			return (JPaletteItem) comp;
		} else {
			return null;
		}
	}

	
	/** A Drag Gesture Listener for this palette group. */
	protected class DnDGestureListener implements DragGestureListener {
		/**
		 * A drag gesture has been initiated on this object.
		 *
		 * @param dge the <code>DragGestureEvent</code>describing the gesture that
		 * has just occurred
		 */
        @Override
        public void dragGestureRecognized(final DragGestureEvent dge) {
            // The recogniser can still fire after uninstallUI has cleared m_PaletteGroup, so each
            // missing piece is reported and the drag is dropped.
            if (m_PaletteGroup == null) {
                ErrorService.error("Null PaletteGroup");
                return;
            }

            if (m_PaletteGroup.getTransferHandler() == null) {
                ErrorService.error("Null TransferHandler");
                return;
            }

            if (dge == null) {
                ErrorService.error("Null DragGestureEvent");
                return;
            }

            // mousePressed has already made the item under the pointer the selection, and that
            // selection is what createTransferable exports.
            m_PaletteGroup.getTransferHandler().exportAsDrag(
                m_PaletteGroup, dge.getTriggerEvent(), TransferHandler.COPY);
        }
	}


	/**
	 * Implementation of the various handler interfaces required by this
	 * Component UI.
	 */
	protected class PaletteGroupHandler implements MouseMotionListener, MouseListener,
		PaletteGroupListener, PropertyChangeListener, ListDataListener {
		/**
		 * Invoked when the mouse cursor has been moved onto a component
		 * but no buttons have been pushed.
		 * @param e the <code>MouseEvent</code>
		 */
		@Override
		public void mouseMoved(final MouseEvent e) {
			if (withinBorder(e)) {
				if (!BasicPaletteGroupUI.this.m_WithinBorder) {
					BasicPaletteGroupUI.this.m_WithinBorder = true;
					e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					// Only the header strip is repainted, because only the title colour and toggle
					// icon depend on m_WithinBorder.
					BasicPaletteGroupUI.this.m_PaletteGroup.repaint(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
				}
			} else {
				if (BasicPaletteGroupUI.this.m_WithinBorder) {
					BasicPaletteGroupUI.this.m_WithinBorder = false;
					e.getComponent().setCursor(null);
					BasicPaletteGroupUI.this.m_PaletteGroup.repaint(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
				}
			}
		}


		/**
		 * Invoked when a mouse button has been released on a component.
		 * @param e the <code>MouseEvent</code>
		 */
		@Override
		public void mouseReleased(final MouseEvent e) {
			// Only the model state is flipped here. The panel follows through
			// paletteGroupExpansionChange.
			if (SwingUtilities.isLeftMouseButton(e) && withinBorder(e)) {
				/* Toggle the expansion state of the group */
				BasicPaletteGroupUI.this.m_PaletteGroup.getDataModel().setCollapsed(
					!BasicPaletteGroupUI.this.m_PaletteGroup.getDataModel().isCollapsed());
				BasicPaletteGroupUI.this.m_PaletteGroup.repaint(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
			}
		}


		/**
		 * Invoked when the mouse enters a component.
		 * @param e the <code>MouseEvent</code>
		 */
		@Override
		public void mouseEntered(final MouseEvent e) {
			if (withinBorder(e)) {
				if (!BasicPaletteGroupUI.this.m_WithinBorder) {
					BasicPaletteGroupUI.this.m_WithinBorder = true;
					e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					BasicPaletteGroupUI.this.m_PaletteGroup.repaint(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
				}
			}
		}


		/**
		 * Invoked when the mouse exits a component.
		 * @param e the <code>MouseEvent</code>
		 */
		@Override
		public void mouseExited(final MouseEvent e) {
			if (!withinBorder(e)) {
				if (BasicPaletteGroupUI.this.m_WithinBorder) {
					BasicPaletteGroupUI.this.m_WithinBorder = false;
					e.getComponent().setCursor(null);
					BasicPaletteGroupUI.this.m_PaletteGroup.repaint(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
				}
			}
		}


		private boolean withinBorder(final MouseEvent e) {
			final Rectangle rect = new Rectangle(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
			return rect.contains(e.getPoint());
		}


		/**
		 * Invoked when a mouse button is pressed on a component and then
		 * dragged.  Mouse drag events will continue to be delivered to
		 * the component where the first originated until the mouse button is
		 * released (regardless of whether the mouse position is within the
		 * bounds of the component).
		 * @param e the <code>MouseEvent</code>
		 */
		@Override
		public void mouseDragged(final MouseEvent e) {
			if (withinBorder(e)) {
				if (!BasicPaletteGroupUI.this.m_WithinBorder) {
					BasicPaletteGroupUI.this.m_WithinBorder = true;
					e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					BasicPaletteGroupUI.this.m_PaletteGroup.repaint(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
				}
			} else {
				if (BasicPaletteGroupUI.this.m_WithinBorder) {
					BasicPaletteGroupUI.this.m_WithinBorder = false;
					e.getComponent().setCursor(null);
					BasicPaletteGroupUI.this.m_PaletteGroup.repaint(0, 0, BasicPaletteGroupUI.this.m_PaletteGroup.getWidth(), 28);
				}
			}
		}


		/**
		 * Invoked when the mouse button has been clicked (pressed
		 * and released) on a component.
		 * @param e the <code>MouseEvent</code>
		 */
		@Override
		public void mouseClicked(final MouseEvent e) {
			// A double click with the left button edits the item under the pointer. Clicks on the
			// header or on gaps find no item.
			if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
				final JPaletteItem item = getJPaletteItemAt(e.getPoint());
				if (item != null) {
					item.getPaletteItem().doEdit(e);
				}
			}
		}


		/**
		 * Invoked when a mouse button has been pressed on a component.
		 * @param e the <code>MouseEvent</code>
		 */
		@Override
		public void mousePressed(final MouseEvent e) {
			final JPaletteItem item = getJPaletteItemAt(e.getPoint());
			if (item != null) {
				final int index = m_PaletteGroup.getDataModel().indexOf(item.getPaletteItem());
				m_PaletteGroup.getDataModel().setSelectedIndex(index);
			}
		}


		/**
		 * Invoked on the change of the expanded state of the PaletteGroup.
		 * @param group the PaletteGroup that the event occurred on.
		 * @param oldVal the old expanded state.
		 * @param newVal the new expanded state.
		 */
		@Override
		public void paletteGroupExpansionChange(final PaletteGroup group, final boolean oldVal, final boolean newVal) {
			// Notifications with no real change are ignored. A newVal of true means collapsed.
			if (oldVal != newVal) {
				m_CollapsiblePanel.setCollapsed(newVal);
				// Collapsed groups are recorded by title, so groups that share a title share one
				// entry.
				updateCollapsedGroupsInDisplayOptions(group, newVal);
			}
		}


		private void updateCollapsedGroupsInDisplayOptions(final PaletteGroup group, final boolean newVal) {
			final DisplayOptions displayOptions = m_PaletteGroup.getDisplayOptions();
			if (newVal) {
				displayOptions.addCollapsedGroup(group.getTitle());
			} else {
				displayOptions.removeCollapsedGroup(group.getTitle());
			}
		}


		/**
		 * This method gets called when a bound property is changed. If there is no
		 * bounded property change listener the <code>PropertyChangeEvent</code>
		 * should be ignored.
		 *
		 * @param evt A PropertyChangeEvent object describing the event source and
		 * the property that has changed. Must not be <code>null</code>.
		 */
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("dataModel")) {
				final PaletteGroup oldModel = (PaletteGroup) evt.getOldValue();
				final PaletteGroup newModel = (PaletteGroup) evt.getNewValue();

				if (oldModel != null) {
					oldModel.removePaletteGroupListener(BasicPaletteGroupUI.this.m_PaletteGroupListener);
					oldModel.removeListDataListener(BasicPaletteGroupUI.this.m_PaletteGroupDataListener);
					// The old items are removed before the new model's items are added, so
					// component indices start again from zero in step with the new model.
					uninstallAllPaletteItems();
				}

				if (newModel != null) {
					newModel.addPaletteGroupListener(BasicPaletteGroupUI.this.m_PaletteGroupListener);
					newModel.addListDataListener(BasicPaletteGroupUI.this.m_PaletteGroupDataListener);
					installAllPaletteItems();
				}
			}

			// A style or icon-size change picks a new contents layout and lays the group out
			// again.
			if (evt.getPropertyName().equals("DisplayOptionStyle") ||
				evt.getPropertyName().equals("DisplayOptionIconSize")) {
				updateContentsPanelLayout();
				m_PaletteGroup.revalidate();
				m_PaletteGroup.repaint();
			}
		}


		/**
		 * On the changing of the current selected index in the PaletteGroupModel
		 * handle the event here.
		 *
		 * @param group The palette group that the event occurred on.
		 * @param oldIndex The old index.
		 * @param newIndex The new index.
		 */
		@Override
		public void paletteGroupSelectionChange(final PaletteGroup group, final int oldIndex, final int newIndex) {
			// Model indices are used directly as component indices, and -1 means no selection on
			// that side.
			if (oldIndex != -1) {
				((JPaletteItem) BasicPaletteGroupUI.this.m_Contents.getComponent(oldIndex)).setSelected(false);
			}

			if (newIndex != -1) {
				((JPaletteItem) BasicPaletteGroupUI.this.m_Contents.getComponent(newIndex)).setSelected(true);
			}
		}


        /** {@inheritDoc} */
        @Override
        public void paletteGroupVisibilityChange(final PaletteGroup group, final boolean oldVal, final boolean newVal) {
            // Do Nothing
        }


        /**
         * Sent after the indices in the index0,index1 interval have been
		 * inserted in the data model.  The new interval includes both index0 and
		 * index1.
		 *
		 * @param dataEvent a ListDataEvent
		 */
		@Override
		public void intervalAdded(final ListDataEvent dataEvent) {
			// The event arrives after the model has grown, so getElementAt(addIndex) is valid.
			// Inserting in ascending order puts each component at its model position.
			for (int addIndex = dataEvent.getIndex0(); addIndex <= dataEvent.getIndex1(); ++addIndex) {
				final JPaletteItem jPaletteItem = createPaletteItemComponent(m_PaletteGroup.getDataModel().getElementAt(addIndex));
				installItemComponentAt(jPaletteItem, addIndex);
			}

			m_PaletteGroup.revalidate();
			m_PaletteGroup.repaint();
		}


		/**
		 * Sent after the indices in the index0,index1 interval have been
		 * removed from the data model.  The interval includes both index0 and
		 * index1.
		 *
		 * @param dataEvent a ListDataEvent
		 */
		@Override
		public void intervalRemoved(final ListDataEvent dataEvent) {
			// Items are removed from the highest index down, so each removal leaves the indices
			// still to be removed unchanged.
			for (int removeIndex = dataEvent.getIndex1(); removeIndex >= dataEvent.getIndex0(); --removeIndex) {
				uninstallItemComponent((JPaletteItem) BasicPaletteGroupUI.this.m_Contents.getComponent(removeIndex));
			}
		}


		/**
		 * Sent when the contents of the data model has changed.  The
		 * changed contents are defined by the closed interval index0, index1.
		 *
		 * @param dataEvent a ListDataEvent
		 */
		@Override
		public void contentsChanged(final ListDataEvent dataEvent) {
			for (int changeIndex = dataEvent.getIndex1(); changeIndex >= dataEvent.getIndex0(); --changeIndex) {
				// Components are matched to model elements by position. This relies on m_Contents
				// holding exactly one JPaletteItem per model element, in model order.
				final JPaletteItem itemComponent = (JPaletteItem) BasicPaletteGroupUI.this.m_Contents.getComponent(changeIndex);
				itemComponent.setPaletteItem(JPaletteItem.EMPTY_PALETTE_ITEM);
				itemComponent.setPaletteItem(m_PaletteGroup.getDataModel().getElementAt(changeIndex));
			}
		}
	}

	static class PaletteTransferHandler extends TransferHandler {
		@Override
		protected Transferable createTransferable(final JComponent component) {
			if (component instanceof JPaletteGroup) {
				final JPaletteGroup pg = (JPaletteGroup) component;
				// -1 or an index past the end yields no transferable, so no drag starts.
				final int selectedIndex = pg.getDataModel().getSelectedIndex();
				if (selectedIndex != -1) {
					if (selectedIndex < pg.getDataModel().getSize()) {
						final PaletteItem item = pg.getDataModel().getElementAt(pg.getDataModel().getSelectedIndex());
						if (item != null) {
							return item.getTransferable();
						}
					}
				}
			}

			return null;
		}


		@Override
		public int getSourceActions(final JComponent component) {
			// Only COPY is offered, matching the action used in exportAsDrag.
			return TransferHandler.COPY;
		}
	}

}
