package valviza.gpromskit.unitspec.gen;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import valviza.gpromskit.unitspec.gen.types.Display;
import valviza.gpromskit.unitspec.gen.types.DistributionEditor;
import valviza.gpromskit.unitspec.gen.types.OrderedSetType;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;

/**
 * Class PMARef.
 */
public class PMARef implements java.io.Serializable {

      
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * refference id to the parameter id
     */
    private java.lang.String _id;

    /**
     * Tab number that the parameter will be shown on
     */
    private java.lang.String _tab;

    /**
     * Value
     */
    private java.lang.String _value;

    /**
     * Section that the widget (parameter) will be found
     */
    private Section _section;

    /**
     * Display setting of the parameter.
     */
    private Display _display;

    /**
     * If the PMA is required to have a value defined for it.
     */
    private Required _required;

    /**
     * If the editor should be a distribution editor with values
     * assocated with a element of a ordered set.
     */
    private DistributionEditor _distributionEditor;

    /**
     * Allows the defination of the types of ranges that can be
     * used in an ordered set. This is the type that is used for
     * the property page display.
     */
    private OrderedSetType _orderedSetType;

    /**
     * The source that is used to define the distributions of the
     * ordered set type.
     */
    private java.lang.String _sourceOrderedSet;

      //----------------/
     //- Constructors -/
    //----------------/

    public PMARef() {
        // All fields start null. No setter rejects null, and nothing here checks that id matches
        // any parameter.
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param pcl
     * 
     */
    public void addPropertyChangeListener(final java.beans.PropertyChangeListener pcl)
    {
        // No duplicate check is made; a listener added twice is called twice per change.
        propertyChangeListeners.addElement(pcl);
    } //-- void addPropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Returns the value of field 'display'. The field 'display'
     * has the following description: Display setting of the
     * parameter.
     * 
     * @return the value of field 'display'.
     */
    public Display getDisplay()
    {
        return this._display;
    } //-- Display getDisplay() 

    /**
     * Returns the value of field 'distributionEditor'. The field
     * 'distributionEditor' has the following description: If the
     * editor should be a distribution editor with values assocated
     * with a element of a ordered set.
     * 
     * @return the value of field 'distributionEditor'.
     */
    public DistributionEditor getDistributionEditor()
    {
        return this._distributionEditor;
    } //-- DistributionEditor getDistributionEditor() 

    /**
     * Returns the value of field 'id'. The field 'id' has the
     * following description: refference id to the parameter id
     * 
     * @return the value of field 'id'.
     */
    public java.lang.String getId()
    {
        return this._id;
    } //-- java.lang.String getId() 

    /**
     * Returns the value of field 'orderedSetType'. The field
     * 'orderedSetType' has the following description: Allows the
     * defination of the types of ranges that can be used in an
     * ordered set. This is the type that is used for the property
     * page display.
     * 
     * @return the value of field 'orderedSetType'.
     */
    public OrderedSetType getOrderedSetType()
    {
        return this._orderedSetType;
    } //-- OrderedSetType getOrderedSetType() 

    /**
     * Returns the value of field 'required'. The field 'required'
     * has the following description: If the PMA is required to
     * have a value defined for it.
     * 
     * @return the value of field 'required'.
     */
    public Required getRequired()
    {
        return this._required;
    } //-- Required getRequired() 

    /**
     * Returns the value of field 'section'. The field 'section'
     * has the following description: Section that the widget
     * (parameter) will be found
     * 
     * @return the value of field 'section'.
     */
    public Section getSection()
    {
        return this._section;
    } //-- Section getSection() 

    /**
     * Returns the value of field 'sourceOrderedSet'. The field
     * 'sourceOrderedSet' has the following description: The source
     * that is used to define the distributions of the ordered set
     * type.
     * 
     * @return the value of field 'sourceOrderedSet'.
     */
    public java.lang.String getSourceOrderedSet()
    {
        return this._sourceOrderedSet;
    } //-- java.lang.String getSourceOrderedSet() 

    /**
     * Returns the value of field 'tab'. The field 'tab' has the
     * following description: Tab number that the parameter will be
     * shown on
     * 
     * @return the value of field 'tab'.
     */
    public java.lang.String getTab()
    {
        // Held as text. Nothing in this class parses it or checks its range.
        return this._tab;
    } //-- java.lang.String getTab() 

    /**
     * Returns the value of field 'value'.
     * 
     * @return the value of field 'value'.
     */
    public java.lang.String getValue()
    {
        return this._value;
    } //-- java.lang.String getValue() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException becomes false; other exceptions from the validator reach
            // the caller.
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
        
        // Listeners are called directly, not through PropertyChangeSupport. An event therefore
        // fires even when old and new are equal, such as setting the same id twice. Property names
        // are the underscored field names, such as "_id".
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, fieldName, oldValue, newValue);
        // Listeners run synchronously in registration order. An exception from one stops the rest
        // and reaches the setter's caller after the field has already changed.
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((java.beans.PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    } //-- void notifyPropertyChangeListeners(java.lang.String, java.lang.Object, java.lang.Object) 

    /**
     * 
     * 
     * @param pcl
     * 
     */
    public boolean removePropertyChangeListener(final java.beans.PropertyChangeListener pcl)
    {
        // Removes only the first registration of pcl.
        return propertyChangeListeners.removeElement(pcl);
    } //-- boolean removePropertyChangeListener(java.beans.PropertyChangeListener) 

    /**
     * Sets the value of field 'display'. The field 'display' has
     * the following description: Display setting of the parameter.
     * 
     * @param display the value of field 'display'.
     */
    public void setDisplay(final Display display)
    {
        // The Display object is stored by reference. The event reports the previous object as old,
        // which is null on the first set.
        Object oldDisplay = this._display;
        this._display = display;
        notifyPropertyChangeListeners("_display", oldDisplay, this._display );
    } //-- void setDisplay(Display) 

    /**
     * Sets the value of field 'distributionEditor'. The field
     * 'distributionEditor' has the following description: If the
     * editor should be a distribution editor with values assocated
     * with a element of a ordered set.
     * 
     * @param distributionEditor the value of field
     * 'distributionEditor'.
     */
    public void setDistributionEditor(final DistributionEditor distributionEditor)
    {
        Object oldDistributionEditor = this._distributionEditor;
        this._distributionEditor = distributionEditor;
        notifyPropertyChangeListeners("_distributionEditor", oldDistributionEditor, this._distributionEditor );
    } //-- void setDistributionEditor(DistributionEditor) 

    /**
     * Sets the value of field 'id'. The field 'id' has the
     * following description: refference id to the parameter id
     * 
     * @param id the value of field 'id'.
     */
    public void setId(final java.lang.String id)
    {
        Object oldId = this._id;
        this._id = id;
        notifyPropertyChangeListeners("_id", oldId, this._id );
    } //-- void setId(java.lang.String) 

    /**
     * Sets the value of field 'orderedSetType'. The field
     * 'orderedSetType' has the following description: Allows the
     * defination of the types of ranges that can be used in an
     * ordered set. This is the type that is used for the property
     * page display.
     * 
     * @param orderedSetType the value of field 'orderedSetType'.
     */
    public void setOrderedSetType(final OrderedSetType orderedSetType)
    {
        Object oldOrderedSetType = this._orderedSetType;
        this._orderedSetType = orderedSetType;
        notifyPropertyChangeListeners("_orderedSetType", oldOrderedSetType, this._orderedSetType );
    } //-- void setOrderedSetType(OrderedSetType) 

    /**
     * Sets the value of field 'required'. The field 'required'
     * has the following description: If the PMA is required to
     * have a value defined for it.
     * 
     * @param required the value of field 'required'.
     */
    public void setRequired(final Required required)
    {
        Object oldRequired = this._required;
        this._required = required;
        notifyPropertyChangeListeners("_required", oldRequired, this._required );
    } //-- void setRequired(Required) 

    /**
     * Sets the value of field 'section'. The field 'section' has
     * the following description: Section that the widget
     * (parameter) will be found
     * 
     * @param section the value of field 'section'.
     */
    public void setSection(final Section section)
    {
        Object oldSection = this._section;
        this._section = section;
        notifyPropertyChangeListeners("_section", oldSection, this._section );
    } //-- void setSection(Section) 

    /**
     * Sets the value of field 'sourceOrderedSet'. The field
     * 'sourceOrderedSet' has the following description: The source
     * that is used to define the distributions of the ordered set
     * type.
     * 
     * @param sourceOrderedSet the value of field
     * 'sourceOrderedSet'.
     */
    public void setSourceOrderedSet(final java.lang.String sourceOrderedSet)
    {
        Object oldSourceOrderedSet = this._sourceOrderedSet;
        this._sourceOrderedSet = sourceOrderedSet;
        // Stored as given. This class does not check it against orderedSetType or
        // distributionEditor.
        notifyPropertyChangeListeners("_sourceOrderedSet", oldSourceOrderedSet, this._sourceOrderedSet );
    } //-- void setSourceOrderedSet(java.lang.String) 

    /**
     * Sets the value of field 'tab'. The field 'tab' has the
     * following description: Tab number that the parameter will be
     * shown on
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
     * Sets the value of field 'value'.
     * 
     * @param value the value of field 'value'.
     */
    public void setValue(final java.lang.String value)
    {
        Object oldValue = this._value;
        this._value = value;
        notifyPropertyChangeListeners("_value", oldValue, this._value );
    } //-- void setValue(java.lang.String) 

    /**
     * Method unmarshalPMARef.
     * 
     * @param reader
     * @return the unmarshaled valviza.gpromskit.unitspec.gen.PMARef
     */
    public static java.lang.Object unmarshalPMARef(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast throws ClassCastException if the unmarshaller yields anything other than a
        // PMARef; the result is still typed as Object.
        return (PMARef) Unmarshaller.unmarshal(PMARef.class, reader);
    } //-- java.lang.Object unmarshalPMARef(java.io.Reader) 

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
     * Not transient, so serializing a PMARef also serializes every registered listener, and each
     * must be Serializable. The Vector is created before the constructor body runs.
     */
    private java.util.Vector propertyChangeListeners = new java.util.Vector();
}
