/*
 * Combo box cell editor for the section column of a PMARefTableModel table, whose choices depend
 * on the row's symbol type: parameters get only SET, selectors only INITIALSELECTOR, and all other
 * types ASSIGN, PRESET or INITIAL. One combo and one model are reused across edits. Before each
 * edit, the array of choices is swapped and the model signals the change.
 */
package valviza.gpromskit.unitspec.builder;

import java.awt.Component;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.unitspec.gen.types.Section;

/**
 * <p>Section Cell Editor</p> .
 */

public class SectionCellEditor extends DefaultCellEditor
{

	private static final Object[] VAR_SECTIONS = {
		Section.ASSIGN,
		Section.PRESET,
		Section.INITIAL
	};
	private static final Object[] PARAM_SECTION = {
		Section.SET
	};
	private static final Object[] SELECTOR_SECTION = {
		Section.INITIALSELECTOR
	};

	/**
	 * Reads m_ValidSections on every call, so replacing the array changes the choices without a
	 * new model; sectionsChanged then tells the combo and its popup list.
	 */
	private class ComboModel extends AbstractListModel implements ComboBoxModel
	{
		private Object m_Selected;

		void sectionsChanged()
		{
			fireContentsChanged(this, 0, getSize() - 1);
		}

		@Override
		public void setSelectedItem( Object item )
		{
			m_Selected = item;
		}

		@Override
		public Object getSelectedItem()
		{
			return m_Selected;
		}

		@Override
		public int getSize()
		{
			return m_ValidSections.length;
		}

		@Override
		public Object getElementAt( int index )
		{
			return m_ValidSections[index];
		}
	}

	/**
	 * Read directly by ComboModel, so assigning a new array changes the offered sections.
	 */
	private Object[] m_ValidSections;

	public SectionCellEditor()
	{
		super(new JComboBox());
		// Set before the model is attached, so getSize never reads a null array.
		m_ValidSections = VAR_SECTIONS;
		((JComboBox) getComponent()).setModel(new ComboModel());
	}

	@Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected,
		int row, int column )
    {
		// The cast requires the table's model to be a PMARefTableModel.
		PMARefTableModel model = (PMARefTableModel) table.getModel();
		SymbolCategory type = model.getSymbolType(model.getPMA(row));

		switch (type)
		{
		case PARAMETER:
		{
			m_ValidSections = PARAM_SECTION;
			break;
		}
		case SELECTOR:
		{
			m_ValidSections = SELECTOR_SECTION;
			break;
		}
		default:
		{
			m_ValidSections = VAR_SECTIONS;
			break;
		}
		}

		((ComboModel) ((JComboBox) getComponent()).getModel()).sectionsChanged();
		// The superclass then selects the cell's current value in the combo.
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
