/*
 * Holds the order direction and the domain index of an ordering constraint as Castor-bound fields,
 * each paired with a has-flag that records whether the value was set explicitly. Setters store the
 * value, fire a change event through the inherited notifier and then raise the flag. The delete
 * methods only clear the flag.
 */
package valviza.gpromskit.unitspec.gen;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Abstract base for constraints requiring distributed values to be ordered along one domain. The
 * domain is an optional index into the distribution's dimensions; the has-flags tell an unset
 * field from one holding the default.
 */
public abstract class OrderingConstraint extends ConstraintType implements Serializable {

    /**
     * True for ascending order, false for descending; ascending when the attribute is absent.
     */
    private boolean _ascending = true;

    /**
     * keeps track of state for field: _ascending
     */
    private boolean _has_ascending;

    /**
     * Index of the domain along which the values are ordered.
     */
    private int _domain;

    /**
     * keeps track of state for field: _domain
     */
    private boolean _has_domain;

    public OrderingConstraint() {
        super();
    }

    /**
     * Leaves _ascending untouched, so getAscending still returns the last value after deletion;
     * hasAscending is the only way to see that it is unset. The event reports the kept value as
     * old and null as new.
     */
    public void deleteAscending() {
        this._has_ascending = false;
        this.notifyPropertyChangeListeners("_ascending", Boolean.valueOf(this._ascending), null);
    }

    /**
     * Follows the same pattern as deleteAscending: _domain keeps its number, for example 2 stays
     * 2, and only hasDomain turns false.
     */
    public void deleteDomain() {
        this._has_domain = false;
        this.notifyPropertyChangeListeners("_domain", Integer.valueOf(this._domain), null);
    }

    public boolean getAscending() {
        return this._ascending;
    }

    public int getDomain() {
        return this._domain;
    }

    public boolean hasAscending() {
        return this._has_ascending;
    }

    public boolean hasDomain() {
        return this._has_domain;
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

    public void setAscending(final boolean ascending) {
        final Object oldAscending = Boolean.valueOf(this._ascending);
        this._ascending = ascending;
        this.notifyPropertyChangeListeners("_ascending", oldAscending, Boolean.valueOf(this._ascending));
        // The flag is raised after listeners run, so a listener that calls hasAscending during the
        // first set still sees false.
        this._has_ascending = true;
    }

    public void setDomain(final int domain) {
        final Object oldDomain = Integer.valueOf(this._domain);
        this._domain = domain;
        this.notifyPropertyChangeListeners("_domain", oldDomain, Integer.valueOf(this._domain));
        this._has_domain = true;
    }

    @Override
    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
