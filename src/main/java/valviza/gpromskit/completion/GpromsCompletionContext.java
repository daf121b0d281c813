package valviza.gpromskit.completion;

/**
 * Enumerates gPROMS code completion contexts.
 * 
 */
public enum GpromsCompletionContext {

    /**
     * Context is automatically determined.
     */
    AUTO,

    /**
     * General context. Serves variables, parameters, functions and keywords.
     */
    GENERAL,

    /**
     * Unit/Connection context. Serves names of units and connections only.
     */
    PATH, /* name comes from the fact, that we are probably looking into a 'path' */

    /**
     * Array index context. Serves variables and parameterss.
     */
    ARRAY_INDEX,

    /**
     * AS-Context.
     */
    AS,

    /**
     * OF-context.
     */
    OF,
}
