/*
 * Gives the printed symbol of a unit as a plain string.
 */
package valviza.metrology.core;

public interface UomSymbol {
    String asString();
}
