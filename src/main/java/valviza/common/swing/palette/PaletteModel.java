package valviza.common.swing.palette;

import javax.swing.ListModel;

/**
 * <p> A set of related palettes, typically consisting of a base palette and one or more additional palette panels.</p>
 * <p>
 * <code>getElementAt()</code> will return the appropriate <code>PaletteGroup</code> based on the index provided. The order the palettes appear is up to
 * the particular implementation of <code>PaletteModel</code>
 * </p>
 * <p>
 * All implementations of PaletteModels <b>must</b> maintain in-order set of PaletteGroups.
 * </p>
 * @param <T> the model type of the base view
 */
public interface PaletteModel<T> extends ListModel{
    /**
     * Retrieve the <code>PaletteGroup</code> based on the index provided.
     * The order the palettes appear is up to
     * the particular implementation of <code>PaletteModel</code>
     * @param index the index of the element (Note this is not the index of the <code>Palette</code> group is the model)
     * @return The palette group based for the index provided or <code>null</code>
     * if the index provided is outside the bounds of the array.
     */
	public PaletteGroup getElementAt(int index);
    /**
     * Adds a listener to the list that's notified each time a change to the data model occurs.
     * @param listener The <code>PaletteSelectionListener</code> to add
     */
    public void addPaletteSelectionListener(PaletteSelectionListener listener);
    /**
     * Removes a listener from the list that's notified each time a change to the data model occurs.
     * @param listener The <code>PaletteSelectionListener</code> to remove
     */
    public void removePaletteSelectionListener(PaletteSelectionListener listener);
    /**
     *
     * @return An array of all the listeners that were added to the model
     */
    public PaletteSelectionListener[] getPaletteSelectionListeners();
    /**
     * Sets the base view that the model is used with.
     * @param itemView the base UI component
     */
	public void setBaseView(PaletteSupportingView<T> itemView);

	
}
