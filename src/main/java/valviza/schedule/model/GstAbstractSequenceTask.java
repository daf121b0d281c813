/*
 * Base for composite tasks whose children form an ordered list that can grow. Callers read the
 * list through an unmodifiable view and change it only through the package-private insert, set and
 * remove hooks. Edits from outside go through an optional LanguageModifier, and until
 * setLanguageModifier supplies one, getChildModifier refuses with BadModificationException.
 * generateDeepText rebuilds the source as the task's own header, then each child one indent level
 * deeper on its own line, then END at the task's depth.
 */
package valviza.schedule.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageModifier;
import valviza.gpparser.LanguageUtilities;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.Problems;

public abstract class GstAbstractSequenceTask extends GstAbstractCompositeTask {

    private List<GstTask> m_ChildTasks = new ArrayList<GstTask>();
    /**
     * Null means the sequence cannot be edited; getChildModifier checks it after the index check.
     */
    private LanguageModifier m_Modifier = null;

    public GstAbstractSequenceTask(GstTaskType type, String strRep, CommentedRange range) {
	super(type, strRep, range);
    }

    /**
     * By default, sequences are not modifiable
     */
    public void setLanguageModifier(LanguageModifier mod) {
	m_Modifier = mod;
    }

    @Override
    public final boolean isFixedSize() {
	return false;
    }

    @Override
    public List<GstTask> getTasks() {
	return Collections.unmodifiableList(m_ChildTasks);
    }

    @Override
    public List<GstTask> getFixedSizeTasks() {
	// A sequence has no fixed slots, so the fixed-size view is just the full child list.
	return getTasks();
    }

    @Override
    public String getShortDescription() {
	return getTaskType().getKeyword().toUpperCase() + "...";
    }

    @Override
    public String getLongDescription() {
	return getTaskType().getKeyword().toUpperCase();
    }

    @Override
    void removeTaskImpl(GstTask child) {
	// Removes the first element equal to child; nothing changes if it is absent.
	m_ChildTasks.remove(child);
    }

    @Override
    void setTaskImpl(GstTask child, int index) {
	// Replaces an existing slot, so index must lie in [0, size) or List.set throws
	// IndexOutOfBoundsException.
	m_ChildTasks.set(index, child);
    }

    @Override
    public int getTaskCount() {
	return m_ChildTasks.size();
    }

    @Override
    public int indexOf(GstTask child) {
	return m_ChildTasks.indexOf(child);
    }

    void insertTaskImpl(GstTask child, int index) {
	m_ChildTasks.add(index, child);
    }

    @Override
    public LanguageModifier getChildModifier(int childIndex, boolean insert) throws BadModificationException {
	// childIndex may equal the count so that a position after the last child can be targeted; with
	// 3 children, 0 to 3 pass and 4 throws.
	if (childIndex < 0 || childIndex > getTaskCount()) {
	    throw new IndexOutOfBoundsException("Index " + childIndex + "out of valid range [0, " + getTaskCount() + "]");
	}
	if (m_Modifier == null) {
	    throw new BadModificationException("This " + getTaskType().getKeyword().toUpperCase() + " task cannot be modified.");
	} else {
	    return m_Modifier;
	}
    }

    @Override
    public void generateDeepText(StringBuilder sb, int depth) {
	List<GstTask> tasks = getTasks();
	//Output starting keyword
	sb.append(LanguageUtilities.getIndentForTab(depth));
	// The header is shifted to column 0 before the depth indent is added, so its stored
	// indentation does not pile up.
	sb.append(LanguageUtilities.shiftIndentationTo(getStringRepresentation(), 0));
	sb.append('\n');
	//Output children
	if (!tasks.isEmpty()) {
	    for (GstTask task : tasks) {
		((GstAbstractTask) task).generateDeepText(sb, depth + 1);
		sb.append('\n');
	    }
	}
	//Output ending
	sb.append(LanguageUtilities.getIndentForTab(depth));
	sb.append("END");
    }

    @Override
    protected List<Problem> calculateProblems(ScheduleEditContext context) {
	// Sequences report no problems of their own, which replaces the base scan of the header text
	// for pathnames.
	return Problems.none();
    }
}
