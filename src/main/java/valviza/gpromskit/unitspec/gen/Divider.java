package valviza.gpromskit.unitspec.gen;

/**
 * Bean for a divider entry, read and written as XML through Castor. An int cannot be null, so each
 * int field has its own has-flag to mark whether it was set. The String fields use null for "not
 * set".
 */
@SuppressWarnings("serial")
public class Divider implements java.io.Serializable {
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	private int _line;

	/**
	 * keeps track of state for field: _line
	 */
	private boolean _has_line;

	private java.lang.String _title;

	/**
	 * Starts at -1, so getLocation returns -1 until setLocation runs while hasLocation stays
	 * false. The first location event reports -1 as its old value.
	 */
	private int _location = -1;

	/**
	 * keeps track of state for field: _location
	 */
	private boolean _has_location;

	private java.lang.String _pma;

	//-----------/
	//- Members -/
	//-----------/

	private java.util.Vector propertyChangeListeners = new java.util.Vector();

	//----------------/
	//- Constructors -/
	//----------------/

	public Divider() {
		super();
	} //-- valviza.gpromskit.unitspec.gen.Divider()

	//-----------/
	//- Methods -/
	//-----------/

	public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl) {
		// Vector keeps duplicates, so a listener added twice is called twice per change.
		propertyChangeListeners.addElement(pcl);
	} //-- void addPropertyChangeListener(java.beans.PropertyChangeListener)

	/**
	 * Method deleteLine
	 */
	public void deleteLine() {
		// Only the flag is cleared; getLine keeps returning the last stored value. The event
		// reports that value as old and null as new.
		this._has_line = false;
		notifyPropertyChangeListeners("_line", new java.lang.Integer(this._line),
		                              null);
	} //-- void deleteLine()

	/**
	 * Method deleteLocation
	 */
	public void deleteLocation() {
		this._has_location = false;
		notifyPropertyChangeListeners("_location", new java.lang.Integer(
		                              this._location), null);
	} //-- void deleteLocation()

	/**
	 * Returns the value of field 'line'.
	 * 
	 * @return the value of field 'Line'.
	 */
	public int getLine() {
		return this._line;
	} //-- int getLine()

	/**
	 * Returns the value of field 'location'.
	 * 
	 * @return the value of field 'Location'.
	 */
	public int getLocation() {
		return this._location;
	} //-- int getLocation()

	/**
	 * Returns the value of field 'pma'.
	 * 
	 * @return the value of field 'Pma'.
	 */
	public java.lang.String getPma() {
		return this._pma;
	} //-- java.lang.String getPma()

	/**
	 * Returns the value of field 'title'.
	 * 
	 * @return the value of field 'Title'.
	 */
	public java.lang.String getTitle() {
		return this._title;
	} //-- java.lang.String getTitle()

	/**
	 * Method hasLine
	 */
	public boolean hasLine() {
		return this._has_line;
	} //-- boolean hasLine()

	/**
	 * Method hasLocation
	 */
	public boolean hasLocation() {
		return this._has_location;
	} //-- boolean hasLocation()

	/**
	 * Method isValid
	 */
	public boolean isValid() {
		// Only ValidationException becomes false; any other exception from validation reaches the
		// caller.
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
		// Listeners run in registration order on the calling thread. One that throws stops the
		// rest and the exception reaches the setter.
		for (int i = 0; i < propertyChangeListeners.size(); i++) {
			java.beans.PropertyChangeListener pcl = (java.beans.PropertyChangeListener) propertyChangeListeners.elementAt(i);
			pcl.propertyChange(event);
		}
	} //-- void notifyPropertyChangeListeners(java.lang.String, java.lang.Object, java.lang.Object)

	/**
	 * @return true if the listener was removed.
	 */
	public boolean removePropertyChangeListener(java.beans.PropertyChangeListener pcl) {
		return propertyChangeListeners.removeElement(pcl);
	} //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener)

	/**
	 * Sets the value of field 'line'.
	 * 
	 * @param line
	 *        the value of field 'line'.
	 */
	public void setLine(int line) {
		Object oldValue = new java.lang.Integer(this._line);
		this._line = line;
		// The event fires before the flag is set, so a listener calling hasLine() during a first
		// set sees false. If a listener throws, the new value is kept but the flag stays false.
		notifyPropertyChangeListeners("_line", oldValue,
		                              new java.lang.Integer(this._line));
		this._has_line = true;
	} //-- void setLine(int)

	/**
	 * Sets the value of field 'location'.
	 * 
	 * @param location
	 *        the value of field 'location'.
	 */
	public void setLocation(int location) {
		Object oldValue = new java.lang.Integer(this._location);
		this._location = location;
		// Same order as setLine: hasLocation is still false while listeners run on the first set.
		notifyPropertyChangeListeners("_location", oldValue,
		                              new java.lang.Integer(this._location));
		this._has_location = true;
	} //-- void setLocation(int)

	/**
	 * Sets the value of field 'pma'.
	 * 
	 * @param pma
	 *        the value of field 'pma'.
	 */
	public void setPma(java.lang.String pma) {
		Object oldValue = this._pma;
		this._pma = pma;
		// There is no equality check, so an event fires even when the new value equals the old
		// one; null passes through as is.
		notifyPropertyChangeListeners("_pma", oldValue, this._pma);
	} //-- void setPma(java.lang.String)

	/**
	 * Sets the value of field 'title'.
	 * 
	 * @param title
	 *        the value of field 'title'.
	 */
	public void setTitle(java.lang.String title) {
		Object oldValue = this._title;
		this._title = title;
		notifyPropertyChangeListeners("_title", oldValue, this._title);
	} //-- void setTitle(java.lang.String)

	/**
	 * Method unmarshalDivider
	 */
	public static java.lang.Object unmarshalDivider(java.io.Reader reader)
	                                                                      throws org.exolab.castor.xml.MarshalException,
	                                                                      org.exolab.castor.xml.ValidationException {
		// Declared to return Object, so callers must cast to Divider.
		return (valviza.gpromskit.unitspec.gen.Divider) org.exolab.castor.xml.Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.Divider.class,
		                                                                                                  reader);
	} //-- java.lang.Object unmarshalDivider(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
