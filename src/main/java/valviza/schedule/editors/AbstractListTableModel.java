package valviza.schedule.editors;

import valviza.schedule.model.AssignmentStatement;
import valviza.util.gui.PSETableUtils;
import valviza.util.gui.PseStdTableModel;

/**
 * Base type for models iterable over {@link AssignmentStatement}s that support
 * adding and deleting rows.
 *
 */
public abstract class AbstractListTableModel implements Iterable<AssignmentStatement>, PseStdTableModel.ModelUpdater,
        PSETableUtils.RowsDeleter {

}
