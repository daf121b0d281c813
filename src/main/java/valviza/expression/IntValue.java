package valviza.expression;

/**
 * Represents any intrinsic expression that has an integer value.
 */
public interface IntValue extends NumericValue<Integer> {

}
