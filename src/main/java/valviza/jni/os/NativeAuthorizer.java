/*
 * Adapts the static native authorization calls of NativeToolkit to the IAuthorizer interface,
 * passing each argument and result through unchanged; the first call initializes NativeToolkit and
 * so loads its native library.
 */
package valviza.jni.os;

import valviza.util.authorization.IAuthorizer;

/**
 * Wraps JNI code to perform authorization tasks.
 */
public class NativeAuthorizer implements IAuthorizer {

    //==================================================================================================================
    // IAuthorizer implementation

    public int checkVersion(final String featureName) {
        return NativeToolkit.checkVersion(featureName);
    }

    public boolean setStringValue(final String featureName) {
        return NativeToolkit.setStringValue(featureName);
    }

    public String getMessage() {
        return NativeToolkit.getMessage();
    }
}
