package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valviza.commonkit.views.PSETreeTable;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.gpromskit.models.UnitElement;

/**
 * Updates the currently selected elements in the flowsheet based on the selection of the rows in
 * the problem tree table.
 *
 */
public class FsProblemPanelSelectionListener implements ListSelectionListener {

	private final PSETreeTable m_TreeTable;
	private final AbstractFlowsheetPanel m_FlowsheetPanel;

	/**
	 * Constructs a new listener which updates the given flowsheet panel based on the selection in the
	 * given problem tree table.
	 * 
	 * @param treeTable
	 *            the tree table containing the problems
	 * @param flowsheetPanel
	 *            the flowsheet panel to update selection on
	 */
	public FsProblemPanelSelectionListener(PSETreeTable treeTable,
			AbstractFlowsheetPanel flowsheetPanel) {
		m_TreeTable = Preconditions.checkNotNull(treeTable);
		m_FlowsheetPanel = Preconditions.checkNotNull(flowsheetPanel);
	}

	@Override
	public void valueChanged(ListSelectionEvent evt) {
		handleListSelectionEvent(evt);
	}

	private void handleListSelectionEvent(ListSelectionEvent evt) {
		int[] selRows = m_TreeTable.getSelectedRows();
		// An empty table selection clears the flowsheet selection.
		if (selRows.length != 0) {
			List<UnitElement> units = Lists.newArrayList();
			for (int i = 0; i < selRows.length; i++) {
				Object userObject = m_TreeTable.getValueAt(selRows[i], 0);
				// Rows without a UnitProblemObject, such as type or flowsheet nodes, add nothing.
				// Selecting only those rows sets an empty list and so clears the flowsheet
				// selection.
				if (userObject instanceof UnitProblemObject) {
					units.add(((UnitProblemObject) userObject).getUnit());
				}
			}
			m_FlowsheetPanel.setSelectedItems(units);
			// Duplicates are kept: two rows for the same unit give a list of size 2, so nothing is
			// centred. Centring happens only for exactly one unit.
			if (units.size() == 1) {
				m_FlowsheetPanel.centreOn(units.get(0).getCentrePoint());
			}
		} else {
			m_FlowsheetPanel.setSelectedItems(Lists.newArrayList());
		}
	}

}
