/*
 * Quantity type name whose text is checked by the inherited validate, run right after the
 * superclass stores it.
 */
package valviza.metrology.core;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.InvalidMetrologyNameException;

@Immutable
public class QuantityTypeNameImpl extends AbstractMetrologyName implements QuantityTypeName {
    public QuantityTypeNameImpl(String name) throws InvalidMetrologyNameException {
        super(name);
        validate();
    }
}
