package valviza.metrology.core.exceptions;

/**
 * Base class for checked exceptions specific to the core metrology library.
 */
public class MetrologyException extends Exception {}
