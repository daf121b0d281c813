/*
 * Adds two bound strings, min and max, to the constraint base. Each change is reported to
 * listeners through the inherited notify method under "_min" or "_max".
 */
package valviza.gpromskit.unitspec.gen;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Abstract base for numeric range constraints. Both bounds are optional and held as expression
 * text, so they may refer to other values; a null bound means no limit on that side.
 */
public abstract class NumericConstraint extends ConstraintType implements Serializable {

    /**
     * Lower bound expression.
     */
    private String _min;

    /**
     * Upper bound expression.
     */
    private String _max;

    public NumericConstraint() {
        super();
    }

    /**
     * Returns the raw text as stored, not a parsed number.
     */
    public String getMax() {
        return this._max;
    }

    public String getMin() {
        return this._min;
    }

    @Override
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * No check relates max to min here, and either may be set to null.
     */
    public void setMax(final String max) {
        final Object oldMax = this._max;
        this._max = max;
        this.notifyPropertyChangeListeners("_max", oldMax, this._max);
    }

    public void setMin(final String min) {
        final Object oldMin = this._min;
        this._min = min;
        this.notifyPropertyChangeListeners("_min", oldMin, this._min);
    }

    @Override
    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
