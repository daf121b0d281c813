/*
 * Wires the editor view and the passive table together and carries out the single-attribute edit
 * flow. Both the view's Edit action and the table's own edit event call the same method. It turns
 * the selected attribute into an editable copy, passes the copy to the editor, and applies the
 * result back through the applier. The Edit action is enabled only while exactly one row is
 * selected. The other PmaTableEditor methods are handed straight to the table.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.valviza.swing.passivetable.PassiveTable;
import com.valviza.swing.passivetable.PassiveTableListener;

import java.util.List;
import java.util.Set;

import valviza.gpromskit.unitspec.EditedPma;
import valviza.gpromskit.unitspec.PmaToEditedPmaFunction;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditCancelledException;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.Editor;
import valviza.util.Applier;

public class PmaTableEditorController implements PmaTableEditor
{
	private final PmaTableEditorView m_View;

	private final PassiveTable<PublicModelAttribute> m_Table;

	private final Editor<EditedPma> m_Editor;

	private final Applier<EditedPma, PublicModelAttribute> m_Applier;

	/**
	 * Create new <code>PmaTableEditorController</code>.
	 * @param view is the {@link PmaTableEditorView}.
	 * @param table
	 * is the passive table that displays the PMAs.
	 * @param editor
	 * is an {@link valviza.gpromskit.views.variabletypes
	 * .variabletypeeditor.Editor} for editing {@link valviza.gpromskit
	 * .unitspec.EditedPma}s.
	 * @param applier
	 * is an {@link Applier} to apply changes in an {@code EditedPma} to the
	 * {@code PublicModelAttribute} being edited.
	 */
	public PmaTableEditorController(final PmaTableEditorView view,
	                                final PassiveTable<PublicModelAttribute> table,
	                                final Editor<EditedPma> editor,
	                                final Applier<EditedPma, PublicModelAttribute>
		                                applier)
	{
		m_View = checkNotNull(view);
		m_Table = checkNotNull(table);
		m_Editor = checkNotNull(editor);
		m_Applier = checkNotNull(applier);
	}

	/**
	 * Install listeners.
	 */
	public void installListeners()
	{
		m_View.setViewListener(new ViewListener());
		m_Table.addListener(new TableListener());
		// This sets the button's state from the current selection, since no selection event has
		// fired yet.
		updateEditAction();
	}

	/**
	 * Update the status of the Edit action.
	 */
	private void updateEditAction()
	{
		// The single-row rule matches both editSelectedPma and the applier's check on target size.
		m_View.enableEditAction(m_Table.getSelected().size() == 1);
	}

	/**
	 * Edit the selected PMA.
	 */
	private void editSelectedPma()
	{
		List<PublicModelAttribute> selected = m_Table.getSelected();
		// A table edit event with several or no rows selected does nothing.
		if (selected.size() != 1)
			return;

		EditedPma editedPma
			= new PmaToEditedPmaFunction().apply(selected.get(0));
		try
		{
			// The editor returns a changed copy. If it throws because the user cancelled, the
			// attribute is left untouched.
			editedPma = m_Editor.editExisting(editedPma);
		}
		catch (EditCancelledException e)
		{
			// Canceled.  No biggie.
			return;
		}

		// The selection list, which holds one item, is passed as the target.
		m_Applier.applyChanges(editedPma, selected);
		// Edited values can change the row's position under the current sort, so the table is
		// re-sorted before it is redrawn.
		m_Table.resort();
		m_Table.updateView();
	}

	@Override
	public void add(final List<PublicModelAttribute> pmas)
	{
		m_Table.add(pmas);
	}

	@Override
	public void delete(final Set<PublicModelAttribute> pmas)
	{
		m_Table.deleteAllMatchingItems(pmas);
	}

	@Override
	public void select(final Set<PublicModelAttribute> pmas)
	{
		m_Table.select(pmas);
	}

	@Override
	public void selectRows(final Set<Integer> indices)
	{
		m_Table.selectRows(indices);
	}

	@Override
	public List<PublicModelAttribute> getSelected()
	{
		return m_Table.getSelected();
	}

	@Override
	public void sort(final PmaColumnName column)
	{
		// The enum ordinal is used as the table's column index, as PmaTableColumnInfo also does.
		m_Table.sort(column.ordinal());
	}

	@VisibleForTesting
	class ViewListener implements PmaTableEditorView.Listener
	{
		@Override
		public void onEdit()
		{
			editSelectedPma();
		}
	}

	@VisibleForTesting
	class TableListener implements PassiveTableListener
	{
		/**
		 * When the selection changes, the Edit button is enabled or disabled again to match.
		 */
		public void selectionChanged()
		{
			updateEditAction();
		}

		public void onEdit()
		{
			editSelectedPma();
		}
	}
}
