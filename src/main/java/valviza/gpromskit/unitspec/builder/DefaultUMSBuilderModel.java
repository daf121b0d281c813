/*
 * Holds the unit meta specification (UMS) being edited for one writable model entity, and keeps it
 * consistent as public model attributes (PMAs) are added and removed. The UMS is parsed from the
 * entity's stored text at construction, or replaced by a default one if parsing fails, and is then
 * changed in place. addPma and removePma notify registered listeners. Selector types are resolved
 * from the object server once per upper-cased path and cached. PMAs and selectors removed in this
 * session are kept in maps, so re-adding an ID restores its earlier configuration.
 * updateUmsOfModelEntity serialises the UMS to XML, rewrites constraint elements with an XSLT and
 * stores the text back on the entity.
 */
package valviza.gpromskit.unitspec.builder;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gPROMS.IModelSelector;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.InitialisationProcedureTypes;
import valviza.gpromskit.unitspec.PMAPathUtilities;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.SelectorTypes;
import valviza.gpromskit.unitspec.UMSCreationException;
import valviza.gpromskit.unitspec.UmsXmlUtils;
import valviza.gpromskit.unitspec.UnitMetaSpecification;
import valviza.gpromskit.unitspec.ValueBuilder;
import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Value;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.xml.XsltUtilities;

/**
 * Default implementation.
 */
public class DefaultUMSBuilderModel implements UMSBuilderModel
{
    private final ModelEntity m_ModelEntity;
    private final UnitMetaSpecification m_UMSUnderConstruction;
    /**
     * Both query objects are bound to this model entity for the builder's lifetime; getSymbolType
     * goes through m_PmaQuery.
     */
    private final GpromsModelQuery m_Query;
    private final PublicModelAttributeQuery m_PmaQuery;

    /**
     * PMAs removed through removePma, keyed by their ID with any derivative symbol stripped;
     * addPma reuses an entry from here instead of building a fresh PMA.
     */
    private HashMap<String, PublicModelAttribute> m_DeletedPMAs = new HashMap<String, PublicModelAttribute>();
    /**
     * Selector types dropped from the UMS when the last PMA referring to them was removed, keyed
     * by selector ID, so addPma can put them back along with the PMA.
     */
    private HashMap<String, SelectorType> m_DeletedSelectors = new HashMap<String, SelectorType>();

    /**
     * Selector lookups keyed by upper-cased path; null results are stored too, so a path that is
     * not a selector goes to the object server only once.
     */
    private final HashMap<String, SelectorType> m_SelectorTypeCache = new HashMap<String, SelectorType>();

    /**
     * Listeners are called in registration order by addPma and removePma.
     */
    private final List<UmsBuilderModelListener> m_Listeners = Lists.newArrayList();

    public DefaultUMSBuilderModel(ModelEntity modelEntity)
    {
        // Arguments are evaluated left to right, so the null check runs before createUMS reads the
        // entity's UMS text.
        this(Preconditions.checkNotNull(modelEntity), createUMS(modelEntity));
    }

    @VisibleForTesting
    DefaultUMSBuilderModel(ModelEntity modelEntity, UnitMetaSpecification ums)
    {
        m_ModelEntity = Preconditions.checkNotNull(modelEntity);
        // Only writable entities are accepted, since updateUmsOfModelEntity writes the edited text
        // back to the entity.
        Preconditions.checkArgument(modelEntity.isWritable());
        m_UMSUnderConstruction = Preconditions.checkNotNull(ums);

        m_Query = new GpromsModelQuery(m_ModelEntity);
        m_PmaQuery = new PublicModelAttributeQuery(m_Query);
    }

    /**
     * Parses the entity's stored UMS text; a UMSCreationException is swallowed and a default UMS
     * is used instead, so the builder always has a specification to edit.
     */
    private static UnitMetaSpecification createUMS(ModelEntity modelEntity)
    {
        UnitMetaSpecification result;
        try
        {
            result = UnitMetaSpecification.createUMS(modelEntity.getUMSText());
        }
        catch (UMSCreationException e)
        {
            result = UnitMetaSpecification.createDefaultUMS();
        }
        return result;
    }

    @Override
    public ModelEntity getModelEntity()
    {
        return m_ModelEntity;
    }

    @Override
    public UnitMetaSpecification getUMSUnderConstruction()
    {
        return m_UMSUnderConstruction;
    }

    @Override
    public SymbolCategory getSymbolType(PublicModelAttribute pma)
    {
        // Looks up the symbol category of the PMA's ID in the model through the query created in
        // the constructor.
        return m_PmaQuery.getModelSymbolCategory(pma.getID());
    }

    @Override
    public boolean isSelector(String path)
    {
        // A path counts as a selector when getSelector resolves a SelectorType; the result is
        // cached either way.
        return null != getSelector(path);
    }

    @VisibleForTesting
    SelectorType getSelector(String path)
    {
        if (null == path)
        {
            throw new IllegalArgumentException("Unexpected null path.");
        }

        SelectorType st = null;
        // Upper-casing makes the lookup case-insensitive, so 'Unit.Mode' and 'UNIT.MODE' share one
        // cache entry.
        final String pathUC = path.toUpperCase();
        if (m_SelectorTypeCache.containsKey(pathUC))
        {
            st = m_SelectorTypeCache.get(pathUC);
        }
        else
        {
            st = getSelectorUncached(pathUC);
            m_SelectorTypeCache.put(pathUC, st);
        }

        return st;
    }

    private SelectorType getSelectorUncached(String pathUC)
    {
        // The object server returning no selector ends the lookup with null, which getSelector
        // then caches.
        final IModelSelector ms = resolveSelectorFromObjectServer(m_ModelEntity, pathUC);
        if (null == ms)
        {
            return null;
        }

        // Splits the path into the selector's own ID and everything before it; if the last element
        // of 'UNIT.MODE' is 'MODE', the prefix is the first 9 - 4 = 5 characters, 'UNIT.'.
        final String selectorId = StringUtils.getLastPathElement(pathUC);
        final String pathPrefix = pathUC.substring(0, pathUC.length() - selectorId.length());
        String defaultValue = ObjectServerUtils.getDefaultValue(ms);
        String[] allowedValues = ObjectServerUtils.getAllowedValues(ms);
        // Without a default from the object server the first allowed value becomes the default; an
        // empty allowed-values array here would throw ArrayIndexOutOfBoundsException.
        if (null == defaultValue)
        {
            defaultValue = allowedValues[0];
        }
        return createSelectorType(selectorId, pathPrefix, defaultValue, allowedValues);
    }

    /**
     * Kept separate and overridable so a subclass can resolve selectors without the object server.
     */
    @VisibleForTesting
    protected IModelSelector resolveSelectorFromObjectServer(ModelEntity modelEntity, String pathUC)
    {
        return ObjectServerUtils.resolveSelector(modelEntity, pathUC);
    }

    /**
     * Builds the value list with the default first, followed by the other allowed values in
     * natural string order. Each value's content is prefix plus value and its name is the bare
     * value. For prefix 'U.', default 'B' and allowed {'C','A','B'}, the values are U.B, U.A, U.C.
     * Duplicate allowed values collapse in the TreeSet, and the selector's ID is prefix plus id.
     */
    @VisibleForTesting
    static SelectorType createSelectorType(String id, String pathPrefix, String defaultValue, String[] allowedValues)
    {
        List<valviza.gpromskit.unitspec.gen.Value> values = Lists.newArrayList();
        values.add(new ValueBuilder()
                .content(pathPrefix + defaultValue)
                .name(defaultValue)
                .build());

        TreeSet<String> orderedValues = new TreeSet<String>();

        for (int ii = 0; ii != allowedValues.length; ++ii)
        {
            orderedValues.add(allowedValues[ii]);
        }

        // Removing the default keeps it from appearing twice; if it was not among the allowed
        // values, only a warning is logged and it still heads the list.
        if (!orderedValues.remove(defaultValue))
        {
            Debug.warn(new StringBuilder("Default value of '")
                    .append(defaultValue)
                    .append("' is not a valid option ")
                    .append("for selector '")
                    .append(id)
                    .append("'.")
                    .toString());
        }

        for (String stringValue : orderedValues)
        {
            values.add(new ValueBuilder()
                    .content(pathPrefix + stringValue)
                    .name(stringValue)
                    .build());
        }

        return SelectorTypes.newSelectorType(pathPrefix + id, values);
    }

    /**
     * Same ordering as createSelectorType, default first and the rest sorted, but contents are the
     * bare values with no path prefix and the type ID is id unchanged.
     */
    @VisibleForTesting
    static InitialisationProcedureType createInitialisationProcedureType(String id, String defaultValue, String[] allowedValues)
    {
        List<valviza.gpromskit.unitspec.gen.Value> values = Lists.newArrayList();
        values.add(new ValueBuilder()
                .content(defaultValue)
                .name(defaultValue)
                .build());

        TreeSet<String> orderedValues = new TreeSet<String>();

        for (int ii = 0; ii != allowedValues.length; ++ii)
        {
            orderedValues.add(allowedValues[ii]);
        }

        if (!orderedValues.remove(defaultValue))
        {
            Debug.warn(new StringBuilder("Default value of '")
                    .append(defaultValue)
                    .append("' is not a valid option ")
                    .append("for Initialisation Procedure '")
                    .append(id)
                    .append("'.")
                    .toString());
        }

        for (String stringValue : orderedValues)
        {
            values.add(new ValueBuilder()
                    .content(stringValue)
                    .name(stringValue)
                    .build());
        }

        return InitialisationProcedureTypes.newInitialisationProcedureType(id, values);
    }

    /**
     * Accepts two layouts. One is a UMS with a single PMA group. The other has exactly three
     * groups: a base group named 'Base' with one sub-group choice, a 'Dynamic' group, and a
     * 'SteadyState' group with at most one text block, where the choice offers exactly the options
     * 'Dynamic' then 'SteadyState'. Any other layout returns false.
     */
    @Override
    public boolean isConfigurationEditableInBuilder()
    {
        // A 'flat' UMS:
        if (m_UMSUnderConstruction.getPMAGroup().length == 1)
            return true;
        // A UMS which allows selection of fundamental modes of operation:
        if (m_UMSUnderConstruction.getPMAGroup().length != 3)
            return false;
        // and only two of them...
        PMAGroup base = m_UMSUnderConstruction.getBasePMAGroup();
        if (base == null
                || !base.getName().equals("Base")
                || base.getSubGroupCount() != 1)
            return false;

        PMAGroup dynamic = m_UMSUnderConstruction.getPMAGroup("Dynamic");
        if (dynamic == null)
            return false;
        PMAGroup steadyState = m_UMSUnderConstruction.getPMAGroup("SteadyState");
        if (steadyState == null
                || steadyState.getTextBlockCount() > 1)
            // must be 0 or 1 text blocks (max)
            return false;

        // check the base group has PMA options correctly configured
        PMAGroupChoice choice = base.getSubGroup(0);
        if (choice.getOptionCount() != 2)
            return false;
        
        // Option order matters: a choice listing 'SteadyState' before 'Dynamic' is rejected.
        return choice.getOption(0).equals("Dynamic")
                && choice.getOption(1).equals("SteadyState");
    }

    /**
     * A PMA deleted earlier in this session is reused unchanged, with its selector type restored
     * if that type was also dropped. Otherwise a new PMA is created; if its path resolves to a
     * selector, it is linked to that selector type, which is added to the UMS only once.
     * Initialisation-procedure symbols are linked to the UMS's single initialisation procedure
     * type, which is created with the value DEFAULT when absent.
     */
    @Override
    public void addPma(String id, SymbolCategory category)
    {
        Preconditions.checkNotNull(id);
        Preconditions.checkArgument(!id.isEmpty(), "PublicModelAttribute ID cannot be empty.");
        // A duplicate ID is rejected with IllegalArgumentException rather than replacing the
        // existing PMA.
        Preconditions.checkArgument(m_UMSUnderConstruction.getPMA(id) == null, "PublicModelAttribute '" + id + "' is already present in the UMS.");

        PublicModelAttribute pma = m_DeletedPMAs.get(id);
        if(pma == null) {
            pma = PMAPathUtilities.createPMA(id, m_ModelEntity, false);
            // is this new PMA a mode selector?
            SelectorType type = this.getSelector(id);
            if (type != null) {
                if (m_UMSUnderConstruction.getSelectorType(type.getId()) == null) {
                    m_UMSUnderConstruction.addSelector(type);
                }                
                pma.setSelector(type.getId());
                // Value 0 is the default, because createSelectorType always puts the default
                // first.
                pma.setDefaultValue(type.getValue(0).getContent());
            }
            else if (category
                    == SymbolCategory.INITIALISATION_PROCEDURE)
            {
                InitialisationProcedureType ipType
                        = m_UMSUnderConstruction.getInitialisationProcedure();
                if (ipType == null)
                {
                    ipType = newDefaultInitialisationProcedureType();
                    m_UMSUnderConstruction.setInitialisationProcedure(ipType);
                }
                pma.setInitialisationProcedure(ipType.getId());
                // An initialisation procedure type with no values gives an empty default instead
                // of failing on index 0.
                if (ipType.getIPValueCount() == 0)
                {
                    pma.setDefaultValue("");
                }
                else
                {
                    pma.setDefaultValue(ipType.getIPValue(0).getContent());
                }
            }
        } else {
            // PMA was previously deleted
            // check if the selector is also available
            String selName = pma.getSelector();            
            // Only the selector type dropped along with this PMA is restored, and only if the UMS
            // does not already hold a type of that name.
            if(selName!=null) {
                SelectorType selType = m_DeletedSelectors.get(selName);
                if (selType != null && m_UMSUnderConstruction.getSelectorType(selName) == null) {
                    m_UMSUnderConstruction.addSelector(selType);
                }
            }
        }

        // The PMA is added to the UMS before listeners are told, so they find it there.
        m_UMSUnderConstruction.addPMA(pma);
        firePmaAdded(pma);
    }
    
    private void firePmaAdded(PublicModelAttribute pma)
    {
        for (UmsBuilderModelListener listener : m_Listeners)
        {
            listener.pmaAdded(pma);
        }
    }

    /**
     * The default type has ID INITIALISATION_PROCEDURE and the single value DEFAULT, which becomes
     * the default value of the PMA.
     */
    private static InitialisationProcedureType newDefaultInitialisationProcedureType()
    {
        return createInitialisationProcedureType("INITIALISATION_PROCEDURE", "DEFAULT", new String[] {"DEFAULT"});
    }

    /**
     * Removes an existing PMA, notifies listeners and remembers the PMA for a later addPma. Its
     * selector type is also dropped from the UMS when no remaining PMA refers to it.
     */
    @Override
    public void removePma(String id)
    {
        Preconditions.checkNotNull(id);
        Preconditions.checkArgument(!id.isEmpty(), "PublicModelAttribute ID cannot be empty.");
        PublicModelAttribute pma = m_UMSUnderConstruction.getPMA(id);
        Preconditions.checkArgument(pma != null, "PublicModelAttribute '" + id + "' is not present in the UMS.");

        // Removal happens before the selector check below, so isSelectorReferenced does not count
        // this PMA itself.
        m_UMSUnderConstruction.removePMA(pma);
        firePmaRemoved(pma);

        // UMS builder keeps a list of PMAs that are deleted at this point. Any remaining
        // user configuration (selector etc) should be removed from the UMS at this point in order
        // that the state of the UMS under construction is consistent.
        m_DeletedPMAs.put(PublicModelAttributes.stripDerivativeSymbolFromPmaPath(id), pma);

        // check if this PMA is linked to a selector
        String selName = pma.getSelector();            
            if(selName!=null) {
                SelectorType selType = m_UMSUnderConstruction.getSelectorType(selName);
                // The type is parked in m_DeletedSelectors rather than discarded, so addPma can
                // bring it back with the PMA.
                if (selType!= null && !isSelectorReferenced(selName)) {
                    m_DeletedSelectors.put(selName, selType);
                    m_UMSUnderConstruction.removeSelector(selType);
                }
            }
 
    }
       
    private void firePmaRemoved(PublicModelAttribute pma)
    {
        for (UmsBuilderModelListener listener : m_Listeners)
        {
            listener.pmaRemoved(pma);
        }
    }

    /**
     * Selector names are matched case-insensitively; a PMA without a selector never matches,
     * because equalsIgnoreCase(null) returns false.
     */
    private boolean isSelectorReferenced(String selName)
    {
        for (PublicModelAttribute other : m_UMSUnderConstruction.getPMA())
        {
            if (selName.equalsIgnoreCase(other.getSelector()))
                return true;
        }
        return false;
    }

    @Override
    public PublicModelAttribute getPma(String id)
    {
        return m_UMSUnderConstruction.getPMA(id);
    }

    @Override
    public void removeInvalidPmas()
    {
        // Uses fresh query objects built from the current model entity, not the ones created in
        // the constructor.
        GpromsModelQuery modelQuery = new GpromsModelQuery(m_ModelEntity);
        PublicModelAttributeQuery pmaQuery
                = new PublicModelAttributeQuery(modelQuery);

        removeInvalidPmas(pmaQuery);
    }

    /**
     * Drops PMAs whose ID the query does not accept as a potentially valid path, then has the UMS
     * clear references to PMAs that are gone. Listeners are not notified, and removed PMAs are not
     * kept for re-adding.
     */
    @VisibleForTesting
    public void removeInvalidPmas(PublicModelAttributeQuery pmaQuery)
    {
        for (PublicModelAttribute pma : m_UMSUnderConstruction.getPMA())
        {
            if (!pmaQuery.isPotentiallyValidPathForPma(pma.getID()))
            {
                m_UMSUnderConstruction.removePMA(pma);
                Debug.log("Removed invalid PMA '" + pma.getID() + "'.", 6);
            }
        }
        m_UMSUnderConstruction.removeDanglingPMARefs();
    }

    @Override
    public File getProjectParentDirectory()
    {
        // Returns the parent directory of the project the model entity belongs to; HelpStep uses
        // it as the file chooser's start directory and as the base for relative paths.
        return m_ModelEntity.getProject().getParentDirectory();
    }

    @Override
    public String getModelName()
    {
        return m_ModelEntity.getName();
    }

    @Override
    public void addListener(UmsBuilderModelListener listener)
    {
        // Null listeners are refused; adding the same listener twice makes it receive each event
        // twice.
        m_Listeners.add(Preconditions.checkNotNull(listener));
    }

    @Override
    public void removeListener(UmsBuilderModelListener listener)
    {
        // List.remove drops only the first equal entry.
        m_Listeners.remove(Preconditions.checkNotNull(listener));
    }

    /**
     * Serialises the UMS and stores the text on the entity. The writability check repeats the
     * constructor's precondition, but logs a warning instead of writing when the entity is not
     * writable.
     */
    @Override
    public void updateUmsOfModelEntity() throws ValidationException
    {
        final String text = writeUms();

        assert (m_ModelEntity.isWritable());

        if(m_ModelEntity.isWritable()) {
            m_ModelEntity.setUMSText(text);
        } else {
            Debug.warn("Invalid attempt to set UMS of un-writable ModelEntity.");
        }
    }

    /**
     * Writes the UMS as XML, rewrites constraints through applyTransformations, then unescapes
     * HTML within the result. Marshalling and IO failures go to Throwables.propagate, which
     * rethrows checked exceptions wrapped in a RuntimeException.
     */
    private String writeUms() throws ValidationException
    {
        final StringWriter buffer = new StringWriter();
        try
        {
            m_UMSUnderConstruction.writeXML(buffer);
        }
        catch (MarshalException e)
        {
            Throwables.propagate(e);
        }
        catch (IOException e)
        {
            Throwables.propagate(e);
        }

        final String transformed = applyTransformations(buffer.toString());
        return UmsXmlUtils.unescapeHTMLwithinUMS(transformed);
    }

    /**
     * Transformer failures are rethrown unchecked; blank lines are then stripped from the
     * transformed text.
     */
    private static String applyTransformations(String xml)
    {
        String transformed = "";
        try
        {
            transformed = XsltUtilities.transform(xml, createReplacePmaConstraintWithNumericConstraintXslt());
        }
        catch (TransformerFactoryConfigurationError e)
        {
            throw Throwables.propagate(e);
        }
        catch (TransformerException e)
        {
            throw Throwables.propagate(e);
        }
        return StringUtils.removeBlankLines(transformed);
    }

    /**
     * Builds an XSLT with two rules for PMA elements: Constraint is replaced as directed by the
     * '../NumericConstraint' expression, and a NumericConstraint child is deleted.
     */
    private static String createReplacePmaConstraintWithNumericConstraintXslt()
    {
        return new XsltUtilities.XsltBuilder()
                .replaceElement("PMA/Constraint", "../NumericConstraint")
                // Strip the first NumericConstraint child
                .deleteElement("PMA/NumericConstraint[1]")
                .build();
    }
}
