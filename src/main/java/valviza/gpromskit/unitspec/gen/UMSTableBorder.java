package valviza.gpromskit.unitspec.gen;

/**
 * Class UMSTableBorder.
 */
public class UMSTableBorder implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _borderStyle
     */
    private String _borderStyle;

    /**
     * Field _lineColour
     */
    private String _lineColour;

    /**
     * Field _shadowColour
     */
    private String _shadowColour;

    /**
     * Field _width
     */
    private int _width;

    /**
     * keeps track of state for field: _width
     */
    private boolean _has_width;

    /**
     * Field propertyChangeListeners
     */
    private java.util.Vector propertyChangeListeners = new java.util.Vector();


      //----------------/
     //- Constructors -/
    //----------------/

    public UMSTableBorder() {
        // The field initializer has already created the empty listener vector; width starts at 0
        // and hasWidth() stays false until setWidth runs.
        super();
    } //-- valviza.gpromskit.unitspec.gen.UMSTableBorder()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addPropertyChangeListener
     * 
     * @param pcl
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl) {
        // There is no duplicate check, so a listener added twice is called twice per change. pcl
        // must not be null, because every stored element has propertyChange called on it.
        propertyChangeListeners.addElement(pcl);
    } //-- void addPropertyChangeListener(java.beans.PropertyChangeListener) 

    public void deleteWidth()
    {
        // Only the flag is cleared. _width keeps its last value, so getWidth() still returns it,
        // and hasWidth() is the only way to tell it was deleted.
        this._has_width= false;
        // Listeners get the old width boxed and null as the new value, which tells a delete apart
        // from a set.
        this.notifyPropertyChangeListeners("_width", new Integer(this._width), null);
    } //-- void deleteWidth() 

    /**
     * Returns the value of field 'borderStyle'.
     * 
     * @return the value of field 'borderStyle'.
     */
    public String getBorderStyle()
    {
        return this._borderStyle;
    } //-- java.lang.String getBorderStyle() 

    /**
     * Returns the value of field 'lineColour'.
     * 
     * @return the value of field 'lineColour'.
     */
    public String getLineColour()
    {
        return this._lineColour;
    } //-- java.lang.String getLineColour() 

    /**
     * Returns the value of field 'shadowColour'.
     * 
     * @return the value of field 'shadowColour'.
     */
    public String getShadowColour()
    {
        return this._shadowColour;
    } //-- java.lang.String getShadowColour() 

    /**
     * Returns the value of field 'width'.
     * 
     * @return the value of field 'width'.
     */
    public int getWidth()
    {
        return this._width;
    } //-- int getWidth() 

    /**
     * Method hasWidth
     */
    public boolean hasWidth()
    {
        return this._has_width;
    } //-- boolean hasWidth() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Only ValidationException becomes false; any other exception from the validator still
        // reaches the caller.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyPropertyChangeListeners
     * 
     * @param fieldName
     * @param oldValue
     * @param newValue
     */
    protected void notifyPropertyChangeListeners(String fieldName, Object oldValue, Object newValue) {
        if (this.propertyChangeListeners == null) return;
        // One event object is shared by all listeners, and it is sent even when the old and new
        // values are equal.
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, fieldName, oldValue, newValue);
        // The size is re-read on each pass, so a listener added during a callback is also called
        // in this same round.
        for (int i = 0; i < this.propertyChangeListeners.size(); i++) {
            ((java.beans.PropertyChangeListener)this.propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    } //-- void notifyPropertyChangeListeners(String, Object, Object) 

    /**
     * Method removePropertyChangeListener
     * 
     * @param pcl
     */
    public boolean removePropertyChangeListener(java.beans.PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    } //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Sets the value of field 'borderStyle'.
     * 
     * @param borderStyle the value of field 'borderStyle'.
     */
    public void setBorderStyle(String borderStyle)
    {
        // The old value is captured before the assignment so the event carries the previous
        // reference. Strings have no presence flag, so passing null is how this field is cleared.
        Object oldBorderStyle = this._borderStyle;
        this._borderStyle = borderStyle;
        this.notifyPropertyChangeListeners("_borderStyle", oldBorderStyle, this._borderStyle);
    } //-- void setBorderStyle(java.lang.String) 

    /**
     * Sets the value of field 'lineColour'.
     * 
     * @param lineColour the value of field 'lineColour'.
     */
    public void setLineColour(String lineColour)
    {
        Object oldLineColour = this._lineColour;
        this._lineColour = lineColour;
        this.notifyPropertyChangeListeners("_lineColour", oldLineColour, this._lineColour);
    } //-- void setLineColour(java.lang.String) 

    /**
     * Sets the value of field 'shadowColour'.
     * 
     * @param shadowColour the value of field 'shadowColour'.
     */
    public void setShadowColour(String shadowColour)
    {
        Object oldShadowColour = this._shadowColour;
        this._shadowColour = shadowColour;
        this.notifyPropertyChangeListeners("_shadowColour", oldShadowColour, this._shadowColour);
    } //-- void setShadowColour(java.lang.String) 

    /**
     * Sets the value of field 'width'.
     * 
     * @param width the value of field 'width'.
     */
    public void setWidth(int width)
    {
        Object oldWidth = new Integer(this._width);
        this._width = width;
        // Listeners run before _has_width is set, so inside a callback hasWidth() still reports
        // the state before this call.
        this.notifyPropertyChangeListeners("_width", oldWidth, new Integer(this._width));
        this._has_width = true;
    } //-- void setWidth(int) 

    /**
     * Method unmarshalUMSTableBorder
     * 
     * @param reader
     */
    public static java.lang.Object unmarshalUMSTableBorder(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The result is cast to UMSTableBorder but returned as Object, so callers must cast again.
        return (UMSTableBorder) org.exolab.castor.xml.Unmarshaller.unmarshal(UMSTableBorder.class, reader);
    } //-- java.lang.Object unmarshalUMSTableBorder(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
