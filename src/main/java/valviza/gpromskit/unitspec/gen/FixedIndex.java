package valviza.gpromskit.unitspec.gen;

/**
 * Bean pairing two int values. Each has a has-flag because 0 is both the default and a valid
 * value.
 */
@SuppressWarnings( { "unchecked", "serial", "unused" })
public class FixedIndex implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	private int _index;

	/**
	 * keeps track of state for field: _index
	 */
	private boolean _has_index;

	// Defaults to 0, so getFixed returns 0 both before any set and after setFixed(0). Use hasFixed
	// to tell these apart.
	private int _fixed;

	/**
	 * keeps track of state for field: _fixed
	 */
	private boolean _has_fixed;

	// -----------/
	// - Members -/
	// -----------/

	private java.util.Vector propertyChangeListeners = new java.util.Vector();

	// ----------------/
	// - Constructors -/
	// ----------------/

	public FixedIndex()
	{
		super();
	} // -- valviza.gpromskit.unitspec.gen.FixedIndex()

	// -----------/
	// - Methods -/
	// -----------/

	public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl)
	{
		propertyChangeListeners.addElement(pcl);
	} // -- void addPropertyChangeListener(java.beans.PropertyChangeListener)

	/**
	 * Method deleteFixed
	 * 
	 */
	public void deleteFixed()
	{
		this._has_fixed = false;
		// The stored value is left in place and reported as the old value; getFixed still returns
		// it after this call.
		notifyPropertyChangeListeners("_fixed", new java.lang.Integer(this._fixed), null);
	} // -- void deleteFixed()

	/**
	 * Method deleteIndex
	 * 
	 */
	public void deleteIndex()
	{
		this._has_index = false;
		notifyPropertyChangeListeners("_index", new java.lang.Integer(this._index), null);
	} // -- void deleteIndex()

	/**
	 * Returns the value of field 'fixed'.
	 * 
	 * @return the value of field 'Fixed'.
	 */
	public int getFixed()
	{
		return this._fixed;
	} // -- int getFixed()

	/**
	 * Returns the value of field 'index'.
	 * 
	 * @return the value of field 'Index'.
	 */
	public int getIndex()
	{
		return this._index;
	} // -- int getIndex()

	/**
	 * Method hasFixed
	 * 
	 * @return true if the field 'fixed' has been set
	 */
	public boolean hasFixed()
	{
		return this._has_fixed;
	} // -- boolean hasFixed()

	/**
	 * Method hasIndex
	 * 
	 * @return true if the field 'index' has been set
	 */
	public boolean hasIndex()
	{
		return this._has_index;
	} // -- boolean hasIndex()

	/**
	 * Method isValid
	 * 
	 * 
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		try {
			// Only ValidationException becomes false; other exceptions from the validator
			// propagate.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
	        org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
	        org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	protected void notifyPropertyChangeListeners(java.lang.String fieldName, java.lang.Object oldValue,
	        java.lang.Object newValue)
	{
		if (propertyChangeListeners == null) { return; }
		java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, fieldName, oldValue, newValue);
		// Called in registration order on the caller's thread. A throwing listener skips the ones
		// after it and aborts the setter before its flag is set.
		for (int i = 0; i < propertyChangeListeners.size(); i++) {
			java.beans.PropertyChangeListener pcl = (java.beans.PropertyChangeListener) propertyChangeListeners
			        .elementAt(i);
			pcl.propertyChange(event);
		}
	} // -- void notifyPropertyChangeListeners(java.lang.String,
	  // java.lang.Object, java.lang.Object)

	/**
	 * @return true if the object was removed from the collection.
	 */
	public boolean removePropertyChangeListener(java.beans.PropertyChangeListener pcl)
	{
		// Vector.removeElement drops only the first matching entry, so a listener added twice must
		// be removed twice.
		return propertyChangeListeners.removeElement(pcl);
	} // -- boolean removePropertyChangeListener(java.beans.PropertyChangeListener)

	/**
	 * Sets the value of field 'fixed'.
	 * 
	 * @param fixed the value of field 'fixed'.
	 */
	public void setFixed(int fixed)
	{
		java.lang.Object oldValue = new java.lang.Integer(this._fixed);
		this._fixed = fixed;
		// Notification happens before _has_fixed is set. During the first set, hasFixed() is still
		// false inside a listener.
		notifyPropertyChangeListeners("_fixed", oldValue, new java.lang.Integer(this._fixed));
		this._has_fixed = true;
	} // -- void setFixed(int)

	/**
	 * Sets the value of field 'index'.
	 * 
	 * @param index the value of field 'index'.
	 */
	public void setIndex(int index)
	{
		java.lang.Object oldValue = new java.lang.Integer(this._index);
		this._index = index;
		// Same order as setFixed: the index is already stored but hasIndex() is still false while
		// listeners run.
		notifyPropertyChangeListeners("_index", oldValue, new java.lang.Integer(this._index));
		this._has_index = true;
	} // -- void setIndex(int)

	/**
	 * Method unmarshalFixedIndex
	 * 
	 * @return the unmarshaled
	 *         valviza.gpromskit.unitspec.gen.FixedIndex
	 */
	public static java.lang.Object unmarshalFixedIndex(java.io.Reader reader)
	        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (valviza.gpromskit.unitspec.gen.FixedIndex) org.exolab.castor.xml.Unmarshaller.unmarshal(
		        valviza.gpromskit.unitspec.gen.FixedIndex.class, reader);
	} // -- java.lang.Object unmarshalFixedIndex(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} // -- void validate()

}
