/*
 * Diagnostic output levels from -1 (silent) up to 9. Each constant pairs an integer level with the
 * label shown in the dialog. fromValue and fromName map back to a constant from either form, and
 * toString returns the label rather than the constant name.
 */
package valviza.gserver;

/**
 * Enumeration with the allowed levels used in the output options in a Run Mode
 * configuration dialog
 *
 * This class also shows the name used.
 *
 */
public enum OutputLevel {
    /**
     * The values run -1 to 9 without gaps, in ascending declaration order, and each value belongs
     * to exactly one constant.
     */
    SILENT(-1, "Silent"),
    SOLVERS_ONLY(0, "Solver diagnostics only"),
    NORMAL(1, "Normal diagnostics"),
    EXTRA_2(2, "Extra - Level 2"),
    EXTRA_3(3, "Extra - Level 3"),
    EXTRA_4(4, "Extra - Level 4"),
    EXTRA_5(5, "Extra - Level 5"),
    EXTRA_6(6, "Extra - Level 6"),
    EXTRA_7(7, "Extra - Level 7"),
    EXTRA_8(8, "Extra - Level 8"),
    EXTRA_9(9, "Extra - Level 9");

    /** Default instance */
    public static final OutputLevel DEFAULT = NORMAL;

    /** Internal integer level */
    private int m_Value;

    /** Name */
    private String m_Name;

    /**
     * Hidden constructor.
     * @param value
     *            Integer level value
     * @param name
     *            Output level name.
     */
    private OutputLevel(int value, String name) {
        m_Value = value;
        m_Name = name;
    }// End OutputLevel

    /**
     * Get instance for supplied integer value.
     *
     * @param value
     *            Integer value
     * @return Corresponding <code>OutputLevel</code>
     */
    static public OutputLevel fromValue(int value) {
        // This is a linear scan over the 11 constants. For example, fromValue(3) gives EXTRA_3,
        // while fromValue(10) throws IllegalArgumentException.
        for (OutputLevel ol : values()) {
            if (ol.getValue() == value) {
                return ol;
            }
        } // End For
        throw new IllegalArgumentException("Invalid OutputLevel: " + value);
    } // End Method fromValue

    /**
     * Get Output level for a name.
     *
     * @param name
     *            The name of the Output level.
     * @return The Output level corresponding the supplied name.
     */
    static public OutputLevel fromName(String name) {
        for (OutputLevel ol : values()) {
            // The match is against the label returned by toString. So fromName("Normal
            // diagnostics") gives NORMAL, while fromName("NORMAL") throws. A null name matches
            // nothing and also throws.
            if (ol.toString().equals(name)) {
                return ol;
            } // End If match
        } // End For
        throw new IllegalArgumentException("Invalid OutputLevel name: " + name);
    } // End Method fromName

    /**
     * Convert to int value
     *
     * @return Integer vale of <code>OutputLevel</code>
     */
    public int getValue() {
        return m_Value;
    } // End Method getValue

    /**
     * Convert to a string.
     *
     * @return String representation of OutputLevel.
     */
    @Override
    public String toString() {
        // Because this returns the label, changing a label also changes which names fromName
        // accepts.
        return m_Name;
    }// End Method toString
} // End Class
