/*
 * Decides once, at construction, whether explicit model protection is on, reading an enabled value
 * and a feature name from PSEResource. The requires-license setting survives only when a protect
 * or pse command-line option is present and the feature name is non-empty. Only in that case does
 * it ask the authorization service for the feature. After that, isExplicitModelProtectionEnabled
 * answers true for enabled and false for disabled, and in the license case it asks authorization
 * on every call.
 */
package valviza.commonkit.modelprotection;

import valviza.util.IUndocumentedOptions;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.authorization.IAuthorizationService;

/**
 * Configurable version of the model-protection service.
 */
public class DefaultModelProtectionService implements ModelProtectionService {

	/* Configuration */
	
	private static final String EXPLICIT_MODEL_PROTECTION_ENABLED_KEY = "explicitModelProtection.enabled";
	private static final String EXPLICIT_MODEL_PROTECTION_FEATURE_NAME_KEY = "explicitModelProtection.featureName";
	
	/* Attributes */
	
	private final IUndocumentedOptions m_UndocumentedOptionsService = (IUndocumentedOptions)ServiceLocator.get(IUndocumentedOptions.class);
	/**
	 * Both service fields are set by initialisers, which run before the constructor body that uses
	 * them.
	 */
	private final IAuthorizationService m_AuthorizationService = (IAuthorizationService)ServiceLocator.get(IAuthorizationService.class);
	private final EnabledState m_Enabled;
	private final String m_FeatureName;
	
	/* Construction */

	public DefaultModelProtectionService() {
		EnabledState enabled = getEnabledConfigurationProperty();
		m_FeatureName = getFeatureNameConfigurationProperty();
		// For example, 'requires-licence' without either option ends as DISABLED, and no feature
		// is requested.
		if (EnabledState.REQUIRES_LICENSE == enabled && !hasCommandLineOptionBeenSpecified()) {
			enabled = EnabledState.DISABLED;
		}
		if (EnabledState.REQUIRES_LICENSE == enabled && m_FeatureName.isEmpty()) {
			enabled = EnabledState.DISABLED;
		}
		// Only a state that still needs a license reaches the feature request, so disabled setups
		// never contact authorization.
		if (EnabledState.REQUIRES_LICENSE == enabled) {
			requestFeature();
		}
		m_Enabled = enabled;
	}

	/* Utils */
	
	private EnabledState getEnabledConfigurationProperty() {
		String propertyValue = PSEResource.INSTANCE.getString(EXPLICIT_MODEL_PROTECTION_ENABLED_KEY);
		if (null != propertyValue) {
			// A missing key stays null and falls through to DISABLED; otherwise ' TRUE ' becomes
			// 'true' and gives ENABLED, and any unrecognised value disables.
			propertyValue = propertyValue.trim().toLowerCase();
		}
		if ("true".equals(propertyValue)) {
			return EnabledState.ENABLED;
		} else
		if ("requires-license".equals(propertyValue) ||
				/* Both spellings are accepted. */
				"requires-licence".equals(propertyValue)) {
			return EnabledState.REQUIRES_LICENSE;
		} else {
			return EnabledState.DISABLED;
		}
	}

	private String getFeatureNameConfigurationProperty() {
		String propertyValue = PSEResource.INSTANCE.getString(EXPLICIT_MODEL_PROTECTION_FEATURE_NAME_KEY);
		return (null == propertyValue) ? "" : propertyValue.trim();
	}
	
	private boolean hasCommandLineOptionBeenSpecified() {
		// Either option alone is enough.
		return m_UndocumentedOptionsService.containsOneOf(new String[]{"protect", "pse"});
	}
	
	private void requestFeature() {
		m_AuthorizationService.requestFeature(m_FeatureName);
	}
	
	/* From ModelProtectionService */

	@Override
	public boolean isExplicitModelProtectionEnabled() {
		switch (m_Enabled) {
		case ENABLED:
			return true;
		case REQUIRES_LICENSE:
			// Authorization is asked on each call rather than cached, so the answer follows the
			// current license state.
			return isFeatureAuthorized();
		case DISABLED:	
			return false;
		default:
			return false;
		}
	}

	private boolean isFeatureAuthorized() {
		IAuthorizationService auth = (IAuthorizationService)ServiceLocator.get(IAuthorizationService.class);
		return auth.isFeatureAuthorized(m_FeatureName);
	}
	
	/* Inner Classes */

	private enum EnabledState {
		ENABLED,
		REQUIRES_LICENSE,
		DISABLED,
	}
}
