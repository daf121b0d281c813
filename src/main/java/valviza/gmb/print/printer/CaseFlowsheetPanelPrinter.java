/*
 * Printer for a case flowsheet panel that builds no document itself, since doCreateDocument always
 * throws. It only names the panel's process unit as the object to select and that unit's topology
 * tab as the single view to select.
 */
package valviza.gmb.print.printer;

import java.util.Collections;
import java.util.Set;

import valviza.casekit.views.CaseFlowsheetPanel;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;

class CaseFlowsheetPanelPrinter extends ObjectPrinter<CaseFlowsheetPanel>
{
	CaseFlowsheetPanelPrinter(CaseFlowsheetPanel object)
	{
		super(object);
	}

	@Override
	protected PrintDocument doCreateDocument(PrintSettings printSettings)
	{
		throw new UnsupportedOperationException();
	}

	public Set<String> getViewsToSelect()
	{
		String tabName = GrainTabResourceLocator.get().getTabName(getObject().getProcessUnit(), GrainTab.TOPOLOGY);
		return Collections.singleton(tabName);
	}

	public Object getObjectToSelect()
	{
		return getObject().getProcessUnit();
	}
}
