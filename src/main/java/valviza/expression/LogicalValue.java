package valviza.expression;

/**
 * Represents any intrinsic expression that has a boolean value.
 */
public interface LogicalValue extends ValueExpression<Boolean> {

}
