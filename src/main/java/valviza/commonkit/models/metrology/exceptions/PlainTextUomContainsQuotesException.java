/*
 * Unchecked exception with no message, cause or state of its own.
 */
package valviza.commonkit.models.metrology.exceptions;

public class PlainTextUomContainsQuotesException extends RuntimeException {
}
