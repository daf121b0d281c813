/*
 * Lists, for a combo box, the names of the session's GpromsProject projects that are neither
 * already in the given project's search list nor that project itself. The list is built lazily and
 * cached. fireContentsChanged rebuilds it and notifies listeners only when it differs, and it
 * drops a selection that is no longer valid. The model also listens to its component's hierarchy:
 * once the component is showing, it registers a ProjectSearchListSessionHandler on the session and
 * refreshes; once the component is hidden, it removes that handler. As a result, session changes
 * only trigger rebuilds while the combo box is visible.
 */
package valviza.gpromskit.views;

import com.google.common.base.Preconditions;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gpromskit.models.GpromsProject;
import valviza.grain.event.SessionListener;

/**
 * <p>Combo box model for selecting valid projects in a search list 
 */
class ProjectSearchListPossibilitiesComboModel implements ComboBoxModel, HierarchyListener {

	/**
	 * Holds the selected name, or null; it is only set to a name from the valid list.
	 */
	private Object m_Selected = null;
	private List<ListDataListener> m_Listeners = new ArrayList<ListDataListener>();
	/**
	 * Stays null until first read, then holds the last computed list.
	 */
	private List<String> m_CachedValues = null;
	private final Project m_Project;
	private final Session m_Session;
	/**
	 * Tracks registration so that repeated showing events neither register the handler twice nor
	 * remove one that is absent.
	 */
	private boolean m_ListeningOnSession = false;
	private SessionListener m_SessionListener;
	
	ProjectSearchListPossibilitiesComboModel(final Project project, final Session session) {
		m_Project = Preconditions.checkNotNull(project);
		m_Session = Preconditions.checkNotNull(session); 
	}
	
	private void registerListeners() {
		// Must not be called while a handler is registered; hierarchyChanged guards this through
		// m_ListeningOnSession.
		assert m_SessionListener == null;
		m_SessionListener = new ProjectSearchListSessionHandler(this);
		m_Session.addSessionListener(m_SessionListener);
	}
	
	private void unregisterListeners() {
		m_Session.removeSessionListener(m_SessionListener);
		m_SessionListener = null;
	}
	
	@Override
	public int getSize() {
		return getValidProjects().size();
	}

	@Override
	public Object getElementAt(int index) {
		return getValidProjects().get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		// Ignores duplicates, so each listener gets one call per event.
		if (!m_Listeners.contains(l))
			m_Listeners.add(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		m_Listeners.remove(l);
	}

	@Override
	public void setSelectedItem(Object selected) {
		// Ignores names outside the valid list and the already-selected name; otherwise it fires
		// CONTENTS_CHANGED with indices -1, -1, which JComboBox treats as a selection change.
		if (getValidProjects().contains(selected) && !selected.equals(m_Selected)) {
			m_Selected = selected;
			ListDataEvent evt = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
			// Iterates over a copy so that listeners may add or remove listeners during
			// notification without a ConcurrentModificationException.
			for (ListDataListener l : new ArrayList<ListDataListener>(m_Listeners)) {
				l.contentsChanged(evt);
			}
		}
	}

	@Override
	public Object getSelectedItem() {
		return m_Selected;
	}
	
	public void fireContentsChanged() {
		List<String> now = createValidProjectList();
		// Compares element by element, for example a cached [A, B] against a new [A, B, C]; equal
		// lists fire nothing, while a null cache always differs.
		if (!now.equals(m_CachedValues)) {
			m_CachedValues = now;
			if (!m_CachedValues.contains(m_Selected)) {
				m_Selected = null;
			}

			// getSize already reads the new cache, so the range 0..3 covers the example above.
			ListDataEvent evt = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize());
			ListDataListener[] list = new ListDataListener[m_Listeners.size()];
			m_Listeners.toArray(list);
			for (int index = 0; index != list.length; index++) {
				list[index].contentsChanged(evt);
			}
		}
	}
	
	private List<String> getValidProjects() {
		if (m_CachedValues == null) {
			m_CachedValues = createValidProjectList();
		}
		return m_CachedValues;
	}
	
	private List<String> createValidProjectList() {
		List<String> result = new Vector<String>();
		Set<String> current = new HashSet<String>(Arrays.asList(m_Project.getProjectSearchList()));
		List<Project> projects = m_Session.getProjects();
		for (Project proj: projects) {
			// The search-list test is case-sensitive, while self-exclusion ignores case; for
			// example, a project named "Main" also excludes "main".
			if (   !current.contains(proj.getName()) 
				&& proj instanceof GpromsProject 
				&& !proj.getName().equalsIgnoreCase(m_Project.getName()))
				result.add(proj.getName());
		}
		return result;
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		if (showingChanged(e.getChangeFlags())) {
			// Registers only on a transition to showing, then refreshes so that changes made while
			// hidden appear.
			if(e.getChanged().isShowing() && !m_ListeningOnSession) {
				m_ListeningOnSession = true;
				registerListeners();
				fireContentsChanged();
			} else if (!e.getChanged().isShowing() && m_ListeningOnSession) {
				m_ListeningOnSession = false;
				unregisterListeners();
			}
		}
	}
	
	private boolean showingChanged(long changeFlags) {
		// Tests the SHOWING_CHANGED bit, because hierarchy events also report parent and
		// displayability changes.
		return (changeFlags & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED;
	}
}
