package valviza.common.swing.palette;

/**
 * A view that provides a model maintaining its palette data.
 */
public interface PaletteSupportingView<ModelType> {
	/**
	 * Retrieve the model for a PaletteSupportingView.
	 */
	public ModelType getModel();
}
