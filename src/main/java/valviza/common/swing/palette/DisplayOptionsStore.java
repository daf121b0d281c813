/*
 * Loads and saves DisplayOptions; implementations choose where they are kept.
 */
package valviza.common.swing.palette;

public interface DisplayOptionsStore {

	public DisplayOptions loadDisplayOptions();

	public void storeDisplayOptions(DisplayOptions options);
}
