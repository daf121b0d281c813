/*
 * Holds a unit specification for one UMS instance: a configuration mode, a map of PMA values and a
 * map of the user's inclusion choices, with the UMS's PMA map cached lazily. configureForUms moves
 * the state to a given UMS: it transforms choices, values and inclusions when that UMS is newer,
 * gives values without a UoM an explicit one, revalidates the mode and drops values of PMAs the
 * UMS lacks. Most public queries take a UMS and reject any instance other than the one held, so
 * configuration must come first. A PMA is included when its reference always requires a value,
 * else by the user's stored choice, else by the reference's optional-on default. writeXML emits
 * the mode, values and inclusion choices; for legacy output, values with a UoM are first converted
 * to the reference UoM on the Swing event thread.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.expression.ExpressionFactory;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.TextBlock;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.metrology.core.Metrology;
import valviza.util.ArrayUtilities;
import valviza.util.Debug;
import valviza.util.MapUtils;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.SparseArrayElement;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSEXMLWriter;

/**
 * Represents a unit specification: the configuration mode, the PMA values and the user's PMA inclusion preferences.
 * <p>
 * The configuration mode choices set on this specification may not be valid for the UMS against which it is used, so calling methods on this class may
 * change the {@link ConfigurationMode} held internally.
 */
public class UnitSpecification {
    /**
     * Shared empty inputs for the constructors; they are only read, since the constructor copies
     * them into fresh tree maps.
     */
    private final static ImmutableMap<String, PMAValue> EMPTY_PMA_VALUES = ImmutableMap.of();
    private final static ImmutableMap<String, Boolean> EMPTY_PMA_USER_INCLUDES = ImmutableMap.of();

    /**
     * Built by the constructor as a TreeMap ordered by String.CASE_INSENSITIVE_ORDER, so ids
     * differing only in case share one entry; transformUmsVersion may replace it with the map the
     * transformer returns.
     */
    private SortedMap<String, PMAValue> m_PmaValues;
    private SortedMap<String, Boolean> m_PmaUserIncludes;
    /**
     * Never null after construction; configureForUms may swap it for the mode returned by
     * getValidMode.
     */
    private ConfigurationMode m_ConfigurationMode;

    /** May be null. */
    @Nullable
    private ReadOnlyUms m_Ums;

    /** Lazily cached PMA map of {@link #m_Ums}; <tt>null</tt> until computed or while {@link #m_Ums} is <tt>null</tt>. */
    @Nullable
    private ImmutableSortedMap<String, PublicModelAttribute> m_PmaMap;

    /**
     * Rejects a null mode, copies both maps so later edits on the source do not reach this
     * instance, and takes the UMS from the mode's validated UMS.
     */
    UnitSpecification(final ConfigurationMode mode, final Map<String, PMAValue> pmaValues, final Map<String, Boolean> pmaUserIncludes) {
        m_ConfigurationMode = Preconditions.checkNotNull(mode);
        m_PmaValues = newDeepCopyOfPmaValues(pmaValues);
        m_PmaUserIncludes = newDeepCopyOfPmaUserIncludes(pmaUserIncludes);
        setUmsAndClearCachedPmaMap(mode.getUmsValidatedAgainst());
    }

    /**
     * Compares by identity, so the cached PMA map survives only while the very same UMS instance
     * is held.
     */
    private final void setUmsAndClearCachedPmaMap(ReadOnlyUms ums) {
        if (m_Ums != ums) {
            // Changed UMS, so must discard its associated PMA map (ensure consistency!)
            m_Ums = ums;
            m_PmaMap = null;
        }
    }

    /**
     * Each value is cloned, so this specification owns PMAValue objects no other map holds; a null
     * value would fail at clone().
     */
    private static SortedMap<String, PMAValue> newDeepCopyOfPmaValues(final Map<String, PMAValue> original) {
        final SortedMap<String, PMAValue> copy = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
        for (final Map.Entry<String, PMAValue> entry : original.entrySet()) {
            copy.put(entry.getKey(), entry.getValue().clone());
        }
        return copy;
    }

    /**
     * Booleans are immutable, so copying the entries is enough for independence.
     */
    private static SortedMap<String, Boolean> newDeepCopyOfPmaUserIncludes(final Map<String, Boolean> original) {
        final SortedMap<String, Boolean> copy = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
        copy.putAll(original);
        return copy;
    }

    /**
     * Pairs an included PMA reference with its value; the reference is never null, but the value
     * is null when neither a stored value nor a PMA default exists.
     */
    public static class IncludedValue {
        public final PMARef ref;
        public final PMAValue value;

        public IncludedValue(final PMARef pmaRef, final PMAValue value) {
            this.ref = Preconditions.checkNotNull(pmaRef);
            this.value = value;
        }
    }

    /**
     * After building from a mode made valid for ums, m_Ums is set to ums itself, whatever UMS the
     * valid mode reports.
     */
    public UnitSpecification(final ReadOnlyUms ums) {
        this(new ConfigurationMode().getValidMode(ums), EMPTY_PMA_VALUES, EMPTY_PMA_USER_INCLUDES);
        setUmsAndClearCachedPmaMap(ums);
    }

    /**
     * Uses a default mode; the held UMS is whatever that fresh mode reports as validated against.
     */
    @VisibleForTesting
    public UnitSpecification() {
        this(new ConfigurationMode(), EMPTY_PMA_VALUES, EMPTY_PMA_USER_INCLUDES);
    }

    /**
     * The value and inclusion maps are copied deeply, but the ConfigurationMode object is shared
     * with the original; the UMS comes from that mode, which the assert expects to match the
     * original's.
     */
    public UnitSpecification(final UnitSpecification original) {
        this(original.m_ConfigurationMode, original.m_PmaValues, original.m_PmaUserIncludes);
        assert m_Ums == original.m_Ums;
    }

    /**
     * Impacts upon option/PMA reference values and UoM associations to take account of change of UMS version.
     */
    /* package */void transformUmsVersion(final ReadOnlyUms ums) throws UnitSpecificationTransformerException {
        // A null ums fails checkNotNull here; the same instance returns early with all state
        // unchanged.
        if (m_Ums == Preconditions.checkNotNull(ums)) {
            // Nothing to transform: same UMS
            return;
        }

        // Obtain structures representing current state of specification:
        SortedMap<String, String> choices = m_ConfigurationMode.getChoiceMap();
        // These start as the live maps, so when no transformation happens the fields are simply
        // reassigned to themselves.
        SortedMap<String, PMAValue> pmaValues = m_PmaValues;
        SortedMap<String, Boolean> pmaUserIncludes = m_PmaUserIncludes;

        // Perform various transformations if UMS is of more recent version than current:
        if (ums.getCurrentVersion() > getUmsVersionNum()) {
            // Only a strictly newer UMS triggers transformation; e.g. a specification at version 3
            // moved to a UMS at version 5 gets a transformer built from version 3, while an equal
            // or older UMS skips straight to the state update.
            UnitSpecificationTransformer trans = createTransformer(ums);
            choices = trans.transformConfigurationModeChoices(choices);
            pmaValues = trans.transformPmaValues(pmaValues);
            pmaUserIncludes = trans.transformPmaUserIncludes(pmaUserIncludes);
        }

        // Update the state of this specification to represent the newer UMS (to be robust, do this even if no actual transformations made)
        setUmsAndClearCachedPmaMap(ums);
        // The version stamped on the new mode is the UMS's current version, even if no
        // transformation ran.
        m_ConfigurationMode = new ConfigurationMode(ums.getCurrentVersion(), choices);
        m_PmaValues = pmaValues;
        m_PmaUserIncludes = pmaUserIncludes;
    }

    /* package private for test */
    @VisibleForTesting
    UnitSpecificationTransformer createTransformer(final ReadOnlyUms ums) {
        // The source version is read from the current mode, so this must be called before the mode
        // is replaced at the end of transformUmsVersion.
        return new UnitSpecificationTransformer(ums, getUmsVersionNum());
    }

    @VisibleForTesting
    boolean isConfiguredForUms(ReadOnlyUms ums) {
        // Identity comparison, matching the check used by setUmsAndClearCachedPmaMap.
        return m_Ums == ums;
    }

    @VisibleForTesting
    int getUmsVersionNum() {
        return m_ConfigurationMode.getUmsVersionNum();
    }

    /* package */ImmutableSortedMap<String, PMAValue> getPmaValues() {
        // Returns an immutable snapshot of the map; the PMAValue objects themselves are the same
        // instances held here.
        return ImmutableSortedMap.copyOf(m_PmaValues, String.CASE_INSENSITIVE_ORDER);
    }

    /* package */ImmutableSortedMap<String, Boolean> getPmaUserIncludes() {
        return ImmutableSortedMap.copyOf(m_PmaUserIncludes, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Leaves the configuration mode and UMS untouched; afterwards getValue falls back to PMA
     * defaults.
     */
    public void resetToDefault() {
        m_PmaValues.clear();
        m_PmaUserIncludes.clear();
    }

    /**
     * Configures specification for the given UMS, transforming it to the UMS version if needed.
     */
    public void configureForUms(final ReadOnlyUms ums, final ReferenceUomResolver referenceUomResolver) {
        // The order matters: the UMS must be held before UoMs are resolved against its PMA map,
        // and the mode is revalidated only after the transformer has rebuilt it from old choices.
        try {
            transformUmsVersion(Preconditions.checkNotNull(ums));
        } catch (final UnitSpecificationTransformerException e) {
            // Log exception and set UMS without transformation as best effort attempt:
            setUmsAndClearCachedPmaMap(ums);
            Debug.caught(e);
        }
        // Holds on both paths: a successful transform (or early return) leaves ums held, and the
        // catch block sets it explicitly.
        assert m_Ums == ums;

        explicitlySetUomsForSpecifiedPmaValues(referenceUomResolver);
        m_ConfigurationMode = m_ConfigurationMode.getValidMode(m_Ums);
        removeInvalidPmaValues();
    }

    /**
     * Unlike configureForUms, transformer failures propagate, and the mode is neither revalidated
     * nor are undefined PMA values removed.
     */
    void configureForUnitSpecValidator(ReadOnlyUms ums, ReferenceUomResolver referenceUomResolver) throws UnitSpecificationTransformerException {
        transformUmsVersion(ums);
        this.explicitlySetUomsForSpecifiedPmaValues(referenceUomResolver);
    }

    /** Removes values of PMAs not defined in the UMS. */
    private void removeInvalidPmaValues() {
        // Only values are pruned; inclusion choices are kept until
        // removeUndefinedPmasFromInclusionPreferences is called.
        removeUndefinedPmasFrom(m_PmaValues);
    }

    private void explicitlySetUomsForSpecifiedPmaValues(ReferenceUomResolver referenceUomResolver) {
        // Each put reuses a key already in the map, so the key set does not change while it is
        // iterated.
        for (Map.Entry<String, PMAValue> entry : m_PmaValues.entrySet()) {
            String pmaId = entry.getKey();
            PMAValue pmaValue = entry.getValue();
            m_PmaValues.put(pmaId, derivePmaValueWithUomIfMissing(pmaId, pmaValue, referenceUomResolver));
        }
    }

    /**
     * A value that already carries a UoM, or whose PMA the UMS does not define, is returned
     * unchanged; a plain-text or no-UoM PMA gets its own UoM choice, and any other gets the
     * resolved reference UoM.
     */
    private PMAValue derivePmaValueWithUomIfMissing(String pmaId, PMAValue pmaValue, ReferenceUomResolver referenceUomResolver) {
        final PublicModelAttribute pma = getPmaMap().get(pmaId);
        if (pmaValue.getUom() != null || pma == null) {
            return pmaValue;
        } else {
            // Value has no explicit UoM so resolve and explicitly assign the reference UoM
            UomChoice pmaUom = PublicModelAttributes.getUomChoice(pma);
            if (pmaUom.isPlainTextOrNoUom()) {
                return pmaValue.derive(pmaUom);
            } else {
                return pmaValue.derive(resolveReferenceUom(pmaId, referenceUomResolver));
            }
        }
    }

    @Nullable
    private UomChoice resolveReferenceUom(String pmaId, ReferenceUomResolver referenceUomResolver) {
        // Both lookup failures become an unknown UoM, so one unresolvable PMA does not stop
        // configuration; removePlainTextOrUnknownOrNoUoms can strip such UoMs later.
        try {
            return referenceUomResolver.resolve(pmaId);
        } catch (ModelSymbolNotFoundException e) {
            return UomChoice.createUnknownUom();
        } catch (VariableTypeNotFoundException e) {
            return UomChoice.createUnknownUom();
        }
    }

    /**
     * Requires a held UMS and the same instance in the argument; passing null while none is held
     * fails the first check.
     */
    private void checkUmsConsistency(final ReadOnlyUms ums) {
        Preconditions.checkState(m_Ums != null, "Illegal operation on UnitSpecification with 'null' UMS instance");
        Preconditions.checkState(ums == m_Ums, "Inconsistent UMS in call to UnitSpecification");
    }

    /**
     * configureForUms prunes only values, so callers use this to prune inclusion choices against
     * the held UMS.
     */
    public void removeUndefinedPmasFromInclusionPreferences() {
        removeUndefinedPmasFrom(m_PmaUserIncludes);
    }

    private void removeUndefinedPmasFrom(Map<String, ?> pmaRelatedMap) {
        // Removes entries whose key is not in the UMS PMA map; needs a held UMS, as getPmaMap
        // returns null otherwise.
        pmaRelatedMap.keySet().retainAll(getPmaMap().keySet());
    }

    /**
     * Removes the UoMs from all PMA values whose UoM is plain text, no UoM or unknown.
     */
    public void removePlainTextOrUnknownOrNoUoms() {
        // Reverses what explicitlySetUomsForSpecifiedPmaValues may add; values with no UoM are
        // left alone.
        for (Map.Entry<String, PMAValue> entry : m_PmaValues.entrySet()) {
            PMAValue pmaValue = entry.getValue();
            UomChoice uom = pmaValue.getUom();
            if (uom != null && (uom.isPlainTextOrNoUom() || uom.isUnknownUom())) {
                m_PmaValues.put(entry.getKey(), pmaValue.derive(null));
            }
        }
    }

    public ConfigurationMode getConfigurationMode() {
        return m_ConfigurationMode;
    }

    public void setConfigurationMode(final ConfigurationMode mode) {
        // The mode must have been validated against the exact UMS instance already held.
        checkUmsConsistency(mode.getUmsValidatedAgainst());
        m_ConfigurationMode = mode;
    }

    /**
     * Results follow the order of the mode's PMA references and include entries with a null value.
     */
    public List<IncludedValue> getIncludedValues(ReadOnlyUms ums) {
        checkUmsConsistency(ums);
        ums = null; // ensure all PMA map references dereference using m_
        final List<IncludedValue> results = new ArrayList<IncludedValue>();
        for (final PMARef pmaRef : m_ConfigurationMode.getPmaReferences()) {
            if (isPmaIncluded(pmaRef)) {
                final PMAValue value = getValue(getPmaMap(), pmaRef);
                results.add(new IncludedValue(pmaRef, value));
            }
        }
        return results;
    }

    /**
     * Fetches the PMA map once and reuses it until setUmsAndClearCachedPmaMap sees a different
     * UMS; returns null while no UMS is held.
     */
    private ImmutableSortedMap<String, PublicModelAttribute> getPmaMap() {
        if (m_PmaMap == null && m_Ums != null) {
            m_PmaMap = m_Ums.getPmaMap();
        }
        return m_PmaMap;
    }

    /**
     * @return the value for {@code pmaId} or <tt>null</tt> if not suitably defined
     */
    @Nullable
    public PMAValue getValue(ReadOnlyUms ums, final String pmaId) {
        checkUmsConsistency(ums);
        ums = null; // ensure all PMA map references dereference using m_
        // An id not referenced by the current mode yields null even if a value is stored for it.
        final PMARef pmaRef = m_ConfigurationMode.getPmaReference(pmaId);
        if (pmaRef == null) {
            return null;
        }
        return getValue(getPmaMap(), pmaRef);
    }

    /**
     * Passing m_Ums only verifies that a UMS is held; the id is not checked against the UMS, and
     * the value is stored as given without cloning.
     */
    public void setValue(final String pmaId, final PMAValue value) {
        checkUmsConsistency(m_Ums);
        m_PmaValues.put(pmaId, value);
    }

    public boolean isPmaIncluded(ReadOnlyUms ums, final String pmaId) {
        checkUmsConsistency(ums);
        ums = null; // ensure all PMA map references dereference using m_
        final PMARef pmaRef = m_ConfigurationMode.getPmaReference(pmaId);
        // Ids outside the current mode are never included.
        return pmaRef == null ? false : isPmaIncluded(pmaRef);
    }

    /**
     * True only for an explicitly stored value, not for one supplied by a PMA default; no UMS is
     * required.
     */
    public boolean isPmaValueSet(final String pmaId) {
        return m_PmaValues.containsKey(pmaId);
    }

    /**
     * Precedence: an always-required reference wins, then a stored user choice, then the reference
     * default; e.g. an OPTIONALON reference the user set to false is excluded.
     */
    private boolean isPmaIncluded(final PMARef pmaRef) {
        if (PMARefs.isValueAlwaysRequired(pmaRef)) {
            return true;
        }
        if (isPmaInclusionModifiedByUser(pmaRef)) {
            return isPmaIncludedByUser(pmaRef);
        }
        return isPmaOptionalOn(pmaRef);
    }

    private boolean isPmaInclusionModifiedByUser(final PMARef pmaRef) {
        return m_PmaUserIncludes.containsKey(pmaRef.getId());
    }

    public boolean isPmaIncludedByUser(final PMARef pmaRef) {
        // Absent and false entries both give false.
        return Boolean.TRUE.equals(m_PmaUserIncludes.get(pmaRef.getId()));
    }

    private boolean isPmaOptionalOn(final PMARef pmaRef) {
        // A reference with no Required setting counts as optional-on.
        return pmaRef.getRequired() == Required.OPTIONALON || pmaRef.getRequired() == null;
    }

    /**
     * Stores the choice even when it matches the default, after which the user's choice decides
     * inclusion.
     */
    public void setPmaIncluded(final String pmaId, final boolean include) {
        checkUmsConsistency(m_Ums);
        m_PmaUserIncludes.put(pmaId, include);
    }

    public List<TextBlock> getTextBlocks(ReadOnlyUms ums) {
        checkUmsConsistency(ums);
        ums = null; // ensure all UMS references dereference using m_
        final List<TextBlock> results = new ArrayList<TextBlock>();
        // The instance overload repeats the consistency check, which passes because m_Ums is
        // passed.
        final PMAGroup[] groups = getValidGroups(m_Ums);
        for (int ii = 0; ii != groups.length; ii++) {
            Collections.addAll(results, groups[ii].getTextBlock());
        }
        return results;
    }

    public PMAGroup[] getValidGroups(ReadOnlyUms ums) {
        checkUmsConsistency(ums);
        ums = null; // ensure all UMS references dereference using m_
        return getValidGroups(m_Ums, this);
    }

    /**
     * Obtains list of valid groups, traversed from the base group. Note that the base parent-less ("base group") group <em>must</em> be the first entry, with
     * children in the order <em>valid</em> for the specified UnitSpecifications.
     */
    public static PMAGroup[] getValidGroups(final ReadOnlyUms ums, final UnitSpecification... specifications) {
        // No base group, so no valid groups:
        if (ums.getBasePMAGroup() == null) {
            // No base group means an empty array for every specification passed.
            return new PMAGroup[0];
        }
        // The base group comes first; each choice then adds its selected group, and names the UMS
        // does not know are skipped.
        final ArrayList<PMAGroup> result = new ArrayList<PMAGroup>();
        result.add(ums.getBasePMAGroup()); // add base group
        // Step down tree:
        MultiModeIterator ii = newMultiModeIterator(ums, specifications);
        while (ii.hasNext()) {
            PMAGroupChoice choice = ii.next();
            final PMAGroup group = ums.getPMAGroup(ii.getSelectedGroup(choice.getName()));
            if (group != null) {
                result.add(group);
            }
        }
        return result.toArray(new PMAGroup[result.size()]);
    }

    /**
     * Each specification's mode is made valid for ums into a new list without changing the
     * specification; with no base group the iterator gets zero modes.
     */
    public static final MultiModeIterator newMultiModeIterator(final ReadOnlyUms ums, final UnitSpecification... specifications) {
        final List<ConfigurationMode> validModes = Lists.newArrayList();
        // No base group, so no modes to iterate:
        if (ums.getBasePMAGroup() != null) {
            // Ensure modes are valid for given ums:
            for (UnitSpecification specification : specifications) {
                validModes.add(specification.getConfigurationMode().getValidMode(ums));
            }
        }
        return new MultiModeIterator(validModes.toArray(new ConfigurationMode[validModes.size()]));
    }

    /**
     * @return undistributed value (if scalar) or distributed value, <tt>null</tt> if no value is defined
     */
    @Nullable
    private PMAValue getValue(final Map<String, PublicModelAttribute> allPMAs, final PMARef pmaRef) {
        // Order of lookup: a HIDDEN reference always yields its fixed value with the PMA's UoM,
        // then a stored value, then the PMA default, else null.
        PublicModelAttribute pma = allPMAs.get(pmaRef.getId());
        final UomChoice pmaUom = PublicModelAttributes.getUomChoice(pma);
        if (pmaRef.getRequired() == Required.HIDDEN) {
            return new ScalarPMAValue(pmaRef.getValue(), pmaUom);
        }
        final PMAValue value = m_PmaValues.get(pmaRef.getId());
        if (value != null) {
            return value;
        }
        String defaultValue = pma.getDefaultValue();
        return defaultValue == null ? null : new ScalarPMAValue(defaultValue, pmaUom);
    }

    public void writeXML(PSEXMLWriter writer, WriteContext context, ModelEntity flowsheetModel, ModelEntity unitModel, String unitPath) throws IOException {
        final AttributesImpl attr = new AttributesImpl();
        // Current output is marked version 7 and carries umsVersion; otherwise version 6 with no
        // umsVersion.
        PSEXMLWriter.addAttr(attr, "version", context.isCurrentVersion() ? 7 : 6);
        if (context.isCurrentVersion()) {
            PSEXMLWriter.addAttr(attr, "umsVersion", getUmsVersionNum());
        }
        // Children are written as the mode, then each value, then each inclusion choice.
        writer.startElement("Specification", attr);
        getConfigurationMode().writeXML(writer);
        writeXmlPmaValues(writer, context, flowsheetModel, unitModel, unitPath);
        writeXmlPmaUserIncludes(writer);
        writer.endElement("Specification");
    }

    private void writeXmlPmaValues(PSEXMLWriter writer, WriteContext context, ModelEntity flowsheetModel, ModelEntity unitModel, String unitPath)
            throws IOException {
        // Legacy output converts values to the reference UoM first, because legacy writers omit
        // the uom attribute.
        for (Map.Entry<String, PMAValue> entry : m_PmaValues.entrySet()) {
            final String pmaId = entry.getKey();
            PMAValue value = entry.getValue();
            if (context.isLegacyVersion()) {
                value = convertPmaValueToReferenceUomOnEdt(pmaId, value, flowsheetModel, unitModel, unitPath);
            }
            // Any value that is not scalar is cast to DistributedPMAValue.
            if (value.isScalar()) {
                writeXmlScalarValue(writer, context, pmaId, (ScalarPMAValue) value);
            } else {
                writeXmlDistributedValue(writer, context, pmaId, (DistributedPMAValue) value);
            }
        }
    }

    /**
     * Runs the conversion synchronously on the Swing event thread and hands its result back
     * through the AtomicReference.
     */
    private static PMAValue convertPmaValueToReferenceUomOnEdt(final String pmaId, final PMAValue pmaValue, final ModelEntity flowsheetModel,
            final ModelEntity unitModel, final String unitPath) {
        final AtomicReference<PMAValue> out = new AtomicReference<PMAValue>();
        PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
            @Override
            public void run() {
                out.set(convertPmaValueToReferenceUom(pmaId, pmaValue, flowsheetModel, unitModel, unitPath));
            }
        });
        return out.get();
    }

    private static PMAValue convertPmaValueToReferenceUom(final String pmaId, final PMAValue pmaValue, final ModelEntity flowsheetModel,
            final ModelEntity unitModel, final String unitPath) {
        assert SwingUtilities.isEventDispatchThread();
        // A value without a UoM is already in reference form; otherwise the unit model is
        // required, the UoM is validated and only the first problem is reported, then the
        // calculator converts the value.
        if (pmaValue.getUom() == null) {
            return pmaValue;
        } else if (unitModel == null) {
            throw new UomExportToLegacyException(String.format(UomExportToLegacyProblemMessage.CANNOT_RESOLVE_MODEL_FOR_PMA.message, pmaId));
        } else {
            GpromsModelQuery modelQuery = new GpromsModelQuery(unitModel, flowsheetModel.getProject());
            PmaValueValidator validator = new PmaValueValidatorFactory(modelQuery, flowsheetModel, unitPath).create();
            ImmutableList<Problem> uomProblems = validator.validateUom(pmaValue.getUom(), pmaId);
            if (!uomProblems.isEmpty()) {
                throw new UomExportToLegacyException(unitModel.getName(), String.format(UomExportToLegacyProblemMessage.CUSTOM_PMA_PROBLEM.message, pmaId,
                        uomProblems.get(0).getMessage()));
            }
            PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(modelQuery);
            Metrology metrology = ServiceLocator.get(Metrology.class);
            ExpressionFactory expressionFactory = GpromsExpressionFactory.create(modelQuery);
            PmaReferenceValueCalculator referenceValueCalculator = new PmaReferenceValueCalculator(pmaQuery, metrology, expressionFactory);
            return referenceValueCalculator.calculate(pmaId, pmaValue);
        }
    }

    private void writeXmlScalarValue(PSEXMLWriter writer, WriteContext context, String pmaId, ScalarPMAValue value) throws IOException {
        final AttributesImpl attr = new AttributesImpl();
        // Values are HTML-escaped on write; unescapeValue is the matching inverse.
        final String strValue = escapeValue(value.getScalarValue());
        PSEXMLWriter.addAttr(attr, "name", pmaId);
        PSEXMLWriter.addAttr(attr, "value", strValue);
        // Legacy output omits the UoM because values were converted to the reference UoM earlier.
        if (!context.isLegacyVersion()) {
            writeUomAttribute(value.getUom(), attr);
        }
        writer.emptyElement("Value", attr);
    }

    private static void writeUomAttribute(final UomChoice uom, final AttributesImpl attr) {
        // Only choices that are UoM names are written; null and other choices add no attribute.
        if (uom != null && uom.isUomName()) {
            PSEXMLWriter.addAttr(attr, "uom", uom.getUomName().asString());
        }
    }

    private void writeXmlDistributedValue(PSEXMLWriter writer, WriteContext context, String pmaId, DistributedPMAValue value) throws IOException {
        DistributedData distributedData = value.getDistributedValue();
        final AttributesImpl attr = new AttributesImpl();
        PSEXMLWriter.addAttr(attr, "name", pmaId);
        PSEXMLWriter.addAttr(attr, "dimensions", ArrayUtilities.toString(distributedData.getDimensions()));
        if (!context.isLegacyVersion()) {
            writeUomAttribute(value.getUom(), attr);
        }
        writer.startElement("DistributedValue", attr);
        // Writes one Datum per element the sparse array yields, with its indices.
        for (SparseArrayElement<String> element : distributedData) {
            writeXmlDistributedValueElement(writer, element);
        }
        writer.endElement("DistributedValue");
    }

    private void writeXmlDistributedValueElement(PSEXMLWriter writer, SparseArrayElement<String> element) throws IOException {
        final String strValue = escapeValue(element.getValue());
        final AttributesImpl attr = new AttributesImpl();
        PSEXMLWriter.addAttr(attr, "indices", ArrayUtilities.toString(element.getIndices()));
        PSEXMLWriter.addAttr(attr, "value", strValue);
        writer.emptyElement("Datum", attr);
    }

    private void writeXmlPmaUserIncludes(PSEXMLWriter writer) throws IOException {
        for (Map.Entry<String, Boolean> entry : m_PmaUserIncludes.entrySet()) {
            final AttributesImpl attr = new AttributesImpl();
            PSEXMLWriter.addAttr(attr, "name", entry.getKey());
            // The Boolean is written as true or false.
            PSEXMLWriter.addAttr(attr, "value", entry.getValue().toString());
            writer.emptyElement("Include", attr);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof UnitSpecification)) {
            return false;
        } else {
            final UnitSpecification other = (UnitSpecification) obj;
            // The held UMS and cached PMA map are ignored, so specifications for different UMS
            // instances can be equal.
            return Objects.equal(m_ConfigurationMode, other.m_ConfigurationMode) && Objects.equal(m_PmaValues, other.m_PmaValues)
                    && Objects.equal(m_PmaUserIncludes, other.m_PmaUserIncludes);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Like equals, only the mode and the two maps contribute; the mode is never null after
        // construction.
        result = prime * result + m_ConfigurationMode.hashCode();
        result = prime * result + MapUtils.computeHashForMap(getPmaValues());
        result = prime * result + MapUtils.computeHashForMap(getPmaUserIncludes());
        return result;
    }

    static String escapeValue(String value) {
        return StringUtils.escapeHTMLTags(value);
    }

    static String unescapeValue(String value) {
        return StringUtils.unescapeHTMLTags(value);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // super.hashCode() is Object's identity hash, not the value-based hash defined above.
        sb.append(getClass().getName() + '@' + Integer.toHexString(super.hashCode())).append("\n");
        sb.append("UmsVersionNum=").append(m_ConfigurationMode.getUmsVersionNum()).append("\n");
        sb.append("ConfigurationMode=").append(m_ConfigurationMode.getChoiceMap()).append("\n");
        sb.append("PmaValues=").append(m_PmaValues).append("\n");
        sb.append("PmaUserIncludes=").append(m_PmaUserIncludes);
        return sb.toString();
    }
}
