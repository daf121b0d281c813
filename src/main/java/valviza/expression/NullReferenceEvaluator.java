package valviza.expression;

/**
 * Null reference evaluator that always throws an exception on calls to {@link #evaluate(Reference)} or
 * {@link #evaluateAt(Reference, int)}. This is useful when an error should be raised if any references are
 * encountered during a {@link Expression#calculate(ReferenceEvaluator) calculation}.
 */
public enum NullReferenceEvaluator implements ReferenceEvaluator {


    /**
     * The singleton instance of this class.
     */
    INSTANCE;

    private static final String ERROR_MESSAGE = "References in the expression are not supported: ";

    @Override
    public ValueExpression<?> evaluate(Reference ref) throws CalculationException {
        // Any reference lookup fails. A calculation using INSTANCE therefore succeeds only for
        // expressions with no references.
        throw new CalculationException(ERROR_MESSAGE + ref.formatAsString());
    }

    @Override
    public ScalarValueExpression<?> evaluateAt(Reference ref, int index) throws CalculationException {
        throw new CalculationException(ERROR_MESSAGE + ref.formatAsString());
    }

}
