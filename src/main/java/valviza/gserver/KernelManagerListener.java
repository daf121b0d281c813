package valviza.gserver;

import java.util.EventListener;

/**
 * Interface for classes which listen to KernelManager messages.
 * @see KernelManager
 *
 */
public interface KernelManagerListener extends EventListener
{
    /**
     * Inform listener that the number of kernels assigned to this manager
     * has changed.
     * @param n No. of assigned kernels.
     */
    void kernelsChanged(int n);
} // End Interface KernelManagerListener
