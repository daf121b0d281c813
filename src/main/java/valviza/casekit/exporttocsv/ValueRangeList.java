package valviza.casekit.exporttocsv;

import java.util.ArrayList;
import java.util.List;

import valviza.casekit.models.Domain;
import valviza.util.StringUtils;

/**
 *  List of slices to be used on a single column in the Export To CSV dialog.
 */
public class ValueRangeList {

    /**
     * Ranges in input order; empty for blank input.
     */
    List<ValueRange> m_List = new ArrayList<ValueRange>();

    /**
     *  commas-separated list of ranges
     *  throws exception if problem
     */

    public ValueRangeList(String rangeList, Domain domain)
            throws BadRangeException {
        // rangeList must not be null; text made only of whitespace gives an empty list.
        rangeList = rangeList.trim();
        if (rangeList.equals("")) {
            return;         // an empty list is fine
        }
        final String[] ranges = StringUtils.splitOnChar(rangeList, ',');
        for (final String range : ranges) {
            // The first invalid item aborts construction, so no partial list is ever built.
            m_List.add(new ValueRange(range.trim(), domain));
        }
    }

    public int size() {
        return m_List.size();
    }

    public ValueRange get(int index) {
        return m_List.get(index);
    }

    @Override
    public String toString() {
        // Items are rejoined with bare commas, whatever spacing was typed.
        String s = "";
        for (int i = 0; i < m_List.size(); ++ i) {
            if (i > 0) {
                s += ",";
            }
            s += m_List.get(i);
        }
        return s;
    }
}
