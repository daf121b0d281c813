/*
 * Offers two ways to open the model entity behind the first active grain when that grain is a
 * process unit. The action itself shows the entity on the language tab, and createMenu builds a
 * submenu with one OpenTabAction for each tab title the model view factory reports for it. The
 * action is enabled only while the current grain is a process unit whose original entity is
 * accessible.
 */
package valviza.casekit.controllers;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;

import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.controllers.OpenTabAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.commonkit.views.models.ActiveGrains;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.SubmenuProvider;

public class ViewSourceModelAsAction extends AbstractActiveGrainAction implements SubmenuProvider
	{
	public static final String VIEW_SOURCE_MODEL_KEY	= "viewSourceModel";

	private static final String SUBMENU_LABEL = "Open source model on tab...";
	private static final String SUBMENU_DESCRIPTION = "Open the original base model in the case project on a specific tab";

	
	public ViewSourceModelAsAction()
		{
		super(VIEW_SOURCE_MODEL_KEY);
		}

	@Override
	public JMenu createMenu()
		{
		SessionView view	= ServiceLocator.get(SessionView.class);
		
		return createMenu(view.getActiveGrains().first());
		}
	
    /**
     * Returns null instead of a menu when the grain is not a process unit or has no model entity,
     * so callers must handle a missing submenu.
     */
    public static JMenu createMenu(Grain g)
		{
		ModelEntity src	= getSourceModel(g);
		
		if(src != null)
			{
			GrainViewManager viewManager	= ServiceLocator.get(GrainViewManager.class);
			
			List<String> tabTitles	= viewManager.getGrainViewFactory(ModelEntity.class).getTabTitles(src);
	
			JMenu subMenu = new JMenu(SUBMENU_LABEL);
			subMenu.setToolTipText(SUBMENU_DESCRIPTION);
	
			for(String tabTitle : tabTitles)
				subMenu.add(new OpenTabAction(src, tabTitle));
			
			return subMenu;
			}
		
		return null;	
		}
    
    @Override
    public void actionPerformed(ActionEvent evt)
		{
		SessionView view					= ServiceLocator.get(SessionView.class);
		ActiveGrains activeGrains			= view.getActiveGrains();

		ModelEntity src	= getSourceModel(activeGrains.first());
		
		// With no source model the action does nothing; it opens no view and reports no error.
		if(src != null)
			ServiceLocator.get(GrainViewManager.class).showView(src, GrainTab.LANGUAGE);
		}
	
	private static ModelEntity getSourceModel(Grain grain)
		{
		if(grain instanceof ProcessUnit)
			{
			ProcessUnit unit	= (ProcessUnit)grain;
			
			return unit.getModelEntity();
			}
		
		return null;
		}

	@Override
    protected void grainChanged(Grain g)
		{
	    // Any other grain, or no grain at all, disables the action.
	    setEnabled(g != null && (g instanceof ProcessUnit) && ((ProcessUnit)g).isOriginalEntityAccessable());
		}
	}
