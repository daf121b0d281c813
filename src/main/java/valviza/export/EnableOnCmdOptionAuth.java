/*
 * Enable rule that puts a command-line opt-in and authorization of two features in front of the
 * single-open-project rule. The options are read once, in the constructor. If the task's own
 * option or the shared flag is present, both features are requested there. Their authorization is
 * then checked on every getEnabledState call.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.util.IUndocumentedOptions;
import valviza.util.ServiceLocator;
import valviza.util.authorization.IAuthorizationService;

public class EnableOnCmdOptionAuth extends EnableOnGrainSingleOpenProject {
	/**
	 * When this option is present, every instance is switched on, whatever its own option.
	 */
	public static final String ENABLE_ALL_CL_FLAG = "pse";
	private final boolean m_EnabledOnCommandline;
	/**
	 * Fetched from the service locator as each instance is created, before the constructor body
	 * runs.
	 */
	private final IAuthorizationService m_Auth = ServiceLocator.get(IAuthorizationService.class);
	private final String m_FeatureName;
	
	public EnableOnCmdOptionAuth(String xOption, String featureName) {
		m_FeatureName = featureName;
		IUndocumentedOptions xOptions = ServiceLocator.get(IUndocumentedOptions.class);
		m_EnabledOnCommandline = xOptions.containsProperty(xOption) || xOptions.containsProperty(ENABLE_ALL_CL_FLAG);
		if (m_EnabledOnCommandline) {
			// request the feature itself and gMPB, both of which are checked in getEnabledState
			m_Auth.requestFeature(featureName);
			m_Auth.requestFeature("gMPB");
		}
	}

	@Override
	public GrainExportTask.EnabledState getEnabledState(Grain[] grains) {
		// Without the option the task stays hidden, and authorization is never consulted.
		if (!m_EnabledOnCommandline) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		// Both gMPB and the task's own feature must be authorized; after that, the
		// single-open-project rule decides.
		if (m_Auth.isFeatureAuthorized("gMPB") && m_Auth.isFeatureAuthorized(m_FeatureName)) {
			return super.getEnabledState(grains);
		}
		return GrainExportTask.EnabledState.HIDDEN;
	}

}
