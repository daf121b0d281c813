package valviza.common.swing.palette;

import javax.swing.JComponent;
import javax.swing.UIManager;

import valviza.common.swing.palette.plaf.PaletteItemUI;
import valviza.util.gui.CachedIcon;

/**
 * Maintains an individual palette item. Gui rendering and behaviour is handled
 * by a {@link valviza.common.swing.palette.plaf.PaletteItemUI} object.
 * Behaviour decisions are made with regard to the {@link DisplayOptions} that
 * are used. The maintained {@link PaletteItem} is associated with this
 * component in order to allow the component to display the data model data.
 */
@SuppressWarnings("serial")
public class JPaletteItem extends JComponent {
	private static final String UI_CLASS_ID = "PaletteItemUI";
	static {
		UIManager.put(UI_CLASS_ID,
				"valviza.common.swing.palette.plaf.basic.BasicPaletteItemUI");
	}

	/**
	 * Shared invisible placeholder item.
	 */
	public static final PaletteItem EMPTY_PALETTE_ITEM = new EmptyPaletteItem();

	private DisplayOptions displayOptions;
	public static final String PROP_DISPLAY_OPTIONS = "displayOptions";

	protected boolean selected;
	public static final String PROP_SELECTED = "selected";

	private PaletteItem paletteItem;

	public static final String PROP_PALETTEITEM = "paletteItem";

	/**
	 * Creates an empty, invisible component.
	 */
	public JPaletteItem() {
		// Makes its own placeholder rather than using EMPTY_PALETTE_ITEM.
		this(new EmptyPaletteItem());
	}

	/**
	 * Creates this component from the given {@link PaletteItem}.
	 */
	public JPaletteItem(PaletteItem paletteItem) {
		this(paletteItem, DisplayOptions.createDefault());
	}

	/**
	 * paletteItem must be non-null because its visibility is read at once. displayOptions may be
	 * null; the getters below then fall back to defaults.
	 */
	public JPaletteItem(PaletteItem paletteItem, DisplayOptions displayOptions) {
		super();
		this.paletteItem = paletteItem;
		this.displayOptions = displayOptions;
		this.selected = false;
		setVisible(paletteItem.isVisible());
		updateUI();
	}

	public void setDisplayOptions(DisplayOptions displayOptions) {
		DisplayOptions oldDisplayOptions = this.displayOptions;
		this.displayOptions = displayOptions;
		// No event when the same options object is set again, since DisplayOptions compares by
		// identity.
		firePropertyChange(PROP_DISPLAY_OPTIONS, oldDisplayOptions,
				displayOptions);
	}

	public DisplayOptions getDisplayOptions() {
		return this.displayOptions;
	}

	public int getIconSize() {
		// Without options the size falls back to MEDIUM, while createDefault uses SMALL.
		if (this.displayOptions == null) {
			return StandardIconSizes.MEDIUM.size;
		}
		return this.displayOptions.getIconSize();
	}

	public Style getDisplayStyle() {
		if (this.displayOptions == null) {
			return Style.MIXED;
		}
		return this.displayOptions.getStyle();
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		boolean oldSelected = this.selected;
		this.selected = selected;
		// Fires only when the flag actually changes.
		firePropertyChange(PROP_SELECTED, oldSelected, selected);
	}

	/**
	 * Reads and writes of the item hold this component's lock. The visibility update and the event
	 * both run while it is held.
	 */
	public synchronized void setPaletteItem(PaletteItem paletteItem) {
		PaletteItem oldItem = this.paletteItem;
		this.paletteItem = paletteItem;
		setVisible(this.paletteItem.isVisible());
		firePropertyChange(PROP_PALETTEITEM, oldItem, paletteItem);
	}

	public synchronized PaletteItem getPaletteItem() {
		return this.paletteItem;
	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	protected void setUI(PaletteItemUI newUI) {
		super.setUI(newUI);
	}

	@Override
	public void updateUI() {
		setUI((PaletteItemUI) UIManager.getUI(this));
	}

	/**
	 * Invisible, so any component built around it is hidden.
	 */
	private static final class EmptyPaletteItem extends DefaultPaletteItem {
		public EmptyPaletteItem() {
			super("", "", null, CachedIcon.ERROR_ICON);
		}

		@Override
		public boolean isVisible() {
			return false;
		}
	}
}
