package valviza.casekit.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valviza.casekit.models.ActivityExecutionState;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.IActivityExecutionListener;
import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.views.SessionView;
import valviza.util.ServiceLocator;

/**
 * Intermediate class for <code>Action</code>s that should be present for all Case Processes but may become inactive according to
 * execution driver state.
 */
public abstract class AbstractActivityStateAction extends AbstractActiveGrainAction {

	/**
	 * List of the current set of the currently selected Cases.
	 */
	private Collection<CaseProject> m_CaseProjects = new ArrayList<>();

	/**
	 * Create a new AbstractActivityStateAction.
	 *
	 * @param key the resource key.
	 */
	public AbstractActivityStateAction(String key) {
		super(key);
	}

	/**
	 * Indicate whether the action is applicable to a given case, and if not the action should be deactivated.
	 *
	 * @param caseProject a case
	 * @return true if the action should be enabled for the given case.
	 */
	protected abstract boolean isApplicableToCase(CaseProject caseProject);

	/**
	 * The listener over all driver state changes.
	 */
	IActivityExecutionListener m_ActivityExecutionListener = new IActivityExecutionListener() {

		/**
		 * Update the action state when driver execution state for any of the selected cases changes.
		 *
		 * {@inheritDoc}
		 */
		@Override
		public void onExecutionStateChanged(ActivityExecutionState oldState, ActivityExecutionState newState) {
			// Any state change on any selected case recomputes the enabled state across all of
			// them.
			updateEnabled();
		}

		/**
		 * Not used.
		 */
		@Override
		public void onExecutionImportedFileEntity(FileEntity fe, boolean doOpen) {

		}
	};

	/**
	 * Collect the applicable cases among the active grains.
	 */
	protected Collection<CaseProject> getApplicableCases() {
		return getApplicableCases(ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList());
	}

	/**
	 * This reads the active grains at call time, not m_CaseProjects. A case with several selected
	 * grains appears once.
	 */
	private Collection<CaseProject> getApplicableCases(final Collection<Grain> grains) {
		Set<CaseProject> cases = getSelectedCases(grains);

		Iterator<CaseProject> icp = cases.iterator();
		while(icp.hasNext()) {
			CaseProject cp = icp.next();
			if(!isApplicableToCase(cp)) {
				// Removal goes through the iterator so the set is not modified during iteration.
				icp.remove();
			}
		}
		return cases;
	}

	/**
	 * Collect all selected cases.
	 */
	private Set<CaseProject> getSelectedCases(final Collection<Grain> grains) {
		// A HashSet makes several grains of one case yield a single entry.
		Set<CaseProject> cases = new HashSet<CaseProject>();

		for(Grain grain : grains) {
			if(grain.getProject() instanceof CaseProject) {
				CaseProject cp = (CaseProject) grain.getProject();
				cases.add(cp);
			}
		}
		return cases;
	}
	
	/**
	 * Returns the number of Cases selected.
	 */
	protected int getSelectedCasesCount() {
		// This counts every case of the last selection, including those the action does not apply
		// to.
		return m_CaseProjects.size();
	}

	@Override
	protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains) {
		/*
		 * Detach from old set, attach to new set. Update enabled state.
		 */
		stopListeningOnCases();
		// stopListeningOnCases has already cleared the collection, so it now holds only the new
		// selection. Reversing these steps would leave listeners on deselected cases and let the
		// list accumulate.
		m_CaseProjects.addAll(getSelectedCases(newGrains));
		startListeningOnCases();
		updateEnabled();
	}

	/**
	 * Detach listener to the driver of old list of cases and remove from case list.
	 */
	private void stopListeningOnCases() {
		for(CaseProject caseProject : m_CaseProjects) {
			caseProject.getExecutionDriver().removeListener(m_ActivityExecutionListener);
		}
		m_CaseProjects.clear();
	}
	
	/**
	 * Attach listener to the driver of new list of cases.
	 */
	private void startListeningOnCases() {
		for(CaseProject caseProject : m_CaseProjects) {
			caseProject.getExecutionDriver().addListener(m_ActivityExecutionListener);
		}
	}

	/**
	 * Update enabled state, for the state to be enabled the action must be applicable to at least one of the cases.
	 */
	private void updateEnabled() {
		// The action is enabled if at least one case applies. An empty selection disables it.
		for(CaseProject caseProj : m_CaseProjects) {
			if(isApplicableToCase(caseProj)) {
				setEnabled(true);
				return;
			}
		}
		setEnabled(false);
	}
}
