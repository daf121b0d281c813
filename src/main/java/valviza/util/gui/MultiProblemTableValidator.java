/*
 * Checks every cell of the wrapped table model, row by row and then column by column, asking the
 * model to validate each cell's current value. It collects every non-null problem, so a model with
 * no rows yields an empty list.
 */
package valviza.util.gui;

import java.util.ArrayList;
import java.util.Collection;

import valviza.util.Problem;

/**
 * Implementation of validator which reports all problems in the table model.
 */
public class MultiProblemTableValidator implements Validator {

	private final ValidatingTableModel m_TableModel;
	
	public MultiProblemTableValidator(ValidatingTableModel tableModel) {
		super();
		m_TableModel = tableModel;
	}

	/* (non-Javadoc)
	 * @see valviza.util.gui.Validator#getProblems()
	 */
	@Override
	public Collection<Problem> getProblems() {
		Collection<Problem> problems = new ArrayList<>();
		
		int nRows = m_TableModel.getRowCount();
		int nCols = m_TableModel.getColumnCount();
		
		for (int row = 0; row < nRows; row++) {
			for (int col = 0; col < nCols; col++) {
				Object value = m_TableModel.getValueAt(row, col);
				Problem problem = m_TableModel.isCellValid(value, row, col);
				if (problem != null) {
					problems.add(problem);
				}
			}
		}
		return problems;
	}
}
