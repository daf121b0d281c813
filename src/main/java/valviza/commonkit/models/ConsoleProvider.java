package valviza.commonkit.models;

import java.io.PrintWriter;

/** Objects that implement this provide a console for file output. */
public interface ConsoleProvider {
	/**
	 * Provide a reference to the a file console or null if not supported.
	 * @return the file console or null
	 */
	public PrintWriter getFileConsole();
}
