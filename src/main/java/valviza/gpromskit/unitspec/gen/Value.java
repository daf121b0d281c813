/*
 * Holds a value's text and an optional display name as a Castor-bound bean. Content defaults to ""
 * and the name to null, so a value without a label reports a null name, while its text is never
 * null unless explicitly set to null. Setters notify registered listeners with old and new values;
 * validate and isValid apply Castor's checks, and marshal writes the bean out.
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
 * Castor-bound value of a selector or an initialisation procedure: the content is the value
 * itself and the optional name a label shown for it.
 */
public class Value implements Serializable {

    /**
     * Label shown for the value.
     */
    private String _name;

    /**
     * The value.
     */
    private String _content = "";

    private Vector propertyChangeListeners;

    public Value() {
        super();
        // Fires before propertyChangeListeners is created; the null check in the notifier makes
        // this first call a no-op for listeners.
        setContent("");
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    public String getContent() {
        return this._content;
    }

    public String getName() {
        return this._name;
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
        // Returns early while the listener vector is unset, which is the state during the
        // constructor's setContent call.
        if (propertyChangeListeners == null) {
            return;
        }
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    /**
     * Returns true only if pcl was registered, and removes only its first occurrence.
     */
    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    public void setContent(final String content) {
        final Object oldContent = this._content;
        this._content = content;
        this.notifyPropertyChangeListeners("_content", oldContent, this._content);
    }

    /**
     * Passing null removes the label; the event then shows the former label as the old value and
     * null as the new one.
     */
    public void setName(final String name) {
        final Object oldName = this._name;
        this._name = name;
        this.notifyPropertyChangeListeners("_name", oldName, this._name);
    }

    /**
     * Declared as Object despite the cast, so callers still have to cast to Value.
     */
    public static Object unmarshalValue(final Reader reader) throws MarshalException, ValidationException {
        return (Value) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.Value.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
