package valviza.gpromskit.unitspec.gen;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PMAGroup.
 */
public class PMAGroup implements java.io.Serializable {

      
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Name of the PMA group
     */
    private java.lang.String _name;

    /**
     * Display label of the PMA group
     */
    private java.lang.String _label;

    /**
     * Label field width in a row
     */
    private int _fieldWidth;

    /**
     * keeps track of state for field: _fieldWidth
     */
    private boolean _has_fieldWidth;

    /**
     * PMAs that belong to the PMA group.
     */
    private ArrayList _PMAList;

    /**
     * Dividers that belong to the PMA group.
     */
    private ArrayList _dividerList;

    /**
     * TextBlocks that belong to the PMA group.
     */
    private ArrayList _textBlockList;

    /**
     * Subgroups .
     */
    private ArrayList _subGroupList;

      //----------------/
     //- Constructors -/
    //----------------/

    public PMAGroup() {
        // Every list starts empty and is never reassigned. The lists are only cleared or refilled,
        // so the count getters return 0 on a new group. The list objects handed to listeners also
        // stay the same for the group's whole life.
        super();
        _PMAList = new ArrayList();
        _dividerList = new ArrayList();
        _textBlockList = new ArrayList();
        _subGroupList = new ArrayList();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vDivider
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDivider(final Divider vDivider)
    throws java.lang.IndexOutOfBoundsException
    {
        // Always appends. Null and duplicate dividers are accepted as they are, and ArrayList.add
        // raises no IndexOutOfBoundsException here despite the signature.
        _dividerList.add(vDivider);
        // Collection events carry a null old value and the live list as the new value. A listener
        // therefore sees only the state after the change and cannot recover what was there before.
        // The property name is the field name with its underscore, "_dividerList".
        notifyPropertyChangeListeners("_dividerList", null, _dividerList );
    } //-- void addDivider(Divider) 

    /**
     * 
     * 
     * @param index
     * @param vDivider
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDivider(final int index, final Divider vDivider)
    throws java.lang.IndexOutOfBoundsException
    {
        // Here the index may run from 0 to getDividerCount() inclusive, where the count itself
        // means append. Outside that range the list throws IndexOutOfBoundsException before any
        // event is fired.
        _dividerList.add(index, vDivider);
        notifyPropertyChangeListeners("_dividerList", null, _dividerList );
    } //-- void addDivider(int, Divider) 

    /**
     * 
     * 
     * @param vPMA
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPMA(final PMARef vPMA)
    throws java.lang.IndexOutOfBoundsException
    {
        _PMAList.add(vPMA);
        notifyPropertyChangeListeners("_PMAList", null, _PMAList );
    } //-- void addPMA(PMARef) 

    /**
     * 
     * 
     * @param index
     * @param vPMA
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPMA(final int index, final PMARef vPMA)
    throws java.lang.IndexOutOfBoundsException
    {
        _PMAList.add(index, vPMA);
        notifyPropertyChangeListeners("_PMAList", null, _PMAList );
    } //-- void addPMA(int, PMARef) 

    /**
     * 
     * 
     * @param pcl
     * 
     */
    public void addPropertyChangeListener(final java.beans.PropertyChangeListener pcl)
    {
        // Registrations are kept in a Vector with no duplicate check, so a listener added twice is
        // called twice for every change.
        propertyChangeListeners.addElement(pcl);
    } //-- void addPropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * 
     * 
     * @param vSubGroup
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addSubGroup(final PMAGroupChoice vSubGroup)
    throws java.lang.IndexOutOfBoundsException
    {
        _subGroupList.add(vSubGroup);
        notifyPropertyChangeListeners("_subGroupList", null, _subGroupList );
    } //-- void addSubGroup(PMAGroupChoice) 

    /**
     * 
     * 
     * @param index
     * @param vSubGroup
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addSubGroup(final int index, final PMAGroupChoice vSubGroup)
    throws java.lang.IndexOutOfBoundsException
    {
        _subGroupList.add(index, vSubGroup);
        notifyPropertyChangeListeners("_subGroupList", null, _subGroupList );
    } //-- void addSubGroup(int, PMAGroupChoice) 

    /**
     * 
     * 
     * @param vTextBlock
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addTextBlock(final TextBlock vTextBlock)
    throws java.lang.IndexOutOfBoundsException
    {
        _textBlockList.add(vTextBlock);
        notifyPropertyChangeListeners("_textBlockList", null, _textBlockList );
    } //-- void addTextBlock(TextBlock) 

    /**
     * 
     * 
     * @param index
     * @param vTextBlock
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addTextBlock(final int index, final TextBlock vTextBlock)
    throws java.lang.IndexOutOfBoundsException
    {
        _textBlockList.add(index, vTextBlock);
        notifyPropertyChangeListeners("_textBlockList", null, _textBlockList );
    } //-- void addTextBlock(int, TextBlock) 

    /**
     * Method clearDivider.
     */
    public void clearDivider()
    {
        _dividerList.clear();
        notifyPropertyChangeListeners("_dividerList", null, _dividerList );
    } //-- void clearDivider() 

    /**
     * Method clearPMA.
     */
    public void clearPMA()
    {
        _PMAList.clear();
        notifyPropertyChangeListeners("_PMAList", null, _PMAList );
    } //-- void clearPMA() 

    /**
     * Method clearSubGroup.
     */
    public void clearSubGroup()
    {
        _subGroupList.clear();
        notifyPropertyChangeListeners("_subGroupList", null, _subGroupList );
    } //-- void clearSubGroup() 

    /**
     * Method clearTextBlock.
     */
    public void clearTextBlock()
    {
        _textBlockList.clear();
        notifyPropertyChangeListeners("_textBlockList", null, _textBlockList );
    } //-- void clearTextBlock() 

    /**
     * Method deleteFieldWidth.
     */
    public void deleteFieldWidth()
    {
        this._has_fieldWidth= false;
        // Only the flag is cleared. _fieldWidth keeps its last value, so getFieldWidth() still
        // returns it after deletion. The event reports that value as old and null as new.
        notifyPropertyChangeListeners("_fieldWidth", new Integer(_fieldWidth), null );
    } //-- void deleteFieldWidth() 

    /**
     * Method enumerateDivider.
     * 
     * @return an Enumeration over all valviza.gpromskit.unitspec.gen.Divider
     * elements
     */
    public java.util.Enumeration enumerateDivider()
    {
        // The enumeration walks the live list, not a copy. Adding or removing dividers through
        // this group before the enumeration is exhausted makes the ArrayList iterator throw
        // ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_dividerList.iterator());
    } //-- java.util.Enumeration enumerateDivider() 

    /**
     * Method enumeratePMA.
     * 
     * @return an Enumeration over all valviza.gpromskit.unitspec.gen.PMARef
     * elements
     */
    public java.util.Enumeration enumeratePMA()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_PMAList.iterator());
    } //-- java.util.Enumeration enumeratePMA() 

    /**
     * Method enumerateSubGroup.
     * 
     * @return an Enumeration over all
     * valviza.gpromskit.unitspec.gen.PMAGroupChoice elements
     */
    public java.util.Enumeration enumerateSubGroup()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_subGroupList.iterator());
    } //-- java.util.Enumeration enumerateSubGroup() 

    /**
     * Method enumerateTextBlock.
     * 
     * @return an Enumeration over all
     * valviza.gpromskit.unitspec.gen.TextBlock elements
     */
    public java.util.Enumeration enumerateTextBlock()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_textBlockList.iterator());
    } //-- java.util.Enumeration enumerateTextBlock() 

    /**
     * Method getDivider.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return Divider
     */
    public Divider getDivider(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _dividerList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        // Valid indices are 0 to getDividerCount() - 1; any other index ends in
        // IndexOutOfBoundsException.
        return (Divider) _dividerList.get(index);
    } //-- Divider getDivider(int) 

    /**
     * Method getDivider. Returns the contents of the collection in
     * an Array.
     * 
     * @return Divider
     */
    public Divider[] getDivider()
    {
        // Builds a fresh array on each call. Changing the array does not touch the group, but the
        // Divider objects in it are the same ones held by the list.
        int size = _dividerList.size();
        Divider[] mArray = new Divider[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Divider) _dividerList.get(index);
        }
        return mArray;
    } //-- Divider[] getDivider() 

    /**
     * Method getDividerCount.
     * 
     * @return the size of this collection
     */
    public int getDividerCount()
    {
        return _dividerList.size();
    } //-- int getDividerCount() 

    /**
     * Returns the value of field 'fieldWidth'. The field
     * 'fieldWidth' has the following description: Label field
     * width in a row
     * 
     * @return the value of field 'fieldWidth'.
     */
    public int getFieldWidth()
    {
        // Returns the stored int even when hasFieldWidth() is false, which on a new group is 0.
        // Call hasFieldWidth() to tell an unset width from a width of 0.
        return this._fieldWidth;
    } //-- int getFieldWidth() 

    /**
     * Returns the value of field 'label'. The field 'label' has
     * the following description: Display label of the PMA group
     * 
     * @return the value of field 'label'.
     */
    public java.lang.String getLabel()
    {
        return this._label;
    } //-- java.lang.String getLabel() 

    /**
     * Returns the value of field 'name'. The field 'name' has the
     * following description: Name of the PMA group
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName()
    {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Method getPMA.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return PMARef
     */
    public PMARef getPMA(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _PMAList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        // Valid indices are 0 to getPMACount() - 1; a stored null comes back as null.
        return (PMARef) _PMAList.get(index);
    } //-- PMARef getPMA(int) 

    /**
     * Method getPMA. Returns the contents of the collection in an
     * Array.
     * 
     * @return PMARef
     */
    public PMARef[] getPMA()
    {
        int size = _PMAList.size();
        PMARef[] mArray = new PMARef[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (PMARef) _PMAList.get(index);
        }
        return mArray;
    } //-- PMARef[] getPMA() 

    /**
     * Method getPMACount.
     * 
     * @return the size of this collection
     */
    public int getPMACount()
    {
        return _PMAList.size();
    } //-- int getPMACount() 

    /**
     * Method getSubGroup.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return PMAGroupChoice
     */
    public PMAGroupChoice getSubGroup(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _subGroupList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (PMAGroupChoice) _subGroupList.get(index);
    } //-- PMAGroupChoice getSubGroup(int) 

    /**
     * Method getSubGroup. Returns the contents of the collection in
     * an Array.
     * 
     * @return PMAGroupChoice
     */
    public PMAGroupChoice[] getSubGroup()
    {
        int size = _subGroupList.size();
        PMAGroupChoice[] mArray = new PMAGroupChoice[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (PMAGroupChoice) _subGroupList.get(index);
        }
        return mArray;
    } //-- PMAGroupChoice[] getSubGroup() 

    /**
     * Method getSubGroupCount.
     * 
     * @return the size of this collection
     */
    public int getSubGroupCount()
    {
        return _subGroupList.size();
    } //-- int getSubGroupCount() 

    /**
     * Method getTextBlock.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return TextBlock
     */
    public TextBlock getTextBlock(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _textBlockList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (TextBlock) _textBlockList.get(index);
    } //-- TextBlock getTextBlock(int) 

    /**
     * Method getTextBlock. Returns the contents of the collection
     * in an Array.
     * 
     * @return TextBlock
     */
    public TextBlock[] getTextBlock()
    {
        int size = _textBlockList.size();
        TextBlock[] mArray = new TextBlock[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (TextBlock) _textBlockList.get(index);
        }
        return mArray;
    } //-- TextBlock[] getTextBlock() 

    /**
     * Method getTextBlockCount.
     * 
     * @return the size of this collection
     */
    public int getTextBlockCount()
    {
        return _textBlockList.size();
    } //-- int getTextBlockCount() 

    /**
     * Method hasFieldWidth.
     * 
     * @return true if field 'fieldWidth' has been set
     */
    public boolean hasFieldWidth()
    {
        return this._has_fieldWidth;
    } //-- boolean hasFieldWidth() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException becomes false; any other exception from the validator
            // reaches the caller.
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
        
        // One event object is shared by all listeners, which are called synchronously in
        // registration order. An exception from a listener stops the remaining ones and propagates
        // to the method that made the change, after the field or list has already been updated.
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((java.beans.PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    } //-- void notifyPropertyChangeListeners(java.lang.String, java.lang.Object, java.lang.Object) 

    /**
     * 
     * 
     * @param vDivider
     * @return true if the object was removed from the collection.
     */
    public boolean removeDivider(final Divider vDivider)
    {
        // Removes only the first element equal to vDivider by equals. The event fires even when
        // nothing matched and false is returned.
        boolean removed = _dividerList.remove(vDivider);
        notifyPropertyChangeListeners("_dividerList", null, _dividerList );
        return removed;
    } //-- boolean removeDivider(Divider) 

    /**
     * 
     * 
     * @param vPMA
     * @return true if the object was removed from the collection.
     */
    public boolean removePMA(final PMARef vPMA)
    {
        boolean removed = _PMAList.remove(vPMA);
        notifyPropertyChangeListeners("_PMAList", null, _PMAList );
        return removed;
    } //-- boolean removePMA(PMARef) 

    /**
     * 
     * 
     * @param pcl
     * 
     */
    public boolean removePropertyChangeListener(final java.beans.PropertyChangeListener pcl)
    {
        // Removes only the first registration of pcl, so a listener added twice stays registered
        // once.
        return propertyChangeListeners.removeElement(pcl);
    } //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * 
     * 
     * @param vSubGroup
     * @return true if the object was removed from the collection.
     */
    public boolean removeSubGroup(final PMAGroupChoice vSubGroup)
    {
        boolean removed = _subGroupList.remove(vSubGroup);
        notifyPropertyChangeListeners("_subGroupList", null, _subGroupList );
        return removed;
    } //-- boolean removeSubGroup(PMAGroupChoice) 

    /**
     * 
     * 
     * @param vTextBlock
     * @return true if the object was removed from the collection.
     */
    public boolean removeTextBlock(final TextBlock vTextBlock)
    {
        boolean removed = _textBlockList.remove(vTextBlock);
        notifyPropertyChangeListeners("_textBlockList", null, _textBlockList );
        return removed;
    } //-- boolean removeTextBlock(TextBlock) 

    /**
     * 
     * 
     * @param index
     * @param vDivider
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setDivider(final int index, final Divider vDivider)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _dividerList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces in place without changing the count. The event is fired only after the
        // replacement succeeded.
        _dividerList.set(index, vDivider);
        notifyPropertyChangeListeners("_dividerList", null, _dividerList );
    } //-- void setDivider(int, Divider) 

    /**
     * 
     * 
     * @param dividerArray
     */
    public void setDivider(final Divider[] dividerArray)
    {
        //-- copy array
        _dividerList.clear();
        // The list is already empty at this point. A null array therefore throws
        // NullPointerException here, leaving the group with no dividers and no event fired. Null
        // elements are copied as they are. Passing back an array from getDivider() is fine because
        // that array is a copy.
        for (int i = 0; i < dividerArray.length; i++) {
                _dividerList.add(dividerArray[i]);
        }
        notifyPropertyChangeListeners("_dividerList", null, _dividerList );
    } //-- void setDivider(Divider[]) 

    /**
     * Sets the value of field 'fieldWidth'. The field 'fieldWidth'
     * has the following description: Label field width in a row
     * 
     * @param fieldWidth the value of field 'fieldWidth'.
     */
    public void setFieldWidth(final int fieldWidth)
    {
        // The old value is boxed before the assignment so the event can report both widths.
        Object oldFieldWidth = new Integer(this._fieldWidth);
        this._fieldWidth = fieldWidth;
        // The event fires before _has_fieldWidth is set, so a listener calling hasFieldWidth()
        // sees the earlier flag. For example, a first setFieldWidth(20) reports 0 as old and 20 as
        // new while hasFieldWidth() is still false. If a listener throws, the width is stored but
        // the flag stays unchanged.
        notifyPropertyChangeListeners("_fieldWidth", oldFieldWidth, new Integer(this._fieldWidth) );
        this._has_fieldWidth = true;
    } //-- void setFieldWidth(int) 

    /**
     * Sets the value of field 'label'. The field 'label' has the
     * following description: Display label of the PMA group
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
     * Sets the value of field 'name'. The field 'name' has the
     * following description: Name of the PMA group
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
     * @param vPMA
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPMA(final int index, final PMARef vPMA)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _PMAList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _PMAList.set(index, vPMA);
        notifyPropertyChangeListeners("_PMAList", null, _PMAList );
    } //-- void setPMA(int, PMARef) 

    /**
     * 
     * 
     * @param PMAArray
     */
    public void setPMA(final PMARef[] PMAArray)
    {
        //-- copy array
        _PMAList.clear();
        // Same order as setDivider(Divider[]): the list is emptied before the array is read.
        for (int i = 0; i < PMAArray.length; i++) {
                _PMAList.add(PMAArray[i]);
        }
        notifyPropertyChangeListeners("_PMAList", null, _PMAList );
    } //-- void setPMA(PMARef[]) 

    /**
     * 
     * 
     * @param index
     * @param vSubGroup
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setSubGroup(final int index, final PMAGroupChoice vSubGroup)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _subGroupList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _subGroupList.set(index, vSubGroup);
        notifyPropertyChangeListeners("_subGroupList", null, _subGroupList );
    } //-- void setSubGroup(int, PMAGroupChoice) 

    /**
     * 
     * 
     * @param subGroupArray
     */
    public void setSubGroup(final PMAGroupChoice[] subGroupArray)
    {
        //-- copy array
        _subGroupList.clear();
        for (int i = 0; i < subGroupArray.length; i++) {
                _subGroupList.add(subGroupArray[i]);
        }
        notifyPropertyChangeListeners("_subGroupList", null, _subGroupList );
    } //-- void setSubGroup(PMAGroupChoice[]) 

    /**
     * 
     * 
     * @param index
     * @param vTextBlock
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setTextBlock(final int index, final TextBlock vTextBlock)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _textBlockList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _textBlockList.set(index, vTextBlock);
        notifyPropertyChangeListeners("_textBlockList", null, _textBlockList );
    } //-- void setTextBlock(int, TextBlock) 

    /**
     * 
     * 
     * @param textBlockArray
     */
    public void setTextBlock(final TextBlock[] textBlockArray)
    {
        //-- copy array
        _textBlockList.clear();
        for (int i = 0; i < textBlockArray.length; i++) {
                _textBlockList.add(textBlockArray[i]);
        }
        notifyPropertyChangeListeners("_textBlockList", null, _textBlockList );
    } //-- void setTextBlock(TextBlock[]) 

    /**
     * Method unmarshalPMAGroup.
     * 
     * @param reader
     * @return the unmarshaled valviza.gpromskit.unitspec.gen.PMAGroup
     */
    public static java.lang.Object unmarshalPMAGroup(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast throws ClassCastException if the unmarshaller returns anything other than a
        // PMAGroup. Callers still receive the result typed as Object.
        return (PMAGroup) Unmarshaller.unmarshal(PMAGroup.class, reader);
    } //-- java.lang.Object unmarshalPMAGroup(java.io.Reader) 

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
     * This Vector is not transient, so serializing a group also serializes every registered
     * listener, and each listener must then be Serializable. The Vector is created before the
     * constructor body runs, so it exists before any add or set method can be called.
     */
    private java.util.Vector propertyChangeListeners = new java.util.Vector();
}
