package valviza.casekit.models;

import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;

/**
 * Implementation of {@link ProcessProvider} that uses the original scope/activity of a {@link
 * CaseProject} to find the activity/scope to use.
 */
public class OriginalActivityProcessProvider implements ProcessProvider {
	private final ActivityEntity m_Activity;
	private final ProcessEntity m_Process;
	
	/** Private constructor. */
	private OriginalActivityProcessProvider(Project project, String activityName, ActivityType activityType) {
		// Both fields stay null when the project is null or the activity cannot be resolved, so
		// callers of getScope() and getRootEntity() must handle null.
		ActivityEntity activity = null;
		ProcessEntity process = null;
		if (project != null) {
			// Try to locate the activity
			activity = GrainReference.resolve(project, activityName, activityType.toClass());
			// The process is reached only through a resolved activity, so an unresolved name also
			// leaves the process null.
			if (activity != null)
				process = activity.getProcessForActivity();
		}
		m_Activity = activity;
		m_Process = process;
	}
	
	/**
	 * Creates a provider that uses the input source project, activityName and activityKind of the
	 * case.  NOTE: it finds the process via the scope/activity in the project: it does not check
	 * to see if the project models have been updated.
	 */
	public static ProcessProvider forOriginalProject(CaseProject caseProject) {
		// A null source project is accepted and gives a provider whose scope and root entity are
		// both null.
		return new OriginalActivityProcessProvider(caseProject.lookupSourceProject(),
			caseProject.getActivityName(), caseProject.getActivityType());
	}
	
	/**
	 * Creates a provider based on the case itself that uses the activityName and activityKind of
	 * the case.  NOTE: it finds the process via the scope/activity in the project: it does not
	 * check to see if the project models have been updated.
	 */
	public static ProcessProvider forCase(CaseProject caseProject) {
		// Here the case project itself is searched, so the activity must exist inside the case.
		return new OriginalActivityProcessProvider(caseProject, caseProject.getActivityName(),
			caseProject.getActivityType());
	}

	
	// ProcessProvider interface --------------------------------------------------------------------

	@Override
	public ActivityEntity getScope() {
		return m_Activity;
	}

	@Override
	public ProcessEntity getRootEntity() {
		return m_Process;
	}
}
