package valviza.gmb.print.printer;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.SimpleGroup;

/**
 * A temporary group of grains selected for printing that share a common
 * parent group.
 */
class PrintSelectionGroup extends SimpleGroup {

    private ArrayList<Grain> m_SelectedGrainList = new ArrayList<>();

    PrintSelectionGroup() {
        super("print selection group");
        
    }

    /**
     * Selects grain for printing.
     *
     * @param grain The Grain to select
     * @throws IllegalArgumentException If grain is not a child of the same group
     * as other grains.
     */
    public void selectGrain(Grain grain) {
        // The first selected grain fixes the common parent. Later grains must share that exact
        // parent instance.
        if (getCommonParent() != null && grain.getParent() != getCommonParent()) {
            throw new IllegalArgumentException("grain does not have common parent");
        }
        // A duplicate is ignored only after it passes the parent check.
        if (m_SelectedGrainList.contains(grain)) {
            return;
        }
        // In practice this matters only for the first grain, because later grains share its
        // parent.
        if (!(grain.getParent() instanceof Group)) {
            throw new IllegalArgumentException("grain parent must be a Group");
        }
        m_SelectedGrainList.add(grain);
    }

    public Group getCommonParent() {
        if (m_SelectedGrainList.isEmpty()) {
            return null;
        } else {
            // The cast holds because selectGrain admits only grains whose parent is a Group.
            return (Group) m_SelectedGrainList.get(0).getParent();
        }
    }

    public List<Grain> getChildren() {
        // Returns a snapshot copy, so grains selected later do not show up in it.
        return ImmutableList.copyOf(m_SelectedGrainList);
    }
    
    @Override
    public String getName() {
        // Needs at least one selected grain, because with none getCommonParent returns null.
        return getCommonParent().getName();
    }
}
