/*
 * A checked exception holding an optional message and cause; each constructor passes these
 * straight to Exception and adds no state.
 */
package valviza.expression;

/**
 * Thrown when the value of an expression cannot be calculated.
 */
public class CalculationException extends Exception
{
    public CalculationException()
    {
    }

    public CalculationException(String message)
    {
        super(message);
    }

    public CalculationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
