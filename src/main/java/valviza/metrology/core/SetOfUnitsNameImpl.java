/*
 * Set-of-units name validated by the inherited check right after construction, throwing
 * InvalidMetrologyNameException on bad input.
 */
package valviza.metrology.core;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.InvalidMetrologyNameException;

@Immutable
public class SetOfUnitsNameImpl extends AbstractMetrologyName implements SetOfUnitsName {
    public SetOfUnitsNameImpl(String name) throws InvalidMetrologyNameException {
        super(name);
        validate();
    }
}
