/*
 * Keeps the table editor in step with the tree model. Inserted children of the watched parent
 * grain are added to the editor and then selected. Removed children are deleted from it.
 * Node-change and structure-change events are ignored. Each event is first filtered by identity on
 * its path's last component, so only direct children of the parent count. The children array is
 * then narrowed to VariableTypeEntity instances before it reaches the editor.
 */
package valviza.gpromskit.views.variabletypes;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.variabletypes.tableeditor.VariableTypesTableEditor;

/**
 * TreeModel listener which updates the {@link VariableTypesTableEditor} when
 * children of the parent grain are inserted or removed.
 *
 */
class TableUpdatingTreeListener implements TreeModelListener {

    private final VariableTypesTableEditor m_TableEditor;
    private final Grain m_Parent;

    public TableUpdatingTreeListener(
            VariableTypesTableEditor tableEditor,
            Grain parent) {

        m_TableEditor = Preconditions.checkNotNull(tableEditor);
        m_Parent = Preconditions.checkNotNull(parent);
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {

        // Do nothing
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {

        // The event path ends at the node whose children changed, and the check uses identity, not
        // equals, so an equal but distinct parent object would not match.
        if (e.getTreePath().getLastPathComponent() != m_Parent) {

            // Then this insertion doesn't pertain to the parent of this view.
            return;
        }

        Object[] insertedNodes = e.getChildren();
        List<VariableTypeEntity> toAdd = getVariableTypeEntities(insertedNodes);
        m_TableEditor.add(toAdd);
        // The new rows become the selection right after being added; if no inserted child was a
        // variable type, both calls receive empty collections.
        m_TableEditor.select(Sets.newHashSet(toAdd));
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {

        if (e.getTreePath().getLastPathComponent() != m_Parent) {

            // Then this deletion doesn't pertain to the parent of this view.
            return;
        }

        Object[] removedNodes = e.getChildren();
        // The editor's delete takes a set, so duplicate nodes collapse to one entry.
        Set<VariableTypeEntity> toDelete = Sets.newHashSet(getVariableTypeEntities(removedNodes));
        m_TableEditor.delete(toDelete);
    }

    private static List<VariableTypeEntity> getVariableTypeEntities(Object[] nodes) {

        List<VariableTypeEntity> variableTypeEntities = Lists.newArrayList();

        for (Object node : nodes) {

            // Children of other kinds are skipped, so the result may be empty but is never null.
            if (node instanceof VariableTypeEntity) {

                variableTypeEntities.add((VariableTypeEntity) node);
            }
        }

        return variableTypeEntities;
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {

        // Do nothing
    }

}
