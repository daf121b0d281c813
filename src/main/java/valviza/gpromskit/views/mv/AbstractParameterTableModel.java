/*
 * Table model that shows a model validation's estimate groups as rows, with column 0 holding each
 * group's parameter path list and column 1 its default value. When editing and direct editing are
 * both allowed, an extra row after the last group lets the user type a new path list: setValueAt
 * sends that row to addNewEstimateGroup and every other row through updateValueAt to
 * updateEstimateGroup. Column 0 problems are found in two passes. The first checks each path's
 * scope against the validation's experiments. The second checks each name with a MiaValidator
 * taken from a cache keyed on the active process.
 */
package valviza.gpromskit.views.mv;

import com.google.common.base.Strings;

import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.mv.EstimateGroup;
import valviza.gpromskit.models.mv.IgnorableName;
import valviza.gpromskit.models.mv.ScopedName;
import valviza.gpromskit.models.mv.ScopedSimpleSlicedPathList;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.views.AbstractModelValidationTableModel;
import valviza.gpromskit.views.mia.MiaConfiguration;
import valviza.gpromskit.views.mia.MiaTreeModel;
import valviza.gpromskit.views.mia.MiaValidator;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.PSETableUtils;
import valviza.util.gui.TableUtilities;

public abstract class AbstractParameterTableModel extends AbstractModelValidationTableModel
		implements PSETableUtils.RowsIgnorer {
	//-------------------------------------------------------------------------

	private final MiaValidatorCache m_CachedMiaValidator;
	//-------------------------------------------------------------------------

	public
	AbstractParameterTableModel(AbstractModelValidationEntity entity) {
		super(entity);

		ProcessProvider provider =
				new ModelValidationProcessProvider(entity);

		// The cache is built once per model; getMiaTreeModel and validateParameterList ask it for
		// whichever process is active at the time of the call.
		m_CachedMiaValidator = new MiaValidatorCache(provider, Section.ASSIGN);

		setInvalidateWholeRow(true);
	}
	//-------------------------------------------------------------------------

	@Override
	public Class<?>
	getColumnClass(int columnIdx) {
		// Every column, including the default-value column, reports the path-list class, so any
		// editor registered for that class (see MVTables.addCompletionSupport) is used for all
		// cells.
		return ScopedSimpleSlicedPathList.class;
	}
	//-------------------------------------------------------------------------

	@Override
	public int
	getRowCount() {
		int num = getModelValidation().getEstimateGroupCount();

		// The extra row sits at index equal to the group count, e.g. with 3 groups row 3 is the
		// new row and 4 rows are reported.
		if (isNewRowVisible()) {
			return num + 1;
		} else {
			return num;
		}
	}
	//-------------------------------------------------------------------------

	@Override
	public Object
	getValueAt(int rowIdx, int columnIdx) {
		// An index equal to the group count has no estimate group behind it, so it must not reach
		// getEstimateGroup.
		if (isEditAllowed() && isNewRowIndex(rowIdx)) {
			return getValueAtNewRow(columnIdx);
		}

		EstimateGroup eg = getModelValidation().getEstimateGroup(rowIdx);

		return getValue(eg, columnIdx);
	}
	//-------------------------------------------------------------------------

	@Override
	public boolean
	isCellEditable(int rowIdx, int columnIdx) {
		if (isEditAllowed()) {

			// When direct editing is off, column 0 is read-only on every row, and because
			// isNewRowVisible needs the same setting, the new row is not shown either.
			if ((columnIdx == 0) && ! MiaConfiguration.isDirectEditingAllowed()) {
				return false;
			}

			if (isNewRowIndex(rowIdx)) {
				// On the new row only the path column accepts input, since a default can only be
				// stored on an existing group.
				return (columnIdx == 0);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	//-------------------------------------------------------------------------

	@Override
	public void
	setValueAt(Object value, int rowIdx, int columnIdx) {
		// Going through isCellEditable makes writes that bypass the editor, such as pasted values,
		// obey the same rules, and disallowed writes are dropped without notice.
		if ((value == null) || ! isCellEditable(rowIdx, columnIdx)) {
			return;
		}

		if (isNewRowIndex(rowIdx)) {
			addNewEstimateGroup(value, rowIdx, columnIdx);
		} else {
			updateValueAt(value, rowIdx, columnIdx);
		}
	}
	//-------------------------------------------------------------------------

	protected Object
	getValue(EstimateGroup eg, int columnIdx) {

		switch (columnIdx) {
		case 0:
			return eg.getEstimateVariablePaths();

		case 1:
			return eg.getDefault();

		default:
			throw new IllegalArgumentException("Invalid column");
		}
	}
	//-------------------------------------------------------------------------

	@Override
	public Problem
	getProblemForCell(Object value, int rowIdx, int columnIdx) {

		if (isNewRowIndex(rowIdx)) {
			return null;
		}

		switch (columnIdx) {
		case 0:
			// Column 0 values are the path lists returned by getValue, so the cast matches what
			// the table hands back.
			return validateParameterList((ScopedSimpleSlicedPathList) value);

		case 1:
			return null;

		default:
			throw new IllegalArgumentException("Invalid column");
		}
	}
	//-------------------------------------------------------------------------
	// b. New row functionality

	protected final boolean
	isNewRowVisible() {
		return (isEditAllowed() && MiaConfiguration.isDirectEditingAllowed());
	}
	//-------------------------------------------------------------------------

	protected final boolean
	isNewRowIndex(int rowIdx) {
		// Rows 0 to count-1 are groups, so the index one past the last is the new row whether or
		// not that row is visible.
		return (rowIdx == getModelValidation().getEstimateGroupCount());
	}
	//-------------------------------------------------------------------------

	private void
	addNewEstimateGroup(Object value, int rowIdx, int columnIdx) {
		String txt = value.toString().trim();

		// Blank or whitespace-only text on the new row is ignored and no group is added.
		if ((columnIdx == 0) && (txt.length() > 0)) {
			if (ScopedSimpleSlicedPathList.canParse(txt)) {
				getModelValidation().addEstimateVariables(txt);

				ensureRowChange(rowIdx);
				updateEdit();
			} else {
				// warnInvalidName throws, so unparsable text adds nothing and the exception
				// propagates out of setValueAt.
				warnInvalidName(txt);
			}
		}
	}
	//-------------------------------------------------------------------------

	private void
	updateValueAt(Object value, int rowIdx, int columnIdx) {
		if (isNewRowIndex(rowIdx)) {
			return;
		}

		EstimateGroup eg = getModelValidation().getEstimateGroup(rowIdx);

		updateEstimateGroup(eg, value, rowIdx, columnIdx);
	}
	//-------------------------------------------------------------------------

	protected void
	updateEstimateGroup(EstimateGroup eg, Object value, int rowIdx, int columnIdx) {

		if (columnIdx == 0) {
			String txt = value.toString().trim();

			if (ScopedSimpleSlicedPathList.canParse(txt)) {
				eg.replaceEstimateVariables(txt);
			} else {
				warnInvalidName(txt);
				return;
			}
		} else
		if (columnIdx == 1) {
			try {
				// A value that cannot be turned into a double leaves the old default in place and
				// skips the row update notice.
				eg.setDefault(TableUtilities.doubleValue(value));
			}
			catch (NumberFormatException ex) {
				return;
			}
		}

		// This point is also reached for column indices other than 0 and 1, which change nothing
		// but still refresh the row.
		fireTableRowsUpdated(rowIdx, rowIdx);
		updateEdit();
	}
	//-------------------------------------------------------------------------

	@Override
	public void
	deleteRows(int[] rows)
	{
		if (! isEditAllowed())
			return;

		boolean deleted = false;

		// Traverse backwards because the table becomes out of date as
		// rows get deleted.

		for (int i = rows.length ; --i >= 0 ; ) {
			// Negative indices and the new row have no group and are skipped, e.g. selecting rows
			// {1, 3} with 3 groups removes only group 1.
			if ((rows[i] >= 0) && ! isNewRowIndex(rows[i])) {
				getModelValidation().removeEstimateGroup(rows[i]);
				deleted = true;
			}
		}

		// Notification happens once, after all removals, so listeners never see a partly deleted
		// list.
		if (deleted) {
			updateDocument();
			fireTableDataChanged();
		}
	}
	//-------------------------------------------------------------------------
	// d. Interface RowsIgnorer

	@Override
	public boolean
	getIgnoreLastModelRow() { // If true then the getRowCount() count will be
	// shorter by one row.

		return isNewRowVisible();
	}
	//-------------------------------------------------------------------------

	@Override
	public int[]
	getIgnoreModelRows() {
		// No individual rows are ignored; only the new row is excluded, through
		// getIgnoreLastModelRow.
		return null;
	}
	//-------------------------------------------------------------------------

	@Override
	public int
	getRowsToExclude() { // The number of rows to subtract from this
	// model's getRowCount() to account for
	// rows not backed by the models.
		return 0;
	}
	//-------------------------------------------------------------------------

	private final void
	warnInvalidName(String name) {
		// Despite the name, this throws instead of showing a warning, which aborts the calling
		// edit.
		throw new RuntimeException("Invalid parameter names: " + name);
	}

	//-------------------------------------------------------------------------
	// MIA : Methods

	protected MiaTreeModel
	getMiaTreeModel() {
		// With no active process there is no validator to ask, so callers receive null.
		ProcessEntity process = m_Entity.getActiveProcessNoExceptions();

		if (process == null) {
			return null;
		} else {
			return m_CachedMiaValidator.get(process).getTreeModel();
		}
	}
	//-------------------------------------------------------------------------

	protected Problem
	validateParameterList(ScopedSimpleSlicedPathList scopedPaths) {

		// Every scope is checked before any name, so an unknown experiment is reported even when
		// no process is active.
		for (ScopedName scopedPath : scopedPaths) {
			Problem problem = validateScope(scopedPath.getScope());
			if (problem != null) {
				return problem;
			}
		}

		ProcessEntity process = m_Entity.getActiveProcessNoExceptions();

		if (process == null) {
			return null;
		}

		MiaValidator miaValidator = m_CachedMiaValidator.get(process);

		for (ScopedName scopedPath : scopedPaths) {
			// The first failing path ends the check and later paths are not examined.
			Problem problem = miaValidator.validateMiaPath(scopedPath.getName());
			if (problem != null) {
				return problem;
			}
		}

		return null;
	}
	//------------------------------------------------------------------------

	private Problem
	validateScope(String scope) {
		// A path without a scope is accepted by this check.
		if (Strings.isNullOrEmpty(scope)) {
			return null;
		}

		for (IgnorableName expt : getModelValidation().getExperiments()) {
			// The match ignores case, e.g. scope "Run1" matches an experiment named "RUN1".
			if (scope.equalsIgnoreCase(expt.getName())) {
				return null;
			}
		}
		return Problems.newError("Experiment not included: " + scope);
	}
	//-------------------------------------------------------------------------
}
