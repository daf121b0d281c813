package valviza.schedule.palette;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.ProjectXReferenceEvent;
import valviza.commonkit.models.ProjectXReferenceListener;
import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

//==============================================================
/**
 * If the session or the project references change, the palette
 * group is rebuilt to display the changed task definitions.
 */
class XReferenceAndSessionHandler
    extends AbstractSessionListener
    implements ProjectXReferenceListener {
    /**
     * Every event below triggers a full rebuild of this group, whatever changed.
     */
    private final PreDefinedTasksPaletteGroup m_PaletteGroup;

    //----------------------------------------------------------
    /**
     * The sole constructor.
     * 
     * @param paletteGroup the palette group for which this is a
     *        handler.
     * @throws NullPointerException if paletteGroup is null
     */
    //----------------------------------------------------------
    public XReferenceAndSessionHandler (PreDefinedTasksPaletteGroup paletteGroup) {
        // Created in the group's field initializer, before the group is fully constructed. It only
        // stores the reference and is registered later by addListeners.
        m_PaletteGroup = Preconditions.checkNotNull(paletteGroup);
    }

    //----------------------------------------------------------
    /**
     * Stick the refreshed tasks definitions in the palette
     * group.
     * 
     * @param evt the reference change event
     */
    //----------------------------------------------------------
    public void xReferenceChange (ProjectXReferenceEvent evt) {
        // Changed project references may change which projects supply tasks.
        m_PaletteGroup.rebuildPaletteItems();
    }

    //--------------------------------------------------------------
    /**
     * If the structure changes, then it's time to rebuild the
     * palette items.
     * 
     * @param evt the session structure change event
     */
    //--------------------------------------------------------------
    public void sessionGrainStructureChange (SessionGrainStructureEvent evt) {
        m_PaletteGroup.rebuildPaletteItems();
    }

    //--------------------------------------------------------------
    /**
     * If all the structures change, it's time to rebuild the
     * palette items.
     * 
     * @param evt the session structure change event
     */
    //--------------------------------------------------------------
    public void sessionAllGrainStructureChange (SessionGrainStructureEvent evt) {
        m_PaletteGroup.rebuildPaletteItems();
    }

    //--------------------------------------------------------------
    /**
     * If a grain is renamed, it's time to rebuild the palette
     * items.
     * 
     * @param evt the session grain rename event
     */
    //--------------------------------------------------------------
    public void sessionGrainRenamed (SessionGrainRenameEvent evt) {
        // A rename can change an item's name and so its sorted position, so the group is rebuilt
        // rather than patched.
        m_PaletteGroup.rebuildPaletteItems();
    }
}
