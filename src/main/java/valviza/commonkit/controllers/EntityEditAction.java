/*
 * Action that opens the view of the first active grain through the GrainViewManager, and also
 * supplies an "Open on tab" submenu holding one OpenTabAction per tab title reported by the
 * grain's view factory. It is enabled only while a view factory is registered for the active
 * grain's class. createMenu gives null when there is no grain or no factory.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.SubmenuProvider;

public class EntityEditAction extends AbstractActiveGrainAction implements SubmenuProvider {
	
	public static final String OPEN_TAB_KEY = "openTab"; //$NON-NLS-1$
	private static final String SUBMENU_LABEL = "Open on tab";

	public EntityEditAction() {
		super("editOpen"); //$NON-NLS-1$
	}

	public void actionPerformed(final ActionEvent e) {
		doEdit(ServiceLocator.get(SessionView.class).getActiveGrains().first());
	}
	
	public JMenu createMenu() {
		return createMenu(ServiceLocator.get(SessionView.class).getActiveGrains().first());
	}
	
	public static <T extends Grain> JMenu createMenu(final T g) {
		if (g == null) 
			return null;
		
		// The cast types the factory lookup to the grain's runtime class; it holds because
		// getClass returns that very class.
		@SuppressWarnings("unchecked")
		final Class<T> clazz = (Class<T>)g.getClass();

		final GrainViewFactory<T> gvf = 
			ServiceLocator.get(GrainViewManager.class).getGrainViewFactory(clazz);
		if (gvf == null) {
			Debug.warn("No factory registered for grains of type: " + clazz.getName()); //$NON-NLS-1$
			return null;
		}
		
		final JMenu result = new JMenu(SUBMENU_LABEL);
		for (String tabTitle : gvf.getTabTitles(g)) {
			result.add(new OpenTabAction(g, tabTitle));
		}
		return result;
	}
	
	private static <T extends Grain> GrainView<T> doEdit(final T g) {
		// Views must be opened on the event dispatch thread, and this check reports an error when
		// they are not.
		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
		return ServiceLocator.get(GrainViewManager.class).showView(g);
	}

	@Override
	protected void grainChanged(final Grain g) {
		setEnabled(g != null && ((GrainViewFactory<?>)ServiceLocator
				.get(GrainViewManager.class).getGrainViewFactory(g.getClass())) != null);
	}
}
