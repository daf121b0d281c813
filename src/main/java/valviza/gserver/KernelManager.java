/*
 * Groups kernels that share launch settings. The constructor builds one environment from the
 * system environment plus GRMSPORT, GRMSHOST and GPROMSLIBDIR, and decides how kernels are
 * reached: an IOR given directly, an IOR read from a file, or an executable named after "EXE:".
 * startKernel creates and records one KernelProcessImpl per call, and releaseKernel and destroy
 * shut kernels down asynchronously. The manager's monitor guards m_Kernels. kernelsChanged and the
 * shutdown callbacks call notifyAll on that monitor to wake waitForBusyKernels and
 * shutdownAllKernels. Listeners receive the live kernel count through fireKernelsChanged.
 */
package valviza.gserver;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.event.EventListenerList;

import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;

import valviza.gPROMS.IPingable;
import valviza.gPROMS.IPingableOperations;
import valviza.gPROMS.IPingablePOATie;
import valviza.jni.os.NativeToolkit;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.sys.SystemUtils;

/**
 * A kernel manager is used for grouping together several kernels
 * sharing the same launch settings.
 *
 */
public class KernelManager implements IPingableOperations {

    // Fields
    private ArrayList<KernelProcessImpl> m_Kernels  = new ArrayList<KernelProcessImpl>();
    private final int                  m_gBAId;
    private ORB                        m_ORB        = null;
    private POA                        m_POA        = null;
    /**
     * Stays null if activation fails in the constructor. startKernel then hands null to
     * executable-launched kernels.
     */
    private IPingable                  m_Pingable   = null;
    private String                     m_IOR        = null;
    private String                     m_Executable = null;
    private PrintWriter                m_IOConsole  = null;
    /**
     * Built once in the constructor and used only on the executable launch path.
     */
    private String []                  m_Environment= null;
    private EventListenerList m_ListenerList =
        new EventListenerList();

    /**
     * Constructor for KernelManager
     *
     * @param gBAId Id passed to each kernel started by this manager.
     * @param orb The server's ORB object.
     * @param poa The server's POA object.
     * @param kernelServer The name of the kernel process to start.
     * @param grmsPort kernel information
     * @param grmsHost kernel information
     * @param libPath kernel information
     * @param ioConsole Console for reporting kernel debug messages
     * @throws KernelException Thrown if a problem occurs when creating the kernel.
     */
    public KernelManager(int gBAId, ORB orb, POA poa,
                         String kernelServer, int grmsPort,
                         String grmsHost, String libPath,
                         PrintWriter ioConsole) throws KernelException {

        m_gBAId  = gBAId;
        m_ORB    = orb;
        m_POA    = poa;
        m_IOConsole = ioConsole;

        Properties  env = null;

        try {
          // Get the system environment, to which the kernel settings are added.
          env = NativeToolkit.getEnvironment();
        } catch (UnsatisfiedLinkError err) {
            // The native environment lookup is the only source of the base environment, so a
            // missing native library aborts construction.
            err.printStackTrace();
            // System.mapLibraryName gives the platform file name, for example libgmbnative.so on
            // Linux or gmbnative.dll on Windows.
            throw new KernelException(
                        -1,
                        "Failed to get system environment:\n" + System.mapLibraryName("gmbnative") + ": " + err.getMessage());
        }

        // A port of zero or less removes GRMSPORT instead of setting it, so kernels do not inherit
        // a value from this process's environment.
        if (grmsPort <= 0)
        {
          env.remove("GRMSPORT");
        } else {
          env.setProperty("GRMSPORT", Integer.toString(grmsPort));
        }

        if (grmsHost == null)
        {
          // A null host likewise removes any inherited GRMSHOST.
          env.remove("GRMSHOST");
        } else {
          env.setProperty("GRMSHOST", grmsHost);
        }

        if (libPath == null)
        {
           // With no library path given, the current directory "." is used.
           libPath = ".";
        }
        {
          // The list is split on File.pathSeparator into File objects and rejoined with the same
          // separator before being exported as GPROMSLIBDIR.
          List<File>  l    = FileUtilities.getFilesFromPaths(libPath, File.pathSeparator);
          libPath = FileUtilities.getAbsolutePathsFromFiles(l, File.pathSeparator);
          env.setProperty("GPROMSLIBDIR",      libPath);
        }

        // The environment is captured once here, so every kernel this manager launches gets the
        // same settings.
        m_Environment = SystemUtils.getEnvironmentArrayFromProperties(env);

        // If supplied kernel server is a IOR, then there is nothing to do,
        // but save it and return it when kernel objects are requested. If,
        // however, the supplied kernelServer is an executable launch command
        // then the kernel must be instantiated via this system instead. In
        // this case it is easier to wait till the new kernels are required
        if (kernelServer.startsWith("IOR:")) {
          // The prefix test is case-sensitive, so "ior:..." falls through to the file branch.
          m_IOR = kernelServer;
          m_Executable = null;
        } else if (kernelServer.startsWith("EXE:")) {
          m_IOR        = null;
          // substring(4) drops the "EXE:" prefix. For example, "EXE:gproms -x" becomes "gproms
          // -x".
          m_Executable = kernelServer.substring(4);
        } else {
          // Otherwise the supplied kernel server argument is a file
          // containing the IOR of a kernel.
          try {
              // Only the first line of the file is taken as the IOR.
              m_IOR = FileUtilities.readFirstLine(new File(kernelServer));
          } catch (IOException ex) {
              throw new KernelException(-1,
                                        "Could not read IOR from file:\n'" +
                                        kernelServer + "'");
          }
          m_Executable = null;
        }

        // Register a pingable CORBA object which is handed to launched kernels.
        try {
            // The tie routes CORBA calls to this object's Ping. Activation happens here so that
            // m_Pingable exists before any kernel is started.
            IPingablePOATie tie = new IPingablePOATie(this,m_POA);
            m_POA.activate_object(tie);
            m_Pingable = tie._this();

        }catch (UserException ex) {
            /* Ignored; m_Pingable stays null. */
        } // End Try/Catch

    } // End Constructor

    /**
     * Logs debug info
     * @param msg debug message
     */
    private void log(String msg){
       // Messages logged without a level use level 5.
       log(msg, 5);
    } // End Method log

    /**
     * Add stuff to the log
     * @param msg debug message
     * @param level output level for the message
     */
    private void log(String msg, int level){
      Debug.log("KernelManager - " + msg,level);
    } // End Method log

    /**
     * Destroy a kernel manager.
     */
    synchronized public void destroy() {
        log("shutdown starting...");

        // Kernels are shut down while the pingable is still registered, and deregistration comes
        // afterwards.
        shutdownAllKernels();

        // Deregister the pingable from the POA
        if (m_Pingable != null) {
            try {
                // Any failure to look up or deactivate the object is only logged, so destroy
                // always reaches the line that clears m_Pingable.
                byte[] oid = m_POA.reference_to_id(m_Pingable);
                m_POA.deactivate_object(oid);
            } catch (Exception ex) {
                Debug.caught(ex);
            }
            // Clearing the field makes a second destroy skip deregistration.
            m_Pingable = null;
        }
        log("shutdown complete");
    } // End Method destroy

    /**
     * Instructs all kernels in the kernel manager to shutdown.
     */
    synchronized private void shutdownAllKernels() {
        // Instruct all kernels to shutdown
        for ( KernelProcessImpl impl : m_Kernels ) {
            // Each kernel's completion callback wakes the wait below early instead of leaving it
            // to sleep the full 200 ms.
            impl.asynchShutdown( new Runnable() {
                                     public void run() {
                                         // notifyAll must be called while holding the manager's
                                         // monitor, otherwise it throws
                                         // IllegalMonitorStateException.
                                         synchronized( KernelManager.this ) {
                                             KernelManager.this.notifyAll();
                                         }
                                     } // End Method run
                                 }); // End Method run
        } // End For

        // Now wait for them to exit
        for (int count = 0; count < 50; count++) {
            // Only kernels that are shutting down and already DEAD are removed from the list.
            getLiveKernels(); // removes kernels that have died
            if (m_Kernels.isEmpty()) break;
            log("waiting for all kernels to shutdown...");
            try {
                // wait releases the monitor, so the callbacks above, which lock the manager, can
                // run.
                wait(200);
            } catch (InterruptedException ex) {
                Debug.caught(ex);
            } // End Try/Catch
        } // End For
    } // End Method shutdownAllKernels

    /**
     * Shutdown a kernel and run 'r' when it has been finished.
     *
     * @param p Kernel to dispose of.
     * @param r Callback to execute once kernel is shutdown.
     */
    synchronized public void releaseKernel(KernelProcess p, Runnable r) {
        // Remove all listeners attached to the kernel in
        // to avoid trying to fire events after it dies.
        KernelProcessImpl impl = (KernelProcessImpl)p;

        // Remove all listeners
        impl.removeAllKernelListeners();

        // Release the kernel through the asynch shutdown process
        impl.asynchShutdown(r);

        // Notify manager that one of it's kernels has changed
        kernelsChanged();
    } // End Method releaseKernel

    /**
     * Instruct a kernel in this manager to shutdown. This is done 
     * asynchronously, so this function returns immediately. The kernel is 
     * expected to shutdown eventually.
     *
     * @param p Kernel to dispose of.
     */
    synchronized public void releaseKernel(KernelProcess p) {
        // Passes a null callback, so nothing runs when this kernel finishes.
        releaseKernel(p,null);
    } // End Method releaseKernel

    /**
     * Get the number of living kernels in this manager. Dead kernels
     * are removed from the manager.
     *
     * @return Number of kernels assigned to this manager.
     */
    synchronized public int getLiveKernels() {
        int live = 0;
        // Kernels that are shutting down but not yet DEAD stay in the list without being counted.
        // For example, one running kernel, one DYING and one DEAD gives a result of 1 and leaves
        // two entries.
        for (Iterator<KernelProcessImpl> i = m_Kernels.iterator();i.hasNext();) {
            KernelProcessImpl impl = i.next();

            // Remove all dead kernels
            if (impl.isShuttingDown()) {
                if (impl.getState() == KernelProcessState.DEAD) {
                    i.remove();
                }
            } else {
                // A kernel not marked as shutting down is counted whatever its state.
                live++;
            } // End if isShuttingDown
        } // End For
        return live;
    } // End Method getLiveKernels

    /**
     * Get the number of kernels which are assigned to this manager
     * and are currently busy.
     *
     * @see #waitForBusyKernels
     *
     * @return The number of kernels which are unavailable.
     */
    synchronized public int getBusyKernels() {
        int busy = 0;
        // Every kernel still in the list is tested, including those shutting down, so a kernel
        // whose isBusy returns true is counted.
        for (KernelProcessImpl impl : m_Kernels ) {
            if (impl.isBusy()) busy++;
        }
        return busy;
    } // End Method getBusyKernels

    /**
     * This method will block until the number of busy kernels in this
     * manager is less than the value supplied in the argument.
     *
     * @param maxBusyKnl Number of busy kernels at which to keep waiting.
     */
    synchronized public void waitForBusyKernels(int maxBusyKnl) {
        // The condition is rechecked after every wakeup or 10-second timeout. A maxBusyKnl of 0 or
        // less always satisfies it, so such a call never returns.
        while (getBusyKernels() >= maxBusyKnl) { // limit no. busy kernels
            try {
                wait(10000); // wait until one finishes or 10 s passes
            } catch (InterruptedException ex) {
                Debug.caught(ex);
            }
        }
    } // End Method waitForBusyKernels

    /**
     * Called when a kernel assigned to this kernel manager changes state
     * (e.g. shutsdown).
     */
    synchronized private void kernelsChanged() {
        // Listeners receive the live count, and the getLiveKernels call also prunes dead kernels
        // first.
        fireKernelsChanged(getLiveKernels());
        // notifyAll wakes both waitForBusyKernels and a pending shutdownAllKernels wait.
        notifyAll(); // to get the waitForBusyKernels method to unblock
    } // End Method kernelsChanged

    /**
     * Create a new kernel managed by this manager. A reference to this
     * kernel is also maintained in this manager so that destroy
     * can shut it down.
     *
     * @return kernel process object representing a new kernel.
     * @throws KernelException If the kernel cannot be started.
     */
    public KernelProcess startKernel() throws KernelException {
        log("starting new kernel.");
        KernelProcessImpl newKernel = null;

        // If an IOR was supplied, then just use it directly,
        // otherwise invoke the kernel with the executable and arguments
        // as supplied at construction.
        if (m_IOR != null) {
            // The IOR path connects to an existing kernel, so neither the environment nor the
            // pingable is passed.
            newKernel = new KernelProcessImpl(m_gBAId,m_ORB,m_IOR,m_IOConsole);
        } else {
            // Kernel creation runs outside the monitor, so a slow launch does not block other
            // synchronized manager calls.
            newKernel = new KernelProcessImpl(m_gBAId,m_ORB,m_Executable,m_Environment,m_Pingable,m_IOConsole);
        } // If m_IOR

        // Keep a reference to this kernel
        synchronized(this) {
            // Adding the kernel and firing the change under one lock ensures that the count sent
            // to listeners includes the new kernel.
            m_Kernels.add(newKernel);
            kernelsChanged();
        } // Sync
        return newKernel;
    } // End Method startKernel

    /**
     * Register a new kernel manager listener.
     * @param l listener to register.
     */
    public void addListener(KernelManagerListener l) {
        // EventListenerList synchronizes add and remove, so listeners can be registered from any
        // thread.
        m_ListenerList.add(KernelManagerListener.class,l);
    } // End Method addListener

    /**
     * Remove an existing kernel manager listener so it no longer
     * receives messages when kernel assigned to this
     * manager change state.
     * @param l listener to remove.
     */
    public void removeListener(KernelManagerListener l) {
        m_ListenerList.remove(KernelManagerListener.class,l);
    } // End Method removeListener

    /**
     * Inform listeners that the number of kernels assigned to this
     * manager has changed.
     */
    protected void fireKernelsChanged(final int noKernels) {
        // noKernels is the count at the moment of the change, captured by the Runnable, not a
        // count recomputed when the listeners run.
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
            public void run() {
                Object[] listeners = m_ListenerList.getListenerList();
                // getListenerList holds class and listener pairs. The loop steps back two entries
                // at a time, so the most recently added listeners are called first.
                for (int i = listeners.length-2; i>=0; i-=2) {
                    if (listeners[i] == KernelManagerListener.class) {
                        ((KernelManagerListener)listeners[i+1]).kernelsChanged(noKernels);
                    } // End If listener is the handler we're looking for
                } // End For
            } // End Method run
        }); // End Method invokeLaterIfNotOnEdt
    } // End Method fireKernelsChanged

    /**
     * The body is empty, so a call that completes normally is the whole answer.
     */
    public void Ping() {
    } // End Method Ping

} // End Class KernelManager
