package valviza.schedule.palette;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import valviza.common.swing.palette.AbstractPaletteGroup;
import valviza.common.swing.palette.AbstractPaletteItemEvent;
import valviza.common.swing.palette.PaletteItem;
import valviza.common.swing.palette.PaletteItemDescriptionEvent;
import valviza.common.swing.palette.PaletteItemIconEvent;
import valviza.common.swing.palette.PaletteItemListener;
import valviza.common.swing.palette.PaletteItemNameEvent;
import valviza.common.swing.palette.PaletteItemVisibilityEvent;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.TaskEntity;
import valviza.util.comparators.AlphaNumericComparator;

//==============================================================
/**
 * Group of the predefined tasks. The intention is that only one
 * instance of this class should exist for each schedule model.
 * 
 */
public class PreDefinedTasksPaletteGroup extends AbstractPaletteGroup {
    //--------------------------------------------------------------
    private static class ProjectPaletteItemComparator implements Comparator<PaletteItem> {
        /**
         * Case-sensitive alphanumeric order of names. It keeps m_PaletteItems sorted and also
         * decides which names count as duplicates.
         */
        @Override
        public int compare (PaletteItem o1, PaletteItem o2) {
            return AlphaNumericComparator.CASE_MATTERS.compare(o1.getName(), o2.getName());
        }
    }



    private LinkedList<TaskPaletteItem> m_PaletteItems;
    private static final Comparator<PaletteItem> PALETTE_ITEM_COMPARATOR = new ProjectPaletteItemComparator();
    private final XReferenceAndSessionHandler m_Handler = new XReferenceAndSessionHandler(this);
    private final GpromsProject m_Project;
    private final Session m_Session;
    private PaletteItemListener m_PaletteItemListener = new PaletteItemListener() {
        // Name changes fire nothing and do not re-sort the list, so the order stays as it was at
        // insertion.
        @Override
        public void paletteItemNameChange (PaletteItemNameEvent evt) {
            // Name changes are ignored.
        }

        @Override
        public void paletteItemDescriptionChange (PaletteItemDescriptionEvent evt) {
            itemChanged(evt);
        }

        @Override
        public void paletteItemIconChange (PaletteItemIconEvent evt) {
            itemChanged(evt);
        }

        @Override
        public void paletteItemVisibilityChange (PaletteItemVisibilityEvent evt) {
            itemChanged(evt);
        }

        private void itemChanged (AbstractPaletteItemEvent evt) {
            // -1 when the item has already been removed from the group; then nothing is fired.
            int index = m_PaletteItems.indexOf(evt.getPaletteItem());
            if (index != -1) {
                fireContentsChanged(PreDefinedTasksPaletteGroup.this, index, index);
            }
        }
    };



    //--------------------------------------------------------------
    /**
     * Construct a Gproms tasks group for use in the palette.
     * 
     * @param project the gproms project whose tasks are
     *        presented by this group.
     * @throws NullPointerException if project is null, or its
     *         parent is null.
     */
    //--------------------------------------------------------------
    public PreDefinedTasksPaletteGroup (GpromsProject project) {
        m_Project = Preconditions.checkNotNull(project);
        // The project's parent must be a Session; otherwise the cast throws ClassCastException.
        m_Session = Preconditions.checkNotNull((Session)project.getParent());
        m_PaletteItems = new LinkedList<TaskPaletteItem>();
        // Items are filled before the handler is registered, so no rebuild can run while the
        // initial list is built.
        addAllPaletteItemsFromProject();

        addListeners();
    }

    //--------------------------------------------------------------
    private void addListeners () {
        m_Session.addSessionListener(m_Handler);
        m_Project.addXReferenceListener(m_Handler);
    }

    //--------------------------------------------------------------
    /**
     * This method is called to clean up this object. It means
     * that this object can no longer be displayed by a palette
     * list. Nor can listeners be added or removed (since it
     * listens to the other objects itself).
     * 
     * @throws IllegalStateException it is called with listeners
     *         attached to this object.
     */
    //--------------------------------------------------------------
    public void clean () {
        // Refuses to clean while any list listener is still attached to this group.
        if (getListenerList().getListenerCount() > 0) {
            throw new IllegalStateException("Cannot clean PaletteGroup is still active.");
        }
        m_Project.removeXReferenceListener(m_Handler);
        m_Session.removeSessionListener(m_Handler);
        // Clears without firing removal events, which is only valid because no listeners are
        // attached, as checked above.
        m_PaletteItems.clear();
    }

    //--------------------------------------------------------------
    /**
     * Get the title of the group.
     * 
     * @return the group title.
     */
    //--------------------------------------------------------------
    @Override
    public String getTitle () {
        return "Predefined Tasks";
    }

    //--------------------------------------------------------------
    /**
     * Get the project associated with this group. This is the
     * one which is used to iterate over all the predefined
     * tasks for displays in this group.
     * 
     * @return the project associated with this group.
     */
    //--------------------------------------------------------------
    public GpromsProject getProject () {
        return m_Project;
    }

    //--------------------------------------------------------------
    /**
     * Returns an unmodifiable list of items that are currently
     * in the group.
     * 
     * @return an unmodifiable list of items that are currently
     *         in the group.
     */
    //--------------------------------------------------------------
    @Override
    public List<? extends PaletteItem> getPaletteItems () {
        return Collections.unmodifiableList(m_PaletteItems);
    }

    //--------------------------------------------------------------
    /**
     * Returns the item at the identified index (typically used
     * by ListModel interface).
     * 
     * @param location the location of the identified item.
     * @return the item at the identified index.
     * @see #indexOf(valviza.common.swing.palette.PaletteItem)
     * @see #getSize()
     */
    //--------------------------------------------------------------
    @Override
    public PaletteItem getElementAt (int location) {
        return m_PaletteItems.get(location);
    }

    /**
     * Returns the count of the number of items in the group.
     * 
     * @return the count of the number of items in the group.
     */
    //--------------------------------------------------------------
    @Override
    public int getSize () {
        return m_PaletteItems.size();
    }

    //--------------------------------------------------------------
    /**
     * Returns the index of the identified item in the group.
     * 
     * @param item the item to find.
     * @return the index of the identified item in the group.
     */
    //--------------------------------------------------------------
    @Override
    public int indexOf (PaletteItem item) {
        return m_PaletteItems.indexOf(item);
    }

    //--------------------------------------------------------------
    private void addAllPaletteItemsFromProject () {
        if (m_Project.isSearchLib()) {
            // Every project in the search tree contributes. Since duplicate names are skipped, the
            // first task with a given name in search-tree order wins.
            Project[] referencedProjects = m_Project.getProjectSearchTree();
            for (Project project : referencedProjects) {
                for (TaskEntity taskEntity : project.getMatchingDescendants(TaskEntity.class)) {
                    addTaskPaletteItem(taskEntity);
                }
            }
        } else {
            for (TaskEntity taskEntity : m_Project.getMatchingDescendants(TaskEntity.class)) {
                addTaskPaletteItem(taskEntity);
            }
        }
    }

    private void removeAllPaletteItems () {
        // Removes from the end so the remaining indices stay valid. Each removal fires its own
        // event.
        for (int itemIndex = m_PaletteItems.size() - 1; itemIndex >= 0; --itemIndex) {
            removePaletteItemAt(itemIndex);
        }
    }

    // Inserts the item in name order; items whose name is already present are skipped.
    private void addTaskPaletteItem (TaskEntity model) {
        TaskPaletteItem paletteItem = new TaskPaletteItem(model);
        // Requires m_PaletteItems to stay sorted by PALETTE_ITEM_COMPARATOR. When absent, the
        // result is -(insertion point) - 1; for example, -4 means insert at 3.
        int index = Collections.binarySearch(m_PaletteItems, paletteItem, PALETTE_ITEM_COMPARATOR);
        // A name already present gives index >= 0, and the new item is discarded without a
        // listener.
        if (index < 0) {
            paletteItem.addPaletteItemListener(m_PaletteItemListener);
            m_PaletteItems.add( -index - 1, paletteItem);
            fireIntervalAdded(this, -index - 1, -index - 1);
        }
    }

    private void removePaletteItemAt (int index) {
        assert index >= 0;
        assert index < m_PaletteItems.size();
        TaskPaletteItem item = m_PaletteItems.remove(index);
        item.removePaletteItemListener(m_PaletteItemListener);
        fireIntervalRemoved(this, index, index);
    }

    void rebuildPaletteItems () {
        // A rebuild fires one removal event per old item, then one addition event per new item.
        removeAllPaletteItems();
        addAllPaletteItemsFromProject();
    }
}
