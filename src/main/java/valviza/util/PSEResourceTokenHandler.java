package valviza.util;

import java.util.regex.Pattern;

/**
 * A single token handler for a {@link PSEResource} when used in
 * {@link TextTokenReplacer}.
 *
 */
public class PSEResourceTokenHandler implements TextTokenReplacer.TokenHandler
{
    /**
     * The pattern which defines tokens.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("\\$(.+?)\\$");

    /**
     * {@inheritDoc}
     *
     * @return a pattern matching <code>$TOKEN$</code>, where <code>TOKEN</code> is an arbitrary
     * <em>non-empty</em> string of characters terminated by a second '$' symbol.
     */
    @Override
    public Pattern getPattern()
    {
        // The reluctant .+? makes "$a$ and $b$" give the tokens a and b, not one token spanning
        // both. A bare "$$" is not a token.
        return TOKEN_PATTERN;
    }

    /**
     * See {@link TextTokenReplacer.TokenHandler#replace(String)}.
     *
     * @param token {@inheritDoc}
     * @return the expanded value of that token from the {@link PSEResource#INSTANCE}.
     */
    @Override
    public String replace(String token)
    {
        // Null when the token is not a key in the resource.
        return PSEResource.INSTANCE.getString(token);
    }
}
