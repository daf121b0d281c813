package valviza.gpromskit.views;

import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import valviza.commonkit.models.Session;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableFrame;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.MajorEntity;
import valviza.gpromskit.models.VariableTypes;
import valviza.grain.event.SessionListener;
import valviza.util.ServiceLocator;

/**
 * <p>
 * Purpose: Implements a VarTypes combo box that updates itself when the
 * VarTypes in a process entity changes or library is added to or removed from
 * a process entity while the <code>ViewPanel</code> is showing.
 * </p>
 */
public class DynamicVarTypesCombo extends JComboBox {
	/** Holds current showing state of our hosted <code>ViewPanel</code>. */
	private boolean m_ShowingState = false;

	/** Holds the current installed state of our listeners. */
	private boolean m_ListenersInstalled = false;

	/** Our listener for any new search lib events. */
	private PropertyChangeListener m_SearchLibListener = null;

	/** Our listener for any variable type changes. */
	private SessionListener m_SessionListener = null;

	/** Owning project for our listeners. */
	private GpromsProject m_srcOwnerProject = null;

	/**
	 * <p>
	 * Constructs the typed combo and installs the trigger listener that
	 * installs the remaining listeners while the component is showing.
	 * </p>
	 * 
	 * @param srcEntity
	 *            Source entity whose project supplies the variable types.
	 * @param triggerComponent
	 *            Owner component that must pass showing to propagate listeners
	 *            to children.
	 */
	public DynamicVarTypesCombo(final MajorEntity srcEntity,
			final Container triggerComponent) {
		// Listeners are only attached once the trigger component is showing, so until then the
		// combo has no entries.
		super();

		// Make our listeners.
		m_SearchLibListener = new PropertyChangeListener() {

			public void propertyChange(final PropertyChangeEvent evt) {
				updateVarModel();
			}
		};

		// The handler keeps a reference to this combo and calls updateVarModel on session changes.
		m_SessionListener = new DynamicVarTypesComboSessionHandler(this);

		installTriggerListener(triggerComponent);

		// Validate and cast project.
		if (srcEntity.getProject() instanceof GpromsProject) {
			m_srcOwnerProject = (GpromsProject) srcEntity.getProject();
		}
	}

	/**
	 * <p>
	 * Updates the component with a new data model containing all the internal
	 * variables of the project, search list and model library. Also maintains
	 * current selection.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	void updateVarModel() {

		// Saved before the model is replaced; DefaultComboBoxModel accepts a selection that is not
		// among its elements, so a type that disappears stays displayed.
		final Object selectedItem = getModel().getSelectedItem();

		// Get our list of variables.
		final List<String> allVars = VariableTypes
				.getSortedListOfVariableNamesFor(m_srcOwnerProject);

		// Make the new model and set current selection.
		final DefaultComboBoxModel newComboModel = new DefaultComboBoxModel(
				new Vector(allVars));
		newComboModel.setSelectedItem(selectedItem);
		setModel(newComboModel);
	}

	/**
	 * <p>
	 * Installs all our listeners.
	 * </p>
	 */
	private void installListeners() {

		// Guards against registering the same listeners twice with the project and session.
		if (!m_ListenersInstalled) {
			if (m_srcOwnerProject != null) {
				m_srcOwnerProject.addPropertyChangeListener(
						"ProjectSearchList", m_SearchLibListener);
			}
			m_ListenersInstalled = true;
			ServiceLocator.get(Session.class)
					.addSessionListener(m_SessionListener);
			// Make sure all the variables are there.
			updateVarModel();
		}
	}

	/**
	 * <p>
	 * Uninstalls all our listeners.
	 * </p>
	 */
	private void uninstallListeners() {

		// Only removes what installListeners added.
		if (m_ListenersInstalled) {
			if (m_srcOwnerProject != null) {
				m_srcOwnerProject.removePropertyChangeListener(
						"ProjectSearchList",
						m_SearchLibListener);
			}
			m_ListenersInstalled = false;
			ServiceLocator.get(Session.class)
					.removeSessionListener(m_SessionListener);
		}
	}

	/**
	 * <p>
	 * Installs a listener to maintain our installed state.
	 * </p>
	 * 
	 * @param triggerComponent
	 *            Base component to monitor that should contain the appropriate
	 *            <code>ViewPanel</code>.
	 */
	private void installTriggerListener(final Container triggerComponent) {

		// Get the hierarchy we need, we need to see a panel
		// or a frame.
		if (triggerComponent instanceof ViewPanel) {
			triggerComponent.addHierarchyListener(new HierarchyListener() {

				public void hierarchyChanged(HierarchyEvent e) {

					// Other hierarchy changes are ignored.
					if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {

						// For dockable frames, install or uninstall as the
						// showing state changes.
						if (e.getChanged() instanceof DockableFrame) {

							// Dockable frames install and uninstall as they appear and disappear.
							if (!e.getChanged().isShowing()
									&& m_ShowingState) {
								m_ShowingState = false;
								uninstallListeners();
							} else if (e.getChanged().isShowing()
									&& !m_ShowingState) {
								m_ShowingState = true;
								installListeners();
							}
						}

						// For viewpanel, just install.
						else if (e.getChanged() instanceof ViewPanel
								&& e.getChanged().isShowing()
								&& !m_ShowingState) {

							m_ShowingState = true;
							installListeners();
						}
					}
				}
			});

		} else {

			triggerComponent.addHierarchyListener(new HierarchyListener() {

				public void hierarchyChanged(HierarchyEvent e) {

					if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
						// Acts only when the showing state differs from the last one seen, so
						// repeated events change nothing.
						if (e.getChanged().isShowing() != m_ShowingState) {
							m_ShowingState = e.getChanged().isShowing();

							if (!m_ShowingState) {
								uninstallListeners();
							} else {
								installListeners();
							}
						}
					}
				}
			});
		}
	}
}
