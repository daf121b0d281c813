/*
 * Obtains a kernel process from a KernelManager. It first makes one direct attempt; if that fails
 * with status 0, it retries on a background thread while a working dialog shows a cycling progress
 * bar. The dialog's parent, title and message come from fields that configureWorkingDialog can
 * change before a request. The retry thread and the caller share the WorkingPane's value: the
 * thread sets it on success or error, the loop ends once it is non-zero, and the caller then
 * returns the kernel, rethrows the error or returns null.
 */
package valviza.gserver.swing;

import com.google.common.base.Preconditions;

import java.awt.Component;

import valviza.gserver.KernelException;
import valviza.gserver.KernelManager;
import valviza.gserver.KernelProcess;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.WorkingPane;

// Utility class to start a kernel asynchronously and allow it to be cancelled if the caller gets bored.
public class CancelableKernelRequest
{
    // Data members
    private final KernelManager m_Manager;
    /**
     * Null until configured, and passed as the dialog parent as it stands.
     */
    private Component m_RequestParent = null;
    private String    m_RequestTitle = "gPROMS ModelBuilder";
    private String    m_RequestMessage = "Waiting for gPROMS license...";


    // Constructor
    public CancelableKernelRequest(KernelManager manager) {
        m_Manager = Preconditions.checkNotNull(manager);
    }

    // Sets the parameters, or null for default, to the dialog that will
    // appear during kernel requests
    public synchronized void configureWorkingDialog(Component requestParent,
                                                    String requestTitle,
                                                    String requestMessage)
    {
        // A null argument keeps the current value, so callers can override only some settings.
        if(requestParent != null) {
            m_RequestParent = requestParent;
        }
        if(requestTitle != null) {
            m_RequestTitle = requestTitle;
        }
        if(requestMessage != null) {
            m_RequestMessage = requestMessage;
        }
    }

    // Blocking - may take a long time!
    public KernelProcess requestKernel() throws KernelException
    {
        // A direct attempt comes first, so no dialog appears when a kernel is available at once.
        try {
            return m_Manager.startKernel();
        } catch(KernelException ex) {
            // Status 0: no kernel available yet, keep retrying while the dialog is shown
            if(ex.getStatus() == 0) {
                final WorkingPane pane = new WorkingPane(m_RequestMessage);
                final RequestKernelThread t = new RequestKernelThread(pane);
                // The caller waits here for the dialog call to complete, so it reads the pane
                // value only after the dialog has closed.
                PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
                   public void run() {
                    pane.showDialog(m_RequestParent, m_RequestTitle, t);
                }});
                // Pane values: 1 = error, 2 = kernel obtained, 3 = cancelled
                switch(pane.getValue()) {
                    case 3: return null;
                    case 1: throw t.getException();
                    case 2: return t.getKernel();
                }
            } else {
                throw ex;
            }
        }
        // Reached only when the pane ends in a value other than 1, 2 or 3.
        return null;
    }


    /**
     * Retries startKernel until it succeeds, fails with a status other than 0, or something else
     * sets the pane value to non-zero.
     */
    private class RequestKernelThread extends Thread
    {
        private KernelException m_Ex = null;
        private WorkingPane     m_WorkingPane = null;
        private KernelProcess   m_Kernel = null;

        public RequestKernelThread(WorkingPane p) {
            super("Request Kernel");
            m_WorkingPane = p;
        }

        public void run()
        {
            // Progress cycles 1..10 and then wraps to 0, giving a repeating bar because the total
            // wait is unknown.
            int counter = 0;
            m_WorkingPane.setMaxProgress(10);
            while(m_WorkingPane.getValue() == 0) {
                try {
                    m_Kernel = m_Manager.startKernel();
                    m_WorkingPane.setValue(2);
                    break;
                } catch(KernelException ex) {
                    if(ex.getStatus() == 0) {
                        if(++counter > 10) {
                            counter = 0;
                        }
                        m_WorkingPane.setProgress(counter);
                    } else {
                        m_Ex = ex;
                        m_WorkingPane.setValue(1);
                        break;
                    }
                }
            }
            // If the pane did not end in state 2, any kernel this thread obtained is released back
            // to the manager rather than kept.
            if(m_WorkingPane.getValue() != 2) {
                if(m_Kernel != null) {
                    m_Manager.releaseKernel(m_Kernel);
                }
            }
        }

        public KernelException getException()   { return m_Ex; }
        public KernelProcess getKernel()        { return m_Kernel; }
    }

}
