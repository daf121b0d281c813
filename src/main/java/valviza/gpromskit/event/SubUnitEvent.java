/*
 * Reports which UnitElement arrays were added to and removed from a BaseModelEntity container,
 * which is the event source. toString renders both lists as readable text for diagnostics.
 */
package valviza.gpromskit.event;

import java.util.EventObject;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.UnitElement;

public class SubUnitEvent extends EventObject {

    private UnitElement[] m_Added;
    private UnitElement[] m_Removed;

    public SubUnitEvent(BaseModelEntity source, UnitElement[] add, UnitElement[] rem) {
        super(source);
        m_Added = add;
        m_Removed = rem;
    }

    /**
     * The cast cannot fail, because the only constructor takes a BaseModelEntity source.
     */
    public BaseModelEntity getUnitContainer() {
        return (BaseModelEntity) getSource();
    }

    public UnitElement[] getUnitsAdded() {
        return m_Added;
    }

    public UnitElement[] getUnitsRemoved() {
        return m_Removed;
    }

    /**
     * Both arrays must be non-null because each is iterated directly. For example, one added unit
     * and an empty removed array give the header line, "Added:", one two-space-indented unit line,
     * then "Removed:" with nothing under it.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Units changed for '");
        buffer.append(getUnitContainer().getName());
        buffer.append("'\nAdded:\n");
        for (UnitElement unit : m_Added) {
            buffer.append("  ");
            buffer.append(unit.toString());
            buffer.append('\n');
        }
        buffer.append("Removed:\n");
        for (UnitElement unit : m_Removed) {
            buffer.append("  ");
            buffer.append(unit.toString());
            buffer.append('\n');
        }
        return buffer.toString();
    }
}
