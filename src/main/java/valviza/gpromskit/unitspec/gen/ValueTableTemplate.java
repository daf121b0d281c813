package valviza.gpromskit.unitspec.gen;

import java.util.ArrayList;

/**
 * Class ValueTableTemplate.
 */
public class ValueTableTemplate implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _PMAList
     */
    private java.util.ArrayList _PMAList;

    /**
     * Field _valueTableStyle
     */
    private UMSTableStyle _valueTableStyle;

    /**
     * Field propertyChangeListeners
     */
    private java.util.Vector propertyChangeListeners = new java.util.Vector();


      //----------------/
     //- Constructors -/
    //----------------/

    public ValueTableTemplate() {
        super();
        // The list is created here and no method replaces it, so _PMAList is never null. It may
        // hold duplicates and null entries.
        _PMAList = new ArrayList();
    } //-- valviza.gpromskit.unitspec.gen.ValueTableTemplate()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addPMA
     * 
     * @param vPMA
     */
    public void addPMA(String vPMA)
        throws IndexOutOfBoundsException
    {
        _PMAList.add(vPMA);
        // The event passes null as the old value and the live list as the new one, so listeners
        // see the list itself, not a snapshot, and cannot recover the previous contents.
        notifyPropertyChangeListeners("_PMAList",null,_PMAList);
    } //-- void addPMA(String) 

    /**
     * Method addPMA
     * 
     * @param index
     * @param vPMA
     */
    public void addPMA(int index, String vPMA)
        throws IndexOutOfBoundsException
    {
        // index may run from 0 to size. ArrayList throws IndexOutOfBoundsException for any other
        // value, and then no event is sent.
        _PMAList.add(index, vPMA);
        notifyPropertyChangeListeners("_PMAList",null,_PMAList);
    } //-- void addPMA(int, String) 

    /**
     * Method addPropertyChangeListener
     * 
     * @param pcl
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    } //-- void addPropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Method clearPMA
     */
    public void clearPMA()
    {
        _PMAList.clear();
        // The event is sent even when the list was already empty.
        notifyPropertyChangeListeners("_PMAList",null,_PMAList);
    } //-- void clearPMA() 

    /**
     * Method enumeratePMA
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumeratePMA()
    {
        // This enumerates the live list; adding or removing PMAs during enumeration makes the
        // underlying iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_PMAList.iterator());
    } //-- java.util.Enumeration enumeratePMA() 

    /**
     * Method getPMA
     * 
     * @param index
     */
    public String getPMA(int index)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ( (index < 0) || (index > _PMAList.size()) ) {
            throw new IndexOutOfBoundsException();
        }
        
        // Valid indexes run from 0 to size-1; any other index ends in IndexOutOfBoundsException,
        // either from the check above or from get.
        return (String) _PMAList.get(index);
    } //-- String getPMA(int) 

    /**
     * Method getPMA
     */
    public String[] getPMA()
    {
        int size = _PMAList.size();
        // This returns a copy, so writing to the array leaves the list unchanged; an empty list
        // gives a zero-length array.
        String[] mArray = new String[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (String) _PMAList.get(index);
        }
        return mArray;
    } //-- String[] getPMA() 

    /**
     * Method getPMACount
     */
    public int getPMACount()
    {
        return _PMAList.size();
    } //-- int getPMACount() 

    /**
     * Returns the value of field 'valueTableStyle'.
     * 
     * @return the value of field 'valueTableStyle'.
     */
    public UMSTableStyle getValueTableStyle()
    {
        return this._valueTableStyle;
    } //-- valviza.gpromskit.unitspec.gen.UMSTableStyle getValueTableStyle() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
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
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < this.propertyChangeListeners.size(); i++) {
            ((java.beans.PropertyChangeListener)this.propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    } //-- void notifyPropertyChangeListeners(String, Object, Object) 

    /**
     * Method removePMA
     * 
     * @param vPMA
     */
    public boolean removePMA(String vPMA)
    {
        // This removes only the first entry equal to vPMA, and listeners are notified even when
        // nothing matched.
        boolean removed = _PMAList.remove(vPMA);
        notifyPropertyChangeListeners("_PMAList", null, _PMAList);
        return removed;
    } //-- boolean removePMA(String) 

    /**
     * Method removePropertyChangeListener
     * 
     * @param pcl
     */
    public boolean removePropertyChangeListener(java.beans.PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    } //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Method setPMA
     * 
     * @param index
     * @param vPMA
     */
    public void setPMA(int index, String vPMA)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ( (index < 0) || (index > _PMAList.size()) ) {
            throw new IndexOutOfBoundsException();
        }
        // This replaces an existing entry only and never grows the list; use addPMA to append.
        _PMAList.set(index, vPMA);
        notifyPropertyChangeListeners("_PMAList",null,_PMAList);
    } //-- void setPMA(int, String) 

    /**
     * Method setPMA
     * 
     * @param PMAArray
     */
    public void setPMA(String[] PMAArray)
    {
        //-- copy array
        _PMAList.clear();
        // The list has already been cleared, so a null array leaves it empty, throws
        // NullPointerException and sends no event.
        for (int i = 0; i < PMAArray.length; i++) {
            _PMAList.add(PMAArray[i]);
        }
        notifyPropertyChangeListeners("_PMAList",null,_PMAList);
    } //-- void setPMA(String[]) 

    /**
     * Sets the value of field 'valueTableStyle'.
     * 
     * @param valueTableStyle the value of field 'valueTableStyle'.
     */
    public void setValueTableStyle(UMSTableStyle valueTableStyle)
    {
        Object oldValueTableStyle = this._valueTableStyle;
        // Only the reference is stored, so edits made later through the style raise no event here.
        this._valueTableStyle = valueTableStyle;
        this.notifyPropertyChangeListeners("_valueTableStyle", oldValueTableStyle, this._valueTableStyle);
    } //-- void setValueTableStyle(valviza.gpromskit.unitspec.gen.UMSTableStyle) 

    /**
     * Method unmarshalValueTableTemplate
     * 
     * @param reader
     */
    public static java.lang.Object unmarshalValueTableTemplate(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (ValueTableTemplate) org.exolab.castor.xml.Unmarshaller.unmarshal(ValueTableTemplate.class, reader);
    } //-- java.lang.Object unmarshalValueTableTemplate(java.io.Reader) 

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
