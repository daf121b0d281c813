package valviza.expression;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

/**
 * Contains static utility functions for creating new expression values,
 * checking types, and casting, as well as some convenience/canonical instances
 * of commonly used objects.
 */
public class Expressions {
    /**
     * No instances.
     */
    private Expressions() {
    };

    /**
     * Zero integer constant {@link ScalarIntValue}.
     */
    public static final ScalarIntValue ZERO = new ScalarIntValue(0);

    /**
     * Unity integer constant {@link ScalarIntValue}.
     */
    public static final ScalarIntValue ONE = new ScalarIntValue(1);

    /**
     * Canonical empty ordered set {@link ScalarOSValue}.
     */
    public static final ScalarOSValue EMPTY_ORDERED_SET = new ScalarOSValue();

    /**
     * Given instance of {@link ExpressionType} and value of type
     * {@link ExpressionType#isCorrectJavaType}, constructs a new
     * {@link ScalarValueExpression} with that java type.
     * 
     * @param type Numeric expression value type
     * @param value Backing value
     * @return Expression
     */
    public static ScalarValueExpression<?> newScalarValue(ExpressionType type, Object value) {
        // Checking first guarantees that the casts in the switch cannot fail. A null value is
        // rejected, since isInstance is false for null.
        if (!type.isCorrectJavaType(value)) {
            throw new IllegalArgumentException("Value " + value + " is not compatible with "
                    + type.getClass().getName() + "." + type.getName());
        }
        switch (type) {
            case FOREIGN_OBJECT:
                // Foreign-object strings are built case-sensitive; plain STRING values use the
                // ordinary constructor.
                return StrValue.newCaseSensitiveString((String) value);
            case STRING:
                return new StrValue((String) value);
            case INTEGER:
                return new ScalarIntValue((Integer) value);
            case ORDERED_SET:
                return new ScalarOSValue((String[]) value);
            case REAL:
                return new ScalarRealValue((Double) value);
            case LOGICAL:
                return ScalarLogicalValue.of((Boolean) value);
            default:
                // Unreachable while every ExpressionType constant has a case above. Adding a
                // constant requires a new case.
                throw new IllegalStateException();
        }
    }

    /**
     * Checks that the argument expression can be cast to the specified class
     * (i.e. is a superclass/interface) and returns the newly cast expression,
     * or else a CalculationException is thrown.
     * 
     * @param clazz Class to cast to
     * @param expr Expression to check
     * @return {@code expr} cast to an instance of {@code T}.
     */
    public static <T extends ValueExpression<?>> T checkAndCast(Class<T> clazz, Expression expr)
            throws CalculationException {
        // expr must not be null, since building the message calls its formatAsString.
        if (!clazz.isInstance(expr)) {
            throw new CalculationException("Expression \"" + expr.formatAsString() + "\" cannot be converted to: "
                    + clazz.getSimpleName());
        }
        return clazz.cast(expr);
    }

    /**
     * Given a list of scalar value expression arguments, checks the
     * {@link ExpressionType} of the first element, and attempts to construct
     * an internal object of corresponding type using that type information.
     * 
     * Only homogeneous lists of integers, reals, ordered sets and logicals
     * are currently supported.
     * 
     * @param valueExprs List to check
     * @return New vector value
     * @throws CalculationException if the list is not homogeneous, or cannot
     *         be converted.
     */
    public static VectorValueExpression<?> constructVectorValueInferringType(
            List<? extends ScalarValueExpression<?>> valueExprs) throws CalculationException {
        // An empty list throws IllegalArgumentException, because element 0 decides the type.
        Preconditions.checkArgument(!valueExprs.isEmpty());
        // Only the first element's type is inspected. Later elements are checked by
        // checkAndCastList, which throws CalculationException on the first one of another class.
        final ExpressionType type = valueExprs.get(0).getType();
        switch (type) {
            case INTEGER: {
                final List<ScalarIntValue> checkedIntValues = checkAndCastList(ScalarIntValue.class, valueExprs);
                return new VectorIntValue(checkedIntValues);
            }
            case ORDERED_SET: {
                final List<ScalarOSValue> checkedOSValues = checkAndCastList(ScalarOSValue.class, valueExprs);
                return new VectorOSValue(checkedOSValues);
            }
            case REAL: {
                final List<ScalarRealValue> checkedRealValues = checkAndCastList(ScalarRealValue.class, valueExprs);
                return new VectorRealValue(checkedRealValues);
            }
            case LOGICAL: {
                final List<ScalarLogicalValue> checkedLogicalValues = checkAndCastList(ScalarLogicalValue.class,
                        valueExprs);
                return new VectorLogicalValue(checkedLogicalValues);
            }
            default:
                // STRING and FOREIGN_OBJECT vectors end up here and are rejected.
                throw new CalculationException("A vector of " + type + " is not currently supported");
        }
    }

    /**
     * Checks homogeneity of all elements in the list, and returns that list, as
     * if it were cast to the parameterized type {@code List<T>}.
     * 
     * @param clazz Type to check
     * @param toCheck List to check
     * @return List cast to parameterized type
     * @throws CalculationException if non-cast
     */
    public static <T extends ValueExpression<?>> List<T> checkAndCastList(Class<T> clazz,
            List<? extends Expression> toCheck) throws CalculationException {
        for (Expression expr : toCheck) {
            // Every element is checked before the unchecked cast, which is what makes the cast
            // sound. An empty list passes trivially.
            checkAndCast(clazz, expr);
        }
        // The same list object is returned, viewed as List<T>, not a copy.
        return (List<T>) (List) toCheck;
    }

    /**
     * Given an arbitrary expression, replaces all instances in the tree of the
     * 'toReplace' expression with the 'replacement' expression.
     * 
     * The 'original' expression is returned without any change if none of the
     * children contain occurances of 'toReplace'.
     * 
     * @return New expression which is equal to the original expression, with
     *         all substitutions performed.
     */
    public static Expression replaceAll(Expression expr, Expression toReplace, Expression replacement) {
        // Matching uses equals. A matched subtree is replaced whole, and the replacement itself is
        // not searched.
        if (toReplace.equals(expr)) {
            return replacement;
        } else {
            boolean modified = false;
            List<Expression> newChildren = Lists.newArrayListWithCapacity(expr.getChildCount());
            for (Expression child : expr.getChildren()) {
                Expression replaced = replaceAll(child, toReplace, replacement);
                // Change is detected by identity, so a child counts as modified only when a
                // different object came back.
                modified |= replaced != child;
                newChildren.add(replaced);
            }
            // Unchanged trees keep their original instances, so callers may test for change with
            // ==.
            return modified ? expr.copyWithNewChildren(newChildren) : expr;
        }
    }

    /**
     * Returns true if the expression contains any {@link Reference}.
     *
     * @param expression Expression to check
     * @return True if any nodes in the tree contain Reference objects
     */
    public static boolean containsReference(Expression expression) {
        Preconditions.checkNotNull(expression);

        // Breadth-first walk over getChildren only. Data held outside the children, such as an
        // intrinsic's ordered-set reference, is not visited.
        LinkedList<Expression> toCheck = Lists.newLinkedList();
        toCheck.add(expression);

        while(!toCheck.isEmpty()) {
            Expression first = toCheck.removeFirst();
            if (first instanceof Reference) {
                // Stops at the first Reference found; the rest of the tree is not scanned.
                return true;
            }
            toCheck.addAll(first.getChildren());
        }

        return false;
    }
}
