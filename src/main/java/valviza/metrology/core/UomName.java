/*
 * Gives the identifying name of a unit as a plain string.
 */
package valviza.metrology.core;

public interface UomName {
    String asString();
}
