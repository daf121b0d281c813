/*
 * Thrown by OffsetImpl when its text is not a finite decimal number.
 */
package valviza.metrology.core.exceptions;

public class InvalidOffsetException extends Exception {}
