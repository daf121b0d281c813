package valviza.util;

import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class for creating <code>AttributedString</code>s out of
 * strings containing markup.
 */

public class AttributedStringUtilities {

    /**
     * One markup region, from m_Start inclusive to m_End exclusive, in positions of the plain
     * text. It holds the attributes of a single [..] definition. m_End stays 0 until setEnd is
     * called at the next markup or at the end of the text.
     */
    private static class StringAttributes {

        /** The beginning of the region for which the attrs are valid
         */
        private int m_Start;

        /** The end of the region for which the attrs are valid
         */
        private int m_End;

        /** The attributes stored for the region
         */
        private Map<AttributedCharacterIterator.Attribute, Object> m_Attributes;

        /** Create an empty instance of StringAttributes
         *  @param start the starting position in the character iterator
         */
        public StringAttributes(int start) {
            m_Start = start;
            m_Attributes = new HashMap<AttributedCharacterIterator.Attribute, Object>();
        }

        /** get the starting position in the characterIterator
         * @return the starting position in the characterIterator
         */
        public int getStart() {
            return m_Start;
        }

        /** get the ending position in the characterIterator
         * @return the ending position in the characterIterator
         */
        public int getEnd() {
            return m_End;
        }

        /** set the ending position in the characterIterator
         * @param end the ending position in the characterIterator
         */
        public void setEnd(int end) {
            m_End = end;
        }

        /** Add an attribute for the region
         * @param attr the attribute key
         * @param val the attribute value
         */
        public void addAttribute(AttributedCharacterIterator.Attribute attr,
                                 Object val) {
            m_Attributes.put(attr, val);
        }

        /** Get the attributes stored for the region
         * @return the map of attributes
         */
        public Map<AttributedCharacterIterator.Attribute, Object> getAttributes() {
            return m_Attributes;
        }
    }

    /** Create an array of AttributedStrings based on the text
     * provided
     * @param text the text to be used to construct the strings.
     * text may contain \n linebreaks
     * @return the array of attributed strings constructed according to
     * the syntax rules
     */

    public static AttributedString[] createAttributedStrings(String text) {
        // peel lines if necessary
        ArrayList<AttributedString> list =
            new ArrayList<AttributedString>();
        int offset = 0;

        // split at newlines, skipping empty lines
        while (true) {

            // Empty lines are dropped and a trailing newline adds nothing. So "a\n\nb\n" gives two
            // strings, and an empty text gives an empty array.
            int next = text.indexOf('\n', offset);
            if (next == -1) {
                if (offset < text.length()) {
                    list.add(createAttributedString(text.substring(offset)));
                }
                break;
            } else if (offset == next) {
                offset += 1;
                continue;
            } else {
                list.add(createAttributedString(text.substring(offset, next)));
                offset = next+1;
            }
        }
        return list.<AttributedString>toArray(new AttributedString[list.size()]);
    }

    /** Create an attributed string based on the text provided.
     * @param text the text to be used to construct the string
     * @return the attributed string constructed according to the syntax rules
     */

    public static AttributedString createAttributedString(String text) {

        int offset = 0;

        // The text without the markup
        StringBuilder plain =  new StringBuilder();

        // The list of attribute definitions to be used while constructing the attributed string
        ArrayList<StringAttributes> attributes = new ArrayList<StringAttributes>();

        // the last attributes extracted. If it is not null we will adjust its ending position
        // before we create a new StringAttributes
        StringAttributes previous = null;

        // Region positions count the plain text with markup removed. For "[size=12]ab[weight=2]cd"
        // the plain text is "abcd", size covers 0..2 and weight covers 2..4. A region ends where
        // the next markup starts, so later regions do not inherit earlier attributes.
        while (offset != text.length()) {

            int next = text.indexOf('[', offset);
            if (next == -1) {
                plain.append(text.substring(offset));
                break;
            }

            int end = text.indexOf(']', next);
            // An unclosed '[' is not markup: the rest of the text, bracket included, is kept as
            // plain text.
            if (end == -1) {
                plain.append(text.substring(offset));
                Debug.warn("createAttributedString: Invalid mark up");
                break;
            }

            // append the text until the beginning of the markup
            if (offset != next) {
                plain.append(text.substring(offset, next));
            }

            // now close the previous attributes. The previous end is
            // the position of the current start
            if (null != previous) {
                previous.setEnd(plain.length());
            }

            // extract the markup definition
            String attrText = text.substring(next+1, end);

            // The region starts at the current length of the plain text, which is where the
            // following text will be appended.
            StringAttributes attrs = createAttributes(plain.length(), attrText);
            if (null == attrs) {
                Debug.warn("createAttributedString: Invalid mark up: " + attrText);
            } else {
                attributes.add(attrs);
            }

            // progress to the end of the markup definition
            offset = end+1;
            // Set even when attrs is null, so text after invalid markup carries no attributes. The
            // earlier region has already been closed where the invalid markup began.
            previous = attrs;
        }

        if (null != previous) {
            previous.setEnd(plain.length());
        }

        // Ensure that the string has something to distinguish
        // it from empty lines 
        AttributedString result = plain.length() > 0
            ? new AttributedString(plain.toString())
            : new AttributedString(" ");

        Iterator<StringAttributes> i = attributes.iterator();
        while (i.hasNext()) {
            StringAttributes attr = i.next();
            if (attr.getStart() < attr.getEnd()) {
                result.addAttributes(attr.getAttributes(), attr.getStart(), attr.getEnd());
            }
        }
        return result;
    }

    /** extract the attributes from the attrString
     * @param start the position in the character iterator where this
     * definition starts
     * @param attrStr the string containing the attributes to create
     * @return the StringAttributes created, or null if the definition is invalid
     */
    private static StringAttributes createAttributes(int start, String attrStr) {
        // the format within attrStr follows this grammar:
        //
        // attrs := attr [',' attr]
        // attr := attr_name '=' attr_value
        // attr_name := ('font' | 'size' | 'weight')

        int offset = 0; // the current position within the string

        // the attributes that we will construct from the definition
        StringAttributes result = new StringAttributes(start);

        while (true) {
            // initialize
            String attrValue;
            // Pairs are split at the first ',' after offset, so a value cannot contain a comma. A
            // pair without '=' rejects the whole definition, including the empty pair after a
            // trailing comma as in "size=12,".
            int next = attrStr.indexOf(',', offset);
            int equals = attrStr.indexOf('=', offset);

            if (equals == -1 || (next != -1 && equals > next)) {
                // we don't have enough data to proceed
                return null;
            }

            // extract the strings from the attribute definition
            String attrName = attrStr.substring(offset, equals);
            if (next == -1) {
                attrValue = attrStr.substring(equals+1);
            } else {
                attrValue = attrStr.substring(equals+1, next);
            }

            // construct the attribute
            AttributedCharacterIterator.Attribute attr = null;
            Object value = null;
            try {
                // Names must match exactly, so " size" with a leading space counts as unknown.
                // Sizes and weights are parsed as floats, e.g. "size=12" stores 12.0f under SIZE.
                if (attrName.equals("font")) {
                    attr = TextAttribute.FAMILY;
                    value = attrValue;
                } else if (attrName.equals("size")) {
                    attr = TextAttribute.SIZE;
                    value = Float.valueOf(attrValue);
                } else if (attrName.equals("weight")) {
                    attr = TextAttribute.WEIGHT;
                    value = Float.valueOf(attrValue);
                }
            } catch (NumberFormatException exc) {
                // an unparsable number leaves the value unset, which rejects the definition below
            }
            // An unknown name or an unparsable number rejects the whole definition, not just this
            // pair.
            if (attr == null ||value == null) {
                return null;
            }
            // A repeated name overwrites the earlier value: "size=10,size=12" keeps 12.
            result.addAttribute(attr, value);
            if (next == -1) {
                break;
            }
            offset = next+1;
        }
        return result;
    }

}
