/*
 * Gives the text of a quantity type name as a plain string.
 */
package valviza.metrology.core;

public interface QuantityTypeName {
    String asString();
}
