/*
 * Holds one versioning step: the version it applies from, plus three ordered lists of
 * StringTransform rename rules for ids, sub-group names and group names. Each list is owned by
 * this object and changed only through its add, set, remove and clear methods. Each of these sends
 * a change event whose old value is null and whose new value is the live list itself. The
 * fromVersion field uses a has-flag so an absent version can be told from zero. The array getters
 * copy the lists, while the enumerate methods walk the lists directly.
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

/**
 * Castor-bound step of the model versioning: the renames needed to bring a unit specification
 * saved at model version fromVersion to the next transform's version (or the current one).
 */
public class VersionTransform implements Serializable {

    /**
     * Model version the renames apply from.
     */
    private int _fromVersion;

    /**
     * keeps track of state for field: _fromVersion
     */
    private boolean _has_fromVersion;

    /**
     * Renames of PMA ids.
     */
    private ArrayList _changePMAIdList;

    /**
     * Renames of sub-group names.
     */
    private ArrayList _changeSubGroupNameList;

    /**
     * Renames of PMA group names.
     */
    private ArrayList _changePMAGroupNameList;

    /**
     * Listener vector shared by every setter and list method below; the constructor assigns it
     * last, after the three lists exist.
     */
    private Vector propertyChangeListeners;

    /**
     * The lists are created eagerly, so on a fresh object the count and array getters return 0 and
     * an empty array rather than failing.
     */
    public VersionTransform() {
        super();
        _changePMAIdList = new ArrayList();
        _changeSubGroupNameList = new ArrayList();
        _changePMAGroupNameList = new ArrayList();
        propertyChangeListeners = new Vector();
    }

    /**
     * Appends at the end and keeps insertion order, which is the order returned by
     * getChangePMAGroupName() and the enumeration; duplicates are accepted. The event passes the
     * list as the new value and null as the old, so listeners see the list after the change but
     * not before it.
     */
    public void addChangePMAGroupName(final StringTransform vChangePMAGroupName) throws IndexOutOfBoundsException {
        _changePMAGroupNameList.add(vChangePMAGroupName);
        this.notifyPropertyChangeListeners("_changePMAGroupNameList", null, _changePMAGroupNameList);
    }

    /**
     * Inserts at index and shifts later entries right. ArrayList accepts 0 through size, so with 3
     * entries an index of 3 appends, and any index outside that range throws
     * IndexOutOfBoundsException before an event is sent.
     */
    public void addChangePMAGroupName(final int index, final StringTransform vChangePMAGroupName) throws IndexOutOfBoundsException {
        _changePMAGroupNameList.add(index, vChangePMAGroupName);
        this.notifyPropertyChangeListeners("_changePMAGroupNameList", null, _changePMAGroupNameList);
    }

    /**
     * Follows the same append rule as addChangePMAGroupName, for the id list.
     */
    public void addChangePMAId(final StringTransform vChangePMAId) throws IndexOutOfBoundsException {
        _changePMAIdList.add(vChangePMAId);
        this.notifyPropertyChangeListeners("_changePMAIdList", null, _changePMAIdList);
    }

    /**
     * The index range is 0 to size inclusive, and ArrayList checks it before notification.
     */
    public void addChangePMAId(final int index, final StringTransform vChangePMAId) throws IndexOutOfBoundsException {
        _changePMAIdList.add(index, vChangePMAId);
        this.notifyPropertyChangeListeners("_changePMAIdList", null, _changePMAIdList);
    }

    public void addChangeSubGroupName(final StringTransform vChangeSubGroupName) throws IndexOutOfBoundsException {
        _changeSubGroupNameList.add(vChangeSubGroupName);
        this.notifyPropertyChangeListeners("_changeSubGroupNameList", null, _changeSubGroupNameList);
    }

    public void addChangeSubGroupName(final int index, final StringTransform vChangeSubGroupName) throws IndexOutOfBoundsException {
        _changeSubGroupNameList.add(index, vChangeSubGroupName);
        this.notifyPropertyChangeListeners("_changeSubGroupNameList", null, _changeSubGroupNameList);
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * Empties the list in place; arrays already returned by the array getters keep their entries,
     * since they are copies.
     */
    public void clearChangePMAGroupName() {
        _changePMAGroupNameList.clear();
        this.notifyPropertyChangeListeners("_changePMAGroupNameList", null, _changePMAGroupNameList);
    }

    public void clearChangePMAId() {
        _changePMAIdList.clear();
        this.notifyPropertyChangeListeners("_changePMAIdList", null, _changePMAIdList);
    }

    public void clearChangeSubGroupName() {
        _changeSubGroupNameList.clear();
        this.notifyPropertyChangeListeners("_changeSubGroupNameList", null, _changeSubGroupNameList);
    }

    /**
     * Clears only the flag, so getFromVersion keeps returning the previous number, for example 4,
     * and callers must test hasFromVersion first.
     */
    public void deleteFromVersion() {
        this._has_fromVersion = false;
        this.notifyPropertyChangeListeners("_fromVersion", Integer.valueOf(this._fromVersion), null);
    }

    /**
     * Enumerates the live list; adding or removing entries before the enumeration is finished
     * makes the underlying ArrayList iterator throw ConcurrentModificationException.
     */
    public Enumeration enumerateChangePMAGroupName() {
        return new IteratorEnumeration(_changePMAGroupNameList.iterator());
    }

    public Enumeration enumerateChangePMAId() {
        return new IteratorEnumeration(_changePMAIdList.iterator());
    }

    public Enumeration enumerateChangeSubGroupName() {
        return new IteratorEnumeration(_changeSubGroupNameList.iterator());
    }

    public StringTransform getChangePMAGroupName(final int index) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _changePMAGroupNameList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // The cast holds because every add and set method here accepts only StringTransform by its
        // parameter type.
        return (StringTransform) _changePMAGroupNameList.get(index);
    }

    /**
     * Copies the entries into a new array sized to the current count, so changes to the returned
     * array do not reach the list, though the StringTransform objects themselves are shared.
     */
    public StringTransform[] getChangePMAGroupName() {
        final int size = _changePMAGroupNameList.size();
        final StringTransform[] mArray = new StringTransform[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (StringTransform) _changePMAGroupNameList.get(index);
        }
        return mArray;
    }

    public int getChangePMAGroupNameCount() {
        return _changePMAGroupNameList.size();
    }

    public StringTransform getChangePMAId(final int index) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _changePMAIdList.size())) {
            throw new IndexOutOfBoundsException();
        }
        return (StringTransform) _changePMAIdList.get(index);
    }

    public StringTransform[] getChangePMAId() {
        final int size = _changePMAIdList.size();
        final StringTransform[] mArray = new StringTransform[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (StringTransform) _changePMAIdList.get(index);
        }
        return mArray;
    }

    public int getChangePMAIdCount() {
        return _changePMAIdList.size();
    }

    public StringTransform getChangeSubGroupName(final int index) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _changeSubGroupNameList.size())) {
            throw new IndexOutOfBoundsException();
        }
        return (StringTransform) _changeSubGroupNameList.get(index);
    }

    public StringTransform[] getChangeSubGroupName() {
        final int size = _changeSubGroupNameList.size();
        final StringTransform[] mArray = new StringTransform[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (StringTransform) _changeSubGroupNameList.get(index);
        }
        return mArray;
    }

    public int getChangeSubGroupNameCount() {
        return _changeSubGroupNameList.size();
    }

    public int getFromVersion() {
        return this._fromVersion;
    }

    public boolean hasFromVersion() {
        return this._has_fromVersion;
    }

    /**
     * Reports false instead of throwing, so the reason for the failure is lost; call validate when
     * the message is needed.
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

    protected void notifyPropertyChangeListeners(final String fieldName, final Object oldValue, final Object newValue) {
        if (propertyChangeListeners == null) {
            return;
        }
        // Unlike the single-value setters, list events always pass null as the old value, because
        // the list is changed in place and no earlier copy is kept.
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    /**
     * Removes the first entry equal to the argument and returns false if none matched; listeners
     * are notified even when nothing was removed.
     */
    public boolean removeChangePMAGroupName(final StringTransform vChangePMAGroupName) {
        final boolean removed = _changePMAGroupNameList.remove(vChangePMAGroupName);
        this.notifyPropertyChangeListeners("_changePMAGroupNameList", null, _changePMAGroupNameList);
        return removed;
    }

    public boolean removeChangePMAId(final StringTransform vChangePMAId) {
        final boolean removed = _changePMAIdList.remove(vChangePMAId);
        this.notifyPropertyChangeListeners("_changePMAIdList", null, _changePMAIdList);
        return removed;
    }

    public boolean removeChangeSubGroupName(final StringTransform vChangeSubGroupName) {
        final boolean removed = _changeSubGroupNameList.remove(vChangeSubGroupName);
        this.notifyPropertyChangeListeners("_changeSubGroupNameList", null, _changeSubGroupNameList);
        return removed;
    }

    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    public void setChangePMAGroupName(final int index, final StringTransform vChangePMAGroupName) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _changePMAGroupNameList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces the entry in place without changing the count; the replaced entry is not
        // reported in the event.
        _changePMAGroupNameList.set(index, vChangePMAGroupName);
        this.notifyPropertyChangeListeners("_changePMAGroupNameList", null, _changePMAGroupNameList);
    }

    /**
     * Replaces the whole list with the array's elements in array order, and sends one event for
     * the whole replacement rather than one per element. Null elements are stored as given. A null
     * array throws NullPointerException at its length, after the list has already been emptied.
     */
    public void setChangePMAGroupName(final StringTransform[] changePMAGroupNameArray) {
        _changePMAGroupNameList.clear();
        for (int i = 0; i < changePMAGroupNameArray.length; i++) {
            _changePMAGroupNameList.add(changePMAGroupNameArray[i]);
        }
        this.notifyPropertyChangeListeners("_changePMAGroupNameList", null, _changePMAGroupNameList);
    }

    public void setChangePMAId(final int index, final StringTransform vChangePMAId) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _changePMAIdList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _changePMAIdList.set(index, vChangePMAId);
        this.notifyPropertyChangeListeners("_changePMAIdList", null, _changePMAIdList);
    }

    /**
     * Works the same way as the array form of setChangePMAGroupName, for ids: an array of two
     * rules leaves a count of 2, whatever the list held before.
     */
    public void setChangePMAId(final StringTransform[] changePMAIdArray) {
        _changePMAIdList.clear();
        for (int i = 0; i < changePMAIdArray.length; i++) {
            _changePMAIdList.add(changePMAIdArray[i]);
        }
        this.notifyPropertyChangeListeners("_changePMAIdList", null, _changePMAIdList);
    }

    public void setChangeSubGroupName(final int index, final StringTransform vChangeSubGroupName) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _changeSubGroupNameList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _changeSubGroupNameList.set(index, vChangeSubGroupName);
        this.notifyPropertyChangeListeners("_changeSubGroupNameList", null, _changeSubGroupNameList);
    }

    public void setChangeSubGroupName(final StringTransform[] changeSubGroupNameArray) {
        _changeSubGroupNameList.clear();
        for (int i = 0; i < changeSubGroupNameArray.length; i++) {
            _changeSubGroupNameList.add(changeSubGroupNameArray[i]);
        }
        this.notifyPropertyChangeListeners("_changeSubGroupNameList", null, _changeSubGroupNameList);
    }

    /**
     * The event's old value is the previous number even when no version was set, for example 0 on
     * a fresh object, because the flag is not consulted. The flag is raised after listeners run.
     */
    public void setFromVersion(final int fromVersion) {
        final Object oldFromVersion = Integer.valueOf(this._fromVersion);
        this._fromVersion = fromVersion;
        this.notifyPropertyChangeListeners("_fromVersion", oldFromVersion, Integer.valueOf(this._fromVersion));
        this._has_fromVersion = true;
    }

    /**
     * Returns Object, so callers cast to VersionTransform.
     */
    public static Object unmarshalVersionTransform(final Reader reader) throws MarshalException, ValidationException {
        return (VersionTransform) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.VersionTransform.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
