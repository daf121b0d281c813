package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.util.StringUtils;

/**
 * Detects duplicate PMA group names and/or sub-variable group names in UMS data.
 */
public class UmsDuplicateGroupDetector {
    //
    // Fields
    //
    private ReadOnlyUms m_Ums;
    /**
     * Result of the last detectDuplicates() call; it stays null before the first call, so the
     * getters need that call first.
     */
    private ReferencedGroupNames m_GroupNames;

    /**
     * Lets a group reached through several options be processed only once. Cached instances are
     * only read and merged into new objects, never changed after put, so every caller sees the
     * same names.
     */
    private final Map<PMAGroup, ReferencedGroupNames> m_GroupNameCache = Maps.newHashMap();

    //
    // Methods
    //

    /**
     * Detects duplicate PMA group names and/or sub-variable group names in the specified UMS.<br>
     * <br>
     * The configuration variables in the relevant dialog are determined from the specified UMS's base
     * PMA group. Any not-referenced PMA group is therefore being ignored.<br>
     * <br>
     * This method then delegates to one of its internal <code>processGroup...</code> methods.<br>
     * <br>
     * If the base group is <code>null</code>, no duplicates are reported.
     *
     * @param ums the UMS
     */
    public void detectDuplicates(ReadOnlyUms ums) {

        m_Ums = Preconditions.checkNotNull(ums);

        // Cleared per call so groups from an earlier UMS are not served from the cache.
        m_GroupNameCache.clear();

        PMAGroup baseGroup = m_Ums.getBasePMAGroup();
        if (baseGroup == null) {
            // No base group reference.
            // No reference to a dialog.
            // Return empty duplicate information.
            m_GroupNames = new ReferencedGroupNames();
            return;
        }

        // Only groups reachable from the base group are examined, so an unreferenced group can
        // never produce a duplicate.
        m_GroupNames = processGroup(baseGroup);
    }

    /**
     * Determines all PMA group names and sub-variable group names from the specified "PMA group",
     * handling PMA-group-link targets along the way. This includes the respective names defined in the
     * specified PMA group itself, if it is an "enclosing PMA group", i.e. if it contains sub-
     * variables.<br>
     * <br>
     * To do so it delegates to internal methods, caching the group-names found for each processed PMA
     * group.<br>
     * <br>
     * If the specified PMA group is already present in the internal cache, its previously found group
     * names are returned.
     *
     * @param group the PMA group whose PMA group names and sub-variable group names to determine
     * @return the PMA group names and sub-variable group names
     */
    private ReferencedGroupNames processGroup(PMAGroup group) {

        assert group != null;

        ReferencedGroupNames names = m_GroupNameCache.get(group);
        if (names != null) {
            return names;
        }

        // The cache entry is added only after the sub-groups are done, so it does not stop a
        // recursion through a cycle; the group graph must be acyclic here.
        names = processSubGroups(group.getSubGroup());

        String pmaGroupName = group.getName();
        assert !StringUtils.isNullOrEmptyOrWhitespace(pmaGroupName);

        // A group without sub-groups contributes no PMA group name. For example, two leaf groups
        // reached from different sub-groups never clash by their own names.
        if (group.getSubGroup().length != 0) {
            // group is an "enclosing PMA group" (containing sub-variables).
            // Add its name to the ones found within its sub-variables.
            names.addPmaGroupName(pmaGroupName);
        }

        m_GroupNameCache.put(group, names);

        return names;
    }

    /**
     * Determines all PMA group names and sub-variable group names from the specified "sub-groups",
     * handling PMA-group-link targets along the way.
     *
     * @param subGroups the sub-groups
     * @return the PMA group names and sub-variable group names
     */
    private ReferencedGroupNames
    processSubGroups(PMAGroupChoice[] subGroups) {

        assert subGroups != null;

        // Sub-groups of one group are shown side by side, so a name found under two of them counts
        // as a duplicate.
        ReferencedGroupNames names = new ReferencedGroupNames();

        for (PMAGroupChoice subGroup : subGroups) {
            // Here we need to detect duplicates.
            names.mergeAndDetectDuplicates(processSubGroup(subGroup));
        }

        return names;
    }

    /**
     * Determines all PMA group names and sub-variable group names from the specified "sub-group",
     * handling PMA-group-link targets along the way. This includes the respective name defined within
     * the specified sub-group itself.
     *
     * @param subGroup the sub-group
     * @return the PMA group names and sub-variable group names
     */
    private ReferencedGroupNames processSubGroup(PMAGroupChoice subGroup) {

        assert subGroup != null;

        // Option names are gathered first, and the sub-group's own name is added on top of them.
        ReferencedGroupNames names = processOptions(subGroup.getOption());

        String subGroupName = subGroup.getName();
        assert !StringUtils.isNullOrEmptyOrWhitespace(subGroupName);

        names.addSubGroupName(subGroupName);

        return names;
    }

    /**
     * Determines all PMA group names and sub-variable group names from the specified "group options",
     * handling PMA-group-link targets along the way.
     *
     * @param options the group options
     * @return the PMA group names and sub-variable group names
     */
    private ReferencedGroupNames processOptions(String[] options) {

        assert options != null;

        // Only one option of a sub-group applies at a time, so the same name under two options is
        // not a clash.
        ReferencedGroupNames names = new ReferencedGroupNames();

        for (String option : options) {
            // Options are alternatives, so their names are merged without detecting duplicates.
            names.mergeWithoutDetectingDuplicates(processOption(option));
        }

        return names;
    }

    /**
     * Determines all PMA group names and sub-variable group names from the specified "group option",
     * handling PMA-group-link targets along the way.
     *
     * @param option the group option
     * @return the PMA group names and sub-variable group names
     */
    private ReferencedGroupNames processOption(String option) {

        assert !StringUtils.isNullOrEmptyOrWhitespace(option);

        PMAGroup group = m_Ums.getPMAGroup(option);

        return processGroup(group);
    }


    /**
     * Checks whether any duplicate PMA group name has been found.<br>
     * <br>
     * If so, {@link #getDuplicatePmaGroupName()} delivers the duplicate PMA group name.
     *
     * @return <code>true</code> if any duplicate PMA group name has been found, otherwise
     * <code>false</code>
     */
    public boolean hasDuplicatePmaGroupName() {
        return m_GroupNames.hasDuplicatePmaGroupName();
    }

    /**
     * Returns the duplicate PMA group name.<br>
     * <br>
     * Can be <code>null</code>.<br>
     * <br>
     * If so, {@link #hasDuplicatePmaGroupName()} returns <code>true</code>.
     *
     * @return the duplicate PMA group name or <code>null</code>.
     */
    public String getDuplicatePmaGroupName() {
        return m_GroupNames.getDuplicatePmaGroupName();
    }

    /**
     * Checks whether any duplicate sub-variable group name has been found.<br>
     * <br>
     * If so, {@link #getDuplicateSubGroupName()} delivers the duplicate sub-variable group name.
     *
     * @return <code>true</code> if any duplicate sub-variable group name has been found, otherwise
     * <code>false</code>
     */
    public boolean hasDuplicateSubGroupName() {
        return m_GroupNames.hasDuplicateSubGroupName();
    }

    /**
     * Returns the duplicate sub-variable group name.<br>
     * <br>
     * Can be <code>null</code>.<br>
     * <br>
     * If so, {@link #hasDuplicateSubGroupName()} returns <code>true</code>.
     *
     * @return the duplicate sub-variable group name or <code>null</code>.
     */
    public String getDuplicateSubGroupName() {
        return m_GroupNames.getDuplicateSubGroupName();
    }

}
