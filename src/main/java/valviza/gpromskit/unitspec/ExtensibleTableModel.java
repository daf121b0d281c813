/*
 * A table model that can grow; callers check canInsert and the max counts before inserting.
 */
package valviza.gpromskit.unitspec;

import javax.swing.table.TableModel;

public interface ExtensibleTableModel extends TableModel {
	int getMaxRowCount();

	boolean canInsertRows();
	void insertRows(int row, int rowCount);

	int getMaxColumnCount();

	boolean canInsertColumns();
	void insertColumns(int column, int columnCount);
}
