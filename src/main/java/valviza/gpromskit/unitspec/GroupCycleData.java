package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.LinkedList;
import java.util.SortedSet;

import valviza.util.StringUtils;

/**
 * This object stores a stack of PMA-Group references and can identify a cycle.
 */
class GroupCycleData {

    private final SortedSet<String> m_GroupNameSet = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
    private final LinkedList<String> m_GroupNameList = Lists.newLinkedList();
    private ImmutableList<String> m_Cycle = ImmutableList.of();

    /**
     * @param groupName next Pma-Group name on stack.
     * @return Returns true if a cycle was detected. A cycle is detected if groupName was already
     * seen in the current processing queue.
     */
    public boolean push(String groupName)  {
        // Names compare case-insensitively. The name is appended even on a repeat, so the stored
        // cycle ends with the repeated group: pushing A, B, a stores [A, B, a].
        assert !StringUtils.isNullOrEmptyOrWhitespace(groupName);
        m_GroupNameList.add(groupName);

        if (m_GroupNameSet.contains(groupName)) {
            storeCycle();
            return true;
        } else {
            m_GroupNameSet.add(groupName);
            return false;
        }
    }

    /**
     * Callers pop once per push, including a push that reported a cycle, so the list unwinds in
     * step.
     */
    public void pop() {
        String groupName = m_GroupNameList.removeLast();
        if (m_GroupNameList.stream().noneMatch(n -> String.CASE_INSENSITIVE_ORDER.compare(n, groupName) == 0)) {
            m_GroupNameSet.remove(groupName);
        }
    }

    private void storeCycle() {
        assert !m_GroupNameList.isEmpty();
        // Only the first cycle found is kept; later ones do not replace it.
        if (m_Cycle.isEmpty()) {
            m_Cycle = ImmutableList.copyOf(m_GroupNameList);
        }
    }

    public boolean hasCycle() {
        return !m_Cycle.isEmpty();
    }

    public ImmutableList<String> getCycle() {
        return m_Cycle;
    }
}
