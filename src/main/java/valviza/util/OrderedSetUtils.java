package valviza.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility methods for manipulating references to ORDERED_SET
 * and ARRAY values.
 *
 */
public class OrderedSetUtils
{
    /**
     * The value of getType on a resource, which indicates an ordered set
     */
    public static final String ORDERED_SET_TYPE = "ORDERED_SET";

    /**
     * The value of getType on a resource, which indicates an array
     */
    public static final String ARRAY_KEYWORD = "ARRAY";

    /**
     * The value of getType on a resource, which indicates a distribution
     */
    public static final String DISTRIBUTION_KEYWORD = "DISTRIBUTION";

    /**
     * Takes a string which is surrounded by [ ] and parses it to discover
     * the values in the set.  The format is ['<em>OSElement1</em>', "<em>OSElement2</em>", ... ],
     * each element being delimited by single or double quotes and the elements being
     * separated by commas.
     *
     * @param allElements the string which is to be parsed into a set.
     * @return the list of elements which have been discovered from the input string or
     * <code>null</code> if the input string is not a valid ordered set.
     */
    public static List<String> getOrderedSetElements(String allElements)
    {
        // A null argument throws NullPointerException here. Malformed text returns null, not an
        // exception.
        allElements = allElements.trim(); // remove surrounding whitespace

        // should start with [ and end with ]
        if(false == (allElements.startsWith("[") && allElements.endsWith("]")))
        {
            return null;
        }

        // we now know it starts with [ and ends with ] - strip off those.
        allElements = allElements.substring(1, allElements.length() - 1);
        // Whitespace just inside the brackets is ignored, so "[ ]" yields an empty list, not null.
        allElements = allElements.trim();

        List<String> result = new ArrayList<String>();

        // Only the first element is read without a leading comma.
        boolean first = true;
        while(false == allElements.isEmpty())
        {
            // for every token which is not the first, we must first find a comma
            // and remove it, plus any padding whitespace before getting to the next element.
            if(first)
            {
                first = false;
            }
            else
            {
                // must be a comma before the next element.
                if(false == allElements.startsWith(","))
                {
                    return null; // oops.
                }

                allElements = allElements.substring(1).trim(); // remove comma and whitespace.

                // catch a trailing comma after the last element
                if(allElements.isEmpty())
                {
                    // For example, "['a',]" is rejected.
                    return null;
                }
            }

            // No leading whitespace is left here, because every preceding step trims.
            char delimiter = allElements.charAt(0);

            // must be a single or double quote (to signal the start of a literal).
            if(delimiter != '\'' && delimiter != '"')
            {
                return null;
            }

            // There is no escape handling. An element ends at the next matching quote, so it
            // cannot contain its own delimiter but may contain the other quote, e.g. "it's".
            int nextDelimiter = allElements.indexOf(delimiter, 1); // find the next delimiter.
            // . It is possible that none exists!
            if(-1 == nextDelimiter)
            {
                return null;
            }

            String element = allElements.substring(1, nextDelimiter);
            if(element.isEmpty())
            {
                // For example, "['']" is rejected.
                return null; // empty elements are not allowed.
            }

            result.add(element); // It becomes the next (0-based) value in the ordered set.

            // we now chop out this element before proceeding to the next.
            if(nextDelimiter + 1 >= allElements.length())
            {
                allElements = "";
            }
            else
            {
                // Whatever follows must begin with a comma on the next pass, so "['a' 'b']"
                // returns null.
                allElements = allElements.substring(nextDelimiter + 1).trim();
            }
        }
        return result;
    }

    /**
     * Will answer a String representation of the input argument ORDERED_SET values,
     * suitable for assigning them to an ORDERED_SET input in gO:PROMS.
     * <p>
     * The values are quoted, separated by <code>", "</code> and enclosed in
     * <code>[</code> and <code>]</code>.
     *
     * @param orderedSetValues the ORDERED_SET values
     * @return a String representation of the input ORDERED_SET values.
     */
    public static String toString(String ... orderedSetValues)
    {
        // An explicit null array yields the text "null", not an exception.
        if(null == orderedSetValues)
        {
            return "null";
        }
        return toStringInternal(Arrays.asList(orderedSetValues));
    }

    /**
     * Similar to {@link #toString(String...)}.  Will answer a String
     * representation of the input argument ORDERED_SET values which will
     * be suitable for so that they can be assigned to an ORDERED_SET input
     * in gO:PROMS.
     *
     * @param orderedSetValues the ORDERED_SET values
     * @return a String representation of the input ORDERED_SET values.
     */
    public static String toString(Iterable<String> orderedSetValues)
    {
        if(null == orderedSetValues)
        {
            return "null";
        }

        return toStringInternal(orderedSetValues);
    }

    /**
     * Implementation of {@link #toString(String...)}.
     *
     * @param orderedSetValues the String values which are in this ORDERED_SET.
     * @return a String representation which is suitable for use when this
     * value is to be assigned to an ORDERED_SET input.
     */
    private static String toStringInternal(Iterable<String> orderedSetValues)
    {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        boolean first = true;
        for(String value : orderedSetValues)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                sb.append(", ");
            }
            // Each value is quoted by StringUtils.quoteStringLiteral.
            sb.append(StringUtils.quoteStringLiteral(value));
        }
        // an empty set is written with two spaces between the brackets
        if (first)
        {
            // An empty input therefore prints as "[  ]", which getOrderedSetElements reads back as
            // an empty list.
            sb.append("  ");
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * This is used when transforming a String so that it can be
     * assigned to an ORDERED_SET parameter.  This is necessary
     * so that characters such as quotes can be escaped.
     *
     * @param plainText the text which is to form a single argument of an ORDERED_SET.
     * @return that text in form suitable for assignment to an ORDERED_SET.
     */
    public static String toSingletonOrderedSet(String plainText)
    {
        // A single value with no separators. Quoting escapes characters in plainText that would
        // otherwise end the literal.
        return '[' + StringUtils.quoteStringLiteral(plainText) + ']';
    }
}
