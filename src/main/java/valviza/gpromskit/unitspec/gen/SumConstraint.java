/*
 * Adds to ConstraintType a sum attribute and an ordered list of FixedIndex entries, firing change
 * events through the notifyPropertyChangeListeners it inherits. The class is abstract, so only
 * subclasses can be created; their constructors run this one, which prepares the empty list.
 * validate and isValid override the parent's versions to run Castor's Validator over this object.
 */
package valviza.gpromskit.unitspec.gen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;

import org.exolab.castor.util.IteratorEnumeration;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

public abstract class SumConstraint extends ConstraintType implements Serializable {

    /**
     * SumConstraintDescriptor maps this to the required XML attribute sum with at least one
     * occurrence.
     */
    private String _sum;

    /**
     * Filled one element at a time through addFixedIndex by the descriptor's handler while
     * unmarshalling.
     */
    private ArrayList _fixedIndexList;

    public SumConstraint() {
        super();
        _fixedIndexList = new ArrayList();
    }

    /**
     * Each call fires an event with a null old value and the live list as the new value.
     */
    public void addFixedIndex(final FixedIndex vFixedIndex) throws IndexOutOfBoundsException {
        _fixedIndexList.add(vFixedIndex);
        this.notifyPropertyChangeListeners("_fixedIndexList", null, _fixedIndexList);
    }

    public void addFixedIndex(final int index, final FixedIndex vFixedIndex) throws IndexOutOfBoundsException {
        _fixedIndexList.add(index, vFixedIndex);
        this.notifyPropertyChangeListeners("_fixedIndexList", null, _fixedIndexList);
    }

    public void clearFixedIndex() {
        _fixedIndexList.clear();
        this.notifyPropertyChangeListeners("_fixedIndexList", null, _fixedIndexList);
    }

    public Enumeration enumerateFixedIndex() {
        return new IteratorEnumeration(_fixedIndexList.iterator());
    }

    public FixedIndex getFixedIndex(final int index) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _fixedIndexList.size())) {
            throw new IndexOutOfBoundsException();
        }
        return (FixedIndex) _fixedIndexList.get(index);
    }

    /**
     * Returns a copy; the descriptor's handler calls this when writing the FixedIndex elements.
     */
    public FixedIndex[] getFixedIndex() {
        final int size = _fixedIndexList.size();
        final FixedIndex[] mArray = new FixedIndex[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (FixedIndex) _fixedIndexList.get(index);
        }
        return mArray;
    }

    public int getFixedIndexCount() {
        return _fixedIndexList.size();
    }

    public String getSum() {
        return this._sum;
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
     * Uses equals and fires the event whether or not a match was found.
     */
    public boolean removeFixedIndex(final FixedIndex vFixedIndex) {
        final boolean removed = _fixedIndexList.remove(vFixedIndex);
        this.notifyPropertyChangeListeners("_fixedIndexList", null, _fixedIndexList);
        return removed;
    }

    public void setFixedIndex(final int index, final FixedIndex vFixedIndex) throws IndexOutOfBoundsException {
        if ((index < 0) || (index > _fixedIndexList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _fixedIndexList.set(index, vFixedIndex);
        this.notifyPropertyChangeListeners("_fixedIndexList", null, _fixedIndexList);
    }

    /**
     * A null array throws after the list has been cleared, leaving it empty with no event sent.
     */
    public void setFixedIndex(final FixedIndex[] fixedIndexArray) {
        _fixedIndexList.clear();
        for (int i = 0; i < fixedIndexArray.length; i++) {
            _fixedIndexList.add(fixedIndexArray[i]);
        }
        this.notifyPropertyChangeListeners("_fixedIndexList", null, _fixedIndexList);
    }

    /**
     * Listeners receive the previous sum, which is null on the first call.
     */
    public void setSum(final String sum) {
        final Object oldSum = this._sum;
        this._sum = sum;
        this.notifyPropertyChangeListeners("_sum", oldSum, this._sum);
    }

    @Override
    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }
    
}
