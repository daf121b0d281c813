package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valviza.util.BoundedQuantity;
import valviza.util.CollectionUtilities;
import valviza.util.StringUtils;

/**
 * Represents a piecewise-<b>linear</b> type of control variable.
 */
public class PiecewiseLinearControl extends ControlVariable {

    /**
     * Prefix for unnamed variables.
     */
    public static final String UNNAMED_PREFIX = "PWLINEARCTRL_";

    /**
     * The list contains 2 values for each segment of the control: the start
     * value followed by the end value.
     */
    private List<BoundedQuantity> m_Values;

    public PiecewiseLinearControl() {
        m_Values = new ArrayList<BoundedQuantity>();
    }

    public PiecewiseLinearControl(String name) {
        super(name);
        m_Values = new ArrayList<BoundedQuantity>();
    }

    /**
     * Adds one segment, given by its start and end values.
     */
    public final void addStartEndValues(double startValue, double endValue) {
        addStartEndValues(new BoundedQuantity(startValue),
                new BoundedQuantity(endValue));
    }

    /**
     * Adds one segment, given by its start and end values.
     */
    public final void addStartEndValues(BoundedQuantity startValue,
            BoundedQuantity endValue) {
        // Segment i is stored at list index 2*i (start) and 2*i+1 (end).
        m_Values.add(startValue);
        m_Values.add(endValue);
    }

    /**
     * Adds start and end values of segments, in pairs.
     */
    public final void addStartEndValues(List<BoundedQuantity> values) {
        // An even count keeps the pairing; an odd count leaves the last start without an end.
        m_Values.addAll(values);
    }

    public final Double getStartValue(int idx) {
        return getBoundedStartValue(idx).getValue();
    }

    public final BoundedQuantity getBoundedStartValue(int idx) {
        // For example, segment 3 starts at index 6 and ends at index 7.
        return m_Values.get(2 * idx);
    }

    public final Double getEndValue(int idx) {
        return getBoundedEndValue(idx).getValue();
    }

    public final BoundedQuantity getBoundedEndValue(int idx) {
        return m_Values.get(2 * idx + 1);
    }

    public final void setStartValue(int idx, double startValue) {
        setBoundedStartValue(idx, new BoundedQuantity(startValue));
    }

    public final void setEndValue(int idx, double endValue) {
        setBoundedEndValue(idx, new BoundedQuantity(endValue));
    }

    public final void setStartEndValues(int idx, double startValue,
            double endValue) {
        setBoundedStartValue(idx, new BoundedQuantity(startValue));
        setBoundedEndValue(idx, new BoundedQuantity(endValue));
    }

    public final void setBoundedStartValue(int idx,
            BoundedQuantity startValue) {
        m_Values.set(2 * idx, startValue);
    }

    public final void setBoundedEndValue(int idx, BoundedQuantity endValue) {
        m_Values.set(2 * idx + 1, endValue);
    }

    public final void setBoundedStartEndValues(int idx,
            BoundedQuantity startValue, BoundedQuantity endValue) {
        setBoundedStartValue(idx, startValue);
        setBoundedEndValue(idx, endValue);
    }

    /**
     * Removes a segment and returns its start value.
     */
    public final BoundedQuantity removeSegment(int idx) {
        // The end is removed first; removing the start first would shift the end down to 2*idx.
        m_Values.remove(2 * idx + 1);

        return m_Values.remove(2 * idx);
    }

    public final boolean duplicateValues(int[] indices) {
        int i;
        // Each segment index expands to its two list indices, e.g. {1, 3} becomes {2, 3, 6, 7}.
        int[] valuesIndices = new int[indices.length * 2];

        for (i = 0; i < indices.length; ++i) {
            valuesIndices[2 * i] = 2 * indices[i];
            valuesIndices[2 * i + 1] = 2 * indices[i] + 1;
        }

        return CollectionUtilities.duplicateValues(m_Values, valuesIndices);
    }

    public int getSegmentCount() {
        // Integer division, so an unpaired trailing value is not counted as a segment.
        return m_Values.size() / 2;
    }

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
        return "Piecewise-linear";
    }

    /**
     * Converts this control to the given type; a piecewise-constant result
     * takes the start values and is padded with the last one up to
     * numberOfIntervals segments.
     */
    @Override
    final ControlVariable toControl(String type, int numberOfIntervals) {
        if (getType().equals(type)) {
            return this;
        }

        if ("Time-invariant".equals(type)) {
            return new TimeInvariantControl(getName(), m_Values);
        }

        PiecewiseConstantControl pwcCtrl = new PiecewiseConstantControl(
                getName());
        int n = 0;
        // The seed is the padding value when there are no values.
        BoundedQuantity startValue = new BoundedQuantity(0.0);
        Iterator<BoundedQuantity> it = m_Values.iterator();
        while (it.hasNext()) {
            startValue = it.next();
            pwcCtrl.addValue(startValue.clone());
            // Tolerates an odd-length list whose last start value has no end value.
            if (it.hasNext()) {
                it.next(); // skip the end value
            }
            n++;
        }
        // Pads with the last start value up to numberOfIntervals; extra segments are never
        // truncated.
        for (int i = n; i < numberOfIntervals; ++i) {
            pwcCtrl.addValue(startValue.clone());
        }
        return pwcCtrl;
    }

    @Override
    protected void printText(PrintWriter pw) {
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

        pw.println("PIECEWISE_LINEAR");
        pw.println(getName());
        if (extended && !m_Values.isEmpty()) {
            pw.println("INITIAL_PROFILE");
        }
        // One segment per line, start and end separated by two spaces; an unpaired trailing value
        // is printed alone.
        for (Iterator<BoundedQuantity> it = m_Values.iterator(); it.hasNext();) {
            it.next().printText(pw, extended);
            if (it.hasNext()) {
                pw.print("  ");
                it.next().printText(pw, extended);
            }

            pw.println();
        }

        if (ignore) {
            pw.print(StringUtils.getNestedCloseComment());
        }
    }
}
