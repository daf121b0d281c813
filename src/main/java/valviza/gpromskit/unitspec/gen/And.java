/*
 * Abstract constraint node that adds no fields to NestedConstraint and only re-declares the two
 * validity checks, each of which runs a new Castor Validator over the whole object.
 */
package valviza.gpromskit.unitspec.gen;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * All of the nested constraints must hold. The evaluation is done by AndImpl.
 */
public abstract class And extends NestedConstraint implements Serializable {

    public And() {
        super();
    }

    @Override
    public boolean isValid() {
        // Any ValidationException is swallowed here, so the caller learns only pass or fail.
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
