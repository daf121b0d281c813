/*
 * Keeps a print action for a flowsheet panel enabled only while printing is on and the panel's
 * model entity has at least one node. It re-checks this on each flowsheet contents change and
 * copies the result onto an optional parent action. The listener is added to the flowsheet in the
 * constructor and stays there until dispose is called.
 */
package valviza.gmb.print.action;

import javax.swing.Action;

import valviza.commonkit.print.PrintManager;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.util.Disposable;

class FlowsheetPrintAction extends SimplePrintAction<FlowsheetPanel> implements Disposable
{
	private static final String KEY = "flowsheetPrint";

	private FlowsheetAdapter m_FlowsheetAdapter;

	public FlowsheetPrintAction(FlowsheetPanel flowsheetPanel, final Action parent)
	{
		super(flowsheetPanel, KEY);
		
		setEnabled(PrintManager.isEnabled() && hasFlowsheet(flowsheetPanel));
		m_FlowsheetAdapter = new FlowsheetAdapter()
		{
			public void flowsheetContentsChange(FlowsheetContentsEvent evt)
			{
				boolean enable = PrintManager.isEnabled() && hasFlowsheet(getObject());
				setEnabled(enable);
				// A null parent is allowed, and then only this action changes.
				if(parent != null) parent.setEnabled(enable);
			}
		};
		flowsheetPanel.getFlowsheet().addFlowsheetListener(m_FlowsheetAdapter);
	}
	
	public void dispose()
	{
		getObject().getFlowsheet().removeFlowsheetListener(m_FlowsheetAdapter);
	}
	
	private static boolean hasFlowsheet(FlowsheetPanel flowsheetPanel)
	{
		if(flowsheetPanel == null || flowsheetPanel.getModelEntity() == null) return false;
		return flowsheetPanel.getModelEntity().getNodes().size() > 0;
	}
}
