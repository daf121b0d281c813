package valviza.expression;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.path.DomainRange;
import valviza.path.PathElement;
import valviza.path.domains.BlankDomainRange;
import valviza.path.domains.EnumeratedDomainRange;
import valviza.path.domains.EnumeratedDomainSequence;
import valviza.path.domains.FixedEnumeratedDomain;
import valviza.path.domains.FixedIntegerDomain;
import valviza.path.domains.IntegerDomainRange;
import valviza.util.HashUtils;
import valviza.util.ObjectPool;
import valviza.util.StringPool;

/**
 * Immutable representation of an element of a generic path. A generic path element has a name and a slice of domain
 * expressions which are resolved to a {@link PathElement} by {@link #resolveDomainExpressions(ReferenceEvaluator)}.
 * <p>
 * Two GenericPathElements are considered to be <i>equal</i> if their string forms are equal ignoring case. The
 * method {@link #equalsCaseSensitive(GenericPathElement)} compares the string forms including case.
 */
@Immutable
public final class GenericPathElement {

    /**
     * An empty domain list marks a blank dimension; toString writes it as nothing between the
     * commas.
     */
    public static final List<Expression> BLANK_DOMAIN = ImmutableList.of();
    public static final List<List<Expression>> EMPTY_DISTRIBUTION = ImmutableList.of();

    /**
     * Wraps this element so that the pool compares instances case-sensitively.
     */
    private class CaseSensitiveWrapper {

        public GenericPathElement getPathElement() {
            return GenericPathElement.this;
        }

        @Override
        public int hashCode() {
            // The name and slice are hashed with case kept, so elements that differ only in case
            // go to separate pool entries.
            return 31 * m_Name.hashCode() + m_Slice.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CaseSensitiveWrapper)) {
                return false;
            }
            CaseSensitiveWrapper that = (CaseSensitiveWrapper) obj;
            return getPathElement().equalsCaseSensitive(that.getPathElement());
        }

    }

    /** Used to normalise instances */
    private static final ObjectPool<CaseSensitiveWrapper> s_Pool = ObjectPool.newPool();

    private final String m_Name;

    /**
     * Domains can be;
     * <ul>
     * <li>Blank (unused dimension)</li>
     * <li>Variable-size (non-singleton)</li>
     * <li>Fixed size</li>
     * </ul>
     */
    private final List<List<Expression>> m_Slice;

    /**
     * Wrapper used as the key of this instance in the pool.
     */
    private final CaseSensitiveWrapper m_Wrapper;

    /**
     * Creates a generic path element without any domains.
     *
     * @param name The name of the element
     * @return The referencing path element
     */
    public static GenericPathElement of(String name) {
        return of(name, EMPTY_DISTRIBUTION);
    }

    /**
     * Creates a generic path element with the specified slice.
     *
     * @param name The name of the element
     * @param slice The slice of the array object to reference. Any {@link Expression}s in the slice are resolved by
     * {@link #resolveDomainExpressions(ReferenceEvaluator)}.
     * @return The referencing path element
     */
    public static GenericPathElement of(String name, List<List<Expression>> slice) {
        // A throwaway instance is built only to get its wrapper. The pool matches wrappers
        // case-sensitively, so names that differ only in case give distinct pooled instances even
        // though equals() treats them as equal.
        CaseSensitiveWrapper wrapper = new GenericPathElement(name, slice).m_Wrapper;
        return s_Pool.getPooledInstance(wrapper).getPathElement();
    }

    private GenericPathElement(String name, List<List<Expression>> slice) {
        Preconditions.checkNotNull(name);
        // A null name, or a null expression inside any domain, is rejected. The slice list itself
        // is stored without being copied, so callers must not change it afterwards.
        for (List<Expression> domain : slice) {
            Preconditions.checkArgument(!domain.contains(null));
        }
        m_Name = StringPool.getPooledString(name);
        // empty slices share a single instance
        m_Slice = slice.isEmpty() ? EMPTY_DISTRIBUTION : slice;
        m_Wrapper = new CaseSensitiveWrapper();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Formats this path element as its name followed, if it has domains, by the domains in parentheses, separated by
     * commas. A domain with two expressions is written as {@code lower:upper}; a blank domain is written as nothing.
     *
     * @return The textual form of this generic path element.
     */
    @Override
    public String toString() {
        if (m_Slice.isEmpty()) {
            return m_Name;
        }

        StringBuilder sb = new StringBuilder(m_Name);
        sb.append('(');

        // The separator is empty for the first domain, so commas fall only between domains. For
        // example, name x with domains [a], [] and [b, c] formats as x(a,,b:c).
        String comma = "";
        for (List<Expression> range : m_Slice) {
            sb.append(comma);
            if (!range.isEmpty()) {
                sb.append(range.get(0).formatAsString());
                // Only the first two expressions of a domain are written.
                if (range.size() > 1) {
                    sb.append(':').append(range.get(1).formatAsString());
                }
            }
            comma = ",";
        }

        sb.append(')');
        return sb.toString();
    }

    /**
     * Returns a hash consistent with the case-insensitive hash code of this object's String representation (as
     * generated by {@link #toString()}.
     */
    @Override
    public int hashCode() {
        // This must stay consistent with equals(), which compares string forms ignoring case.
        return HashUtils.hashIgnoreCase(toString());
    }

    /**
     * Compares this generic path element with another object for equality. The other object must be an instance of
     * {@code GenericPathElement}. This implementation returns true if and only if the string representations (as
     * generated by {@link #toString()}) of the two path elements are equal ignoring any case differences.
     *
     * @see #equalsCaseSensitive(valviza.expression.GenericPathElement)
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GenericPathElement)) {
            return false;
        }
        GenericPathElement other = ((GenericPathElement) obj);
        // Both string forms are rebuilt on every call.
        return toString().equalsIgnoreCase(other.toString());
    }

    /**
     * Case-sensitive equality comparison. Compares this generic path element with another element for case-sensitive
     * equality. This implementation returns true if and only if the string representations (as generated by
     * {@link #toString()}) of the two path elements are exactly equal. This includes case.
     *
     * @see #equals(Object)
     */
    public boolean equalsCaseSensitive(GenericPathElement other) {
        return toString().equals(other.toString());
    }

    /**
     * Gets the name of this generic path element.
     */
    public String getName() {
        return m_Name;
    }

    public int getDomainCount() {
        return m_Slice.size();
    }

    /**
     * Gets the domain of this generic path element at the specified position. The result list may contain 0, 1 or 2
     * expressions. If the result list contains 0 elements, then the range at this position is blank. If it contains 2
     * elements, they are the lower and upper limit expressions of the range.
     *
     * @param index The zero-based position of the domain to return
     * @return The domain expressions for the requested position
     */
    public List<Expression> getDomain(int index) {
        List<Expression> domain = m_Slice.get(index);
        // This returns a read-only view of the stored domain list.
        return Collections.<Expression>unmodifiableList(domain);
    }

    /**
     * Returns true if every domain of this generic path element consists of exactly one expression, otherwise false.
     *
     * @return True if this generic path element is fixed
     */
    public boolean isFixed() {
        // An element with no domains counts as fixed. Any blank domain or lower:upper range makes
        // it not fixed.
        for (List<Expression> range : m_Slice) {
            if (range.size() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves this generic path element to a concrete path element. This will have the same name as this generic path
     * element, and domains obtained by calculating the domain expressions of this element.
     *
     * @param refEvaluator The reference evaluator that resolves any embedded references. To disallow references in
     * the expressions, specify {@link NullReferenceEvaluator#INSTANCE}, which causes an exception to be thrown if
     * any reference expressions are evaluated.
     */
    public PathElement resolveDomainExpressions(ReferenceEvaluator refEvaluator) throws CalculationException {
        if (m_Slice.isEmpty()) {
            return PathElement.of(m_Name);
        }
        DomainRange[] slice = new DomainRange[m_Slice.size()];
        int i = 0;
        for (List<Expression> range : m_Slice) {
            slice[i++] = resolveDomainExpressions(refEvaluator, range);
        }
        return PathElement.of(m_Name, slice);
    }

    private DomainRange resolveDomainExpressions(ReferenceEvaluator refEvaluator, List<Expression> range)
            throws CalculationException {

        if (range.isEmpty()) {
            return BlankDomainRange.create();
        }
        // The first bound is calculated before the domain size is checked, so its calculation
        // errors surface for single and range domains alike.
        ValueExpression<?> first = range.get(0).calculate(refEvaluator);

        if (range.size() == 1) {
            return newSingleDomainRange(first);
        }
        ValueExpression<?> second = range.get(1).calculate(refEvaluator);

        // The type of the first bound decides the kind of range. A second bound of another type
        // fails in getScalarValue with "Invalid index expression".
        if (first instanceof StrValue) {
            return EnumeratedDomainRange.create(getStringValue(first), getStringValue(second));
        }
        return IntegerDomainRange.create(getIntValue(first), getIntValue(second));
    }

    private static String getStringValue(ValueExpression<?> valueExpr) throws CalculationException {
        return getScalarValue(StrValue.class, valueExpr);
    }

    private static int getIntValue(ValueExpression<?> valueExpr) throws CalculationException {
        return getScalarValue(IntValue.class, valueExpr);
    }

    private static <T> T getScalarValue(Class<? extends ValueExpression<T>> clazz,
            ValueExpression<?> expression) throws CalculationException {

        // Values of the wrong type are rejected here, not cast blindly.
        if (!clazz.isInstance(expression)) {
            throw new CalculationException("Invalid index expression: " + expression);
        }
        ValueExpression<T> value = clazz.cast(expression);

        if (value.getSize() == 0) {
            throw new CalculationException("Zero length range in dimension: " + expression);
        }
        T initial = value.getValueAt(0);

        // all values must be the same for the expression to act as a single index
        for (int i = 1; i < value.getSize(); i++) {
            if (!value.getValueAt(i).equals(initial)) {
                throw new CalculationException("Invalid index expression: " + expression);
            }
        }
        return initial;
    }

    private DomainRange newSingleDomainRange(ValueExpression<?> valueExpr) throws CalculationException {

        // Non-scalar values are rejected before any type dispatch.
        if (!valueExpr.isScalar()) {
            throw new CalculationException("Expression used in an array index was not scalar: " + valueExpr);
        }

        if (valueExpr instanceof StrValue) {
            return FixedEnumeratedDomain.create(getStringValue(valueExpr));
        }

        if (valueExpr instanceof IntValue) {
            return FixedIntegerDomain.create(getIntValue(valueExpr));
        }

        if (valueExpr instanceof OSValue) {
            OSValue ov = (OSValue) valueExpr;
            // For an ordered-set value, the entry at index 0 is used to create the sequence
            // domain.
            return EnumeratedDomainSequence.create(ov.getValueAt(0));
        }
        throw new CalculationException("Expression used in an array index was of an unsupported type: " + valueExpr);
    }

}
