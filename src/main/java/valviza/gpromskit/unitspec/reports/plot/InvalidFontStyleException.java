/*
 * Checked exception whose message quotes the rejected font style text.
 */
package valviza.gpromskit.unitspec.reports.plot;

public class InvalidFontStyleException extends Exception {
	public InvalidFontStyleException (String style) {
		super("Invalid font style: \"" + style + "\".");
	}
}
