/*
 * Base for variance models that map a mean to a variance, each identified by an integer kind that
 * subclasses report. The kind indexes the display names in MODEL_STRINGS and is the only thing
 * this base compares in equals and hashCode. Full or compact text forms go through printText into
 * a StringWriter, and valueOf parses text back into a model with the grammar parser, returning
 * null instead of throwing on bad input.
 */
package valviza.gpromskit.models.mv;

import antlr.RecognitionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import valviza.gpromskit.models.mv.parser.GmvBaseLexer;
import valviza.gpromskit.models.mv.parser.GmvBaseParser;
import valviza.util.Debug;

public abstract class VarianceModel implements Cloneable {
    /**
     * Kinds 0 to 3 are positions in MODEL_STRINGS; VMK_DEFAULT lies past its end.
     */
    public static final int VMK_CONSTANT_VARIANCE = 0;
    public static final int VMK_CONSTANT_RELATIVE_VARIANCE = 1;
    public static final int VMK_HETEROSCEDASTIC = 2;
    public static final int VMK_LINEAR_VARIANCE = 3;
    public static final int VMK_DEFAULT = 4;

    public static final String VMKEYWORD_CONSTANT_VARIANCE = "CONSTANT_VARIANCE";
    public static final String VMKEYWORD_CONSTANT_RELATIVE_VARIANCE = "CONSTANT_RELATIVE_VARIANCE";
    public static final String VMKEYWORD_HETEROSCEDASTIC = "HETEROSCEDASTIC";
    public static final String VMKEYWORD_LINEAR_VARIANCE = "LINEAR_VARIANCE";

    public static final String VMTYPE_CONSTANT_VARIANCE = "Constant variance";
    public static final String VMTYPE_CONSTANT_RELATIVE_VARIANCE = "Constant relative variance";
    public static final String VMTYPE_HETEROSCEDASTIC = "Heteroscedastic";
    public static final String VMTYPE_LINEAR_VARIANCE = "Linear variance";

    public static final double EPSILON = 1e-14;

    public static final String[] MODEL_STRINGS = {
        VMTYPE_CONSTANT_VARIANCE,
        VMTYPE_CONSTANT_RELATIVE_VARIANCE,
        VMTYPE_HETEROSCEDASTIC,
        VMTYPE_LINEAR_VARIANCE
    };
    public static final String DEFAULT_STRING = "<unspecified>";
    
    /**
     * Overridden by subclasses
     * @return a VMK_XXXX constant.
     */
    public int getVarianceModelKind() {
        return VMK_DEFAULT;
    }

    /**
     * Example: kind 2 returns "Heteroscedastic", while kind 4, VMK_DEFAULT, fails the bounds check
     * and returns "<unspecified>".
     */
    public String getType() {
        int kind = getVarianceModelKind();
        if (kind>=0 && kind<MODEL_STRINGS.length) {
            return MODEL_STRINGS[kind];
        }
        return DEFAULT_STRING;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof VarianceModel))
            return false;
        VarianceModel vm = (VarianceModel)other;

        return getVarianceModelKind()==vm.getVarianceModelKind();
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Gives 629 plus the kind, for example 630 for constant relative variance, which is
        // consistent with equals comparing the kind only.
        result = 37*result+getVarianceModelKind();

        return result;
    }


    @Override
    public VarianceModel clone() {
        try {
            // Object.clone makes a shallow copy; because the class implements Cloneable the
            // exception cannot occur, so it is turned into an Error.
            return (VarianceModel)super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new Error("Variance model clone");
        }
    }

    @Override
    public String toString() {
        return getText(128, false);
    }

    public String toCompactString() {
        return getText(128, true);
    }

    public abstract double getVariance(double mean);

    public void writeText(Writer writer, boolean compact) {
        PrintWriter pw = new PrintWriter(writer);
        printText(pw, compact);
        pw.close();
    }

    protected final String getText(int bufferSize, boolean compact) {
        StringWriter sw = new StringWriter(bufferSize);
        writeText(sw, compact);
        try {
            sw.close();
        } catch (IOException ex) {
            Debug.caught(ex);
        }
        return sw.toString();
    }

    protected void printText(PrintWriter pw, boolean compact) {
        pw.print(DEFAULT_STRING);
    }

    public abstract int estimatedParameterCount();
    public abstract String getErrorString();

    /**
     * A null error string means valid, and any non-null text describes the problem.
     */
    public final boolean isValid() {
        return getErrorString()==null;
    }

    public static VarianceModel valueOf(String input) {
        if (input==null)
            return null;
        VarianceModel vm = null;
        String txt = input.trim();
        // The trimmed placeholder text printed by the base printText yields null without being
        // parsed.
        if (!DEFAULT_STRING.equals(txt)) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new StringReader(txt));
                // The anonymous subclass logs recognition errors at debug level 4 in place of the
                // parser's own reporting.
                GmvBaseParser parser = new GmvBaseParser(new GmvBaseLexer(br)) {
                    @Override
                    public void reportError(RecognitionException ex) {
                        Debug.log(ex.getMessage(), 4);
                    }
                };
                try {
                    // Any failure while parsing is logged and leaves vm null, and the finally
                    // block closes the reader either way.
                    vm = parser.varianceModelEx();
                } catch (Exception ex) {
                    Debug.caught(ex);
                } finally {
                    br.close();
                }
            } catch (Exception ex) {
                Debug.caught(ex);
            }
        }
        return vm;
    }

    public static VarianceModel createCopy(VarianceModel vm) {
        // A null model throws NullPointerException; otherwise the result is a shallow clone.
        return vm.clone();
    }

}
