/*
 * Flowsheet action that creates a stream table result for the connections the user has picked,
 * either directly or as the connections of selected units. The enabled state is recomputed from
 * the current selection at construction and on every selection event, and the same connection
 * lookup runs again when the action fires. The new table gets the first free numbered name, is
 * appended as the last child of the panel's process unit, and is then opened by the view manager.
 */
package valviza.casekit.controllers;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.LabelledStreamData;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.StreamTableResTemplate;
import valviza.casekit.views.CaseFlowsheetPanel;
import valviza.commonkit.views.GrainViewManager;
import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;
import valviza.util.ServiceLocator;

/**
 * Allows the user to view a stream table of all the selected units/connections
 * in the flowsheet panel.
 */
public class ViewSelectedStreamTableAction extends AbstractListeningFlowsheetAction
{
	private static final String VIEW_SELECTED_STREAM = "viewSelectedStreamTable";
    private static final String STREAM_TABLE_NAME_FORMAT = "StreamTable%03d";
	
	
	public ViewSelectedStreamTableAction(CaseFlowsheetPanel panel)
		{
		super(VIEW_SELECTED_STREAM, panel);

		updateEnabledState();
		}


	@Override
	public void selectionChange(FlowsheetUISelectionEvent evt)
		{
		updateEnabledState();
		}
	
	private void updateEnabledState()
		{
		// Enable the action if there at least one applicable connection
		setEnabled(!findAllApplicableConnections().isEmpty());
		}

	@Override
	public void actionPerformed(ActionEvent evt)
		{
        // Creates a new stream table res template
        StreamTableResTemplate streamTable = createStreamTableResult();

        // Insert it into the process unit data
        getProcessUnit().insert(streamTable, getProcessUnit().getChildCount());

        // Then show it in the editing area 
        ServiceLocator.get(GrainViewManager.class).showView(streamTable);
		}

	private StreamTableResTemplate createStreamTableResult()
		{
    	CaseProject caseProject = (CaseProject) getProcessUnit().getProject();

		// Stream data is fetched for the combined connection set, resolved relative to the process
		// unit's path.
		List<LabelledStreamData> streamDataObject = caseProject.getUnitTreeModel().getStreamDataObjFor(
				getProcessUnit().getUnitPath(),	findAllApplicableConnections());

		return new StreamTableResTemplate(getProcessUnit(), nextAvailableStreamTableName(), streamDataObject);
		}
	
	private Set<UnitConnection> findAllApplicableConnections()
		{
        // Explicitly selected connections
		Set<UnitConnection> conns = findSelectedConnections();

		// Now add the connections of all selected units
		addConnectionsToSelectedUnits(conns);

		return conns;
		}
	
	private Set<UnitConnection> findSelectedConnections()
		{
		// TreeSet drops duplicates, so a connection that is both selected and attached to a
		// selected unit is listed once, and it keeps connections in their natural order.
		Set<UnitConnection> result = new TreeSet<>();
		// The panel fills whichever collection is passed in this argument position; null is passed
		// for the others.
		getFlowsheetPanel().getSelectedItems(true, null, result, null, null, null);

		return result;
		}

	private void addConnectionsToSelectedUnits(Set<UnitConnection> conns)
		{
        for (UnitElement unit : findSelectedUnits())
            conns.addAll(((ModelEntity) unit.getOwner()).getConnections(unit));
		}

	private List<UnitElement> findSelectedUnits()
		{
		List<UnitElement> result = new ArrayList<>();
		getFlowsheetPanel().getSelectedItems(true, result, null, null, null, null);

		return result;
		}
	
    private String nextAvailableStreamTableName()
		{
		int count = 1;

		// Generate a valid stream table result name
		String name = String.format(STREAM_TABLE_NAME_FORMAT, count);
		// Tries StreamTable001, StreamTable002 and so on until no child has that name; with 001
		// and 002 taken it returns StreamTable003, and with only 002 taken it returns
		// StreamTable001. Past 999 the number simply grows wider, giving StreamTable1000.
		while (getProcessUnit().getChildByName(name) != null)
			{
			name = String.format(STREAM_TABLE_NAME_FORMAT, ++count);
			}
		return name;
		}
	
	private ProcessUnit getProcessUnit()
		{
		return getFlowsheetPanel().getProcessUnit();
		}
	
	private CaseFlowsheetPanel getFlowsheetPanel()
		{
		return (CaseFlowsheetPanel)getUI();
		}
}
