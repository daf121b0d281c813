/*
 * Every call is expected to refuse. The AuthorizationService over a NativeAuthorizer reports even
 * the feature named in its constructor's collection as unauthorized and refuses to authorize
 * another, and the authorizer's own setStringValue returns false.
 */
package valviza.jni.os;

import static org.junit.Assert.assertFalse;

import java.util.Collections;

import org.junit.Test;

import valviza.util.AuthorizationService;

/**
 * Licensed features stay refused: the IME's authorization service over the native authorizer.
 */
public class NativeAuthorizerTest
{
    @Test
    public void everyFeatureIsRefusedThroughTheAuthorizationService()
    {
        AuthorizationService service = new AuthorizationService(new NativeAuthorizer(),
                Collections.singleton("gMB_Debug"));
        assertFalse(service.isFeatureAuthorized("gMB_Debug"));
        assertFalse(service.authorizeFeature("gMB_ModelProtection"));
        assertFalse(new NativeAuthorizer().setStringValue("any key"));
    }
}
