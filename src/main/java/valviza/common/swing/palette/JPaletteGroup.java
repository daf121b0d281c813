package valviza.common.swing.palette;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

import valviza.common.swing.palette.plaf.PaletteGroupUI;

/**
 * Displays a {@link PaletteGroup} object along with a title. The behaviour of
 * the component is decided by the User Interface delegate. The items are
 * displayed using the current {@link DisplayOptions}.
 */
@SuppressWarnings("serial")
public class JPaletteGroup extends JComponent {

	private static final String UI_CLASS_ID = "PaletteGroupUI";

	static {
		// Registers the default delegate class under this ID. It runs once at class load, before
		// any constructor's updateUI asks UIManager for it.
		UIManager.put(UI_CLASS_ID,
				"valviza.common.swing.palette.plaf.basic.BasicPaletteGroupUI");
	}

	protected PaletteGroup dataModel;

	public static final String PROP_DATAMODEL = "dataModel";

	private DisplayOptions displayOptions;

	public JPaletteGroup() {
		this(PaletteGroup.EMPTY_PALETTE_GROUP, DisplayOptions.createDefault());
	}

	/**
	 * Both arguments must be non-null: displayOptions is read at once for the collapsed state.
	 */
	public JPaletteGroup(PaletteGroup dataModel, DisplayOptions displayOptions) {
		if (dataModel == null) {
			throw new NullPointerException();
		}
		this.dataModel = dataModel;
		this.displayOptions = displayOptions;
		setVisible(dataModel.isVisible());
		// The collapsed state is looked up by group title, so groups with the same title share it.
		this.dataModel.setCollapsed(displayOptions.isCollapsedGroup(dataModel
				.getTitle()));
		// The delegate is installed last so it finds the model, options and visibility already
		// set.
		updateUI();
	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	@Override
	public void updateUI() {
		// Throws ClassCastException if the class registered for this ID is not a PaletteGroupUI.
		setUI((PaletteGroupUI) UIManager.getUI(this));
	}

	public PaletteGroupUI getUI() {
		return (PaletteGroupUI) ui;
	}

	/**
	 * Sets the paletteGroup for this element to the passed in value.
	 * 
	 * @param dataModel
	 *            the model for this component.
	 * @throws NullPointerException
	 *             if the dataModel is <code>null</code>.
	 * @see #getDataModel()
	 */
	public void setDataModel(PaletteGroup dataModel) {
		if (dataModel == null) {
			throw new NullPointerException();
		}
		// Unlike the constructor, this does not reapply the collapsed state from the display
		// options.
		PaletteGroup oldDataModel = this.dataModel;
		this.dataModel = dataModel;
		setVisible(dataModel.isVisible());
		firePropertyChange(PROP_DATAMODEL, oldDataModel, dataModel);
	}

	/**
	 * Gets the current dataModel being used for this component.
	 * 
	 * @return the PaletteGroup being displayed.
	 * @see #setDataModel(PaletteGroup)
	 */
	public PaletteGroup getDataModel() {
		return this.dataModel;
	}

	/**
	 * Gets the currently used {@link DisplayOptions}.
	 * 
	 * @return the DisplayOptions
	 */
	public DisplayOptions getDisplayOptions() {
		return this.displayOptions;
	}

	/**
	 * Returns the name of the item at the mouse location, or the component's
	 * own tooltip if there is no such item.
	 */
	@Override
	public String getToolTipText(final MouseEvent event) {
		String tooltip = null;
		final Point p = event.getPoint();
		final int x = getUI().getItemIndexAt(p);
		// -1 means the point is over no item.
		if (x != -1) {
			final PaletteItem item = this.dataModel.getElementAt(x);
			// The model may still return null, as the empty group does for every index.
			if (item != null) {
				tooltip = item.getName();
			}
		}
		if (tooltip == null) {
			tooltip = super.getToolTipText(event);
		}
		return tooltip;
	}

	protected void setUI(final PaletteGroupUI newUI) {
		super.setUI(newUI);
	}

	/**
	 * Adds a component to the JPaletteGroup.
	 * <p>
	 * IMPORTANT: This method is for internal use only and is not an alternative
	 * method for populating the palette. To add functionality you should use
	 * {@link #setDataModel(PaletteGroup)}. Adding a {@link JPaletteItem}
	 * throws an {@link IllegalArgumentException}.
	 */
	@Override
	protected void addImpl(final Component comp, final Object constraints,
			final int index) {
		if (comp instanceof JPaletteItem) {
			throw new IllegalArgumentException(
					"illegal component type, must be a JPaletteItem");
		} else {
			super.addImpl(comp, constraints, index);
		}
	}
}
