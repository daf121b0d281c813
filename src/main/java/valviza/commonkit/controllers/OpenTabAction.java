/*
 * Action that asks the GrainViewManager service to show a named tab of one grain when it fires.
 * The tab title is fixed at construction: it is either resolved from a GrainTab through
 * GrainTabResourceLocator or given directly, and in the second case it also labels the action.
 */
package valviza.commonkit.controllers;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.views.GrainViewManager;
import valviza.util.ServiceLocator;

/**
 * Action to open a Tab in the Grain View Manager.
 *
 */
public class OpenTabAction extends AbstractAction {

    private final Grain m_Grain;
    private final String m_TabTitle;

    public OpenTabAction(String actionText, Grain g, GrainTab tab) {
        super(actionText);
        // A null grain fails here rather than when the action fires.
        this.m_Grain = Preconditions.checkNotNull(g);
        this.m_TabTitle = GrainTabResourceLocator.get().getTabName(g, tab);
    }

    public OpenTabAction(Grain g, String tabTitle) {
        super(tabTitle);
        this.m_Grain = Preconditions.checkNotNull(g);
        this.m_TabTitle = tabTitle;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ServiceLocator.get(GrainViewManager.class).showView(m_Grain, this.m_TabTitle);
    }

}
