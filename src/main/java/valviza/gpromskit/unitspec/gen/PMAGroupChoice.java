package valviza.gpromskit.unitspec.gen;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PMAGroupChoice.
 */
public class PMAGroupChoice implements java.io.Serializable {

      
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Name of the abstract PMA group
     */
    private java.lang.String _name;

    /**
     * Will or will not allow the selection to be none
     */
    private boolean _allowNone;

    /**
     * keeps track of state for field: _allowNone
     */
    private boolean _has_allowNone;

    /**
     * Option selected by default.
     */
    private java.lang.String _defaultOption;

    /**
     * Label of the radio/droplists displayed on a form.
     */
    private java.lang.String _label;

    /**
     * Tab the group should be displayed on
     */
    private java.lang.String _tab;

    /**
     * Location, -1 by default.
     */
    private int _location = -1;

    /**
     * keeps track of state for field: _location
     */
    private boolean _has_location;

    /**
     * PMA to associate the choice.
     */
    private java.lang.String _pma;

    /**
     * Options that belong to the group.
     */
    private ArrayList _optionList;

      //----------------/
     //- Constructors -/
    //----------------/

    public PMAGroupChoice() {
        // _location starts at -1 and _allowNone at false while both has-flags are false. The
        // getters return these values until a setter runs.
        super();
        _optionList = new ArrayList();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vOption
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addOption(final java.lang.String vOption)
    throws java.lang.IndexOutOfBoundsException
    {
        // Options are plain strings. Null and duplicates are accepted, and the event carries the
        // live list under the name "_optionList".
        _optionList.add(vOption);
        notifyPropertyChangeListeners("_optionList", null, _optionList );
    } //-- void addOption(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @param vOption
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addOption(final int index, final java.lang.String vOption)
    throws java.lang.IndexOutOfBoundsException
    {
        _optionList.add(index, vOption);
        notifyPropertyChangeListeners("_optionList", null, _optionList );
    } //-- void addOption(int, java.lang.String) 

    /**
     * 
     * 
     * @param pcl
     * 
     */
    public void addPropertyChangeListener(final java.beans.PropertyChangeListener pcl)
    {
        // Registrations are kept in a Vector with no duplicate check, so a listener added twice is
        // called twice per change.
        propertyChangeListeners.addElement(pcl);
    } //-- void addPropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Method clearOption.
     */
    public void clearOption()
    {
        _optionList.clear();
        notifyPropertyChangeListeners("_optionList", null, _optionList );
    } //-- void clearOption() 

    /**
     * Method deleteAllowNone.
     */
    public void deleteAllowNone()
    {
        this._has_allowNone= false;
        // Only the flag is cleared. The event reports the current value as old and null as new;
        // that value is false if allowNone was never set. getAllowNone() keeps returning it.
        notifyPropertyChangeListeners("_allowNone", new Boolean(_allowNone), null );
    } //-- void deleteAllowNone() 

    /**
     * Method deleteLocation.
     */
    public void deleteLocation()
    {
        this._has_location= false;
        // Deleting does not restore -1. After setLocation(3) then deleteLocation(), getLocation()
        // still returns 3, so hasLocation() is the only way to tell that the location is unset.
        notifyPropertyChangeListeners("_location", new Integer(_location), null );
    } //-- void deleteLocation() 

    /**
     * Method enumerateOption.
     * 
     * @return an Enumeration over all java.lang.String elements
     */
    public java.util.Enumeration enumerateOption()
    {
        // Walks the live option list. Changing options through this object before the enumeration
        // is exhausted makes the ArrayList iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_optionList.iterator());
    } //-- java.util.Enumeration enumerateOption() 

    /**
     * Returns the value of field 'allowNone'. The field
     * 'allowNone' has the following description: Will or will not
     * allow the selection to be none
     * 
     * @return the value of field 'allowNone'.
     */
    public boolean getAllowNone()
    {
        return this._allowNone;
    } //-- boolean getAllowNone() 

    /**
     * Returns the value of field 'defaultOption'. The field
     * 'defaultOption' has the following description: Option
     * selected by default.
     * 
     * @return the value of field 'defaultOption'.
     */
    public java.lang.String getDefaultOption()
    {
        return this._defaultOption;
    } //-- java.lang.String getDefaultOption() 

    /**
     * Returns the value of field 'label'. The field 'label' has
     * the following description: Label of the radio/droplists
     * displayed on a form.
     * 
     * @return the value of field 'label'.
     */
    public java.lang.String getLabel()
    {
        return this._label;
    } //-- java.lang.String getLabel() 

    /**
     * Returns the value of field 'location'. The field 'location'
     * defaults to -1.
     * 
     * @return the value of field 'location'.
     */
    public int getLocation()
    {
        return this._location;
    } //-- int getLocation() 

    /**
     * Returns the value of field 'name'. The field 'name' has the
     * following description: Name of the abstract PMA group
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName()
    {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Method getOption.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return java.lang.String
     */
    public java.lang.String getOption(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _optionList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        // Valid indices are 0 to getOptionCount() - 1; any other index ends in
        // IndexOutOfBoundsException.
        return (java.lang.String) _optionList.get(index);
    } //-- java.lang.String getOption(int) 

    /**
     * Method getOption. Returns the contents of the collection in
     * an Array.
     * 
     * @return java.lang.String
     */
    public java.lang.String[] getOption()
    {
        // Builds a fresh array on each call, so changes to it do not reach the option list.
        int size = _optionList.size();
        java.lang.String[] mArray = new java.lang.String[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (java.lang.String) _optionList.get(index);
        }
        return mArray;
    } //-- java.lang.String[] getOption() 

    /**
     * Method getOptionCount.
     * 
     * @return the size of this collection
     */
    public int getOptionCount()
    {
        return _optionList.size();
    } //-- int getOptionCount() 

    /**
     * Returns the value of field 'pma'. The field 'pma' has the
     * following description: PMA to associate the choice.
     * 
     * @return the value of field 'pma'.
     */
    public java.lang.String getPma()
    {
        return this._pma;
    } //-- java.lang.String getPma() 

    /**
     * Returns the value of field 'tab'. The field 'tab' has the
     * following description: Tab the group should be displayed on
     * 
     * @return the value of field 'tab'.
     */
    public java.lang.String getTab()
    {
        return this._tab;
    } //-- java.lang.String getTab() 

    /**
     * Method hasAllowNone.
     * 
     * @return true if field 'allowNone' has been set
     */
    public boolean hasAllowNone()
    {
        return this._has_allowNone;
    } //-- boolean hasAllowNone() 

    /**
     * Method hasLocation.
     * 
     * @return true if field 'location' has been set
     */
    public boolean hasLocation()
    {
        return this._has_location;
    } //-- boolean hasLocation() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException becomes false; other exceptions reach the caller.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyPropertyChangeListeners
     * 
     * @param fieldName
     * @param oldValue
     * @param newValue
     */
    protected void notifyPropertyChangeListeners(final java.lang.String fieldName, final java.lang.Object oldValue, final java.lang.Object newValue)
    {
        if (propertyChangeListeners == null)
        return ;
        
        // Listeners run synchronously in registration order. An exception from one stops the rest
        // and reaches the setter's caller after the field has changed.
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((java.beans.PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    } //-- void notifyPropertyChangeListeners(java.lang.String, java.lang.Object, java.lang.Object) 

    /**
     * 
     * 
     * @param vOption
     * @return true if the object was removed from the collection.
     */
    public boolean removeOption(final java.lang.String vOption)
    {
        // String equality decides the match, and only the first equal option is removed. The event
        // fires even when nothing was removed.
        boolean removed = _optionList.remove(vOption);
        notifyPropertyChangeListeners("_optionList", null, _optionList );
        return removed;
    } //-- boolean removeOption(java.lang.String) 

    /**
     * 
     * 
     * @param pcl
     * 
     */
    public boolean removePropertyChangeListener(final java.beans.PropertyChangeListener pcl)
    {
        return propertyChangeListeners.removeElement(pcl);
    } //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Sets the value of field 'allowNone'. The field 'allowNone'
     * has the following description: Will or will not allow the
     * selection to be none
     * 
     * @param allowNone the value of field 'allowNone'.
     */
    public void setAllowNone(final boolean allowNone)
    {
        Object oldAllowNone = new Boolean(this._allowNone);
        this._allowNone = allowNone;
        // The event fires before _has_allowNone is set. A listener calling hasAllowNone() during
        // the first set therefore still sees false.
        notifyPropertyChangeListeners("_allowNone", oldAllowNone, new Boolean(this._allowNone) );
        this._has_allowNone = true;
    } //-- void setAllowNone(boolean) 

    /**
     * Sets the value of field 'defaultOption'. The field
     * 'defaultOption' has the following description: Option
     * selected by default.
     * 
     * @param defaultOption the value of field 'defaultOption'.
     */
    public void setDefaultOption(java.lang.String defaultOption)
    {
        Object oldDefaultOption = this._defaultOption;
        // Stored as given. This class does not check the value against the option list.
        this._defaultOption = defaultOption;
        notifyPropertyChangeListeners("_defaultOption", oldDefaultOption, this._defaultOption );
    } //-- void setDefaultOption(java.lang.String) 

    /**
     * Sets the value of field 'label'. The field 'label' has the
     * following description: Label of the radio/droplists displayed
     * on a form.
     * 
     * @param label the value of field 'label'.
     */
    public void setLabel(java.lang.String label)
    {
        Object oldLabel = this._label;
        this._label = label;
        notifyPropertyChangeListeners("_label", oldLabel, this._label );
    } //-- void setLabel(java.lang.String) 

    /**
     * Sets the value of field 'location'.
     * 
     * @param location the value of field 'location'.
     */
    public void setLocation(final int location)
    {
        Object oldLocation = new Integer(this._location);
        this._location = location;
        // The event fires before the flag is set. A first setLocation(3) reports -1 as old and 3
        // as new while hasLocation() is still false inside the listener.
        notifyPropertyChangeListeners("_location", oldLocation, new Integer(this._location) );
        this._has_location = true;
    } //-- void setLocation(int) 

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: Name of the abstract PMA group
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name)
    {
        Object oldName = this._name;
        this._name = name;
        notifyPropertyChangeListeners("_name", oldName, this._name );
    } //-- void setName(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @param vOption
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setOption(final int index, final java.lang.String vOption)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _optionList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces in place without changing the count; the event follows only a successful
        // replacement.
        _optionList.set(index, vOption);
        notifyPropertyChangeListeners("_optionList", null, _optionList );
    } //-- void setOption(int, java.lang.String) 

    /**
     * 
     * 
     * @param optionArray
     */
    public void setOption(final java.lang.String[] optionArray)
    {
        //-- copy array
        _optionList.clear();
        // The list is already empty here. A null array throws NullPointerException with no options
        // left and no event fired.
        for (int i = 0; i < optionArray.length; i++) {
                _optionList.add(optionArray[i]);
        }
        notifyPropertyChangeListeners("_optionList", null, _optionList );
    } //-- void setOption(java.lang.String[]) 

    /**
     * Sets the value of field 'pma'. The field 'pma' has the
     * following description: PMA to associate the choice.
     * 
     * @param pma the value of field 'pma'.
     */
    public void setPma(java.lang.String pma)
    {
        Object oldPma = this._pma;
        this._pma = pma;
        notifyPropertyChangeListeners("_pma", oldPma, this._pma );
    } //-- void setPma(java.lang.String) 

    /**
     * Sets the value of field 'tab'. The field 'tab' has the
     * following description: Tab the group should be displayed on
     * 
     * @param tab the value of field 'tab'.
     */
    public void setTab(java.lang.String tab)
    {
        Object oldTab = this._tab;
        this._tab = tab;
        notifyPropertyChangeListeners("_tab", oldTab, this._tab );
    } //-- void setTab(java.lang.String) 

    /**
     * Method unmarshalPMAGroupChoice.
     * 
     * @param reader
     * @return the unmarshaled valviza.gpromskit.unitspec.gen.PMAGroupChoice
     */
    public static java.lang.Object unmarshalPMAGroupChoice(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast throws ClassCastException if the unmarshaller yields another type; the result
        // is still typed as Object.
        return (PMAGroupChoice) Unmarshaller.unmarshal(PMAGroupChoice.class, reader);
    } //-- java.lang.Object unmarshalPMAGroupChoice(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    /**
     * Not transient, so serializing this object also serializes every registered listener, and
     * each must be Serializable.
     */
    private java.util.Vector propertyChangeListeners = new java.util.Vector();
}
