/*
 * Holds a control profile of one bounded value per segment, kept in a single list whose size is
 * the segment count. Values are added, read, replaced or removed by segment index, with plain
 * doubles wrapped as bounded quantities. toControl turns the profile into a time-invariant or
 * piecewise-linear control, and printText writes a keyword block with one value per line.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valviza.util.BoundedQuantity;
import valviza.util.CollectionUtilities;
import valviza.util.StringUtils;

/**
 * Represents a piecewise-<b>constant</b> type of control variable.
 */
public class PiecewiseConstantControl extends ControlVariable {

    /**
     * Prefix for unnamed variables.
     */
    public static final String UNNAMED_PREFIX = "PWCONSTCTRL_";

    /**
     * One value per segment.
     */
    private List<BoundedQuantity> m_Values;

    public PiecewiseConstantControl() {
        m_Values = new ArrayList<BoundedQuantity>();
    }

    public PiecewiseConstantControl(String name) {
        super(name);
        m_Values = new ArrayList<BoundedQuantity>();
    }

    public final void addValue(double value) {
        m_Values.add(new BoundedQuantity(value));
    }

    public final void addValue(BoundedQuantity value) {
        m_Values.add(value);
    }

    public final void addValues(List<BoundedQuantity> values) {
        m_Values.addAll(values);
    }

    /**
     * Reads the bounded quantity at idx and returns its value; an index outside 0 to size-1 fails
     * as List.get does.
     */
    public final Double getValue(int idx) {
        return getBoundedValue(idx).getValue();
    }

    public final BoundedQuantity getBoundedValue(int idx) {
        return m_Values.get(idx);
    }

    /**
     * Removing a segment shifts every later segment down by one index.
     */
    public final BoundedQuantity removeSegment(int idx) {
        return m_Values.remove(idx);
    }

    public final void setValue(int idx, double newValue) {
        m_Values.set(idx, new BoundedQuantity(newValue));
    }

    public final void setBoundedValue(int idx, BoundedQuantity newValue) {
        m_Values.set(idx, newValue);
    }

    public final boolean duplicateValues(int[] indices) {
        return CollectionUtilities.duplicateValues(m_Values, indices);
    }

    public int getSegmentCount() {
        return m_Values.size();
    }

    /**
     * Returns the live list, so changes made through it alter this control.
     */
    public final List<BoundedQuantity> getValues() {
        return m_Values;
    }

    /**
     * The returned string is one of the predefined allowable control variable
     * types.
     *
     * @return the control variable type string.
     */
    @Override
    public final String getType() {
        return "Piecewise-constant";
    }

    /**
     * Converts this control to the given type; a piecewise-linear result is
     * padded with the last value up to numberOfIntervals segments.
     */
    @Override
    final ControlVariable toControl(String type, int numberOfIntervals) {
        if (getType().equals(type)) {
            return this;
        }

        if ("Time-invariant".equals(type)) {
            // The time-invariant control receives this control's own value list, not a copy.
            return new TimeInvariantControl(getName(), m_Values);
        }

        // Any other type string, known or not, produces a piecewise-linear control.
        PiecewiseLinearControl pwlCtrl = new PiecewiseLinearControl(getName());
        int n = 0;
        // Starting at zero means an empty control pads every interval with 0.0.
        BoundedQuantity bq = new BoundedQuantity(0.0);
        Iterator<BoundedQuantity> it = m_Values.iterator();
        while (it.hasNext()) {
            bq = it.next();
            // Each constant value becomes a flat segment whose start and end are separate clones.
            pwlCtrl.addStartEndValues(bq.clone(), bq.clone());
            n++;
        }
        // Pads up to numberOfIntervals with the last value: values 1 and 2 with four intervals
        // give segments 1-1, 2-2, 2-2, 2-2. A longer list is kept whole.
        for (int i = n; i < numberOfIntervals; ++i) {
            pwlCtrl.addStartEndValues(bq.clone(), bq.clone());
        }
        return pwlCtrl;
    }

    @Override
    protected void printText(PrintWriter pw) {
        // The plain text form leaves out the extended detail.
        printText(pw, false);
    }

    /**
     * Prints nothing when there are no values.
     */
    @Override
    final void printText(PrintWriter pw, boolean extended) {
        boolean ignore = m_Values.isEmpty();

        if (ignore) {
            return;
        }

        if (ignore) {
            pw.print(StringUtils.getNestedOpenComment());
        }

        pw.println("PIECEWISE_CONSTANT");
        pw.println(getName());
        // In extended mode the values follow an INITIAL_PROFILE keyword.
        if (extended && !m_Values.isEmpty()) {
            pw.println("INITIAL_PROFILE");
        }
        for (BoundedQuantity bq : m_Values) {
            // Each value is printed on its own line, in segment order.
            bq.printText(pw, extended);
            pw.println();
        }

        if (ignore) {
            pw.print(StringUtils.getNestedCloseComment());
        }
    }
}
