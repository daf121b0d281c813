/*
 * Converts between text and a list of indices for Swing formatted fields. stringToValue scans the
 * trimmed text with StringUtils.BARE_DISCRETE_INDEX_PATTERN. valueToString renders a List through
 * StringUtils.getBareDiscreteIndicesString.
 */
package valviza.util.gui;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.text.DefaultFormatter;

import valviza.util.StringUtils;

/**
 * Convert a list of discrete (non-sequential) indices into a string. Complementary methods can parse
 * the string back into a list.
 */
public class BareDiscreteIndicesFormatter extends DefaultFormatter {

    @Override
    public Object stringToValue(String text) throws ParseException {
        ArrayList<Object> alist = new ArrayList<>();

        if ((text == null) || text.isEmpty()) {
            return alist;
        }

        Matcher matcher = StringUtils.BARE_DISCRETE_INDEX_PATTERN.matcher(text.trim());

        // Each match adds one element. If group 1 matched, it is added as an Integer. Otherwise
        // group 2, or failing that group 3, is added as a String, which is null if neither group
        // matched.
        while (matcher.find()) {
            String idx = matcher.group(1);
            if (idx != null) {
                alist.add(Integer.valueOf(idx));
            } else {
                idx = matcher.group(2);
                if (idx == null) {
                    idx = matcher.group(3);
                }
                alist.add(idx);
            }
        }

        return alist;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (value instanceof List) {
            List l = (List) value;
            return StringUtils.getBareDiscreteIndicesString(l);
        } else if (value instanceof Integer) {
            return value.toString();
        } else if (value instanceof String) {
            return StringUtils.quoteStringLiteral(value.toString());
        } else {
            // Any other type, including null, yields an empty string rather than an exception.
            return "";
        }
    }
}
