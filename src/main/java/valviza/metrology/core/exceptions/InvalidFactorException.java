/*
 * Checked exception signalling a rejected factor, with no message or fields.
 */
package valviza.metrology.core.exceptions;

public class InvalidFactorException extends Exception {}
