/*
 * Holds a model attribute's path, its display label and the number format to show it with. All
 * three are required, and together they define equality and hashing.
 */
package valviza.gpromskit.util;

import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.util.HashUtils;

public class ModelAttributeDescriptor
{
    public final String path;
    public final String label;
    public final PSENumberFormat numberFormat;

    public ModelAttributeDescriptor(String path, String label, PSENumberFormat numberFormat)
    {
        if (path == null) throw new NullPointerException();
        if (label == null) throw new NullPointerException();
        if (numberFormat == null) throw new NullPointerException();

        this.path = path;
        // The label is trimmed, so labels that differ only in surrounding whitespace compare
        // equal.
        this.label = label.trim();
        this.numberFormat = numberFormat;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ModelAttributeDescriptor))
            return false;

        ModelAttributeDescriptor other = (ModelAttributeDescriptor)obj;
        return path.equals(other.path)
            && label.equals(other.label)
            && numberFormat.equals(other.numberFormat);
    }

    @Override
    public int hashCode()
    {
        return HashUtils.hash(path, label, numberFormat);
    }

    @Override
    public String toString()
    {
        // Renders as path "label" (format).
        return path+" \""+label+"\" ("+numberFormat+")";
    }
}
