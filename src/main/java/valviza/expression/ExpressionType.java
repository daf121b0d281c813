package valviza.expression;

/**
 * Enumeration of numeric expression values.
 */
public enum ExpressionType {
    /**
     * String-typed foreign object value, held as a case-sensitive string.
     */
    FOREIGN_OBJECT(String.class),

    /**
     * Sequence of character values.
     */
    STRING(String.class),

    /**
     * Whole number (positive, or negative)
     */
    INTEGER(Integer.class),

    /**
     * Decimal value
     */
    REAL(Double.class),

    /**
     * Sequence of string elements.
     */
    ORDERED_SET(String[].class),

    /**
     * True/false value.
     */
    LOGICAL(Boolean.class);

    /**
     * Backing Java object class.
     */
    private Class<?> m_JavaType;

    /**
     * Creates a new type enum with specified Java backing type.
     */
    ExpressionType(Class<?> dataType) {
        // FOREIGN_OBJECT and STRING share String as backing type. Only Expressions.newScalarValue
        // tells them apart.
        this.m_JavaType = dataType;
    }

    /**
     * Uniquely identifies the expression type.
     */
    public String getName() {
        return name();
    }

    /**
     * Returns the Java type that should be used for backing scalars of the
     * corresponding numeric expression value type.
     */
    public Class<?> getJavaType() {
        return m_JavaType;
    }

    /**
     * Returns true if this type is backed by a {@link Number}.
     * 
     * @return True if this is a numeric value type.
     */
    public boolean isNumeric() {
        // Only INTEGER and REAL are numeric, because only Integer and Double extend Number.
        return Number.class.isAssignableFrom(m_JavaType);
    }

    /**
     * Returns true if the argument object corresponds to Java value that should
     * be used to back objects which implement the corresponding expression type.
     */
    public boolean isCorrectJavaType(Object obj) {
        // isInstance is false for null, so null is never a valid backing value. ORDERED_SET
        // accepts String[] only.
        return m_JavaType.isInstance(obj);
    }
}
