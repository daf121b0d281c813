/*
 * Holds one model attribute's settings as a bean that Castor can write to and read from XML:
 * display options such as alignment, width, selector and minimum display, text fields such as ID,
 * name and description, a constraint, units, and an ordered list of KeyValue entries. Every setter
 * and list mutator reports the change through notifyPropertyChangeListeners, which builds one
 * PropertyChangeEvent and hands it to each registered listener in registration order. The three
 * int and boolean fields each carry a companion has-flag, because a primitive cannot be null: set
 * turns the flag on and delete turns it off. validate and isValid run Castor's Validator over the
 * object, and marshal and unmarshalPublicModelAttribute convert it to and from XML.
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

import valviza.gpromskit.unitspec.gen.types.Alignment;

public class PublicModelAttribute implements Serializable {

    private Alignment _align;

    /**
     * Only meaningful while _has_width is true; deleteWidth clears the flag but leaves this number
     * in place, so getWidth can still return the old value afterwards.
     */
    private int _width;

    private boolean _has_width;

    private String _selector;

    /**
     * Paired with _has_minDisplay in the same way as _width and _has_width.
     */
    private int _minDisplay;

    private boolean _has_minDisplay;

    private String _initialisationProcedure;

    /**
     * Paired with _has_transposeTable; false here cannot tell "set to false" from "never set"
     * without the flag.
     */
    private boolean _transposeTable;

    private boolean _has_transposeTable;

    private String _ID;

    private String _name;

    private String _description;

    private String _defaultValue;

    private ConstraintType _constraint;

    private String _units;

    private UomRef _uomRef;

    /**
     * Raw list of KeyValue entries in document order. List events pass this live list itself as
     * the new value, so listeners holding it see any later changes too.
     */
    private ArrayList _attributeList;

    /**
     * Vector.addElement accepts duplicates, so a listener added twice is notified twice per
     * change.
     */
    private Vector propertyChangeListeners;

    /**
     * Both collections exist before any setter or list method can run, so neither needs a null
     * check elsewhere except in notifyPropertyChangeListeners.
     */
    public PublicModelAttribute() {
        super();
        _attributeList = new ArrayList();
        propertyChangeListeners = new Vector();
    }

    /**
     * Appends at the end. The event carries null as the old value, so listeners cannot learn the
     * previous contents from it.
     */
    public void addAttribute(final KeyValue vAttribute) throws IndexOutOfBoundsException {
        _attributeList.add(vAttribute);
        this.notifyPropertyChangeListeners("_attributeList", null, _attributeList);
    }

    /**
     * Shifts later entries right. An index below 0 or above the size makes ArrayList throw before
     * any event fires.
     */
    public void addAttribute(final int index, final KeyValue vAttribute) throws IndexOutOfBoundsException {
        _attributeList.add(index, vAttribute);
        this.notifyPropertyChangeListeners("_attributeList", null, _attributeList);
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * Fires an event even when the list was already empty.
     */
    public void clearAttribute() {
        _attributeList.clear();
        this.notifyPropertyChangeListeners("_attributeList", null, _attributeList);
    }

    /**
     * Reports the stored number as the old value and null as the new one; _minDisplay itself is
     * kept, so hasMinDisplay() returning false is the only sign of removal.
     */
    public void deleteMinDisplay() {
        this._has_minDisplay = false;
        this.notifyPropertyChangeListeners("_minDisplay", new Integer(_minDisplay), null);
    }

    public void deleteTransposeTable() {
        this._has_transposeTable = false;
        this.notifyPropertyChangeListeners("_transposeTable", new Boolean(_transposeTable), null);
    }

    public void deleteWidth() {
        this._has_width = false;
        this.notifyPropertyChangeListeners("_width", new Integer(_width), null);
    }

    /**
     * Wraps an iterator over the live list rather than a copy, so entries added or removed later
     * affect what is enumerated.
     */
    public Enumeration enumerateAttribute() {
        return new IteratorEnumeration(_attributeList.iterator());
    }

    public Alignment getAlign() {
        return this._align;
    }

    public KeyValue getAttribute(final int index) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _attributeList.size())) {
            throw new IndexOutOfBoundsException();
        }
        return (KeyValue) _attributeList.get(index);
    }

    /**
     * Copies the entries into a new array, so changing the array leaves the list alone, though the
     * KeyValue objects themselves are shared. An empty list gives a zero-length array, never null.
     */
    public KeyValue[] getAttribute() {
        final int size = _attributeList.size();
        final KeyValue[] mArray = new KeyValue[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (KeyValue) _attributeList.get(index);
        }
        return mArray;
    }

    public int getAttributeCount() {
        return _attributeList.size();
    }

    public ConstraintType getConstraint() {
        return this._constraint;
    }

    public String getDefaultValue() {
        return this._defaultValue;
    }

    public String getDescription() {
        return this._description;
    }

    public String getID() {
        return this._ID;
    }

    public String getInitialisationProcedure() {
        return this._initialisationProcedure;
    }

    public int getMinDisplay() {
        return this._minDisplay;
    }

    public String getName() {
        return this._name;
    }

    public String getSelector() {
        return this._selector;
    }

    public boolean getTransposeTable() {
        return this._transposeTable;
    }

    public String getUnits() {
        return this._units;
    }

    public UomRef getUomRef() {
        return this._uomRef;
    }

    public int getWidth() {
        return this._width;
    }

    public boolean hasMinDisplay() {
        return this._has_minDisplay;
    }

    public boolean hasTransposeTable() {
        return this._has_transposeTable;
    }

    public boolean hasWidth() {
        return this._has_width;
    }

    /**
     * Only a ValidationException becomes false; any other exception thrown during validation still
     * propagates to the caller.
     */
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

    /**
     * The null check guards calls made before the listener Vector exists. Otherwise one event
     * object is shared by every listener, called in the order they were added, and a listener that
     * throws stops the loop so later listeners miss that event.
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

    /**
     * Matches by equals and removes only the first match. The event fires even when nothing was
     * removed; the return value tells the two cases apart.
     */
    public boolean removeAttribute(final KeyValue vAttribute) {
        final boolean removed = _attributeList.remove(vAttribute);
        this.notifyPropertyChangeListeners("_attributeList", null, _attributeList);
        return removed;
    }

    /**
     * Removes only the first registration of pcl and returns false if it was not registered.
     */
    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    public void setAlign(final Alignment align) {
        final Object oldAlign = this._align;
        this._align = align;
        this.notifyPropertyChangeListeners("_align", oldAlign, this._align);
    }

    public void setAttribute(final int index, final KeyValue vAttribute) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _attributeList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _attributeList.set(index, vAttribute);
        this.notifyPropertyChangeListeners("_attributeList", null, _attributeList);
    }

    /**
     * Rebuilds the list from the array in order, keeping null elements as they are. A null array
     * throws NullPointerException after the list has already been cleared, and no event fires.
     */
    public void setAttribute(final KeyValue[] attributeArray) {
        _attributeList.clear();
        for (int i = 0; i < attributeArray.length; i++) {
            _attributeList.add(attributeArray[i]);
        }
        this.notifyPropertyChangeListeners("_attributeList", null, _attributeList);
    }

    public void setConstraint(final ConstraintType constraint) {
        final Object oldConstraint = this._constraint;
        this._constraint = constraint;
        this.notifyPropertyChangeListeners("_constraint", oldConstraint, this._constraint);
    }

    public void setDefaultValue(final String defaultValue) {
        final Object oldDefaultValue = this._defaultValue;
        this._defaultValue = defaultValue;
        this.notifyPropertyChangeListeners("_defaultValue", oldDefaultValue, this._defaultValue);
    }

    public void setDescription(final String description) {
        final Object oldDescription = this._description;
        this._description = description;
        this.notifyPropertyChangeListeners("_description", oldDescription, this._description);
    }

    public void setID(final String ID) {
        final Object oldID = this._ID;
        this._ID = ID;
        this.notifyPropertyChangeListeners("_ID", oldID, this._ID);
    }

    public void setInitialisationProcedure(final String initialisationProcedure) {
        final Object oldInitialisationProcedure = this._initialisationProcedure;
        this._initialisationProcedure = initialisationProcedure;
        this.notifyPropertyChangeListeners("_initialisationProcedure", oldInitialisationProcedure, this._initialisationProcedure);
    }

    /**
     * The flag is set only after listeners run, so a listener checking hasMinDisplay() during the
     * first call still sees false. Example: on a new object, setMinDisplay(5) reports old 0 and
     * new 5, then marks the value present.
     */
    public void setMinDisplay(final int minDisplay) {
        final Object oldMinDisplay = new Integer(this._minDisplay);
        this._minDisplay = minDisplay;
        this.notifyPropertyChangeListeners("_minDisplay", oldMinDisplay, new Integer(this._minDisplay));
        this._has_minDisplay = true;
    }

    public void setName(final String name) {
        final Object oldName = this._name;
        this._name = name;
        this.notifyPropertyChangeListeners("_name", oldName, this._name);
    }

    public void setSelector(final String selector) {
        final Object oldSelector = this._selector;
        this._selector = selector;
        this.notifyPropertyChangeListeners("_selector", oldSelector, this._selector);
    }

    public void setTransposeTable(final boolean transposeTable) {
        final Object oldTransposeTable = new Boolean(this._transposeTable);
        this._transposeTable = transposeTable;
        this.notifyPropertyChangeListeners("_transposeTable", oldTransposeTable, new Boolean(this._transposeTable));
        this._has_transposeTable = true;
    }

    public void setUnits(final String units) {
        final Object oldUnits = this._units;
        this._units = units;
        this.notifyPropertyChangeListeners("_units", oldUnits, this._units);
    }

    public void setUomRef(final UomRef uomRef) {
        final Object oldUomRef = this._uomRef;
        this._uomRef = uomRef;
        this.notifyPropertyChangeListeners("_uomRef", oldUomRef, this._uomRef);
    }

    /**
     * Same order as setMinDisplay: the event goes out with old and new boxed values first, then
     * _has_width becomes true.
     */
    public void setWidth(final int width) {
        final Object oldWidth = new Integer(this._width);
        this._width = width;
        this.notifyPropertyChangeListeners("_width", oldWidth, new Integer(this._width));
        this._has_width = true;
    }

    /**
     * Castor builds and fills a new instance from the XML; the result is typed Object, so callers
     * cast it back.
     */
    public static Object unmarshalPublicModelAttribute(final Reader reader) throws MarshalException, ValidationException {
        return (PublicModelAttribute) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.PublicModelAttribute.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }
    
}
