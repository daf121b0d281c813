package valviza.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * @see CLIParser
 *
 * An instance of this class represents a command line that can be used to start
 * the application.
 * <p />
 */
public class CLIUsage {

    /**
     * The options are kept as given, not copied.
     */
    private final Options m_Options;
    private final String m_Description;
    private final boolean m_HasInputFiles;
    private final boolean m_HasOutputFile;

    /**
     * Factory method for creating a new usage with the given set of options and
     * a description of the usage. This usage doesn't have any input files or an
     * output file, i.e. the only argument is the command name.
     *
     * @param options The command line options. Must not be {@code null}.
     * @param description The description of the command/usage. This is a
     * developer-friendly description that can be used to inform the user on the
     * nature of the operation performed by this command. Must not be {@code
     * null}, but can be an empty string.
     * @return The usage.
     */
    public static CLIUsage usage(Options options, String description) {
        return new CLIUsage(options, description, false, false);
    }

    /**
     * Factory method for creating a new usage with the given set of options and
     * a description of the usage. This usage takes one or more input files (but
     * no output file).
     *
     * @param options The command line options. Must not be {@code null}.
     * @param description The description of the command/usage. This is a
     * developer-friendly description that can be used to inform the user on the
     * nature of the operation performed by this command. Must not be {@code
     * null}, but can be an empty string.
     * @return The usage.
     */
    public static CLIUsage usageWithInputFiles(Options options, String description) {
        return new CLIUsage(options, description, true, false);
    }

    /**
     * Factory method for creating a new usage with the given set of options and
     * a description of the usage. This command takes one or more input files
     * and an output file.
     *
     * @param options The command line options. Must not be {@code null}.
     * @param description The description of the command/usage. This is a
     * developer-friendly description that can be used to inform the user on the
     * nature of the operation performed by this command. Must not be {@code
     * null}, but can be an empty string.
     * @return The usage.
     */
    public static CLIUsage usageWithInputFilesAndOutputFile(Options options, String description) {
        return new CLIUsage(options, description, true, true);
    }

    /**
     * Private, so instances come only from the three factories; an output file therefore never
     * appears without input files.
     */
    private CLIUsage(Options options, String description, boolean hasInputFiles, boolean hasOutputFile) {
        m_Options = options;
        m_Description = description;
        m_HasInputFiles = hasInputFiles;
        m_HasOutputFile = hasOutputFile;
    }

    /**
     *
     * @return The command line options.
     */
    Options getOptions() {
        return m_Options;
    }

    /**
     *
     * @return The description of the command interface.
     */
    String getDescription() {
        return m_Description;
    }

    /**
     * Creates the syntax of the command (without a newline character). The
     * syntax has the form
     * {@code ApplicationName [options][inputFile1 ...] [outputFile]}.
     * <p>
     * The input and output arguments are indicated at the end of the command
     * and separated from the options by a space.
     * <p>
     * If the number of options is greater than zero, then the options are
     * printed as returned by {@link HelpFormatter#printUsage}.
     *
     * @param applicationName The application name that is part of the command
     * syntax.
     * @return The syntax of the command (without a newline).
     */
    String createCommandSyntax(String applicationName) {
        final StringBuilder commandSyntaxBuilder = new StringBuilder();

        // HelpFormatter.printUsage output already starts with the application name, so the name is
        // appended directly only when there are no options.
        if (m_Options.getOptions().size() > 0) {
            commandSyntaxBuilder.append(getCommandSyntaxOptions(applicationName));
        } else {
            commandSyntaxBuilder.append(applicationName);
        }

        if (m_HasInputFiles) {
            commandSyntaxBuilder.append(" ");
            // For example, "app [-v] inputFile1 ... outputFile" for a usage with input files and
            // an output file.
            commandSyntaxBuilder.append(createStringList("inputFile"));
        }
        if (m_HasOutputFile) {
            commandSyntaxBuilder.append(" outputFile");
        }

        return commandSyntaxBuilder.toString();
    }

    /**
     * Returns a string describing the options used to invoke the program. This
     * string does <b>NOT</b> contain any non-option arguments.
     * <p>
     * This shouldn't be used directly, the function <b>createCommandSyntax()</b>
     * should be used instead.
     *
     * @param applicationName The name of the application, or the name of the
     * tool that is used to invoke the application.
     * @return A string describing the options used to invoke the program.
     */
    private String getCommandSyntaxOptions(String applicationName) {
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        final PrintWriter writer = new PrintWriter(outStream);

        final int messageWidth = 80;
        new HelpFormatter().printUsage(writer, messageWidth, applicationName, m_Options);
        writer.close();
        final String usage = outStream.toString();
        // Normalising line ends first leaves exactly one trailing "\n". The substring below drops
        // the 7 characters of "usage: " and that newline, so "usage: app [-v]\n" becomes "app
        // [-v]". Output wrapped at 80 columns keeps its inner line breaks.
        final String s = usage.replaceAll("\r\n", "\n"); // Windows encoding support
        // Strip the leading "usage: " and the trailing newline
        return s.substring(7, s.length() - 1).trim();
    }

    private static String createStringList(String prefix) {
        // Always "<prefix>1 ...", e.g. "inputFile1 ...".
        return prefix + "1 ...";
    }

    /**
     * Checks that the arguments match the number of input files and output
     * files.
     *
     * @param args The arguments, i.e. the command line arguments that are
     * neither options nor option arguments.
     * @throws ParseException In case the command line doesn't conform to the
     * expectations of this usage.
     */
    public void checkArguments(String[] args) throws ParseException {
        if (!m_HasInputFiles && !m_HasOutputFile) {
            // A usage without files rejects any positional argument, e.g. "2 arguments found
            // whereas no argument is required".
            if (args.length > 0) {
                throw new ParseException(args.length + " argument" + getPluralNameSuffix(args.length) + " found "
                        + "whereas no argument is required");
            }
        } else {
            // The minimum is 1 with input files and 2 with an output file too. There is no
            // maximum, so extra arguments are accepted.
            final int minimumArgumentNumber = (m_HasInputFiles ? 1 : 0) + (m_HasOutputFile ? 1 : 0);
            if (args.length < minimumArgumentNumber) {
                // For example, one argument for an input-and-output usage gives "1 argument found
                // whereas at least 2 arguments are required".
                throw new ParseException(args.length + " argument" + getPluralNameSuffix(args.length) + " found "
                        + "whereas at least " + minimumArgumentNumber + " "
                        + "argument" + getPluralNameSuffix(minimumArgumentNumber)
                        + " " + getToBePresent(minimumArgumentNumber) + " required");
            }
        }
    }

    private static String getPluralNameSuffix(int number) {
        // Only numbers above 1 take "s", so 0 yields "0 argument".
        return number > 1 ? "s" : "";
    }

    private static String getToBePresent(int number) {
        return number > 1 ? "are" : "is";
    }
}
