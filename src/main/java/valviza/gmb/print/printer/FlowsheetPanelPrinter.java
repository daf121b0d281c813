/*
 * Printer for a flowsheet panel that builds no document itself, since doCreateDocument always
 * throws. It only names the panel's model entity as the object to select and that entity's
 * topology tab as the single view to select.
 */
package valviza.gmb.print.printer;

import java.util.Collections;
import java.util.Set;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;

class FlowsheetPanelPrinter extends ObjectPrinter<FlowsheetPanel>
{
	FlowsheetPanelPrinter(FlowsheetPanel object)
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
		String tabName = GrainTabResourceLocator.get().getTabName(getObject().getModelEntity(), GrainTab.TOPOLOGY);
		return Collections.singleton(tabName);
	}

	public Object getObjectToSelect()
	{
		return getObject().getModelEntity();
	}
}
