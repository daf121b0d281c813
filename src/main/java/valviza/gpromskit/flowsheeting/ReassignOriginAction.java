package valviza.gpromskit.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.gpromskit.util.ModelAttributePathValidator;
import valviza.undo.UndoableValueTableOriginReassign;
import valviza.util.PSEResource;
import valviza.util.Pair;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * One action with two modes. A single selected value table that has an origin unassigns it. A
 * value table selected together with a different origin reassigns it.
 */
public class ReassignOriginAction extends AbstractListeningFlowsheetAction {

    private static final String REASSIGN_ORIGIN_KEY = "reassignOrigin";
    private static final String UNASSIGN_ORIGIN_KEY = "unassignOrigin";

    private static final String WARNING_DIALOG_TITLE = "Reassign origin";
    private static final String WARNING_DIALOG_MESSAGE = "<html>One or more paths in the existing table are invalid for the newly chosen origin.<br>Please choose from the following options:</html>";
    /**
     * Button positions must match REASSIGN_ANYWAY_OPTION (0) and RECREATE_TABLE_OPTION (1); index
     * 2, Cancel, falls through to do nothing.
     */
    private static final String [] WARNING_DIALOG_BUTTON_LABELS = {"&Reassign anyway", "Recreate &table", "Cancel"};
    private static final int REASSIGN_ANYWAY_OPTION = 0;
    private static final int RECREATE_TABLE_OPTION = 1;

    public ReassignOriginAction(FlowsheetPanel panel)
    {
        super(REASSIGN_ORIGIN_KEY, panel);
        updateState();
        // Contents and writable changes can switch the mode or the enabled state, so both trigger
        // a state update.
        installFlowhseetListener();
    }
    
    private void installFlowhseetListener() {
        getUI().getFlowsheet().addFlowsheetListener(new FlowsheetAdapter() {

            @Override
            public void flowsheetContentsChange(FlowsheetContentsEvent evt) {
                updateState();
            }

            @Override
            public void flowsheetWritableChange(FlowsheetWritableEvent evt) {
                updateState();
            }
        });
    }

    @Override
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        updateState();
    }

    private void updateState()
    {
        Flowsheet flowsheet = getUI().getFlowsheet();

        // A read-only flowsheet always shows the reassign label and disables the action.
        if ( !flowsheet.isWritable() )
        {
            updateNameAndShortDescription(REASSIGN_ORIGIN_KEY);
            setEnabled(false); 
            return;
        }
        
        Collection<FsElement> selectedItems = getUI().getSelectedItems();

        ValueTable valueTableWithOrigin = getValueTableWithOrigin(selectedItems);
        if ( valueTableWithOrigin != null )
        {
            updateNameAndShortDescription(UNASSIGN_ORIGIN_KEY);
            setEnabled(true);
            return;
        }

        // There is no selected origin - only selection where we might assign origin

        updateNameAndShortDescription(REASSIGN_ORIGIN_KEY);

        Pair<ValueTable, ValueTableOrigin> pair = getValueTableAndPotentialOrigin(selectedItems);

        // Even with a valid pair, the origin must allow value-table creation, since "Recreate
        // table" may need it.
        setEnabled(pair != null && pair.second.isValueTableCreationAllowed(flowsheet));
    }

    private void updateNameAndShortDescription(String key)
    {
        // The wrapper is always looked up under REASSIGN_ORIGIN_KEY; only its label and tooltip
        // switch to the given key's resources. Without a registered wrapper, nothing is changed.
        Action wrapper = ServiceLocator.get(ActionRegister.class).get(REASSIGN_ORIGIN_KEY);
        if (wrapper != null)
        {
            PSEResource resource = PSEResource.getInstance();
            String label = resource.getString(key + "Label");
            String tooltip = resource.getString(key + "Tooltip");
            wrapper.putValue(Action.NAME, label);
            wrapper.putValue(Action.SHORT_DESCRIPTION, tooltip);
        }
    }

    public void actionPerformed( ActionEvent e )
    {
        FlowsheetPanel flowsheetPanel = (FlowsheetPanel)getUI();
        Collection<FsElement> selectedItems = getUI().getSelectedItems();

        Pair<ValueTable, ValueTableOrigin> pair = getSelectedValueTableAndOrigin(selectedItems);

        // Relies on updateState having enabled the action only for a selection that resolves to a
        // pair.
        assert pair != null;

        reassignOriginAndWarn(flowsheetPanel, pair.first, pair.second);

        updateState();
    }

    private static void reassignOriginAndWarn(FlowsheetPanel flowsheetPanel, ValueTable valueTable, ValueTableOrigin newOrigin)
    {
        ModelEntity model = flowsheetPanel.getModelEntity();

        // A null origin means unassign, which needs no path check.
        if ( newOrigin == null )
        {
            reassignOrigin(model, valueTable, newOrigin);
            return;
        }

        // The user has elected to reassign origin - check that all the paths work for it.
        if ( allPathsAreValidForOrigin(flowsheetPanel.getFlowsheet(), valueTable, newOrigin) )
        {
            // If yes, the situation is simple, just do it
            reassignOrigin(model, valueTable, newOrigin);
            return;
        }

        // Otherwise, get the user's opinion
        JButton [] buttons = DialogUtilities.createButtons(WARNING_DIALOG_BUTTON_LABELS);
        // Any result other than the first two button indices, including Cancel, leaves the table
        // unchanged.
        int choice = PSEOptionPane.showOptionDialog(flowsheetPanel,
                                                    WARNING_DIALOG_MESSAGE,
                                                    WARNING_DIALOG_TITLE,
                                                    JOptionPane.OK_CANCEL_OPTION,
                                                    null,
                                                    buttons,
                                                    buttons[REASSIGN_ANYWAY_OPTION]);

        if ( choice == REASSIGN_ANYWAY_OPTION )
        {
            reassignOrigin(model, valueTable, newOrigin);
            return;
        }

        if ( choice == RECREATE_TABLE_OPTION )
        {
            recreateTable(flowsheetPanel, valueTable, newOrigin);
            return;
        }

        // Otherwise the user cancelled, so do nothing.
        return;
    }

    private static void reassignOrigin( ModelEntity model, ValueTable valueTable, ValueTableOrigin newOrigin )
    {
        model.addEdit(UndoableValueTableOriginReassign.doEdit(model, valueTable, newOrigin));
    }

    private static void recreateTable( FlowsheetPanel flowsheetPanel, ValueTable valueTable, ValueTableOrigin newOrigin )
    {
        Flowsheet flowsheet = flowsheetPanel.getFlowsheet();
        // Deletion and re-creation form one compound edit, so a single undo restores the old
        // table. The finally block closes the edit even if creation fails.
        flowsheet.startCompoundEdit();

        try
        {
            flowsheetPanel.deleteItems(Collections.<FsElement>singletonList(valueTable));

            if ( !CreateValueTableAction.createValueTable(flowsheetPanel, newOrigin) )
            {
                // By this point the old table has already been deleted inside the compound edit.
                throw new IllegalStateException();
            }
        }
        finally
        {
            flowsheet.endCompoundEdit("recreate value table");
        }
    }

    /**
     * Stops at the first descriptor path that the validator rejects, signalled by a non-null
     * result. A table with no descriptors counts as valid.
     */
    private static boolean allPathsAreValidForOrigin(Flowsheet flowsheet, ValueTable valueTable, ValueTableOrigin newOrigin)
    {
        ModelAttributePathValidator pathValidator = ValueTable.getPathValidatorFor(flowsheet, newOrigin);

        for (ModelAttributeDescriptor desc : valueTable.getDescriptors())
        {
            if ( pathValidator.validate(desc.path) != null )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Locates the value table the user refers to by the current selection.
     * The selection should either be a single value table that has an origin
     * (paired with a null origin, i.e. the origin is to be unassigned), or
     * two selected items, one being a value table and the other being an origin that
     * differs from the current origin of the value table.
     * @param selectedItems The result of getSelectedItems.
     * @return The pair of (value table, selected origin) being referred to by the selection.
     * If the selection does not tell decisively which value table, return null.
     */
    private static Pair<ValueTable, ValueTableOrigin> getSelectedValueTableAndOrigin(Collection<FsElement> selectedItems)
    {

        ValueTable valueTableWithOrigin = getValueTableWithOrigin(selectedItems);

        if ( valueTableWithOrigin != null )
        {
            return Pair.of(valueTableWithOrigin, null);
        }

        return getValueTableAndPotentialOrigin(selectedItems);
    }

    /**
     * Locates the single selected value table that has an origin.
     * @param selectedItems The result of getSelectedItems()
     * @return The value table [with origin], or null.
     */
    private static ValueTable getValueTableWithOrigin(Collection<FsElement> selectedItems)
    {
        // Only an exactly one-item selection qualifies; a table without an origin gives null.
        if ( selectedItems.size() == 1 )
        {
            FsElement fsElement = selectedItems.iterator().next();

            if ( fsElement instanceof ValueTable )
            {
                ValueTable vt = (ValueTable)fsElement;
                if ( vt.getOrigin() != null )
                {
                    return vt;
                }
            }
        }

        return null;
    }

    /**
     * Locates the value table and a new origin they want to assign to it in
     * multiple-element selection situation.
     * @param selectedItems The result of getSelectedItems()
     * @return The (value table, new origin) pair or null if they can't be found.
     */
    private static Pair<ValueTable, ValueTableOrigin> getValueTableAndPotentialOrigin(Collection<FsElement> selectedItems)
    {
        // Only an exactly two-item selection qualifies. If both items are value tables, the later
        // one in iteration order is kept.
        if ( selectedItems.size() == 2 )
        {
            ValueTable vt = null;
            ValueTableOrigin origin = null;
            for (FsElement fsElement: selectedItems)
            {
                if ( fsElement instanceof ValueTable )
                {
                    vt = (ValueTable)fsElement;
                }
                if ( fsElement instanceof ValueTableOrigin )
                {
                    origin = (ValueTableOrigin)fsElement;
                }
            }
            // Reference comparison: selecting the table's current origin gives null, so a
            // reassignment always changes the origin.
            if ( vt != null && origin != null && origin != vt.getOrigin() )
            {
                return Pair.of(vt, origin);
            }
        }

        return null;
    }
}
