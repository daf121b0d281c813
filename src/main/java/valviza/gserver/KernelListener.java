package valviza.gserver;

import java.util.EventListener;

import valviza.gPROMS.IgSERVERPackage.Event;

/**
 * Structure to allow a client application to be notified of the progress of a
 * particular kernel.
 *
 */
public interface KernelListener extends EventListener {

    /**
     * Notifies when kernel events occur.
     *
     * @see valviza.gPROMS.IgSERVERPackage.Event
     *
     * @param evt Event.
     *
     */
    public void kernelEventReceived(Event evt);

    /**
     * Notifies when raw output is received from the kernel.
     *
     * @param output Raw data received from the kernel.
     *
     */
    public void kernelConsoleOutputReceived(String output);

    /**
     * Notifies when a kernel changes state.
     *
     * @param newState  New state of the KernelProcess
     * @param oldState  Old state of the KernelProcess
     * @param data State dependant data.
     *
     */
    public void kernelStateChanged( KernelProcessState newState,
                                    KernelProcessState oldState,
                                    Object              data );
} // End Interface KernelListener
