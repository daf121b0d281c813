package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.util.StringUtils;

/**
 * Detects PMA group-related cycles
 */
class UmsCyclicGroupDetector {
    //
    // Fields
    //
    private ReadOnlyUms m_Ums;
    /**
     * Kept separate from the sub-group stack, so a cycle through PMA group names and a cycle
     * through sub-group names are each reported on their own.
     */
    private GroupCycleData m_PmaGroupCycleData;
    private GroupCycleData m_SubGroupCycleData;

    //
    // Methods
    //

    /**
     * Detects PMA group-related cycles within the given UMS.
     *
     * @param ums the UMS whose PMA group-related cycles to detect
     */
    public void detectCycles(ReadOnlyUms ums) {

        m_Ums = Preconditions.checkNotNull(ums);

        // Fresh stacks on every call, so a cycle found for an earlier UMS is never reported again;
        // the getters below need at least one call here first.
        m_PmaGroupCycleData = new GroupCycleData();
        m_SubGroupCycleData = new GroupCycleData();

        PMAGroup baseGroup = m_Ums.getBasePMAGroup();
        // Without a base group nothing is walked and both cycles stay empty.
        if (baseGroup == null) {
            return;
        }

        processGroup(baseGroup);
    }

    /**
     * Checks whether the specified "PMA group" contains a "PMA group cycle".<br>
     * <br>
     * To do so it also checks the PMA group's sub-groups using internal methods.<br>
     * <br>
     * If a cycle has been found, this method stops processing and returns with <code>true</code>.
     *
     * @param group the PMA group
     * @return <code>true</code> if a cycle has been found, otherwise <code>false</code>
     */
    private boolean processGroup(PMAGroup group) {

        assert group != null;

        String pmaGroupName = group.getName();
        assert !StringUtils.isNullOrEmptyOrWhitespace(pmaGroupName);

        // A true result from push ends the whole walk without popping, so the stack still holds
        // the path that closed the cycle for getPmaGroupCycle().
        if (m_PmaGroupCycleData.push(pmaGroupName)) {
            return true;
        }

        if (processSubGroups(group.getSubGroup())) {
            return true;
        }

        // Popped only when no cycle was found below, so the stack always mirrors the current path
        // from the base group.
        m_PmaGroupCycleData.pop();

        return false;
    }

    /**
     * Checks whether the specified "sub-groups" contain a "PMA group cycle."<br>
     * <br>
     * If a cycle has been found, this method stops processing and returns with <code>true</code>.
     *
     * @param subGroups the sub-groups
     * @return <code>true</code> if a cycle has been found, otherwise <code>false</code>
     */
    private boolean processSubGroups(PMAGroupChoice[] subGroups) {

        assert subGroups != null;

        // Stops at the first cycle, so at most one cycle is ever reported per detectCycles() call.
        for (PMAGroupChoice subGroup : subGroups) {
            if (processSubGroup(subGroup)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether the specified "sub-group" contains a "PMA group cycle."<br>
     * <br>
     * If a cycle has been found, this method stops processing and returns with <code>true</code>.
     *
     * @param subGroup the sub-group
     * @return <code>true</code> if a cycle has been found, otherwise <code>false</code>
     */
    private boolean processSubGroup(PMAGroupChoice subGroup) {

        assert subGroup != null;

        String subGroupName = subGroup.getName();
        assert !StringUtils.isNullOrEmptyOrWhitespace(subGroupName);

        // Same rule as for PMA groups: on a cycle the sub-group stack is left as is so it can be
        // returned by getSubGroupCycle().
        if (m_SubGroupCycleData.push(subGroupName)) {
            return true;
        }

        if (processOptions(subGroup.getOption())) {
            return true;
        }

        m_SubGroupCycleData.pop();

        return false;
    }

    /**
     * Checks whether the specified "group options" contain a "PMA group cycle."<br>
     * <br>
     * If a cycle has been found, this method stops processing and returns with <code>true</code>.
     *
     * @param options the group options
     * @return <code>true</code> if a cycle has been found, otherwise <code>false</code>
     */
    private boolean processOptions(String[] options) {

        assert options != null;

        for (String option : options) {
            if (processOption(option)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether the specified "group option" contains a "PMA group cycle."<br>
     * <br>
     * If a cycle has been found, this method stops processing and returns with <code>true</code>.
     *
     * @param option the group option
     * @return <code>true</code> if a cycle has been found, otherwise <code>false</code>
     */
    private boolean processOption(String option) {

        assert !StringUtils.isNullOrEmptyOrWhitespace(option);

        // Options name PMA groups, and following them is what lets a walk reach a group already on
        // the path.
        PMAGroup group = m_Ums.getPMAGroup(option);

        return processGroup(group);
    }

    /**
     * Checks whether a "PMA group cycle" has been found.<br>
     * <br>
     * If so, {@link #getPmaGroupCycle()} delivers the cycle.
     *
     * @return <code>true</code> if a "PMA group cycle" has been found, otherwise <code>false</code>
     */
    public boolean hasPmaGroupCycle() {
        return !m_PmaGroupCycleData.getCycle().isEmpty();
    }

    /**
     * Returns the found "PMA group cycle."<br>
     * <br>
     * It returns an empty list if no cycle has been found.<br>
     * <br>
     * If so, {@link #hasPmaGroupCycle()} returns <code>true</code>.
     *
     * @return the found "PMA group cycle" or an empty list
     */
    public ImmutableList<String> getPmaGroupCycle() {
        return m_PmaGroupCycleData.getCycle();
    }

    /**
     * Checks whether a "sub-group cycle" has been found.<br>
     * <br>
     * If so, {@link #getSubGroupCycle()} delivers the cycle.
     *
     * @return <code>true</code> if a "sub-group cycle" has been found, otherwise <code>false</code>
     */
    public boolean hasSubGroupCycle() {
        return !m_SubGroupCycleData.getCycle().isEmpty();
    }

    /**
     * Returns the found "sub-group cycle."<br>
     * <br>
     * It returns an empty list if no cycle has been found.<br>
     * <br>
     * If so, {@link #hasSubGroupCycle()} returns <code>true</code>.
     *
     * @return the found "sub-group cycle" or an empty list
     */
    public ImmutableList<String> getSubGroupCycle() {
        return m_SubGroupCycleData.getCycle();
    }
}
