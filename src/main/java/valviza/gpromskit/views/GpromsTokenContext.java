/*
 * Classifies words of the main gPROMS language for syntax colouring and maps token IDs back to
 * coloured tokens, using one shared instance built in the static block. Words come from the
 * parser's language constant lists, a fixed set of older solution parameter names and the current
 * execution option names, each upper-cased on insert. getWordToken falls back to OTHER for unknown
 * words, while getColouredToken returns null for IDs that have no coloured token.
 */
package valviza.gpromskit.views;

import java.util.HashMap;

import org.netbeans.editor.TokenID;

import valviza.gpparser.LanguageConstants;
import valviza.gpromskit.models.solutionparameters.ExecutionOptions;
import valviza.util.Debug;
import valviza.util.gui.ColouredToken;

public class GpromsTokenContext extends LanguageTokenContext
    {
    /**
     * Listed in mixed case but stored upper-cased, so "AbsoluteAccuracy" becomes the key
     * "ABSOLUTEACCURACY".
     */
    static private final String[] OLD_SOLUTION_PARAMETERS =
        {
        "AbsoluteAccuracy", "BlockDecomposition", "ConditionVariableMode", "DAESolver",
        "Diagnostics", "DynamicOptimiser", "EffectiveZero", "FastExpEvaluation",
        "FDPerturbation", "IgnoreIndexAnalysis", "InitAccuracy", "Integrator",
        "MaxInitIterations", "MaxIterNoImprove", "NLASolver", "NStepReductions",
        "OutputDestination", "RelativeAccuracy", "ReportingIterations", "SingPertFactor",
        "SLRFactor", "StateEventAccuracy", "TimeEventAccuracy"
        };

    static public GpromsTokenContext getInstance()
        {
        return s_Instance;
        }

    static public final ColouredToken getLanguageColouredToken(int aTokenID)
        {
        return g_TokenMap.get(aTokenID);
        }

    public ColouredToken getColouredToken(int aTokenID)
        {
        return getLanguageColouredToken(aTokenID);
        }

    /**
     * Lookup is exact on the upper-cased keys, so callers pass the word upper-cased; a miss or a
     * null word gives OTHER.
     */
    static public final TokenID getLanguageWordToken(String aWord)
        {
        TokenID aToken = g_WordMap.get(aWord);

        if (aToken == null)
            aToken = OTHER;

        return aToken;
        }

    public TokenID getWordToken(String aWord)
        {
        return getLanguageWordToken(aWord);
        }

    protected GpromsTokenContext()
        {
        super("gPROMS-");

        // Exceptions here are reported through Debug and swallowed, so the shared instance still
        // exists.
        try
            {
            addDeclaredTokenIDs();
            } catch (Exception exc)
                {
                Debug.caught(exc);
                }
        }

    static private final HashMap<String, ColouredToken> g_WordMap;
    static private final GpromsTokenContext s_Instance;
    static private final HashMap<Integer, ColouredToken> g_TokenMap;
    static
        {
        s_Instance = new GpromsTokenContext();
        g_WordMap  = new HashMap<String, ColouredToken>();
        g_TokenMap = new HashMap<Integer, ColouredToken>();

        /*
        Populate the reserved keyword -> token mapping structure
        */
        for (String aWord: LanguageConstants.LANGUAGE_CONSTRUCTS)
            g_WordMap.put(aWord.toUpperCase(), CONSTRUCT);
        for (String aWord: LanguageConstants.SECTION_DESCRIPTORS)
            g_WordMap.put(aWord.toUpperCase(), SECTION_DESC);
        for (String aWord: LanguageConstants.CONNECTORS)
            g_WordMap.put(aWord.toUpperCase(), CONNECTOR);
        // Functions, other constants and both sets of solution parameter names share the SPECIAL
        // colouring.
        for (String aWord: LanguageConstants.FUNCTIONS)
            g_WordMap.put(aWord.toUpperCase(), SPECIAL);
        for (String aWord: LanguageConstants.OTHER)
            g_WordMap.put(aWord.toUpperCase(), SPECIAL);
        for (String aWord: OLD_SOLUTION_PARAMETERS)
            g_WordMap.put(aWord.toUpperCase(), SPECIAL);
        for (String aWord: ExecutionOptions.allNames())
            g_WordMap.put(aWord.toUpperCase(), SPECIAL);
        // Put order sets precedence: a word in several lists keeps the last category written, so
        // an attribute or reserved word that is also listed earlier shows as ATTRIBUTE.
        for (String aWord: LanguageConstants.ATTRIBUTES)
            g_WordMap.put(aWord.toUpperCase(), ATTRIBUTE);
        for (String aWord: LanguageConstants.RESERVED_UNUSED_KEYWORDS)
            g_WordMap.put(aWord.toUpperCase(), ATTRIBUTE);

        /*
        Populate the token -> colouring mapping structure
        */
        TokenID[] aTokenSet = s_Instance.getTokenIDs();
        // Only ColouredToken instances enter the ID map; PLAIN, a plain BaseTokenID, is skipped,
        // so looking up PLAIN_ID returns null.
        for (int idx=0; idx != aTokenSet.length; idx++)
            if (aTokenSet[idx] instanceof ColouredToken)
                {
                ColouredToken aToken = (ColouredToken)aTokenSet[idx];
                g_TokenMap.put(aToken.getNumericID(), aToken);
                }
        }
    }
