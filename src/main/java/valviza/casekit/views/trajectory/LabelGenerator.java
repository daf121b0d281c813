/*
 * Supplies chart axis, value and legend labels that all use the shared exponential number format.
 * One shared instance is reached through getLabelGenerator, since the constructor is private.
 * Legend labels are rewritten only for a band whose lower and upper bounds are equal; every other
 * legend label passes through unchanged.
 */
package valviza.casekit.views.trajectory;

import com.klg.jclass.chart3d.JCChart3d;
import com.klg.jclass.chart3d.JCChart3dLegendLabelGenerator;
import com.klg.jclass.chart3d.JCLabelGenerator;
import com.klg.jclass.chart3d.JCMultiFieldString;
import com.klg.jclass.chart3d.JCValueLabel;

import java.util.List;

import valviza.commonkit.views.TableOptionPane;
import valviza.util.Debug;

public class LabelGenerator implements JCLabelGenerator,
        JCChart3dLegendLabelGenerator,
        com.klg.jclass.chart.JCLabelGenerator {

    private static LabelGenerator s_Instance = new LabelGenerator();

    /** Creates a new instance of LabelGenerator */
    private LabelGenerator() {
    }

    /**
     * Formats the label's own numeric value in place rather than returning a string.
     */
    public void makeLabel(JCValueLabel valueLabel) {
        valueLabel.setLabel(TableOptionPane.EXPONENTIAL_FORMAT.format(valueLabel.getValue()));
    }

    /**
     * Only a band with zmin equal to zmax is reformatted: its second field is cleaned by
     * fixDouble, parsed and re-rendered in exponential format. Any failure, such as fewer than two
     * fields or an unparsable number, is logged and the original label is returned.
     */
    public Object generateLegendLabel(JCChart3d chart3d, int level, double zmin, double zmax, Object label) {
        if (zmin == zmax) {
            if (label instanceof JCMultiFieldString) {
                try {
                    List<?> list = ((JCMultiFieldString) label).getContentList();
                    return TableOptionPane.EXPONENTIAL_FORMAT.format(Double.valueOf(fixDouble(list.get(1).toString())));
                } catch (Exception ex) {
                    Debug.caught(ex);
                    return label;
                }
            } else {
                return label;
            }
        } else {
            return label;
        }
    }

    /**
     * The precision argument is ignored; every value uses the same exponential format.
     */
    public Object makeLabel(double value, int precision) {
        return TableOptionPane.EXPONENTIAL_FORMAT.format(value);
    }

    public static LabelGenerator getLabelGenerator() {
        return s_Instance;
    }

    /** Removes trailing zeros/dots. Unlike trim, this does NOT remove leading zeros/crap. */
    private static String removeTrailingCrap(String s) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '0') {
            sb.deleteCharAt(sb.length() - 1);
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Strips trailing zeros from the mantissa of a number written
     * in scientific notation. Numbers without an exponent are returned unchanged.
     */
    private String fixDouble(String s) {
        int ePos = s.indexOf('E');
        // For example "1.500E3" splits into "1.500" and "3", and the mantissa trims to "1.5",
        // giving "1.5E3".
        if (ePos != -1) {
            //Trim the mantissa, keep the exponent as is
            String prefix = removeTrailingCrap(s.substring(0, ePos));
            String suffix = s.substring(ePos + 1);
            return prefix + "E" + suffix;
        } else {
            //No exponent
            return s;
        }
    }
}
