/*
 * Palette for a whole session: a fixed Annotations group comes first, followed by one group per
 * project, with library projects ahead of the others and each part sorted by title. updateGroups
 * compares the session's projects with the existing groups, adds groups for new projects, and
 * removes and cleans groups for vanished ones. A shared group listener keeps a single selection
 * across all groups and forwards selection and visibility changes to model listeners.
 */
package valviza.flowsheeting.palette;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import valviza.common.swing.palette.AbstractPaletteModel;
import valviza.common.swing.palette.DefaultPaletteGroup;
import valviza.common.swing.palette.PaletteGroup;
import valviza.common.swing.palette.PaletteGroupListener;
import valviza.common.swing.palette.PaletteSupportingView;
import valviza.commonkit.models.Session;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.flowsheeting.AbstractNonFunctionalNode;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.CollectionUtilities;

public class SessionPaletteModel extends AbstractPaletteModel<ModelEntity> {

   /**
    * Static groups come ahead of project groups; an overall index below this list's size picks a
    * static group, otherwise it picks from m_Groups after subtracting that size.
    */
   private final ArrayList<PaletteGroup> m_StaticPalettes;
   /**
    * Project groups kept sorted by PALETTE_GROUP_COMPARATOR.
    */
   private final LinkedList<ProjectPaletteGroup> m_Groups;
   private static final Comparator<ProjectPaletteGroup> PALETTE_GROUP_COMPARATOR = new ProjectPaletteGroupComparator();
   private PaletteGroupListener m_GroupListener = new GroupSelectionListener();

   public SessionPaletteModel(Session theSession) {
      m_StaticPalettes = new ArrayList<PaletteGroup>();
      m_Groups = new LinkedList<ProjectPaletteGroup>();
      createStaticGroups();
      updateGroups(theSession);

      theSession.addSessionListener(new SessionPaletteModelSessionHandler(this));
   }

   @Override
   public PaletteGroup getElementAt(int index) {
      // With the single Annotations group, index 0 returns it, and index 3 returns
      // m_Groups.get(2).
      if (index < m_StaticPalettes.size()) {
         return m_StaticPalettes.get(index);
      }
      return m_Groups.get(index - m_StaticPalettes.size());
   }

   @Override
   public void setBaseView(PaletteSupportingView<ModelEntity> view) {
      // No base view to set
   }

   @Override
   public int getSize() {
      return m_Groups.size() + m_StaticPalettes.size();
   }

   private void createStaticGroups() {
      PaletteGroup annoGroup = new AnnotationPaletteGroup();
      m_StaticPalettes.add(annoGroup);
      annoGroup.addPaletteGroupListener(m_GroupListener);
   }

   void updateGroups(Session theSession) {
      HashMap<GpromsProject, ProjectPaletteGroup> projectGroups = Maps.newHashMap();
      for (ProjectPaletteGroup projectPaletteGroup : m_Groups) {
         projectGroups.put(projectPaletteGroup.getProject(), projectPaletteGroup);
      }
      // Projects now in the session are compared against the projects that already have groups, so
      // each call only adds and removes the difference.
      HashSet<GpromsProject> libraries = Sets.newHashSet(theSession.getMatchingDescendants(GpromsProject.class));
      CollectionUtilities.SetChanges<GpromsProject> changes = CollectionUtilities.getSetChanges(
            projectGroups.keySet(), libraries);
      // Removals run before additions, and each removal locates its group by position.
      for (GpromsProject project : changes.removed) {
         ProjectPaletteGroup ppGroup = projectGroups.get(project);
         removeProjectPaletteGroup(m_Groups.indexOf(ppGroup));
      }
      for (GpromsProject project : changes.added) {
         addProjectPaletteGroup(new ProjectPaletteGroup(project));
      }
   }

   /**
    * Order matters: the selection is cleared and the listener detached before the group is removed
    * from the list, and clean comes last because it throws while any group listener is still
    * registered.
    */
   private void removeProjectPaletteGroup(int index) {
      ProjectPaletteGroup group = m_Groups.get(index);
      clearGroupSelection(group);
      group.removePaletteGroupListener(m_GroupListener);
      m_Groups.remove(index);
      // Offset by the number of static groups to give the index in the model's combined list.
      fireIntervalRemoved(this, index + m_StaticPalettes.size(), index + m_StaticPalettes.size());
      group.clean();
   }

   private void clearGroupSelection(ProjectPaletteGroup group) {
      int selectedIndex = group.getSelectedIndex();
      if (selectedIndex != -1) {
         // Listeners see the removed group's selection move from its old index to -1.
         fireSelectionChanged(group, selectedIndex, -1);
      }
   }

   private void addProjectPaletteGroup(ProjectPaletteGroup projectPaletteGroup) {
      // Same insertion-point arithmetic as in ProjectPaletteGroup; a group comparing equal to an
      // existing one is not inserted and gets no listener.
      int index = Collections.binarySearch(m_Groups, projectPaletteGroup, PALETTE_GROUP_COMPARATOR);
      if (index < 0) {
         projectPaletteGroup.addPaletteGroupListener(m_GroupListener);
         m_Groups.add(-index - 1, projectPaletteGroup);
      }
      // The reported index is shifted past the static groups, e.g. insertion point 0 with one
      // static group is reported as 1.
      fireIntervalAdded(this, -index - 1 + m_StaticPalettes.size(), -index - 1
            + m_StaticPalettes.size());
   }

   private static class ProjectPaletteGroupComparator implements Comparator<ProjectPaletteGroup> {

      public int compare(ProjectPaletteGroup o1, ProjectPaletteGroup o2) {
         // Nulls sort first, then library projects before non-library ones, then titles compared
         // ignoring case.
         if (o1 == null) {
            if (o2 == null) {
               return 0;
            }
            return -1;
         }
         if (o2 == null) {
            return 1;
         }
         if (o1.isProjectLibrary() != o2.isProjectLibrary()) {
            return o1.isProjectLibrary() ? -1 : 1;
         }
         return o1.getTitle().compareToIgnoreCase(o2.getTitle());
      }
   }

   private final static class AnnotationPaletteGroup extends DefaultPaletteGroup {

      public AnnotationPaletteGroup() {
         super("Annotations");
         // One item per node prototype, built by PaletteItemFactory.
         for (FsNonFunctionalNode node : AbstractNonFunctionalNode.getPrototypes()) {
            addPaletteItem(PaletteItemFactory.createFrom(node));
         }

      }

   }

   private class GroupSelectionListener implements PaletteGroupListener {

      public void paletteGroupExpansionChange(PaletteGroup group, boolean oldVal, boolean newVal) {
         // do nothing
      }

      public void paletteGroupVisibilityChange(PaletteGroup group, boolean oldvis, boolean newVis) {
         // Any group's visibility change marks the entire range from 0 to getSize() as changed.
         fireContentsChanged(this, 0, getSize());
      }

      public void paletteGroupSelectionChange(PaletteGroup group, int oldPos, int newPos) {
         // Single selection across the palette: a new selection clears every other project and
         // static group, while a deselection to -1 leaves the other groups alone. In both cases
         // the event is then forwarded with its originating group.
         if (newPos != -1) {
            for (PaletteGroup pg : m_Groups) {
               if (!pg.equals(group)) {
                  pg.clearSelectedIndex();
               }
            }
            for (PaletteGroup pg : m_StaticPalettes) {
               if (!pg.equals(group)) {
                  pg.clearSelectedIndex();
               }
            }
         }
         fireSelectionChanged(group, oldPos, newPos);
      }
   }

}
