/*
 * Holds the UMS schema version and schema locations, and escapes or unescapes HTML markup inside
 * Report and ModelHelp elements of UMS XML text; UnitMetaSpecification.createUMS escapes the raw
 * text before unmarshalling it.
 */
package valviza.gpromskit.unitspec;

import java.util.regex.Pattern;

import valviza.util.StringUtils;

public class UmsXmlUtils {

    // Current version of the UMS schema.
    public static final int CURRENT_VERSION = 6;

    /**
     * One location per supported schema version, from v3 to v6.
     */
    public static final String UMS_SCHEMA_LOCATION_V3 = "http://www.vendor.example/UnitMetaSpecification_v3.xsd";
    public static final String UMS_SCHEMA_LOCATION_V4 = "http://www.vendor.example/UnitMetaSpecification_v4.xsd";
    public static final String UMS_SCHEMA_LOCATION_V5 = "http://www.vendor.example/UnitMetaSpecification_v5.xsd";
    public static final String UMS_SCHEMA_LOCATION_V6 = "http://www.vendor.example/UnitMetaSpecification_v6.xsd";

    /**
     * The default location is the v6 entry, which matches CURRENT_VERSION above.
     */
    public static final String UMS_SCHEMA_LOCATION = UMS_SCHEMA_LOCATION_V6;

    // Patterns for start and ending tags of nodes whose HTML content is escaped/unescaped:
    // - 1st pair <Report>...</Report>
    // - 2nd pair <ModelHelp>...</ModelHelp>
    public static final Pattern ALL_START_TAGS_PATTERN = Pattern.compile("(<Report([^>]*[^/>])?>)|(<ModelHelp([^>]*[^/>])?>)");

    /**
     * Closing tags may carry whitespace before '>', as in </ModelHelp >.
     */
    public static final Pattern ALL_END_TAGS_PATTERN = Pattern.compile("(</Report\\s*>)|(</ModelHelp\\s*>)");

    private UmsXmlUtils() {
    }

    /**
     * Only text between a start-tag match and an end-tag match is unescaped.
     */
    public static String unescapeHTMLwithinUMS(String umsWithEscapedHTML) {

        return StringUtils.unescapeHTMLTagsInRange(umsWithEscapedHTML, ALL_START_TAGS_PATTERN, ALL_END_TAGS_PATTERN);
    }

    public static String escapeHTMLwithinUMS(String umsWithRawHTML) {

        return StringUtils.escapeHTMLTagsInRange(umsWithRawHTML, ALL_START_TAGS_PATTERN, ALL_END_TAGS_PATTERN);
    }

}
