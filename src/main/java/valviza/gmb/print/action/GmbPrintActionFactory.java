/*
 * Picks a print action for a view object by its runtime type, where the first match wins, and
 * returns null for any type it does not know. Both flowsheet-backed views get the listening
 * flowsheet action, a CaseFlowsheetAndTimePanel through its inner FlowsheetPanel. The rest get a
 * plain action whose string argument is the resource key.
 */
package valviza.gmb.print.action;

import javax.swing.Action;

import valviza.casekit.views.CaseFlowsheetAndTimePanel;
import valviza.casekit.views.trajectory.GraphResultsPanel;
import valviza.commonkit.views.TextEditorPanel;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.unitspec.ReportPanel;
import valviza.gpromskit.views.XMLReportPanel;
import valviza.gpromskit.views.variabletypes.VariableTypesView;

public class GmbPrintActionFactory
{
	/**
	 * The parent action is passed only to flowsheet actions, which may change its enabled state.
	 */
	public static Action createAction(Object object, final Action parent)
	{
		if(object instanceof FlowsheetPanel)
			return new FlowsheetPrintAction((FlowsheetPanel)object, parent);
		else if(object instanceof CaseFlowsheetAndTimePanel)
			return new FlowsheetPrintAction(((CaseFlowsheetAndTimePanel)object).getFlowsheetPanel(), parent);
		else if(object instanceof GraphResultsPanel)
			return SimplePrintAction.of(object, "graphPrint");
		else if(object instanceof TextEditorPanel)
			return SimplePrintAction.of(object, "textEditorPrint");
		else if(object instanceof ReportPanel)
			return SimplePrintAction.of(object, "reportsPrint");
		else if(object instanceof XMLReportPanel)
			return SimplePrintAction.of(object, "xmlReportPrint");
		else if(object instanceof VariableTypesView.VariableTypesTablePanel)
			return SimplePrintAction.of(object, "tableViewPrint");
		else
			return null;
	}
}
