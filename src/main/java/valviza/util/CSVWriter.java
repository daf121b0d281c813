package valviza.util;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;

/**
 * Provides useful functions for writing to .csv data files.
 *
 */
public class CSVWriter implements Closeable {

    private final BufferedWriter m_Writer;
    /**
     * True until the first field of a line is written; decides whether a separating comma comes
     * first.
     */
    private boolean m_AtStart = true;

    /**
     * Constructor specifying the underlying writer to which to write.
     *
     * @param writer The writer to which to write.
     */
    public CSVWriter(BufferedWriter writer) {
        m_Writer = writer;
    }

    /**
     * Writes a number to the .csv file, without a newline.
     *
     * @param value The number to write.
     * @throws java.io.IOException if an error occurs
     */
    public void write(Number value) throws IOException {
        // Numbers are quoted like strings, e.g. 1.5 is written as "1.5".
        write(value.toString());
    }

    /**
     * Writes a string to the .csv file, without a newline.
     *
     * @param value The string to write. Any double quote (") characters are
     * escaped using the standard convention of a double double quote ("").
     * @throws java.io.IOException if an error occurs
     */
    public void write(String value) throws IOException {
        if (value.indexOf('"') >= 0) {
            // Each embedded quote is doubled, e.g. a"b is written as "a""b".
            value = value.replaceAll("\"", "\"\"");
        }

        if (!m_AtStart) {
            m_Writer.write(',');
        } else {
            m_AtStart = false;
        }

        // An empty string writes no quotes, so it appears as nothing between commas.
        if (value.length() > 0) {
            m_Writer.write('"');
            m_Writer.write(value);
            m_Writer.write('"');
        }
    }

    /**
     * Writes an array of strings.
     *
     * @param values The strings to write.
     * @throws java.io.IOException if an error occurs
     */
    public void write(String[] values) throws IOException {
        for (final String value : values) {
            write(value);
        }
    }

    /**
     * Writes a number to the .csv file, with a newline.
     *
     * @param value The number to write.
     * @throws java.io.IOException if an error occurs
     */
    public void writeln(Number value) throws IOException {
        write(value);
        newLine();
    }

    /**
     * Writes a string to the .csv file. The string is converted to the format
     * supported by {@code .csv} files: "aaa","bbb","ccc", etc.
     *
     * @param value The string to write.
     * @throws java.io.IOException if an error occurs
     */
    public void writeln(String value) throws IOException {
        write(value);
        newLine();
    }

    /**
     * Writes an array of strings to the .csv file. The string is
     * converted to the format supported by {@code .csv} files: "aaa","bbb","ccc",
     * etc.
     *
     * @param values The strings to write.
     * @throws java.io.IOException if an error occurs
     */
    public void writeln(String[] values) throws IOException {
        write(values);
        newLine();
    }

    /**
     * Resets m_AtStart so the next field starts without a comma.
     */
    public void newLine() throws IOException {
        m_Writer.newLine();
        m_AtStart = true;
    }

    /**
     * Writes n empty strings ("") to the .csv file.
     *
     * @param n The number of values to write.
     * @throws java.io.IOException if an error occurs
     */
    public void writeBlankValues(int n) throws IOException {
        // A non-positive n writes nothing. At the start of a line, n = 3 writes ",,".
        for (int i = 0; i < n; ++i) {
            write("");
        }
    }

    /**
     * Writes a string to the .csv file, followed by a newline. The string is
     * written as is.
     *
     * @param value The string to write. It should not contain any commas
     * (unless that is what is wanted in the output) or else the data file would
     * be corrupted.
     * @throws java.io.IOException if an error occurs
     */
    public void println(String value) throws IOException {
        // Written raw with no comma before it, even mid-line. An empty string writes nothing, not
        // even the newline.
        if (value.length() > 0) {
            m_Writer.write(value);
            newLine();
        }
    }

    /**
     * Closes the underlying writer.
     *
     * @throws java.io.IOException if an error occurs
     */
    @Override
    public void close() throws IOException {
        // Also closes the BufferedWriter passed to the constructor.
        m_Writer.close();
    }

}
