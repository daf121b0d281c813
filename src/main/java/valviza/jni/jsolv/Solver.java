/*
 * Gateway to a native solver library: the static initializer loads the library once, when the
 * class is first initialized, then loadSolver asks native code to load a named solver and, only if
 * that succeeds, fetches its configuration. All work beyond passing arguments happens in native
 * methods.
 */
package valviza.jni.jsolv;

import valviza.util.sys.SystemUtils;

/**
 * JNI gateway to JSolv.
 */
public class Solver {

    /**
     * The simple name of the jsolv native library
     */
    public static final String  SLVNATIVE_LIB_NAME = "jsolv";


    //==================================================================================================================
    // Exception Types

    public static class JsolvException extends Exception {

        JsolvException(final String message) {
            super(message);
        }

        JsolvException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    //==================================================================================================================
    // Static Initializer

    static {
        // Runs before any native method below can be called; if the platform-specific library is
        // missing, System.loadLibrary throws UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary(SystemUtils.getLibraryName(SLVNATIVE_LIB_NAME));
    }

    //==================================================================================================================
    // API


    public static RawSolverConfiguration loadSolver(final String solverName) throws JsolvException {
        final boolean success = nativeLoad(solverName);

        if (!success) {
            // A false result comes back as null, not as an exception, so callers must check for
            // null.
            return null;
        }

        return getSpecification();
    }

    //==================================================================================================================
    // Native List Functions

    public static native String[]                listAllSolvers();

    //==================================================================================================================
    // Solver Loading/Unloading

    private static native boolean                nativeLoad(String solverName) throws JsolvException;
    private static native RawSolverConfiguration getSpecification() throws JsolvException;

    public static native void                    detach();
}
