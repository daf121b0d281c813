/*
 * Abstract task holding an ordered list of children that only grows, through addChild, and can be
 * read by index, by count or through an unmodifiable view. toString prints the subclass keyword,
 * then each child's own string on an indented line, inside brackets.
 */
package valviza.schedule.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valviza.schedule.GstTask;

public abstract class GstCompositeTask implements GstTask {
    /** One GstCompositeTask object per Composite Task in Schedule */
    private List<GstTask> m_Children;

    public GstCompositeTask() {
        m_Children = new ArrayList<GstTask>();
    }

    public void addChild(GstTask child) {
        m_Children.add(child);
    }

    public GstTask getChildAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside [0, getChildCount()).
        return m_Children.get(index);
    }

    public int getChildCount() {
        return m_Children.size();
    }

    public Collection<GstTask> getChildren() {
        return Collections.unmodifiableCollection(m_Children);
    }

    public abstract String getCompositeTaskKeyword();

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Composite Task " + getCompositeTaskKeyword() + " [\n");
        for (GstTask child : m_Children) {
            buf.append("  " + child + '\n');
        }
        buf.append("]\n");
        return buf.toString();
    }
}
