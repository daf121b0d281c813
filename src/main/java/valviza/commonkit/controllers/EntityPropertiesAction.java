/*
 * Opens the properties tab of the first active grain, and is enabled whenever grainChanged
 * receives a non-null grain. The static doShowProperties lets other code open the same tab for any
 * grain.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.util.ServiceLocator;

@SuppressWarnings("serial")
public class EntityPropertiesAction extends AbstractActiveGrainAction
{
    public EntityPropertiesAction()
    {
        super("editProperties");
    }

    public void actionPerformed(ActionEvent evt)
    {
        doShowProperties(ServiceLocator.get(SessionView.class).getActiveGrains().first());
    }
    
    public static void doShowProperties(Grain g)
    {
        ServiceLocator.get(GrainViewManager.class).showView(g, GrainTab.PROPERTIES);
    }

    @Override
    protected void grainChanged(Grain g)
    {
        setEnabled(g != null);
    }

}
