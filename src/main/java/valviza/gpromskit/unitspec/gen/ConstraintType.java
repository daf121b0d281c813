/*
 * Abstract bean base shared by the constraint classes, keeping one optional description string and
 * the property-change plumbing. Subclasses reuse that plumbing for their own fields through the
 * protected notify method. Because the class is abstract, only concrete subclasses are created,
 * and its validate and isValid run Castor's Validator over the full object.
 */
package valviza.gpromskit.unitspec.gen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

import valviza.gpromskit.unitspec.umsbase.ConstraintBase;

/**
 * Abstract base of every PMA constraint, holding the optional user description. The checks
 * themselves (getUserDescription, getProblem, isDistributed) come from ConstraintBase and are
 * implemented by the hand-written *Impl subclasses, which are the classes Castor instantiates.
 */
public abstract class ConstraintType implements ConstraintBase, Serializable {

    /**
     * Text shown to the user instead of the generated description; null when not set.
     */
    private String _description;

    /**
     * Created per instance in the constructor and shared with subclasses through
     * notifyPropertyChangeListeners.
     */
    private Vector propertyChangeListeners;

    public ConstraintType() {
        super();
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * Returns the value of field 'description'. Null means the constraint describes itself.
     */
    public String getDescription() {
        return this._description;
    }

    /**
     * Wraps validate so callers get false rather than an exception.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    protected void notifyPropertyChangeListeners(final String fieldName, final Object oldValue, final Object newValue) {
        if (propertyChangeListeners == null) {
            return;
        }
        // The event source is this object, so a listener on a subclass instance sees that instance
        // as the source.
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    /**
     * Null is accepted and clears the description; listeners receive the previous text as the old
     * value.
     */
    public void setDescription(final String description) {
        final Object oldDescription = this._description;
        this._description = description;
        this.notifyPropertyChangeListeners("_description", oldDescription, this._description);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
