/*
 * Abstract constraint node with no fields of its own beyond NestedConstraint; it re-declares
 * validate and isValid so both run a new Castor Validator over this object.
 */
package valviza.gpromskit.unitspec.gen;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * The nested constraint (the first one) must not hold. The evaluation is done by NotImpl.
 */
public abstract class Not extends NestedConstraint implements Serializable {

    public Not() {
        super();
    }

    @Override
    public boolean isValid() {
        // Failure details are dropped; only true or false comes back.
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
