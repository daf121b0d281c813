package valviza.flowsheeting.jgraph.action;

import java.awt.event.ActionEvent;

import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;

/**
 * Action to delete the selected connections and nodes in a flowsheet.
 */
public class DeleteSelectionAction extends AbstractModelSelectionAction
    {
    public DeleteSelectionAction(final AbstractFlowsheetPanel a_Flowsheet)
        {
        super("editDelete", a_Flowsheet, SELECT_ANY);
        }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent a_Evt)
        {
        // Re-checked because the enabled state can be stale if writability changed since the last
        // selection event.
        if (canEnable())
            getFlowsheetPanel().deleteItems(getFlowsheetPanel().getSelectedItems());
        }

    /**
     * {@inheritDoc}
     */
    public boolean canEnable()
        {
        // A read-only flowsheet keeps this disabled whatever the selection.
        return getFlowsheetPanel().getFlowsheet().isWritable() && super.canEnable();
        }

    /**
     * Updates the enabled state of this action.
     */
    public void updateState()
        {
        // valueChanged only reacts to selection changes, so a change in writability needs this
        // call to refresh the state.
        setEnabled(canEnable());
        }
    }
