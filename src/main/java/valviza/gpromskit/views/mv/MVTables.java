/*
 * Static helpers that build the tables used by model-validation views. Each factory creates a
 * table over the given model and applies setCommonProps, and the overloads that take a query also
 * install a completion editor. setCommonProps and addCompletionSupport can also be applied to
 * tables built elsewhere, and enableExpandOnPaste is a separate opt-in.
 */
package valviza.gpromskit.views.mv;

import com.valviza.swing.table.AbstractSimpleTableAction;
import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import valviza.commonkit.completion.CompletionCellEditor;
import valviza.commonkit.completion.CompletionQuery;
import valviza.gpromskit.models.mv.ScopedSimpleSlicedPathList;
import valviza.util.PSENumericFormat;
import valviza.util.ServiceLocator;
import valviza.util.gui.DoubleTableCellRenderer;

public final class MVTables {

	/**
	 * Only static helpers are provided, so no instances are made.
	 */
	private MVTables() {
	}
	//-------------------------------------------------------------------------

	public static PSESortableTable newSortableTable(AbstractTableModel tableModel,
	                                                CompletionQuery query) {
		PSESortableTable table = newSortableTable(tableModel);
		addCompletionSupport(table, query);
		return table;
	}

	public static PSESortableTable newSortableTable(AbstractTableModel tableModel) {
		PSESortableTable table = new PSESortableTable(tableModel);
		setCommonProps(table);
		return table;
	}
	//-------------------------------------------------------------------------

	public static PSETable newTable(AbstractTableModel tableModel,
	                                CompletionQuery query) {
		PSETable table = newTable(tableModel);
		addCompletionSupport(table, query);
		return table;
	}

	public static PSETable newTable(AbstractTableModel tableModel) {
		PSETable table = new PSETable(tableModel);
		setCommonProps(table);
		return table;
	}
	//-------------------------------------------------------------------------

	public static void setCommonProps(PSETable table) {
		table.enableCopyAction();
		table.enablePasteAction();

		table.setRowHeight(table.getRowHeight() + 2);    // So that the heights of cells are a bit larger.
		table.setBlankCellHighlighting(true);
		table.setReadOnlyCellDisplay(1);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Double cells use the numeric format found through the service locator when the table is
		// set up.
		table.setDefaultRenderer(Double.class,
				new DoubleTableCellRenderer(ServiceLocator.get(PSENumericFormat.class)));

		AbstractSimpleTableAction.installSimpleColumnHeaderHandler(table);
	}
	//-------------------------------------------------------------------------

	public static void addCompletionSupport(PSETable table,
	                                        CompletionQuery query) {
		// One editor instance serves both String and path-list cells. Because
		// AbstractParameterTableModel reports every column as a path list, all of its cells get
		// completion.
		TableCellEditor editor = new CompletionCellEditor(query);

		table.setDefaultEditor(String.class, editor);
		table.setDefaultEditor(ScopedSimpleSlicedPathList.class, editor);
	}
	//-------------------------------------------------------------------------

	public static void enableExpandOnPaste(PSETable table) {
		table.getPasteAction().setExpandable(true);
	}
}
