package valviza.gpromskit.models.manipulator;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import valviza.util.StringUtils;

/**
 * Collects the index expressions of connections and builds one parameter expression from them.
 */
final class ConnectionPointAggregator {

    private static final Joiner LIST_JOINER = Joiner.on(", ");
    /**
     * Marks that no integer has been added. An added value equal to Integer.MIN_VALUE is not
     * greater than it, so it is dropped and the aggregator stays empty.
     */
    private static final int NO_INTEGER_CONNECTIONS = Integer.MIN_VALUE;

    private int m_HighestIndex = NO_INTEGER_CONNECTIONS;
    private final List<String> m_NonIntegerExpressions = Lists.newArrayList();

    /**
     * Integers keep only the highest value; every other expression is kept in the order added,
     * duplicates included.
     */
    public void addExpression(String expr) {
        Integer index = Ints.tryParse(expr);
        if (index != null) {
            if (index.intValue() > m_HighestIndex) {
                m_HighestIndex = index.intValue();
            }
        } else {
            m_NonIntegerExpressions.add(expr);
        }
    }

    /**
     * <p>
     * Returns an expression that can be used in the procedure call to
     * parameterise the model. The expression is one of the following:
     * </p>
     *
     * <ul>
     * <li>An ordered set, e.g. {@code ["apple", "orange"]}, if all the supplied
     * expressions are string literals; they are output in the order supplied.</li>
     * <li>A single expression, or an (integer) MAX expression of the highest
     * integer value plus the other expressions passed to {@link #addExpression},
     * if all the non-integer expressions are one-dimensional and none is a
     * string literal.</li>
     * <li>Otherwise an error text listing the incompatible expressions.</li>
     * </ul>
     *
     * @return not <code>null</code> or empty. Take care to call
     * {@link #isEmpty()} first.
     */
    public String getParameterText() {
        // Callers must check isEmpty() first.
        if (this.isEmpty()) {
            throw new IllegalStateException();
        }

        // "'a'" and "'b'" give ['a', 'b']; "3", "5" and "n" give MAX(5, n).
        if (this.allExpressionsAreStringLiteral()) {
            return this.getOrderedSetParameterText();
        } else if (this.allExpressionsHaveOneDimension() && !this.anyExpressionsIsStringLiteral()) {
            return this.getIntegerParameterText();
        } else {
            return this.getInvalidCombinationText();
        }
    }

    public boolean isEmpty() {
        return m_HighestIndex == NO_INTEGER_CONNECTIONS
                && m_NonIntegerExpressions.isEmpty();
    }

    // -- helpers ------------------------------------------------------------

    private String getInvalidCombinationText() {
        // give the user an error in this case
        Collection<String> exprs = this.getCombinedExpressions();
        // The error text is returned in place of a parameter expression.
        return "0 {## Error: incompatible expressions: " + exprs.toString() + " ##}";
    }

    private boolean allExpressionsAreStringLiteral() {
        if (this.hasIntegerConstant()) {
            return false;
        }
        // Holds because getParameterText() rejects the empty case first.
        assert !m_NonIntegerExpressions.isEmpty();
        for (String expr : m_NonIntegerExpressions) {
            if (!StringUtils.isValidStringLiteralAfterTrim(expr)) {
                return false;
            }
        }
        return true;
    }

    private boolean allExpressionsHaveOneDimension() {
        for (String expr : m_NonIntegerExpressions) {
            int dimCount = StringUtils.countDimensions(expr);
            if (dimCount != 1) {
                return false;
            }
        }

        return true;
    }

    private boolean anyExpressionsIsStringLiteral() {
        for (String expr : m_NonIntegerExpressions) {
            if (StringUtils.isValidStringLiteralAfterTrim(expr)) {
                return true;
            }
        }

        return false;
    }

    private String getOrderedSetParameterText() {
        // Duplicates are removed here, as in getCombinedExpressions().
        return '[' + LIST_JOINER.join(Sets.newLinkedHashSet(m_NonIntegerExpressions)) + ']';
    }

    private String getIntegerParameterText() {
        Collection<String> exprs = getCombinedExpressions();
        if (exprs.size() == 1) {
            return exprs.iterator().next();
        } else {
            return "MAX(" + LIST_JOINER.join(exprs) + ')';
        }
    }

    private Collection<String> getCombinedExpressions() {
        // A LinkedHashSet removes duplicates while keeping the highest integer first and the
        // others in the order added.
        LinkedHashSet<String> exprs = Sets.newLinkedHashSet();
        if (this.hasIntegerConstant()) {
            exprs.add(Integer.toString(m_HighestIndex));
        }
        exprs.addAll(m_NonIntegerExpressions);
        return exprs;
    }

    private boolean hasIntegerConstant() {
        return m_HighestIndex != NO_INTEGER_CONNECTIONS;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("highest-int", m_HighestIndex)
                .add("other-expressions", m_NonIntegerExpressions)
                .toString();
    }
}
