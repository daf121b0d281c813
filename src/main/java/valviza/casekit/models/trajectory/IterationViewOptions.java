package valviza.casekit.models.trajectory;

/**
 *  Used for views that contain one or more entities and have an alternate
 *  mode specifically for iterative data
 */
public class IterationViewOptions {

    /** view modes - the current, recent or all iterations */
    public enum BaseOptions {
        /**
         * toString gives these labels rather than the constant names, e.g. "Current" for CURRENT.
         */
        CURRENT ("Current"),
        RECENT ("Recent"),
        ALL ("All");

        private final String name;
        private BaseOptions(String name){ this.name =  name; }
        @Override
        public String toString(){ return this.name; }
    };

    /** current, all or recent */
    public BaseOptions viewMode = BaseOptions.CURRENT;

    /** the iteration to view */
    public int iterationIndex = 0;

    /** show the initial iteration */
    public boolean showInitialIteration = false;

    /**
     *  If true, all original measurements are shown.
     */
    public boolean showMeasurements = true;

    public IterationViewOptions() {
        // defaults come from the field initializers
    }

    /**
     * Every field is a primitive or enum value, so the copy does not change with orig.
     */
    public IterationViewOptions(IterationViewOptions orig) {
        viewMode = orig.viewMode;
        iterationIndex = orig.iterationIndex;
        showInitialIteration = orig.showInitialIteration;
        showMeasurements = orig.showMeasurements;
    }
}
