/*
 * Holds the content of a unit specification as a bean: a scalar version with a separate has-flag,
 * single child objects such as the value table and model help, and seven ordered lists of children
 * (selectors, public model attributes, PMA groups, tabs, reports, logos, backgrounds). Each list
 * has the same family of operations: add, indexed add, clear, remove, indexed and bulk set,
 * indexed and array get, count, and Enumeration. Every mutating call ends by firing a
 * PropertyChangeEvent to the registered listeners, named after the underscore-prefixed field.
 * Validation is delegated to Castor's Validator, and isValid folds its outcome into a boolean.
 */
package valviza.gpromskit.unitspec.gen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.util.IteratorEnumeration;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

public abstract class AbstractUMS implements Serializable {

    /**
     * Because an int cannot be null, a zero here cannot be told apart from an unset version;
     * _has_version records whether a version was actually given.
     */
    private int _version;

    /**
     * Set true only by setVersion and false only by deleteVersion; it starts false, so a new
     * object reports no version even though getVersion returns 0.
     */
    private boolean _has_version;

    /**
     * The list fields are raw ArrayLists, so element types are kept only by the typed add and set
     * methods; the getters cast each element back and would throw ClassCastException if anything
     * else got in.
     */
    private ArrayList _selectorList = new ArrayList();

    private InitialisationProcedureType _initialisationProcedure;

    private ArrayList _PMAList = new ArrayList();

    private ArrayList _PMAGroupList = new ArrayList();

    private ArrayList _tabList = new ArrayList();

    private String _configuration;

    private String _baseGroup;

    private ModelVersioning _modelVersioning;

    private ValueTableTemplate _valueTable;

    private ModelHelp _modelHelp;

    private ArrayList _reportList = new ArrayList();

    private ArrayList _logoList = new ArrayList();

    private ArrayList _backgroundList = new ArrayList();


    /**
     * Listeners are kept in registration order and called in that order; since this field is not
     * transient, serializing the object also writes the listeners, which then must themselves be
     * Serializable.
     */
    private Vector propertyChangeListeners = new Vector();

    public AbstractUMS() {
        super();
    }

    /**
     * The throws clause is only declared: appending to an ArrayList does not throw it. The same
     * holds for the other single-argument add methods below.
     */
    public void addBackground(final Background vBackground) 
        throws IndexOutOfBoundsException
    {
        _backgroundList.add(vBackground);

        // List events carry null as the old value and the live list itself as the new value, so a
        // listener sees the list after the change, and holding that reference exposes later
        // changes too.
        notifyPropertyChangeListeners("_backgroundList", null, _backgroundList);
    } //-- void addBackground(Background) 

    /**
     * ArrayList.add accepts 0 to size inclusive; for example, with 2 backgrounds, index 2 appends
     * and index 3 throws IndexOutOfBoundsException before any event is sent.
     */
    public void addBackground(final int index,final Background vBackground)
        throws IndexOutOfBoundsException
    {
        _backgroundList.add(index, vBackground);

        notifyPropertyChangeListeners("_backgroundList", null, _backgroundList);
    } //-- void addBackground(int, Background) 

    public void addLogo(final Logo vLogo) 
        throws IndexOutOfBoundsException
    {
        _logoList.add(vLogo);

        notifyPropertyChangeListeners("_logoList", null, _logoList);
    } //-- void addLogo(Logo) 

    public void addLogo(final int index,final Logo vLogo)
        throws IndexOutOfBoundsException
    {
        _logoList.add(index, vLogo);

        notifyPropertyChangeListeners("_logoList", null, _logoList);
    } //-- void addLogo(int, Logo) 

    public void addPMA(final PublicModelAttribute vPMA) 
        throws IndexOutOfBoundsException
    {
        _PMAList.add(vPMA);

        notifyPropertyChangeListeners("_PMAList", null, _PMAList);
    } //-- void addPMA(PublicModelAttribute) 

    public void addPMA(final int index,final PublicModelAttribute vPMA)
        throws IndexOutOfBoundsException
    {
        _PMAList.add(index, vPMA);

        notifyPropertyChangeListeners("_PMAList", null, _PMAList);
    } //-- void addPMA(int, PublicModelAttribute) 

    public void addPMAGroup(final PMAGroup vPMAGroup) 
        throws IndexOutOfBoundsException
    {
        _PMAGroupList.add(vPMAGroup);

        notifyPropertyChangeListeners("_PMAGroupList", null, _PMAGroupList);
    } //-- void addPMAGroup(PMAGroup) 

    public void addPMAGroup(final int index,final PMAGroup vPMAGroup)
        throws IndexOutOfBoundsException
    {
        _PMAGroupList.add(index, vPMAGroup);

        notifyPropertyChangeListeners("_PMAGroupList", null, _PMAGroupList);
    } //-- void addPMAGroup(int, PMAGroup) 

    /**
     * Listeners are not checked for duplicates, so one registered twice is called twice per change
     * and needs two removals.
     */
    public void addPropertyChangeListener(final PropertyChangeListener pcl) 
    { 
        this.propertyChangeListeners.addElement(pcl);
    } //-- void addPropertyChangeListener(PropertyChangeListener) 

    public void addReport(final Report vReport) 
        throws IndexOutOfBoundsException
    {
        _reportList.add(vReport);

        notifyPropertyChangeListeners("_reportList", null, _reportList);
    } //-- void addReport(Report) 

    public void addReport(final int index,final Report vReport)
        throws IndexOutOfBoundsException
    {
        _reportList.add(index, vReport);

        notifyPropertyChangeListeners("_reportList", null, _reportList);
    } //-- void addReport(int, Report) 

    public void addSelector(final SelectorType vSelector) 
        throws IndexOutOfBoundsException
    {
        _selectorList.add(vSelector);

        notifyPropertyChangeListeners("_selectorList", null, _selectorList);
    } //-- void addSelector(SelectorType) 

    public void addSelector(final int index,final SelectorType vSelector)
        throws IndexOutOfBoundsException
    {
        _selectorList.add(index, vSelector);

        notifyPropertyChangeListeners("_selectorList", null, _selectorList);
    } //-- void addSelector(int, SelectorType) 

    public void addTab(final Tab vTab) 
        throws IndexOutOfBoundsException
    {
        _tabList.add(vTab);

        notifyPropertyChangeListeners("_tabList", null, _tabList);
    } //-- void addTab(Tab) 

    public void addTab(final int index,final Tab vTab)
        throws IndexOutOfBoundsException
    {
        _tabList.add(index, vTab);

        notifyPropertyChangeListeners("_tabList", null, _tabList);
    } //-- void addTab(int, Tab) 

    /**
     * An event is sent even when the list was already empty, so listeners cannot infer from an
     * event alone that contents changed.
     */
    public void clearBackground() {
        _backgroundList.clear();

        notifyPropertyChangeListeners("_backgroundList", null, _backgroundList);
    } //-- void clearBackground() 

    public void clearLogo() {
        _logoList.clear();

        notifyPropertyChangeListeners("_logoList", null, _logoList);
    } //-- void clearLogo() 

    public void clearPMA() {
        _PMAList.clear();

        notifyPropertyChangeListeners("_PMAList", null, _PMAList);
    } //-- void clearPMA() 

    public void clearPMAGroup() {
        _PMAGroupList.clear();

        notifyPropertyChangeListeners("_PMAGroupList", null, _PMAGroupList);
    } //-- void clearPMAGroup() 

    public void clearReport() {
        _reportList.clear();

        notifyPropertyChangeListeners("_reportList", null, _reportList);
    } //-- void clearReport() 

    public void clearSelector() {
        _selectorList.clear();

        notifyPropertyChangeListeners("_selectorList", null, _selectorList);
    } //-- void clearSelector() 

    public void clearTab() {
        _tabList.clear();

        notifyPropertyChangeListeners("_tabList", null, _tabList);
    } //-- void clearTab() 

    /**
     * Method deleteVersion
     */
    public void deleteVersion() {
        // The stored number is left in place: after deleting, getVersion still returns the old
        // value, and only hasVersion shows that it no longer counts.
        this._has_version= false;

        // The event reports the kept number as old value and null as new value, which a listener
        // can use to tell deletion apart from a change made by setVersion.
        notifyPropertyChangeListeners("_version", new Integer(this._version), null);
    } //-- void deleteVersion() 

    /**
     * The enumeration walks the live list; adding or removing elements while it is in use makes
     * the ArrayList iterator throw ConcurrentModificationException on the next step.
     */
    public Enumeration enumerateBackground() {
        return new IteratorEnumeration(_backgroundList.iterator());
    } //-- Enumeration enumerateBackground() 

    public Enumeration enumerateLogo() {
        return new IteratorEnumeration(_logoList.iterator());
    } //-- Enumeration enumerateLogo() 

    public Enumeration enumeratePMA() {
        return new IteratorEnumeration(_PMAList.iterator());
    } //-- Enumeration enumeratePMA() 

    public Enumeration enumeratePMAGroup() {
        return new IteratorEnumeration(_PMAGroupList.iterator());
    } //-- Enumeration enumeratePMAGroup() 

    public Enumeration enumerateReport() {
        return new IteratorEnumeration(_reportList.iterator());
    } //-- Enumeration enumerateReport() 

    public Enumeration enumerateSelector() {
        return new IteratorEnumeration(_selectorList.iterator());
    } //-- Enumeration enumerateSelector() 

    public Enumeration enumerateTab() {
        return new IteratorEnumeration(_tabList.iterator());
    } //-- Enumeration enumerateTab() 

    public Background getBackground(final int index) 
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _backgroundList.size()) {
            // Any index outside 0 to size minus 1 ends in IndexOutOfBoundsException, either thrown
            // here or by ArrayList.get on the next line; the other indexed getters behave the
            // same.
            throw new IndexOutOfBoundsException();
        }

        // The raw list returns Object, so each typed getter casts back to its element type.
        return (Background) _backgroundList.get(index);
    } //-- Background getBackground(int) 

    /**
     * Returns a new array on each call, filled with the same element references; writing into the
     * array does not change the list, but changing an element object does.
     */
    public Background[] getBackground() {
        int size = _backgroundList.size();
        Background[] mArray = new Background[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Background) _backgroundList.get(index);
        }
        return mArray;
    } //-- Background[] getBackground() 

    /**
     * Counts come straight from the list size, so valid indices for the indexed getters and
     * setters run from 0 to this count minus 1.
     */
    public int getBackgroundCount() {
        return this._backgroundList.size();
    } //-- int getBackgroundCount() 

    /**
     * @return the value of field 'baseGroup'.
     */
    public String getBaseGroup() {
        return this._baseGroup;
    } //-- String getBaseGroup() 

    /**
     * @return the value of field 'configuration'.
     */
    public String getConfiguration() {
        return this._configuration;
    } //-- String getConfiguration() 

    /**
     * @return the value of field 'initialisationProcedure'.
     */
    public InitialisationProcedureType getInitialisationProcedure() {
        return this._initialisationProcedure;
    } //-- InitialisationProcedureType getInitialisationProcedure() 

    public Logo getLogo(final int index) 
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _logoList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (Logo) _logoList.get(index);
    } //-- Logo getLogo(int) 

    public Logo[] getLogo() {
        int size = _logoList.size();
        Logo[] mArray = new Logo[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Logo) _logoList.get(index);
        }
        return mArray;
    } //-- Logo[] getLogo() 

    public int getLogoCount() {
        return this._logoList.size();
    } //-- int getLogoCount() 

    /**
     * @return the value of field 'modelHelp'.
     */
    public ModelHelp getModelHelp() {
        return this._modelHelp;
    } //-- ModelHelp getModelHelp() 

    /**
     * @return the value of field 'modelVersioning'.
     */
    public ModelVersioning getModelVersioning() {
        return this._modelVersioning;
    } //-- ModelVersioning getModelVersioning() 

    public PublicModelAttribute getPMA(final int index) 
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _PMAList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (PublicModelAttribute) _PMAList.get(index);
    } //-- PublicModelAttribute getPMA(int) 

    public PublicModelAttribute[] getPMA() {
        int size = _PMAList.size();
        PublicModelAttribute[] mArray = new PublicModelAttribute[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (PublicModelAttribute) _PMAList.get(index);
        }
        return mArray;
    } //-- PublicModelAttribute[] getPMA() 

    public int getPMACount() {
        return this._PMAList.size();
    } //-- int getPMACount() 

    public PMAGroup getPMAGroup(final int index) 
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _PMAGroupList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (PMAGroup) _PMAGroupList.get(index);
    } //-- PMAGroup getPMAGroup(int) 

    public PMAGroup[] getPMAGroup() {
        int size = _PMAGroupList.size();
        PMAGroup[] mArray = new PMAGroup[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (PMAGroup) _PMAGroupList.get(index);
        }
        return mArray;
    } //-- PMAGroup[] getPMAGroup() 

    public int getPMAGroupCount() {
        return this._PMAGroupList.size();
    } //-- int getPMAGroupCount() 

    public Report getReport(final int index) 
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _reportList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (Report) _reportList.get(index);
    } //-- Report getReport(int) 

    public Report[] getReport() {
        int size = _reportList.size();
        Report[] mArray = new Report[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Report) _reportList.get(index);
        }
        return mArray;
    } //-- Report[] getReport() 

    public int getReportCount() {
        return this._reportList.size();
    } //-- int getReportCount() 

    public SelectorType getSelector(final int index) 
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _selectorList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (SelectorType) _selectorList.get(index);
    } //-- SelectorType getSelector(int) 

    public SelectorType[] getSelector() {
        int size = _selectorList.size();
        SelectorType[] mArray = new SelectorType[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (SelectorType) _selectorList.get(index);
        }
        return mArray;
    } //-- SelectorType[] getSelector() 

    public int getSelectorCount() {
        return this._selectorList.size();
    } //-- int getSelectorCount() 

    public Tab getTab(final int index) 
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _tabList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (Tab) _tabList.get(index);
    } //-- Tab getTab(int) 

    public Tab[] getTab() {
        int size = _tabList.size();
        Tab[] mArray = new Tab[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Tab) _tabList.get(index);
        }
        return mArray;
    } //-- Tab[] getTab() 

    public int getTabCount() {
        return this._tabList.size();
    } //-- int getTabCount() 

    /**
     * @return the value of field 'valueTable'.
     */
    public ValueTableTemplate getValueTable() {
        return this._valueTable;
    } //-- ValueTableTemplate getValueTable() 

    /**
     * @return the value of field 'version'.
     */
    public int getVersion() {
        return this._version;
    } //-- int getVersion() 

    /**
     * Method hasVersion
     */
    public boolean hasVersion() {
        // Reports whether a version was set, independent of the value getVersion returns; see
        // setVersion and deleteVersion for when it changes.
        return this._has_version;
    } //-- boolean hasVersion() 

    /**
     * Method isValid
     */
    public boolean isValid() {
        // Only a ValidationException is turned into false; any other runtime exception raised
        // during validation propagates to the caller.
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Shared by every setter, add, remove and clear; subclasses can call it to announce their own
     * fields under the same scheme.
     */
    protected void notifyPropertyChangeListeners(final String fieldName,final Object oldValue,final Object newValue)
    {
        // The field is initialised at construction, so this guard only matters if the Vector was
        // set to null elsewhere.
        if (this.propertyChangeListeners == null) {
            return;
        }

        PropertyChangeEvent event;
        // One event object is built and handed to every listener in turn, so all of them see the
        // same source, name and values.
        event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        PropertyChangeListener temp;
        // The size is read again on each pass, so a listener that adds or removes listeners during
        // its callback changes which listeners the loop reaches after it.
        for (int i = 0; i < this.propertyChangeListeners.size(); i++) {
            temp = (PropertyChangeListener) this.propertyChangeListeners.elementAt(i);
            temp.propertyChange(event);
        }
    } //-- void notifyPropertyChangeListeners(String, Object, Object) 

    /**
     * Method removeBackground
     * 
     * @param vBackground
     */
    public boolean removeBackground(final Background vBackground) {
        // Removes the first element equal to the argument under its equals method; the return
        // value tells whether anything was found, but the event below is sent either way.
        boolean removed = _backgroundList.remove(vBackground);

        notifyPropertyChangeListeners("_backgroundList", null, _backgroundList);

        return removed;
    } //-- boolean removeBackground(Background) 

    /**
     * Method removeLogo
     * 
     * @param vLogo
     */
    public boolean removeLogo(final Logo vLogo) {
        boolean removed = _logoList.remove(vLogo);

        notifyPropertyChangeListeners("_logoList", null, _logoList);

        return removed;
    } //-- boolean removeLogo(Logo) 

    /**
     * Method removePMA
     * 
     * @param vPMA
     */
    public boolean removePMA(final PublicModelAttribute vPMA) {
        boolean removed = _PMAList.remove(vPMA);

        notifyPropertyChangeListeners("_PMAList", null, _PMAList);

        return removed;
    } //-- boolean removePMA(PublicModelAttribute) 

    /**
     * Method removePMAGroup
     * 
     * @param vPMAGroup
     */
    public boolean removePMAGroup(final PMAGroup vPMAGroup) {
        boolean removed = _PMAGroupList.remove(vPMAGroup);

        notifyPropertyChangeListeners("_PMAGroupList", null, _PMAGroupList);

        return removed;
    } //-- boolean removePMAGroup(PMAGroup) 

    /**
     * Removes only the first matching registration and returns whether one was found.
     */
    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) 
    { 
        return this.propertyChangeListeners.removeElement(pcl);
    } //-- boolean removePropertyChangeListener(PropertyChangeListener) 

    /**
     * Method removeReport
     * 
     * @param vReport
     */
    public boolean removeReport(final Report vReport) {
        boolean removed = _reportList.remove(vReport);

        notifyPropertyChangeListeners("_reportList", null, _reportList);

        return removed;
    } //-- boolean removeReport(Report) 

    /**
     * Method removeSelector
     * 
     * @param vSelector
     */
    public boolean removeSelector(final SelectorType vSelector) {
        boolean removed = _selectorList.remove(vSelector);

        notifyPropertyChangeListeners("_selectorList", null, _selectorList);

        return removed;
    } //-- boolean removeSelector(SelectorType) 

    /**
     * Method removeTab
     * 
     * @param vTab
     */
    public boolean removeTab(final Tab vTab) {
        boolean removed = _tabList.remove(vTab);

        notifyPropertyChangeListeners("_tabList", null, _tabList);

        return removed;
    } //-- boolean removeTab(Tab) 

    /**
     * The check only narrows what set already rejects: ArrayList.set throws for index equal to
     * size, so only indices 0 to size minus 1 can be replaced. The other indexed setters work the
     * same way.
     */
    public void setBackground(final int index,final Background vBackground)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _backgroundList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _backgroundList.set(index, vBackground);

        notifyPropertyChangeListeners("_backgroundList", null, _backgroundList);
    } //-- void setBackground(int, Background) 

    /**
     * Replaces the list contents with the array's elements in order; duplicates and nulls are
     * copied as given.
     */
    public void setBackground(final Background[] backgroundArray) {
        //-- copy array
        _backgroundList.clear();

        // A null array throws NullPointerException here, after the clear, so the list is left
        // empty and no event is sent.
        for (int i = 0; i < backgroundArray.length; i++) {
                _backgroundList.add(backgroundArray[i]);
        }

        notifyPropertyChangeListeners("_backgroundList", null, _backgroundList);
    } //-- void setBackground(Background[]) 

    /**
     * @param baseGroup the value of field 'baseGroup'.
     */
    public void setBaseGroup(final String baseGroup) {
        // Scalar and child-object setters read the old value before assigning, so the event
        // carries the true old and new values.
        String oldBaseGroup = this._baseGroup;
        this._baseGroup = baseGroup;

        notifyPropertyChangeListeners("_baseGroup", oldBaseGroup, this._baseGroup);
    } //-- void setBaseGroup(String) 

    /**
     * @param configuration the value of field 'configuration'.
     */
    public void setConfiguration(final String configuration) {
        String oldConfiguration = this._configuration;
        this._configuration = configuration;

        notifyPropertyChangeListeners("_configuration", oldConfiguration, this._configuration);
    } //-- void setConfiguration(String) 

    /**
     * @param initialisationProcedure the value of field
     * 'initialisationProcedure'.
     */
    public void setInitialisationProcedure(final InitialisationProcedureType initialisationProcedure) {
        InitialisationProcedureType oldInitialisationProcedure = this._initialisationProcedure;
        this._initialisationProcedure = initialisationProcedure;

        notifyPropertyChangeListeners("_initialisationProcedure", oldInitialisationProcedure, this._initialisationProcedure);
    } //-- void setInitialisationProcedure(InitialisationProcedureType) 

    public void setLogo(final int index,final Logo vLogo)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _logoList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _logoList.set(index, vLogo);

        notifyPropertyChangeListeners("_logoList", null, _logoList);
    } //-- void setLogo(int, Logo) 

    /**
     * Same replace-all rule as setBackground: the list is emptied first, so a failure while
     * copying leaves it empty.
     */
    public void setLogo(final Logo[] logoArray) {
        //-- copy array
        _logoList.clear();

        for (int i = 0; i < logoArray.length; i++) {
                _logoList.add(logoArray[i]);
        }

        notifyPropertyChangeListeners("_logoList", null, _logoList);
    } //-- void setLogo(Logo[]) 

    /**
     * @param modelHelp the value of field 'modelHelp'.
     */
    public void setModelHelp(final ModelHelp modelHelp) {
        ModelHelp oldModelHelp = this._modelHelp;
        this._modelHelp = modelHelp;

        notifyPropertyChangeListeners("_modelHelp", oldModelHelp, this._modelHelp);
    } //-- void setModelHelp(ModelHelp) 

    /**
     * @param modelVersioning the value of field 'modelVersioning'.
     */
    public void setModelVersioning(final ModelVersioning modelVersioning) {
        ModelVersioning oldModelVersioning = this._modelVersioning;
        this._modelVersioning = modelVersioning;

        notifyPropertyChangeListeners("_modelVersioning", oldModelVersioning, this._modelVersioning);
    } //-- void setModelVersioning(ModelVersioning) 

    public void setPMA(final int index,final PublicModelAttribute vPMA)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _PMAList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _PMAList.set(index, vPMA);

        notifyPropertyChangeListeners("_PMAList", null, _PMAList);
    } //-- void setPMA(int, PublicModelAttribute) 

    /**
     * Bulk replacement of the public model attributes; listeners get one event after all elements
     * are copied rather than one per element.
     */
    public void setPMA(final PublicModelAttribute[] PMAArray) {
        //-- copy array
        _PMAList.clear();

        for (int i = 0; i < PMAArray.length; i++) {
                _PMAList.add(PMAArray[i]);
        }

        notifyPropertyChangeListeners("_PMAList", null, _PMAList);
    } //-- void setPMA(PublicModelAttribute[]) 

    public void setPMAGroup(final int index,final PMAGroup vPMAGroup)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _PMAGroupList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _PMAGroupList.set(index, vPMAGroup);

        notifyPropertyChangeListeners("_PMAGroupList", null, _PMAGroupList);
    } //-- void setPMAGroup(int, PMAGroup) 

    public void setPMAGroup(final PMAGroup[] PMAGroupArray) {
        //-- copy array
        _PMAGroupList.clear();

        for (int i = 0; i < PMAGroupArray.length; i++) {
                _PMAGroupList.add(PMAGroupArray[i]);
        }

        notifyPropertyChangeListeners("_PMAGroupList", null, _PMAGroupList);
    } //-- void setPMAGroup(PMAGroup[]) 

    public void setReport(final int index,final Report vReport)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _reportList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _reportList.set(index, vReport);

        notifyPropertyChangeListeners("_reportList", null, _reportList);
    } //-- void setReport(int, Report) 

    public void setReport(final Report[] reportArray) {
        //-- copy array
        _reportList.clear();

        for (int i = 0; i < reportArray.length; i++) {
                _reportList.add(reportArray[i]);
        }

        notifyPropertyChangeListeners("_reportList", null, _reportList);
    } //-- void setReport(Report[]) 

    public void setSelector(final int index,final SelectorType vSelector)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _selectorList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _selectorList.set(index, vSelector);

        notifyPropertyChangeListeners("_selectorList", null, _selectorList);
    } //-- void setSelector(int, SelectorType) 

    /**
     * Bulk replacement of the selectors, same rules as the other array setters.
     */
    public void setSelector(final SelectorType[] selectorArray) {
        //-- copy array
        _selectorList.clear();

        for (int i = 0; i < selectorArray.length; i++) {
                _selectorList.add(selectorArray[i]);
        }

        notifyPropertyChangeListeners("_selectorList", null, _selectorList);
    } //-- void setSelector(SelectorType[]) 

    public void setTab(final int index,final Tab vTab)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _tabList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _tabList.set(index, vTab);

        notifyPropertyChangeListeners("_tabList", null, _tabList);
    } //-- void setTab(int, Tab) 

    public void setTab(final Tab[] tabArray) {
        //-- copy array
        _tabList.clear();

        for (int i = 0; i < tabArray.length; i++) {
                _tabList.add(tabArray[i]);
        }

        notifyPropertyChangeListeners("_tabList", null, _tabList);
    } //-- void setTab(Tab[]) 

    /**
     * @param valueTable the value of field 'valueTable'.
     */
    public void setValueTable(final ValueTableTemplate valueTable) {
        // The value table is held by reference; ValueTableConverter reads its style from whatever
        // template is stored here.
        ValueTableTemplate oldValueTable = this._valueTable;
        this._valueTable = valueTable;

        notifyPropertyChangeListeners("_valueTable", oldValueTable, this._valueTable);
    } //-- void setValueTable(ValueTableTemplate) 

    /**
     * @param version the value of field 'version'.
     */
    public void setVersion(final int version) {
        // The old number is boxed before assigning so the event can report it; when no version was
        // set, this old value is the default 0.
        Object oldVersion = new Integer(_version);
        this._version = version;

        // Listeners run before _has_version becomes true, so a listener calling hasVersion during
        // a first setVersion still sees false.
        notifyPropertyChangeListeners("_version", oldVersion, new Integer(_version));
        // After this line hasVersion is true until deleteVersion is called, even if the version
        // set was 0.
        this._has_version = true;
    } //-- void setVersion(int) 

    /**
     * Method validate
     * 
     * @throws ValidationException if the object is not valid
     */
    public void validate()
        throws ValidationException
    {
        // A new Castor Validator is created on each call and checks this object, raising
        // ValidationException when the object is not valid; isValid depends on that exception.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
