/*
 * Gives the text of a set-of-units name as a plain string.
 */
package valviza.metrology.core;

public interface SetOfUnitsName {
    String asString();
}
