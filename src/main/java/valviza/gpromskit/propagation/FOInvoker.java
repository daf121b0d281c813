/*
 * Runs an external FOLoader executable on a worker thread to call one method of a foreign object,
 * then hands the parsed outcome to the FOResultCache that created it. run adjusts the init string
 * and launches the process with the library search paths in GPROMSLIBDIR. It captures stdout and
 * stderr, then scans stdout for a begin marker, the value lines and an end marker, where each
 * marker carries name=value fields. A failure at any step becomes an FOInvokerException whose HTML
 * message includes the captured output, and run turns it into an error FOResult. Process runs are
 * serialised across all instances by locking on the class.
 */
package valviza.gpromskit.propagation;

import com.google.common.base.Joiner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

import valviza.jni.os.NativeToolkit;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.sys.SystemUtils;

public class FOInvoker extends Thread {
	/**
	 * The group captures one or more name=value pairs, where a name is word characters and a value
	 * runs up to the next comma, as in "method=foo, len=3, type=4, error=0".
	 */
	private static final String NAME_VALUE_PAIRS = "((?:[\\w]+\\=[^,]*\\,?\\s*)+)";
	/**
	 * parseMarker uses matches(), so a marker must fill the whole line; any text before the prefix
	 * makes the line ordinary output.
	 */
	private static final Pattern BEGIN_MARKER = Pattern.compile("FOLoaderResultBegin:" + NAME_VALUE_PAIRS);
	private static final Pattern END_MARKER = Pattern.compile("FOLoaderResultEnd:" + NAME_VALUE_PAIRS);
	/**
	 * Codes reported in the begin marker's error field; valueOf(int) maps a code back to its
	 * constant.
	 */
	private static enum FOMethodError {
		UNKNOWN_FAILURE(-1), OK(0), INIT_FAILED(1), METHOD_NOT_FOUND(2), WRONG_NUMBER_ARGUMENTS(3);

		private final int m_Code;

		private FOMethodError(int code) {
			m_Code = code;
		}

		public int getCode() {
			return m_Code;
		}

		/**
		 * Linear scan over the constants; an unknown code such as 7 gives null, which checkNoError
		 * lets through.
		 */
		public static FOMethodError valueOf(int code) {
			for (FOMethodError value: values()) {
				if (value.getCode() == code)
					return value;
			}

			return null;
		}
	}

	private static final class FOInvokerException extends Exception {
		private FOInvokerException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Fields parsed from one marker line; a missing or non-numeric field leaves the length at -1
	 * and the type or error null, because Integer.parseInt(null) also throws
	 * NumberFormatException.
	 */
	private static final class Marker {
		public final String m_MethodName;
		public final int m_Length;
		public final FOReturnType m_Type;
		public final FOMethodError m_Error;

		public Marker(Properties p) {
			// An absent method field gives an empty name, which checkMarkerName reports as a
			// mismatch unless the expected name is also empty.
			m_MethodName = p.getProperty("method", "");

			int length = -1;
			try {
				length = Integer.parseInt(p.getProperty("len"));
			} catch (NumberFormatException ex){}
			m_Length = length;

			FOReturnType type = null;
			try {
				type = FOReturnType.valueOf(Integer.parseInt(p.getProperty("type")));
			} catch (NumberFormatException ex){}
			m_Type = type;

			FOMethodError error = null;
			try {
				error = FOMethodError.valueOf(Integer.parseInt(p.getProperty("error")));
			} catch (NumberFormatException ex){}
			m_Error = error;
		}
	}
	/**
	 * Each row is {search, replacement}, applied literally and in order by adjustInitString; for
	 * example "Multiflash::x" becomes "Multiflash::components:x".
	 */
	private static final String[][] INIT_STRING_ADJUSTMENTS = new String[][]{
		{"Multiflash::", "Multiflash::components:"},
	};
	/**
	 * Resolved once, when the class loads, and shared by every invoker.
	 */
	private static final String FO_LOADER_EXE = SystemUtils.getExecutable("FOLoader");
	private final FOResultCache m_FOResultCache;
	private final String m_InitString;
	private final String m_MethodName;
	private final String m_Key;
	/**
	 * Filled only after the process exits; stdout is later cut down to the text outside the
	 * markers, and createFOInvokerException trims both fields in place.
	 */
	private String m_CapturedSTDOUT;
	private String m_CapturedSTDERR;
	private List<File> m_LibrarySearchPaths;

	public FOInvoker(FOResultCache foResultCache, String key, String initString, String methodName, List<File> librarySearchPaths) {
		super("FO invoker");

		m_FOResultCache = foResultCache;
		m_Key = key;
		m_InitString = initString;
		m_MethodName = methodName;
		m_CapturedSTDOUT = null;
		m_CapturedSTDERR = null;
		m_LibrarySearchPaths = librarySearchPaths;
	}

	/**
	 * If invokeProcess returns null because of an interrupt, nothing is stored, so the cache keeps
	 * no result for this key.
	 */
	@Override
	public void run() {
		FOResult result = null;
		try {
			String adjusted = adjustInitString(m_InitString);
			// The command line is executable, adjusted init string, method name, and the process
			// works in the cache's export directory so it can find the exported project files.
			result = invokeProcess(new String[] {FO_LOADER_EXE, adjusted, m_MethodName}, m_FOResultCache.getDirectory());
		} catch (FOInvokerException ex) {
			result = FOResult.createErrorResult(ex);
		}

		if (result != null)
			m_FOResultCache.storeResult(this, m_Key, result);
	}
	
	private static String adjustInitString(String original) {
		String adjusted = original;
		
		for (String[] adjustment: INIT_STRING_ADJUSTMENTS)
			adjusted = adjusted.replace(adjustment[0], adjustment[1]);
		
		return adjusted;
	}

	private FOResult invokeProcess(final String[] args, final File workDir) throws FOInvokerException {
		// Locking on the class lets only one FOLoader process run at a time; other invokers wait
		// here.
		synchronized (FOInvoker.class) {
			long startTime = System.currentTimeMillis();
			validateArguments(args);

			Process process = null;
			StringBuilder inputText = new StringBuilder();
			final StringBuilder errorText = new StringBuilder();
			Thread errorReader = null;

			try {
				process = Runtime.getRuntime().exec(args, getEnvironmentVariables(), workDir);

				InputStream inputStream = process.getInputStream();
				final InputStream errorStream = process.getErrorStream();

				// Each byte is cast to a char, so output is read as single-byte characters. Stderr
				// is read on a separate thread while stdout is read here.
				errorReader = new Thread("FO invoker stderr") {
					@Override
					public void run() {
						try {
							int errRead;
							while ((errRead = errorStream.read()) != -1)
								errorText.append((char)errRead);
						} catch (IOException ex) {
							Debug.caught(ex);
						}
					}
				};
				// Stderr is drained concurrently, so a process that fills its stderr pipe cannot
				// stall while stdout is being read here until end of stream.
				errorReader.start();

				int charRead;
				while ((charRead = inputStream.read()) != -1)
					inputText.append((char)charRead);

			} catch (IOException ex) {
				Debug.caught(ex);
				// Output has not been captured yet, so the message carries only the IOException
				// text.
				throw createFOInvokerException(ex.getMessage(), ex);
			}

			try {
				// Waiting for both the process and the stderr thread ensures errorText is complete
				// before it is copied below.
				process.waitFor();
				errorReader.join();
				Debug.log("FOLoader call " + Arrays.toString(args) + " took " + (System.currentTimeMillis() - startTime) + "ms", 4);
			} catch (InterruptedException intx) {
				// The interrupt flag is restored and null is returned; FOResultCache.clear
				// interrupts running invokers this way so that no stale result is stored.
				Thread.currentThread().interrupt();
				return null;
			}

			m_CapturedSTDERR = errorText.toString();
			m_CapturedSTDOUT = inputText.toString();

			return parseFOLoaderOutput();
		}
	}

	/** Validates we have a potentially useable init string.
	 * @param args
	 * @throws FOInvoker.FOInvokerException
	 */
	private void validateArguments(String[] args) throws FOInvokerException {
		// With fewer than three entries there is no init-string slot to check.
		if (args.length < 3) // Should be full command-line.
			return;
		// A blank or whitespace-only init string is rejected before any process is started.
		if (args[1].trim().isEmpty())
			throw createFOInvokerException("The FOREIGN_OBJECT initialisation string is missing.");
	}

	private String[] getEnvironmentVariables() {
		Properties environment = NativeToolkit.getEnvironment();
		// The search paths are joined with the platform path separator, for example "/a:/b" on
		// Unix.
		String gpromsLibDir = FileUtilities.getAbsolutePathsFromFiles(m_LibrarySearchPaths, File.pathSeparator);
		environment.setProperty("GPROMSLIBDIR", gpromsLibDir);

		return SystemUtils.getEnvironmentArrayFromProperties(environment);
	}

	/**
	 * Lines before the begin marker go into processedText, lines after it are values until the end
	 * marker. For example, "hi", "FOLoaderResultBegin:method=foo,len=2,type=2,error=0", "1", "2",
	 * "FOLoaderResultEnd:method=foo" gives INTEGER values ["1","2"], and stdout becomes "hi\n".
	 */
	private FOResult parseFOLoaderOutput() throws FOInvokerException {
		BufferedReader sr = new BufferedReader(new StringReader(m_CapturedSTDOUT));
		List<String> result = new ArrayList<String>();
		StringBuilder processedText = new StringBuilder();
		Marker startMarker = null;
		String line = "";

		try {
			while ((line = sr.readLine()) != null) {
				if (startMarker == null) {
					startMarker = parseMarker(BEGIN_MARKER, line);
					if (startMarker == null) {
						processedText.append(line).append('\n');
						continue;
					}

					// Stdout is replaced by the pre-marker text before the checks, so an error
					// message shows only that text and not the value lines.
					m_CapturedSTDOUT = processedText.toString();
					checkNoError(startMarker);
					checkMarkerName(startMarker);
					checkType(startMarker);
					continue;
				}

				// Every line after the begin marker is tested as an end marker first; any other
				// line, blank ones included, is kept verbatim as a value.
				Marker endMarker = parseMarker(END_MARKER, line);
				if (endMarker != null) {
					m_CapturedSTDOUT = processedText.toString();
					checkMarkerName(endMarker);
					// The count is checked only after the name matches, against the len field from
					// the begin marker.
					checkNumResults(startMarker, result.size());

					return new FOResult(startMarker.m_Type, result.toArray(new String[result.size()]));
				} else	{
					result.add(line);
				}
			}
		} catch (IOException e) { }

		// if we reach this point, the output from FOLoader is malformed - probably it was truncated
		m_CapturedSTDOUT = processedText.toString();
		// Reached when either marker never appears.
		throw createFOInvokerException("FOLoader returned incorrect or empty output.");
	}

	private void checkType(Marker startMarker) throws FOInvokerException {
		FOReturnType type = startMarker.m_Type;
		// Only INTEGER and STRING results are accepted; a null type from a missing or unknown code
		// is also rejected.
		if (type != FOReturnType.GPR_VALUE_TYPE_INTEGER && type != FOReturnType.GPR_VALUE_TYPE_STRING)
			throw createFOInvokerException("Method returned an unsupported type: " + type);
	}

	private Marker parseMarker(Pattern marker, String line) {
		Matcher m = marker.matcher(line);
		if (!m.matches() || m.groupCount() != 1)
			return null;

		Properties properties = new Properties();

		try {
			// Splitting on commas and joining with newlines puts each pair on its own line, so
			// Properties.load reads "a=1, b=2" as a=1 and b=2, dropping the leading spaces.
			String[] split = m.group(1).split("\\,");
			String nameValuePairs = Joiner.on("\n").join(split);

			properties.load(new StringReader(nameValuePairs));
		} catch (IOException ex) {
			Debug.caught(ex);
			return null;
		}

		return new Marker(properties);
	}

	/**
	 * The comparison ignores case, so "FOO" from FOLoader matches a request for "foo".
	 */
	private void checkMarkerName(Marker marker) throws FOInvokerException {
		if (marker.m_MethodName == null)
			throw createFOInvokerException("Method name was not returned by FOLoader.");
		else if (!marker.m_MethodName.equalsIgnoreCase(m_MethodName))
			throw createFOInvokerException("Method name mismatch: '" + marker.m_MethodName + "' was expected to be '" + m_MethodName + "'.");
	}

	private void checkNoError(Marker startMarker) throws FOInvokerException {
		FOMethodError err = startMarker.m_Error;
		// A missing or unrecognised error code counts as success here.
		if (err != null && err != FOMethodError.OK)
			throw createFOInvokerException("Error loading or calling the FOREIGN_OBJECT: " + err);
	}

	private void checkNumResults(Marker startMarker, int numResults) throws FOInvokerException {
		// A missing len field leaves -1, which no list size can equal.
		if (numResults != startMarker.m_Length)
			throw createFOInvokerException("Expected " + startMarker.m_Length + " elements but got " + numResults);
	}

	/**
	 * Builds the HTML message from the init string, the method and the error text, then adds
	 * HTML-escaped stderr and stdout blocks; empty parts are left out.
	 */
	private FOInvokerException createFOInvokerException(String errorMsg, Throwable cause) {
		// Output may not have been captured yet when the process could not be started or validated
		if (errorMsg != null)
			errorMsg = errorMsg.trim();
		if (m_CapturedSTDERR != null)
			m_CapturedSTDERR = m_CapturedSTDERR.trim();
		if (m_CapturedSTDOUT != null)
			m_CapturedSTDOUT = m_CapturedSTDOUT.trim();
		Debug.log("FOLoader call " + m_InitString + ", method: '" + m_MethodName + "'...\n    " + errorMsg);

		StringBuilder sb = new StringBuilder();

		sb.append("<html>\n");
		sb.append("An error occurred retrieving values from the Foreign Object<br/>\n");
		sb.append(" - Foreign Object: <b>").append(m_InitString).append("</b><br/>\n");
		sb.append(" - Method: <b>").append(m_MethodName).append("</b><br/>\n");

		if (errorMsg != null && !errorMsg.isEmpty())
			sb.append("<p><b>" + errorMsg + "</b></p>\n");

		if (m_CapturedSTDERR != null && !m_CapturedSTDERR.isEmpty()) {
			sb.append("<p>Error output from the Foreign Object follows...</p>\n");
			sb.append("<pre style=\"font-size: small;\">\n");
			sb.append(StringEscapeUtils.escapeHtml(m_CapturedSTDERR));
			sb.append("</pre>\n");
		}

		if (m_CapturedSTDOUT != null && !m_CapturedSTDOUT.isEmpty()) {
			sb.append("<p>Output from the Foreign Object follows...</p>\n");
			sb.append("<pre style=\"font-size: small;\">\n");
			sb.append(StringEscapeUtils.escapeHtml(m_CapturedSTDOUT));
			sb.append("</pre>\n");
		}

		sb.append("</html>\n");

		return new FOInvokerException(sb.toString(), cause);
	}

	private FOInvokerException createFOInvokerException(String errorMsg) {
		return createFOInvokerException(errorMsg, null);
	}
}
