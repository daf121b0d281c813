/*
 * Presents one pre-defined task as a palette item. The name, description and visibility are read
 * from the task on every call, and the task object itself is handed out for drag and drop. Rename
 * events are forwarded as item name changes, and palette-display property changes as visibility
 * changes; the other grain events are ignored. The constructor subscribes to the task and
 * uninstall unsubscribes, so each item must be uninstalled once it leaves the palette.
 */
package valviza.schedule.palette;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import valviza.common.swing.palette.AbstractPaletteItem;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.TaskEntity;
import valviza.grain.event.GrainIconChangeEvent;
import valviza.grain.event.GrainListener;
import valviza.grain.event.GrainProtectionEvent;
import valviza.grain.event.GrainRenameEvent;
import valviza.grain.event.GrainSystemReadOnlyEvent;
import valviza.grain.event.GrainWritableEvent;
import valviza.schedule.GstTaskType;
import valviza.util.gui.ResizableIcon;

//==============================================================
/**
 * Palette entry for a pre-defined task. Dropping it on a schedule performs the task. It listens
 * to the task so that renames and palette-visibility changes reach the palette.
 */
public class TaskPaletteItem extends AbstractPaletteItem implements GrainListener,
        PropertyChangeListener {
    /**
     * The task stays the same for the item's lifetime, and every getter delegates to it.
     */
    private final TaskEntity m_Task;

    /**
     * Drawn like the schedule's own pre-defined task items.
     */
    private final ResizableIcon m_Icon = new ColouredCircleIcon(GstTaskType.PREDEFINED.getColour(), 0.5f);

    /**
     * Registers this item as a grain listener and a property listener on the task; uninstall
     * removes both.
     * 
     * @param task the pre-defined task
     */
    //--------------------------------------------------------------
    public TaskPaletteItem (TaskEntity task) {
        m_Task = task;
        // With registration in the constructor, the item receives task events from creation until
        // uninstall.
        m_Task.addGrainListener(this);
        m_Task.addPropertyChangeListener(this);
    }

    //--------------------------------------------------------------
    @Override
    public void uninstall () {
        // After this, renames and display changes of the task no longer reach this item's
        // listeners.
        m_Task.removeGrainListener(this);
        m_Task.removePropertyChangeListener(this);
    }

    //--------------------------------------------------------------
    @Override
    public String getName () {
        return m_Task.getName();
    }

    //--------------------------------------------------------------
    @Override
    public String getDescription () {
        return m_Task.getDescription();
    }

    //--------------------------------------------------------------
    /**
     * The task itself is the drag-and-drop payload; the schedule takes its path.
     */
    @Override
    public Transferable getTransferable () {
        // TaskEntity is itself a Transferable, so no wrapper object is built for each drag.
        return m_Task;
    }

    //--------------------------------------------------------------
    @Override
    public ResizableIcon getIcon () {
        return m_Icon;
    }

    //--------------------------------------------------------------
    @Override
    public boolean isVisible () {
        // The flag is read on each call, so it shows the task's current setting even between
        // property events.
        return m_Task.isDisplayedInPalette();
    }

    //--------------------------------------------------------------
    public TaskEntity getTask () {
        return m_Task;
    }

    //--------------------------------------------------------------
    @Override
    public void grainRenamed (GrainRenameEvent evt) {
        // Only a rename changes what getName returns, so it is the one grain event forwarded to
        // the palette.
        fireItemNameChange(evt.getOldName(), evt.getNewName());
    }

    //--------------------------------------------------------------
    /**
     * Only the palette-display property is handled.
     */
    @Override
    public void propertyChange (PropertyChangeEvent evt) {
        if (Grain.PALETTE_DISPLAY_PROPERTY.equals(evt.getPropertyName())) {
            // Boolean.class.cast lets null through but throws ClassCastException if the property
            // carries a value that is not a Boolean.
            fireItemVisibilityChange(Boolean.class.cast(evt.getOldValue()),
                Boolean.class.cast(evt.getNewValue()));
        }
    }

    //--------------------------------------------------------------
    // These grain events cause no palette update.
    @Override
    public void grainIconChange (GrainIconChangeEvent evt) {
    }

    @Override
    public void grainWritableChange (GrainWritableEvent evt) {
    }

    @Override
    public void grainScheduledForDeletion (Grain grain) {
    }

    @Override
    public void grainDeleted (Grain grain) {
    }

    @Override
    public void grainProtectionStateChange (GrainProtectionEvent evt) {
    }

    @Override
    public void grainSystemReadOnlyChange (GrainSystemReadOnlyEvent evt) {
    }
}
