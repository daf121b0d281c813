/*
 * Checked exception whose message explains why a PMA is invalid.
 */
package valviza.gpromskit.unitspec;

public class InvalidPMAException extends Exception {

    public InvalidPMAException(String cause) {
        super(cause);
    }
}
