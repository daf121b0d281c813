/*
 * Value expression whose elements are string arrays, one ordered set each.
 */
package valviza.expression;

public interface OSValue extends ValueExpression<String[]> {
}
