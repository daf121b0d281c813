/*
 * Palette group for one project, holding an item per model entity, kept sorted by displayed name,
 * with each insertion, removal and content change reported to list listeners. It follows the
 * project tree: insertions, removals and structure changes under the project's models group add,
 * remove or rebuild items. A separate session listener handles renames by re-adding the item. Item
 * events return through the same handler to fire row changes and to recompute group visibility,
 * which is true when at least one item is visible. clean may only run once every group listener
 * has been removed.
 */
package valviza.flowsheeting.palette;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import valviza.common.swing.palette.AbstractPaletteGroup;
import valviza.common.swing.palette.AbstractPaletteItemEvent;
import valviza.common.swing.palette.PaletteItem;
import valviza.common.swing.palette.PaletteItemDescriptionEvent;
import valviza.common.swing.palette.PaletteItemIconEvent;
import valviza.common.swing.palette.PaletteItemListener;
import valviza.common.swing.palette.PaletteItemNameEvent;
import valviza.common.swing.palette.PaletteItemVisibilityEvent;
import valviza.commonkit.models.Session;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.ModelEntity;
import valviza.grain.event.SessionListener;
import valviza.util.ServiceLocator;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.listener.WeakTreeModelListener;

public class ProjectPaletteGroup extends AbstractPaletteGroup {
   /**
    * Kept sorted by PALETTE_ITEM_COMPARATOR so binary search can find insert positions; list
    * indices are the row indices reported to listeners.
    */
   private LinkedList<ModelPaletteItem> m_PaletteItems;
   private static final Comparator<PaletteItem> PALETTE_ITEM_COMPARATOR = new ProjectPaletteItemComparator();
   /**
    * One handler serves as the project tree listener and as the item listener on every item.
    */
   private final PaletteGroupHandler m_Handler = new PaletteGroupHandler();
   /**
    * Held in a field so clean removes the very instance that the constructor registered with the
    * session.
    */
   private final SessionListener m_SessionListener = new ProjectPaletteGroupSessionHandler(this);

   private final GpromsProject m_Project;
   /**
    * Cached result of updateVisible; it starts false, so adding the first visible item fires a
    * change from false to true.
    */
   private boolean m_Visible = false;

   public ProjectPaletteGroup(GpromsProject project) {
      m_Project = Preconditions.checkNotNull(project);

      m_PaletteItems = new LinkedList<ModelPaletteItem>();

      // Items are loaded before the tree and session listeners are attached, so only later project
      // changes reach the handlers.
      addAllPaletteItemsFromProject();

      m_Project.getTreeModel().addTreeModelListener(new WeakTreeModelListener(m_Handler));
      ServiceLocator.get(Session.class).addSessionListener(m_SessionListener);
   }

   public void clean() {
      // Throws while group listeners remain; SessionPaletteModel detaches its listener before
      // calling this.
      if (getListenerList().getListenerCount() > 0) {
         throw new IllegalStateException("Cannot clean PaletteGroup is still active.");
      }
      m_PaletteItems.clear();
      ServiceLocator.get(Session.class).removeSessionListener(m_SessionListener);
   }

   public String getTitle() {
      return m_Project.getName();
   }

   boolean isProjectLibrary() {
      return m_Project.isLibraryProject();
   }

   GpromsProject getProject() {
      return m_Project;
   }

   @Override
   public List<? extends PaletteItem> getPaletteItems() {
      return Collections.unmodifiableList(m_PaletteItems);
   }

   public PaletteItem getElementAt(int location) {
      // Throws IndexOutOfBoundsException for a location outside 0 to size minus one.
      return (PaletteItem) m_PaletteItems.get(location);
   }

   public int getSize() {
      return m_PaletteItems.size();
   }

   public int indexOf(PaletteItem item) {
      return m_PaletteItems.indexOf(item);
   }

   private void addAllPaletteItemsFromProject() {
      // Items are added one at a time, so each addition fires its own interval event and
      // visibility update.
      for (ModelEntity modelEntity : m_Project.getMatchingDescendants(ModelEntity.class)) {
         addModelPaletteItem(modelEntity);
      }

   }

   private void updateVisible() {
      // Stops at the first visible item; an empty group is never visible.
      boolean newVisible = false;
      for (ModelPaletteItem item : m_PaletteItems) {
         if (item.isVisible()) {
            newVisible = true;
            break;
         }
      }

      if (m_Visible != newVisible) {
         m_Visible = newVisible;
         // Fires only on a real change, and the old value is simply the negation of the new one.
         fireVisibilityChange(!m_Visible, m_Visible);
      }
   }

   @Override
   public boolean isVisible() {
      return m_Visible;
   }

   public void removeAllPaletteItems() {
      // Selection is cleared first so no selected index refers to a removed row.
      clearSelectedIndex();
      // Removing from the end keeps the remaining indices valid, so each interval event names the
      // row as it stood at that moment.
      for (int itemIndex = m_PaletteItems.size() - 1; itemIndex >= 0; itemIndex--) {
         removePaletteItemAt(itemIndex);
      }
   }

   void addModelPaletteItem(ModelEntity model) {
      ModelPaletteItem paletteItem = new ModelPaletteItem(model);

      // binarySearch returns minus the insertion point minus one when nothing compares equal; e.g.
      // with items A and C, adding B returns -2, so B is inserted at index 1.
      int index = Collections.binarySearch(m_PaletteItems, paletteItem, PALETTE_ITEM_COMPARATOR);
      // A non-negative index means an item with an equal name under the comparator already exists,
      // and the new item is not added to the list or given the handler.
      if (index < 0) {
         m_PaletteItems.add(-index - 1, paletteItem);
         paletteItem.addPaletteItemListener(m_Handler);
      }
      fireIntervalAdded(this, -index - 1, -index - 1);
      updateVisible();
   }

   private void removePaletteItemAt(int index) {
      // Callers must pass an index inside the list; these asserts check that only when assertions
      // are enabled.
      assert index >= 0;
      assert index < m_PaletteItems.size();

      ModelPaletteItem paletteItem = m_PaletteItems.get(index);
      // The handler is detached before removal so that the removed item's later events no longer
      // reach this group.
      paletteItem.removePaletteItemListener(m_Handler);
      m_PaletteItems.remove(index);
      fireIntervalRemoved(this, index, index);
      updateVisible();
   }

   /**
    * Matches by model equality rather than by binary search, because an item's name follows its
    * model live and may no longer fit its sorted slot after a rename. Does nothing when no item
    * wraps the model.
    */
   void removeModelPaletteItemForModel(ModelEntity modelEntity) {
      int index = getPaletteItemIndexForModel(modelEntity);
      if (index != -1) {
         removePaletteItemAt(index);
      }
   }

   private int getPaletteItemIndexForModel(ModelEntity model) {
      for (int i = 0; i < m_PaletteItems.size(); i++) {
         if (m_PaletteItems.get(i).getModel().equals(model)) {
            return i;
         }
      }
      return -1;
   }

   private static class ProjectPaletteItemComparator implements Comparator<PaletteItem> {

      @Override
      public int compare(PaletteItem o1, PaletteItem o2) {
         // Case-sensitive alphanumeric ordering of the displayed names, which already have spaces
         // in place of underscores.
         return AlphaNumericComparator.CASE_MATTERS.compare(o1.getName(), o2.getName());
      }
   }

   private class PaletteGroupHandler implements TreeModelListener, PaletteItemListener {

      public void treeNodesChanged(TreeModelEvent e) {
      }

      public void treeNodesInserted(TreeModelEvent modelEvent) {
         if (isEventOnProjectModelGroup(modelEvent)) {
            // Each inserted child is cast to ModelEntity, so inserting anything else under the
            // models group throws ClassCastException.
            for (Object modelObject : modelEvent.getChildren()) {
               ModelEntity insertedModelEntity = (ModelEntity) modelObject;
               addModelPaletteItem(insertedModelEntity);
            }
         }
      }

      public void treeNodesRemoved(TreeModelEvent modelEvent) {
         if (isEventOnProjectModelGroup(modelEvent)) {
            for (Object modelObject : modelEvent.getChildren()) {
               ModelEntity removedModelEntity = (ModelEntity) modelObject;
               removeModelPaletteItemForModel(removedModelEntity);
            }
         }
      }

      /**
       * A structure change under the models group is handled as a full rebuild: every item is
       * removed, then the list is refilled from the project.
       */
      public void treeStructureChanged(TreeModelEvent modelEvent) {
         if (isEventOnProjectModelGroup(modelEvent)) {
            removeAllPaletteItems();
            addAllPaletteItemsFromProject();
         }
      }

      /**
       * True only when the event's path equals the tree path to the project child named after the
       * models group; with no tree model, no event matches.
       */
      private boolean isEventOnProjectModelGroup(TreeModelEvent e) {
         if (m_Project.getTreeModel() != null) {
            return e.getTreePath().equals(
                  m_Project.getTreeModel().getPathToGrain(
                        m_Project.getChildByName(GroupDescriptor.MODELS.name)));
         } else {
            return false;
         }
      }

      /**
       * Renames are handled by the session listener, which removes and re-adds the item to restore
       * sort order, so nothing fires here.
       */
      public void paletteItemNameChange(PaletteItemNameEvent evt) {
      }

      public void paletteItemDescriptionChange(PaletteItemDescriptionEvent evt) {
         itemChanged(evt);
      }

      public void paletteItemIconChange(PaletteItemIconEvent evt) {
         itemChanged(evt);
      }

      /**
       * A visibility change marks the row as changed and may also flip the visibility of the whole
       * group.
       */
      public void paletteItemVisibilityChange(PaletteItemVisibilityEvent evt) {
         itemChanged(evt);
         updateVisible();
      }

      private void itemChanged(AbstractPaletteItemEvent evt) {
         // Events from items no longer in the list are ignored.
         int index = m_PaletteItems.indexOf(evt.getPaletteItem());
         if (index != -1) {
            fireContentsChanged(ProjectPaletteGroup.this, index, index);
         }

      }
   }
}
