package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.docking.DockableComponent;
import valviza.docking.MultiModeDesktop;
import valviza.util.ServiceLocator;

/**
 * Switch between a list of top-level windows.
 */
public class SwitchWindowAction extends AbstractResourceInitialisedAction {

    public static final String SWITCH_WINDOW_FWD_KEY = "NextActiveWindow";

    public static final String SWITCH_WINDOW_BACK_KEY = "PreviousActiveWindow";

    /**
     * Delay in milliseconds after the last press before the cycle resets.
     */
    private static final int RESET_DELAY = 2000;

    private static final SwitchWindowAction s_FwdInstance = new SwitchWindowAction(true);

    private static final SwitchWindowAction s_BackInstance = new SwitchWindowAction(false);

    public static SwitchWindowAction getNextWindowAction() {
        return s_FwdInstance;
    }

    public static SwitchWindowAction getPreviousWindowAction() {
        return s_BackInstance;
    }

    /**
     * -1 means no snapshot of dockables is held.
     */
    private static int s_Index = -1;

    private static DockableComponent[] s_Components = null;

    /**
     * Daemon timer, so it does not keep the JVM alive on exit.
     */
    private static Timer s_Timer = new Timer(true);

    private static TimerTask s_Reset;

    private boolean m_Direction;

    private SwitchWindowAction(boolean fwd) {
        super(fwd ? SWITCH_WINDOW_FWD_KEY : SWITCH_WINDOW_BACK_KEY);
        m_Direction = fwd;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        switchWindow(m_Direction);
    }

    /**
     * Switch between Desktop DockableGrainComponents. A list of DockableGrainComponents
     * is maintained for a pre-determined amount of time. Each time the switch window
     * action is called and there is a list of dockables not setup it is setup.
     * When the switch window action is called the next component in the list is
     * chosen and brought into focus, and the reset countdown is restarted.
     * <p>
     * Each successive Reset Task cancels its predecessor and starts its own countdown.
     */
    public static synchronized void switchWindow(boolean forward) {
        MultiModeDesktop desktop = (MultiModeDesktop)
                ServiceLocator.get(AbstractMainFrame.class).getDockingPanel().getDockingDesktop();

        class ResetTask extends TimerTask {

            public void run() {
                // Locks the same class monitor as switchWindow, so a reset cannot interleave with
                // a switch.
                synchronized (SwitchWindowAction.class) {
                    s_Index = -1;
                    s_Components = null;
                    s_Reset = null;
                }
            }
        }

        // The dockable list is captured on the first press of a burst. Dockables opened or closed
        // later are not seen until the reset.
        if (s_Index == -1) {
            List<DockableComponent> managed = desktop.getManagedComponents();
            s_Components = new DockableComponent[managed.size()];
            managed.toArray(s_Components);

            s_Index = 0;
            s_Reset = new ResetTask();
            s_Timer.schedule(s_Reset, RESET_DELAY);
        }
        // With zero or one dockable nothing switches. The reset scheduled above still clears the
        // state.
        if (s_Components.length > 1) {
            if (forward) {
                // Forward moves to a lower index and backward to a higher one.
                s_Index--;
            } else {
                s_Index++;
            }
            // Wraps the index; with 3 dockables, 3 becomes 0 and -1 becomes 2. A first forward
            // press from 0 selects index 2.
            if (s_Index == s_Components.length) {
                s_Index = 0;
            } else if (s_Index < 0) {
                s_Index = s_Components.length - 1;
            }
            switchToDockable(s_Components[s_Index], desktop.isMDIMode());

            // Only the newest countdown may clear the state, so each press extends the burst by
            // another 2 seconds.
            s_Reset.cancel();
            s_Reset = new ResetTask();
            s_Timer.schedule(s_Reset, RESET_DELAY);
        }
    }

    /**
     * Bring the specified dockable into focus.
     */
    public static void switchToDockable(DockableComponent dockable, boolean isMDIMode) {
        // get hold of the view for this dockable
        final GrainView<?> view = ServiceLocator.get(GrainViewManager.class).getViewForDockable(dockable);
        ServiceLocator.get(SessionView.class).getActiveGrains().setGrain((view.getModel()));
        // The view's model is made the active grain before the view is activated.
        view.activateGrain();
        // Outside MDI mode, FOCUS_GAINED is dispatched to the view component later on the EDT.
        if (!isMDIMode) {
        	/* Deliver the FOCUS_GAINED event later on the EDT */
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    view.getComponent().dispatchEvent(new FocusEvent(view.getComponent(), FocusEvent.FOCUS_GAINED));
                }
            });
        }
    }
}
