/*
 * Abstract panel that shows one declaration section of a parsable entity as an editable table with
 * Up, Down and Delete buttons, switching to a language-error placeholder when the section cannot
 * be built. Any change to the entity's document marks the panel dirty and schedules a refresh,
 * which rebuilds the DeclList from the full AST only while the panel is showing. A hierarchy
 * listener catches up when the panel becomes visible. The buttons edit the document text directly
 * inside a compound edit, and each also records a SelectCellEdit so that undo and redo restore the
 * selected cell. Subclasses supply the table model and how a newly entered row is added.
 */
package valviza.gpromskit.views;

import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.DeclLanguageElement;
import valviza.gpparser.DeclList;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ParseFailedException;
import valviza.util.Debug;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PlaceHolderPanel;
import valviza.util.gui.PseStdTableModel;

public abstract class DeclListPanel extends PopupProviderPanel
{
	private static final String PLACEHOLDER_ID = "placeholder"; //$NON-NLS-1$
	private static final String CONTENT_ID = "content"; //$NON-NLS-1$

	private static final double PADDING = 5;

	/**
	 * Columns are padding, the table (fill), padding, the buttons, padding. The title is in row 1,
	 * the buttons are in rows 3, 5 and 7, and the table spans rows 3 to 8, with row 8 taking the
	 * leftover height.
	 */
	private static final double [][] LAYOUT = new double [][]
	{
		{ PADDING, TableLayout.FILL, PADDING, TableLayout.PREFERRED, PADDING },
		{ PADDING, TableLayout.PREFERRED, PADDING, TableLayout.PREFERRED, PADDING, TableLayout.PREFERRED, PADDING,
			TableLayout.PREFERRED, TableLayout.FILL, PADDING }
	};

	private final ParsableEntity m_Entity;
	private final int m_DeclSection;
	private final String m_Description;
	/**
	 * Starts dirty so that the first time the panel is shown, refresh builds the table.
	 */
	private boolean m_Dirty = true;
	/**
	 * Starts true, so a first setEditable(true) returns early and changes nothing.
	 */
	private boolean m_Editable = true;

	private final CardLayout m_Layout;
	/**
	 * The raw model; the table itself holds a PseStdTableModel wrapper around it, and
	 * updateActions counts rows on this raw model.
	 */
	protected final DeclList.DeclListTableModel m_TableModel;
	protected final PSETable m_Table;
	/**
	 * Null until the first successful refresh and again after any failed build; the button actions
	 * index into its child elements by table row.
	 */
	protected DeclList m_DeclList;

	private static final class DeclListTable extends PSETable
	{
		DeclListTable (TableModel model)
		{
			super (model);
		}

		@Override
		public void tableChanged (TableModelEvent e)
		{
			super.tableChanged (e);

			// Drop any edit in progress when the table content changes
			if (isEditing())
				removeEditor();
		}
	}

	DeclListPanel (ParsableEntity entity, String title, int declSection, String itemDescription)
	{
		m_Entity = entity;
		m_DeclSection = declSection;
		m_Description = itemDescription;

		m_Layout = new CardLayout();
		setLayout (m_Layout);
		// Called from the constructor, so an implementation runs before the subclass's own field
		// initialisers.
		m_TableModel = createTableModel();
		// The wrapper passes each row the user enters to the subclass's addEntry and always
		// reports success.
		TableModel tableModel = new PseStdTableModel (m_TableModel, new PseStdTableModel.ModelUpdater()
		{
			public boolean addNewRow(TableModel baseModel, Object value)
			{
				addEntry (value);
				return true;
			}
		});

		// Must be assigned before buildContentPanel, which wraps the table in a scroll pane and
		// calls updateActions on its selection.
		m_Table = new DeclListTable (tableModel);
		add (buildContentPanel (title), CONTENT_ID);
		add (PlaceHolderPanel.newLanguageErrorPanel(), PLACEHOLDER_ID);

		// Every kind of document change goes through documentChanged, which only marks the panel
		// dirty and defers the rebuild.
		m_Entity.getDocument().addDocumentListener (new DocumentListener()
		{
			@Override
			public void changedUpdate (DocumentEvent e)
			{
				documentChanged();
			}

			@Override
			public void insertUpdate (DocumentEvent e)
			{
				documentChanged();
			}

			@Override
			public void removeUpdate (DocumentEvent e)
			{
				documentChanged();
			}
		});
		addHierarchyListener (new HierarchyListener()
		{
			@Override
			public void hierarchyChanged (HierarchyEvent evt)
			{
				// Refreshes only when the showing state changes to showing, which applies any
				// document changes made while the panel was hidden.
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
					refresh();
			}
		});
		m_Table.getSelectionModel().addListSelectionListener (new ListSelectionListener()
		{
			@Override
			public void valueChanged (ListSelectionEvent e)
			{
				updateActions();
			}
		});
	}

	/**
	 * An UndoableEdit that restores the selection in {@link #m_Table} on undo
	 * and redo.
	 */
	private class SelectCellEdit extends AbstractUndoableEdit
	{
		/**
		 * Undo reselects m_RowBefore and redo reselects m_RowAfter, both in the same column.
		 */
		private final int m_RowBefore;
		private final int m_RowAfter;
		private final int m_Column;

		SelectCellEdit (int rowBefore, int rowAfter, int column)
		{
			m_RowBefore = rowBefore;
			m_RowAfter = rowAfter;
			m_Column = column;
		}

		@Override
		public void undo() throws CannotUndoException
		{
			super.undo();
			m_Table.changeSelection (m_RowBefore, m_Column, false, false);
		}

		@Override
		public void redo() throws CannotRedoException
		{
			super.redo();
			m_Table.changeSelection (m_RowAfter, m_Column, false, false);
		}
	}

	private void updateActions()
	{
		final int selRow = m_Table.getSelectedRow();
		// For example, with 3 rows, selecting row 0 enables Down and Delete but not Up, and
		// selecting row 2 enables Up and Delete but not Down. No selection (-1) or a read-only
		// panel disables all three.
		m_UpAction.setEnabled (m_Editable && selRow > 0 && selRow < m_TableModel.getRowCount());
		m_DownAction.setEnabled (m_Editable && selRow >= 0 && selRow < m_TableModel.getRowCount() - 1);
		m_DeleteAction.setEnabled (m_Editable && selRow >= 0 && selRow < m_TableModel.getRowCount());
	}

	private static final Icon UP_ICON = ImageCache.getIcon ("moveUpIcon"); //$NON-NLS-1$
	private final AbstractResourceInitialisedAction m_UpAction = new AbstractResourceInitialisedAction ("OrderedList.orderedListUp") //$NON-NLS-1$
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				m_Entity.startCompoundEdit();
				try
				{
					int selRow = m_Table.getSelectedRow();
					int selCol = m_Table.getSelectedColumn();
					// Moving the previous declaration, with its comments, to just after the
					// selected one's trailing comment swaps the two, so the selected entry moves
					// up a row.
					final List<DeclLanguageElement> decls = m_DeclList.getChildElements();
					LanguageUtilities.moveCommentedText (m_Entity.getDocument(), decls.get (selRow - 1).getCommentedRange(),
						decls.get (selRow).getCommentedRange().getTrailingCommentEnd());
					// Keep the moved entry selected
					m_Table.changeSelection (selRow - 1, selCol, false, false);

					// Record the selection change so that undoing the compound edit restores it
					m_Entity.addEdit (new SelectCellEdit (selRow, selRow - 1, selCol));
				}
				finally
				{
					// Closed in finally so the compound edit always ends, even if the move throws.
					m_Entity.endCompoundEdit ("move " + m_Description); //$NON-NLS-1$
				}
			}
		};

	private static final Icon DOWN_ICON = ImageCache.getIcon ("moveDownIcon"); //$NON-NLS-1$
	private final AbstractResourceInitialisedAction m_DownAction = new AbstractResourceInitialisedAction ("OrderedList.orderedListDown") //$NON-NLS-1$
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				m_Entity.startCompoundEdit();
				try
				{
					int selRow = m_Table.getSelectedRow();
					int selCol = m_Table.getSelectedColumn();
					final List<DeclLanguageElement> decls = m_DeclList.getChildElements();
					// Moves the selected declaration, with its comments, to just after the next
					// one's trailing comment, so the selected entry moves down a row.
					LanguageUtilities.moveCommentedText (m_Entity.getDocument(), decls.get (selRow).getCommentedRange(),
						decls.get (selRow + 1).getCommentedRange().getTrailingCommentEnd());
					// Keep the moved entry selected
					m_Table.changeSelection (selRow + 1, selCol, false, false);

					// Record the selection change so that undoing the compound edit restores it
					m_Entity.addEdit (new SelectCellEdit (selRow, selRow + 1, selCol));
				}
				finally
				{
					m_Entity.endCompoundEdit ("move " + m_Description); //$NON-NLS-1$
				}
			}
		};

	private static final Icon DEL_ICON = ImageCache.getIcon ("removeIcon"); //$NON-NLS-1$
	private final AbstractResourceInitialisedAction m_DeleteAction = new AbstractResourceInitialisedAction ("OrderedList.orderedListDelete") //$NON-NLS-1$
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				m_Entity.startCompoundEdit();
				try
				{
					int selRow = m_Table.getSelectedRow();
					int selCol = m_Table.getSelectedColumn();
					// Removes the selected declaration's text together with its comments. The
					// selection is not changed here, so the same row is recorded for both undo and
					// redo.
					LanguageUtilities.deleteCommentedText (m_Entity.getDocument(), m_DeclList.getChildElements().get (selRow).getCommentedRange());

					// Record the selection so that undoing the compound edit restores it
					m_Entity.addEdit (new SelectCellEdit (selRow, selRow, selCol));
				}
				finally
				{
					m_Entity.endCompoundEdit ("delete " + m_Description); //$NON-NLS-1$
				}
			}
		};

	private JPanel buildContentPanel (String title)
	{
		JPanel panel = new JPanel (new TableLayout (LAYOUT));

		JLabel label = new JLabel (title);
		panel.add (label, "1, 1"); //$NON-NLS-1$

		JScrollPane scrollpane = new JScrollPane (m_Table);
		// The table covers rows 3 to 8 in column 1, so it grows with the fill row while the
		// buttons stay at their preferred heights beside it.
		panel.add (scrollpane, "1, 3, 1, 8"); //$NON-NLS-1$

		JButton upButton = new JButton (m_UpAction);
		upButton.setIcon (UP_ICON);
		upButton.setHorizontalAlignment (SwingConstants.LEFT);
		panel.add (upButton, "3, 3"); //$NON-NLS-1$

		JButton downButton = new JButton (m_DownAction);
		downButton.setIcon (DOWN_ICON);
		downButton.setHorizontalAlignment (SwingConstants.LEFT);
		panel.add (downButton, "3, 5"); //$NON-NLS-1$

		JButton delButton = new JButton (m_DeleteAction);
		delButton.setIcon (DEL_ICON);
		delButton.setHorizontalAlignment (SwingConstants.LEFT);
		panel.add (delButton, "3, 7"); //$NON-NLS-1$

		updateActions();

		return panel;
	}

	private void documentChanged()
	{
		m_Dirty = true;
		// The flag is set at once but the rebuild is queued. After a burst of changes, the first
		// queued refresh that runs while showing rebuilds the table and clears the flag, and the
		// rest find it clean and do nothing.
		SwingUtilities.invokeLater (new Runnable()
		{
			@Override
			public void run()
			{
				refresh();
			}
		});
	}

	private void refresh()
	{
		// While hidden, the panel stays dirty until the hierarchy listener calls refresh again.
		if (m_Dirty && isShowing())
		{
			m_DeclList = buildDeclList();
			// On failure the placeholder card is shown and the table model keeps its previous
			// list.
			if (m_DeclList == null)
				m_Layout.show (this, PLACEHOLDER_ID);
			else
			{
				updateTable();
				m_Layout.show (this, CONTENT_ID);
			}
			m_Dirty = false;
		}
	}

	/**
	 * Builds the declaration list for this panel's section of the entity.
	 *
	 * @return the declaration list, or <code>null</code> if the entity cannot
	 *	 be parsed or the list cannot be built.
	 */
	private DeclList buildDeclList()
	{
		final ASTWithOffset ast;
		try
		{
			ast = m_Entity.getFullAST();
		}
		catch (final ParseFailedException pfx)
		{
			return null;
		}
		if (ast == null)
			return null;

		// Finds the node of type m_DeclSection among the siblings of the AST's first child.
		final ASTWithOffset vars = ASTUtils.findSiblingByType (ast.getFirstChild(), m_DeclSection);
		try
		{
			return DeclList.createFrom (m_Entity, vars);
		}
		catch (BadLocationException e)
		{
			// An invalid document offset is logged and treated like a parse failure, so the
			// placeholder is shown.
			Debug.caught (e);
			return null;
		}
	}

	private void updateTable()
	{
		// The selected cell is captured before the model gets the new list and reapplied
		// afterwards, so the user's position survives a rebuild.
		final int selRow = m_Table.getSelectedRow();
		final int selCol = m_Table.getSelectedColumn();

		m_TableModel.setDeclList (m_DeclList);
		try
		{
			// Focus is only requested if the old selection could be reapplied; when it is out of
			// range of the new table, both steps are skipped.
			m_Table.changeSelection (selRow, selCol, false, false);
			m_Table.requestFocusInWindow();
		}
		catch (IndexOutOfBoundsException ex)
		{
			// The previous selection lies outside the new table's rows or columns.
		}
	}

	public void setEditable (boolean editable)
	{
		// Returns early when unchanged, which also skips the updates to the table, the models and
		// the buttons.
		if (m_Editable == editable)
			return;
		m_Editable = editable;
		m_Table.setEditable (editable);
		((PseStdTableModel) m_Table.getModel()).setAllowAdditions (editable);
		m_TableModel.setEditable (editable);

		updateActions();
	}

	/**
	 * @return A new table model appropriate for this table.
	 */
	protected abstract DeclList.DeclListTableModel createTableModel();

	/**
	 * User has chosen a new entry to be added to this table.
	 *
	 * @param value the new entry.
	 */
	protected abstract void addEntry (Object value);
}
