/*
 * Base for flowsheet actions that keeps the FlowsheetUI given at construction and offers a typed,
 * filtered copy of that UI's current selection.
 */
package valviza.flowsheeting;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.util.List;

public abstract class AbstractFlowsheetAction extends AbstractResourceInitialisedAction
{
	private final FlowsheetUI m_FlowsheetUI;

	public AbstractFlowsheetAction(String propertyKeyBase, FlowsheetUI ui)
	{
		super(propertyKeyBase);
		m_FlowsheetUI = ui;
	}

	public FlowsheetUI getUI()
	{
		return m_FlowsheetUI;
	}

	protected <T extends FsElement> List<T> getFilteredSelection(Class<T> c)
	{
		// Keeps only selected items that are instances of c and copies them into an immutable
		// list, so later selection changes do not alter the result; an empty selection gives an
		// empty list.
		return ImmutableList.copyOf(Iterables.filter(getUI().getSelectedItems(), c));
	}
}
