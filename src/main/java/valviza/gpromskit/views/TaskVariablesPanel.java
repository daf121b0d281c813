package valviza.gpromskit.views;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableColumnModel;

import valviza.gpparser.DeclLanguageElement;
import valviza.gpparser.GpromsTokenUtils;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.models.TaskVariableTableModel;
import valviza.gpromskit.models.manipulator.TaskEntityManipulator;
import valviza.util.StringUtils;
import valviza.util.gui.PSEComboBoxCellEditor;

/**
 * This component displays and enables editing of the task variables section of
 * a GPROMS task.  Most of the work is handled by DeclListPanel; all we have to provide
 * here is a specialisation for the table contents that uses a combo box editor
 * for the variable types.
 */
public class TaskVariablesPanel extends DeclListPanel {
	private final static String[] PARAM_TYPES = { "INTEGER", "LOGICAL", "REAL" };
	private final TaskEntity m_Entity;

	/**
	 * Constructor.
	 *
	 * @param entity    the owning GPROMS entity.
	 */
	public TaskVariablesPanel(TaskEntity entity) {
		// 73 identifies the VARIABLE section
		super(entity, "Local variables", 73, "variable");
		m_Entity = entity;
		TableColumnModel columnModel = m_Table.getColumnModel();
		columnModel.getColumn(1).setCellEditor(
				new DefaultCellEditor(new PSEComboBoxCellEditor(PARAM_TYPES)));
		m_Table.setReadOnlyCellDisplay(1);
	}

	@Override
	protected TaskVariableTableModel createTableModel() {
		return new TaskVariableTableModel();
	}

	/**
	 * @see valviza.gpromskit.views.DeclListPanel#addEntry(java.lang.Object)
	 */
	@Override
	protected void addEntry(Object name) {
		// Both checks run before any text is touched, so a bad name throws
		// IllegalArgumentException and leaves the document unchanged.
		if (!StringUtils.isValidIdentifierAfterTrim(name.toString()))
			throw new IllegalArgumentException("incorrect identifier format");
		if (GpromsTokenUtils.isKeyword(name.toString()))
			throw new IllegalArgumentException("illegal use of keyword");
		// With no VARIABLE section yet, the whole section is generated with its keyword header;
		// otherwise only one declaration line is added. A new variable always starts as INTEGER.
		if (m_DeclList.getCommentedRange() == null) {
			String indentString = StringUtils.getSpaces(4);
			String fullString = "VARIABLE\n"
				+ indentString + name + " AS INTEGER\n"
				;
			try {
				// Uses the same section id as the super call. A parse failure of this generated
				// text is rethrown unchecked, so callers only ever see unchecked exceptions.
				new TaskEntityManipulator(m_Entity).setSection(73, fullString, "create variable");
			} catch (ParseFailedException ex) {
				throw new IllegalStateException(ex);
			}
		} else {
			List<DeclLanguageElement> params = m_DeclList.getChildElements();
			final int offset;
			// An existing but empty section inserts at its insertion point. Otherwise the text
			// goes after the last declaration's trailing comment, so that comment stays with its
			// own declaration.
			if (params.isEmpty())
				offset = m_DeclList.getInsertionPoint().getOffset();
			else
				offset = params.get(params.size()-1).getCommentedRange().getTrailingCommentEnd();
			LanguageUtilities.insertText(m_Entity.getDocument(),
					offset, name + " AS INTEGER", 4);
		}
	}
}
