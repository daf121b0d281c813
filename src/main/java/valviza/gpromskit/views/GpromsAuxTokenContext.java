/*
 * Classifies words of the auxiliary gPROMS language for syntax colouring and maps numeric token
 * IDs back to their coloured tokens. One shared instance is built in the static block. That block
 * then fills a word-to-token map from the three keyword arrays and an ID-to-token map from the
 * tokens the instance registered. Editors call getWordToken to choose a category for a word and
 * getColouredToken to fetch that category's colouring from its ID.
 */
package valviza.gpromskit.views;

import java.util.HashMap;

import org.netbeans.editor.TokenID;

import valviza.util.Debug;
import valviza.util.gui.ColouredToken;

public class GpromsAuxTokenContext extends LanguageTokenContext
    {
    static public final String[] LANGUAGE_CONSTRUCTS =
        {
        "CONSTANT_VARIANCE", "CONSTANT_RELATIVE_VARIANCE", "CONTROL_INTERVALS", "DEFAULT_GROUP",
        "DYNAMIC", "EARLIEST_MEASUREMENT_TIME", "ESTIMATION", "EXPERIMENT", "EXPERIMENT_DESIGN",
        "EXPERIMENT_DURATION", "EXPERIMENT_TO_BE_DESIGNED", "HETEROSCEDASTIC", "HORIZON",
        "INITIAL_NON_ZERO_ELEMENT", "INITIAL_PROFILE", "INITIAL_VALUE", "INTERVALS",
        "LEAST_SQUARES", "LINEAR_VARIANCE", "MAXIMISE", "MAXIMIZE", "MEASURED_VALUES",
        "MEASUREMENT_TIMES", "MINIMISE", "MINIMIZE", "MINIMUM_TIME_BETWEEN_MEASUREMENTS",
        "MINIMUM_TIME_BETWEEN_SAMPLING_POINTS", "OPTIMISATION_TYPE", "OPTIMIZATION_TYPE",
        "PERFORMED_EXPERIMENT", "POINT", "PREDICTED_VALUES", "PROCESS", "SAMPLING_POINTS",
        "SCALING_FACTOR", "SENSOR", "STEADY_STATE", "USE_HESSIAN", "USE_SENSOR", "VARYING"
        };

    static public final String[] SECTION_DESCRIPTORS =
        {"DESIGN_CRITERION", "ENDPOINT_EQUALITY", "ENDPOINT_INEQUALITY", "ESTIMATE", "EXPERIMENTS",
        "EXPERIMENTS_TO_BE_DESIGNED", "EXPERIMENTS_PERFORMED", "INITIAL", "INITIAL_CONDITION",
        "INTERIORPOINT", "MEASURE", "MEASUREMENT_GROUP", "PIECEWISE_CONSTANT", "PIECEWISE_LINEAR",
        "RUNS", "TIME_INVARIANT"
        };

    static public final String[] SPECIALS =
        {
        "A_OPTIMAL", "BINARY", "D_OPTIMAL", "E_OPTIMAL", "EQUIDISTANT", "FIXEDPOINT",
        "INTEGER", "ENUM", "OPTIMISED", "OPTIMIZED", "SOS1"
        };

    static public GpromsAuxTokenContext getInstance()
        {
        return s_Instance;
        }

    /**
     * Returns null for an ID with no coloured token, such as PLAIN_ID, because PLAIN is not a
     * ColouredToken and is skipped when the map is built.
     */
    static public final ColouredToken getLanguageColouredToken(int aTokenID)
        {
        return g_TokenMap.get(aTokenID);
        }

    public ColouredToken getColouredToken(int aTokenID)
        {
        return getLanguageColouredToken(aTokenID);
        }

    /**
     * Keys are stored upper-cased, so the caller must upper-case the word first: "PROCESS" yields
     * CONSTRUCT, but "Process" falls through to OTHER, as does null or any unlisted word.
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

    protected GpromsAuxTokenContext()
        {
        super("gPROMS-Aux-");

        // Exceptions from registration are reported through Debug and swallowed, so the shared
        // instance is still created.
        try
            {
            addDeclaredTokenIDs();
            } catch (Exception exc)
                {
                Debug.caught(exc);
                }
        }

    static private final HashMap<Integer, ColouredToken> g_TokenMap;
    static private final HashMap<String, ColouredToken> g_WordMap;
    static private final GpromsAuxTokenContext s_Instance;
    static
        {
        // The instance must exist before the ID map is filled, since that map is read from the
        // token IDs it registered.
        s_Instance = new GpromsAuxTokenContext();
        g_TokenMap = new HashMap<Integer, ColouredToken>();
        g_WordMap  = new HashMap<String, ColouredToken>();

        /*
        Populate the reserved keyword -> token mapping structure
        */
        ColouredToken aToken = CONSTRUCT;
        for (int idx=0; idx != LANGUAGE_CONSTRUCTS.length; idx++)
            g_WordMap.put(LANGUAGE_CONSTRUCTS[idx].toUpperCase(), aToken);

        // A word listed in more than one array keeps the category of the last loop that puts it,
        // so specials win over section descriptors, and section descriptors win over constructs.
        aToken = SECTION_DESC;
        for (int idx=0; idx != SECTION_DESCRIPTORS.length; idx++)
            g_WordMap.put(SECTION_DESCRIPTORS[idx].toUpperCase(), aToken);

        aToken = SPECIAL;
        for (int idx=0; idx != SPECIALS.length; idx++)
            g_WordMap.put(SPECIALS[idx].toUpperCase(), aToken);

        /*
        Populate the token -> colouring mapping structure
        */
        TokenID[] aTokenSet = s_Instance.getTokenIDs();
        for (int idx=0; idx != aTokenSet.length; idx++)
            if (aTokenSet[idx] instanceof ColouredToken)
                {
                aToken = (ColouredToken)aTokenSet[idx];
                g_TokenMap.put(aToken.getNumericID(), aToken);
                }
        }
    }
