/*
 * Compares two group trees and returns a sorted array of grain differences. The children of each
 * group pair are sorted by name and walked together like a merge: a name on only one side, or a
 * name matched to a grain of another type, yields added or deleted entries for every non-group
 * grain beneath it; matched groups recurse, and matched leaves are compared with getDifferences
 * and kept only when something differs. Pairs where either grain is not comparable are skipped.
 * DiffComparator then orders the result by comparing parents before the grains themselves.
 */
package valviza.commonkit.diff.views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ParsableEntity;
import valviza.util.ErrorService;

class GroupDiffProvider {
    private GroupDiffProvider() {}

    private static class DiffComparator implements Comparator<GrainDifference> {
        private Group m_Top1;
        private Group m_Top2;

        public DiffComparator(Group g1, Group g2) {
            m_Top1 = g1;
            m_Top2 = g2;
        }

        @Override
        public int compare(final GrainDifference diff1, final GrainDifference diff2) {
            // A reference may resolve to null; both resolving to null is reported through
            // ErrorService, and a null grain sorts last.
            Grain g1 = diff1.getGrainRef().resolveGrain();
            Grain g2 = diff2.getGrainRef().resolveGrain();

            ErrorService.errorIfFalse(g1 != null || g2 != null);
            return compare(g1,g2);
        }

        /**
         * Ancestry decides first: compare recurses on both parents and uses the group comparator
         * only when the parents tie, e.g. x under subgroup a versus y under subgroup b reduces to
         * compare(a, b). Either top group ranks after any other grain, so a grain directly under a
         * top sorts after one inside a subgroup, since its parent is a top.
         */
        public int compare(final Grain g1, final Grain g2) {
            if(g1 == null && g2 == null) return 0;
            if(g1 == null) return 1;
            if(g2 == null) return -1;
            if( (g1 == m_Top1 || g1 == m_Top2) &&
                (g2 == m_Top1 || g2 == m_Top2) ) return 0;
            if(g1 == m_Top1 || g1 == m_Top2) return 1;
            if(g2 == m_Top1 || g2 == m_Top2) return -1;

            int result = compare((Grain)g1.getParent(), (Grain)g2.getParent());
            return ( result == 0 ? m_Top1.getComparator().compare(g1,g2) : result );
        }
    }

    public static GrainDifference[] diff(Group group1, Group group2) {
        List<GrainDifference> diffs = new ArrayList<GrainDifference>();
        GroupDiffProvider provider = new GroupDiffProvider();
        provider.diff(group1, group2, diffs);
        GrainDifference[] result =
            diffs.toArray(new GrainDifference[diffs.size()]);
        // Sorting happens once over the whole collected list, using the two top groups passed in.
        Arrays.sort(result, new DiffComparator(group1, group2));

        return result;
    }

    private void diff(Group group1, Group group2, List<GrainDifference> diffs) {
        // Children are copied into arrays and sorted by name so both sides can be merged in one
        // pass; the loop ends only when both indexes reach their ends.
        Grain[] children1 = new Grain[group1.getChildCount()];
        for(int index = 0; index != children1.length; ++index)
            children1[index] = (Grain)group1.getChildAt(index);
        Arrays.sort(children1, GrainUtilities.getNameComparator());

        Grain[] children2 = new Grain[group2.getChildCount()];
        for(int index = 0; index != children2.length; ++index)
            children2[index] = (Grain)group2.getChildAt(index);
        Arrays.sort(children2, GrainUtilities.getNameComparator());

        for(int index1 = 0, index2 = 0; index1 != children1.length ||
                                        index2 != children2.length; )
        {
            Grain g1 = null, g2 = null;
            if(index1 != children1.length)
                g1 = children1[index1];
            if(index2 != children2.length)
                g2 = children2[index2];

            // Once one side is exhausted, each remaining grain on the other side is emitted alone,
            // its null partner marking it as added or deleted.
            if(g1 == null)        ++index2;
            else if(g2 == null)   ++index1;
            else {
                int compare = GrainUtilities.getNameComparator().compare(g1,g2);

                // Forcing -1 emits g1 as deleted this round; g2 stays for the next round, where it
                // is added unless it matches the next g1. Two "conf" grains of different types
                // thus give deleted conf, then added conf.
                if(compare == 0 && !g1.getType().equals(g2.getType()))
                    compare = -1; //type mismatch: delete g1 and add g2
                // Nulling the unmatched partner tells diffGrains which case applies.
                if(compare < 0) { g2 = null; ++index1; }
                else if(compare > 0) { g1 = null; ++index2; }
                else {
                    ++index1; ++index2;
                }
            }

            diffGrains(g1, g2, diffs);
        }
    }

    private void diffGrains(Grain g1, Grain g2, List<GrainDifference> diffs) {
        if(g1 == null) {
            if(g2.isComparable())
                addChildren(g2, GrainDifference.Type.ADDED, diffs);
        } else if(g2 == null) {
            if(g1.isComparable())
                addChildren(g1, GrainDifference.Type.DELETED, diffs);
        } else {
            // When either grain is not comparable the pair records nothing.
            if(!g1.isComparable() || !g2.isComparable()) return;

            if(g1 instanceof Group && g2 instanceof Group) {
                diff((Group)g1, (Group)g2, diffs);
            } else {
                // Dirty parsable entities are parsed before getDifferences is asked for their
                // differences.
                if( g1.isDirty() && g1 instanceof ParsableEntity)
                    ((ParsableEntity)g1).parse(false);
                if( g2.isDirty() && g2 instanceof ParsableEntity)
                    ((ParsableEntity)g2).parse(false);

                List<Difference> differences = new ArrayList<Difference>();
                g1.getDifferences(g2, differences);
                if(!differences.isEmpty())
                    diffs.add(new GrainDifference(g1, g2, differences));
            }
        }
    }

    private void addChildren(Grain grain, GrainDifference.Type type,
                             List<GrainDifference> diffs) {
        // Groups add no entry of their own; the walk descends to every non-group grain, checking
        // comparability only at the top grain passed from diffGrains.
        if(grain instanceof Group) {
            Enumeration<Grain> kids = grain.children();
            while(kids.hasMoreElements())
                addChildren(kids.nextElement(), type, diffs);
        } else {
            if(type == GrainDifference.Type.ADDED)
                diffs.add(new GrainDifference(null, grain));
            else
                diffs.add(new GrainDifference(grain, null));
        }
    }
}
