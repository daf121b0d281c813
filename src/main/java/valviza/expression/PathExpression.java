package valviza.expression;

/**
 * Expressions with a path to a model element.
 */
public interface PathExpression extends Expression {
    GenericPath getPath();

    /**
     * Returns the same kind of expression with its children kept and only the path replaced.
     */
    PathExpression copyWithNewPath(GenericPath newPath);
}
