/*
 * Checked exception that carries a kernel status code alongside its message. The status-only
 * constructor gets its message from the IKernelErrorMessageService held by ServiceLocator, while
 * the other constructors take the message from the caller. Every constructor rejects status 1 with
 * IllegalArgumentException and a null message or cause with NullPointerException.
 */
package valviza.gserver;

import valviza.util.ServiceLocator;

/**
 * There are a number of different circumstances which may arise in the kernel's
 * functions which require non-standard returns. A class extending the standard
 * Exception mechanism will be used for this.
 *
 */
public class KernelException extends Exception {
    // Fields
    private final int m_Status;

    /**
     * Constructor for KernelException.
     *
     * @param status Status code.
     */
    public KernelException(int status) {
        // With KernelErrorMessageServiceImpl registered, for example, an unmapped status 7 gives
        // the message "Unknown error: 7.".
        this(   status,
                ServiceLocator.get(IKernelErrorMessageService.class)
                    .errorCodeToString(status));
    } // End Constructor

    /**
     * Constructor for KernelException
     *
     * @param status Status code.
     * @param message Exception message.
     */
    public KernelException(int status, String message){
        // Java requires the super call first, so the validation below runs after Exception has
        // already stored the message.
        super(message);
        // Status 1 denotes success and is not a valid exception status
        if (status == 1) {
            throw new IllegalArgumentException();
        }
        if (null == message) {
            throw new NullPointerException();
        }
        // m_Status is set only once every check has passed, so a constructed instance never has
        // status 1.
        m_Status = status;
    } // End Constructor

    /**
     * Constructor for KernelException
     *
     * @param status Status code.
     * @param message Exception message.
     * @param cause Causing exception.
     */
    public KernelException(int status, String message, Throwable cause) {
        super(message, cause);
        if (status == 1) {
            throw new IllegalArgumentException();
        }
        if (null == message) {
            throw new NullPointerException();
        }
        // The cause is mandatory here. Callers without a cause must use the two-argument
        // constructor.
        if (null == cause) {
            throw new NullPointerException();
        }
        m_Status = status;
    } // End Constructor

    /**
     * Get exception status.
     *
     * @return Exception status.
     */
    public int getStatus() {
        return m_Status;
    } // End Method getStatus

} // End Class KernelException
