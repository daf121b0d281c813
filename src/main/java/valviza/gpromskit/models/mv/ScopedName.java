package valviza.gpromskit.models.mv;

import javax.annotation.concurrent.Immutable;

import valviza.util.HashUtils;
import valviza.util.StringUtils;

/**
 * A name together with an optional scope (an empty string when absent).
 */
@Immutable
public final class ScopedName implements Comparable<ScopedName> {

    private final String m_Scope;

    private final String m_Name;

    public ScopedName(String scope, String name) {
        // A null scope becomes the empty string, and both parts are trimmed.
        m_Scope = scope == null ? "" : scope.trim();
        // The name must not be null; a null name throws NullPointerException.
        m_Name = name.trim();
    }

    public String getScope() {
        return m_Scope;
    }

    public String getName() {
        return m_Name;
    }

    /**
     * Quotes the scope when it is not a valid identifier.
     */
    @Override
    public String toString() {
        if (m_Scope.isEmpty())
            return m_Name;

        if (StringUtils.isValidIdentifierAfterTrim(m_Scope)) {
            return m_Scope + ':' + m_Name;
        }
        // The scope is quoted when it is not a valid identifier, e.g. a scope containing a space.
        return '"' + m_Scope + "\":" + m_Name;
    }

    /**
     * Compares name and scope, ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ScopedName)) {
            return false;
        }

        ScopedName other = (ScopedName) obj;
        return m_Name.equalsIgnoreCase(other.m_Name) &&
               m_Scope.equalsIgnoreCase(other.m_Scope);
    }

    @Override
    public int hashCode() {
        // The hash ignores case to match the case-insensitive equals.
        return HashUtils.hashIgnoreCase(new String[]{m_Name, m_Scope});
    }

    /**
     * Compares this scoped name with another scoped name by first comparing
     * the scope and then the name, if necessary. Insensitive to case in both.
     */
    @Override
    public int compareTo(ScopedName other) {
        // Scope is compared first, so names in one scope sort together and the empty scope sorts
        // before any non-empty one.
        int diff = m_Scope.compareToIgnoreCase(other.m_Scope);
        if (diff != 0) {
            return diff;
        }

        /* Scope matches, compare variable names. */
        return m_Name.compareToIgnoreCase(other.m_Name);
    }
}
