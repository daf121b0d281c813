/*
 * Holds experiment-design settings: a design criterion plus experiments to be designed, kept
 * alongside the performed experiments managed by the base class. Each experiment goes into the
 * combined m_Experiments list and into one category list chosen by its flag, where 0 means
 * performed and 1 means to be designed. Insertion at a combined index is converted into an index
 * within the category by counting earlier experiments with the same flag. Removal takes the
 * experiment out of both lists. Text output writes the criterion, performed experiments,
 * experiments to be designed, estimate groups and measure groups in that order.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections.set.ListOrderedSet;

import valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind;

public class ExperimentDesign extends AbstractModelValidation {

    /**
     * These codes index the keyword, string and description arrays below, so the entries in those
     * arrays must stay in this order.
     */
    public static final int EDK_AOPTIMAL = 0;
    public static final int EDK_DOPTIMAL = 1;
    public static final int EDK_EOPTIOMAL = 2;

    public static final String EDKEYWORD_AOPTIMAL = "A_OPTIMAL";
    public static final String EDKEYWORD_DOPTIMAL = "D_OPTIMAL";
    public static final String EDKEYWORD_EOPTIMAL = "E_OPTIMAL";

    public static final String EDTYPE_AOPTIMAL = "A-Optimal";
    public static final String EDTYPE_DOPTIMAL = "D-Optimal";
    public static final String EDTYPE_EOPTIMAL = "E-Optimal";

    private static final String[] DESIGN_CRITERION_KEYWORDS = {
        EDKEYWORD_AOPTIMAL,
        EDKEYWORD_DOPTIMAL,
        EDKEYWORD_EOPTIMAL
    };

    public static final String[] DESIGN_CRITERION_STRINGS = {
        EDTYPE_AOPTIMAL,
        EDTYPE_DOPTIMAL,
        EDTYPE_EOPTIMAL
    };

    public static final String[] DESIGN_CRITERION_DESCRIPTIONS = {
        "Minimise the trace of the variance-covariance matrix",
        "Minimise the determinant of the variance-covariance "
        + "matrix",
        "Minimise the largest eigenvalue of the variance-covariance matrix"
    };

    /**
     * Defaults to E-optimal; clear() restores this value.
     */
    private int m_DesignCriterion = EDK_EOPTIOMAL; // The default kind-of.

    /**
     * The TreeSet rejects entries that IgnorableName's ordering treats as equal, while the list
     * keeps insertion order for index-based get, add and remove.
     */
    ListOrderedSet m_ExperimentsToBeDesigned = ListOrderedSet.decorate(
            new TreeSet<IgnorableName>(),
            new ArrayList<IgnorableName>());

    /**
     * Constructor
     */
    public ExperimentDesign() {
    }

    public int getDesignCriterion() {
        return m_DesignCriterion;
    }

    public void setDesignCriterion(int criterion) {
        // A code outside 0 to 2 is ignored and the current criterion is kept.
        if (criterion >= EDK_AOPTIMAL && criterion <= EDK_EOPTIOMAL) {
            if (criterion != this.m_DesignCriterion) {
                this.m_DesignCriterion = criterion;
            }
        }
    }

    public void setDesignCriterion(DesignCriterionKind dck) {
        // Preset to E-optimal, so a kind that matches no case leaves that default in place.
        m_DesignCriterion = EDK_EOPTIOMAL;
        switch (dck.value()) {
            case DesignCriterionKind._EDK_AOPTIMAL:
                m_DesignCriterion = EDK_AOPTIMAL;
                break;
            case DesignCriterionKind._EDK_DOPTIMAL:
                m_DesignCriterion = EDK_DOPTIMAL;
                break;
            case DesignCriterionKind._EDK_EOPTIMAL:
                m_DesignCriterion = EDK_EOPTIOMAL;
                break;
        }
    }

    public String getDesignCriterionString() {
        // No range check here; the setters keep the code between 0 and 2.
        return DESIGN_CRITERION_STRINGS[m_DesignCriterion];
    }

    public String getDesignCriterionDescription() {
        if (m_DesignCriterion >= EDK_AOPTIMAL && m_DesignCriterion < DESIGN_CRITERION_DESCRIPTIONS.length) {
            return DESIGN_CRITERION_DESCRIPTIONS[m_DesignCriterion];
        }
        return null;
    }

    /**
     * Add an experiment which can have information planned. Note that the
     * addition is made to the global experiments list.
     *
     * @param expt
     */
    public final boolean addExperimentToBeDesigned(IgnorableName expt) {
        // If the base check rejects the experiment, nothing is changed. Otherwise it is added to
        // both lists, and the result reports only the combined-list add.
        if (!checkExperiment(expt, 1)) {
            return false;
        }
        m_ExperimentsToBeDesigned.add(expt);
        return m_Experiments.add(expt);
    }

    /**
     * Add an experiment which can have information planned at the specified
     * position. Note that the addition is made to the global experiments list.
     *
     * @param idx
     * @param expt
     */
    public final boolean addExperimentToBeDesigned(int idx, IgnorableName expt) {
        if (!checkExperiment(expt, 1)) {
            return false;
        }
        // The experiment is placed at idx in the design list but appended to the end of the
        // combined list.
        m_ExperimentsToBeDesigned.add(idx, expt);
        return m_Experiments.add(expt);
    }

    /**
     * Check whether an experiment is already present in the design
     *
     * @param expt
     * @return true if the experiment is present
     */
    public final boolean containsExperimentToBeDesigned(IgnorableName expt) {
        return m_ExperimentsToBeDesigned.contains(expt);
    }

    /**
     * Check whether an experiment is already present in the design
     *
     * @param expt
     * @return true if the experiment is present
     */
    public final boolean containsExperimentToBeDesigned(String expt) {
        // Create a dummy pointless object for test.
        IgnorableName dummy = new IgnorableName(expt, false, 1);
        // The probe is built with ignore false and flag 1, so the lookup finds an entry only when
        // IgnorableName's ordering treats the probe as equal to it.
        return m_ExperimentsToBeDesigned.contains(dummy);
    }

    public final IgnorableName getExperimentToBeDesigned(int idx) {
        return (IgnorableName) m_ExperimentsToBeDesigned.get(idx);
    }

    public final IgnorableName removeExperimentToBeDesigned(int idx) {
        // Removes by position in the design list, then removes that same object from the combined
        // list.
        IgnorableName ign = (IgnorableName) m_ExperimentsToBeDesigned.remove(idx);
        if (ign != null) {
            m_Experiments.remove(ign);
        }
        return ign;
    }

    public final boolean removeExperimentToBeDesigned(String expt) {
        // Create a dummy pointless object for test.
        IgnorableName dummy = new IgnorableName(expt, false, 1);
        // Removes from both lists, but the return value reflects only the design list.
        m_Experiments.remove(dummy);
        return m_ExperimentsToBeDesigned.remove(dummy);
    }

    /**
     * The number of the experiments to be designed.
     *
     * @return
     */
    public final int getExperimentToBeDesignedCount() {
        return m_ExperimentsToBeDesigned.size();
    }

    /**
     * An unmodifiable view of the experiments to be designed.
     *
     * @return
     */
    public final List<IgnorableName> getExperimentsToBeDesigned() {
        return m_ExperimentsToBeDesigned.asList();
    }

    @Override
    public boolean addExperiment(IgnorableName expt) {
        // Passing -1 makes the experiment go to the end of its category list before it is appended
        // to the combined list.
        if (!categorizeExperiment(-1, expt)) {
            return false;
        }
        return m_Experiments.add(expt);
    }

    @Override
    public boolean addExperiment(int idx, IgnorableName expt) {
        if (!categorizeExperiment(idx, expt)) {
            return false;
        }
        m_Experiments.add(idx, expt);
        return true;
    }

    private boolean categorizeExperiment(int idx, IgnorableName expt) {
        if (!checkExperiment(expt)) {
            return false;
        }
        final int type = expt.getFlag();
        int eqIdx = idx;
        // With a negative index no counting is done; eqIdx stays negative and the experiment falls
        // through to the append branch.
        if (idx >= 0) { // Optimise for the negative case.
            eqIdx = getEquivalentIndex(idx, type);
        }
        switch (type) {
            case 0:
                // An index past the end of the category list also appends.
                if (eqIdx >= 0 && eqIdx < m_PerformedExperiments.size()) {
                    m_PerformedExperiments.add(eqIdx, expt);
                } else {
                    return m_PerformedExperiments.add(expt);
                }
                break;
            case 1:
                if (eqIdx >= 0 && eqIdx < m_ExperimentsToBeDesigned.size()) {
                    m_ExperimentsToBeDesigned.add(eqIdx, expt);
                } else {
                    return m_ExperimentsToBeDesigned.add(expt);
                }
                break;
            // Flags other than 0 or 1 are rejected and nothing is added.
            default:
                return false;
        }
        return true;
    }

    /**
     * Counts how many experiments before idx in the combined list carry the same flag. With flags
     * [0, 1, 0, 1] and a flag-1 insert at idx 3, one match is found, so the experiment goes to
     * index 1 of the design list.
     */
    private int getEquivalentIndex(int idx, final int type) {
        int n = 0;
        for (int i = 0; i < m_Experiments.size() && i < idx; ++i) {
            if (getExperiment(i).getFlag() == type) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public IgnorableName removeExperiment(int idx) {
        // After removal from the combined list, the flag decides which category list also drops
        // the experiment.
        IgnorableName ign = (IgnorableName) m_Experiments.remove(idx);
        if (ign != null) {
            switch (ign.getFlag()) {
                case 0:
                    m_PerformedExperiments.remove(ign);
                    break;
                case 1:
                    m_ExperimentsToBeDesigned.remove(ign);
                    break;
            }
        }
        return ign;
    }

    @Override
    public boolean removeExperiment(String expt) {
        // The probe carries no flag, so removal is attempted from both category lists and from the
        // combined list.
        IgnorableName dummy = new IgnorableName(expt, false);
        m_PerformedExperiments.remove(dummy);
        m_ExperimentsToBeDesigned.remove(dummy);
        return m_Experiments.remove(dummy);
    }

    /**
     * Add experiments to be designed only.
     *
     * @param expts
     */
    public void addExperimentsToBeDesigned(valviza.gPROMS.IgnorableName[] expts) {
        for (valviza.gPROMS.IgnorableName expt : expts) {
            // Each external name is copied with its ignore state and given flag 1, so it always
            // joins the design list.
            addExperimentToBeDesigned(new IgnorableName(expt.m_Name, expt.m_Ignore, 1));
        }
    }

    @Override
    public void clear() {
        super.clear();
        m_DesignCriterion = EDK_EOPTIOMAL;
        m_ExperimentsToBeDesigned.clear();
    }

    @Override
    public String toString() {
        return this.getText();
    }

    @Override
    protected void printText(PrintWriter pw) {
        // Estimate groups are printed with false and measure groups with true; the order of these
        // calls sets the order of the output sections.
        this.printDesignCriterion(pw);
        this.printPerformedExperiments(pw, false);
        this.printExperimentsToBeDesigned(pw);
        this.printEstimateGroups(pw, false);
        this.printMeasureGroups(pw, true);
    }

    private void printDesignCriterion(PrintWriter pw) {
        if (m_DesignCriterion <= EDK_EOPTIOMAL) {
            pw.print("DESIGN_CRITERION ");
            pw.println(DESIGN_CRITERION_KEYWORDS[m_DesignCriterion]);
            pw.println();
        }
    }

    /**
     * Writes a header, one line per experiment from its toString, then a blank line; nothing is
     * written when the set is empty.
     */
    void printExperimentsToBeDesigned(PrintWriter pw) {
        if (!m_ExperimentsToBeDesigned.isEmpty()) {
            pw.println("EXPERIMENTS_TO_BE_DESIGNED");
            for (Iterator<IgnorableName> it = m_ExperimentsToBeDesigned.iterator(); it.hasNext();) {
                pw.println(it.next().toString());
            }
            pw.println();
        }
    }
}
