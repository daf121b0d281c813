package valviza.util.gui;

import java.util.Collection;
import java.util.Collections;

import valviza.util.Problem;
import valviza.util.Problems;

/**
 * A {@link Validator} that returns the single highest priority validation problem for a given table state. Useful for wizards that
 * prevent moving to the next step until a problem level of warning or lower is present, provided the worst problem is always visible.
 * Such an implementation presumes the position of individual cells are not important but it doesn't need to be the case.
 */
public final class SingleProblemTableValidator
        implements Validator
{
    private Problem m_Prob = null;
    private final ValidatingTableModel m_TableModel;

    /**
     * Construct a validator that only returns a single problem for a given table.
     */
    public SingleProblemTableValidator(ValidatingTableModel tableModel)
    {
        m_TableModel = tableModel;
    }

    /**
     * Returns a potentially empty list of problems, which in this implementation only contains a single problem if at least one cell returns a problem
     * or an empty list if there are no problems. Decisions around whether the highest problem is an error and thus blocks progression is left to apps.
     */
    public Collection<Problem> getProblems()
    {
        // Reset on every call so the result reflects only the current table contents.
        m_Prob = null;
        int nRows = m_TableModel.getRowCount();
        int nCols = m_TableModel.getColumnCount();
        // Every cell is checked, costing rows times columns calls.
        for (int row = 0; row < nRows; row++)
        {
            for (int col = 0; col < nCols; col++)
            {
                Object value = m_TableModel.getValueAt(row,col);
                Problem newProb = m_TableModel.isCellValid(value,row,col);
                // Only a strictly worse problem replaces the current one, so among equal
                // severities the first in row-major order is kept.
                if (newProb != null && isWorseProblem(newProb)) {
                    m_Prob = newProb;
                }
            }
        }
        return m_Prob == null ? Problems.none() : Collections.singletonList(m_Prob);
    }

    private boolean isWorseProblem(Problem newProblem)
    {
        if (m_Prob == null) {
            return true;
        } else {
            // A problem counts as worse when its severity compares lower: the new one wins only if
            // the current severity compares greater.
            return m_Prob.getSeverity().compareTo(newProblem.getSeverity()) > 0;
        }
    }
}
