/*
 * Base for named variables whose identity is their name alone, compared without regard to case.
 * equals and hashCode both use case-insensitive helpers so they agree, and compareTo falls back to
 * the runtime class name when names tie. Text output goes through printText, which subclasses can
 * override, and getText captures that output as a string.
 */
package valviza.gpromskit.models.mv;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import valviza.util.Debug;
import valviza.util.HashUtils;
import valviza.util.StringUtils;

public abstract class Variable implements Comparable<Variable> {
    private String m_Name;

    public Variable(String name) {
        // Null names are rejected here and in setName with NullPointerException.
        m_Name = Preconditions.checkNotNull(name);
    }

    public String getName() {
        return m_Name;
    }

    public final void setName(String name) {
        m_Name = Preconditions.checkNotNull(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Variable))
            return false;
        Variable vb = (Variable)other;
        return StringUtils.equalsIgnoreCase(getName(), vb.getName());
    }

    @Override
    public int hashCode() {
        return HashUtils.hashIgnoreCase(getName());
    }

    @Override
    public int compareTo(Variable other) {
        int d = StringUtils.SAFE_CI_STRING_COMPARATOR.compare(getName(), other.getName());
        if (d!=0)
            return d;
        // Same-named variables of different subclasses are ordered by their fully qualified class
        // names.
        return getClass().getName().compareTo(other.getClass().getName());
    }

    /**
     * Closing the PrintWriter also closes the given writer, so the caller must not write to it
     * afterwards.
     */
    public void writeText(Writer writer) {
        PrintWriter pw = new PrintWriter(writer);
        printText(pw);
        pw.close();
    }

    protected final String getText(int bufferSize) {
        StringWriter sw = new StringWriter(bufferSize);
        writeText(sw);
        try {
            sw.close();
        } catch (IOException ex) {
            Debug.caught(ex);
        }
        return sw.toString();
    }

    protected void printText(PrintWriter pw) {
        pw.print(getName());
    }

    public static boolean isValidName(String name) {
        return StringUtils.isValidSimpleSlicedPathNameAfterTrim(name);
    }
}
