/*
 * Set operations on ordered sets held as String arrays, comparing elements case-insensitively
 * while keeping the left operand's order and spelling. DIFFERENCE and INTERSECTION build an
 * upper-cased set, then walk the left array to emit the kept elements. UNION appends the
 * right-only elements found via DIFFERENCE. The scalar and vector entry points cast the operands
 * and turn a plain string on the right into a one-element set before evaluating.
 */
package valviza.expression;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum OrderedSetOperator implements BinaryOperator {
    UNION {
        @Override
        public String[] evaluate(String[] left, String[] right) {
            // Appends the elements of right that are missing from left, in right's order: left
            // {"a","b"} and right {"B","c"} give {"a","b","c"}.
            final String[] diff = DIFFERENCE.evaluate(right, left);
            final String[] result = Arrays.copyOf(left, left.length + diff.length);
            System.arraycopy(diff, 0, result, left.length, diff.length);
            return result;
        }
    },
    DIFFERENCE {
        @Override
        public String[] evaluate(String[] left, String[] right) {
            final Set<String> set = upperSet(left);
            for (final String r : right) {
                set.remove(r.toUpperCase());
            }
            return placeResults(left, set);
        }
    },
    INTERSECTION {
        @Override
        public String[] evaluate(String[] left, String[] right) {
            final Set<String> set = upperSet(left);
            set.retainAll(upperSet(right));
            return placeResults(left, set);
        }
    };

    public abstract String[] evaluate(String[] left, String[] right);

    private static Set<String> upperSet(String[] strings) {
        final Set<String> set = new HashSet<>(strings.length);
        for (final String str : strings) {
            set.add(str.toUpperCase());
        }
        return set;
    }

    /**
     * Emits each element of original whose upper-cased form is in keep, removing the key on use. A
     * duplicate in original therefore appears once, in its first spelling. Every key comes from
     * original, so each is matched exactly once and pos ends equal to keep's starting size. The
     * keep set is consumed.
     */
    private static String[] placeResults(String[] original, Set<String> keep) {
        final String[] result = new String[keep.size()];
        int pos = 0;
        for (final String s : original) {
            if (keep.remove(s.toUpperCase())) {
                result[pos++] = s;
            }
        }
        assert pos == result.length;
        return result;
    }

    @Override
    public VectorOSValue calculateArray(ValueExpression<?> left, ValueExpression<?> right, int size) throws CalculationException {
        final OSValue leftOS = Expressions.checkAndCast(OSValue.class, left);
        // Only the right operand gets string promotion; a string on the left must still pass the
        // OSValue cast.
        final OSValue rightOS = Expressions.checkAndCast(OSValue.class, stringToOrderedSet(right));
        final String[][] result = new String[size][];
        for (int idx = 0; idx < size; idx++) {
            result[idx] = evaluate(leftOS.getValueAt(idx), rightOS.getValueAt(idx));
        }
        return new VectorOSValue(result);
    }

    @Override
    public ScalarOSValue calculateScalar(ScalarValueExpression<?> left, ScalarValueExpression<?> right) throws CalculationException {
        final ScalarOSValue leftOS = Expressions.checkAndCast(ScalarOSValue.class, left);
        final ScalarOSValue rightOS = Expressions.checkAndCast(ScalarOSValue.class, stringToOrderedSet(right));
        return new ScalarOSValue(evaluate(leftOS.getValue(), rightOS.getValue()));
    }

    // Treats a string operand as a one-element ORDERED_SET
    private static ValueExpression<?> stringToOrderedSet(ValueExpression<?> value) {
        if (value instanceof StrValue) {
            return new ScalarOSValue(((StrValue) value).getValueAt(0));
        }
        return value;
    }
}
