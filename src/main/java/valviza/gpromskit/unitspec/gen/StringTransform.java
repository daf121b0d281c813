/*
 * Holds one rename rule, a from name and a to name, as a JavaBean that XML marshalling and
 * unmarshalling read and fill through its getters and setters. Every setter reports the old and
 * new value to registered listeners. validate and isValid run Castor's field rules for the class,
 * and marshal writes the object to a Writer or a SAX ContentHandler.
 */
package valviza.gpromskit.unitspec.gen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Castor-bound rename rule of a model version transform: a name 'from' an older model version is
 * changed 'to' its current name.
 */
public class StringTransform implements Serializable {

    /**
     * Name in the older model version.
     */
    private String _from;

    /**
     * Name in the newer model version.
     */
    private String _to;

    /**
     * Raw Vector of PropertyChangeListener objects, filled by addPropertyChangeListener; the
     * notifier casts each element, so any other type stored here fails with ClassCastException at
     * notification time.
     */
    private Vector propertyChangeListeners;

    public StringTransform() {
        super();
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    public String getFrom() {
        return this._from;
    }

    public String getTo() {
        return this._to;
    }

    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(final Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    public void marshal(final ContentHandler handler) throws IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    protected void notifyPropertyChangeListeners(final String fieldName, final Object oldValue, final Object newValue) {
        // Returns quietly if the listener vector has not been created yet, so a setter called
        // before the constructor assigns it cannot throw NullPointerException.
        if (propertyChangeListeners == null) {
            return;
        }
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        // Listeners are called in registration order with one shared event; no old-versus-new
        // comparison is made, so setting the same name again still notifies.
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    public void setFrom(final String from) {
        final Object oldFrom = this._from;
        this._from = from;
        this.notifyPropertyChangeListeners("_from", oldFrom, this._from);
    }

    public void setTo(final String to) {
        final Object oldTo = this._to;
        this._to = to;
        this.notifyPropertyChangeListeners("_to", oldTo, this._to);
    }

    /**
     * Declared to return Object although the cast proves the result is a StringTransform, so
     * callers must cast again to use it.
     */
    public static Object unmarshalStringTransform(final Reader reader) throws MarshalException, ValidationException {
        return (StringTransform) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.StringTransform.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
