package valviza.commonkit.models;

import com.google.common.base.Preconditions;

import valviza.gpromskit.models.ExportProblemType;

/**
 * The problem type defaults to GENERAL. The four types rejected by assertTypeRelevant can only be
 * set by subclasses through the protected field.
 */
public class ExportException extends Exception {

    protected ExportProblemType m_ProblemType;

    /**
     * Constructor
     */
    public ExportException() {
        // Has no message and no cause; the type is GENERAL.
        super();
        m_ProblemType = ExportProblemType.GENERAL;
    }

    /**
     * Constructor
     * @param string a detailed message which could be presented to the user
     */
    public ExportException(String string) {
        this (string, ExportProblemType.GENERAL);
    }

    /**
     * Constructor
     * @param string a detailed message which could be presented to the user
     * @param problemType the ExportProblemType
     */
    public ExportException(String string, ExportProblemType problemType) throws IllegalArgumentException {
        super(string);
        assertTypeRelevant(problemType);
        m_ProblemType = problemType;
    }

    /**
     * Constructor
     * @param e causing Exception
     */
    public ExportException(Throwable e) {
        // Passes a null message explicitly, so getMessage returns null instead of the cause's
        // toString().
        this(null, e, ExportProblemType.GENERAL);
    }

    /**
     * Constructor
     * @param string a detailed message
     * @param e causing Exception
     */
    public ExportException(String string, Throwable e) {
        this(string, e, ExportProblemType.GENERAL);
    }

    /**
     * Constructor
     * @param string a detailed message
     * @param e causing Exception
     * @param problemType the ExportProblemType
     */
    public ExportException(String string, Throwable e, ExportProblemType problemType)
            throws IllegalArgumentException {
        super(string, e);
        assertTypeRelevant(problemType);
        m_ProblemType = problemType;
    }

    /**
     * @return the ExportProblemType
     */
    public ExportProblemType getProblemType() {
        return m_ProblemType;
    }

    /**
     * asserts that the given ExportProblemType is relevant
     * @param problemType the ExportProblemType
     * @throws IllegalArgumentException if the given ExportProblemType does not apply
     */
    private void assertTypeRelevant(ExportProblemType problemType) {
        // Throws IllegalArgumentException for the four listed types; any other value, including
        // null, is accepted.
        Preconditions.checkArgument(
                problemType != ExportProblemType.CYCLIC_DEPENDENCIES
                && problemType != ExportProblemType.DUPLICATE_EXPORT_TARGET
                && problemType != ExportProblemType.REF_ENTITIES_WITH_ERRORS
                && problemType != ExportProblemType.UNRESOLVED_REFERENCES);
    }
}
