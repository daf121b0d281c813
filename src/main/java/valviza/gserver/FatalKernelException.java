/*
 * Kernel exception for unrecoverable failures that always carries status -2. The cause form
 * supplies a fixed default message, while the message form takes the caller's text.
 */
package valviza.gserver;

/**
 * Description of an exception thrown by the kernel to indicate an unrecoverable
 * error has occurred.
 *
 */
public class FatalKernelException
extends KernelException {
    /**
     * Default message.
     */
    private static final String DEFAULT_MESSAGE =
        "Unrecoverable error in the gPROMS kernel.";

    /**
     * Constructor for FatalKernelException
     *
     * @param thr Causing exception.
     */
    public FatalKernelException(Throwable thr) {
        // The superclass throws NullPointerException for a null cause, so thr must not be null.
        super( -2,
               DEFAULT_MESSAGE,
               thr);
    } // End Constructor

    /**
     * Constructor for FatalKernelException
     *
     * @param message Exception message.
     */
    public FatalKernelException(String message) {
        // Status -2 passes the superclass check, which rejects only status 1.
        super( -2,
               message);
    } // End Constructor
} // End Class FatalKernelException
