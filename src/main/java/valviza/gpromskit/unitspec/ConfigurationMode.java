/*
 * Checks a stored set of configuration choices against a UMS and rebuilds them into a form valid
 * for it. A mode holds a case-insensitive map from subgroup name to chosen option, plus a UMS
 * version number. Validation first upgrades the choices to the UMS's current version. It then
 * walks depth-first from the Base PMAGroup, picking each subgroup's stored choice or its default,
 * descending into the chosen group and collecting PMA references. Findings accumulate in a
 * MutableValidationResult and are then frozen into an ImmutableValidationResult, whose mode
 * carries the UMS, the problems that made the UMS invalid, the PMA reference map and the subgroup
 * order. Accessors for those derived values need a validated mode, while equality looks only at
 * version and choices.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.Nullable;

import org.xml.sax.helpers.AttributesImpl;

import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.util.MapUtils;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.xml.PSEXMLWriter;

/**
 * Represents the configuration of the Base PMAGroup, which is recursively defined in terms of the other PMAGroups.
 * Basically, a ConfigurationMode is an assignment of each type of SubGroup to be one of its sub-options.
 */
public class ConfigurationMode {

    /**
     * Shared by the default constructor so each unvalidated default mode starts from the same
     * empty choice map.
     */
    private static final ImmutableSortedMap<String, String> EMPTY_CHOICES_MAP = ImmutableSortedMap.of();

    /**
     * For validated modes this is taken from the UMS's current version, not from the mode that was
     * validated.
     */
    private final int m_UmsVersionNum;
    
    /**
     * Keys compare case-insensitively, so "Feed" and "feed" name the same subgroup; the Guava
     * builder rejects input holding two keys that differ only in case.
     */
    private final ImmutableSortedMap<String,String> m_Choices;
    
    /** Null if unvalidated. */
    @Nullable private final ReadOnlyUms m_Ums;
    
    /** Null if unvalidated. */
    @Nullable private final ImmutableList<Problem> m_InvalidUmsProblems;

    /** Null if unvalidated. */
    @Nullable private final ImmutableSortedMap<String, PMARef> m_PmaRefMap;

    /** Null if unvalidated. */
    @Nullable private final ImmutableList<PMAGroupChoice> m_DepthFirstSubGroupList;

    /**
     * Gives an unvalidated mode at version 1 with no choices.
     */
    public ConfigurationMode() {
        this(1, EMPTY_CHOICES_MAP);
    }

    /**
     * Every mode built here is unvalidated: all four derived fields stay null until validate
     * produces a new instance.
     */
    public ConfigurationMode(final int umsVersionNum, final Map<String, String> choices) {
        Preconditions.checkArgument(umsVersionNum > 0);
        m_UmsVersionNum = umsVersionNum;
        m_Choices = newImmutableChoiceMap(choices);
        m_Ums = null;
        m_InvalidUmsProblems = null;
        m_PmaRefMap = null;
        m_DepthFirstSubGroupList = null;
    }
    
    /**
     * Reached only from MutableValidationResult.getValidMode; each collection is copied into
     * immutable form, so later changes to the result's lists and maps cannot leak into this mode.
     */
    private ConfigurationMode(final Map<String, String> choices, final ReadOnlyUms ums,
        final List<Problem> invalidUmsProblems, final Map<String, PMARef> pmaRefMap,
        final List<PMAGroupChoice> depthFirstSubGroupList)
    {
        m_UmsVersionNum = ums.getCurrentVersion();
        m_Choices = newImmutableChoiceMap(choices);
        m_Ums = ums;
        m_InvalidUmsProblems = ImmutableList.copyOf(invalidUmsProblems);
        m_PmaRefMap = newImmutablePmaRefMap(pmaRefMap);
        m_DepthFirstSubGroupList = ImmutableList.copyOf(depthFirstSubGroupList);
    }

    /** Should not get called on un-validated ConfigurationModes. */
    public ImmutableList<Problem> getInvalidUmsProblems() {
        // Returns null on an unvalidated mode, since the field is only set by the validating
        // constructor.
        return m_InvalidUmsProblems;    
    }

    private static final SortedMap<String, String> newMutableChoiceMap() {
        // Uses the same case-insensitive order as the immutable choice map, so lookups during
        // validation match lookups after it.
        return (new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER));
    }

    private static final ImmutableSortedMap<String,String> newImmutableChoiceMap(final Map<String,String> choices) {
        return ImmutableSortedMap.<String,String>orderedBy(String.CASE_INSENSITIVE_ORDER).putAll(choices).build();
    }

    private static final ImmutableSortedMap<String,PMARef> newImmutablePmaRefMap(final Map<String,PMARef> pmaRefs) {
        return ImmutableSortedMap.<String,PMARef>orderedBy(String.CASE_INSENSITIVE_ORDER).putAll(pmaRefs).build();
    }

    private static final String getDefaultChoice(final PMAGroupChoice choice) {
        final String id = choice.getDefaultOption();
        // Falls back to the first listed option when no default is given; for example a default of
        // "" with options "A" and "B" yields "A".
        return Strings.isNullOrEmpty(id)? choice.getOption(0) : id;
    }

    public int getUmsVersionNum() {
        return m_UmsVersionNum;
    }

    public String getSelectedOption(final String subgroup) {
        // Works on unvalidated modes too; returns null when no choice is stored for the subgroup
        // under any letter case.
        return m_Choices.get(subgroup);
    }

    /**
     * The list must not be modified.
     */
    public ImmutableList<PMAGroupChoice> getChoices() {
        // The list is in depth-first order: a subgroup appears before any subgroup reached through
        // its chosen group.
        checkUmsConsistency();
        return m_DepthFirstSubGroupList;
    }

    private void checkUmsConsistency() {
        Preconditions.checkState(m_Ums != null, "Illegal operation on unvalidated ConfigurationMode");
    }

    /**
     * All problems found in validating against the given UMS will be returned in the result.  In particular,
     * validation will attempt to find all critical UMS errors that will hamper the ability to use the UMS
     * to generate a valid spec.
     * 
     * If the given ums is the same as the UMS that this mode was previously validated against, the
     * previously found UMS problems are returned without validating again.
     *
     * @return The validation result, holding the problems encountered and the valid mode.
     */
    public ValidationResult validate(final ReadOnlyUms ums) {
        Preconditions.checkNotNull(ums);
        // The cache test is object identity, so an equal but distinct UMS is validated again. The
        // cached result carries only the invalid-UMS problems, not the warnings from the earlier
        // run.
        if (ums == m_Ums) {
            return new ImmutableValidationResult(this, m_InvalidUmsProblems);
        }
        return (new Validator(this, ums)).validate();
    }
       
    private static final Set<String> getOptionSet(final PMAGroupChoice subGroup) {
        // Unlike the choice map keys, this set compares case-sensitively, so a choice differing
        // from an option only in letter case counts as invalid.
        return new HashSet<String>(Arrays.asList(subGroup.getOption()));
    }

    /**
     * Gives a ConfigurationMode representation of the current mode if it were validated against the given UMS.
     * The result of this method is accomplished by running a Validator on this ConfigurationMode and getting
     * the resulting ConfigurationMode.
     */
    public ConfigurationMode getValidMode(final ReadOnlyUms ums) {
        Preconditions.checkNotNull(ums);
        // Already validated against this exact UMS object, so this mode is itself the valid mode.
        if (ums == m_Ums) {
            return this;
        }
        return validate(ums).getValidMode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigurationMode)) {
            return false;
        }
        final ConfigurationMode other = (ConfigurationMode)obj;
        // Validation state and the UMS are ignored, so a validated mode equals an unvalidated one
        // with the same version and choices.
        return (m_UmsVersionNum == other.m_UmsVersionNum) && m_Choices.equals(other.m_Choices);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares.
        return Objects.hashCode(
            m_UmsVersionNum,
            MapUtils.computeHashForMap(m_Choices));
    }

    @Override
    public String toString() {
        // Entries appear in case-insensitive key order, e.g. "Feed: Liquid, Mode: Batch".
        return Joiner.on(", ").withKeyValueSeparator(": ").join(m_Choices);
    }

    void writeXML(final PSEXMLWriter writer) throws IOException {
        // Writes one empty ConfigurationMode element per choice, in key order; the version number
        // is not written.
        for (final Map.Entry<String, String> entry: m_Choices.entrySet()) {
            final AttributesImpl attr = new AttributesImpl();
            PSEXMLWriter.addAttr(attr, "name", entry.getKey());
            PSEXMLWriter.addAttr(attr, "value", entry.getValue());
            writer.emptyElement("ConfigurationMode", attr);
        }
    }

    public Collection<PMARef> getPmaReferences() {
        checkUmsConsistency();
        // Values come back ordered by PMA id, compared case-insensitively.
        return m_PmaRefMap.values();
    }

    public PMARef getPmaReference(final String pmaId) {
        Preconditions.checkNotNull(pmaId);
        checkUmsConsistency();
        // Returns null when no PMA with this id was referenced by the chosen groups; the id
        // matches case-insensitively.
        return m_PmaRefMap.get(pmaId);
    }

    ImmutableSortedMap<String, String> getChoiceMap() {
        return m_Choices;
    }
    
    public ReadOnlyUms getUmsValidatedAgainst() {
        // Null for unvalidated modes.
        return m_Ums;
    }

    ConfigurationMode transformUmsVersion(final ReadOnlyUms ums) throws UnitSpecificationTransformerException {
        // Choices validated against this same UMS are already in its version.
        if (m_Ums == Preconditions.checkNotNull(ums)) {
            return this;
        }
        SortedMap<String, String> choices = m_Choices;
        // Only upgrades are transformed. For example, a mode at version 2 with a UMS at version 3
        // runs the transformer from 2, while a mode at version 4 with a UMS at version 3 keeps its
        // choices but is relabelled version 3.
        if (ums.getCurrentVersion() > m_UmsVersionNum) {
            final UnitSpecificationTransformer trans = createTransformer(ums);
            choices = trans.transformConfigurationModeChoices(choices);
        }
        // The result is unvalidated; the Validator then fills in the derived state.
        return new ConfigurationMode(ums.getCurrentVersion(), choices);
    }

    @VisibleForTesting
    UnitSpecificationTransformer createTransformer(final ReadOnlyUms ums) {
        // The transformer is told this mode's version as its starting point; visible for testing
        // so tests can replace it.
        return new UnitSpecificationTransformer(ums, getUmsVersionNum());
    }
    
    //
    // Helper Classes
    //

    /**
     * The Validator is responsible for validating a ConfigurationMode against a given UnitManagementSystem.  It will
     * create a ConfigurationMode that is valid against that UnitManagementSystem based on the values to the greatest 
     * extent possible.
     */
    private static final class Validator {
        /**
         * Not final because validate swaps in the version-transformed mode before walking the
         * groups.
         */
        private ConfigurationMode m_ModeToValidate;
        private final ReadOnlyUms m_UmsToValidateAgainst;

        /**
         * Stays null until validate runs, which is how repeated calls are detected.
         */
        private MutableValidationResult m_Result;

        Validator(final ConfigurationMode mode, final ReadOnlyUms ums) {
            m_ModeToValidate = mode;
            m_UmsToValidateAgainst = Preconditions.checkNotNull(ums);
        }

        ValidationResult validate() {
            // Each Validator is single-use because the mutable result is filled in place.
            Preconditions.checkState(m_Result == null, "ConfigurationMode.Validator#validate() called multiple times");
            m_Result = new MutableValidationResult(m_UmsToValidateAgainst);
            try {
                // Transforming first makes the stored choice names match the target UMS's group
                // names. On failure, the mutable result is returned directly with no choices
                // recorded.
                m_ModeToValidate = m_ModeToValidate.transformUmsVersion(m_UmsToValidateAgainst);
            } catch (final UnitSpecificationTransformerException e) {
                m_Result.addInvalidUmsError("Invalid UMS; " + e.getMessage());
                return m_Result;
            }
            final PMAGroup baseGroup = m_UmsToValidateAgainst.getBasePMAGroup();
            // Without a Base group there is no root for the walk, so no choices or PMA references
            // are collected.
            if (baseGroup == null) {
                m_Result.addInvalidUmsError("Invalid UMS; missing 'Base' group.");
                return m_Result;
            }
            validatePmaGroup(baseGroup);
            // Add a warning for settings not used.
            for (final String subGroupName : Sets.difference(m_ModeToValidate.getChoiceMap().keySet(),
                                                             m_Result.subGroupsWithChoices())) {
                // Any choice whose subgroup was never reached gets a warning, whether the subgroup
                // is absent from the UMS or sits under a branch that was not chosen; the
                // difference compares names case-insensitively.
                m_Result.addWarning("Specification contains setting '" + m_ModeToValidate.getChoiceMap().get(subGroupName) + "' for non-existent configuration mode '" + subGroupName + "'.");
            }
            // Freezing builds the valid mode once and copies the problem list.
            return new ImmutableValidationResult(m_Result);
        }

        private void validatePmaGroup(final PMAGroup group) {
            // A group's own PMA references are recorded before its subgroups are walked, which
            // gives the depth-first order.
            for (final PMARef pmaRef: group.getPMA()) {
                validatePmaRef(pmaRef, group.getName());
            }
            for (final PMAGroupChoice subGroup: group.getSubGroup()) {
                validateSubGroup(subGroup);
            }
        }

        private void validateSubGroup(final PMAGroupChoice subGroup) {
            final String subGroupName = subGroup.getName();
            if (subGroupName == null) {
                m_Result.addInvalidUmsError("Invalid UMS; SubGroup with 'null' name.");
                return;
            }
            // A name that already has a choice means this subgroup was reached twice, through a
            // cycle or a duplicate; stopping here also ends what would otherwise be endless
            // recursion.
            if (m_Result.subGroupsWithChoices().contains(subGroupName)) {
                m_Result.addInvalidUmsError("Invalid UMS; cyclic or duplicate SubGroup '" + subGroupName + "'.");
                return;
            }
            // The lookup is case-insensitive through the choice map's comparator.
            String choice = m_ModeToValidate.getChoiceMap().get(subGroupName);
            if (choice == null) {
                m_Result.addWarning("Specification missing setting for configuration mode '" + subGroupName + "'.");
                choice = getDefaultChoice(subGroup);
            }
            // A default supplied for a missing choice passes through this check as well. For
            // example, with no stored choice, no default and options "A" and "B", the choice
            // becomes "A" and passes.
            if (!getOptionSet(subGroup).contains(choice)) {
                m_Result.addWarning("Specification contains invalid setting '" + choice + "' for configuration mode '" + subGroupName + "'.");
                choice = getDefaultChoice(subGroup);
            }
            // The choice is recorded before the chosen group is looked up, so the subgroup counts
            // as visited even when that group turns out to be undefined.
            m_Result.addChoice(subGroup, choice);
            // The selected option name doubles as the name of the PMAGroup to descend into.
            final PMAGroup chosenGroup = m_UmsToValidateAgainst.getPMAGroup(choice);
            if (chosenGroup == null) {
                m_Result.addInvalidUmsError("Invalid UMS; undefined PMAGroup '" + choice + "'.");
                return;
            }
            validatePmaGroup(chosenGroup);
        }

        private void validatePmaRef(final PMARef pmaRef, final String groupName) {
            final String pmaId = pmaRef.getId();
            // Checks run in order: null id, blank id after trimming, then an id with no PMA in the
            // UMS; only a reference passing all three is recorded.
            if (pmaId == null) {
                m_Result.addInvalidUmsError("Invalid UMS; PMARef in PMAGroup '" + groupName + "' has 'null' Id.");
            } else if (pmaId.trim().isEmpty()) {
                m_Result.addInvalidUmsError("Invalid UMS; PMARef in PMAGroup '" + groupName + "' has 'empty' Id.");
            } else if (m_UmsToValidateAgainst.getPMA(pmaId) == null) {
                m_Result.addInvalidUmsError("Invalid UMS; PMARef in PMAGroup '" + groupName + "' references undefined PMA '" + pmaId + "'.");
            } else {
                // A later reference with the same id replaces the earlier one.
                m_Result.addPmaRef(pmaId, pmaRef);
            }
        }
    }

    private static final class MutableValidationResult implements ValidationResult {

        private final ReadOnlyUms m_UmsValidatedAgainst;
        /**
         * Holds every error and warning; the next list holds only the errors that mark the UMS
         * itself as invalid.
         */
        private final List<Problem> m_Problems = Lists.newArrayList();
        private final List<Problem> m_InvalidUmsProblems = Lists.newArrayList();
        private final Map<String, String> m_Choices = ConfigurationMode.newMutableChoiceMap();
        private final Map<String, PMARef> m_PmaRefMap = Maps.newHashMap();
        private final List<PMAGroupChoice> m_DepthFirstSubGroupList = Lists.newArrayList();
        
        MutableValidationResult(final ReadOnlyUms ums) {
            m_UmsValidatedAgainst = Preconditions.checkNotNull(ums);
        }
        
        void addChoice(final PMAGroupChoice subGroup, final String choice) {
            Preconditions.checkNotNull(subGroup);
            Preconditions.checkNotNull(choice);
            // Only enforced when assertions are enabled; the Validator's visited-name check is
            // what keeps this true.
            assert !m_Choices.containsKey(subGroup.getName());
            m_Choices.put(subGroup.getName(), choice);
            m_DepthFirstSubGroupList.add(subGroup);
        }

        Set<String> subGroupsWithChoices() {
            return m_Choices.keySet();    
        }

        void addError(final String msg) {
            m_Problems.add(Problems.newError(msg));
        }

        void addWarning(final String msg) {
            m_Problems.add(Problems.newWarning(msg));
        }

        void addInvalidUmsError(final String msg) {
            // Invalid-UMS errors go into both lists, so they appear among the general problems and
            // are also kept by the valid mode for cached revalidation.
            m_InvalidUmsProblems.add(Problems.newError(msg));
            addError(msg);
        }

        void addPmaRef(final String pmaId, final PMARef pmaRef) {
            m_PmaRefMap.put(pmaId, pmaRef);
        }

        @Override
        public List<Problem> getProblems() {
            return m_Problems;
        }

        @Override
        public ConfigurationMode getValidMode() {
            // Each call builds a new ConfigurationMode from the current contents.
            return new ConfigurationMode(m_Choices, m_UmsValidatedAgainst, m_InvalidUmsProblems, m_PmaRefMap, m_DepthFirstSubGroupList);
        }
    }

    @VisibleForTesting
    public static final class ImmutableValidationResult implements ValidationResult {
        private final ConfigurationMode m_ValidMode;
        private final ImmutableList<Problem> m_Problems;
        
        ImmutableValidationResult(final ConfigurationMode validMode, final List<Problem> problems) {
            m_ValidMode = validMode;
            // Copying keeps this result fixed even if the source list is still being added to.
            m_Problems = ImmutableList.copyOf(problems);
        }

        ImmutableValidationResult(final MutableValidationResult original) {
            // Takes the mode and problems from the mutable result at this moment, so later
            // additions to it are not reflected here.
            this(original.getValidMode(), original.getProblems());
        }

        @Override
        public List<Problem> getProblems() {
            return m_Problems;
        }

        @Override
        public ConfigurationMode getValidMode() {
            return m_ValidMode;
        }
    }

    interface ValidationResult {
        List<Problem> getProblems();
        ConfigurationMode getValidMode();
    }
}
