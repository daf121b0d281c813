package valviza.casekit.exporttocsv;

import valviza.casekit.models.Domain;
import valviza.casekit.models.EnumeratedDomain;
import valviza.gpromskit.unitspec.reports.plot.Slice;
import valviza.gpromskit.unitspec.reports.plot.SliceException;

/**
 *  Checks a range string for a suitabilty on a domain and stores
 *  it as a slice.
 */
public class ValueRange {

    /**
     * Set or the constructor throws, so a constructed range always holds a slice.
     */
    private Slice m_Slice = null;

    /**
     *  Create a range from a text string.
     *
     *  @param range the range expression, in a format accepted by a slice
     *  @param domain the domain the range is to be used on.
     */
    public ValueRange(String range, Domain domain)
            throws BadRangeException {

        if (range == null) {
            throw new NullPointerException();
        }

        // must have at least one point to have a range
        if (domain.getPointCount() == 0) {
            // An empty domain has no point to fall in any range, so every range is rejected before
            // the slice is parsed.
            throw new BadRangeException();
        }

        try {
            boolean isED = domain instanceof EnumeratedDomain;
            m_Slice = new Slice(range, domain.isDiscrete(), isED, !isED);

            // only one range allowed
            if (! m_Slice.getDiscontSign().equals("")) {
                // A non-empty discontinuity sign means the text held more than one range.
                throw new BadRangeException();
            }

            // General check that the range is valid on the domain

            float min = m_Slice.getMin(domain).floatValue();

            if (m_Slice.isValue()) {
                // Just a single value: check it lies in domain

                if (min < domain.getLowerValue() || min > domain.getUpperValue()) {
                    throw new BadRangeException();
                }
            } else {
                // A range: check it lies in domain

                float max = m_Slice.getMax(domain).floatValue();

                // The bounds are inclusive: a range whose ends equal the domain's lower and upper
                // values is accepted.
                if (min < domain.getLowerValue() || max > domain.getUpperValue()) {
                    throw new BadRangeException();
                }

                // Check there is at least one point of the domain
                // in the chosen range.

                if (domain.getFirstPointWithinRange(min, max) == -1) {
                    // -1 means no domain point lies between min and max, such as a range falling
                    // wholly between two adjacent points.
                    throw new BadRangeException();
                }
            }

        } catch (final SliceException ex) {
            // Slice parse errors are rethrown as BadRangeException, so callers handle a single
            // exception type.
            throw new BadRangeException(ex);
        }
    }

    public Slice getSlice() {
        return m_Slice;
    }

    @Override
    public String toString() {
        return m_Slice == null ? "" : m_Slice.toLabelString();
    }
}
