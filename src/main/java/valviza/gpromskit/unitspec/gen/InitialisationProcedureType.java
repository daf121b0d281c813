package valviza.gpromskit.unitspec.gen;

import java.util.ArrayList;

/**
 * Bean holding an optional id and an ordered list of Value elements. The list always exists after
 * construction and is never null.
 */
@SuppressWarnings("serial")
public class InitialisationProcedureType implements java.io.Serializable {
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	private java.lang.String _id;

	/**
	 * Internal storage field for IPValue element.
	 */
	private java.util.ArrayList _IPValueList;

	//-----------/
	//- Members -/
	//-----------/

	private java.util.Vector propertyChangeListeners = new java.util.Vector();

	//----------------/
	//- Constructors -/
	//----------------/

	public InitialisationProcedureType() {
		super();
		// Created here so the list methods need no null check; an empty list means no IPValue
		// elements.
		_IPValueList = new ArrayList();
	} //-- valviza.gpromskit.unitspec.gen.InitialisationProcedureType()

	//-----------/
	//- Methods -/
	//-----------/

	public void addIPValue(Value vIPValue) throws java.lang.IndexOutOfBoundsException {
		_IPValueList.add(vIPValue);
		// The list events always pass null as old value and the live list as new value. Listeners
		// therefore cannot see what changed, and later edits show through the same reference.
		notifyPropertyChangeListeners("_IPValueList", null, _IPValueList);
	} //-- void addIPValue(valviza.gpromskit.unitspec.gen.Value)

	public void addIPValue(int index, Value vIPValue)
	                                                 throws java.lang.IndexOutOfBoundsException {
		// ArrayList accepts 0..size here; index == size appends, and anything else throws
		// IndexOutOfBoundsException.
		_IPValueList.add(index, vIPValue);
		notifyPropertyChangeListeners("_IPValueList", null, _IPValueList);
	} //-- void addIPValue(int, valviza.gpromskit.unitspec.gen.Value)

	public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl) {
		propertyChangeListeners.addElement(pcl);
	} //-- void addPropertyChangeListener(java.beans.PropertyChangeListener)

	/**
	 * Method clearIPValue
	 */
	public void clearIPValue() {
		_IPValueList.clear();
		notifyPropertyChangeListeners("_IPValueList", null, _IPValueList);
	} //-- void clearIPValue()

	/**
	 * Method enumerateIPValue
	 * 
	 * @return an Enumeration over all possible elements of this collection
	 */
	public java.util.Enumeration enumerateIPValue() {
		// Backed by the live list iterator, so changing the list while enumerating makes the next
		// step throw ConcurrentModificationException.
		return new org.exolab.castor.util.IteratorEnumeration(_IPValueList.iterator());
	} //-- java.util.Enumeration enumerateIPValue()

	/**
	 * Method getIPValue
	 * 
	 * @param index
	 * @return the value of the
	 *         valviza.gpromskit.unitspec.gen.Value at the
	 *         given index
	 */
	public Value getIPValue(int index)
	                                  throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index > _IPValueList.size()) {
			// Negative indexes are rejected here. Other out-of-range indexes end in the same
			// exception from ArrayList.get.
			throw new IndexOutOfBoundsException();
		}

		return (Value) _IPValueList.get(index);
	} //-- valviza.gpromskit.unitspec.gen.Value getIPValue(int)

	/**
	 * Method getIPValue
	 * 
	 * @return this collection as an Array
	 */
	public Value[] getIPValue() {
		int size = _IPValueList.size();
		// A new array on each call: reordering it leaves the list alone, but the Value objects are
		// shared.
		Value[] mArray = new Value[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (Value) _IPValueList.get(index);
		}
		return mArray;
	} //-- valviza.gpromskit.unitspec.gen.Value[] getIPValue()

	/**
	 * Method getIPValueCount
	 * 
	 * @return the size of this collection
	 */
	public int getIPValueCount() {
		return _IPValueList.size();
	} //-- int getIPValueCount()

	/**
	 * Returns the value of field 'id'.
	 * 
	 * @return the value of field 'Id'.
	 */
	public java.lang.String getId() {
		return this._id;
	} //-- java.lang.String getId()

	/**
	 * Method isValid
	 */
	public boolean isValid() {
		try {
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid()

	/**
	 * Method marshal
	 */
	public void marshal(java.io.Writer out)
	                                       throws org.exolab.castor.xml.MarshalException,
	                                       org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer)

	/**
	 * Method marshal
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
	                                                       throws java.io.IOException,
	                                                       org.exolab.castor.xml.MarshalException,
	                                                       org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler)

	protected void notifyPropertyChangeListeners(java.lang.String fieldName,
	                                             java.lang.Object oldValue,
	                                             java.lang.Object newValue) {
		if (propertyChangeListeners == null) {
			return;
		}
		java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(
		                                                                          this, fieldName,
		                                                                          oldValue,
		                                                                          newValue);
		for (int i = 0; i < propertyChangeListeners.size(); i++) {
			java.beans.PropertyChangeListener pcl = (java.beans.PropertyChangeListener) propertyChangeListeners.elementAt(i);
			pcl.propertyChange(event);
		}
	} //-- void notifyPropertyChangeListeners(java.lang.String, java.lang.Object, java.lang.Object)

	/**
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeIPValue(Value vIPValue) {
		// Removes the first element equal to the argument. The event fires even when nothing was
		// removed.
		boolean removed = _IPValueList.remove(vIPValue);
		notifyPropertyChangeListeners("_IPValueList", null, _IPValueList);
		return removed;
	} //-- boolean removeIPValue(valviza.gpromskit.unitspec.gen.Value)

	/**
	 * @return true if the object was removed from the collection.
	 */
	public boolean removePropertyChangeListener(java.beans.PropertyChangeListener pcl) {
		return propertyChangeListeners.removeElement(pcl);
	} //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener)

	public void setIPValue(int index, Value vIPValue)
	                                                 throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index > _IPValueList.size()) {
			// As in getIPValue, any out-of-range index ends in IndexOutOfBoundsException, either
			// here or from ArrayList.set.
			throw new IndexOutOfBoundsException();
		}
		_IPValueList.set(index, vIPValue);
		notifyPropertyChangeListeners("_IPValueList", null, _IPValueList);
	} //-- void setIPValue(int, valviza.gpromskit.unitspec.gen.Value)

	public void setIPValue(Value[] IPValueArray) {
		//-- copy array
		_IPValueList.clear();
		// A null array throws NullPointerException here after the list was already cleared, and no
		// event is fired.
		for (int i = 0; i < IPValueArray.length; i++) {
			_IPValueList.add(IPValueArray[i]);
		}
		notifyPropertyChangeListeners("_IPValueList", null, _IPValueList);
	} //-- void setIPValue(valviza.gpromskit.unitspec.gen.Value[])

	/**
	 * Sets the value of field 'id'.
	 * 
	 * @param id
	 *        the value of field 'id'.
	 */
	public void setId(java.lang.String id) {
		Object oldValue = this._id;
		this._id = id;
		// No equality check; setting the same id again still fires an event.
		notifyPropertyChangeListeners("_id", oldValue, this._id);
	} //-- void setId(java.lang.String)

	/**
	 * Method unmarshalInitialisationProcedureType
	 */
	public static java.lang.Object unmarshalInitialisationProcedureType(
	                                                                     java.io.Reader reader)
	                                                                                           throws org.exolab.castor.xml.MarshalException,
	                                                                                           org.exolab.castor.xml.ValidationException {
		// Declared to return Object, so callers must cast.
		return (valviza.gpromskit.unitspec.gen.InitialisationProcedureType) org.exolab.castor.xml.Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.InitialisationProcedureType.class,
		                                                                                                                      reader);
	} //-- java.lang.Object unmarshalInitialisationProcedureType(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
