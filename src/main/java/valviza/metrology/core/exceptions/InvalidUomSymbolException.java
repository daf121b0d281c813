/*
 * Thrown by UomSymbolImpl when any of its three symbol checks fails.
 */
package valviza.metrology.core.exceptions;

public class InvalidUomSymbolException extends Exception {}
