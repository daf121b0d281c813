package valviza.gpromskit.unitspec.gen;

/**
 * Class UMSTableStyle.
 */
public class UMSTableStyle implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _backgroundColour
     */
    private String _backgroundColour;

    /**
     * Field _displayingAttributeNames
     */
    private boolean _displayingAttributeNames;

    /**
     * keeps track of state for field: _displayingAttributeNames
     */
    private boolean _has_displayingAttributeNames;

    /**
     * Field _displayingOriginIndicator
     */
    private boolean _displayingOriginIndicator;

    /**
     * keeps track of state for field: _displayingOriginIndicator
     */
    private boolean _has_displayingOriginIndicator;

    /**
     * Field _displayingUnitsOfMeasurement
     */
    private boolean _displayingUnitsOfMeasurement;

    /**
     * keeps track of state for field:
     * _displayingUnitsOfMeasurement
     */
    private boolean _has_displayingUnitsOfMeasurement;

    /**
     * Field _displayingGridLines
     */
    private boolean _displayingGridLines;

    /**
     * keeps track of state for field: _displayingGridLines
     */
    private boolean _has_displayingGridLines;

    /**
     * Field _autoScale
     */
    private boolean _autoScale;

    /**
     * keeps track of state for field: _autoScale
     */
    private boolean _has_autoScale;

    /**
     * Field _overrideDefaultFontSize
     */
    private boolean _overrideDefaultFontSize;

    /**
     * keeps track of state for field: _overrideDefaultFontSize
     */
    private boolean _has_overrideDefaultFontSize;

    /**
     * Field _fontSize
     */
    private int _fontSize;

    /**
     * keeps track of state for field: _fontSize
     */
    private boolean _has_fontSize;

    /**
     * Field _border
     */
    private UMSTableBorder _border;

    /**
     * Field propertyChangeListeners
     */
    private java.util.Vector propertyChangeListeners = new java.util.Vector();


      //----------------/
     //- Constructors -/
    //----------------/

    public UMSTableStyle() {
        // Every boolean and the font size start as false or 0 with their has flags false; the
        // strings and _border start null.
        super();
    } //-- valviza.gpromskit.unitspec.gen.UMSTableStyle()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addPropertyChangeListener
     * 
     * @param pcl
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl) {
        // Listeners are kept in insertion order with no duplicate check. pcl must not be null,
        // because each stored element has propertyChange called on it.
        propertyChangeListeners.addElement(pcl);
    } //-- void addPropertyChangeListener(java.beans.PropertyChangeListener) 

    public void deleteAutoScale()
    {
        // Clearing the flag marks autoScale as absent while the field keeps its value, so
        // getAutoScale() can still return true after a delete; check hasAutoScale() first.
        this._has_autoScale= false;
        // The event's new value is null, unlike a set, which always sends a Boolean.
        this.notifyPropertyChangeListeners("_autoScale", new Boolean(this._autoScale), null);
    } //-- void deleteAutoScale() 

    public void deleteDisplayingAttributeNames()
    {
        // Each delete method follows the same pattern: the has flag goes false, the stored boolean
        // is left as it was, and listeners see the old value with null as the new one.
        this._has_displayingAttributeNames= false;
        this.notifyPropertyChangeListeners("_displayingAttributeNames", new Boolean(this._displayingAttributeNames), null);
    } //-- void deleteDisplayingAttributeNames() 

    public void deleteDisplayingGridLines()
    {
        this._has_displayingGridLines= false;
        this.notifyPropertyChangeListeners("_displayingGridLines", new Boolean(this._displayingGridLines), null);
    } //-- void deleteDisplayingGridLines() 

    public void deleteDisplayingOriginIndicator()
    {
        this._has_displayingOriginIndicator= false;
        this.notifyPropertyChangeListeners("_displayingOriginIndicator", new Boolean(this._displayingOriginIndicator), null);
    } //-- void deleteDisplayingOriginIndicator() 

    public void deleteDisplayingUnitsOfMeasurement()
    {
        this._has_displayingUnitsOfMeasurement= false;
        this.notifyPropertyChangeListeners("_displayingUnitsOfMeasurement", new Boolean(this._displayingUnitsOfMeasurement), null);
    } //-- void deleteDisplayingUnitsOfMeasurement() 

    public void deleteFontSize()
    {
        // fontSize keeps its last number after a delete, so getFontSize() alone cannot tell a
        // stale value from a set one.
        this._has_fontSize= false;
        this.notifyPropertyChangeListeners("_fontSize", new Integer(this._fontSize), null);
    } //-- void deleteFontSize() 

    public void deleteOverrideDefaultFontSize()
    {
        // Deleting the override flag does not touch _fontSize or its flag; nothing in this class
        // links the two.
        this._has_overrideDefaultFontSize= false;
        this.notifyPropertyChangeListeners("_overrideDefaultFontSize", new Boolean(this._overrideDefaultFontSize), null);
    } //-- void deleteOverrideDefaultFontSize() 

    /**
     * Returns the value of field 'autoScale'.
     * 
     * @return the value of field 'autoScale'.
     */
    public boolean getAutoScale()
    {
        // This returns false both when autoScale was set to false and when it was never set;
        // hasAutoScale() tells them apart.
        return this._autoScale;
    } //-- boolean getAutoScale() 

    /**
     * Returns the value of field 'backgroundColour'.
     * 
     * @return the value of field 'backgroundColour'.
     */
    public String getBackgroundColour()
    {
        return this._backgroundColour;
    } //-- java.lang.String getBackgroundColour() 

    /**
     * Returns the value of field 'border'.
     * 
     * @return the value of field 'border'.
     */
    public UMSTableBorder getBorder()
    {
        // This returns the stored reference, so changes made through it alter this style directly,
        // and the style sends no event for them.
        return this._border;
    } //-- valviza.gpromskit.unitspec.gen.UMSTableBorder getBorder() 

    /**
     * Returns the value of field 'displayingAttributeNames'.
     * 
     * @return the value of field 'displayingAttributeNames'.
     */
    public boolean getDisplayingAttributeNames()
    {
        return this._displayingAttributeNames;
    } //-- boolean getDisplayingAttributeNames() 

    /**
     * Returns the value of field 'displayingGridLines'.
     * 
     * @return the value of field 'displayingGridLines'.
     */
    public boolean getDisplayingGridLines()
    {
        return this._displayingGridLines;
    } //-- boolean getDisplayingGridLines() 

    /**
     * Returns the value of field 'displayingOriginIndicator'.
     * 
     * @return the value of field 'displayingOriginIndicator'.
     */
    public boolean getDisplayingOriginIndicator()
    {
        return this._displayingOriginIndicator;
    } //-- boolean getDisplayingOriginIndicator() 

    /**
     * Returns the value of field 'displayingUnitsOfMeasurement'.
     * 
     * @return the value of field 'displayingUnitsOfMeasurement'.
     */
    public boolean getDisplayingUnitsOfMeasurement()
    {
        return this._displayingUnitsOfMeasurement;
    } //-- boolean getDisplayingUnitsOfMeasurement() 

    /**
     * Returns the value of field 'fontSize'.
     * 
     * @return the value of field 'fontSize'.
     */
    public int getFontSize()
    {
        // This returns 0 when no size was ever set; use hasFontSize() to tell that apart from an
        // explicit 0.
        return this._fontSize;
    } //-- int getFontSize() 

    /**
     * Returns the value of field 'overrideDefaultFontSize'.
     * 
     * @return the value of field 'overrideDefaultFontSize'.
     */
    public boolean getOverrideDefaultFontSize()
    {
        return this._overrideDefaultFontSize;
    } //-- boolean getOverrideDefaultFontSize() 

    /**
     * Method hasAutoScale
     */
    public boolean hasAutoScale()
    {
        return this._has_autoScale;
    } //-- boolean hasAutoScale() 

    /**
     * Method hasDisplayingAttributeNames
     */
    public boolean hasDisplayingAttributeNames()
    {
        return this._has_displayingAttributeNames;
    } //-- boolean hasDisplayingAttributeNames() 

    /**
     * Method hasDisplayingGridLines
     */
    public boolean hasDisplayingGridLines()
    {
        return this._has_displayingGridLines;
    } //-- boolean hasDisplayingGridLines() 

    /**
     * Method hasDisplayingOriginIndicator
     */
    public boolean hasDisplayingOriginIndicator()
    {
        return this._has_displayingOriginIndicator;
    } //-- boolean hasDisplayingOriginIndicator() 

    /**
     * Method hasDisplayingUnitsOfMeasurement
     */
    public boolean hasDisplayingUnitsOfMeasurement()
    {
        return this._has_displayingUnitsOfMeasurement;
    } //-- boolean hasDisplayingUnitsOfMeasurement() 

    /**
     * Method hasFontSize
     */
    public boolean hasFontSize()
    {
        return this._has_fontSize;
    } //-- boolean hasFontSize() 

    /**
     * Method hasOverrideDefaultFontSize
     */
    public boolean hasOverrideDefaultFontSize()
    {
        return this._has_overrideDefaultFontSize;
    } //-- boolean hasOverrideDefaultFontSize() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Only ValidationException is turned into false; other exceptions from the validator reach
        // the caller.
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
        // The throws clause lets marshalling stop with ValidationException, so isValid() is a way
        // to check beforehand.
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
        // A single event object goes to every listener, and it is sent even when the old and new
        // values are equal.
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, fieldName, oldValue, newValue);
        // The index loop re-reads the size on each pass. A listener added during a callback is
        // called in this same round, and one removed can shift a later listener out of it.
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
        // This removes only the first matching registration and returns false if pcl was not
        // registered.
        return propertyChangeListeners.removeElement(pcl);
    } //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Sets the value of field 'autoScale'.
     * 
     * @param autoScale the value of field 'autoScale'.
     */
    public void setAutoScale(boolean autoScale)
    {
        // The old value is boxed before the assignment so listeners receive it. The first call
        // reports false as the old value even though nothing had been set.
        Object oldAutoScale = new Boolean(this._autoScale);
        this._autoScale = autoScale;
        this.notifyPropertyChangeListeners("_autoScale", oldAutoScale, new Boolean(this._autoScale));
        // The flag is set only after listeners return, so hasAutoScale() inside a callback still
        // shows the earlier state. The same holds for every boolean setter below.
        this._has_autoScale = true;
    } //-- void setAutoScale(boolean) 

    /**
     * Sets the value of field 'backgroundColour'.
     * 
     * @param backgroundColour the value of field
     * 'backgroundColour'.
     */
    public void setBackgroundColour(String backgroundColour)
    {
        // Strings have no has flag, so null is both the initial value and the way to clear this
        // field.
        Object oldBackgroundColour = this._backgroundColour;
        this._backgroundColour = backgroundColour;
        this.notifyPropertyChangeListeners("_backgroundColour", oldBackgroundColour, this._backgroundColour);
    } //-- void setBackgroundColour(java.lang.String) 

    /**
     * Sets the value of field 'border'.
     * 
     * @param border the value of field 'border'.
     */
    public void setBorder(UMSTableBorder border)
    {
        Object oldBorder = this._border;
        // The border is stored without copying it or registering as its listener, so later edits
        // to the border raise no event on this style.
        this._border = border;
        this.notifyPropertyChangeListeners("_border", oldBorder, this._border);
    } //-- void setBorder(valviza.gpromskit.unitspec.gen.UMSTableBorder) 

    /**
     * Sets the value of field 'displayingAttributeNames'.
     * 
     * @param displayingAttributeNames the value of field
     * 'displayingAttributeNames'.
     */
    public void setDisplayingAttributeNames(boolean displayingAttributeNames)
    {
        Object oldDisplayingAttributeNames = new Boolean(this._displayingAttributeNames);
        this._displayingAttributeNames = displayingAttributeNames;
        this.notifyPropertyChangeListeners("_displayingAttributeNames", oldDisplayingAttributeNames, new Boolean(this._displayingAttributeNames));
        this._has_displayingAttributeNames = true;
    } //-- void setDisplayingAttributeNames(boolean) 

    /**
     * Sets the value of field 'displayingGridLines'.
     * 
     * @param displayingGridLines the value of field
     * 'displayingGridLines'.
     */
    public void setDisplayingGridLines(boolean displayingGridLines)
    {
        Object oldDisplayingGridLines = new Boolean(this._displayingGridLines);
        this._displayingGridLines = displayingGridLines;
        this.notifyPropertyChangeListeners("_displayingGridLines", oldDisplayingGridLines, new Boolean(this._displayingGridLines));
        this._has_displayingGridLines = true;
    } //-- void setDisplayingGridLines(boolean) 

    /**
     * Sets the value of field 'displayingOriginIndicator'.
     * 
     * @param displayingOriginIndicator the value of field
     * 'displayingOriginIndicator'.
     */
    public void setDisplayingOriginIndicator(boolean displayingOriginIndicator)
    {
        Object oldDisplayingOriginIndicator = new Boolean(this._displayingOriginIndicator);
        this._displayingOriginIndicator = displayingOriginIndicator;
        this.notifyPropertyChangeListeners("_displayingOriginIndicator", oldDisplayingOriginIndicator, new Boolean(this._displayingOriginIndicator));
        this._has_displayingOriginIndicator = true;
    } //-- void setDisplayingOriginIndicator(boolean) 

    /**
     * Sets the value of field 'displayingUnitsOfMeasurement'.
     * 
     * @param displayingUnitsOfMeasurement the value of field
     * 'displayingUnitsOfMeasurement'.
     */
    public void setDisplayingUnitsOfMeasurement(boolean displayingUnitsOfMeasurement)
    {
        Object oldDisplayingUnitsOfMeasurement = new Boolean(this._displayingUnitsOfMeasurement);
        this._displayingUnitsOfMeasurement = displayingUnitsOfMeasurement;
        this.notifyPropertyChangeListeners("_displayingUnitsOfMeasurement", oldDisplayingUnitsOfMeasurement, new Boolean(this._displayingUnitsOfMeasurement));
        this._has_displayingUnitsOfMeasurement = true;
    } //-- void setDisplayingUnitsOfMeasurement(boolean) 

    /**
     * Sets the value of field 'fontSize'.
     * 
     * @param fontSize the value of field 'fontSize'.
     */
    public void setFontSize(int fontSize)
    {
        Object oldFontSize = new Integer(this._fontSize);
        this._fontSize = fontSize;
        this.notifyPropertyChangeListeners("_fontSize", oldFontSize, new Integer(this._fontSize));
        // Any int is stored with no range check, so 0 or negative sizes pass. hasFontSize()
        // becomes true only after listeners have run.
        this._has_fontSize = true;
    } //-- void setFontSize(int) 

    /**
     * Sets the value of field 'overrideDefaultFontSize'.
     * 
     * @param overrideDefaultFontSize the value of field
     * 'overrideDefaultFontSize'.
     */
    public void setOverrideDefaultFontSize(boolean overrideDefaultFontSize)
    {
        Object oldOverrideDefaultFontSize = new Boolean(this._overrideDefaultFontSize);
        this._overrideDefaultFontSize = overrideDefaultFontSize;
        this.notifyPropertyChangeListeners("_overrideDefaultFontSize", oldOverrideDefaultFontSize, new Boolean(this._overrideDefaultFontSize));
        // Setting the override neither sets nor changes fontSize.
        this._has_overrideDefaultFontSize = true;
    } //-- void setOverrideDefaultFontSize(boolean) 

    /**
     * Method unmarshalUMSTableStyle
     * 
     * @param reader
     */
    public static java.lang.Object unmarshalUMSTableStyle(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds the object from the reader. The value is cast to UMSTableStyle but
        // returned as Object, so callers cast again.
        return (UMSTableStyle) org.exolab.castor.xml.Unmarshaller.unmarshal(UMSTableStyle.class, reader);
    } //-- java.lang.Object unmarshalUMSTableStyle(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is created on every call, so nothing carries over between validations.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
