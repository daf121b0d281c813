package valviza.commonkit.controllers;

import com.valviza.swing.table.PSETable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import valviza.util.gui.TableMap;

/**
 * Action to switch the view component contained in a JViewport between
 * two different components.
 * 
 */
public class AlternateScrollViewAction extends AbstractAction
{

	private JScrollPane m_ScrollPane;
	private Component m_CompA;
	private Component m_CompB;

	/**
	 * Construct an action to switch the view component contained in a JViewport between
	 * two different components.
	 * 
	 * @param name The name of the action.
	 * @param scrollPane The container used to hold one of the components.
	 * @param compA The first component to use.
	 * @param compB The second component to use.
	 */
	public AlternateScrollViewAction(String name, JScrollPane scrollPane, Component compA, Component compB)
	{
		super(name);
		
		// Gives the action the T key as its mnemonic.
		putValue(MNEMONIC_KEY, KeyEvent.VK_T);
		m_ScrollPane = scrollPane;		
		m_CompA = compA;
		m_CompB = compB;
	}
	
	/**
	 * Switches the viewport to the other component.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Does nothing unless the scroll pane and both components are set.
		if (m_ScrollPane == null || m_CompA == null || m_CompB == null) return;

		JViewport viewport = m_ScrollPane.getViewport();
		if (viewport == null) {
			m_ScrollPane.setViewportView(m_CompA);
		}
		
		assert viewport != null;
		
		Component view = viewport.getView();
		// Toggles only when the current view is one of the pair. Any other view is left in place.
		if (view == m_CompA) {
			switchView(viewport, m_CompB);
		}
		else if (view == m_CompB) {
			switchView(viewport, m_CompA);
		}
	}

	private void switchView(JViewport viewport, Component comp)
	{
		// Commit editing to ensure you do not lose any changes
		//
		commitEditing(viewport.getView());

		// The current table's cell edit is committed before the swap, so a pending edit is not
		// discarded.
		viewport.setView(comp);
		if (comp instanceof JComponent) {
			((JComponent) comp).revalidate();
		}
		
		// The table structure change is fired later, on the event queue, so the newly shown table
		// rebuilds after the swap.
		updateComponent(comp);		
		comp.requestFocusInWindow();
	}
	
	private void commitEditing(Component comp)
	{
		if (comp instanceof JTable) {
			PSETable.commitCellEditing((JTable) comp, true);
		}
	}
	
	private void updateComponent(Component comp) 
	{
		// Ensure that the component is updated correctly.
		//
		if (comp instanceof JTable) {
			TableModel tm = TableMap.getDataModel((JTable) comp);
			// Only an AbstractTableModel can be told to fire a structure change. Other models are
			// left as they are.
			if (tm instanceof AbstractTableModel) {
				final AbstractTableModel atm = (AbstractTableModel) tm;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run() { atm.fireTableStructureChanged(); }
				});
			}
		}
	}

}
