/*
 * Unit names come from two factories: create skips validation, while createAndValidate runs the
 * inherited check and throws InvalidMetrologyNameException; the private constructor forces one of
 * these paths.
 */
package valviza.metrology.core;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.InvalidMetrologyNameException;

@Immutable
public class UomNameImpl extends AbstractMetrologyName implements UomName {
    public static UomName create(String name) {
        return new UomNameImpl(name);
    }

    public static UomName createAndValidate(String name) throws InvalidMetrologyNameException {
        UomNameImpl uomName = new UomNameImpl(name);
        uomName.validate();
        return uomName;
    }

    private UomNameImpl(String name) {
        super(name);
    }
}
