/*
 * Exposes the name that identifies a kind of quantity.
 */
package valviza.metrology.core;

public interface QuantityType {
    QuantityTypeName getName();
}
