package valviza.gpromskit.propagation;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.gpparser.ScopedFor;
import valviza.gpromskit.propagation.LookupTrace.LookupTraceElement;

/**
 * Links a left-hand path to its right-hand expression, together with the enclosing for-iterators
 * and where the assignment came from. Fields are final.
 */
class Assignment {
    public final GenericPath lhsPath;
    public final Expression                  rhs;
    public final LookupTraceElement          origin;
    public final ImmutableList<ScopedFor>    iterators;

    public Assignment(GenericPath lhsPath, Expression rhs)
    {
        this(lhsPath, rhs, ImmutableList.<ScopedFor>of());
    }

    /**
     *
     * @param lhsPath left-hand side
     * @param rhs     right-hand side
     * @param iterators enclosing iterator variables and their ranges
     */
    public Assignment(GenericPath lhsPath, Expression rhs, ImmutableList<ScopedFor> iterators) {
        // LookupTrace.nullElement() is used when there is no origin, so the origin field is never
        // null.
        this(lhsPath, rhs, iterators, LookupTrace.nullElement());
    }

    /**
     *
     * @param lhsPath left-hand side
     * @param rhs     right-hand side
     * @param origin assignment origin (e.g. file, model, etc)
     */
    public Assignment(GenericPath lhsPath, Expression rhs, LookupTraceElement origin) {
        this(lhsPath, rhs, ImmutableList.<ScopedFor>of(), origin);
    }

    /**
     *
     * @param lhsPath left-hand side
     * @param rhs     right-hand side
     * @param iterators enclosing iterator variables and their ranges
     * @param origin assignment origin (e.g. file, model, etc)
     */
    public Assignment(GenericPath lhsPath, Expression rhs,
                      ImmutableList<ScopedFor> iterators,
                      LookupTraceElement origin) {
        this.lhsPath = Preconditions.checkNotNull(lhsPath);
        this.rhs = Preconditions.checkNotNull(rhs);
        this.origin = Preconditions.checkNotNull(origin);
        // Callers must pass a non-null list, empty if there are no iterators, because toString
        // calls isEmpty on it.
        this.iterators = iterators;
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this)
            .add( "lhs", lhsPath )
            .add( "rhs", rhs.formatAsString() );
        // The iterators are left out of the text when there are none.
        if( !iterators.isEmpty() )
            helper.add( "iters", iterators );

        return helper.toString();
    }
}
