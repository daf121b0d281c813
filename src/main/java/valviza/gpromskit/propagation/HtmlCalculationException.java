package valviza.gpromskit.propagation;

import valviza.expression.CalculationException;

/** As per CalculationException, for messages expected to be HTML formatted.
 */
public class HtmlCalculationException extends CalculationException {

	/**
	 * The message is shown as HTML, so callers wrap plain text in <html> themselves, as
	 * FOResult.createErrorResult does.
	 */
	public HtmlCalculationException(String message) {
		super(message);
	}

	public HtmlCalculationException(String message, Throwable cause) {
		super(message, cause);
	}

	public HtmlCalculationException() {	}
}
