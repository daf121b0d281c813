/*
 * Holds the iterator name, bounds and optional step of an integer FOR loop, and renders them back
 * as the loop header text.
 */
package valviza.gpparser;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.expression.Expression;

public class IntegerScopedFor extends ScopedFor
{
    public final Expression from;

    public final Expression to;

    @Nullable
    public final Expression step;

    public IntegerScopedFor(final String name, final Expression from, final Expression to, final Expression step)
    {
        super(name);

        // Both bounds are required. A null step means the loop header has no STEP clause.
        this.from = Preconditions.checkNotNull(from);
        this.to = Preconditions.checkNotNull(to);
        this.step = step;
    }

    @Override
    public String toString()
    {
        // For example, name i, from 1 and to N with no step gives "FOR i := 1 TO N DO".
        return "FOR "
                + name
                + " := "
                + from.formatAsString()
                + " TO "
                + to.formatAsString()
                + (step == null ? "" : " STEP " + step.formatAsString())
                + " DO";
    }
}
