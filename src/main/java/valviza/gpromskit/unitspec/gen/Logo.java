package valviza.gpromskit.unitspec.gen;

import valviza.gpromskit.unitspec.gen.types.Direction;
import valviza.gpromskit.unitspec.gen.types.VerticalAlignment;

/**
 * Bean for a logo: an optional int id plus an alignment and panel that always hold a value. The
 * alignment defaults to Direction "North" and the panel to VerticalAlignment "Top".
 */
@SuppressWarnings("serial")
public class Logo implements java.io.Serializable {
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	private int _id;

	/**
	 * keeps track of state for field: _id
	 */
	private boolean _has_id;

	/**
	 * The constructor assigns the same defaults again through the setters.
	 */
	private Direction _align = Direction.valueOf("North");

	private VerticalAlignment _panel = VerticalAlignment.valueOf("Top");

	//-----------/
	//- Members -/
	//-----------/

	private java.util.Vector propertyChangeListeners;

	//----------------/
	//- Constructors -/
	//----------------/

	public Logo() {
		super();
		// These setter calls run while propertyChangeListeners is still null, so no events fire
		// for the defaults. Moving the Vector creation above them would make them notify an empty
		// list instead.
		setAlign(Direction.valueOf("North"));
		setPanel(VerticalAlignment.valueOf("Top"));
		// Must stay assigned at declaration-free position after the setters; every method that
		// adds or removes listeners relies on this line having run.
		propertyChangeListeners = new java.util.Vector();
	} //-- valviza.gpromskit.unitspec.gen.Logo()

	//-----------/
	//- Methods -/
	//-----------/

	public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl) {
		propertyChangeListeners.addElement(pcl);
	} //-- void addPropertyChangeListener(java.beans.PropertyChangeListener)

	/**
	 * Method deleteId
	 */
	public void deleteId() {
		this._has_id = false;
		// Only the flag is cleared; getId still returns the previous value, which the event
		// reports as old.
		notifyPropertyChangeListeners("_id", new java.lang.Integer(this._id), null);
	} //-- void deleteId()

	/**
	 * Returns the value of field 'align'.
	 * 
	 * @return the value of field 'Align'.
	 */
	public Direction getAlign() {
		return this._align;
	} //-- Direction getAlign()

	/**
	 * Returns the value of field 'id'.
	 * 
	 * @return the value of field 'Id'.
	 */
	public int getId() {
		return this._id;
	} //-- int getId()

	/**
	 * Returns the value of field 'panel'.
	 * 
	 * @return the value of field 'Panel'.
	 */
	public VerticalAlignment getPanel() {
		return this._panel;
	} //-- VerticalAlignment getPanel()

	/**
	 * Method hasId
	 */
	public boolean hasId() {
		return this._has_id;
	} //-- boolean hasId()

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
		// setAlign/setPanel run from the constructor before the listener list exists
		if (propertyChangeListeners == null) {
			return;
		}
		java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(
		                                                                          this, fieldName,
		                                                                          oldValue,
		                                                                          newValue);
		// Called in registration order; a throwing listener stops the rest and propagates out of
		// the setter.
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
	 * Sets the value of field 'align'.
	 * 
	 * @param align
	 *        the value of field 'align'.
	 */
	public void setAlign(Direction align) {
		Object oldValue = this._align;
		this._align = align;
		// No null or equality check: null is stored and reported, and re-setting the same
		// Direction still fires an event.
		notifyPropertyChangeListeners("_align", oldValue, this._align);
	} //-- void setAlign(Direction)

	/**
	 * Sets the value of field 'id'.
	 * 
	 * @param id
	 *        the value of field 'id'.
	 */
	public void setId(int id) {
		Object oldValue = new java.lang.Integer(this._id);
		this._id = id;
		// The event fires before _has_id is set, so hasId() is false inside a listener on the
		// first set. If the listener throws, the flag stays false.
		notifyPropertyChangeListeners("_id", oldValue, new java.lang.Integer(this._id));
		this._has_id = true;
	} //-- void setId(int)

	/**
	 * Sets the value of field 'panel'.
	 * 
	 * @param panel
	 *        the value of field 'panel'.
	 */
	public void setPanel(VerticalAlignment panel) {
		Object oldValue = this._panel;
		this._panel = panel;
		notifyPropertyChangeListeners("_panel", oldValue, this._panel);
	} //-- void setPanel(VerticalAlignment)

	/**
	 * Method unmarshalLogo
	 */
	public static java.lang.Object unmarshalLogo(java.io.Reader reader)
	                                                                    throws org.exolab.castor.xml.MarshalException,
	                                                                    org.exolab.castor.xml.ValidationException {
		return (valviza.gpromskit.unitspec.gen.Logo) org.exolab.castor.xml.Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.Logo.class,
		                                                                                               reader);
	} //-- java.lang.Object unmarshalLogo(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
