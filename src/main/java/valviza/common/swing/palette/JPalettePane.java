package valviza.common.swing.palette;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;

import valviza.util.gui.PopupMenuAdapter;

/**
 * A JComponent that maintains the Palette. Currently this class is just a very
 * thin wrapper around a delegate object that performs the majority of the work.
 * <p>
 * We aim to have the JPalettePane to be independent of the GUI/Look and Feel
 * Delegate. In order to achieve this we do not maintain information about
 * spacing etc then this must be handled by the UI Delegate it is the
 * responsibility of the PaletteUI object to know how much space should be
 * allocated for items in order to correctly display them.
 * 
 * This class represents the JComponent that is displayed by the palette
 * framework. The PalettePaneUI delegate associated is used to layout the
 * individual JPaletteGroups and JPaletteItems that make up the palette.
 */
@SuppressWarnings("serial")
public class JPalettePane extends JComponent implements Scrollable {
	/**
	 * Never null after construction, because setModel rejects null.
	 */
	protected PaletteModel<?> model = null;

	private DisplayOptions displayOptions;

	/** The menu whose items the last context menu took, and those items, until given back. */
	private JPopupMenu m_TakenFrom;
	private Component[] m_Taken = new Component[0];

	public static final String PROP_MODEL = "model";

	private static final String UI_CLASS_ID = "PalettePaneUI";

	static {
		UIManager.put(UI_CLASS_ID,
				"valviza.common.swing.palette.plaf.basic.BasicPalettePaneUI");
	}

	public static final PaletteModel<?> EMPTY_PALETTE_MODEL = new EmptyPaletteModel();

	public JPalettePane() {
		this(EMPTY_PALETTE_MODEL);
	}

	/**
	 * Create a JPalettePane populated with the given model, displayed with the
	 * default display options.
	 * 
	 * @param model
	 *            the maintained model on which is displayed.
	 */
	public JPalettePane(PaletteModel<?> model) {
		// Model and options are set before updateUI so the delegate finds both when it is
		// installed.
		setModel(model, DisplayOptions.createDefault());
		updateUI();
	}

	public PaletteModel<?> getModel() {
		return this.model;
	}

	public DisplayOptions getDisplayOptions() {
		return this.displayOptions;
	}

	public void setDisplayOptions(DisplayOptions displayOptions) {
		// No property event is sent. The whole delegate is reinstalled instead, so it picks up the
		// new options.
		this.displayOptions = displayOptions;
		updateUI();
	}

	/**
	 * Sets the model of the current component to the passed in model.
	 * 
	 * @param model
	 *            the PaletteModel that will define the component's content.
	 * @param displayOptions
	 *            the settings that are used by this component
	 */
	public void setModel(PaletteModel<?> model,
			DisplayOptions displayOptions) {
		PaletteModel<?> oldModel = this.model;
		this.model = Preconditions.checkNotNull(model);
		this.displayOptions = Preconditions.checkNotNull(displayOptions);
		firePropertyChange(PROP_MODEL, oldModel, this.model);
	}

	/**
	 * this will either expand or collapse all the groups depending on
	 * the collapsedState parameter.
	 * 
	 * @param collapsedState
	 */
	public void setCollapsedToAllGroups(boolean collapsedState) {
		// Only the groups change; the collapsed titles stored in DisplayOptions stay as they were.
		for (int i = 0; i < this.model.getSize(); i++) {
			PaletteGroup group = this.model.getElementAt(i);
			group.setCollapsed(collapsedState);
		}
	}

	@Override
	public JPopupMenu getComponentPopupMenu() {
		// A new menu on each call: the selected item's actions come first, then the superclass's
		// items after a separator.
		JPopupMenu palettePopup = new PalettePopupMenu(
				getContextActionsForSelectedItem());

		// Append the superclass's popup menu items, if any. Merging moves them out of that menu,
		// so they are given back when the merged menu closes, or at the next call if it was never
		// shown (Swing asks for the menu once before the call whose menu it shows).
		giveBackTakenItems();
		m_TakenFrom = super.getComponentPopupMenu();
		m_Taken = (m_TakenFrom == null) ? new Component[0] : m_TakenFrom.getComponents();
		palettePopup = MenuHelper.merge(palettePopup, m_TakenFrom);
		palettePopup.addPopupMenuListener(new PopupMenuAdapter() {
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				giveBackTakenItems();
			}
		});

		return palettePopup;
	}

	private void giveBackTakenItems() {
		for (Component item : m_Taken) {
			m_TakenFrom.add(item);
		}
		m_Taken = new Component[0];
	}

	private List<Action> getContextActionsForSelectedItem() {
		final int count = this.model.getSize();

		// Only the first group with a selection counts. With no selection, or with the empty
		// model, the list is empty.
		for (int i = 0; i < count; i++) {
			final PaletteGroup group = this.model.getElementAt(i);
			final int selectedIndex = group.getSelectedIndex();
			if (selectedIndex >= 0) {
				return group.getElementAt(selectedIndex).getContextActions();
			}
		}
		return Collections.emptyList();
	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	/**
	 * Notification from the UIManager that the L&F has changed. Replaces the
	 * current UI object with the latest version from the UIManager.
	 */
	@Override
	public void updateUI() {
		setUI(UIManager.getUI(this));
	}

	/**
	 * For Scrollable interface.
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Pixels per scroll step; unit and block increments share it.
	 */
	private static final int SCROLLING_BLOCK_INCREMENT = 48;

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return SCROLLING_BLOCK_INCREMENT;
	}

	/**
	 * For Scrollable interface.
	 */
	@Override
	public boolean getScrollableTracksViewportHeight() {
		// Stretches to fill a taller viewport. When the content is taller than the viewport, it
		// keeps its preferred height and scrolls.
		return ((getParent() instanceof JViewport) && (getParent().getHeight() > getPreferredSize().height));
	}

	/**
	 * For Scrollable interface.
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Always as wide as the viewport, so it never scrolls horizontally.
		return true;
	}

	/**
	 * For Scrollable interface.
	 */
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return SCROLLING_BLOCK_INCREMENT;
	}

	/**
	 * Size 0, so loops bounded by getSize never reach getElementAt, which returns null.
	 */
	private static class EmptyPaletteModel extends AbstractPaletteModel<Object> {

		@Override
		public PaletteGroup getElementAt(int index) {
			return null;
		}

		@Override
		public void setBaseView(PaletteSupportingView<Object> view) {
		}

		@Override
		public int getSize() {
			return 0;
		}
	}
}
