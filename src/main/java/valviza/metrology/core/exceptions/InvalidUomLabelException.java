/*
 * Thrown by UomLabelImpl for empty labels or surrounding whitespace.
 */
package valviza.metrology.core.exceptions;

public class InvalidUomLabelException extends Exception {}
