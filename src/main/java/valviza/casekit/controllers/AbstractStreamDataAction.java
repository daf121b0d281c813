package valviza.casekit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.casekit.models.StreamTableModel;

/**
 * Base class for actions on the data of a StreamTableModel.
 */
public abstract class AbstractStreamDataAction extends AbstractResourceInitialisedAction {

	/**
	 * May be null, in which case setStreamTableModel keeps the action disabled.
	 */
	protected StreamTableModel m_StreamTableModel;

	public AbstractStreamDataAction(String resourceKey, StreamTableModel model) {
		super(resourceKey);
		setStreamTableModel(model);
	}

	public AbstractStreamDataAction(String resourceKey) {
		this(resourceKey, null);
	}

	/**
	 * Builds a textual representation of table data according to a column separator. Headers are not included.
	 *
	 * @param columnSeparator string separator
	 *
	 * @return textual representation of table data
	 */
	protected String getStringTableData(CharSequence columnSeparator) {
		// This requires a non-null model. Every row, including the last, ends with '\n', and there
		// is no trailing separator. For example, 2x3 with ", " gives "a, b, c\nd, e, f\n". Null
		// cells are written as "null".
		StringBuilder builder = new StringBuilder();
		int rows = m_StreamTableModel.getRowCount();
		int cols = m_StreamTableModel.getColumnCount();
		for (int row = 0; row != rows; row++) {
			for (int col = 0; col != cols; col++) {
				builder.append(m_StreamTableModel.getValueAt(row, col));
				if (col != cols - 1) {
					builder.append(columnSeparator);
				}
			}
			builder.append('\n');
		}
		return builder.toString();
	}

	/**
	 * Comma separated form of model columns for {@link #getStringTableData}.
	 *
	 * @return comma separated form of model columns
	 */
	protected String getStringTableData() {
		return getStringTableData(", ");
	}

	/**
	 * @return the streamTableModel
	 */
	public StreamTableModel getStreamTableModel() {
		return m_StreamTableModel;
	}

	/**
	 * @param model the streamTableModel to set
	 */
	public void setStreamTableModel(StreamTableModel model) {
		m_StreamTableModel = model;
		// The enabled state follows the presence of a model.
		setEnabled(m_StreamTableModel != null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}
}
