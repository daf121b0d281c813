/*
 * Stores one key string and one value string as a Castor-bound bean with XML read, write and
 * validation entry points. Both fields start null and the setters accept null. Each setter records
 * the old value, stores the new one and then tells every registered PropertyChangeListener,
 * passing the underscored field name.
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
 * Castor-bound key and value pair attached to a public model attribute.
 */
public class KeyValue implements Serializable {

    /**
     * Key of the pair.
     */
    private String _key;

    /**
     * Value of the pair.
     */
    private String _value;

    /**
     * Starts empty; adding never checks for duplicates, so a listener added twice hears each
     * change twice.
     */
    private Vector propertyChangeListeners;

    public KeyValue() {
        super();
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    public String getKey() {
        return this._key;
    }

    public String getValue() {
        return this._value;
    }

    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Writes this pair as XML to the writer; the signature lets Castor report a validation failure
     * as well as a marshalling failure.
     */
    public void marshal(final Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    public void marshal(final ContentHandler handler) throws IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Listeners run on the caller's thread, one after another; an exception thrown by one stops
     * the rest from being told.
     */
    protected void notifyPropertyChangeListeners(final String fieldName, final Object oldValue, final Object newValue) {
        if (propertyChangeListeners == null) {
            return;
        }
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    /**
     * The event is fired after the field is updated, so a listener that calls getKey already sees
     * the new key.
     */
    public void setKey(final String key) {
        final Object oldKey = this._key;
        this._key = key;
        this.notifyPropertyChangeListeners("_key", oldKey, this._key);
    }

    public void setValue(final String value) {
        final Object oldValue = this._value;
        this._value = value;
        this.notifyPropertyChangeListeners("_value", oldValue, this._value);
    }

    /**
     * Parses a whole XML document from the reader into a new KeyValue; it is returned as Object,
     * so callers cast it.
     */
    public static Object unmarshalKeyValue(final Reader reader) throws MarshalException, ValidationException {
        return (KeyValue) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.KeyValue.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
