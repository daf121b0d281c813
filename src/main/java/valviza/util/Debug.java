package valviza.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.concurrent.GuardedBy;

/**
 * This is an object that allows one to display/log errors.<br>
 * The default is to print warnings and errors to the console and not create a log file.
 * 
 */
@SuppressWarnings("nls")
public final class Debug
{
		/// Flags for the Debug class
	public enum PrivateDebugFlags
	{
		ACTION_REGISTERATION,
		ACTION_REGISTERATION_STACKTRACE,
	};
	/**
	 * These flags start cleared and only control output from privateDebug.
	 */
	private static EnumSet<PrivateDebugFlags> s_DebugMessageStatus = EnumSet.noneOf(PrivateDebugFlags.class);

	// *******************************************************************************************
	/**
	 * Set a private debug flag
	 * @param flag
	 */
	public static final void setPrivateDebug(PrivateDebugFlags flag)
	{
		s_DebugMessageStatus.add(flag);
	}

	// *******************************************************************************************
	/**
	 * Clear a private debug flag
	 * @param flag
	 */
	public static final void clearPrivateDebug(PrivateDebugFlags flag)
	{
		s_DebugMessageStatus.remove(flag);
	}
	// *******************************************************************************************
	/**
	 * Indicates whether a private debug flag is set
	 * @param flag
	 */
	public static boolean isPrivateDebugSet(PrivateDebugFlags flag)
	{
		return s_DebugMessageStatus.contains(flag);
	}

	// *******************************************************************************************
	/**
	 * This prints out a flagged debug message
	 * @param flag
	 * @param message
	 */
	public static final void privateDebug(PrivateDebugFlags flag, String message)
	{
		// A flagged message needs both the debug mode and its flag. It goes to System.err, not to
		// the log writer.
		if (!isDebugging())
		{
			return;
		}
		
		// See if this debug message should be printed
		if (s_DebugMessageStatus.contains(flag))
		{
			System.err.println(message);
		}
	}

	/**
	 * A lower number means a more important message. A message is logged when its priority is at
	 * most s_LogLevel, so the default NORMAL level logs priorities 0 to 3.
	 */
	static public final int PRIORITY_ESSENTIAL = 0;
	static public final int PRIORITY_HIGH = 1;
	static public final int PRIORITY_ABOVE_NORMAL = 2;
	static public final int PRIORITY_NORMAL = 3;
	static public final int PRIORITY_BELOW_NORMAL = 4;
	static public final int PRIORITY_LOW = 5;
	static public final int PRIORITY_VERY_LOW = 6;

	// *******************************************************************************************
	static private File s_LogFile = null;
	private static RemoteLogger s_LogServer = null;
	/**
	 * Autoflushing writer on the console, used until initLog opens a file.
	 */
	static private PrintWriter s_log = new PrintWriter(System.out, true);
	// *************************** Important: Default Settings ****************************
	/**
	 * This dictates whether errors should be shown.<br>
	 * The default is TRUE.
	 */
	static private boolean s_Errors = true;

	/**
	 * This dictates whether warnings should be shown.<br>
	 * The default is TRUE.
	 */
	static private boolean s_Warnings = true;

	static private int s_LogLevel = PRIORITY_NORMAL;
	
	static private boolean s_ShowLogCallerInfo = false;

	/**
	 * This is the maximum number of bytes we want in a logfile.<br>
	 * If the logfile is larger than 90% of this when opened it will be renamed and the last part
	 * of it copied into a new one.
	 * The default is 1 MB.
	 */
	static private float s_LogSize = 1f * 1024 * 1024;

	/**
	 * Flag indicating the destination of the log output
	 */
	static private boolean s_UsingStdOut = true;

	/**
	 * Flag indicating whether application is in debug mode
	 */
	static private boolean s_Debug = false;

	/**
	 * Format of the timestamp prints in the log, and the flag indicating whether they appear
	 */
	@GuardedBy("s_TimestampFormat")	// DateFormat is not thread-safe
	static private DateFormat s_TimestampFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.UK);
	static private boolean s_IncludeTimestamp = true;
	
///////////////////////////////////////////////////////////////////////
	/**
	 * This will set up the log file
	 * @param filename Filename to use for the log file
	 * @param level The level at which messages are logged
	 * @param maxSize Maximum size of the log file in MB
	 * @param showAllLogCallers Should all logged debug information print stracktrace data
	 * @return a value indicating whether the function has been executed without problems
	 */
	static final public boolean initLog(String filename, int level, float maxSize, boolean showAllLogCallers)
	{
		// The level and caller settings apply even when no file name is given, in which case
		// output stays on the console.
		s_LogLevel = level;
		s_ShowLogCallerInfo = showAllLogCallers;
		// Sizes below a quarter MB are raised to 0.25, which is 262144 bytes.
		if (maxSize < 0.25F)
		{
			maxSize = 0.25F;
		}
		// Example: a maxSize of 1 gives 1048576 bytes.
		s_LogSize = maxSize * 1024 * 1024;

		if (filename == null || filename.isEmpty())
		{
			return true;
		}
		File logFile = new File(filename);
		File oldLogFile = null;
		BufferedReader oldLogReader = null;

		try
		{
			// Get the parent directory into which the file is to be written
			File parent = logFile.getParentFile();

			// If the parent path does not exist then attempt to create it
			FileUtilities.mkdirs(parent);
			
			/// Create the log file if it does not already exist
			logFile.createNewFile();

			// These checks come after createNewFile, so a path that already exists as a directory
			// or a read-only file fails here.
			if (!logFile.canWrite())
			{
				throw new IOException("The file exists and is read-only.");
			}
			else if (!logFile.isFile())
			{
				throw new IOException("A directory of this name exists.");
			}
			else if (logFile.length() >= (int)(0.9 * s_LogSize))
			{
				// Rolling starts at 90% of the limit, which is 943718 bytes for 1 MB. The file is
				// renamed to name + ".old" and a fresh empty file is created.
				oldLogFile = new File(logFile.getAbsoluteFile().getParentFile(), logFile.getName() + ".old");

				if (!logFile.renameTo(oldLogFile))
				{
					throw new IOException("Renaming the old log file failed.");
				}

				logFile.createNewFile();
			}

			/// Open the log file for appending
			s_log = new PrintWriter(new BufferedWriter(new FileWriter(filename, true)), true);

			// Load the remainder of the old log into the new one
			if (oldLogFile != null)
			{
				// The tail is copied only after s_log points at the new file. skip counts
				// characters, not bytes, so the copied portion is roughly the last 30%.
				oldLogReader = new BufferedReader(new FileReader(oldLogFile));

				// Skip to the last chunk of the output file and read in
				// whatever is left
				oldLogReader.skip((int)(0.7 * oldLogFile.length()));

				String line;

				// The first copied line may be partial, because the skip can land mid-line.
				while ((line = oldLogReader.readLine()) != null)
				{
					s_log.println(line);
				}

				// Close the old log file
				oldLogReader.close();
				// The .old file is deleted only after the whole tail has been copied.
				oldLogFile.delete();
			}
		}
		catch (Exception exc)
		{
			/// Something went wrong.
			System.out.println("Error creating log file " + logFile + ": " + exc.getMessage());
			// On failure s_LogFile and s_UsingStdOut are not updated, so getLogLocation still
			// reports the console.
			return false;
		}

		// Log file successfully opened
		s_LogFile = logFile;
		System.out.println("Output being logged to log file " + logFile.getAbsolutePath());

		/// Write success to log files
		s_log.println();
		s_log.println("################################################################################");
		s_log.println(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.UK).format(
				new Date(System.currentTimeMillis())));
		s_log.println("################################################################################");
		s_log.println();

		// Set the output destination
		s_UsingStdOut = false;

		return true;
	}

	// *******************************************************************************************
	/**
	 * @return a reference to the remote logger.
	 */
	static public RemoteLogger getRemoteLogger()
	{
		return s_LogServer;
	}

	// *****************************************************************
	/**
	 * Initialises the remote logging.
	 */
	static public void initRemoteLogging(String dsn, ProductIdentity prodinfo)
	{
		// Every call creates a new random id and replaces any existing logger without
		// disconnecting it.
		SentryMetaData metadata = new SentryMetaData(
				UUID.randomUUID(),
				prodinfo, System.getProperties());
		
		s_LogServer = new SentryLogger(metadata);

		s_LogServer.connect(dsn);
	}

	// *****************************************************************
	/**
	 * Disconnects and flushes the connection to a remote logging server if there is one.
	 */
	static public void disconnectRemoteLogging()
	{
		if (s_LogServer != null)
		{
			s_LogServer.disconnect(3);
		}
	}

	// *****************************************************************
	/**
	 * Closes the log
	 */
	static public void closeLog()
	{
		// With no log file, this closes the writer around System.out, and System.out with it.
		s_log.close();
	}

	// *****************************************************************
	/**
	 * Indicates whether logging to std.out
	 * @return true if logging to std.out
	 */
	static public boolean usingStdOut()
	{
		return s_UsingStdOut;
	}

	// *****************************************************************
	/**
	 * Gets the writer to use for the log. Use of this should generally not be necessary.
	 */
	static public PrintWriter getLogWriter()
	{
		return s_log;
	}

	// *****************************************************************
	/**
	 * Gets a derivation of where the log file is written (if there is one)
	 * 
	 * @return A string indicating where the logging is being written (log file location or std.out)
	 */
	static public String getLogLocation()
	{
		if (usingStdOut())
		{
			return "console";
		}

		// s_LogFile is set whenever s_UsingStdOut is false, because initLog sets both only on
		// success.
		return s_LogFile.getAbsolutePath();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Mutator Functions
	//////////////////////////////////////////////////////////////////////////////////////////////////

	// *****************************************************************
	/**
	 * This set the value for errors.<br>
	 * This will be converted into a static boolean
	 * 
	 * @param errors the TRUE by default.
	 */
	final static public void setErrors(boolean errors)
	{
		s_Errors = errors;
	}

	// *****************************************************************
	/**
	 * This set the value for warnings.<br>
	 * This will be converted into a static boolean
	 * 
	 * @param warnings the TRUE by default.
	 */
	final static public void setWarnings(boolean warnings)
	{
		s_Warnings = warnings;
	}

	// *****************************************************************
	/**
	 * This set the level at which the system should log the messages.
	 */
	final static public void setLogLevel(int logLevel)
	{
		s_LogLevel = logLevel;
	}
	

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Accessor Functions
	//////////////////////////////////////////////////////////////////////////////////////////////////

	// *****************************************************************
	/**
	 * A getter function for getting the s_Errors
	 * @return the flag indicating whether errors are printed/logged
	 */
	final static public boolean getErrors()
	{
		return s_Errors;
	}

	// *****************************************************************
	/**
	 * A getter function for getting the s_Warnings
	 * @return the flag indicating whether warnings are printed/logged
	 */
	final static public boolean getWarnings()
	{
		return s_Warnings;
	}
	
	// *****************************************************************
	/**
	 * A getter function for getting the s_LogLevel
	 * @return the level at which messages are logged
	 */
	final static public int getLogLevel()
	{
		return s_LogLevel;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Utility Functions
	//////////////////////////////////////////////////////////////////////////////////////////////////

	// *****************************************************************
	/**
	 * This will add a message to the log.<br>
	 * The information added to log will be
	 * 1) Timestamps
	 * 2) Message String
	 * 3) Throwable data (stacktrace and error message)
	 * 
	 * @param s The string to add to the log.
	 * @param t The throwable
	 */
	final static private void addToLog(StackTraceElement elm, String s, Throwable t, int level)
	{
		// The entry is built in memory and printed in one call, so its lines stay together in the
		// log.
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);

		// Add time information
		if (s_IncludeTimestamp)
		{
			synchronized (s_TimestampFormat)
			{
				writer.print(s_TimestampFormat.format(new Date(System.currentTimeMillis())) + " ");
			}
		}
		
		// Add thread information
		writer.print("[" + Thread.currentThread().getId() + "] ");
		
		// Add location information
		if (elm != null)
		{
			writer.println("Location: " + elm);
		}
		
		// Add message information
		if (s != null) // Write string message information
		{
			writer.println(s);
		}
		if (t != null) // Write the exception information
		{
			writer.println("Stack trace: ");
			t.printStackTrace(writer);
		}

		s_log.print(stringWriter.getBuffer().toString());
		s_log.flush();
		
		// The remote server receives only the message and the throwable, without the timestamp,
		// thread or location.
		logToServer(s, t, level);	
	}
	
	// *****************************************************************
	/**
	 * Passes the logging information to the remote log server.
	 * @param msg
	 * @param thr
	 */
	private static void logToServer(String msg, Throwable thr, int level)
	{
		if (s_LogServer == null)
		{
			return;
		}
		
		// Nothing is sent when both the message and the throwable are null.
		if (msg != null && thr != null)
		{
			s_LogServer.log(msg, thr, level);
		}
		else if (msg != null)
		{
			s_LogServer.log(msg, level);
		}
		else if (thr != null)
		{
			s_LogServer.log(thr, level);
		}
	}

	// *****************************************************************
	/**
	 * This will add a message to the log if the level is within the current log level
	 * @param s Message string to add to the log.
	 */
	final static private void privateLog(String s, Throwable t, int level)
	{
		// Only write the log message if the level is correct
		if (s_LogLevel < level)
		{
			// Example: at level NORMAL (3), a LOW (5) message is dropped and a HIGH (1) message is
			// kept.
			return;
		}
		// Add the message to the log
		addToLog(getLogStackElement(), s, t, level);
	}

	private static StackTraceElement getLogStackElement()
	{
		// A caller location is recorded only when initLog was given showAllLogCallers.
		return s_ShowLogCallerInfo ? ThrowableUtilities.getStackElement() : null;
	}
	
	// *****************************************************************
	/**
	 * This will add a message to the log preceded by the string "WARNING:"
	 * @param s Message string to add to the log.
	 */
	final static private void privateWarn(StackTraceElement elm, String s, Throwable t)
	{
		// Warnings ignore s_LogLevel. The banner lines are written straight to s_log, outside the
		// buffered entry, so output from other threads can appear between them.
		s_log.println("********************************************************************************");
		s_log.println("WARNING:");
		addToLog(elm, s, t, PRIORITY_HIGH);
		s_log.println("********************************************************************************");
	}
	
	// *****************************************************************
	/**
	 * This can be used to flag that a thrown exception has not been handled.<br>
	 * This is usually situation in which the caught exception is just printStackTrace()d out and I
	 * want it to stop and warn someone that there is a potential problem. It is a sensible idea to
	 * use this function between the end of the 'catch' and the curly bracket.
	 */
	final static public void caught(Throwable t)
	{
		if (s_Warnings)
		{
			// No location is recorded, and the throwable itself supplies the stack.
			privateWarn(null, "Unhandled Exception", t);
		}
	}

	// *****************************************************************
	/**
	 * This will add a message to the log if the priority is within the current log level.
	 * 
	 * @param s Message string to add to the log.
	 * @param priority the priority of the message
	 */
	final static public void log(String s, Throwable t, int priority)
	{
		privateLog(s, t, priority);
	}
	
	// *****************************************************************
	/**
	 * This will add a message to the log at normal priority.
	 * @param s Message string to add to the log.
	 * @param t a throwable to be added to the log
	 */
	final static public void log(String s, Throwable t)
	{
		privateLog(s, t, PRIORITY_NORMAL);
	}

	// *****************************************************************
	/**
	 * This will add a message to the log at normal priority.
	 * @param s Message string to add to the log.
	 */
	final static public void log(String s)
	{
		privateLog(s, null, PRIORITY_NORMAL);
	}

	// *****************************************************************
	/**
	 * This will add a message to the log if the priority is within the current log level.
	 * 
	 * @param s Message string to add to the log.
	 * @param priority the priority of the message
	 */
	final static public void log(String s, int priority)
	{
		privateLog(s, null, priority);
	}

	// *****************************************************************
	/**
	 * This will add "WARNING:" in front of the message added to the log. This will only be added to
	 * the log if "warnings" is true which can be changed using the setWarnings() function.
	 * @param s Message string to add to the log.
	 * @param t Throwable to be added to log
	 */
	final static public void warn(String s, Throwable t)
	{
		if (s_Warnings)
		{
			privateWarn(ThrowableUtilities.getStackElement(), s, t);
		}
	}

	// *****************************************************************
	/**
	 * This will add "WARNING:" in front of the message added to the log. This will only be added to
	 * the log if "warnings" is true which can be changed using the setWarnings() function.
	 * @param s Message string to add to the log.
	 */
	final static public void warn(String s)
	{
		warn(s, false);
	}
	
	// *****************************************************************
	/**
	 * This will add "WARNING:" in front of the message added to the log. This will only be added to
	 * the log if "warnings" is true which can be changed using the setWarnings() function.
	 * @param s Message string to add to the log.
	 * @param dump Whether a stack trace is added to the log
	 */
	final static public void warn(String s, boolean dump)
	{
		if (s_Warnings)
		{
			// When dump is set, a fresh Throwable records the current stack.
			privateWarn(ThrowableUtilities.getStackElement(), s, (dump ? new Throwable() : null));
		}
	}

	// *****************************************************************
	/**
	 * This will add "ERROR:" in front of the message added to the log This will only be added to the
	 * log if "errors" is true which can be changed using the setErrors() function.
	 * @param el The stack location to report
	 * @param msg The message string to add to the log.
	 * @param t A throwable to be added to log
	 */
	final static public void logError(StackTraceElement el, String msg, Throwable t)
	{
		// Check that errors can be logged first
		if (!s_Errors)
		{
			// Errors bypass s_LogLevel and are sent to the remote server as ESSENTIAL.
			return;
		}

		s_log.println("********************************************************************************");
		s_log.println("ERROR:");

		// See if we have any information
		if (t == null)
		{
			// Without a throwable, a new one supplies the stack, and el is not used.
			addToLog(null, msg, new Throwable(), PRIORITY_ESSENTIAL);
		}
		else
		{
			addToLog(el, msg, t, PRIORITY_ESSENTIAL);
		}

		s_log.println("********************************************************************************");
	}
	
	// *****************************************************************
	/**
	 * This will set the debug flag appropriately. This should be done asap
	 */
	public static void setDebugging(boolean debugging)
	{
		s_Debug = debugging;
	}
	
	// *****************************************************************
	/**
	 * Indicates whether application is running in a debug environment
	 * @return flag indicating whether debugging
	 */
	public static boolean isDebugging()
	{
		return s_Debug;
	}
	
	// *****************************************************************
	/**
	 * This will print out a warning with a message to say that something unexpected happened.
	 */
	public static void unexpected()
	{
		warn("Unexpected failure:", new Throwable());
	}

	// *****************************************************************
	/**
	 * Provides a summary of the end of the log file as a string.
	 */
	public static String summariseLog(int maxChars) throws IOException
	{
		if (s_LogFile == null)
		{
			// Only a file log can be summarised.
			throw new IllegalStateException("No log file as logging to console");
		}

		BufferedReader input = null;
		try
		{
			StringBuilder sb = new StringBuilder();

			input = new BufferedReader(new FileReader(s_LogFile));

			// Skipping starts above about twice maxChars. For example, a 10000-byte file with
			// maxChars 1000 skips 9000, and readLine drops the partial first line.
			final int maxBytes = maxChars * 2 + 2000;

			// If the log file is too big, skip the first bit
			if (s_LogFile.length() > maxBytes)
			{
				input.skip(s_LogFile.length() - maxChars);
				input.readLine();
			}

			for (String line; null != (line = input.readLine());)
			{
				sb.append(line).append('\n');
			}

			return sb.toString();
		}
		finally
		{
			FileUtilities.close(input);
		}
	}

	// *****************************************************************
	/**
	 * Zips up the current log file.
	 * @return a file pointing to ZIP file that has been created or null if there is no log file
	 */
	static public File zipLog(String applicationName)
	{
		// Check for no log file being available
		if (s_LogFile == null)
		{
			return null;
		}

		// Initialise the objects used to write to disk
		File result = null;
		InputStream input = null;
		ZipOutputStream output = null;

		try
		{
			// Open up the log file and create the ZIP file
			input = new BufferedInputStream(new FileInputStream(s_LogFile));
			byte[] buffer = new byte[5000];

			// Create a comment containing the application name
			StringBuilder comment = new StringBuilder();

			comment.append(applicationName);
			comment.append(" log file\n");
			comment.append("Created at ");
			comment.append(new Date());
			comment.append(" for ");
			comment.append(System.getProperty("user.name"));

			// Open the output stream
			result = File.createTempFile("gMB_log", ".zip"); //$NON-NLS-1$ //$NON-NLS-2$
			// The caller owns the temporary ZIP file. It is deleted here only when writing fails.
			output = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(result)));

			// Use the comment in the zip and create the file entry
			output.setComment(comment.toString());
			output.putNextEntry(new ZipEntry(s_LogFile.getName()));

			// Read the log in
			for (int count = input.read(buffer, 0, buffer.length); count != -1; count = input.read(
					buffer, 0, buffer.length))
			{
				output.write(buffer, 0, count);
			}
		}
		catch (IOException exc)
		{
			// On failure the partial ZIP is removed and null is returned.
			caught(exc);

			// Delete the output if it was created
			if (result != null)
			{
				result.delete();
			}

			result = null;
		}
		finally
		{
			// Closing the ZipOutputStream completes the entry and writes the comment.
			FileUtilities.close(input, output);
		}

		return result;
	}

	// *****************************************************************
	/**
	 * Indicates whether the user is supposed to interact with the application.
	 * @return <code>false</code> if iteraction should be supressed whilst running.
	 */
	public static boolean isInteractive()
	{
		// Only the value "false", in any case, turns interactivity off. An unset property or any
		// other value counts as interactive.
		return !"false".equalsIgnoreCase(System.getProperty(INTERACTIVE_PROPERTY));
	}
	/**
	 * Property flag to be used whenever interactivity is an issue within the application
	 */
	private static final String INTERACTIVE_PROPERTY = "valviza.util.Debug.Interactive";
	
	// *****************************************************************
	/**
	 * Sets the flag indicating whether the user should interact with the application
	 * @param interactive <code>false</code> if iteraction should be supressed whilst running.
	 */
	public static void setInteractive(boolean interactive)
	{
		if (interactive)
		{
			// Clearing the property, rather than setting it to "true", restores the default.
			// Because it is a system property, the setting is shared across the JVM.
			System.clearProperty(INTERACTIVE_PROPERTY);
		}
		else
		{
			System.setProperty(INTERACTIVE_PROPERTY, "false");
		}
	}
	
	
	// *****************************************************************
	/**
	 * Get the debug menu class 
	 * @param quiet true if no message is logged when the class is unavailable
	 * @return class, or null if it is unavailable
	 */
	public static Class<?> getDbgClass(boolean quiet)
	{
		Class<?> clz = null;
		try
		{
			// The class is looked up by name, so the debug menu is optional at runtime.
			clz = Class.forName(DBG_MENU_CLZ_NAME);
		}
		catch (ClassNotFoundException cnfe)
		{
			// Indicate that we are ignoring the request and return null
			if (!quiet)
			{
				log("Debugging commands not supported", PRIORITY_BELOW_NORMAL);
			}
		}
		catch (Exception exc)
		{
			// Any other failure also leaves the class unavailable
		}
		// Any other exception also yields null, and nothing is logged even when quiet is false.
		return clz;
	}

	// *****************************************************************
	/**
	 * The name of the debug menu class
	 */
	private static final String DBG_MENU_CLZ_NAME = "com.valviza.buildsupport.debugmenu.DebugMenu";
	
	/**
	 * Indicate whether the debug menu class is available
	 * @return true if the menu class is available
	 */
	public static boolean isMenuClassAvailable()
	{
		// Logs a message when the class is missing.
		return (getDbgClass(false) != null);
	}
}
