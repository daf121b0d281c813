/*
 * Provides shared display strings for units; unresolved and unknown units both show as the same
 * "?".
 */
package valviza.commonkit.models.metrology;

public class UomFormatterConstants {

    public static final String NO_UOM = "(no unit)";

    public static final String PLAIN_TEXT = "Plain-text";

    public static final String SYMBOL_FOR_UNRESOLVED_UOM = "?";

    public static final String SYMBOL_FOR_UNKNOWN_UOM = "?";

    private UomFormatterConstants() {
    }
}
