package valviza.util;

/**
 * Information about the features available to the product. This provides the name of the define used
 * to determine whether the feature is present, the feature flag used to determine if the user is 
 * authorised to use the feature in the current release and the description of the feature.
 * 
 */
class FeatureInfo
{
	/// The name of the define used to determine whether the feature is available for the specific
	/// build type - /\#define =&lt;some value&gt;/ must produce a 'true' result, otherwise
	/// it is treated as absent from this build
	String m_DefineName;
	/// The feature number used in the licence file to determine whether it is enabled
	int m_FeatureNo;
	/// The name of the feature
	String m_FeatureName;

	// *******************************************************************************************
	/**
	 * Creates a new structure
	 * @param defineName The name of the define used to determine whether the feature is available
	 *        for the specific build type
	 * @param featureNo The feature number used in the licence file to determine whether it is
	 *        enabled
	 * @param featureName The name of the feature
	 */
	FeatureInfo(String defineName, int featureNo, String featureName)
	{
		// Values are stored as given, with no checks. featureNo is matched against the licence
		// file, and defineName against the build defines.
		m_DefineName = defineName;
		m_FeatureNo = featureNo;
		m_FeatureName = featureName;
	}
}
