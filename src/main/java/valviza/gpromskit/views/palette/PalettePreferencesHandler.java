/*
 * Loads a palette's display options from a store once, then listens to that object. Whenever it
 * fires a change to one of the listed display option properties, the whole object is written back
 * to the same store.
 */
package valviza.gpromskit.views.palette;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import valviza.common.swing.palette.DisplayOptions;
import valviza.common.swing.palette.DisplayOptionsStore;

/**
 * Class that wraps a palette display options and handles saving the contents to persistent storage
 * in response to changes in the contents.
 * 
 */
public class PalettePreferencesHandler implements PropertyChangeListener {
	DisplayOptions m_DisplayOptions;
	DisplayOptionsStore m_DisplayOptionsStore;

	public PalettePreferencesHandler(DisplayOptionsStore displayOptionsStore) {
		m_DisplayOptionsStore = Preconditions.checkNotNull(displayOptionsStore);
		m_DisplayOptions = displayOptionsStore.loadDisplayOptions();
		// Only changes fired by this loaded instance trigger saving, because the listener is
		// attached to it alone.
		m_DisplayOptions.addPropertyChangeListener(this);
	}

	public DisplayOptions getDisplayOptions() {
		return m_DisplayOptions;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		if (displayOptionsPropertyChanged(propertyName)) {
			// Saves every option again, not just the property that changed.
			m_DisplayOptionsStore.storeDisplayOptions(m_DisplayOptions);
		}
	}

	private boolean displayOptionsPropertyChanged(String propertyName) {
		// Events for property names outside DisplayOptions.PROPERTIES are ignored, so nothing is
		// saved for them.
		return DisplayOptions.PROPERTIES.contains(propertyName);
	}
}
