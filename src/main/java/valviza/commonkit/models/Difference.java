package valviza.commonkit.models;

import com.google.common.base.Preconditions;

import java.util.regex.Pattern;

import valviza.util.StringUtils;

/**
 * Represents a difference between two versions of an entity (eg. Diagram) saved to disk.
 * 
 * <tt>getType()</tt> returns <tt>TEXT</tt> or <tt>INSIGNIFICANT</tt> on Difference instances
 * created using the constructor that takes a TextProvider, depending on whether the provided
 * texts differ after whitespace and case normalisation.
 */
public class Difference {
    /** The different types of Differences. */
    public enum Type { TEXT, INSIGNIFICANT, NON_TEXTUAL };

    private String m_Name;
    private final TextProvider m_TextProvider;
    private final Type m_Type;

    /**
     * Creates a non-textual difference with the given name and static differing values.
     * @param name the name of the difference
     * @param left the value (text) for the left-hand side of the difference
     * @param right the value (text) for the right-hand side of the difference
     */
    public Difference(String name, String left, String right) {
        // Always NON_TEXTUAL, even when left and right are equal; StaticTextProvider rejects null
        // values.
        this(name,
                new StaticTextProvider(left, right),
                Type.NON_TEXTUAL);
    }
    
    /**
     * Creates a difference with the given name and text provider. The difference's type will
     * be TEXT if the values returned by the provider differ.
     * @param name the name of the difference
     * @param provider the text provider for the difference
     */
    public Difference(String name, TextProvider provider) {
        // Arguments run left to right, so a null provider fails in checkNotNull before
        // isSignificant reads it; a null name is only caught later, in the private constructor.
        this(name, Preconditions.checkNotNull(provider), isSignificant(provider) ? Type.TEXT : Type.INSIGNIFICANT);
    }

    /**
     * Both texts must be non-null, since trim() is called on them. Texts that differ only in outer
     * whitespace or case are insignificant, e.g. "Foo" and " foo " give INSIGNIFICANT. Inner text
     * is also passed through StringUtils.WHITESPACE before comparing.
     */
    private static boolean isSignificant(TextProvider provider) {
        // STRING NORMALISATION
        Pattern p = StringUtils.WHITESPACE;
        String normalised1 = p.matcher(provider.getTextThis().trim()).replaceAll(" ");
        String normalised2 = p.matcher(provider.getTextOther().trim()).replaceAll(" ");
        
        return !normalised1.equalsIgnoreCase(normalised2);
    }

    /**
     * Name and type must be non-null. The provider is not checked here, so callers must check it.
     */
    private Difference(String name, TextProvider provider, Type type) {
        m_Name = Preconditions.checkNotNull(name);
        m_TextProvider = provider;
        m_Type = Preconditions.checkNotNull(type);
    }

    /**
     * Returns the type of this difference.
     * @return the type of this difference.
     */
    public Type getType() {
        return m_Type;
    }

    /**
     * Returns the text provider for this difference.
     * @return the text provider for this difference.
     */
    public TextProvider getTextProvider() {
        return m_TextProvider;
    }

    /**
     * Sets the name of this difference.
     * @param name the new name
     */
    public void setName(String name) {
        // Has no null check, unlike the constructors; toString returns whatever is set here.
        m_Name = name;
    }

    /**
     * Returns the name of this difference.
     * @return this difference's name.
     */
    public String getName() {
        return m_Name;
    }

    /**
     * Returns this difference's name.
     */
    @Override
    public String toString() {
        return m_Name;
    }

    /**
     * Supplies the two differing strings of a difference together with the content type
     * used to display them.
     */
    public interface TextProvider {

        /**
         * Returns the first difference string.
         * @return the first difference string.
         */
        public String getTextThis();

        /**
         * Returns the second difference string.
         * @return the second difference string.
         */
        public String getTextOther();
        
        /**
         * Returns the MIME content type of the (document) to display
         * {@link TextProvider#getTextThis()} and {@link TextProvider#getTextOther()}
         * @return A MIME-type specification eg "text/x-gmbui-plain"
         */
        public String getContentType();
    }
    
    /**
     * A TextProvider that always gives the same difference values when asked. This is for
     * general use, eg. tag-based properties.
     */
    public static final class StaticTextProvider implements TextProvider {
        private final String m_LeftValue;
        private final String m_RightValue;

        /**
         * Both values must be non-null.
         */
        public StaticTextProvider(String left, String right) {
            m_LeftValue = Preconditions.checkNotNull(left);
            m_RightValue = Preconditions.checkNotNull(right);
        }

        @Override
        public String getTextThis() {
            return m_LeftValue;
        }

        @Override
        public String getTextOther() {
            return m_RightValue;
        }

        @Override
        public String getContentType() {
            // The same plain content type for every static difference, whatever the values hold.
            return "text/x-gmbui-plain";
        }
    };

}
