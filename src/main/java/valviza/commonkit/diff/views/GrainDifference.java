/*
 * Records how one grain differs between two sides: present only on the second side (added), only
 * on the first (deleted), or on both with a list of content differences (changed). Grains are held
 * as GrainReferences and the type is derived from which reference is null rather than stored. The
 * two-grain constructor requires exactly one null grain; the three-argument one requires both
 * non-null.
 */
package valviza.commonkit.diff.views;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;

public class GrainDifference {
    public static enum Type {
        ADDED,
        DELETED,
        CHANGED,
    }

    //grains may be null; grain1==null => added; grain2==null => deleted;
    //if neither is null, then the grains are both non-null: changed;
    private final GrainReference m_Grain1, m_Grain2;
    private final List<Difference> m_Changes;

    public GrainDifference(Grain g1, Grain g2) {
        this(Collections.<Difference>emptyList(), g1,g2);
        // Checked after delegation, which must come first; both null or both non-null throws
        // IllegalArgumentException.
        Preconditions.checkArgument(g1 == null ^ g2 == null);
    }

    public GrainDifference(Grain g1, Grain g2, List<Difference> changes) {
        this(changes, Preconditions.checkNotNull(g1),Preconditions.checkNotNull(g2));
    }

    private GrainDifference(List<Difference> changes, Grain g1, Grain g2) {
        m_Grain1 = g1 == null ? null : GrainReference.createInstance(g1);
        m_Grain2 = g2 == null ? null : GrainReference.createInstance(g2);
        // The change list is copied, so later edits by the caller are not seen; a null list is
        // rejected.
        m_Changes = new ArrayList<Difference>(Preconditions.checkNotNull(changes));
    }

    public Type getType() {
        if(m_Grain1 == null) return Type.ADDED;
        return m_Grain2 == null ? Type.DELETED : Type.CHANGED;
    }

    public GrainReference getGrainRef() {
        // For added or deleted this is the side that exists; for changed it is the second grain's
        // reference.
        return getType() == Type.DELETED ? m_Grain1 : m_Grain2;
    }

    public GrainReference getGrainRef1() {
        return m_Grain1;
    }

    public GrainReference getGrainRef2() {
        return m_Grain2;
    }

    @Override public String toString() {
        switch(getType()) {
            case ADDED: return m_Grain2.getName() + " [added]";
            case DELETED: return m_Grain1.getName() + " [deleted]";
            case CHANGED: return getChangedString();
            default: throw new AssertionError();
        }
    }

    /**
     * Example: grain "Foo" with changes c1 and c2 renders "Foo [c1, c2]"; with no changes just
     * "Foo". The separator is empty before the first item.
     */
    private String getChangedString() {
        StringBuilder sb = new StringBuilder(getGrainRef().getName());

        if(!m_Changes.isEmpty() ) {
            sb.append(" [");

            String comma = "";
            for(Difference change : m_Changes) {
                sb.append(comma).append(change.toString());
                comma = ", ";
            }

            sb.append( "]" );
        }

        return sb.toString();
    }

    public List<Difference> getChanges() {
        return Collections.unmodifiableList(m_Changes);
    }
}
