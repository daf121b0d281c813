/*
 * An error-severity problem for a value outside its numeric bounds. It carries a ready-made
 * message together with an OutOfBoundsProblemInfo holding the value and the bounds as separate
 * strings, which can be read through getInfo.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.util.AbstractProblem;
import valviza.util.Problem;

public class OutOfBoundsProblem extends AbstractProblem {

    private final String m_DefaultMessage;
    private final OutOfBoundsProblemInfo m_Info;

    public OutOfBoundsProblem(String defaultMessage, OutOfBoundsProblemInfo info) {
        super(Problem.Severity.ERROR);
        m_DefaultMessage = Preconditions.checkNotNull(defaultMessage);
        m_Info = Preconditions.checkNotNull(info);
    }

    @Override
    public String getMessage() {
        return m_DefaultMessage;
    }

    public OutOfBoundsProblemInfo getInfo() {
        return m_Info;
    }
}
