package valviza.gpromskit.models.mv;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import valviza.util.Debug;

/**
 * A set of estimate variables sharing one default value, one pair of bounds, one fixed flag and
 * one scaling factor. Insertion order is kept, so names print in the order they were added.
 */
public class EstimateGroup {

    private LinkedHashSet<EstimateVariable> m_EstimateVariables = new LinkedHashSet<EstimateVariable>();

    private boolean m_ValueFixed = false;
    private double m_Default;
    private double m_LowerBound;
    private double m_UpperBound;
    private double m_ScalingFactor = 1.0;

    /**
     * Constructor
     */
    public EstimateGroup() {
    }

    public boolean addNewVariable(ScopedName sp) {
        // Returns false for a duplicate. Variable equality ignores case in both name and scope, so
        // "T" and "t" in the same scope count as one.
        return m_EstimateVariables.add(new EstimateVariable(sp, this));
    }

    public boolean removeEstimateVariable(EstimateVariable evar) {
        return m_EstimateVariables.remove(evar);
    }

    public void replaceEstimateVariables(String paths) {
        replaceEstimateVariables(new ScopedSimpleSlicedPathList(paths));
    }

    /**
     * Replace the Estimate variables with the given list
     *
     * @param scopedPaths
     */
    public void replaceEstimateVariables(ScopedSimpleSlicedPathList scopedPaths) {
        // An empty list leaves the current variables in place rather than clearing them.
        if (scopedPaths.isEmpty()) {
            return; // No point in continuing
        }
        // Clear the existing variables
        this.clear();
        for (ScopedName sp : scopedPaths) {
            addNewVariable(sp);
        }
    }

    /**
     *
     * @return unmodifiable set of estimate variables.
     */
    public Set<EstimateVariable> getEstimateVariables() {
        return Collections.unmodifiableSet(m_EstimateVariables);
    }

    public boolean isEmpty() {
        return m_EstimateVariables.isEmpty();
    }

    public int size() {
        return m_EstimateVariables.size();
    }

    /**
     * Remove all estimate variables from this group
     */
    public void clear() {
        m_EstimateVariables.clear();
    }

    public double getDefault() {
        return m_Default;
    }

    public double getLowerBound() {
        return m_LowerBound;
    }

    public double getUpperBound() {
        return m_UpperBound;
    }

    public void setDefault(double def) {
        m_Default = def;
    }

    public void setLowerBound(double lb) {
        m_LowerBound = lb;
    }

    public void setUpperBound(double ub) {
        m_UpperBound = ub;
    }

    /**
     * Fixes the value; the stored bounds are left as they were.
     */
    public void setValue(double value) {
        m_Default = value;
        setValueFixed(true);
    }

    /**
     * Setting bounds always frees the value again.
     */
    public void setValueBounds(double value, double lb, double ub) {
        m_Default = value;
        m_LowerBound = lb;
        m_UpperBound = ub;
        setValueFixed(false);
    }

    /**
     * Check whether the value of this group is fixed or not
     *
     * @return
     */
    public boolean isValueFixed() {
        return m_ValueFixed;
    }

    /**
     * Set/unset the fixed state of the value for this group
     *
     * @param flag
     */
    public void setValueFixed(boolean flag) {
        m_ValueFixed = flag;
    }

    public double getScalingFactor() {
        return m_ScalingFactor;
    }

    public void setScalingFactor(double factor) {
        m_ScalingFactor = factor;
    }

    /**
     *
     * @return All names of the Estimate Variables in this group, separated
     * by commas.
     */
    public String getNames() {
        int estVarCount = m_EstimateVariables.size();
        StringBuilder sb = new StringBuilder(estVarCount * 64);
        int idx = 0;
        for (EstimateVariable estVar : m_EstimateVariables) {
            sb.append(estVar.getCanonicalName());
            // A separator follows every entry but the last, so three variables give "a, b, c".
            if (idx < estVarCount - 1) {
                sb.append(", ");
            }
            ++idx;
        }
        return sb.toString();
    }

    public ScopedSimpleSlicedPathList getEstimateVariablePaths() {
        List<ScopedName> names = Lists.newArrayListWithCapacity(m_EstimateVariables.size());
        for (EstimateVariable estVar : m_EstimateVariables) {
            names.add(new ScopedName(estVar.getScope(), estVar.getName()));
        }
        return new ScopedSimpleSlicedPathList(names);
    }

    /**
     * Fetches the path of the single estimate variable in this group.
     * <em>Might throw an exception</em> if it contains more than one variables.
     *
     * @return  single estimate variable path.
     */
    public String getSingleVariablePath() {
        // With assertions off, a larger group returns its first variable in insertion order, and
        // an empty group throws NoSuchElementException from next(). Only the name is returned; the
        // scope is dropped.
        assert m_EstimateVariables.size() == 1;
        EstimateVariable estVar = m_EstimateVariables.iterator().next();
        return estVar.getName();
    }

    @Override
    public String toString() {
        // Initial buffer guess of 128 characters per variable plus 64; the StringWriter grows past
        // it if needed.
        return getText((m_EstimateVariables.size() * 128) + 64);
    }

    /**
     * Writes this ESTIMATION-related datum in text to the given writer.
     *
     * @param writer
     */
    public void writeText(Writer writer) {
        PrintWriter pw = new PrintWriter(writer);
        printText(pw);
        // Closing the PrintWriter also closes the given writer, so the caller cannot write to it
        // afterwards.
        pw.close();
    }

    /**
     * Utility method to write the text into a StringWriter
     *
     * @param bufferSize
     * @return
     */
    String getText(int bufferSize) {
        StringWriter sw = new StringWriter(bufferSize);
        writeText(sw);
        try {
            sw.close();
        } catch (IOException ex) {
            Debug.caught(ex);
        }
        // A StringWriter still yields its contents after close.
        return sw.toString();
    }

    void printText(PrintWriter pw) {
        printText(pw, true);
    }

    /**
     * With estimate set, bounds follow the default: a fixed value prints as "v [lb : ub]" and a
     * free one as "v : lb : ub". The scaling factor is written only when estimate is false and the
     * factor differs from 1.0.
     */
    void printText(PrintWriter pw, boolean estimate) {
        pw.println("ESTIMATE");
        pw.println(getNames());
        pw.print(getDefault());
        if (estimate) {
            if (isValueFixed()) {
                pw.print(" [");
            } else {
                pw.print(" : ");
            }
            pw.print(getLowerBound());
            pw.print(" : ");
            pw.print(getUpperBound());
            if (isValueFixed()) {
                pw.print(']');
            }
        }
        pw.println();
        if (!estimate && m_ScalingFactor != 1.0) {
            pw.println("SCALING_FACTOR");
            pw.println(m_ScalingFactor);
        }
    }
}
