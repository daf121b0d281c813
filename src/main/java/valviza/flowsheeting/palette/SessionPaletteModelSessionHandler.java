package valviza.flowsheeting.palette;

import com.google.common.base.Preconditions;

import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

/**
 * Keeps a SessionPaletteModel's groups in step with its session. Every structure change, full
 * structure change or grain rename rebuilds the groups from the session carried by the event.
 */
class SessionPaletteModelSessionHandler extends AbstractSessionListener
{
    /**
     * The {@link SessionPaletteModel} whose groups are refreshed when the session changes.
     */
    private final SessionPaletteModel m_PaletteModel;

    /**
     * Creates this listener attached to the given {@link SessionPaletteModel}.
     * 
     * @param paletteModel: {@link SessionPaletteModel} whose groups are refreshed by this listener; must not be
     *                      null.
     */
    public SessionPaletteModelSessionHandler(SessionPaletteModel paletteModel)
    {
        // checkNotNull returns its argument, so a null model fails here rather than at the first
        // session event.
        m_PaletteModel = Preconditions.checkNotNull( paletteModel );
    }

    /* EVENT HANDLERS */
    @Override
    public void sessionGrainStructureChange( SessionGrainStructureEvent evt ) {
        m_PaletteModel.updateGroups( evt.getSession() ); }


    @Override
    public void sessionAllGrainStructureChange( SessionGrainStructureEvent evt ) {
        m_PaletteModel.updateGroups( evt.getSession() ); }


    @Override
    public void sessionGrainRenamed( SessionGrainRenameEvent evt ) {
        m_PaletteModel.updateGroups( evt.getSession() ); }
}
