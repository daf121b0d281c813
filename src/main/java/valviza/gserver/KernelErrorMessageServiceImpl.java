/*
 * Looks up kernel error messages in a table copied at construction, and falls back to a generic
 * text that names the code.
 */
package valviza.gserver;

import java.util.HashMap;
import java.util.Map;

class KernelErrorMessageServiceImpl
implements IKernelErrorMessageService {
    private final HashMap<Integer, String> m_ErrorMessages;

    KernelErrorMessageServiceImpl(Map<Integer, String> errorMessages) {
        // HashMap's copy constructor takes a snapshot, so later changes to the caller's map are
        // not seen.
        m_ErrorMessages = new HashMap<Integer, String>(errorMessages);
    }

    public String errorCodeToString(int errorCode) {
        String errorMessage = m_ErrorMessages.get(errorCode);
        // For example, code 42 with no table entry yields "Unknown error: 42.".
        if (errorMessage == null) {
            /* Fall back to a generic message for unknown error codes. */
            errorMessage = "Unknown error: " + errorCode + ".";
        }
        return errorMessage;
    }
}
