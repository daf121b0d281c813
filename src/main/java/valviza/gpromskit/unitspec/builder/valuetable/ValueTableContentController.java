/*
 * Connects a ValueTableContentModel to a ValueTableContentStep view, turning button clicks and
 * selections into edits of the used PMA list. On construction it installs the filtered available
 * tree model and the used list model into the view, registers selection and button listeners, and
 * registers itself for the step's preparation events. prepareWizard loads the used list from the
 * UMS value table once, then refreshes the available tree. finaliseUMS writes the list back in its
 * current order. After each add or remove, the available tree is refiltered so that PMAs already
 * in the list stay hidden there.
 */
package valviza.gpromskit.unitspec.builder.valuetable;

import com.valviza.swing.tree.PSETree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.WritableUms;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;
import valviza.gpromskit.unitspec.swing.PMAListModel;
import valviza.gpromskit.unitspec.swing.PMAReference;
import valviza.gpromskit.unitspec.swing.PMASymbolListRenderer;
import valviza.gpromskit.unitspec.swing.PMASymbolNode;

/**
 * Controller class for value table content stages.
 *
 */
public class ValueTableContentController implements WizardPreparationListener {
    
    private final ValueTableContentModel m_Model;
    private final ValueTableContentStep m_View;
    /**
     * Becomes true after the first prepareWizard call. From then on the used list is the user's
     * working copy and is not reloaded from the UMS.
     */
    private boolean m_DataPrepared = false;
    
    /**
     * Create a value table controller.
     *
     * @param model the model we are using.
     * @param view the view we are using.
     */
    public ValueTableContentController(final ValueTableContentModel model,
            final ValueTableContentStep view) {
        this.m_Model = model;
        this.m_View = view;
        initialise();
    }

    public ValueTableContentModel getModel() {
        return this.m_Model;
    }

    private void initialise() {
        final PSETree availableTree = this.m_View.getAvailablePMAView();
        availableTree.setModel(this.m_Model.getAvailableTreeModel());
        availableTree.addTreeSelectionListener(new AvailableSelectionListener());
        final JList usedPMAControl = this.m_View.getUsedPMAView();
        usedPMAControl.setModel(this.m_Model.getUsedPMAListModel());
        // The list renderer is given the model because the model supplies the per-PMA icons as a
        // SymbolIconProvider.
        usedPMAControl.setCellRenderer(new PMASymbolListRenderer(this.m_Model));
        usedPMAControl.addListSelectionListener(new UsedSelectionListener());

        final ActionListener buttonActionListener = new ButtonActionListener();
        this.m_View.getAddButton().addActionListener(buttonActionListener);
        // All four buttons start disabled; the selection listeners enable them once a selection
        // makes the action possible.
        this.m_View.getAddButton().setEnabled(false);
        this.m_View.getRemoveButton().addActionListener(buttonActionListener);
        this.m_View.getRemoveButton().setEnabled(false);
        this.m_View.getUpButton().addActionListener(buttonActionListener);
        this.m_View.getUpButton().setEnabled(false);
        this.m_View.getDownButton().addActionListener(buttonActionListener);
        this.m_View.getDownButton().setEnabled(false);

        // Registering here means the step's prepare and finaliseUMS calls drive the loading and
        // saving done below.
        this.m_View.addWizardPreparationListener(this);
    }

    @Override
    public void prepareWizard(final ReadableUms ums) {
        if (!this.m_DataPrepared) {
            final PMAListModel listModel = this.m_Model.getUsedPMAListModel();
            // The list is cleared first so that loading the UMS entries does not append to an
            // earlier list.
            listModel.clear();
            if (ums.getValueTable() != null) {
                for (String pma : ums.getValueTable().getPMA()) {
                    listModel.add(new PMAReference(pma));
                }
            }
        }
        // The flag is set even when the UMS has no value table, so an empty list counts as loaded.
        this.m_DataPrepared = true;
        // Runs on every call, not just the first, so the available tree reflects the current UMS
        // each time the step is prepared.
        this.m_Model.refreshAvailablePMAs();
    }

    @Override
    public void finaliseUMS(final WritableUms ums) {
        // Make sure the used list has been loaded from the UMS before it is written back.
        prepareWizard(ums);
        // A template is created and attached when the UMS has none, so the write below always has
        // a target.
        ValueTableTemplate template = ums.getValueTable();
        if (null == template) {
            template = new ValueTableTemplate();
            ums.setValueTable(template);
        }
        // The template is cleared before writing, so it ends up holding exactly the list's entries
        // in list order. For example, a list of b then a yields PMAs b then a.
        template.clearPMA();
        final PMAListModel usedModel = this.m_Model.getUsedPMAListModel();
        if (ums.getValueTable() == null) {
            ums.setValueTable(new ValueTableTemplate());
        }
        for (int index = 0; index < usedModel.getSize(); index++) {
            ums.getValueTable().addPMA(usedModel.getElementAt(index).getID());
        }
    }

    private void addSelectedToList() {
        final TreePath[] selections = this.m_View.getAvailablePMAView().getSelectionPaths();
        for (TreePath path : selections) {
            // Tree nodes that carry no PMA, such as grouping nodes, are skipped even if selected.
            if (hasPMA(path)) {
                this.m_Model.getUsedPMAListModel().add(new PMAReference(toPMAID(path)));
            }
        }
        // Clearing the selection fires the tree listener, which disables Add. Refiltering then
        // hides the PMAs just added.
        this.m_View.getAvailablePMAView().clearSelection();
        refreshFilteredAvailablePMAs();
    }

    private void refreshFilteredAvailablePMAs() {
        // Captures the expanded paths under the first row before refiltering, then re-expands them
        // afterwards to restore the user's view. The enumeration is null when nothing there is
        // expanded.
        final Enumeration<TreePath> expandedPaths =
                this.m_View.getAvailablePMAView().getExpandedDescendants(this.m_View
                        .getAvailablePMAView()
                        .getPathForRow(0));
        this.m_Model.refreshFiltering();
        if (expandedPaths != null) {
            while (expandedPaths.hasMoreElements()) {
                this.m_View.getAvailablePMAView().expandPath(expandedPaths.nextElement());
            }
        }
    }

    private boolean hasPMA(final TreePath path) {
        return getSymbolNode(path).getPMA() != null;
    }

    private String toPMAID(final TreePath path) {
        return getSymbolNode(path).getPMA().getID();
    }

    private PMASymbolNode getSymbolNode(final TreePath path) {
        // Expects every tree node to be a DefaultMutableTreeNode wrapping a PMASymbolNode; any
        // other node type causes a ClassCastException here.
        return (PMASymbolNode)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
    }

    private void removeSelectedFromList() {
        final int[] selected = this.m_View.getUsedPMAView().getSelectedIndices();
        final List<Integer> selectedInOrder = new LinkedList<Integer>();
        for (int aSelected : selected) {
            selectedInOrder.add(Integer.valueOf(aSelected));
        }
        // Indices are removed from highest to lowest so that earlier removals do not shift the
        // later ones. For example, with 1 and 3 selected, 3 is removed first, so index 1 still
        // names the original item.
        Collections.sort(selectedInOrder);
        Collections.reverse(selectedInOrder);
        for (Integer index : selectedInOrder) {
            this.m_Model.getUsedPMAListModel().remove(index.intValue());
        }
        // Refiltering lets the removed PMAs reappear in the available tree.
        refreshFilteredAvailablePMAs();
    }

    private void moveSelectedItemsDown() {
        final List<Integer> orderedSelection = getOrderedSelection();
        // Items are moved from the bottom up so that each swap does not disturb the next. For
        // example, in a list of four with 0 and 2 selected, item 2 moves to 3, then item 0 moves
        // to 1, and 1 and 3 are reselected.
        Collections.reverse(orderedSelection);
        for (Integer integer : orderedSelection) {
            int selection = integer.intValue();
            final PMAListModel model = this.m_Model.getUsedPMAListModel();
            final PMAReference pmaRef = model.getElementAt(selection);
            model.remove(selection);
            model.insertPMAReferenceAt(pmaRef, selection + 1);
        }
        this.m_View.getUsedPMAView().clearSelection();
        for (Integer integer : orderedSelection) {
            int selection = integer.intValue();
            this.m_View.getUsedPMAView().getSelectionModel().addSelectionInterval(selection + 1,
                    selection + 1);
        }
    }

    private void moveSelectedItemsUp() {
        // getSelectedIndices returns ascending indices, so items are moved from the top down. For
        // example, with 1 and 3 selected, they become 0 and 2. The Up button is disabled when
        // index 0 is selected, so no index goes below zero.
        int[] selections = this.m_View.getUsedPMAView().getSelectedIndices();
        for (int selection : selections) {
            final PMAListModel model = this.m_Model.getUsedPMAListModel();
            final PMAReference pmaRef = model.getElementAt(selection);
            model.remove(selection);
            model.insertPMAReferenceAt(pmaRef, selection - 1);
        }
        this.m_View.getUsedPMAView().clearSelection();
        for (int selection : selections) {
            this.m_View.getUsedPMAView().addSelectionInterval(selection - 1, selection - 1);
        }
    }

    private List<Integer> getOrderedSelection() {
        // Returns a new sorted list that the caller may reverse in place.
        final ArrayList<Integer> selections = new ArrayList<Integer>();
        for (int selection : this.m_View.getUsedPMAView().getSelectedIndices()) {
            selections.add(Integer.valueOf(selection));
        }
        Collections.sort(selections);
        return selections;
    }

    private class ButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(final ActionEvent e) {
            // Each command string is tested separately, and exactly one matches the four commands
            // the step sets.
            final JButton srcButton = (JButton)e.getSource();
            final String actionCommand = srcButton.getActionCommand();
            if (actionCommand.equals("Add")) {
                addSelectedToList();
            }
            if (actionCommand.equals("Remove")) {
                removeSelectedFromList();
            }
            if (actionCommand.equals("Up")) {
                moveSelectedItemsUp();
            }
            if (actionCommand.equals("Down")) {
                moveSelectedItemsDown();
            }
        }
    }

    private class AvailableSelectionListener implements TreeSelectionListener {
        @Override
        public void valueChanged(final TreeSelectionEvent e) {
            final TreePath[] paths =
                    ValueTableContentController.this.m_View.getAvailablePMAView()
                            .getSelectionPaths();
            // Add is enabled only if at least one selected path carries a PMA; a selection of
            // grouping nodes alone leaves it disabled.
            ValueTableContentController.this.m_View.getAddButton()
                    .setEnabled(containsOneOrMorePMAs(paths));
            // A selection in the tree clears the list selection, so only one of the two views
            // holds a selection at a time. This in turn fires the list listener, which disables
            // Remove, Up and Down.
            if (paths != null && paths.length > 0) {
                ValueTableContentController.this.m_View.getUsedPMAView().clearSelection();
            }
        }

        private boolean containsOneOrMorePMAs(final TreePath[] paths) {
            if (paths != null) {
                for (TreePath path : paths) {
                    final PMASymbolNode symbolNode =
                            (PMASymbolNode)((DefaultMutableTreeNode)path.getLastPathComponent())
                                    .getUserObject();
                    if (symbolNode.getPMA() != null) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private class UsedSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(final ListSelectionEvent e) {
            final JList list = (JList)e.getSource();
            final int[] selections = list.getSelectedIndices();
            // Up and Down both start enabled and are switched off by the checks below. For
            // example, in a list of five with 0 and 2 selected, Up is disabled and Down stays
            // enabled.
            boolean upEnable = true, downEnable = true;
            final int maxindex = selections.length;
            if (maxindex < 1) {
                upEnable = false;
                downEnable = false;
            }
            for (int index : selections) {
                if (0 == index) {
                    upEnable = false;
                }
                // Down is disabled when any selected index is the last one, index size minus one.
                if (ValueTableContentController.this.m_Model.getUsedPMAListModel().getSize() - 1
                        <= index) {
                    downEnable = false;
                }
            }
            ValueTableContentController.this.m_View.getUpButton().setEnabled(upEnable);
            ValueTableContentController.this.m_View.getDownButton().setEnabled(downEnable);
            ValueTableContentController.this.m_View.getRemoveButton()
                    .setEnabled(selections.length > 0);
            // A selection in the list clears the tree selection, keeping the two views exclusive
            // and disabling Add.
            if (selections.length > 0) {
                ValueTableContentController.this.m_View.getAvailablePMAView().clearSelection();
            }
        }
    }
}
