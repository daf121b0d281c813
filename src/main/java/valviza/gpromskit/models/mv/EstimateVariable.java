/*
 * A named, optionally scoped variable tied to one estimate group, from which it reads its default,
 * bounds and fixed flag instead of storing them itself. Equality and hashing ignore case in both
 * name and scope. Ordering compares scope first, then falls back to Variable's ordering.
 */
package valviza.gpromskit.models.mv;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.PrintWriter;

import valviza.util.HashUtils;
import valviza.util.StringUtils;

public class EstimateVariable extends Variable {

    private final String m_Scope;
    private final EstimateGroup m_Group;

    /**
     * Constructor
     *
     * @param scopedName
     * @param group
     */
    EstimateVariable(ScopedName scopedName, EstimateGroup group) {
        super(scopedName.getName());

        this.m_Group = Preconditions.checkNotNull(group);
        // A null scope becomes empty and surrounding blanks are trimmed, so a scope of only spaces
        // counts as no scope.
        this.m_Scope = Strings.nullToEmpty(scopedName.getScope()).trim(); // Cannot be null
    }

    public String getScope() {
        return m_Scope;
    }

    /**
     * With no scope only the name is returned; a scope that passes the identifier check gives
     * scope:name; any other scope is wrapped in double quotes before the colon.
     */
    public String getCanonicalName() {
        if (m_Scope.isEmpty()) {
            return this.getName();
        } else if (StringUtils.isValidIdentifierAfterTrim(m_Scope)) {
            return m_Scope + ':' + this.getName();
        }
        return '\"' + m_Scope + "\":" + this.getName();
    }

    @Override
    public String toString() {
        return getCanonicalName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EstimateVariable)) {
            return false;
        }
        final EstimateVariable other = (EstimateVariable) obj;
        // Both name and scope are compared case-insensitively, which matches the case-ignoring
        // hash below.
        return getName().equalsIgnoreCase(other.getName())
                && m_Scope.equalsIgnoreCase(other.m_Scope);
    }

    @Override
    public int hashCode() {
        return HashUtils.hashIgnoreCase(new String[]{getName(), m_Scope});
    }

    @Override
    public int compareTo(Variable var) {
        // Against a variable of another kind, scope is ignored and only the base comparison
        // applies.
        if (var instanceof EstimateVariable) {
            EstimateVariable other = (EstimateVariable) var;
            int diff = this.m_Scope.compareToIgnoreCase(other.m_Scope);
            if (diff != 0) {
                return diff;
            }
        }
        return super.compareTo(var);
    }

    EstimateGroup getGroup() {
        return m_Group;
    }
    
    private final double getDefault() {
        return m_Group.getDefault();
    }

    private final double getLowerBound() {
        return m_Group.getLowerBound();
    }

    private final double getUpperBound() {
        return m_Group.getUpperBound();
    }

    private boolean isValueFixed() {
        return m_Group.isValueFixed();
    }
    
    public boolean isValueOptimisable() {
        // A value is open to optimisation only when the group is not fixed and its bounds differ;
        // a lower and upper bound of 2.0 and 2.0 give false.
        return !m_Group.isValueFixed() && (m_Group.getLowerBound() != m_Group.getUpperBound());
    }

    @Override
    protected void printText(PrintWriter pw) {
        pw.println("ESTIMATE");
        pw.println(this.getName());
        pw.print(getDefault());
        // For a fixed value only the default is printed; otherwise it is followed by the lower and
        // upper bounds.
        if (!isValueFixed()) {
            pw.print(" : ");
            pw.print(getLowerBound());
            pw.print(" : ");
            pw.print(getUpperBound());
        }
        pw.println();
    }

}
