/*
 * Forwards session events to SessionView: a structural change refreshes the subtree from the
 * changed grain, and a rename refreshes the renamed grain's parent, then selects and scrolls to
 * the grain when linking is on or this view is active.
 */
package valviza.commonkit.views;

import com.google.common.base.Preconditions;

import javax.swing.SwingUtilities;

import valviza.commonkit.models.Grain;
import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;

class SessionViewSessionHandler extends AbstractSessionListener
{
    private final SessionView m_SessionView;

    public SessionViewSessionHandler(SessionView sessionView)
    {
        m_SessionView = Preconditions.checkNotNull(sessionView);
    }

    @Override
    public void sessionStructureChangeFromGivenGrain(Grain g)
    {
        m_SessionView.refresh(g);
    }

    @Override
    public void sessionGrainRenamed(SessionGrainRenameEvent evt)
    {
        // Rename events must arrive on the event thread because refresh touches the tree directly.
        assert(SwingUtilities.isEventDispatchThread());

        m_SessionView.refresh((Grain)evt.getGrain().getParent());

        if (m_SessionView.isLinkWithEditor() || m_SessionView.isActiveView()) {
            m_SessionView.expandSelectAndScrollGrain(evt.getGrain());
        }
    }

}
