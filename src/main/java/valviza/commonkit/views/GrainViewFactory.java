package valviza.commonkit.views;

import java.util.List;

import valviza.commonkit.models.Grain;

/**
 * A class that is responsible for GrainView creation for a registered model Grain class.
 */
public interface GrainViewFactory<T extends Grain> {

	/**
	 * Creates an appropriate GrainView for the given Grain class.
	 * @param grain The model associated with the GrainView
	 * @return Returns an appropriate GrainView for the given Grain class
	 */
	GrainView<T> createView(T grain);
	
	/**
	 * Gets the list of tab titles for the given viewed grain.
	 */
	List<String> getTabTitles(T grain);
}
