package valviza.gserver;

import valviza.gPROMS.IgSERVERPackage.Event;

/**
 * Basic implementation of KernelListener which may be used to
 * avoid having to implement all methods of the interface.
 *
 */
public class KernelAdapter implements KernelListener {

    /**
     * Notifies when kernel events occur.
     *
     * @see valviza.gPROMS.IgSERVERPackage.Event
     *
     * @param evt Event.
     *
     */
    public void kernelEventReceived(Event evt) { /* Empty Body */ } // End Method kernelEventReceived

    /**
     * Notifies when raw output is received from the kernel.
     *
     * @param output Raw data received from the kernel.
     *
     */
    public void kernelConsoleOutputReceived(String output) { /* Empty Body */ } // End Method kernelConsoleOutputReceived

    /**
     * Notifies when a kernel changes state.
     *
     * @param newState  New state of the KernelProcess
     * @param oldState  Old state of the KernelProcess
     * @param data State dependant data.
     *
     */
    @Override
    public void kernelStateChanged( KernelProcessState newState,
                                    KernelProcessState oldState,
                                    Object              data ) {
        /* Empty Body */
    } // End Method kernelStateChanged
} // End Class KernelAdapter
