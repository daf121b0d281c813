/*
 * Shows a bird's-eye Birdview of the flowsheet graph on the active topology tab, inside a dockable
 * tool window. It follows the flowsheet through active-view changes from the GrainViewManager. It
 * also listens to hierarchy events on itself and on the tracked panel. The dockable is kept as a
 * client property, so setModelName and hierarchyChanged can reach it. m_Panel holds the one panel
 * being tracked, and setFlowsheet moves the hierarchy listener whenever that panel changes.
 */
package valviza.flowsheeting.jgraph.view;

import com.michaelbaranov.microba.jgrpah.birdview.Birdview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import valviza.casekit.views.GpromsOutputView;
import valviza.casekit.views.ProcessUnitView;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.GrainViewManager;
import valviza.docking.DockableComponent;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.ActionUtilities;

public class Overview
extends JPanel
implements ActiveViewListener,
		   HierarchyListener {
	
	/**
	 * Used both as the dockable's name and as the base of the title; setModelName adds " - " and
	 * the model name after it.
	 */
	private static final String NAME_PREFIX = "Overview";
	private static final String OVERVIEW_KEY = "flowsheetOverview";
	private static final String DOCKABLE_PROPERTY = "Dockable";

	private Birdview m_Overview;
	/**
	 * The flowsheet panel the Birdview tracks, or null; apart from this panel itself, it is the
	 * only component whose hierarchy events this class handles.
	 */
	private AbstractFlowsheetPanel m_Panel;
	
	public Overview() {
		super(new BorderLayout());
		m_Overview = new Birdview();
		m_Overview.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(m_Overview, BorderLayout.CENTER);
		setPreferredSize(new Dimension(240, 180));
		addHierarchyListener(this);
		ServiceLocator.get(GrainViewManager.class).addActiveViewListener(this);
		setFlowsheet(null);
	}
	
	/**
	 * Builds the overview and wraps it in a dockable that starts detached. It registers the
	 * dockable's show action and binds it to the menu item under OVERVIEW_KEY, then returns that
	 * action.
	 */
	public static Action installAsToolWindow() {
		Overview overview = new Overview();
		DockableComponent dockable = new DockableComponent(NAME_PREFIX,
														   overview,
														   (JFrame)ServiceLocator.get(AbstractMainFrame.class),
														   DockableComponent.ALLOW_ALL,
														   DockableComponent.STATE_DETACHED);
		// hierarchyChanged reads this property with no null check whenever the overview's showing
		// state changes, so it must be set before the window can be shown.
		overview.putClientProperty(DOCKABLE_PROPERTY, dockable);
		AbstractMainFrame mainFrame = ServiceLocator.get(AbstractMainFrame.class);
		mainFrame.getDockingPanel().addDockable(dockable);
		ActionUtilities.initFromResource(OVERVIEW_KEY, dockable.getShowAction());
		ServiceLocator.get(ActionRegister.class).addAction(dockable.getShowAction());
		JMenuItem item = mainFrame.getManagedMenuBar().getMenuItem(OVERVIEW_KEY);
		mainFrame.installToolWindow(OVERVIEW_KEY, item, dockable);
		return dockable.getShowAction();
	}
	
	/**
	 * A null or empty name gives the title "Overview", and "Reactor" gives "Overview - Reactor".
	 * The dockable title changes only once installAsToolWindow has stored the dockable.
	 */
	private void setModelName(String name) {
		if (name == null || name.equals("")) {
			name = NAME_PREFIX;
		} else {
			name = NAME_PREFIX + " - " + name;
		}
		setName(name);
		DockableComponent dockable = (DockableComponent)getClientProperty(DOCKABLE_PROPERTY);
		if (dockable != null) {
			dockable.setTitle(name);
		}
	}

	/**
	 * Returns early for the same panel, so the listener is never added twice. Otherwise it moves
	 * the hierarchy listener from the old panel to the new one, so only the tracked panel reports.
	 * A null panel clears the Birdview's tracking.
	 */
	private void setFlowsheet(AbstractFlowsheetPanel panel) {
		if (m_Panel == panel) {
			return;
		}
		if (m_Panel != null) {
			m_Panel.removeHierarchyListener(this);
		}
		m_Panel = panel;
		if (panel == null) {
			m_Overview.setTrackingFor(null, null);
		} else {
			m_Panel.addHierarchyListener(this);
			m_Overview.setTrackingFor(panel.getGraph(), panel.getScrollPane());
		}
	}
	
	/**
	 * Tracking changes only for a model-entity or process-unit view showing its TOPOLOGY tab, or
	 * for an output view that displays a flowsheet. Any other view keeps the current flowsheet and
	 * title.
	 */
	@Override
	public void activeViewChanged(ActiveViewChangedEvent e) {
		GrainViewManager.ViewChangeInfo info = e.getNewActiveView();
		if (   (info.view instanceof ModelEntityView)
			&& (info.view.getTabbedPane().getGrainTabAt(info.tabIndex) == GrainTab.TOPOLOGY)) {
			setModelName(info.view.getModel().getName());
			setFlowsheet(ModelEntityView.class.cast(info.view).getTopologyPanel());
		} else if (   (info.view instanceof ProcessUnitView)
					&&(info.view.getTabbedPane().getGrainTabAt(info.tabIndex) == GrainTab.TOPOLOGY)) {
			setModelName(info.view.getModel().getName());
			setFlowsheet(ProcessUnitView.class.cast(info.view).getTopologyPanel());
		} else if (   (info.view instanceof GpromsOutputView)
				   && (((GpromsOutputView)info.view).getDisplayedFlowsheet() != null)) {
			setModelName(info.view.getModel().getName());
			setFlowsheet(GpromsOutputView.class.cast(info.view).getDisplayedFlowsheet());
		}
	}
	
	/**
	 * Handles only SHOWING_CHANGED events. For its own event it syncs the show action's selected
	 * state with visibility. When the tracked panel is hidden, it clears both the title and the
	 * tracking.
	 */
	public void hierarchyChanged(HierarchyEvent evt) {
		if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) {
			return;
		}
		if (evt.getSource() == this) {
			DockableComponent dockable = (DockableComponent)getClientProperty(DOCKABLE_PROPERTY);
			dockable.getShowAction().putValue(Action.SELECTED_KEY, isShowing());
		} else if (evt.getSource() == m_Panel) {
			if (!m_Panel.isShowing()) {
				setModelName(null);
				setFlowsheet(null);
			}
		}
	}
}
