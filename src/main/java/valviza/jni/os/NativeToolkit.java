/*
 * Declares static native entry points for authorization status, environment variables, file
 * queries and the process working directory. The static initializer loads the native library when
 * the class is first initialized, so every native method is bound before its first call. The Java
 * side keeps no state beyond the library name constant.
 */
package valviza.jni.os;

import java.io.File;
import java.util.Properties;

import valviza.util.sys.SystemUtils;

/**
 * Wraps Jni code to perform some OS utilities.
 */
public class NativeToolkit {

    /**
     * The simple name of the gmbnative library
     */
    public static final String  GMBNATIVE_LIB_NAME= "gmbnative";


    //==================================================================================================================
    // Static Initializer

    static {
        // The simple name is first turned into a platform-specific library name; if that library
        // is missing, System.loadLibrary throws UnsatisfiedLinkError and class initialization
        // fails.
        System.loadLibrary(SystemUtils.getLibraryName(GMBNATIVE_LIB_NAME));
    }

    //==================================================================================================================
    // Authorization

    public static native int     checkVersion(String version);
    public static native boolean setStringValue(String value);
    public static native boolean clearStatus();
    public static native String  getMessage();

    //==================================================================================================================
    // Environment

    public static native String      getEnv(String envName);
    public static native Properties  getEnvironment();


    //==================================================================================================================
    // OS Access

    public static native String getAssociatedApplication(File file);
    public static native boolean   isExecutable(File file);


    //==================================================================================================================
    // Process management

    public static native String getcwd();
    public static native boolean chdir(String dirPath);
}
