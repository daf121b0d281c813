/*
 * Holds the XML element and attribute names used in UMS documents as string constants, so code
 * that reads or writes UMS XML can share one spelling of each name.
 */
package valviza.gpromskit.unitspec;

/**
 * Collection of the XML-tags and XML-attributes that are used in the UMS XML document.
 */
public final class UmsTagsAndAttributes {

    // Tags
    public static final String CONSTRAINT_TAG = "Constraint";
    public static final String DEFAULT_VALUE_TAG = "DefaultValue";
    public static final String ID_TAG = "ID";
    public static final String NUMERIC_CONSTRAINT_TAG = "NumericConstraint";
    public static final String PMA_TAG = "PMA";
    public static final String SUM_CONSTRAINT_TAG = "SumConstraint";
    public static final String UNITS_TAG = "Units";
    public static final String UOMREF_TAG = "UomRef";

    // Attributes
    public static final String MAX_ATTR = "max";
    public static final String MIN_ATTR = "min";
    public static final String NAME_ATTR = "name";
    public static final String SUM_ATTR = "sum";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private UmsTagsAndAttributes() {
    }
}
