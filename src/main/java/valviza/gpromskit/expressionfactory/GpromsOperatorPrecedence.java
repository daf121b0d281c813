package valviza.gpromskit.expressionfactory;

/**
 * Describes the relative precedence of various Gproms expression operators.
 * 
 */
public enum GpromsOperatorPrecedence
{
	POWER, MULTIPLY_DIVIDE, PLUS_MINUS, COMPARISON, EQUALITY, AND, OR;

	/**
	 * Declaration order is the precedence: an earlier constant binds tighter, so POWER is highest
	 * and OR lowest. Reordering the constants changes parsing and formatting.
	 */
	public boolean isHigherPrecedenceThan(GpromsOperatorPrecedence other) { return this.ordinal() < other.ordinal(); }
}
