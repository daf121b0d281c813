/*
 * Records one parse error with an optional line, column and message, and reports it as a Problem
 * of ERROR severity.
 */
package valviza.gpparser;

import valviza.util.Problem;

public class GpromsParseError implements Problem {
	/**
	 * The line, or -1 if unknown.
	 */
	public int line = -1;

	/**
	 * The column position, or -1 if unknown.
	 */
	public int col = -1;

	public String message = "";

	/// Object stuff

	@Override
	public String toString() {
		final StringBuilder buffer = new StringBuilder();
		if (line != -1) {
			buffer.append(line);
			if (col != -1) {
				buffer.append(':');
				buffer.append(col);
			}
			buffer.append(": ");
		}
		buffer.append(message);
		return buffer.toString();
	}

	@Override
    public String getMessage() {
	   return this.toString();
    }

	@Override
    public Severity getSeverity() {
	   return Severity.ERROR;
   }
}
