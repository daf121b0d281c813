package valviza.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper for replacing tokens in text. The tokens to look for in the text are defined 
 * in the handler passed in the constructor, along with the code to generate the 
 * replacement strings for the tokens.
 *
 */
public class TextTokenReplacer
{

    /**
     * The pattern must have at least one capturing group, because group 1 is the key passed to
     * replace. A null from replace leaves the matched token unchanged.
     */
    public static interface TokenHandler
    {
        public Pattern getPattern();
        public String replace(String key);
    }
    
    private String m_RawText;
    private TokenHandler m_TokenHandler;

    /**
     * Creates a TextTokenReplacer to replace tokens in <code>rawText</code>. 
     * 
     * @param rawText Text in which tokens will be identified for replacing. 
     * @param tokenHandler an instance of a TokenHandler implementation 
     * which will generate replacement string for the tokens found in 
     * rawText. 
     */
    public TextTokenReplacer(String rawText, TokenHandler tokenHandler)
    {
        m_RawText = rawText;
        m_TokenHandler = tokenHandler;
    }
    
    /**
     * @return the text in which tokens have been replaced by the 
     * TokenHandler given to the TextTokenReplacer.
     */
    public String getReplacedText()
    {
        return getReplacedText(false);
    }

    private String getReplacedText(boolean forHTML)
    {
        StringBuilder newText = new StringBuilder();
        // Null raw text gives an empty string without the handler being consulted.
        if(m_RawText != null)
        {
            int i = 0;
            Matcher m = m_TokenHandler.getPattern().matcher(m_RawText);
            while (m.find())
            {
                String newToken = m_TokenHandler.replace(m.group(1));
                // Text between the previous match and this one is copied unchanged.
                newText.append(m_RawText.substring(i, m.start()));
                if(newToken == null)
                {
                    newText.append(m.group(0));                    
                }
                else
                {
                    if(forHTML)
                    {
                        // Appends the HTML registered trademark entity to the product name.
                        newToken = newToken.replaceAll("gPROMS", "gPROMS&reg;");
                    }
                    newText.append(newToken);
                }
                i = m.end();
            }
            // Appends whatever follows the last match, or the whole text if nothing matched.
            newText.append(m_RawText.substring(i, m_RawText.length()));
        }
        return newText.toString(); 
    }
    
    /**
     * In addition to the replacement text provided by the TokenHandler, 
     * this method appends the HTML registered trademark entity to each
     * occurrence of the product name in the replacement strings.
     * 
     * @return the text in which tokens have been replaced by the 
     * TokenHandler given to the TextTokenReplacer.
     */
    public String getReplacedTextForHTML()
    {
        return getReplacedText(true);
    }

}
