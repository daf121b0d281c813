package valviza.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Parses a collection of command line interfaces and can print help information
 * about them.
 * <p />
 * The basic usage is to supply a list of {@link CLIUsage} objects, one object
 * per possible form of the command line, and then the {@link CLIParser} will
 * find the first one that matches.
 * <p />
 */
public class CLIParser {

    /**
     * Left padding of the options table. INDENTATION_STRING holds the same number of spaces for
     * usage descriptions, so the two line up.
     */
    private static final int INDENTATION = 2;
    private static final String INDENTATION_STRING = "  ";

    private final String m_ApplicationName;
    private final CommandLineParser m_Parser;
    private final List<CLIUsage> m_CLIUsages;

    /**
     * Constructor with the command line parser and a list of accepted command
     * interfaces.
     *
     * @param applicationName The name of the application. Must not be
     * {@code null} and must not be an empty string.
     * @param parser The parser with which to parse the arguments of the
     * command. This must not be {@code null}.
     * @param cliUsages The list of accepted command line usages. This must not
     * be {@code null} and must contain at least one element.
     */
    public CLIParser(String applicationName, CommandLineParser parser, List<? extends CLIUsage> cliUsages) {
        if (applicationName == null) {
            throw new NullPointerException();
        }
        if (parser == null) {
            throw new NullPointerException();
        }
        if (cliUsages == null) {
            throw new NullPointerException();
        }
        if (applicationName.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // Guarantees that a failing parse collects at least one error, which createErrorMessage
        // asserts.
        if (cliUsages.size() == 0) {
            throw new IllegalArgumentException();
        }

        m_ApplicationName = applicationName;
        m_Parser = parser;
        // The list is copied, so later changes to the caller's list do not alter the usages or
        // their order.
        m_CLIUsages = new ArrayList<>(cliUsages);
    }

    /**
     * Prints the help message to a string. This is the full help message that
     * would typically be printed to the user, eg from the console, and contains
     * all the accepted forms of the command with their descriptions, and also
     * the accepted options.
     *
     * @return The full help message.
     */
    public String printHelp() {
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        printHelp(outStream);
        return outStream.toString();
    }

    /**
     * Prints the help message to an output stream. This is the full help
     * message that would typically be printed to the user, eg from the console,
     * and contains all the accepted forms of the command with their
     * descriptions, and also the accepted options.
     *
     * @param out The stream to which to print help information.
     */
    public void printHelp(OutputStream out) {
        final PrintWriter writer = new PrintWriter(out);
        writeCommandSyntaxes(writer);
        writer.print("\nOptions:\n");
        writer.print(getHelpOptions());
        // Flushing pushes the buffered text into the stream and leaves out open.
        writer.flush();
    }

    /**
     * Writes each command syntax and description to the given stream.
     *
     * @param writer The writer to which to write the command syntax and
     * descriptions.
     */
    private void writeCommandSyntaxes(PrintWriter writer) {
        for (int iUsage = 0; iUsage < m_CLIUsages.size(); ++iUsage) {
            if (iUsage > 0) {
                writer.print("\n");
            }
            // Usages are numbered from 1 in list order, the same numbering parse uses in its error
            // messages.
            writer.print("usage " + (iUsage + 1) + ": ");
            writer.print(m_CLIUsages.get(iUsage).createCommandSyntax(m_ApplicationName));
            if (!m_CLIUsages.get(iUsage).getDescription().isEmpty()) {
                writer.print("\n" + INDENTATION_STRING);
                writer.print(m_CLIUsages.get(iUsage).getDescription());
            }
        }
    }

    /**
     * Returns a string describing the accepted options.
     *
     * @return A string describing the accepted options.
     */
    private String getHelpOptions() {
        final int messageWidth = 80;
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        final PrintWriter writer = new PrintWriter(outStream);
        // Options are left-padded by INDENTATION and descriptions by 3 spaces, with lines wrapped
        // at 80 columns.
        new HelpFormatter().printOptions(writer, messageWidth, getAllOptions(), INDENTATION, 3);
        writer.close();
        // HelpFormatter ends lines with the platform separator; normalising to "\n" matches the
        // rest of the help text.
        return outStream.toString().replaceAll("\r\n", "\n");
    }

    /**
     * Returns all the options.
     *
     * @return The options.
     */
    private Options getAllOptions() {
        final Options allOptions = new Options();
        for (CLIUsage usage : m_CLIUsages) {
            // Options of all usages go into one table. An option whose key is already present is
            // replaced by the later one, so shared options are listed once.
            appendOptions(allOptions, usage.getOptions());
        }
        return allOptions;
    }

    private static void appendOptions(Options options, Options optionsToAppend) {
        for (final Object option : optionsToAppend.getOptions()) {
            options.addOption((Option) option);
        }
    }

    /**
     * Parses the command line.
     *
     * @param args The command line arguments to be parsed.
     * @return The commandline.
     * @throws ParseException In case of an issue with the command line, for
     * example bad options. See the {@link CommandLineParser} class for more
     * information on possible exceptions.
     */
    public CommandLine parse(String[] args) throws ParseException {
        final List<String> errors = new ArrayList<>(m_CLIUsages.size());
        // Usages are tried in list order, and the first that both parses and passes checkArguments
        // wins. An earlier, looser usage therefore shadows a later one.
        for (CLIUsage usage : m_CLIUsages) {
            try {
                final CommandLine commandLine = m_Parser.parse(usage.getOptions(), args);
                usage.checkArguments(commandLine.getArgs());
                return commandLine;
            } catch (ParseException ex) {
                errors.add(ex.getMessage());
            }
        }

        // Errors are collected in usage order, so "Error usage N" refers to "usage N" in the help.
        throw new ParseException(createErrorMessage(errors));
    }

    /**
     * Returns a message describing the errors.
     *
     * @param errors Each element of this list contains a parsing error message.
     * @return An error message giving a summary of all the errors.
     */
    static String createErrorMessage(List<String> errors) {
        assert (errors.size() > 0);
        if (errors.size() == 1) {
            // A single failing usage gives just its message plus a full stop, e.g. "bad option"
            // becomes "bad option.".
            return errors.get(0) + ".";
        } else {
            return createErrorMessageWithMultipleErrors(errors);
        }
    }

    private static String createErrorMessageWithMultipleErrors(List<String> errors) {
        assert (errors.size() > 1);

        final StringBuilder stringBuilder = new StringBuilder();
        for (int iUsage = 0; iUsage < errors.size(); ++iUsage) {
            if (iUsage > 0) {
                stringBuilder.append("\n");
            }
            // For example, two errors "a" and "b" give "Error usage 1: a.\nError usage 2: b.".
            stringBuilder.append("Error usage " + (iUsage + 1) + ": ");
            stringBuilder.append(errors.get(iUsage));
            stringBuilder.append('.');
        }

        return stringBuilder.toString();
    }
}
