/*
 * Models the header of a FOR loop over an ordered set: the loop variable name, held by ScopedFor,
 * plus the set expression, and renders both back as source text.
 */
package valviza.gpparser;

import com.google.common.base.Preconditions;

import valviza.expression.Expression;

/**
 * A FOR iterator over the elements of an ordered set. The expression giving the set is required.
 */
public class OrderedSetScopedFor extends ScopedFor
{
    public final Expression expression;

    public OrderedSetScopedFor(final String name, final Expression expression)
    {
        super(name);

        // checkNotNull rejects null with a NullPointerException, so toString can call
        // formatAsString without a guard.
        this.expression = Preconditions.checkNotNull(expression);
    }

    @Override
    public String toString()
    {
        // Gives, for example, "FOR c IN Components DO".
        return "FOR "
                + name
                + " IN "
                + expression.formatAsString()
                + " DO";
    }
}
