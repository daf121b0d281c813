/*
 * An abstract Swing panel that edits an ordered list shown in a table, with actions to add an item
 * picked or typed in an optional combo box, delete the selected rows, and move them up or down.
 * Subclasses decide how items are validated, inserted, removed and swapped; the panel only drives
 * those hooks and then repairs the table selection. A single listener on the table model, the
 * combo's model and the combo editor's document recomputes every action's enabled state on any
 * change, as do selection changes. Construction builds the table, combo, actions and popup menu;
 * addDefaultButtons must be called afterwards to add the button column.
 */
package valviza.commonkit.views;

import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEBox;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.TableUtilities;

public abstract class OrderedList extends JPanel
{
	/**
	 * Each key is passed to the matching action's constructor by the default create*Action
	 * methods.
	 */
	public static final String UP_KEY = "OrderedList.orderedListUp";
	public static final String DOWN_KEY = "OrderedList.orderedListDown";
	public static final String ADD_KEY = "OrderedList.orderedListAdd";
	public static final String DEL_KEY = "OrderedList.orderedListDelete";
	
	private PSETable m_Table;
	/**
	 * Either the TableModel given to the constructor or an adapter wrapping a ListModel; every row
	 * count and list lookup goes through it.
	 */
	private TableModel m_Model;
	private Action m_AddAction;
	private Action m_DeleteAction;
	private Action m_UpAction;
	private Action m_DownAction;
	/**
	 * Stays null when no combo model is supplied, and every method that touches it checks for
	 * that.
	 */
	private JComboBox m_ComboAvailItems;
	/**
	 * Only built alongside the combo; addDefaultButtons later widens it to match the side buttons.
	 */
	private JButton m_ComboAddButton = null;

	/***********
	 * INNER CLASSES
	 ***********/
	private class SchizophrenicListener implements DocumentListener, TableModelListener, ListDataListener
	{
		@Override
		public void tableChanged(TableModelEvent e)
		{
			// Registered on the table model, the combo model and the combo editor's document, so
			// any content change re-evaluates the enabled state of all actions.
			updateButtons();
		}

		@Override
		public void insertUpdate(DocumentEvent e)
		{
			updateButtons();
		}

		@Override
		public void removeUpdate(DocumentEvent e)
		{
			updateButtons();
		}

		@Override
		public void changedUpdate(DocumentEvent e)
		{
			updateButtons();			
		}

		@Override
		public void contentsChanged(ListDataEvent e)
		{
			updateButtons();
		}

		@Override
		public void intervalAdded(ListDataEvent e)
		{
			updateButtons();
		}

		@Override
		public void intervalRemoved(ListDataEvent e)
		{
			updateButtons();
		}
	}

	// inner class to react to document, table and list data changes
	private SchizophrenicListener m_DataListener = new SchizophrenicListener();

	// inner class to react to list selection
	private ListSelectionListener m_ListSelListener = new ListSelectionListener()
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			// Skips intermediate events while a selection is being dragged, so the buttons and
			// combo update once for the final selection.
			if (e.getValueIsAdjusting())
			{
				return;
			}

			updateButtons();

			if (m_ComboAvailItems != null)
			{
				// With an enabled, editable combo over a ListModel, the selected element is copied
				// into the editor text.
				Object value = updateComboOnListSelectionChange();
				if (value != null)
				{
					m_ComboAvailItems.getEditor().setItem(value);
				}
			}
		}
	};

	// include up and down buttons?
	private boolean m_IncludeUpDown = true;

	protected class UpAction extends AbstractResourceInitialisedAction
	{
		public UpAction(String k)
		{
			super(k);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Relies on the selected rows arriving in ascending order, which JTable gives. Walking
			// forwards keeps moved rows from being swapped back: selection {2,3} does swap(2,1)
			// then swap(3,2), leaving the block at {1,2}. updateButtons enables this action only
			// when the first selected index is above 0.
			int[] selected = m_Table.getSelectedRows();
			for (int i = 0; i != selected.length; i++)
			{
				swap(selected[i], selected[i] - 1);
				selected[i] -= 1;
			}
			// Reselects the shifted indices so the selection follows the moved rows.
			m_Table.setSelectionRows(selected);
			m_Table.repaint();
		}
	}

	protected class DownAction extends AbstractResourceInitialisedAction
	{
		public DownAction(String k)
		{
			super(k);
		}

		public void actionPerformed(ActionEvent e)
		{
			int[] selected = m_Table.getSelectedRows();
			// Walks backwards for the same reason as UpAction: selection {1,2} does swap(2,3) then
			// swap(1,2), leaving {2,3}. It is enabled only when the last selected index is below
			// count - 1.
			for (int i = selected.length; i != 0; i--)
			{
				swap(selected[i - 1], selected[i - 1] + 1);
				selected[i - 1] += 1;
			}
			m_Table.setSelectionRows(selected);
			m_Table.repaint();
		}
	}

	protected class AddFromComboAction extends AbstractResourceInitialisedAction
	{
		public AddFromComboAction(String k)
		{
			super(k);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Read before the editor's own binding runs. While the popup is open the key only
			// completes the combo choice and nothing is added.
			boolean okToInsert = !m_ComboAvailItems.isPopupVisible();
			// Editable combo box could eat this keypress, so they both use this action
			// I don't know if there's a better way - this seems pretty hairy.
			if (e.getSource() instanceof JTextField)
			{
				// Only need to check if the editor field has the focus to make sure that the code in here is only
				// called when that's the case
				Component editorComp = m_ComboAvailItems.getEditor().getEditorComponent();
				if (editorComp instanceof JComponent)
				{
					InputMap ipMap = ((JComponent) editorComp).getInputMap(JComponent.WHEN_FOCUSED);
					ActionMap aMap = ((JComponent) editorComp).getActionMap();

					InputMap pipMap = ipMap.getParent();
					ActionMap paMap = aMap.getParent();
					if (pipMap != null && paMap != null)
					{
						// Finds the action the editor's parent maps bind to this action's
						// accelerator and runs it, so the keystroke still gets the handling the
						// text field would have given it.
						Action defaultAction = paMap.get(pipMap.get((KeyStroke) getValue(Action.ACCELERATOR_KEY)));
						defaultAction.actionPerformed(e);
					}
				}
			}
			if (okToInsert)
			{
				doAdd();
			}
		}

		public void doAdd()
		{
			Object selItem = m_ComboAvailItems.getSelectedItem();
			if (selItem != null && isValid(selItem))
			{
				int curPos = m_Table.getSelectedRow();
				// With no selection or an empty table, the item goes to index -1 and row 0 is
				// selected. Otherwise it is inserted after the selection: with row 2 selected it
				// goes to index 3, which is selected only if the row count now exceeds 3.
				if (curPos == -1 || getTableModel().getRowCount() == 0)
				{
					add(-1, selItem);
					if (getTableModel().getRowCount() > 0)
					{
						m_Table.getSelectionModel().setSelectionInterval(0, 0);
					}
				}
				else
				{
					int idx = curPos + 1;
					add(idx, selItem);
					if (idx < getTableModel().getRowCount())
					{
						m_Table.getSelectionModel().setSelectionInterval(idx, idx);
					}
				}
				m_Table.repaint();
			}
		}
	}

	protected class DeleteAction extends AbstractResourceInitialisedAction
	{
		public DeleteAction(String k)
		{
			super(k);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Delete is enabled only with a non-empty selection, so selected[0], the lowest
			// selected row, exists. With 5 rows, deleting {3,4} leaves count 3; row 3 no longer
			// exists, so the last row, 2, is selected.
			int[] selected = m_Table.getSelectedRows();
			delete(selected);
			int count = m_Model.getRowCount();

			if (selected[0] < count)
			{
				// The row is still valid. May as well reselect to catch the user's eye
				m_Table.getSelectionModel().setSelectionInterval(selected[0], selected[0]);
			}
			else if (count > 0)
			{
				// Select the last row
				m_Table.getSelectionModel().setSelectionInterval(count - 1, count - 1);
			}
			else
			{
				// No rows left, disable the button
				setEnabled(false);
				m_Table.clearSelection();
			}
			m_Table.repaint();
		}
	}

	/***********
	 * PUBLIC
	 ***********/
	public OrderedList(TableModel model, ComboBoxModel available, String menuTitle, String comboTitle, boolean includeUpDown)
	{
		// Both fields must be set before init, because createList, initActions and createPopupMenu
		// read them.
		m_Model = model;
		m_IncludeUpDown = includeUpDown;
		init(available, menuTitle, comboTitle);

		// updateButtons dereferences the actions, which exist only once init has run.
		model.addTableModelListener(m_DataListener);
	}

	public OrderedList(String menuTitle, String comboTitle)
	{
		// The empty combo model is non-null, so the combo and its add action are still created.
		this(new DefaultListModel(), new DefaultComboBoxModel(), menuTitle, comboTitle);
	}

	public OrderedList(ListModel listModel, ComboBoxModel available, String menuTitle, String comboTitle)
	{
		// The table can only show a TableModel, so the list is wrapped. This path leaves
		// m_IncludeUpDown at its default of true.
		TableUtilities.List2TableModelAdapter listModelAdapter = new TableUtilities.List2TableModelAdapter(listModel);
		m_Model = listModelAdapter;
		init(available, menuTitle, comboTitle);
		listModelAdapter.addTableModelListener(m_DataListener);

		// Hide the table column headings for lists
		m_Table.setTableHeader(null);
	}

	// common initialisation code
	private void init(ComboBoxModel available, String menuTitle, String comboTitle)
	{
		// Overrides of createList, the create*Action methods and createPopupMenu run during
		// construction, before any field of the subclass has been initialised.
		m_Table = createList(m_Model);
		m_Table.setRowHeight(20);
		m_Table.setRowMargin(1);
		m_Table.setGridColor(Color.lightGray);
		m_Table.useListFocusKeys(true);
		m_Table.setSemiTransparentSelection(false);
		m_Table.setPreferredScrollableViewportSize(new Dimension(60, 40));
		m_Table.setFillsViewportHeight(true);

		if (available != null)
		{
			m_ComboAvailItems = new JComboBox(available);
			// Assumes the combo's editor component is a JTextField.
			JTextField comboEditor = (JTextField) m_ComboAvailItems.getEditor().getEditorComponent();
			comboEditor.getDocument().addDocumentListener(m_DataListener);
		}

		setLayout(new BorderLayout(8, 8));
		if (available != null)
		{
			available.addListDataListener(m_DataListener);
		}
		// Must follow combo creation, since createAddAction returns null without a combo. It must
		// also precede createPopupMenu, which puts the actions into the menu.
		initActions();
		m_Table.getSelectionModel().addListSelectionListener(m_ListSelListener);
		m_Table.setComponentPopupMenu(createPopupMenu(menuTitle));

		// set up JTable
		JScrollPane scrollPane = new JScrollPane(m_Table);
		scrollPane.getViewport().setBackground(m_Table.getBackground());
		add(scrollPane, BorderLayout.CENTER);

		// set up combo box
		if (m_ComboAvailItems != null)
		{
			JPanel southPanel = new JPanel(new BorderLayout(8, 8));
			JLabel comboTitleLbl = new JLabel(comboTitle);

			m_ComboAddButton = new JButton(m_AddAction);
			m_ComboAddButton.setIcon(ImageCache.getIcon("addIcon")); //$NON-NLS-1$
			m_ComboAddButton.setHorizontalAlignment(SwingConstants.LEFT);

			southPanel.add(comboTitleLbl, BorderLayout.NORTH);
			southPanel.add(m_ComboAvailItems, BorderLayout.CENTER);
			southPanel.add(m_ComboAddButton, BorderLayout.EAST);

			m_ComboAvailItems.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					updateButtons();
				}
			});
			add(southPanel, BorderLayout.SOUTH);
		}
	}

	public void addDefaultButtons()
	{
		PSEBox btnBox = new PSEBox(1, 0.0F);
		btnBox.setStretchComponents(true);
		JButton addButton = null;

		if (m_Table != null)
		{
			JTableHeader header = m_Table.getTableHeader();
			if (header != null)
			{
				// The strut matches the header height plus the table's top inset and row margin,
				// so the first button lines up with the first row.
				int height = header.getPreferredSize().height + m_Table.getInsets().top + m_Table.getRowMargin();
				btnBox.add(Box.createVerticalStrut(height));
			}
		}

		// The combo's own add button already exists, so a side add button is only made when there
		// is no combo and a subclass supplies an add action.
		if ((m_ComboAvailItems == null) && (m_AddAction != null))
		{
			addButton = new JButton(m_AddAction);
			addButton.setIcon(ImageCache.getIcon("addIcon")); //$NON-NLS-1$
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			btnBox.add(addButton);
			btnBox.add(Box.createVerticalStrut(8));
		}

		JButton button = new JButton(m_DeleteAction);
		button.setIcon(ImageCache.getIcon("removeIcon")); //$NON-NLS-1$
		button.setHorizontalAlignment(SwingConstants.LEFT);
		btnBox.add(button);

		if (m_IncludeUpDown)
		{
			btnBox.add(Box.createVerticalStrut(8));
			button = new JButton(m_UpAction);
			button.setIcon(ImageCache.getIcon("moveUpIcon")); //$NON-NLS-1$
			button.setHorizontalAlignment(SwingConstants.LEFT);
			btnBox.add(button);
			btnBox.add(Box.createVerticalStrut(8));

			button = new JButton(m_DownAction);
			button.setIcon(ImageCache.getIcon("moveDownIcon")); //$NON-NLS-1$
			button.setHorizontalAlignment(SwingConstants.LEFT);
			btnBox.add(button);
			btnBox.add(Box.createVerticalGlue());
		}

		add(btnBox, BorderLayout.EAST);

		if (m_ComboAddButton != null)
		{
			// button holds the last side button created, Down or Delete, so the combo's add button
			// takes that width.
			m_ComboAddButton.setPreferredSize(new Dimension(button.getPreferredSize().width, m_ComboAddButton.getPreferredSize().height));
		}
	}

	protected abstract boolean isValid(Object item);

	public abstract void add(int index, Object item);

	public abstract void delete(int[] rows);

	public abstract void swap(int fromIndex, int toIndex);

	/**************
	 * ACCESSORS
	 **************/

	public JComboBox getComboBox()
	{
		return m_ComboAvailItems;
	}

	public final JTable getTable()
	{
		return m_Table;
	}

	public TableModel getTableModel()
	{
		return m_Model;
	}

	public ListModel getListModel()
	{
		// Returns null when the panel was built from a plain TableModel.
		if (m_Model instanceof TableUtilities.AbstractList2TableModelAdapter)
		{
			return ((TableUtilities.AbstractList2TableModelAdapter) m_Model).getListModel();
		}
		return null;
	}

	public final Action getAddAction()
	{
		return m_AddAction;
	}

	public final Action getDownAction()
	{
		return m_DownAction;
	}

	public final Action getUpAction()
	{
		return m_UpAction;
	}

	public final Action getDeleteAction()
	{
		return m_DeleteAction;
	}

	@Override
	public void setEnabled(boolean enable)
	{
		// Each action's enabled state includes isEnabled(), so it must be recomputed whenever the
		// panel is toggled.
		super.setEnabled(enable);
		updateButtons();
	}

	/***********
	 * PROTECTED
	 ***********/
	protected Action createAddAction()
	{
		if (m_ComboAvailItems == null)
		{
			return null;
		}
		return new AddFromComboAction(ADD_KEY);
	}

	protected Action createDeleteAction()
	{
		return new DeleteAction(DEL_KEY);
	}

	protected Action createUpAction()
	{
		return new UpAction(UP_KEY);
	}

	protected Action createDownAction()
	{
		return new DownAction(DOWN_KEY);
	}

	/**
	 * Use this to customize the list for display - eg to turn off selection, have a special column with colour or hidden scrolling etc.
	 */
	protected PSETable createList(TableModel model)
	{
		return new PSETable(model);
	}

	protected void updateButtons()
	{
		// Both indices are -1 with an empty selection. With 4 rows and {1,3} selected, Up is
		// enabled because first is 1, and Down is disabled because last is 3, which equals count -
		// 1.
		int first = m_Table.getSelectionModel().getMinSelectionIndex();
		int last = m_Table.getSelectionModel().getMaxSelectionIndex();
		int count = m_Model.getRowCount();
		if (m_AddAction != null)
		{
			m_AddAction.setEnabled(isEnabled());
		}
		m_UpAction.setEnabled(m_IncludeUpDown && isEnabled() && first > 0 && first < count);
		m_DownAction.setEnabled(m_IncludeUpDown && isEnabled() && last > -1 && last < count - 1);
		m_DeleteAction.setEnabled(isEnabled() && first != -1 && first < count);

		if (m_ComboAvailItems != null)
		{
			// These checks override the add state set above. An editable combo enables add only
			// when the editor has text. Otherwise it needs a selected item whose toString is
			// non-empty.
			if (m_ComboAvailItems.isEditable())
			{
				JTextField comboEditor = (JTextField) m_ComboAvailItems.getEditor().getEditorComponent();
				if (comboEditor.getText().length() == 0)
				{
					m_AddAction.setEnabled(false);
				}
				else
				{
					m_AddAction.setEnabled(isEnabled());
				}
			}
			else
			{
				Object cbItem = m_ComboAvailItems.getSelectedItem();
				if (cbItem != null)
				{
					if (cbItem.toString().length() != 0)
					{
						m_AddAction.setEnabled(isEnabled());
					}
					else
					{
						m_AddAction.setEnabled(false);
					}
				}
				else
				{
					m_AddAction.setEnabled(false);
				}
			}
		}
	}

	// called by the constructor
	protected void initActions()
	{
		// note you can override any of these items if you want
		m_AddAction = createAddAction();
		m_DeleteAction = createDeleteAction();
		m_UpAction = createUpAction();
		m_DownAction = createDownAction();
		if (m_AddAction != null)
		{
			PSESwingUtilities.installInputAction(m_Table, m_AddAction);
		}
		PSESwingUtilities.installInputAction(m_Table, m_DeleteAction);
		if (m_IncludeUpDown)
		{
			PSESwingUtilities.installInputAction(m_Table, m_UpAction);
			PSESwingUtilities.installInputAction(m_Table, m_DownAction);
		}
		if (m_ComboAvailItems != null)
		{
			Component comp = m_ComboAvailItems.getEditor().getEditorComponent();
			if (comp instanceof JComponent)
			{
				JComponent jComp = (JComponent) comp;
				if (m_IncludeUpDown)
				{
					PSESwingUtilities.installInputAction(jComp, m_UpAction);
					PSESwingUtilities.installInputAction(jComp, m_DownAction);
				}
				// The editor also gets the add binding, which is why AddFromComboAction handles
				// events whose source is a JTextField.
				PSESwingUtilities.installInputAction(jComp, m_AddAction);
			}
			PSESwingUtilities.installInputAction(m_ComboAvailItems, m_AddAction);
		}

		updateButtons();
	}

	/**
	 * @return the selected list element if the selection is not empty, the combo is available, enabled and editable
	 *         and m_Model is a ListModel; otherwise null
	 */
	protected Object updateComboOnListSelectionChange()
	{
		if (m_Table.getSelectionModel().isSelectionEmpty() | m_ComboAvailItems == null || !(m_Model instanceof ListModel) || !m_ComboAvailItems.isEnabled() || !m_ComboAvailItems.isEditable())
		{
			return null;
		}
		// Guards against a selected row outside the table's current row count.
		int idx = m_Table.getSelectedRow();
		if (idx >= 0 && idx < m_Table.getRowCount())
		{
			return ((ListModel) m_Model).getElementAt(idx);
		}
		return null;
	}

	protected JPopupMenu createPopupMenu(String title)
	{
		JPopupMenu menu = new JPopupMenu(title);
		if (m_AddAction != null)
		{
			menu.add(new JMenuItem(m_AddAction));
		}
		menu.add(new JMenuItem(m_DeleteAction));
		if (m_IncludeUpDown)
		{
			menu.addSeparator();
			menu.add(new JMenuItem(m_UpAction));
			menu.add(new JMenuItem(m_DownAction));
		}
		return menu;
	}
}
