package valviza.expression;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

/**
 * Partial implementation of an expression node with an arbitrary number of
 * additional child expressions.
 */
@Immutable
public abstract class AbstractNaryExpression extends AbstractExpression {

    /** Child expressions */
    private final ImmutableList<Expression> m_Arguments;
    
    /**
     * Constructor for an expression including collection of child expressions.
     *  
     * @param args Child expressions
     */
    public AbstractNaryExpression(Collection<? extends Expression> args) {
        // The copy protects this node from later changes to the caller's collection. Guava's
        // copyOf rejects null children with NullPointerException.
        m_Arguments = ImmutableList.copyOf(args);
    }
    
    /**
     * Convenience varargs constructor.
     * 
     * @param args Child expressions
     */
    AbstractNaryExpression(Expression... args) {
        m_Arguments = ImmutableList.copyOf(args);
    }
    
    /**
     * Formats the arguments of the function call in brackets. e.g.:
     * <code>"(a, b, c)"</code>.
     * 
     * @return Formated arguments
     */
    protected String formatArguments() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        boolean first = true;
        for (Expression arg : m_Arguments) {
            // A separator goes before every argument but the first. Three arguments give "(a, b,
            // c)"; none gives "()".
            if (first) first = false;
            else sb.append(", ");
            sb.append(arg.formatAsString());
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public final Expression getChild(int index) {
        // An out-of-range index throws IndexOutOfBoundsException from the list.
        return m_Arguments.get(index);
    }

    @Override
    public final int getChildCount() {
        return m_Arguments.size();
    }

    @Override
    public final ImmutableList<Expression> getChildren() {
        // Returns the node's own immutable list; callers cannot alter the children through it.
        return m_Arguments;
    }
}
