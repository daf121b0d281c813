/*
 * Moves keyboard focus back and forth between the session tree and the first other dockable on the
 * docking desktop. One shared instance is created eagerly and runs switchFocus when triggered, and
 * the static methods can also be called directly. switchFocus chooses a direction by comparing the
 * current focus owner with the SessionView component. Moving to an editor hands the chosen
 * dockable to SwitchWindowAction.switchToDockable along with the desktop's MDI mode.
 */
package valviza.commonkit.controllers;

import com.google.common.collect.UnmodifiableIterator;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.SessionView;
import valviza.docking.DockableComponent;
import valviza.docking.MultiModeDesktop;
import valviza.util.ServiceLocator;

/**
 * Switch focus between the Project Tree and an editor.
 */
public class SwitchFocusAction extends AbstractResourceInitialisedAction {

    public static final String SWITCH_FOCUS_KEY = "SwitchProjectEditorFocus";

    private static final SwitchFocusAction s_Instance = new SwitchFocusAction();

    public static SwitchFocusAction getInstance() {
        return s_Instance;
    }

    private SwitchFocusAction() {
        super(SWITCH_FOCUS_KEY);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        switchFocus();
    }

    /**
     * Toggle focus between tree / editor.
     */
    public static void switchFocus() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().
                getFocusOwner();
        // This is an identity check against the tree component itself, so focus on any other
        // component, including one nested inside the tree, sends focus to the tree.
        if (owner == ServiceLocator.get(SessionView.class).getComponent()) {
            switchFocusToEditor();
        } else {
            switchFocusToTree();
        }
    }

    /**
     * Focus the tree. If the dockable isn't currently displayed then do nothing.
     */
    public static void switchFocusToTree() {
        if (ServiceLocator.get(SessionView.class).getComponent().isVisible()) {
            // Desktop frames are deselected before the tree asks for focus.
            ServiceLocator.get(SessionView.class).getDockable().deselectDesktopFramesIfIAmNotFloating();
            ServiceLocator.get(SessionView.class).getComponent().requestFocus();
        }
    }

    /**
     * Focus the first managed dockable that is not the tree.
     */
    public static void switchFocusToEditor() {
        MultiModeDesktop desktop = (MultiModeDesktop)
                ServiceLocator.get(AbstractMainFrame.class).getDockingPanel().getDockingDesktop();
        // The order comes from getManagedComponents. The first dockable that is not the tree's own
        // is activated and the method returns, so if the tree is the only managed dockable nothing
        // happens.
        UnmodifiableIterator iterator = desktop.getManagedComponents().iterator();
        while (iterator.hasNext()) {
            DockableComponent dockable = (DockableComponent) iterator.next();
            if (dockable != ServiceLocator.get(SessionView.class).getDockable()) {
                SwitchWindowAction.switchToDockable(dockable, desktop.isMDIMode());
                return;
            }
        }
    }
}
