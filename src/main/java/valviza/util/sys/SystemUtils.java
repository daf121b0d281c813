package valviza.util.sys;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Defines static values and methods for dealing with system issues, such as
 * libraries.
 */
public final class SystemUtils
{
    public static final String ENV_GPROMSHOME = "GPROMSHOME";

    private static String s_GpromsHome = null;

    private static final String DEBUG_SYSTEM_PROPERTY = "gproms.debug";
    /**
     * Read once at class load; true only if the property equals "true", ignoring case.
     */
    private  static final boolean DEBUG_SYSTEM =
        Boolean.getBoolean(DEBUG_SYSTEM_PROPERTY);

    public static final String DEBUG_MODULE_SUFFIX     = "d";

    public static final String PROFILING_MODULE_SUFFIX = "p";

    public static final String EXECUTABLE_EXTENSION    = ".exe";

    static
    {
        // Null when the variable is unset; setGpromsHome later replaces this value for this
        // process only.
        s_GpromsHome = System.getenv(ENV_GPROMSHOME);
    }

    /** Is this operating system of the Microsoft Windows family? */
    public static final boolean IS_OS_WINDOWS;

    /** Is this operating system of the Microsoft
     * Windows family, using a major version of 5 or less?*/
    public static final boolean IS_OS_WINDOWS_XP_OR_OLDER;

    /** Does this operating system have a basis in UNIX? */
    public static final boolean IS_OS_UNIX;

    /** User's home directory */
    public static final String USER_HOME;

 // Initialise member variables
    static
    {
        IS_OS_WINDOWS           = org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS;
        IS_OS_WINDOWS_XP_OR_OLDER =
            org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS_95 ||
            org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS_98 ||
            org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS_ME ||
            org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS_NT ||
            org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS_2000 ||
            org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS_XP;
        IS_OS_UNIX              = org.apache.commons.lang.SystemUtils.IS_OS_UNIX;
        USER_HOME               = initUserHome();
    }

    /**
     * Null when the variable is unset.
     */
    public static final String GPRODUCTHOME = System.getenv("GPRODUCTHOME");

    public static boolean isDebugSystem()
    {
        return DEBUG_SYSTEM;
    }

    /**
     * Returns the file name of the correct binary version of the given library
     * for the current debug/release circumstances.
     *
     * @param libName
     *      Proslib base library name
     *
     * @return
     *      Full file name of the correct version of the library
     */
    public static String getLibraryName(String libName)
    {
        // E.g. "foo" becomes "food" when debugging.
        if (DEBUG_SYSTEM)
        {
            return libName + DEBUG_MODULE_SUFFIX;
        }
        else
        {
            return libName;
        }
    }

    /**
     * The extension is appended on every OS, e.g. "tool" gives "tool.exe", or "toold.exe" when
     * debugging.
     */
    public static String getExecutable(String name)
    {
        StringBuilder sb = new StringBuilder(name);
        if (DEBUG_SYSTEM)
        {
            sb.append(DEBUG_MODULE_SUFFIX);
        }
        sb.append(EXECUTABLE_EXTENSION);
        return sb.toString();
    }

    /**
     * Check if a File object represents an existing directory on the file
     * system. Handles null objects.
     *
     * @param dir
     *     The File object to check
     *
     * @return
     *     True if the File represents an existing directory
     */
    private static boolean isExistingDirectory(File dir)
    {
        if ((dir != null) && (dir.isDirectory()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Initialise the user's home directory.  On windows, this directory is
     * obtained from the HOMEDRIVE and HOMEPATH environment variables.
     * Failing that, the USERPROFILE environment variable is queried.  After
     * that, the general user.home java property is queried.  Finally the
     * SYSTEMDRIVE environment variable is queried; in the worst case it will
     * obtain the root directory.
     *
     * On non-windows, the user.home java property is used.
     *
     * @return
     *     User's home directory
     */
    private static String initUserHome()
    {
        File userHome = null;

        if (IS_OS_WINDOWS)
        {
            String homeDrive = System.getenv("HOMEDRIVE");
            String homePath = System.getenv("HOMEPATH");
            if (null != homeDrive && null != homePath)
            {
                // Joined with no separator, as HOMEPATH carries its own leading separator.
                final String home = homeDrive + homePath;
                userHome = new File(home);
            }
            if (!isExistingDirectory(userHome))
            {
                String userProfile = System.getenv("USERPROFILE");
                if (null != userProfile)
                {
                    userHome = new File(userProfile);
                }
            }
            if (!isExistingDirectory(userHome))
            {
                userHome = new File(System.getProperty("user.home"));
            }
            if (!isExistingDirectory(userHome))
            {
                final String systemDrive = System.getenv("SYSTEMDRIVE");
                userHome = new File(systemDrive);
            }
        }
        else
        {
            userHome = new File(System.getProperty("user.home"));
        }

        // Reached with null or a missing directory only if every fallback failed.
        if ((null != userHome) && isExistingDirectory(userHome))
        {
            return userHome.getAbsolutePath();
        }
        else
        {
            throw new RuntimeException("Failed to locate user's home directory.");
        }
    }

    /**
     * Takes a properties object and retrieves the array of key=value strings
     * required for {@link java.lang.Runtime#exec(String, String[], File)}
     *
     * @param envProperties
     *      Keys and values of the environment variables
     *
     * @return
     *      Array of key=value strings suitable for the exec method
     */
    public static String[] getEnvironmentArrayFromProperties(Properties envProperties)
    {
        Collection<String> keyValueCollection = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        // Keys and values must be Strings or the casts throw; get skips any defaults, and the
        // order follows the key set.
        for (Object key : envProperties.keySet())
        {
            // One buffer is reused, so it is cleared before each entry.
            buffer.delete(0, buffer.length());
            buffer.append((String) key);
            buffer.append("="); // Equals sign
            buffer.append((String) envProperties.get(key));

            keyValueCollection.add(buffer.toString());
        }

        return keyValueCollection.toArray(
            new String[keyValueCollection.size()]);
    }

    public static void setGpromsHome(String gpromsHome)
    {
        s_GpromsHome = gpromsHome;
    }

    public static String getGpromsHome()
    {
        return s_GpromsHome;
    }

    public static File getWorkingDir()
    {
        // Read on every call, so a changed user.dir is picked up.
        return new File(System.getProperty("user.dir"));
    }
}
