package valviza.common.swing.palette;

/**
 * Represents a store that keeps nothing and always loads the default options.
 *
 */
public class DefaultDisplayOptionsStore implements DisplayOptionsStore {

    @Override
    public DisplayOptions loadDisplayOptions() {
        // Every load returns the defaults. Nothing passed to storeDisplayOptions is kept.
        return DisplayOptions.createDefault();
    }

    @Override
    public void storeDisplayOptions(DisplayOptions displayOptions) {
        // No-op
    }
}
