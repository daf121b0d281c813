/*
 * Abstract nested constraint whose only added behaviour is Castor validation: validate checks this
 * object with a new Validator, and isValid reports the outcome as a boolean.
 */
package valviza.gpromskit.unitspec.gen;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * At least one of the nested constraints must hold. The evaluation is done by OrImpl.
 */
public abstract class Or extends NestedConstraint implements Serializable {

    public Or() {
        super();
    }

    @Override
    public boolean isValid() {
        // Turns the checked ValidationException into a plain false, so callers can test validity
        // without a try block.
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    @Override
    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
