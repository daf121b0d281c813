/*
 * Checked exception quoting a rejected transform; axis parsing wraps it in a SAX exception.
 */
package valviza.gpromskit.unitspec.reports.plot;

public class InvalidTransformException extends Exception {
	public InvalidTransformException (String transform) {
		super("Invalid transform: \"" + transform + "\".");
	}	
}
