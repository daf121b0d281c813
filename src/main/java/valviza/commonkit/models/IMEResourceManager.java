package valviza.commonkit.models;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import valviza.util.Debug;
import valviza.util.Distribution;
import valviza.util.PSEResource;
import valviza.util.ProductIdentity;
import valviza.util.sys.SystemUtils;

/**
 * Single shared instance. The product identity is read from PSEResource bundles, which must be
 * loaded through init first.
 */
public enum IMEResourceManager implements ProductIdentity {
	INSTANCE;

	private static final String CORE_PROPERTIES_RESOURCE = "valviza.gmb.gproms-core";

	private static final String PRODUCT_NAME_KEY = "productName";
	private static final String CORE_VERSION_KEY = "core.version";
	public static final String CORE_BUILD_DATE_KEY = "core.buildDate";
	private static final String CORE_BUILD_NUMBER_KEY = "core.buildNumber";
	public static final String CORE_DISTRIBUTION_KEY = "core.distribution";
	private static final String PRODUCT_VERSION_KEY = "product.version";
	public static final String PRODUCT_BUILD_DATE_KEY = "product.buildDate";
	public static final String PRODUCT_BUILD_NUMBER_KEY = "product.buildNumber";
	public static final String PRODUCT_DISTRIBUTION_KEY = "product.distribution";
	public static final String FULL_HTML_TITLE_KEY = "fullHTMLTitle";

	public static final String LOOK_AND_FEEL_KEY = "lookAndFeel";

	public static final String LOG_FILE_KEY = "logFile";
	public static final String LOG_SERVER_KEY = "logServer";
	public static final String LOG_LEVEL_KEY = "logLevel";
	public static final String LOG_SIZE_KEY = "logSize";
	public static final String LOG_LOCATION_KEY = "logging";

	public static final String OBJECT_SERVER_KEY = "objectserver";
	public static final String GRMS_KEY = "grms";
	public static final String TOOLS_MENU_KEY = "tools";

	public static final String KERNEL_KEY = "kernel";

	public static final String SHOW_MEMORY_USAGE_KEY = "showMemoryUsage";

	public static final String DONT_SHOW_LICENSE_ERROR_DIALOG_KEY = "dontShowLicenseErrorDialog";

	public static final String RECORD_MEMORY_USAGE_KEY = "recordMemoryUsage";

	public static final String DISABLE_PRINT_KEY = "disablePrint";

	public static final String ENABLE_METROLOGY_KEY = "enableMetrology";

	public static final String LOG_LOGGERS_KEY = "logLoggers";
	
	public static final String PRODUCT_ICON_KEY = "productIcon";
	
	public static final String JAVA_VERSION_KEY = "javaVersion";
	public static final String XERCES_VERSION_KEY = "xercesVersion";

	private static final String SUPPORT_EMAIL_KEY = "supportEmail";
	
	public static final String HELP_SYSTEM_BASE_URI = "help.baseUri";

	private static final String DEFAULT_SUPPORT_EMAIL_ADDRESS = "support@vendor.example";

	private static final String[] REQUIRED_PROPERTIES = { PRODUCT_NAME_KEY, PRODUCT_ICON_KEY, "splashScreen", "license.imeFeature",
			"license.kernelId", "preferences.userFilename", "preferences.siteFilename", HELP_SYSTEM_BASE_URI };

	private PSEResource m_Resources = PSEResource.INSTANCE;
	private boolean m_IsInitialized = false;

	/**
	 * Initialise the resource manager. Loads the core properties and the given extra resource
	 * bundles, then checks that the required properties are present.
	 *
	 * @param resources
	 *            the names of the extra resource bundles to load
	 */
	public synchronized void init(String[] resources) {
		// The flag is set only after every step succeeds. After a failed init, a retry runs again
		// on top of the bundles already added.
		if (m_IsInitialized) {
			throw new IllegalStateException("IMEResourceManager is already initialized.");
		}

		// Order matters: bundles first, then the computed values, and the required-property check
		// last so it sees both.
		loadCoreResources();
		loadExtraResources(resources);
		hackResources();
		checkResources();

		m_IsInitialized = true;
	}

	public boolean isInitialized() {
		return m_IsInitialized;
	}

	private void loadCoreResources() {
		if (!m_Resources.addBundle(CORE_PROPERTIES_RESOURCE)) {
			throw new RuntimeException("'"+CORE_PROPERTIES_RESOURCE+"' not found.");
		}
	}

	private void loadExtraResources(String[] resources) {
		// The array must not be null. The first missing bundle aborts init, and bundles added
		// before it stay loaded.
		for (String resource : resources) {
			if (!m_Resources.addBundle(resource)) {
				throw new RuntimeException("'" + resource + "' not found.");
			}
		}
	}

	public void hackResources() {
		// These values are set on every init whatever the bundles contain.
		m_Resources.put(LOG_LEVEL_KEY, 3);
		m_Resources.put(LOG_SIZE_KEY, 0.5f);

		String exeSuffix = ".exe";
		// Debug systems use a "d" suffix. For example, the object server becomes
		// "EXE:gObjectServerd.exe".
		if (SystemUtils.isDebugSystem()) {
			exeSuffix = "d" + exeSuffix;
		}
		m_Resources.put(OBJECT_SERVER_KEY, "EXE:gObjectServer" + exeSuffix);
		m_Resources.put(KERNEL_KEY, "EXE:gSERVERcorba" + exeSuffix);
		m_Resources.put(GRMS_KEY, "EXE:gRMS" + exeSuffix);

		String osArch = System.getProperty("os.arch");
		String javaVersion = System.getProperty("java.version");
		// " (x64)" is appended only when os.arch is exactly "amd64".
		if (osArch != null && osArch.equals("amd64")) {
			javaVersion += " (x64)";
		}
		m_Resources.put(JAVA_VERSION_KEY, javaVersion);

		String xercesVer = "unknown version";
		try {
			// Xerces is looked up by name, so a missing or different Xerces only leaves "unknown
			// version".
			Class<?> clazz = Class.forName("org.apache.xerces.impl.Version");

			try {
				Method method = clazz.getDeclaredMethod("getVersion", (Class[])null);
				xercesVer = method.invoke(null, (Object[])null).toString();
			} catch (NoSuchMethodException nsme) {
				// Fall back to the version field.
				Field field = clazz.getDeclaredField("fVersion");
				xercesVer = field.get(null).toString();
			}

			// Drops everything before the first digit. For example, "Xerces-J 2.12.0" becomes
			// "2.12.0".
			xercesVer = xercesVer.replaceFirst("[\\D]*", "");
		} catch (Exception ex) {
			// Failing just ignore exception
		} finally {
			// The key is always set, even when the lookup failed.
			m_Resources.put(XERCES_VERSION_KEY, xercesVer);
		}
	}

	public void checkResources() {
		// Only the first missing property is reported.
		for (String prop : REQUIRED_PROPERTIES)
			if (m_Resources.getString(prop) == null) {
				throw new RuntimeException("Required configuration-property missing: " + prop);
			}
	}
	
	@Override
	public String getProductName() {
		return m_Resources.getString(PRODUCT_NAME_KEY);
	}
	
	public String getProductVersion() {
		return m_Resources.getString(PRODUCT_VERSION_KEY);
	}
	
	@Override
	public String getCoreVersion() {
		return m_Resources.getString(CORE_VERSION_KEY);
	}
	
	@Override
	public String getCoreBuildNumber() {
		return m_Resources.getString(CORE_BUILD_NUMBER_KEY);
	}
	
	/**
	 * Returns full gPROMS Model Builder version information.
	 * 
	 * @return gPROMS version information.
	 */
	public String getFullVersionInfo(){
		return getVersion(true, true ,true ,true);
	}
	
	/**
	 * Returns gPROMS Model Builder version information not including the build number or date.
	 * 
	 * @return version string in the form '[ModelBuilder]x.y-z.z (distribution)'
	 */
	@Override
	public String getNameAndVersion() {
		return getVersion(true, false, false, false);
	}
	
	/**
	 * Returns gPROMS Model Builder version information with the build number but not including the date.
	 * 
	 * @return version string in the form '[ModelBuilder]x.y-z.z (distribution) (build buildnumber)'
	 */
	public String getNameVersionAndBuildNum() {
		return getVersion(true, true, false, false);
	}
	
	/**
	 * See {@link ProductIdentity#getVersionBuildNumAndDate()}
	 *
	 * @return version string in the form 'x.y-z.z (distribution) (build buildnumber on date)'
	 */
	@Override
	public String getVersionBuildNumAndDate() {
		return getVersion(false, true, true, false);
	}
	
	/**
	 * Returns gPROMS Model Builder version information with the build number but not including the date.
	 * 
	 * @return version string in the form 'x.y-z.z (distribution) (build buildnumber)'
	 */
	public String getVersionAndBuildNum() {
		return getVersion(false, true, false, false);
	}
	
	/**
	 * Returns the gPROMS Model Builder version distribution information.
	 * 
	 * @return the configured product distribution, or 'dev' if none is configured
	 */
	public String getDistribution() {
		if(m_Resources.containsKey(PRODUCT_DISTRIBUTION_KEY)) {
			return m_Resources.getString(PRODUCT_DISTRIBUTION_KEY);
		} else {
			return "dev";
		}
	}

	/**
	 * Output has the form "name version (distribution) (build N on date), running with Java V".
	 * Each part depends on its flag, except the distribution, which shows only for non-release
	 * builds.
	 */
	private String getVersion(boolean name, boolean buildNo, boolean buildDate, boolean includeJava) {
		StringBuilder version = new StringBuilder();

		if (name) {
			version.append(getProductName()).append(" ");
		}
		version.append(getProductVersion());

		// This uses Distribution, not getDistribution(), so the product.distribution property does
		// not affect this text.
		if (!Distribution.getDistributionType().equals(Distribution.DistributionType.RELEASE)) {
			version.append(" (").append(Distribution.getDistributionString()).append(")");
		}
		if (buildNo || buildDate) {
			version.append(" (build ");
			if (buildNo) {
				version.append(m_Resources.getString(PRODUCT_BUILD_NUMBER_KEY));
				// " on " is written only when both the number and the date are requested.
				if (buildDate) {
					version.append(" on ");
				}
			}
			if (buildDate) {
				version.append(m_Resources.getString(PRODUCT_BUILD_DATE_KEY));
			}
			version.append(")");
		}

		if (includeJava) {
			// Uses the raw java.version property, without the " (x64)" suffix added in
			// hackResources.
			version.append(", running with Java ").append(System.getProperty("java.version"));
		}
		return version.toString();
	}

	public String getSupportEmailAddress() {
		// may be null if the .properties file is missing the entry.
		String supportEmailAddress = m_Resources.getString(SUPPORT_EMAIL_KEY);
		// The fallback is logged on every call while the property is missing.
		if (null == supportEmailAddress) {
			supportEmailAddress = DEFAULT_SUPPORT_EMAIL_ADDRESS;
			Debug.log("Missing configuration-property: " + SUPPORT_EMAIL_KEY);
			Debug.log("Using default value: " + supportEmailAddress);
		}

		return supportEmailAddress;
	}

}
