/*
 * Action base that registers itself as a listener on its FlowsheetUI during construction and
 * supplies empty handlers, so subclasses override only the events they need; unregisterListener
 * removes that registration.
 */
package valviza.flowsheeting;

import valviza.flowsheeting.event.FlowsheetUIGridEvent;
import valviza.flowsheeting.event.FlowsheetUIListener;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;

public abstract class AbstractListeningFlowsheetAction extends AbstractFlowsheetAction implements FlowsheetUIListener
{
	public AbstractListeningFlowsheetAction(String propertyKeyBase, FlowsheetUI ui)
	{
		super(propertyKeyBase, ui);
		// This runs before any subclass constructor body, so subclass fields are still unset if a
		// handler is invoked at this point.
		getUI().addFlowsheetUIListener(this);
	}

	public void unregisterListener()
	{
		getUI().removeFlowsheetUIListener(this);
	}

	//------------
	// Empty implementations of FlowsheetUIListener methods.
	@Override
	public void gridChange(FlowsheetUIGridEvent evt)
	{
	}

	@Override
	public void selectionChange(FlowsheetUISelectionEvent evt)
	{
	}
}
