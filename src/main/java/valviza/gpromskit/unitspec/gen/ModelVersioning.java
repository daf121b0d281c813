package valviza.gpromskit.unitspec.gen;

import java.util.ArrayList;

/**
 * Bean for model versioning: an optional current version number and an ordered list of
 * VersionTransform elements.
 */
@SuppressWarnings("serial")
public class ModelVersioning implements java.io.Serializable {
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	private int _currentVersion;

	/**
	 * keeps track of state for field: _currentVersion
	 */
	private boolean _has_currentVersion;

	/**
	 * Internal storage field for VersionTransform element.
	 */
	private java.util.ArrayList _versionTransformList;

	//-----------/
	//- Members -/
	//-----------/

	private java.util.Vector propertyChangeListeners = new java.util.Vector();

	//----------------/
	//- Constructors -/
	//----------------/

	public ModelVersioning() {
		super();
		// Created here so every list method can assume a non-null list; an empty list means no
		// transforms.
		_versionTransformList = new ArrayList();
	} //-- valviza.gpromskit.unitspec.gen.ModelVersioning()

	//-----------/
	//- Methods -/
	//-----------/

	public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl) {
		propertyChangeListeners.addElement(pcl);
	} //-- void addPropertyChangeListener(java.beans.PropertyChangeListener)

	public void addVersionTransform(VersionTransform vVersionTransform)
	                                                                   throws java.lang.IndexOutOfBoundsException {
		_versionTransformList.add(vVersionTransform);
		// List events always carry null as old value and the live list as new value. Listeners
		// must re-read the list to find out what changed.
		notifyPropertyChangeListeners("_versionTransformList", null,
		                              _versionTransformList);
	} //-- void addVersionTransform(valviza.gpromskit.unitspec.gen.VersionTransform)

	public void addVersionTransform(int index, VersionTransform vVersionTransform)
	                                                                              throws java.lang.IndexOutOfBoundsException {
		// ArrayList accepts 0..size; index == size appends, and other values throw
		// IndexOutOfBoundsException.
		_versionTransformList.add(index, vVersionTransform);
		notifyPropertyChangeListeners("_versionTransformList", null,
		                              _versionTransformList);
	} //-- void addVersionTransform(int, valviza.gpromskit.unitspec.gen.VersionTransform)

	/**
	 * Method clearVersionTransform
	 */
	public void clearVersionTransform() {
		_versionTransformList.clear();
		notifyPropertyChangeListeners("_versionTransformList", null,
		                              _versionTransformList);
	} //-- void clearVersionTransform()

	/**
	 * Method deleteCurrentVersion
	 */
	public void deleteCurrentVersion() {
		this._has_currentVersion = false;
		// The number stays stored and getCurrentVersion still returns it; only hasCurrentVersion
		// turns false.
		notifyPropertyChangeListeners("_currentVersion", new java.lang.Integer(
		                              this._currentVersion), null);
	} //-- void deleteCurrentVersion()

	/**
	 * Method enumerateVersionTransform
	 * 
	 * @return an Enumeration over all possible elements of this collection
	 */
	public java.util.Enumeration enumerateVersionTransform() {
		// Walks the live list; modifying the list mid-enumeration makes the next step throw
		// ConcurrentModificationException.
		return new org.exolab.castor.util.IteratorEnumeration(
		                                                      _versionTransformList.iterator());
	} //-- java.util.Enumeration enumerateVersionTransform()

	/**
	 * Returns the value of field 'currentVersion'.
	 * 
	 * @return the value of field 'CurrentVersion'.
	 */
	public int getCurrentVersion() {
		return this._currentVersion;
	} //-- int getCurrentVersion()

	/**
	 * Method getVersionTransform
	 * 
	 * @param index
	 * @return the value of the
	 *         valviza.gpromskit.unitspec.gen.VersionTransform
	 *         at the given index
	 */
	public VersionTransform getVersionTransform(int index)
	                                                      throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index > _versionTransformList.size()) {
			// Negative indexes are rejected here. Other out-of-range indexes end in the same
			// exception from ArrayList.get.
			throw new IndexOutOfBoundsException();
		}

		return (VersionTransform) _versionTransformList.get(index);
	} //-- valviza.gpromskit.unitspec.gen.VersionTransform getVersionTransform(int)

	/**
	 * Method getVersionTransform
	 * 
	 * @return this collection as an Array
	 */
	public VersionTransform[] getVersionTransform() {
		int size = _versionTransformList.size();
		// A fresh array per call: reordering it leaves the list alone, but the elements are shared
		// objects.
		VersionTransform[] mArray = new VersionTransform[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (VersionTransform) _versionTransformList.get(index);
		}
		return mArray;
	} //-- valviza.gpromskit.unitspec.gen.VersionTransform[] getVersionTransform()

	/**
	 * Method getVersionTransformCount
	 * 
	 * @return the size of this collection
	 */
	public int getVersionTransformCount() {
		return _versionTransformList.size();
	} //-- int getVersionTransformCount()

	/**
	 * Method hasCurrentVersion
	 */
	public boolean hasCurrentVersion() {
		return this._has_currentVersion;
	} //-- boolean hasCurrentVersion()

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
		// Listeners run in registration order on the caller's thread; an exception from one stops
		// the rest.
		for (int i = 0; i < propertyChangeListeners.size(); i++) {
			java.beans.PropertyChangeListener pcl = (java.beans.PropertyChangeListener) propertyChangeListeners.elementAt(i);
			pcl.propertyChange(event);
		}
	} //-- void notifyPropertyChangeListeners(java.lang.String, java.lang.Object, java.lang.Object)

	/**
	 * @return true if the object was removed from the collection.
	 */
	public boolean removePropertyChangeListener(java.beans.PropertyChangeListener pcl) {
		return propertyChangeListeners.removeElement(pcl);
	} //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener)

	/**
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeVersionTransform(VersionTransform vVersionTransform) {
		// Removes the first element equal to the argument. The event fires whether or not anything
		// was removed.
		boolean removed = _versionTransformList.remove(vVersionTransform);
		notifyPropertyChangeListeners("_versionTransformList", null,
		                              _versionTransformList);
		return removed;
	} //-- boolean removeVersionTransform(valviza.gpromskit.unitspec.gen.VersionTransform)

	/**
	 * Sets the value of field 'currentVersion'.
	 * 
	 * @param currentVersion
	 *        the value of field 'currentVersion'.
	 */
	public void setCurrentVersion(int currentVersion) {
		Object oldValue = new java.lang.Integer(this._currentVersion);
		this._currentVersion = currentVersion;
		// Fires before _has_currentVersion is set, so a listener sees hasCurrentVersion() false on
		// the first set. A throwing listener leaves the value stored but unflagged.
		notifyPropertyChangeListeners("_currentVersion", oldValue,
		                              new java.lang.Integer(this._currentVersion));
		this._has_currentVersion = true;
	} //-- void setCurrentVersion(int)

	public void setVersionTransform(int index, VersionTransform vVersionTransform)
	                                                                              throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index > _versionTransformList.size()) {
			// Any out-of-range index ends in IndexOutOfBoundsException, either here or from
			// ArrayList.set.
			throw new IndexOutOfBoundsException();
		}
		_versionTransformList.set(index, vVersionTransform);
		notifyPropertyChangeListeners("_versionTransformList", null,
		                              _versionTransformList);
	} //-- void setVersionTransform(int, valviza.gpromskit.unitspec.gen.VersionTransform)

	public void setVersionTransform(VersionTransform[] versionTransformArray) {
		//-- copy array
		_versionTransformList.clear();
		// A null array throws NullPointerException here with the list already emptied and no event
		// sent.
		for (int i = 0; i < versionTransformArray.length; i++) {
			_versionTransformList.add(versionTransformArray[i]);
		}
		notifyPropertyChangeListeners("_versionTransformList", null,
		                              _versionTransformList);
	} //-- void setVersionTransform(valviza.gpromskit.unitspec.gen.VersionTransform[])

	/**
	 * Method unmarshalModelVersioning
	 */
	public static java.lang.Object unmarshalModelVersioning(java.io.Reader reader)
	                                                                              throws org.exolab.castor.xml.MarshalException,
	                                                                              org.exolab.castor.xml.ValidationException {
		// Declared to return Object, so callers must cast to ModelVersioning.
		return (valviza.gpromskit.unitspec.gen.ModelVersioning) org.exolab.castor.xml.Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.ModelVersioning.class,
		                                                                                                          reader);
	} //-- java.lang.Object unmarshalModelVersioning(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
