/*
 * Gives the human-readable label of a unit as a plain string.
 */
package valviza.metrology.core;

public interface UomLabel {
    String asString();
}
