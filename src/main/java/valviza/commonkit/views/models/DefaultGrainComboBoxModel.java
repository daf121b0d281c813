/*
 * Presents the direct children of one Group as a Swing combo box list, reading size and elements
 * from the group's tree model on each call instead of keeping a copy. The mutator methods edit the
 * group, and list events are raised only when the tree model reports changes under this group.
 * Instances come from create, which registers the tree listener. The selected item is held
 * separately, and a completion query over the group's symbols is built lazily and cached.
 */
package valviza.commonkit.views.models;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import valviza.commonkit.completion.CompletionQuery;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.gpromskit.completion.GpromsCompletionContext;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.GrainSymbols;
import valviza.gpromskit.completion.Symbols;
import valviza.util.ErrorService;
import valviza.util.listener.WeakTreeModelListener;

/**
 * A combo box model that behaves as a non-invasive view over a Group.
 * It listens for changes to the group's children.
 * <br>
 * Note that the mutable model methods work just like normal grain mutation
 * so that grains added here will be added to the underlying group.
 * <br>
 * The selected object is not deselected when the underlying object
 * is removed.
 */
public class DefaultGrainComboBoxModel
    extends AbstractListModel
    implements MutableComboBoxModel, TreeModelListener
{
    private final Group m_DataGroup;
    private final DefaultTreeModel m_GrainTreeModel;
    private Object m_SelectedObject = null;
    private CompletionQuery m_Query = null;
    private GrainSymbols m_Symbols = null;
    
    /**
     * Listener registration happens here, after the constructor has set every final field, so
     * events never reach a half-built model.
     */
    public static DefaultGrainComboBoxModel create(Group group) {
        DefaultGrainComboBoxModel model = new DefaultGrainComboBoxModel(group);
        model.installListeners();
        return model;
    }
    
    private DefaultGrainComboBoxModel(Group theGroup) {
        // A null group fails immediately with NullPointerException rather than on first use.
        if(theGroup == null) throw new NullPointerException();
        m_DataGroup = theGroup;
        m_GrainTreeModel = m_DataGroup.getTreeModel();
        assert m_GrainTreeModel != null;
    }
    
    private void installListeners() {
        m_DataGroup.getTreeModel().addTreeModelListener(
            new WeakTreeModelListener(this));
    }

    //<editor-fold defaultstate="collapsed" desc=" MutableComboBoxModel ">
    //-------------- MutableComboBoxModel --------------
    @Override
    public void addElement(Object obj) {
        // Only tree nodes are accepted. No list event is fired here; list updates come only from
        // the tree listener methods.
        ErrorService.errorIfFalse(obj instanceof MutableTreeNode);
        m_DataGroup.add((MutableTreeNode) obj);
    }

    @Override
    public void removeElement(Object obj) {
        ErrorService.errorIfFalse(obj instanceof MutableTreeNode);
        m_DataGroup.remove((MutableTreeNode) obj);
    }

    @Override
    public void insertElementAt(Object obj, int index) {
        ErrorService.errorIfFalse(obj instanceof MutableTreeNode);
        m_DataGroup.insert((MutableTreeNode) obj, index);
    }

    @Override
    public void removeElementAt(int index) {
        m_DataGroup.remove(index);
    }
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc=" ComboModel ">
    //-------------- ComboBoxModel ----------------------
    @Override
    public void setSelectedItem(Object anObject) {
        // Fires only when the new item differs by equals, with null counting as equal only to
        // null; the -1,-1 range marks a selection change at no particular index.
        if ((m_SelectedObject != null && !m_SelectedObject.equals(anObject)) || 
                (m_SelectedObject == null && anObject != null)) {
            m_SelectedObject = anObject;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem() {
        return m_SelectedObject;
    }
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc=" ListModel ">
    //-------------- ListModel ----------------------
    @Override
    public Object getElementAt(int index) {
        // Each call asks the tree model, so the list reflects the group's current children without
        // caching.
        return m_GrainTreeModel.getChild(m_DataGroup, index);
    }

    @Override
    public int getSize() {
        return m_GrainTreeModel.getChildCount(m_DataGroup);
    }
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc=" TreeModelListener ">
    //-------------- TreeModelListener ------------------------
    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        // Events whose path ends at any other node, including changes to grandchildren, are
        // ignored. The path is assumed to end in a Grain.
        Grain g = (Grain) e.getTreePath().getLastPathComponent();
        if (g != m_DataGroup) {
            return;
        }
        int[] changedNodes = e.getChildIndices();
        int NoChanged = changedNodes.length;
        // One interval from the first to the last reported index is fired; for child indices {2,
        // 5} that is rows 2 through 5.
        fireContentsChanged(this, changedNodes[0], changedNodes[NoChanged - 1] );
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        Grain g = (Grain) e.getTreePath().getLastPathComponent();
        if (g != m_DataGroup) {
            return;
        }
        int[] changedNodes = e.getChildIndices();
        int NoChanged = changedNodes.length;
        fireIntervalAdded(this, changedNodes[0], changedNodes[NoChanged - 1] );
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        Grain g = (Grain) e.getTreePath().getLastPathComponent();
        if (g != m_DataGroup) {
            return;
        }
        int[] changedNodes = e.getChildIndices();
        int NoChanged = changedNodes.length;
        fireIntervalRemoved(this, changedNodes[0], changedNodes[NoChanged - 1] );
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        Grain g = (Grain) e.getTreePath().getLastPathComponent();
        if (g != m_DataGroup) {
            return;
        }
        // A structural change may replace every child, so the whole list is reported as changed.
        fireContentsChanged(this, -1, -1);
    }
    //</editor-fold>

    public synchronized CompletionQuery getCompletionQuery() {
        // Synchronized so concurrent callers share one query. The symbol table is built from the
        // group once and never rebuilt.
        if(m_Query == null){
            m_Symbols = new GrainSymbols(m_DataGroup);
            
            m_Query = new GpromsCompletionQuery()
            {
                // Resolving into nested scopes and a resolve head are not provided here, so both
                // of these methods return null.
                public GpromsCompletionQuery resolveInto(String identifier) {
                    return null;
                }

                // Returns the same symbols whatever the context or offset.
                protected Symbols getSymbols(GpromsCompletionContext context, int offset) {
                    return DefaultGrainComboBoxModel.this.m_Symbols;
                }

                @Override
                public Project getResolveHead() {
                    return null;
                }
            };
        }
        return m_Query;
    }
}
