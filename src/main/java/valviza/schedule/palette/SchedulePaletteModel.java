package valviza.schedule.palette;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import valviza.common.swing.palette.AbstractPaletteModel;
import valviza.common.swing.palette.DefaultPaletteGroup;
import valviza.common.swing.palette.DefaultPaletteItem;
import valviza.common.swing.palette.PaletteGroup;
import valviza.common.swing.palette.PaletteGroupListener;
import valviza.common.swing.palette.PaletteSupportingView;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainListener;
import valviza.schedule.GstScheduleFactory;
import valviza.schedule.GstTaskType;
import valviza.schedule.IncompleteTaskTransferable;
import valviza.schedule.model.GstDefaultScheduleFactory;

//==============================================================
/**
 * The palette model of the schedule tasks.
 * 
 */
public class SchedulePaletteModel extends AbstractPaletteModel<ScheduleEntity> {
    // Group of the elementary tasks.
    private final ElementaryTasksPaletteGroup m_ElementaryTasksGroup;

    private final List<PaletteGroup> m_Groups;

    private final PaletteGroupListener m_SelectionListener = new GroupSelectionListener();

    private PreDefinedTasksPaletteGroup m_TasksGroup;

    private boolean m_IsTasksGroupCollapsed;

    // Reference to the model so that we can update any tasks
    // group should the XReference set change.
    private ScheduleEntity m_Model;

    // The listener for changes in the base model.
    private GrainListener m_ModelGrainListener;

    //--------------------------------------------------------------
    /**
     * Constructs the model with the composite, elementary and
     * foreign process task groups.
     */
    //--------------------------------------------------------------
    public SchedulePaletteModel () {
        // Initially collapsed; the state is kept across replacements of the tasks group.
        m_IsTasksGroupCollapsed = true;
        m_Groups = new ArrayList<PaletteGroup>();

        // Add composite and elementary tasks to the list.
        addPaletteGroup(new SchedulePaletteGroup("Composite Tasks", GstTaskType.getCompositeTypes()));
        m_ElementaryTasksGroup = new ElementaryTasksPaletteGroup();
        addPaletteGroup(m_ElementaryTasksGroup);
        // Add the FPI tasks.
        addPaletteGroup(new SchedulePaletteGroup("Foreign Process Tasks", GstTaskType.getFPITypes()));
    }

    //--------------------------------------------------------------
    private void removePaletteGroup (int index) {
        PaletteGroup remGroup = m_Groups.get(index);
        // The selection listener is detached before the removal event is fired.
        remGroup.removePaletteGroupListener(m_SelectionListener);
        m_Groups.remove(remGroup);
        fireIntervalRemoved(this, index, index);
    }

    private void addPaletteGroup (PaletteGroup paletteGroup) {
        m_Groups.add(paletteGroup);
        paletteGroup.addPaletteGroupListener(m_SelectionListener);
        fireIntervalAdded(this, m_Groups.size() - 1, m_Groups.size() - 1);
    }

    //--------------------------------------------------------------
    /**
     * Returns the identified palette group. This corresponds to
     * the ListModel getElementAt() method.
     * 
     * @param index the index of the group
     * @return the identified palette group.
     */
    //--------------------------------------------------------------
    @Override
    public PaletteGroup getElementAt (int index) {
        return m_Groups.get(index);
    }

    //--------------------------------------------------------------
    @Override
    public void setBaseView (PaletteSupportingView<ScheduleEntity> view) {
        // The old tasks group is removed before the model changes. The view's model must be
        // non-null, or addNewTasksGroup throws.
        removeOldTasksGroup();
        if (m_Model != null) {
            // m_Model is null after the first call or after the model was deleted, so there is
            // nothing to detach.
            m_Model.removeGrainListener(getModelGrainListener());
        }
        m_Model = view.getModel();
        addNewTasksGroup(m_Model);
        m_Model.addGrainListener(getModelGrainListener());
    }

    //--------------------------------------------------------------
    private GrainListener getModelGrainListener () {
        // A single listener instance is created lazily, so the same object can be removed from the
        // old model and added to the new one.
        if (m_ModelGrainListener == null) {
            m_ModelGrainListener = new GrainAdapter() {
                //----------------------------------------------------------
                public void grainDeleted (Grain grain) {
                    // When the model is deleted, its group is dropped and m_Model is cleared, so
                    // the next setBaseView skips detaching.
                    removeOldTasksGroup();
                    m_Model.removeGrainListener(this);
                    m_Model = null;
                }
            };
        }
        return m_ModelGrainListener;
    }

    //--------------------------------------------------------------
    private void removeOldTasksGroup () {
        // The contains check makes repeated calls do nothing.
        if (m_TasksGroup != null && m_Groups.contains(m_TasksGroup)) {
            // Removing the group from this model detaches the selection listener. The collapsed
            // state is read before clean, and clean throws while list listeners are still
            // attached.
            removePaletteGroup(m_Groups.indexOf(m_TasksGroup));
            m_IsTasksGroupCollapsed = m_TasksGroup.isCollapsed();
            m_TasksGroup.clean();
            m_TasksGroup = null;
        }
    }

    //--------------------------------------------------------------
    /**
     * Add palette group of tasks that refer to the XReferences
     * in the current window. Set the selection listener so that
     * if one of these is selected then nothing else is. This
     * method is typically called when a new window is selected
     * with the intent of changing a ListModel to reflect this
     * model. The Palette Inspector then displays the resulting
     * items.
     * 
     * @param scheduleEntity the model from which the group of
     *        task palette items is constructed.
     */
    //--------------------------------------------------------------
    public void addNewTasksGroup (ScheduleEntity scheduleEntity) {
        // The schedule's project must be a GpromsProject whose parent is a Session, or
        // construction throws.
        m_TasksGroup = new PreDefinedTasksPaletteGroup((GpromsProject)scheduleEntity.getProject());
        m_TasksGroup.setCollapsed(m_IsTasksGroupCollapsed);
        addPaletteGroup(m_TasksGroup);
        // Hides the assignment item when the schedule does not support variable assignment.
        m_ElementaryTasksGroup.setVariableAssignmentVisible(scheduleEntity.isSupportingVariableAssignment());
    }

    //--------------------------------------------------------------
    /**
     * Returns the number of palette groups in the model.
     * 
     * @return the number of palette groups in the model.
     */
    @Override
    public int getSize () {
        return m_Groups.size();
    }

    //--------------------------------------------------------------
    private static class SchedulePaletteItem extends DefaultPaletteItem {
        //----------------------------------------------------------
        // Reuse one and only factory for creating tasks.
        private static final GstScheduleFactory FACTORY = new GstDefaultScheduleFactory();

        /**
         * Create the default palette item according to the
         * taskType provided.
         * 
         * @param taskType The task type
         */
        //----------------------------------------------------------
        SchedulePaletteItem (GstTaskType taskType) {
            // Each item holds a transferable built from one task created when the item is built.
            // The circle is drawn at half the icon size.
            super(taskType.getShortDesc(), taskType.getLongDesc(), new IncompleteTaskTransferable(FACTORY.createTask(taskType)),
                new ColouredCircleIcon(taskType.getColour(), 0.5f));
        }
    }

    //--------------------------------------------------------------
    private static class SchedulePaletteGroup extends DefaultPaletteGroup {
        //----------------------------------------------------------
        /**
         * The sole constructor.
         * 
         * @param title the group title
         * @param taskTypes the types from which to construct
         *        palette items.
         */
        //----------------------------------------------------------
        public SchedulePaletteGroup (String title, Collection<GstTaskType> taskTypes) {
            super(title);
            for (GstTaskType type : taskTypes) {
                addPaletteItem(new SchedulePaletteItem(type));
            }
        }
    }

    //--------------------------------------------------------------
    /**
     * Group of the elementary tasks, whose variable assignment
     * item can be hidden.
     */
    private static class ElementaryTasksPaletteGroup extends DefaultPaletteGroup {
        private final SchedulePaletteItem m_LocalVariableAssignment;

        //----------------------------------------------------------
        public ElementaryTasksPaletteGroup () {
            super("Elementary Tasks");

            SchedulePaletteItem assignment = null;
            for (GstTaskType type : GstTaskType.getElementaryTypes()) {
                SchedulePaletteItem item = new SchedulePaletteItem(type);
                if (type == GstTaskType.ASSIGNMENT) {
                    assignment = item;
                }
                addPaletteItem(item);
            }
            // Null if ASSIGNMENT is not among the elementary types; setVariableAssignmentVisible
            // would then throw NullPointerException.
            m_LocalVariableAssignment = assignment;
        }

        //----------------------------------------------------------
        public void setVariableAssignmentVisible (boolean visible) {
            m_LocalVariableAssignment.setVisible(visible);
            fireContentsChanged(this, 0, 0);
        }
    }

    //--------------------------------------------------------------
    /**
     * The selection listener. Basically listens for group
     * selections, and clears the selection of other groups
     * should one be selected. Note that only the last group to
     * have something selected has something selected.
     */
    private class GroupSelectionListener implements PaletteGroupListener {
        //----------------------------------------------------------
        @Override
        public void paletteGroupExpansionChange (PaletteGroup group, boolean oldVal, boolean newVal) {
            // Do nothing.
        }

        //----------------------------------------------------------
        @Override
        public void paletteGroupVisibilityChange (PaletteGroup group, boolean oldVal, boolean newVal) {
            // Do nothing.
        }

        //----------------------------------------------------------
        @Override
        public void paletteGroupSelectionChange (PaletteGroup group, int oldIndex, int newIndex) {
            // A deselection (-1) skips the loop, so clears made here that report -1 start no
            // further clearing.
            if (newIndex != -1) {
                for (PaletteGroup pg : m_Groups) {
                    if ( !pg.equals(group)) {
                        pg.clearSelectedIndex();
                    }
                }
            }
            // The change is forwarded whether or not other groups were cleared.
            fireSelectionChanged(group, oldIndex, newIndex);
        }
    }
}
