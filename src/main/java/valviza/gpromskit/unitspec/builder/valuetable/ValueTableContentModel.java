/*
 * Holds the data behind the value table content step: a PMA tree built from the UMS and symbol
 * tree, a filtered view of it, and the list of PMAs chosen for the table. The filter reads the
 * chosen list live, so calling refreshFiltering after a list change hides chosen PMAs and selector
 * symbols, along with grouping nodes that would be left empty. It also supplies list icons: each
 * PMA ID is resolved by name through the symbol tree to a category, or to a not-found code. The
 * result is cached and mapped to an icon, with a warning or error overlay for anything other than
 * a parameter or variable.
 */
package valviza.gpromskit.unitspec.builder.valuetable;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.completion.GpromsCompletionCellRendererFactories;
import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.swing.PMAListModel;
import valviza.gpromskit.unitspec.swing.PMAReference;
import valviza.gpromskit.unitspec.swing.PMASymbolNode;
import valviza.gpromskit.unitspec.swing.PMATreeModel;
import valviza.gpromskit.unitspec.swing.SymbolIconProvider;
import valviza.gpromskit.views.SymbolTree;
import valviza.gpromskit.views.SymbolTreeModel;
import valviza.util.StringUtils;
import valviza.util.gui.CompositeIcon;
import valviza.util.gui.FilteredTreeModel;
import valviza.util.gui.ImageCache;

/**
 * Model class for the object view.
 *
 */
public class ValueTableContentModel implements SymbolIconProvider {
    private PMATreeModel m_AvailableTreeModel;
    private FilteredTreeModel m_FilteredAvailableTreeModel;
    private PMAListModel m_UsedPMAListModel;
    private SymbolTree m_SymbolTree;
    /**
     * Maps a PMA ID to a category ordinal, or to -1 or -2 when not found. Entries are never
     * removed, so an ID keeps the result of its first lookup.
     */
    private HashMap<String, Integer> m_SymbolTypeCache = new HashMap<String, Integer>();

    /**
     * Create model class.
     *
     * @param ums the ums.
     * @param modelName the model name for the tree.
     * @param symbolTree the symbol tree to use.
     */
    public ValueTableContentModel(final ReadableUms ums, final String modelName,
            final SymbolTree symbolTree) {
        this.m_AvailableTreeModel = new PMATreeModel(modelName, symbolTree);
        this.m_AvailableTreeModel.attachToUMS(ums);
        this.m_FilteredAvailableTreeModel =
                new FilteredTreeModel(this.m_AvailableTreeModel,
                        new UnSupportedTypeAndUsedFilter());
        this.m_UsedPMAListModel = new PMAListModel();
        this.m_SymbolTree = symbolTree;
    }

    public TreeModel getAvailableTreeModel() {
        return this.m_FilteredAvailableTreeModel;
    }

    /**
     * Refresh available PMAs for model.
     */
    public void refreshAvailablePMAs() {
        this.m_AvailableTreeModel.refreshAvailablePMAs();
        // Rebuilds the PMA tree first, then reapplies the filter to the new contents.
        refreshFiltering();
    }

    /**
     * Refresh filtering for model.
     */
    public void refreshFiltering() {
        // Refiltering is requested by installing a new filter instance, which evaluates each node
        // against the used list as it stands now.
        this.m_FilteredAvailableTreeModel.setFilter(new UnSupportedTypeAndUsedFilter());
    }

    public PMAListModel getUsedPMAListModel() {
        return this.m_UsedPMAListModel;
    }

    @Override
    public Icon getIcon(final PMAReference pmaReference) {
        // -2 means the first path element was not found, -1 means a later one was not found, and
        // any other value is a SymbolCategory ordinal.
        final int category = getSymbolType(pmaReference);
        switch (category) {
        case -2:
            final CompositeIcon unknownErrIcon =
                    new CompositeIcon(ImageCache.getIcon("completionUnknownIcon"));
            unknownErrIcon.addOverlay(ImageCache.getIcon("verySmallErrorIcon"),
                    SwingConstants.SOUTH_EAST);
            return unknownErrIcon;
        case -1:
            final CompositeIcon unknownIcon =
                    new CompositeIcon(ImageCache.getIcon("completionUnknownIcon"));
            unknownIcon.addOverlay(ImageCache.getIcon("verySmallWarningIcon"),
                    SwingConstants.SOUTH_EAST);
            return unknownIcon;
        default:
            // Indexing by ordinal relies on getSymbolTypeFromTree returning ordinal() of the same
            // enum.
            final SymbolCategory cat = SymbolCategory.values()[category];
            final Icon modelSymbolIcon =
                    GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(cat);
            
            // If variable, or parameter, then no error overlay is needed.
            if (cat == SymbolCategory.PARAMETER || cat == SymbolCategory.VARIABLE) {
                return modelSymbolIcon;
            }
            // Found symbols of any category other than parameter or variable get the error
            // overlay.
            final CompositeIcon catErrIcon = new CompositeIcon(modelSymbolIcon);
            catErrIcon.addOverlay(ImageCache.getIcon("verySmallErrorIcon"),
                    SwingConstants.SOUTH_EAST);
            return catErrIcon;
        }
    }

    private int getSymbolType(final PMAReference pmaRef) {
        if (!this.m_SymbolTypeCache.containsKey(pmaRef.getID())) {
            this.m_SymbolTypeCache.put(pmaRef.getID(), getSymbolTypeFromTree(pmaRef));
        }
        return this.m_SymbolTypeCache.get(pmaRef.getID()).intValue();
    }

    private int getSymbolTypeFromTree(final PMAReference pmaRef) {
        // Walks down from the root one path element at a time; the category comes from the node
        // that the last element reaches.
        final String[] pathElements = StringUtils.splitPaths(pmaRef.getID());
        SymbolTreeModel.SymbolNode cNode = this.m_SymbolTree.getRoot();
        for (int xx = 0; xx < pathElements.length; xx++) {
            cNode = getChildByName(cNode, pathElements[xx]);
            if (null == cNode) {
                // For example, an ID whose first element has no matching child of the root gives
                // -2. If the first element matches but a later one does not, the result is -1.
                if (0 == xx) {
                    return -2;
                } else {
                    return -1;
                }
            }
        }
        return cNode.getCategory().ordinal();
    }

    private SymbolTreeModel.SymbolNode getChildByName(final SymbolTreeModel.SymbolNode parent,
            final String name) {
        for (SymbolTreeModel.SymbolNode childNode : parent.getChildren()) {
            // Names are matched ignoring case, and the first matching child wins.
            if (childNode.getName().equalsIgnoreCase(name)) {
                return childNode;
            }
        }
        return null;
    }

    private class UnSupportedTypeAndUsedFilter implements FilteredTreeModel.ModelFilter {
        @Override
        public boolean isShown(final Object node) {
            final PMASymbolNode treeNode =
                    (PMASymbolNode)((DefaultMutableTreeNode)node).getUserObject();
            // Selector symbols are never offered.
            if (treeNode.getSymbolCategory() == SymbolCategory.SELECTOR) {
                return false;
            }

            // A PMA that is already in the used list is hidden, so it cannot be added twice from
            // the tree.
            if ((treeNode.getPMA() != null)
                    && ValueTableContentModel.this.m_UsedPMAListModel
                            .contains(new PMAReference(treeNode.getPMA().getID()))) {
                return false;
            }

            // A node without a PMA is shown only while the filtered model still gives it children,
            // so grouping nodes that would be empty disappear.
            if ((treeNode.getPMA() == null)
                    && (ValueTableContentModel.this.m_FilteredAvailableTreeModel.getChildCount(node) == 0)) {
                return false;
            }
            return true;
        }
    }
}
