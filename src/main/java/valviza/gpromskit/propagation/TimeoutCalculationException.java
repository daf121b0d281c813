package valviza.gpromskit.propagation;

import valviza.expression.CalculationException;

/**
 * A CalculationException with a fixed message, for values left uncalculated to keep the
 * application responsive.
 */
final class TimeoutCalculationException extends CalculationException {
    public TimeoutCalculationException() {
        super("This value was not calculated to keep the application responsive");
    }
}
