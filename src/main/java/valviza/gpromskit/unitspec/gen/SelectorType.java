/*
 * Holds a selector's id and an ordered list of Value entries as a bean Castor can write to and
 * read from XML. The id setter and every list mutator report changes to registered
 * PropertyChangeListeners, list changes always with a null old value and the live list as the new
 * value. validate and isValid run Castor's Validator over the object, and marshal and
 * unmarshalSelectorType convert it to and from XML.
 */
package valviza.gpromskit.unitspec.gen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.util.IteratorEnumeration;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class SelectorType implements Serializable {

    private String _id;

    /**
     * Keeps Value entries in insertion order and accepts duplicates and nulls.
     */
    private ArrayList _valueList;

    /**
     * Created in the constructor; a listener added twice stays registered once after a single
     * remove.
     */
    private Vector propertyChangeListeners;

    public SelectorType() {
        super();
        _valueList = new ArrayList();
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * Appends and then fires one event; listeners must re-read the list to find what changed.
     */
    public void addValue(final Value vValue) throws IndexOutOfBoundsException {
        _valueList.add(vValue);
        this.notifyPropertyChangeListeners("_valueList", null, _valueList);
    }

    /**
     * Index 0 inserts at the front and an index equal to the count appends; anything outside 0 to
     * count makes ArrayList throw before any event.
     */
    public void addValue(final int index, final Value vValue) throws IndexOutOfBoundsException {
        _valueList.add(index, vValue);
        this.notifyPropertyChangeListeners("_valueList", null, _valueList);
    }

    /**
     * Empties the list in place; arrays returned earlier by getValue() keep their entries.
     */
    public void clearValue() {
        _valueList.clear();
        this.notifyPropertyChangeListeners("_valueList", null, _valueList);
    }

    public Enumeration enumerateValue() {
        return new IteratorEnumeration(_valueList.iterator());
    }

    public String getId() {
        return this._id;
    }

    public Value getValue(final int index) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _valueList.size())) {
            throw new IndexOutOfBoundsException();
        }
        return (Value) _valueList.get(index);
    }

    /**
     * Builds a fresh array on each call sized to the current count, e.g. three entries give a
     * length-3 array and an empty list gives length 0.
     */
    public Value[] getValue() {
        final int size = _valueList.size();
        final Value[] mArray = new Value[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Value) _valueList.get(index);
        }
        return mArray;
    }

    public int getValueCount() {
        return _valueList.size();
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
     * Compares with equals and drops only the first match; the event fires whether or not anything
     * was removed.
     */
    public boolean removeValue(final Value vValue) {
        final boolean removed = _valueList.remove(vValue);
        this.notifyPropertyChangeListeners("_valueList", null, _valueList);
        return removed;
    }

    public void setId(final String id) {
        final Object oldId = this._id;
        this._id = id;
        this.notifyPropertyChangeListeners("_id", oldId, this._id);
    }

    public void setValue(final int index, final Value vValue) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _valueList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _valueList.set(index, vValue);
        this.notifyPropertyChangeListeners("_valueList", null, _valueList);
    }

    /**
     * Replaces the whole list; passing the array from getValue() works because it is a separate
     * copy, not a view of the list.
     */
    public void setValue(final Value[] valueArray) {
        _valueList.clear();
        for (int i = 0; i < valueArray.length; i++) {
            _valueList.add(valueArray[i]);
        }
        this.notifyPropertyChangeListeners("_valueList", null, _valueList);
    }

    /**
     * Returns a freshly parsed instance typed as Object, so callers cast it to SelectorType.
     */
    public static Object unmarshalSelectorType(final Reader reader) throws MarshalException, ValidationException {
        return (SelectorType) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.SelectorType.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }
    
}
