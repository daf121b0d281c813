package valviza.expression;

/**
 * Interface for a factory capable of creating new instances of {@link Expression} given
 * an input representation of a numeric expression.
 */
public interface ExpressionFactory {
    
    /**
     * Given a string representation of a numeric expression, returns the internal representation of that expression.
     * Any parsing error which occurs causes the error condition to be encoded in the outputted expression, rather
     * than causing an exception to be thrown.
     * @param str Input numeric expression
     * @return Parsed expression
     */
    public Expression parseExpression(String str);    

}
