package valviza.expression;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Partial implementation of a leaf-node in an expression tree which handles
 * the degenerate child-related methods automatically.
 */
public abstract class AbstractLeafExpression extends AbstractExpression {

    /** Canonical frozen empty children list */
    private static final ImmutableList<Expression> NO_CHILDREN = ImmutableList.of();

    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    public final int getChildCount() {
        return 0;
    }

    @Override
    public ImmutableList<Expression> getChildren() {
        // Every leaf returns this one shared immutable empty list.
        return NO_CHILDREN;
    }

    @Override
    public Expression getChild(int index) {
        throw new IndexOutOfBoundsException("Leaf expression has no children");
    }
    
    @Override
    public Expression copyWithNewChildren(Collection<? extends Expression> children) {
        // Only an empty collection is accepted. The leaf has nothing to replace, so this same
        // instance is returned rather than a copy.
        if (!children.isEmpty()) {
            throw new IllegalArgumentException("Leaf nodes cannot be constructed with children");
        }
        return this;
    }
}
