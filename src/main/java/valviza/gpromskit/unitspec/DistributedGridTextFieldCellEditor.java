package valviza.gpromskit.unitspec;

import com.valviza.swing.GenericTableCellEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionQuery;

/**
 * Text field cell editor for the distributed grid, with optional
 * completion support.
 */
public class DistributedGridTextFieldCellEditor extends GenericTableCellEditor 
{
	final private DistributedGridModel             m_Model;
	final private CompletionManager                m_CompletionManager;

	/**
	 * Create a new grid cell editor configured for the specified model
	 */
	public DistributedGridTextFieldCellEditor(DistributedGridModel model, CompletionQuery completionQuery)
	{
		m_Model         = model;
		// A null completion query means the editor has no completion support.
		m_CompletionManager  = completionQuery == null ? null : new CompletionManager(completionQuery);
	}


	/**
	 * Return the cell editor, initialised with the text at row/col.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		
		// clear the different marker if that is what is in there
		if ((m_Model.getValueAt(row, column) == "<Different>")  ) 
		{
			((JTextComponent) component).setText("");
		}
		
		// The one manager is detached first, so it stays bound only to the component now being
		// edited.
		if (m_CompletionManager != null && component instanceof JTextComponent) {
			m_CompletionManager.detach();
			m_CompletionManager.attach((JTextComponent) component);
		}
		
		return component;
	}
}
