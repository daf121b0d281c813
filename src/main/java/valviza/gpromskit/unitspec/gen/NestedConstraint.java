package valviza.gpromskit.unitspec.gen;

import java.util.ArrayList;

/**
 * A constraint that is made up of other constraints
 */
@SuppressWarnings("serial")
public abstract class NestedConstraint extends
                                      ConstraintType
                                                     implements
                                                     java.io.Serializable {
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * Internal storage field for Constraint element.
	 */
	private java.util.ArrayList _constraintList;

	//----------------/
	//- Constructors -/
	//----------------/

	public NestedConstraint() {
		super();
		// Runs after the ConstraintType constructor, so the list is null while that constructor
		// executes.
		_constraintList = new ArrayList();
	} //-- valviza.gpromskit.unitspec.gen.NestedConstraint()

	//-----------/
	//- Methods -/
	//-----------/

	public void addConstraint(ConstraintType vConstraint)
	                                                     throws java.lang.IndexOutOfBoundsException {
		_constraintList.add(vConstraint);
		// Uses the inherited notifyPropertyChangeListeners. Old value is null and new value is the
		// live list, so listeners see later edits through it.
		notifyPropertyChangeListeners("_constraintList", null, _constraintList);
	} //-- void addConstraint(valviza.gpromskit.unitspec.gen.ConstraintType)

	public void addConstraint(int index, ConstraintType vConstraint)
	                                                                throws java.lang.IndexOutOfBoundsException {
		// ArrayList accepts 0..size; index == size appends, and anything else throws
		// IndexOutOfBoundsException.
		_constraintList.add(index, vConstraint);
		notifyPropertyChangeListeners("_constraintList", null, _constraintList);
	} //-- void addConstraint(int, valviza.gpromskit.unitspec.gen.ConstraintType)

	/**
	 * Method clearConstraint
	 */
	public void clearConstraint() {
		_constraintList.clear();
		notifyPropertyChangeListeners("_constraintList", null, _constraintList);
	} //-- void clearConstraint()

	/**
	 * Method enumerateConstraint
	 * 
	 * 
	 * 
	 * @return an Enumeration over all possible elements of this
	 *         collection
	 */
	public java.util.Enumeration enumerateConstraint() {
		// Backed by the live list; changing it during enumeration makes the next step throw
		// ConcurrentModificationException.
		return new org.exolab.castor.util.IteratorEnumeration(
		                                                      _constraintList.iterator());
	} //-- java.util.Enumeration enumerateConstraint()

	/**
	 * Method getConstraint
	 * 
	 * 
	 * 
	 * @param index
	 * 
	 * @return the value of the
	 *         valviza.gpromskit.unitspec.gen.ConstraintType
	 *         at the given index
	 */
	public ConstraintType getConstraint(int index)
	                                              throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index > _constraintList.size()) {
			// Negative indexes are rejected here. Other out-of-range indexes end in the same
			// exception from ArrayList.get.
			throw new IndexOutOfBoundsException();
		}

		return (ConstraintType) _constraintList.get(index);
	} //-- valviza.gpromskit.unitspec.gen.ConstraintType getConstraint(int)

	/**
	 * Method getConstraint
	 * 
	 * 
	 * 
	 * @return this collection as an Array
	 */
	public ConstraintType[] getConstraint() {
		int size = _constraintList.size();
		// New array on each call; the contained constraints are the same objects as in the list.
		ConstraintType[] mArray = new ConstraintType[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (ConstraintType) _constraintList.get(index);
		}
		return mArray;
	} //-- valviza.gpromskit.unitspec.gen.ConstraintType[] getConstraint()

	/**
	 * Method getConstraintCount
	 * 
	 * 
	 * 
	 * @return the size of this collection
	 */
	public int getConstraintCount() {
		return _constraintList.size();
	} //-- int getConstraintCount()

	/**
	 * Method isValid
	 * 
	 * 
	 * 
	 * @return true if this object is valid according to the schema
	 */
	@Override
	public boolean isValid() {
		try {
			// Only ValidationException becomes false; other exceptions propagate to the caller.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid()

	/**
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeConstraint(ConstraintType vConstraint) {
		// Removes the first equal element and notifies even when nothing matched.
		boolean removed = _constraintList.remove(vConstraint);
		notifyPropertyChangeListeners("_constraintList", null, _constraintList);
		return removed;
	} //-- boolean removeConstraint(valviza.gpromskit.unitspec.gen.ConstraintType)

	public void setConstraint(int index, ConstraintType vConstraint)
	                                                                throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index > _constraintList.size()) {
			// Any out-of-range index ends in IndexOutOfBoundsException, either here or from
			// ArrayList.set.
			throw new IndexOutOfBoundsException();
		}
		_constraintList.set(index, vConstraint);
		notifyPropertyChangeListeners("_constraintList", null, _constraintList);
	} //-- void setConstraint(int, valviza.gpromskit.unitspec.gen.ConstraintType)

	public void setConstraint(ConstraintType[] constraintArray) {
		//-- copy array
		_constraintList.clear();
		// A null array throws NullPointerException here after the list was cleared, without an
		// event.
		for (int i = 0; i < constraintArray.length; i++) {
			_constraintList.add(constraintArray[i]);
		}
		notifyPropertyChangeListeners("_constraintList", null, _constraintList);
	} //-- void setConstraint(valviza.gpromskit.unitspec.gen.ConstraintType[])

	/**
	 * Method validate
	 */
	@Override
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// Validates this object as its runtime subclass, since NestedConstraint itself is
		// abstract.
		validator.validate(this);
	} //-- void validate()

}
