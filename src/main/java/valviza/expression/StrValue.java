/*
 * Immutable single string value that is pooled on construction and carries a case-sensitivity
 * flag. The flag decides how equals compares and which hash formula is used. Values built with the
 * public constructor ignore case, and the two factories build case-sensitive ones.
 */
package valviza.expression;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

import valviza.util.HashUtils;
import valviza.util.StringPool;
import valviza.util.StringUtils;

/**
 * A class to represent a value of type string.  A single, string, as opposed to an ordered set of
 * strings.
 *
 */
@Immutable
public final class StrValue extends ScalarValueExpression<String> {

    /** The string itself */
    private final String m_Value;

    /** Whether comparison is case-sensitive or not. */
    private final boolean m_CaseSensitive;

    
    /**
     * With foName "a" and initString "b" this builds "a::b". If initString already contains "::",
     * or foName is null, initString is kept unchanged. The result is always case-sensitive.
     */
    public static StrValue newFOInitString(String foName, String initString) {
        String s = (foName == null || initString.contains("::") ? initString : foName + "::" + initString);
        return newCaseSensitiveString(s);
    }
    
    public static StrValue newCaseSensitiveString(String val) {
        return new StrValue(val, true);
    }
    
    public StrValue(String val) {
        this(val, false);
    }
    
    private StrValue(String val, boolean caseSensitive) {
        // A null value fails here at construction.
        m_Value = StringPool.getPooledString(Preconditions.checkNotNull(val));
        m_CaseSensitive = caseSensitive;
    }
    
    @Override
    public String formatAsString() {
        // Output is passed through StringUtils.quoteStringLiteral rather than being the raw
        // string.
        return StringUtils.quoteStringLiteral(m_Value);
    }


    /**
     * Get the scalar value for this expression.
     */
    @Override
    public String getValueAt(int index) {
        return m_Value;
    }

    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact class, not instanceof, so subclasses never compare equal.
        if (obj == null || obj.getClass() != StrValue.class)
            return false;
        
        final StrValue other = (StrValue)obj;
        // A case-sensitive "A" and a case-insensitive "A" are never equal, because the modes must
        // match first.
        if (this.m_CaseSensitive != other.m_CaseSensitive)
            return false;
        return (this.m_CaseSensitive ? this.m_Value.equals(other.m_Value) : this.m_Value.equalsIgnoreCase(other.m_Value));
    }

    
    @Override
    public int hashCode() {
        // Adds 1000000 to the case-sensitive hash. The case-insensitive branch must not depend on
        // case, since equals uses equalsIgnoreCase there.
        return (this.m_CaseSensitive ? 1000000 + this.m_Value.hashCode() : HashUtils.hashIgnoreCase(this.m_Value));
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.STRING;
    }
}
