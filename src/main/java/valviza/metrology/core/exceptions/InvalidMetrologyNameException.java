/*
 * Thrown when a unit, set or quantity type name fails validation.
 */
package valviza.metrology.core.exceptions;

public class InvalidMetrologyNameException extends Exception {}
