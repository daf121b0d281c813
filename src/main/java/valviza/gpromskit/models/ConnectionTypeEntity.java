/*
 * Holds the editor-side state of a gPROMS connection type. It mirrors the server object's
 * parameters, distribution domains and variables in local caches, and also keeps port and link
 * styling, a port-category matrix and a list of display templates, all of which writeXML stores.
 * Edits such as adding, renaming, retyping or removing elements go to the server object and the
 * matching cache, then end in updateProps, which marks the grain modified and turns server
 * validation errors into language problems. Parsing non-blank text rebuilds the caches and the
 * template combo model from the server object. Change and rename events reach the project through
 * publishGrainModified.
 */
package valviza.gpromskit.models;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.Document;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.InvalidNameException;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IModelDistribution;
import valviza.gPROMS.IModelDistributionDomain;
import valviza.gPROMS.IModelElement;
import valviza.gPROMS.IModelForeignObjectParameter;
import valviza.gPROMS.IModelForeignObjectParameterHelper;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelParameterHelper;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.IModelVariable;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS.ISimpleModelEntityHelper;
import valviza.gPROMS.IValidationServicePackage.ValidationError;
import valviza.gPROMS.IValidationServicePackage.ValidationNotSupportedException;
import valviza.gPROMS.InvalidKindException;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS_implementation.CORBAServerException;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.flowsheeting.ValueTableStyle;
import valviza.gpromskit.flowsheeting.ValueTableStyleHandler;
import valviza.gpromskit.models.cache.ConnectionTypeDataCache;
import valviza.gpromskit.models.cache.DistributionDomainCache;
import valviza.gpromskit.models.cache.ParameterCache;
import valviza.gpromskit.models.cache.VariableCache;
import valviza.gpromskit.models.validation.IValidationServiceImpl;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.views.connectiontype.ConnectionStyle;
import valviza.grain.event.GrainRenameEvent;
import valviza.grain.eventbus.event.ConnectionTypeModifiedEvent;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DocumentUtilities;
import valviza.util.xml.PSEXMLWriter;

@SuppressWarnings("serial")
public class ConnectionTypeEntity extends AbstractMajorEntity implements TableModelListener, ConnectionStyle, PublishableGrain{

    /**
     * Property names passed to firePropertyChange by the thickness, colour and port-matrix
     * handlers below, so listeners can tell which styling aspect changed.
     */
    public static final String 
    KERNEL_MESSAGE_TYPE = "CONNECTION TYPE",
    PORT_COLOUR_PROPERTY = "Port_Colour_Property",
    LINK_COLOUR_PROPERTY = "Link_Colour_Property",
    PORT_TYPES_CHANGED_PROPERTY = "Port_Types_Property",
    LINK_THICKNESS_PROPERTY = "Link_Thickness_Property";

    /**
     * The entity kind that getMEK reports for every connection type.
     */
    public static final MajorEntityKind MEK = MajorEntityKind.MNK_CONNECTION_TYPE;
    /**
     * One validation service shared by every instance; updateProps passes it the server object and
     * turns each returned error into a language problem.
     */
    public static IValidationServiceImpl s_ValidationService = new IValidationServiceImpl();

    /**
     * Default link and port colours; the colour setters replace them, and writeXML stores their
     * red, green and blue components.
     */
    private Color m_LinkColour = new Color(0, 89, 107);
    private Color m_PortColour = new Color(255, 89, 33);
    /**
     * Display templates as (label, variable identifier) pairs. The first half is the label shown
     * and the second names a variable that is looked up in the variable cache to find its unit.
     */
    private ArrayList<Pair<String, String>> m_TempDispList = null;
    /**
     * Combo box model of the variable identifiers offered for display templates. It is kept in
     * step with the variable cache by addNewVariable, removeElementByName and
     * rebuildTemplateAvailableVarsModel.
     */
    private DefaultComboBoxModel m_AvailTemplateVars = null;
    private int m_LinkLineThickness;
    /**
     * Port-category matrix whose rows are the categories and whose connectable sets drive
     * isPortsInterconnectable; this entity listens to it for table changes.
     */
    private ConnectionPortMatrix m_PortMatrix = null;
    /**
     * Value-table style; any property change on it or on its border marks the entity modified
     * through the listener that init installs.
     */
    private ValueTableStyle m_DisplayStyle;

    //Caches:
    private Vector<ParameterCache> m_ParamCache = null;
    /**
     * Local copies of the server object's variables, distribution domains and parameters, filled
     * in server order by rebuildCache; the integer indexes taken by the getters below are
     * positions in these vectors.
     */
    private Vector<VariableCache> m_VariableCache = null;
    private Vector<DistributionDomainCache> m_DistribCache = null;

    /**
     * Both constructors delegate to init, so the same caches, models and listeners exist however
     * the entity was created.
     */
    public ConnectionTypeEntity(IMajorEntity entityRef) {
        super(entityRef);
        init();
    }

    public ConnectionTypeEntity(String name) {
        super(name);
        init();
    }

    private void init(){
        m_TempDispList = new ArrayList<Pair<String,String>>();
        m_PortMatrix = new ConnectionPortMatrix();
        // The matrix starts editable only if the entity is writable; fireWritable keeps this in
        // step afterwards.
        m_PortMatrix.setEditable(isWritable());
        // Registering this entity means every change to the matrix reaches tableChanged, which
        // fires a property change and revalidates.
        m_PortMatrix.addTableModelListener(this);
        m_AvailTemplateVars = new DefaultComboBoxModel();
        // Default link thickness; setLinkThickness replaces it, and writeXML records it as the
        // Thickness attribute.
        m_LinkLineThickness = 2;
        m_ParamCache = new Vector<ParameterCache>();
        m_VariableCache = new Vector<VariableCache>();
        m_DistribCache = new Vector<DistributionDomainCache>();
        m_DisplayStyle = new ValueTableStyle();
        // Runs after m_DisplayStyle is created, since the listener is attached to that object and
        // to its border.
        installChangeListenersUponStyle();
    }

    /**
     * Installs a property change listener on the value table style and
     * its border.
     */
    private void installChangeListenersUponStyle() {
        // Style edits do not pass through updateProps, so this listener is what records them as
        // modifications. It also clears the modified-since-parsed flag, as updateProps does.
        PropertyChangeListener setModifiedOnChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                setModified();
                setModifiedSinceParsed(false);
            }
        };
        m_DisplayStyle.addPropertyChangeListener(setModifiedOnChangeListener);
        // The border is a separate object with its own listener list, so the same listener is
        // registered on it directly.
        m_DisplayStyle.getBorder().addPropertyChangeListener(setModifiedOnChangeListener);
    }
    
    /**
     * Returns the live model, so removals and additions made here show up in any combo box that
     * uses it.
     */
    public DefaultComboBoxModel getTemplateAvailableComboModel() {
        return m_AvailTemplateVars;
    }

    private void rebuildTemplateAvailableVarsModel() {
        // Cleared first so repeated rebuilds never accumulate duplicates; entries are then added
        // in variable-cache order.
        m_AvailTemplateVars.removeAllElements();
        for (int y = 0; y < m_VariableCache.size(); y++) {
            m_AvailTemplateVars.addElement(getVariableIdentifier(y));
        }
    }

    public ParameterCache getCachedParameter(String identifier){
        return getCachedElement(identifier, m_ParamCache);
    }

    public VariableCache getCachedVariable(String identifier){
        return getCachedElement(identifier, m_VariableCache);
    }
    
    public DistributionDomainCache getCachedDistributionDomain(String identifier){
        return getCachedElement(identifier, m_DistribCache);
    }

    /**
     * Linear search that matches identifiers ignoring case, so "Flow" finds an entry cached as
     * "FLOW". It returns the first match, or null when none matches.
     */
    private <T extends ConnectionTypeDataCache<?>> T getCachedElement(String identifier, Vector<T> cache){
        Iterator<T> iterator = cache.iterator();
        while(iterator.hasNext()){
            T result = iterator.next();
            if(result.getIdentifier().equalsIgnoreCase(identifier)){
                return result;
            }
        }
        return null;
    }

    /**
     * Discards all three caches and refills them from the current server object in the order the
     * server returns its elements. The template combo model is not touched here; parse rebuilds it
     * right after calling this.
     */
    public synchronized void rebuildCache(){
        //Clear the current values
        m_DistribCache.clear();
        m_ParamCache.clear();
        m_VariableCache.clear();

        //Rebuild the cache:
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        IModelParameter[] tmpParams = entity.GetParameters();
        for(IModelParameter tmpParam : tmpParams){
            m_ParamCache.add(new ParameterCache(entity, tmpParam));
        }

        IModelDistributionDomain[] tmpDomains  = entity.GetDistributionDomains();
        for(IModelDistributionDomain tmpDomain : tmpDomains){
            m_DistribCache.add(new DistributionDomainCache(entity, tmpDomain));
        }

        IModelVariable[] tmpVars = entity.GetVariables();
        for(IModelVariable tmpVar : tmpVars){
            m_VariableCache.add(new VariableCache(entity, tmpVar));
        }
    }

    public void setLinkThickness(int thickness) {
        int oldLineThickness = m_LinkLineThickness;
        m_LinkLineThickness = thickness;
        // Fired before updateProps, so listeners see the new thickness before validation runs.
        firePropertyChange(LINK_THICKNESS_PROPERTY, oldLineThickness, thickness);
        updateProps();
    }

    @Override
    public void setModified(){
        super.setModified();
        // The event is published only when the entity belongs to a project and modification
        // tracking is on; otherwise setModified raises no ConnectionTypeModifiedEvent.
        if (getProject() != null && isEnableModified()) {
            publishGrainModified(new ConnectionTypeModifiedEvent(this));
        }
    }

    @Override
    protected void realSetName(String newName) {
        // The old name is read before super.realSetName changes it, so the rename event carries
        // both names.
        String oldName = getName();
        super.realSetName(newName);
        if (isEnableModified()) {
            publishGrainModified(new GrainRenameEvent(this, oldName, newName));
        }
    }
    @Override
    public void publishGrainModified() {
        publishGrainModified(new ConnectionTypeModifiedEvent(this));
    }

    @Override
    public void loadFinished(){
        super.loadFinished();
        // Announces the entity only after the superclass has finished its own load handling.
        publishGrainModified();
    }

    @Override
    protected void doDeletion() {
        // Published before super.doDeletion runs, while the entity is still intact.
        publishGrainModified();
        super.doDeletion();
    }

    public int getLinkThickness() {
        return m_LinkLineThickness;
    }

    public void setPortColour(Color portColour) {
        Color oldColour = m_PortColour;
        m_PortColour = portColour;
        firePropertyChange(PORT_COLOUR_PROPERTY, oldColour, portColour);
        updateProps();
    }

    public void setLinkColour(Color linkColour) {
        Color oldColour = m_LinkColour;
        m_LinkColour = linkColour;
        firePropertyChange(LINK_COLOUR_PROPERTY, oldColour, linkColour);
        updateProps();
    }

    public Color getPortColour() {
        return m_PortColour;
    }

    public Color getLinkColour() {
        return m_LinkColour;
    }

    /**
     * Always true for connection types, so the port colour can always be edited.
     */
    public boolean isPortColourEditable() {
        return true;
    }

    public void tableChanged(TableModelEvent e) {
        // Any change to the port matrix is reported as PORT_TYPES_CHANGED_PROPERTY. Old and new
        // values are false and true so that the two values always differ.
        firePropertyChange(PORT_TYPES_CHANGED_PROPERTY, false, true);
        updateProps();
    }

    /**
     * Decides whether two ports may be linked. Two interface ports need equal names ignoring case.
     * An interface and a unit port go to isInternalInterfacePortInterconnectable with the
     * interface name first, whichever order they were passed in. Two unit ports defer to the port
     * matrix. For example, ("gas", true, "GAS", true) gives true without consulting the matrix.
     */
    public boolean isPortsInterconnectable(
            String port1, boolean port1IsInterfacePort, 
            String port2, boolean port2IsInterfacePort) {

        //Two interfaces can connect iff they are of the same type 
        if(port1IsInterfacePort && port2IsInterfacePort){
            return port1.equalsIgnoreCase(port2);
        }
        
        //An interface connecting to a unit's port is checked against
        //  the connectable sets of the port matrix
        if(port1IsInterfacePort){
            return isInternalInterfacePortInterconnectable(port1, port2);
        }else if(port2IsInterfacePort){
            return isInternalInterfacePortInterconnectable(port2, port1);
        }
        
        //If neither port is a connection interface then simply
        //  use the basic connectivity rules of the port matrix
        return m_PortMatrix.isConnectable(port1, port2);

    }

    /**
     * Tests if the port category identified by the name <code>internalInterfaceSubset</code>
     *  can connect to a port of another type identified by the name <code>unitPort</code>.
     *  This is always possible if there are no port categories. Otherwise the connectable
     *  ports of the interface must not be empty, and the connectable ports of
     *  <code>unitPort</code> must contain all of them (or both names must be equal).
     *
     * @param internalInterfaceSubset - the name of the category of the internal interface
     * @param unitPort - the name of the port that the internal interface is trying to connect to.
     * @return True if the above conditions are met, else false.
     */
    private boolean isInternalInterfacePortInterconnectable(String internalInterfaceSubset, String unitPort) {
        // Worked example: interface category A connectable to {X} and unit port P connectable to
        // {X, Y} gives true. If A's set were empty the result would be false even when P equals A,
        // because the size test short-circuits first. With no matrix rows any pair gives true.
        return !hasPortCategories() || 
                (getConnectablePorts(internalInterfaceSubset).size() > 0 && isSuperSetOfConnectablePorts(unitPort, internalInterfaceSubset));
    }

    private boolean isSuperSetOfConnectablePorts(String supersetSubType, String subsetSubType) {
        // True when the names match ignoring case, or else when every port connectable to the
        // subset name is also connectable to the superset name. For example, {X} against {X, Y}
        // passes, while {X, Z} against {X, Y} fails.
        return supersetSubType.equalsIgnoreCase(subsetSubType) ||
                getConnectablePorts(supersetSubType).containsAll(getConnectablePorts(subsetSubType));
    }

    public boolean containsPort(String name) {
        // Case-insensitive check: the argument is upper-cased and compared with the matrix's
        // upper-case name list, so "inlet" finds a port named "Inlet".
        if (m_PortMatrix.getUpperCasePortNames().contains(name.toUpperCase())) {
            return true;
        }

        return false;
    }

    public List<String> getPortNames() {
        return m_PortMatrix.getPortNames();
    }
    
    public Set<String> getConnectablePorts(String name) {
        return m_PortMatrix.getConnectablePorts(name);
    }

    public ConnectionPortMatrix getPortMatrixModel() {
        return m_PortMatrix;
    }

    public boolean hasPortCategories() {
        // Categories exist when the matrix has at least one row; with none, interface ports
        // connect to any unit port.
        return m_PortMatrix.getRowCount() > 0;
    }

    public int getDispVarTemplateCount() {
        return m_TempDispList.size();
    }

    public String getDispVarTemplateLabel(int index) {
        // The index must lie in 0..getDispVarTemplateCount()-1, or ArrayList.get throws
        // IndexOutOfBoundsException.
        return m_TempDispList.get(index).first;
    }

    public String getDispVarTemplateVariable(int index) {
        return m_TempDispList.get(index).second;
    }

    public String getDispVarTemplateUoM(int index) {
        // Two lookups: the template's variable in the cache, then the variable-type grain of that
        // name in the project. "" is returned when either is missing, for instance for a template
        // whose variable is still "".
        VariableCache vc = getCachedVariable(getDispVarTemplateVariable(index));
        if (vc != null) {
            Grain vg = getProject().findGrain(VariableTypeEntity.class, vc.getVariableTypeEntityName());
            if (vg != null) {
                return ((VariableTypeEntity) vg).getUomSymbol();
            }
        }
        return "";
    }

    public void setDispVarTemplateLabel(int index, String value) {
        // The pair is replaced rather than edited, with the other half copied over unchanged.
        m_TempDispList.set(index, Pair.of(value, m_TempDispList.get(index).second));
        updateProps();
    }

    public void setDispVarTemplateVariable(int index, String value) {
        m_TempDispList.set(index, Pair.of(m_TempDispList.get(index).first, value));
        updateProps();
    }

    public void addDispVarTemplate(String label) {
        // The new template starts with an empty variable, so getDispVarTemplateUoM returns ""
        // until a variable is set.
        addDispVarTemplate(label, "");
        updateProps();
    }
    
    public void addDispVarTemplate(String label, String var){
        Pair<String, String> newPair = new Pair<String, String>(label, var);
        m_TempDispList.add(newPair);
        updateProps();
    }
    
    /**
     * Removes a contiguous ascending range by deleting at its first index once per entry. For
     * indexes {2,3,4}, the element at 2 is removed three times, taking out the old elements 2, 3
     * and 4. Entries after the first are only counted, so callers must pass such a range. An empty
     * array removes nothing but still calls updateProps.
     */
    public void removeDispVarTemplateVariableRange(int[] index) {
        if (index.length > 0) {
            for (int x = 0; x < index.length; x++) {
                m_TempDispList.remove(index[0]);//Repeatedly removing at the first index removes the whole range
            }
        }
        updateProps();
    }

    public void swapDispVarTemplateVariable(int i1, int i2) {
        // All four values are read before any write, because each setter overwrites a slot that
        // the other assignment still needs; each setter also runs updateProps.
        String i1Label = getDispVarTemplateLabel(i1);
        String i2Label = getDispVarTemplateLabel(i2);
        String i1Var = getDispVarTemplateVariable(i1);
        String i2Var = getDispVarTemplateVariable(i2);

        setDispVarTemplateLabel(i1, i2Label);
        setDispVarTemplateLabel(i2, i1Label);
        setDispVarTemplateVariable(i1, i2Var);
        setDispVarTemplateVariable(i2, i1Var);
        updateProps();
    }

    //***Parameter distribution domains
    // <editor-fold defaultstate="collapsed" desc="***Parameter distribution domains">

    private DistributionDomainCache getDistributionDomainAt(int index) {
        // elementAt throws ArrayIndexOutOfBoundsException for an index outside the cache; the same
        // holds for every index-based getter below.
        return m_DistribCache.elementAt(index);
    }

    private ParameterCache getParameterAt(int index) {
        return m_ParamCache.elementAt(index);
    }

    public int getNumberOfParams() {
        return m_ParamCache.size();
    }

    public int getNumberOfDistributionDoms() {
        return m_DistribCache.size();
    }

    public String getDistributionDomainIdentifier(int index) {
        return getDistributionDomainAt(index).getIdentifier();
    }

    public String getDistributionDomainLowerBound(int index) {
        return getDistributionDomainAt(index).getLowerLimit();
    }

    public String getDistributionDomainUpperBound(int index) {
        return getDistributionDomainAt(index).getUpperLimit();
    }

    /**
     * Returns the distribution/s associated with the specified
     * distribution domain.
     * @return a <code>string</code> indicating the distribution/s associated
     *          with the specified distribution domain.
     */
    public String getDistributionDomainDistributions(int index) {
        return getDistributionDomainAt(index).getDistributions();
    }

    public void setDistributionDomainLowerBound(int index, String expression) throws ParseFailedException, CORBAServerException {
        // A parse or server failure from the cache entry propagates, so updateProps runs only when
        // the new bound was accepted.
        getDistributionDomainAt(index).setLowerLimit(expression);
        updateProps();
    }

    public void setDistributionDomainUpperBound(int index, String expression) throws ParseFailedException, CORBAServerException {
        getDistributionDomainAt(index).setUpperLimit(expression);
        updateProps();
    }

    /**
     * Sets an array of distributions for a specified distribution domain.
     * @param index the index, within the list of distribution domains,
     *  of the required domain.
     * @param dimensions a <code>String</code> containing a space separated
     *  list of the distribution dimensions.
     */
    public void setDistributionDomainDistributions(int index, String dimensions) throws CORBAServerException, ParseFailedException{
        getDistributionDomainAt(index).setDistributions(dimensions);
        updateProps();
    }

    /**
     * Builds the distributions from the space-separated text and the bounds with makeExpression,
     * which yields null for an empty bound. The element is created on the server before the cache
     * is touched, so a parse or server failure leaves the cache unchanged. The method then appends
     * a cache entry and returns the position that indexOf finds for it.
     */
    public int addNewDistributionDomain(String identifier, String lowerBound, String upperBound, String distStr) throws InvalidObjectNameException, ObjectAlreadyExistException, ParseFailedException, CORBAServerException {
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        IModelDistribution[] distribs = ExpressionUtils.makeDistributions(entity, distStr);
        IModelDistributionDomain rtnVal = entity.AddNewModelDistributionDomain(identifier, distribs, makeExpression(lowerBound), makeExpression(upperBound));
        DistributionDomainCache tmpCache = new DistributionDomainCache(entity, rtnVal);
        m_DistribCache.add(tmpCache);
        updateProps();
        return m_DistribCache.indexOf(tmpCache);
    }

    //***Parameters
    public String getParameterIdentifier(int index) {
        return getParameterAt(index).getIdentifier();
    }

    public String getParameterClass(int index) {
        ParameterCache tmpParam = getParameterAt(index);
        // Only foreign-object parameters carry a class name; every other kind reports "".
        if(tmpParam.getModelParameterKind() == ModelParameterKind.MPK_FOREIGN_OBJECT){
            return m_ParamCache.elementAt(index).getClassName();
        }
        return "";
    }

    public ModelParameterKind getParameterType(int index) {
        ParameterCache tmpParam = getParameterAt(index);
        return tmpParam.getModelParameterKind();
    }

    public String getParameterTypeName(int index) {
        ParameterCache tmpParam = getParameterAt(index);
        return tmpParam.getModelParameterTypeName();
    }

    public String getParameterTypeRepresentation(int index) {
        ParameterCache tmpParam = getParameterAt(index);
        return tmpParam.getTypeRepresentation();
    }

    public String getParameterDistributions(int index) {
        return getParameterAt(index).getDistributions();
    }


    public String getParameterDefaultValue(int index) {
        ParameterCache tmpParam = getParameterAt(index);
        // A missing default is reported as "", so callers get an empty string instead of null.
        if(tmpParam.getDefaultValue() == null){
            return "";
        }
        return tmpParam.getDefaultValue();
    }

    // </editor-fold>
    //***Variables
    // <editor-fold defaultstate="collapsed" desc="***Variables">

    public int getNumberOfVariables() {
        return m_VariableCache.size();
    }

    public String getVariableIdentifier(int index) {
        return m_VariableCache.elementAt(index).getIdentifier();
    }

    public String getVariableTypeEntity(int index) {
        return m_VariableCache.elementAt(index).getVariableTypeEntityName();
    }

    /**
     * Gets a space separated list of variable distributions
     * @param index
     * @return <code>String</code> containing space separated values indicating the
     * real, integer and/or continuous number of distributions.
     */
    public String getVariableDistributions(int index) {
        return m_VariableCache.elementAt(index).getDistributions();
    }

    public int addNewVariable(String identifier, String type) throws InvalidObjectNameException, ObjectAlreadyExistException {
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        // The variable is created with no distributions; changeVarDimensions can add them later.
        IModelVariable rtnVal = entity.AddNewModelVariable(identifier, new IModelDistribution[]{}, type);
        VariableCache tmpCache = new VariableCache(entity, rtnVal);
        m_VariableCache.add(tmpCache);
        // Also offered in the template combo model at once, so the new variable can be chosen for
        // a display template without a reparse.
        m_AvailTemplateVars.addElement(identifier);
        updateProps();
        return m_VariableCache.indexOf(tmpCache);
    }

    public void changeVarType(String identifier, String type) throws IllegalArgumentException, InvalidObjectNameException, InvalidNameException {
        VariableCache tmpVar = getCachedVariable(identifier);
        if (tmpVar != null) {
            // The type must pass GrainUtilities' name check for variable types; an invalid name
            // throws InvalidNameException before the cache changes, and an unknown identifier
            // throws IllegalArgumentException.
            if(!GrainUtilities.isValidName(VariableTypeEntity.class, type)){
                throw new InvalidNameException(type);
            }
            tmpVar.setVariableTypeEntityName(type);
            updateProps();
        } else {
            throw new IllegalArgumentException("No such variable as " + identifier);
        }

    }

    public void changeVarDimensions(String identifier, String dimensions) throws CORBAServerException, ParseFailedException {
        VariableCache tmpVar = getCachedVariable(identifier);
        if (tmpVar != null) {
            // A failure in setDistributions propagates and skips updateProps; an unknown
            // identifier raises IllegalArgumentException instead.
            tmpVar.setDistributions(dimensions);
        } else {
            throw new IllegalArgumentException("Failed to change dimensions of unknown variable " + identifier);
        }
        updateProps();
    }

    void updateProps() {
        // Returns at once when modification tracking is off. Otherwise this must run on the Swing
        // event thread, which the assert checks when assertions are enabled.
        if(!isEnableModified()){
            return;
        }
        assert SwingUtilities.isEventDispatchThread();
        setModified();
        // Sets the server-initialised flag and clears modified-since-parsed, the same flag the
        // style listener clears.
        setServerObjectInitialised(true);
        setModifiedSinceParsed(false);
        try {
            // Each validation error message becomes one error Problem; an empty error array yields
            // an empty problem list.
            ValidationError vserrors[] = s_ValidationService.Validate(getServerObject());
            List<Problem> problems = Lists.newArrayList();
            for (ValidationError error : vserrors) {
                problems.add(Problems.newError(error.m_Message));
            }
            setLanguageProblems(problems);
        } catch (ValidationNotSupportedException ex) {
            // When validation is unsupported the exception is only logged, and setLanguageProblems
            // is not called, so earlier problems stay.
            Debug.caught(ex);
        }
    }

    public void updateDocument() {
        // Replaces the text with the server object's current string representation, the same
        // source that getText reads.
        setText(getStringRepresentation());
    }

    public IModelParameter addNewParameter(String id, ModelParameterKind kind, String typeName, String distStr, String className, IExpression defaultValue) throws InvalidObjectNameException, ObjectAlreadyExistException, InvalidKindException, ParseFailedException, CORBAServerException {
        // Null type or class names become "" before the server call.
        if(typeName == null){
            typeName = "";
        }
        if(className == null){
            className = "";
        }
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        IModelParameter rtnValue = null;
        IModelDistribution[] distribs = ExpressionUtils.makeDistributions(entity, distStr);

        // Six parameter kinds are accepted and all take the same server call; any other kind
        // throws InvalidKindException without adding a parameter. This method leaves the parameter
        // cache alone, and its callers insert the cache entry themselves.
        switch (kind.value()) {
            case ModelParameterKind._MPK_INTEGER:
            case ModelParameterKind._MPK_REAL:
            case ModelParameterKind._MPK_VALUE_TYPE:
            case ModelParameterKind._MPK_LOGICAL:
            case ModelParameterKind._MPK_ORDERED_SET:
            case ModelParameterKind._MPK_FOREIGN_OBJECT:
                rtnValue = entity.AddNewModelParameter(id, distribs, kind, typeName, className, defaultValue);
                updateProps();
                return rtnValue;
            default:
                throw new InvalidKindException("Only INTEGER, REAL, LOGICAL, ORDERED_SET, FOREIGN_OBJECT or value types are supported!");
        }
    }

    public int addNewParameter(String id) throws InvalidObjectNameException, ObjectAlreadyExistException, ParseFailedException, CORBAServerException {

        IModelParameter rtnValue = null;
        try {
            // INTEGER is one of the accepted kinds, so this call does not reach the
            // InvalidKindException branch; the parameter has no distributions and no default.
            rtnValue = addNewParameter(id, ModelParameterKind.MPK_INTEGER, "INTEGER", "", "", null);
        } catch (InvalidKindException ex) {
            Debug.caught(ex);
        }

        ParameterCache tmpCache = new ParameterCache(ISimpleModelEntityHelper.narrow(getServerObject()),
                IModelParameterHelper.narrow(rtnValue));
        m_ParamCache.add(tmpCache);
        return m_ParamCache.indexOf(tmpCache);
    }

    /**
     * Replaces a parameter by deleting it and recreating it under the same name, keeping its cache
     * position. The old kind, type name, class name and default text are saved first. If building
     * the new default or creating the new parameter fails, the saved values are used to recreate
     * it and the declared exception is rethrown. The id must name a cached parameter, or indexOf
     * returns -1 and removeElementAt throws ArrayIndexOutOfBoundsException.
     */
    public IModelParameter editParameter(String id, ModelParameterKind kind, String typeName, String distStr, String className, String defaultValue) 
            throws CORBAServerException, ParseFailedException, ObjectNotFoundException,
                    ObjectAlreadyExistException, InvalidObjectNameException, InvalidKindException{

        if(kind == null){
            throw new InvalidKindException();
        }

        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        IModelElement oldElement = entity.FindElementByName(id);
        IModelParameter oldParameter = IModelParameterHelper.narrow(oldElement);

        //Save current state of the parameter, in case the change fails.
        ModelParameterKind oldKind = oldParameter.GetModelParameterKind();
        String oldTypeName = oldParameter.GetParameterTypeName();

        String oldClassName = "";
        String oldDefaultValue = "";

        // Only a foreign-object parameter has a class name to save; for the five plain kinds
        // oldClassName stays "", and an unknown kind is reported through ErrorService.
        switch (oldKind.value()){
            case ModelParameterKind._MPK_INTEGER:
            case ModelParameterKind._MPK_REAL:
            case ModelParameterKind._MPK_VALUE_TYPE:
            case ModelParameterKind._MPK_LOGICAL:
            case ModelParameterKind._MPK_ORDERED_SET:
                break;
            case ModelParameterKind._MPK_FOREIGN_OBJECT: // foreign object
                IModelForeignObjectParameter oldFOParameter = IModelForeignObjectParameterHelper.narrow(oldParameter);
                oldClassName = oldFOParameter.GetDefaultClassName();
            break;
            default:
            {
                ErrorService.error("Invalid ModelParameterKind in ConnectionTypeEntity#editParameter()");
            }
        }

        IExpression oldDefExpr = oldParameter.GetDefaultValue();
        // A parameter without a default keeps oldDefaultValue as "", which makeExpression turns
        // back into null on rollback.
        if(oldDefExpr != null){
            oldDefaultValue = oldDefExpr.GetStringRepresentation();
        }

        IModelParameter newParameter = null;

        // The index is kept so that the recreated entry, whether new or restored, goes back to the
        // same place in the cache.
        int paramIndex = m_ParamCache.indexOf(getCachedParameter(id));
        m_ParamCache.removeElementAt(paramIndex);

        // isVariable is false, so the template combo model is left alone; this overload calls
        // updateProps once the element is gone.
        removeElementByName(false, id);
        try{
            IExpression defExpr = null;
            // Java jumps straight to the matching label, so the default written before the other
            // cases catches REAL, VALUE_TYPE, LOGICAL and any unlisted kind. INTEGER falls into it
            // after the decimal check.
            switch (kind.value()) {
                case ModelParameterKind._MPK_INTEGER: // integer
                    // An integer default such as "1.5" is rejected here, while "2" is parsed like
                    // any other numeric default.
                    if(defaultValue.indexOf('.') != -1){
                        throw new ParseFailedException(new ArrayList(), "invalid integer");
                    }
                    //Intentional fall through
                default:
                    defExpr = makeExpression(defaultValue);
                    break;
                case ModelParameterKind._MPK_ORDERED_SET: // ordered set
                    defExpr = makeOrderedSetExpression(defaultValue);
                    break;
                case ModelParameterKind._MPK_FOREIGN_OBJECT: // foreign object
                {
                    // Foreign-object defaults become string constants built from the text with its
                    // outer quotes stripped.
                    defExpr = makeStringExpression(defaultValue);
                }
                break;
            }

            newParameter = addNewParameter(id, kind, typeName, distStr, className, defExpr);
            m_ParamCache.add(paramIndex, new ParameterCache(ISimpleModelEntityHelper.narrow(getServerObject()),
                                                        IModelParameterHelper.narrow(newParameter)) );
        }catch(Exception ex){
            //The new parameter failed, try to put it back the way it was:
            IExpression oldDef = makeExpression(oldDefaultValue);
            newParameter = addNewParameter(id, oldKind, oldTypeName, distStr, oldClassName, oldDef);
            m_ParamCache.add(paramIndex, new ParameterCache(ISimpleModelEntityHelper.narrow(getServerObject()),
                                                        IModelParameterHelper.narrow(newParameter)) );

            // Each checked exception this method declares is rethrown with its own type. Anything
            // else, such as a runtime exception, is only logged, and the restored parameter is
            // returned.
            if(ex instanceof CORBAServerException){
                throw (CORBAServerException)ex;
            }
            if(ex instanceof ParseFailedException){
                throw (ParseFailedException)ex;
            }
            if(ex instanceof ObjectNotFoundException){
                throw (ObjectNotFoundException)ex;
            }
            if(ex instanceof InvalidObjectNameException){
                throw (InvalidObjectNameException)ex;
            }
            if(ex instanceof ObjectAlreadyExistException){
                throw (ObjectAlreadyExistException)ex;
            }
            if(ex instanceof InvalidKindException){
                throw (InvalidKindException)ex;
            }
            Debug.caught(ex);
        }

        return newParameter;
    }

    /**
     * Indicates whether or not the project list has been loaded for the
     * current project.
     * @return <code>true</code> if a project is currently open and the
     * searchable list has been loaded, otherwise <code>false</code>.
     * This method always returns false if there is no open project.
     */
    public boolean isSearchableProjectListLoaded() {
        if(getProject() instanceof GpromsProject){
            return ((GpromsProject)getProject()).isProjectSearchListLoaded();
        }
        return false;
    }

    public IExpression makeStringExpression(String value){
        // Outer quotes are stripped; an empty or null result yields no expression instead of an
        // empty string constant.
        String cnt = StringUtils.stripOuterQuotes(value);
        if (cnt != null && !cnt.isEmpty()) {
            return ISimpleModelEntityHelper.narrow(getServerObject()).CreateStringConstantNode(cnt);
        } else {
            return null;
        }
    }

    public IExpression makeOrderedSetExpression(String value) {
        String cnt[] = StringUtils.getContentsFromQuotedStringList(value, true);
        // A null from the quoted-list reader means no ordered set could be read, and null is
        // returned as "no default".
        if (cnt != null) {
            return ISimpleModelEntityHelper.narrow(getServerObject()).CreateOrderedSetConstantNode(cnt);
        } else {
            return null;
        }
    }

    /**
     * Parses text as a gPROMS expression, then builds the server-side form by a post-order walk of
     * the parse tree, so each node's children are built before the node itself.
     */
    public IExpression makeExpression(String value) throws ParseFailedException, CORBAServerException {
        //Empty input - no expression
        if(value == null || value.isEmpty()){
            return null;
        }

        //Values starting with a bracket or a quote are not parsed
        //as expressions here
        char fc = value.charAt(0);
        // For example, "[1,2]" or "'abc'" returns null here; ordered-set and string defaults are
        // built by makeOrderedSetExpression and makeStringExpression instead.
        if(fc == '[' ||
           fc == '\"' ||
           fc == '\''){
           return null;
        }

        StringReader reader = new StringReader(value);
        GpromsParser parser = new GpromsParser(reader);
        ASTWithOffset top = null;
        try {
            parser.expression();
            // Errors the parser collected without throwing still count as failures and are passed
            // on in the ParseFailedException.
            if (parser.getErrorCount() > 0) {
                throw new ParseFailedException(parser.getErrors());
            } else {
                top = parser.getAST();
            }
        } catch (RecognitionException exc) {
            // Both ANTLR exceptions are wrapped into ParseFailedException with an empty error list
            // and the exception text.
            throw new ParseFailedException(new ArrayList(), exc.toString());
        } catch (TokenStreamException exc) {
            throw new ParseFailedException(new ArrayList(), exc.toString());
        }

        ExpressionUtils.ExpressionBuilder expBuilder = new ExpressionUtils.ExpressionBuilder(ISimpleModelEntityHelper.narrow(getServerObject()));
        ASTUtils.postOrderWalk(expBuilder, top);

        // A tree that the builder cannot turn into a server expression is reported as
        // CORBAServerException.
        if (expBuilder.isExprSuccessfullyBuilt()) {
            return expBuilder.getCompiledExpression();
        } else {
            throw new CORBAServerException("An unknown error occured creating the server representation of the expression.");
        }
    }

    public void renameConnectionParameter(String oldName, String newName) throws InvalidObjectNameException, ObjectAlreadyExistException, ObjectNotFoundException {
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        entity.RenameElement(oldName, newName);
        // The cache entry is found by the old name because it still holds that identifier until
        // refreshFromServer reloads it, so the server rename has to come first.
        ParameterCache tmpPC = getCachedParameter(oldName);
        tmpPC.refreshFromServer();
        updateProps();
    }

    public void renameConnectionVariable(String oldName, String newName) throws InvalidObjectNameException, ObjectNotFoundException, ObjectAlreadyExistException {
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        entity.RenameElement(oldName, newName);
        // Same order as for parameters: rename on the server, find the cache entry by its old
        // name, then refresh it.
        VariableCache tmpVC = getCachedVariable(oldName);
        tmpVC.refreshFromServer();
        updateProps();
    }

    public void renameConnectionDistributionDomain(String oldName, String newName) throws InvalidObjectNameException, ObjectNotFoundException, ObjectAlreadyExistException {
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        entity.RenameElement(oldName, newName);
        // Same order again: server rename first, then the cache entry found under the old name is
        // refreshed.
        DistributionDomainCache tmpDC = getCachedDistributionDomain(oldName);
        tmpDC.refreshFromServer();
        updateProps();
    }


    /**
     * @param update set to <code>true</code> to run the update method AND the changes in property
     * listeners.  Set to <code>false</code> to delay the firing of property changes and perform
     * the update manually
     */
    private void removeElementByName(boolean isVariable, String name, boolean update) throws ObjectNotFoundException {
        ISimpleModelEntity entity = ISimpleModelEntityHelper.narrow(getServerObject());
        // The server element goes first, and the combo model is touched only for variables, the
        // only element kind it lists.
        entity.RemoveElementByName(name);

        if (isVariable) {
            m_AvailTemplateVars.removeElement(name);
        }
        // Batch removals pass false and call updateProps once at the end instead of once per
        // element.
        if(update){
            updateProps();
        }
    }

    private void removeElementByName(boolean isVariable, String name) throws ObjectNotFoundException {
        removeElementByName(isVariable, name, true);
    }

    /**
     * Removes a collection of distribution domains from the current connection type
     * @param indexes a <code>List<Integer></code>
     */
    public void removeDistributionDomainsByIndex(List<Integer> indexes){
        removeCachedElementByIndex(indexes, m_DistribCache, false);
    }

    /**
     * Removes a collection of parameters from the current connection type
     * @param indexes a <code>List<Integer></code>
     */
    public void removeParametersByIndex(List<Integer> indexes){
        removeCachedElementByIndex(indexes, m_ParamCache, false);
    }

    /**
     * Removes a collection of variables from the current connection type
     * @param indexes a <code>List<Integer></code>
     */
    public void removeVariablesByIndex(List<Integer> indexes){
        // true here, so removed variables also leave the template combo model.
        removeCachedElementByIndex(indexes, m_VariableCache, true);
    }

    /**
     * Identifiers are collected before anything is removed, because each removal shifts later
     * positions: removing positions 1 and 3 of five entries by index would take old 1, then old 4.
     * Removal is then by identifier from both cache and server, with a single updateProps at the
     * end. If the server cannot find an element the loop stops, the error goes to ErrorService,
     * and updateProps still runs.
     */
    private <T extends ConnectionTypeDataCache<?>> void removeCachedElementByIndex(List<Integer> indexes, Vector<T> cache, boolean isVariable){
        String identifiers[] = new String[indexes.size()];
        try {
            for(int x = 0; x < indexes.size(); x++){
                identifiers[x] = cache.elementAt(indexes.get(x)).getIdentifier();
            }
            for(String identifier : identifiers){
                cache.removeElement(getCachedElement(identifier, cache));
                removeElementByName(isVariable, identifier, false);
            }
        } catch (ObjectNotFoundException exp) {
            ErrorService.errorIfNull(exp);
        }
        updateProps();
    }

    @Override
    public boolean parse(boolean strict) {
        // Reads the inherited text rather than this class's getText, which returns the server's
        // string representation.
        String text = super.getText().trim();
        boolean result;
        // Blank text counts as a successful parse and leaves caches, combo model and problems
        // untouched.
        if(text.isEmpty()){
            result = true;
        }else{
            result = super.parse(strict);
            if(result){
                // Caches are rebuilt before the combo model, which is filled from the variable
                // cache, and updateProps then validates the parsed server object.
                rebuildCache();
                rebuildTemplateAvailableVarsModel();
                updateProps();
            }
        }
        return result;
    }
    // </editor-fold>

    public MajorEntityKind getMEK() {
        return MEK;
    }

    @Override
    public void export(PrintWriter out) {
        // Exported through the inherited normal export with the CONNECTIONTYPE keyword.
        exportNormal(out, "CONNECTIONTYPE");
    }

    @Override
    public void writeXML(PSEXMLWriter writer,
                         WriteContext context)
            throws IOException {

        AttributesImpl attrs = new AttributesImpl();

        PSEXMLWriter.addAttr(attrs, "name", getName());
        PSEXMLWriter.addAttr(attrs, "type", getClass().getName());
        PSEXMLWriter.addAttr(attrs, "version", getDocumentVersion());
        // The top element carries name, class name and document version; description and
        // properties are written before the connection-type content.
        writer.startElement(getTagName(), attrs);
        writeXMLDescription(writer);
        writeXMLProperties(writer, context);

        // Caches are written in the order parameters, domains, variables. attrs is cleared before
        // each later reuse, so attributes never carry over to another element.
        writer.writeElements(m_ParamCache, context);
        writer.writeElements(m_DistribCache, context);
        writer.writeElements(m_VariableCache, context);

        attrs.clear();
        // The Port element holds the port colour and the port matrix; the Link element takes
        // thickness as an attribute and holds the link colour.
        writer.startElement("Port", attrs);
        attrs.clear();
        PSEXMLWriter.addAttr(attrs, "Red", m_PortColour.getRed());
        PSEXMLWriter.addAttr(attrs, "Green", m_PortColour.getGreen());
        PSEXMLWriter.addAttr(attrs, "Blue", m_PortColour.getBlue());
        writer.emptyElement("PortColour", attrs);

        m_PortMatrix.writeXML(writer);

        writer.endElement("Port");

        attrs.clear();
        PSEXMLWriter.addAttr(attrs, "Thickness", m_LinkLineThickness);
        writer.startElement("Link", attrs);

        attrs.clear();
        PSEXMLWriter.addAttr(attrs, "Red", m_LinkColour.getRed());
        PSEXMLWriter.addAttr(attrs, "Green", m_LinkColour.getGreen());
        PSEXMLWriter.addAttr(attrs, "Blue", m_LinkColour.getBlue());
        writer.emptyElement("LinkColour", attrs);

        writer.endElement("Link");

        // One DisplayTemplate element per template, in list order, with its label and variable
        // name as attributes.
        for (int y = 0; y < getDispVarTemplateCount(); y++) {
            attrs.clear();
            PSEXMLWriter.addAttr(attrs, "Label", getDispVarTemplateLabel(y));
            PSEXMLWriter.addAttr(attrs, "VariableName", getDispVarTemplateVariable(y));
            writer.writeElement("DisplayTemplate", attrs, "");
        }

        ValueTableStyleHandler.writeXML(writer, m_DisplayStyle);

        writer.endElement(getTagName());
    }

    @Override
    public int getDocumentVersion() {
        // Written as the version attribute of the top element by writeXML.
        return 4;
    }

    @Override
    protected void fireWritable(boolean writable) {
        // Keeps the port matrix's editability in step with writability before the superclass
        // handles the change.
        m_PortMatrix.setEditable(writable);

        super.fireWritable(writable);
    }

    /**
     * @return the m_ParamCache
     */
    public Vector<ParameterCache> getParameterCache() {
        // Returns the live vector, not a copy, so changes made through it alter this entity's
        // cache directly.
        return m_ParamCache;
    }

    /**
     * @return the m_DistribCache
     */
    public Vector<DistributionDomainCache> getDistribCache() {
        return m_DistribCache;
    }

    /**
     * @return the m_VariableCache
     */
    public Vector<VariableCache> getVariableCache() {
        return m_VariableCache;
    }

    /**
     * @return the temporary display list for each template
     */
    public ArrayList<Pair<String, String>> getTempDispList() {
        // Also the live list; getDifferences and writeXML read the same instance.
        return m_TempDispList;
    }

    @Override
    public void getDifferences(Grain other,
                               List<Difference> diffs) {
        // Inherited differences are collected first; the checks below are skipped when the other
        // grain is another type or either side is protected.
        super.getDifferences(other, diffs);
        if (!(other instanceof ConnectionTypeEntity)) return;
        if (isProtected() || other.isProtected()) return;

        ConnectionTypeEntity entity = (ConnectionTypeEntity) other;

        Vector<ParameterCache> paramVec1 = getParameterCache();
        Vector<ParameterCache> paramVec2 = entity.getParameterCache();
        // When counts differ only the count is reported. With equal counts, each parameter is
        // matched by identifier ignoring case, and a name missing on the other side is reported as
        // exists against does not exist.
        if (paramVec1.size() != paramVec2.size()) {
            diffs.add(new Difference("Number of parameters", String.valueOf(paramVec1.size()), String.valueOf(paramVec2.size())));
        } else {
            for (ParameterCache param1 : paramVec1) {
                boolean found = false;
                String paramID = param1.getIdentifier();
                for (ParameterCache param2 : paramVec2) {
                    if (paramID.equalsIgnoreCase(param2.getIdentifier())) {
                        found = true;
                        if (param1.getNumberOfDimensions() != param2.getNumberOfDimensions()) {
                            diffs.add(new Difference("Dimensions of parameter '" +  paramID + "'", String.valueOf(param1.getNumberOfDimensions()), String.valueOf(param2.getNumberOfDimensions())));
                        }
                        // Null-safe default comparison: both null counts as equal, null against
                        // "1" differs, and "1" against null differs because equalsIgnoreCase(null)
                        // is false.
                        if (param1.getDefaultValue() == null ? param2.getDefaultValue() != null : !param1.getDefaultValue().equalsIgnoreCase(param2.getDefaultValue())) {
                            diffs.add(new Difference("Default value of parameter '" +  paramID + "'", param1.getDefaultValue(), param2.getDefaultValue()));
                        }
                        if (!param1.getModelParameterKind().equals(param2.getModelParameterKind())) {
                            diffs.add(new Difference("Type of parameter '" +  paramID + "'", String.valueOf(param1.getModelParameterKind()), String.valueOf(param2.getModelParameterKind())));
                        }
                        String className1 = param1.getClassName();
                        String className2 = param2.getClassName();
                        // Objects.equal treats two null class names as equal and compares non-null
                        // names case-sensitively.
                        if (!Objects.equal(className1, className2)) {
                            diffs.add(new Difference("Foreign Object class of parameter '" +  paramID + "'", String.valueOf(className1), String.valueOf(className2)));
                        }
                        break;
                    }
                }
                if (!found) {
                    diffs.add(new Difference("Parameter '" + paramID + "' ", "exists", "does not exist"));
                }
            }
        }

        Vector<DistributionDomainCache> domainVec1 = getDistribCache();
        Vector<DistributionDomainCache> domainVec2 = entity.getDistribCache();
        // Same pattern as parameters: the count first, then matching by identifier ignoring case
        // only when the counts agree.
        if (domainVec1.size() != domainVec2.size()) {
            diffs.add(new Difference("Number of distribution domains", String.valueOf(domainVec1.size()), String.valueOf(domainVec2.size())));
        } else {
            for (DistributionDomainCache domain1 : domainVec1) {
                boolean found = false;
                String ddID = domain1.getIdentifier();
                for (DistributionDomainCache domain2 : domainVec2) {
                    if (ddID.equalsIgnoreCase(domain2.getIdentifier())) {
                        found = true;
                        if (domain1.getNumberOfDimensions() != domain2.getNumberOfDimensions()) {
                            diffs.add(new Difference("Dimensions of distribution domain '" +  ddID + "'", String.valueOf(domain1.getNumberOfDimensions()), String.valueOf(domain2.getNumberOfDimensions())));
                        }
                        // Bounds are compared as text ignoring case, so "X" against "x" is not
                        // reported, but "1" against "1.0" is.
                        if (!domain1.getLowerLimit().equalsIgnoreCase(domain2.getLowerLimit())) {
                            diffs.add(new Difference("Lower bound of distribution domain '" +  ddID + "'", domain1.getLowerLimit(), domain2.getLowerLimit()));
                        }
                        if (!domain1.getUpperLimit().equalsIgnoreCase(domain2.getUpperLimit())) {
                            diffs.add(new Difference("Upper bound of distribution domain '" +  ddID + "'", domain1.getUpperLimit(), domain2.getUpperLimit()));
                        }
                        break;
                    }
                }
                if (!found) {
                    diffs.add(new Difference("Distribution domain '" + ddID + "' ", "exists", "does not exist"));
                }
            }
        }

        Vector<VariableCache> varCache1 = getVariableCache();
        Vector<VariableCache> varCache2 = entity.getVariableCache();
        // Same count-then-match pattern for variables; dimensions and type names are compared for
        // each matched pair.
        if (varCache1.size() != varCache2.size()) {
            diffs.add(new Difference("Number of variables", ""+varCache1.size(), ""+varCache2.size()));
        } else {
            for (VariableCache variable1 : varCache1) {
                boolean found = false;
                String varID = variable1.getIdentifier();
                for (VariableCache variable2 : varCache2) {
                    if (varID.equalsIgnoreCase(variable2.getIdentifier())) {
                        found = true;
                        if (variable1.getNumberOfDimensions() != variable2.getNumberOfDimensions()) {
                            diffs.add(new Difference("Dimensions of variable '" +  varID + "'", String.valueOf(variable1.getNumberOfDimensions()), String.valueOf(variable2.getNumberOfDimensions())));
                        }
                        // Variable type names are compared ignoring case, matching how identifiers
                        // are matched.
                        if (!variable1.getVariableTypeEntityName().equalsIgnoreCase(variable2.getVariableTypeEntityName())) {
                            diffs.add(new Difference("Type of variable '" +  varID + "'", variable1.getVariableTypeEntityName(), variable2.getVariableTypeEntityName()));
                        }
                        break;
                    }
                }
                if (!found) {
                    diffs.add(new Difference("Variable '" + varID + "' ", "exists", "does not exist"));
                }
            }
        }

        // Colours are compared by value with Color.equals.
        if (!getPortColour().equals(entity.getPortColour())) {
            diffs.add(new Difference("Port colour", ColourUtilities.toString(getPortColour()), ColourUtilities.toString(entity.getPortColour())));
        }

        if (!getLinkColour().equals(entity.getLinkColour())) {
            diffs.add(new Difference("Connection colour", ColourUtilities.toString(getLinkColour()), ColourUtilities.toString(entity.getLinkColour())));
        }

        if (getLinkThickness() != entity.getLinkThickness()) {
            diffs.add(new Difference("Connection thickness", "" + getLinkThickness(), String.valueOf(entity.getLinkThickness())));
        }

        // Templates are compared by position and case-sensitively, so swapping two templates is
        // reported as label and variable differences at both positions.
        if (getDispVarTemplateCount() != entity.getDispVarTemplateCount()) {
            diffs.add(new Difference("Number of display templates", String.valueOf(getDispVarTemplateCount()), String.valueOf(entity.getDispVarTemplateCount())));
        } else {
            for (int i = 0; i < getDispVarTemplateCount(); i++) {
                if (!getDispVarTemplateLabel(i).equals(entity.getDispVarTemplateLabel(i))) {
                    diffs.add(new Difference("Display template label", getDispVarTemplateLabel(i), entity.getDispVarTemplateLabel(i)));
                }
                if (!getDispVarTemplateVariable(i).equals(entity.getDispVarTemplateVariable(i))) {
                    diffs.add(new Difference("Display template variable", getDispVarTemplateVariable(i), entity.getDispVarTemplateVariable(i)));
                }
            }
        }
    }

    @Override
    public String getStringRepresentation() {
        // Always asks the server object, so the result reflects server-side edits without a
        // reparse.
        return getServerObject().GetStringRepresentation();
    }

    public ValueTableStyle getValueTableStyle() {
        return m_DisplayStyle;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public Reader getReader() {
        // Each call wraps a fresh snapshot of the server's text.
        return new StringReader(getStringRepresentation());
    }

    @Override
    public synchronized String getText() {
        // Overrides the inherited text with the server's representation; parse reads super.getText
        // to get the text it parses.
        return getServerObject().GetStringRepresentation();
    }

    @Override
    protected void preparse() {
        // Only marks the server object as initialised before parsing proceeds.
        setServerObjectInitialised(true);
    }

    @Override
    public Document getDocument() {
        // Builds a new Document from the server's text on every call, so edits to a returned
        // Document do not reach this entity.
        return DocumentUtilities.fromString(getStringRepresentation());
    }

}
