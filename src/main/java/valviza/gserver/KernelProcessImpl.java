package valviza.gserver;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.event.EventListenerList;

import org.omg.CORBA.DATA_CONVERSION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;

import valviza.gPROMS.IPingable;
import valviza.gPROMS.IgSERVER;
import valviza.gPROMS.IgSERVERHelper;
import valviza.gPROMS.IgSERVEROperations;
import valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder;
import valviza.gPROMS.IgSERVERPackage.Event;
import valviza.gPROMS.IgSERVERPackage.EventHolder;
import valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData;
import valviza.gPROMS.IgSERVERPackage.StartParams;
import valviza.gPROMS_implementation.CORBAServerManager;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.OutputPump;
import valviza.util.OutputReceiver;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSESwingUtilities;

/**
 * Represents a running kernel.
 */
class KernelProcessImpl implements KernelProcess, valviza.util.OutputReceiver
{
	/**
	 * The default executable for the gSERVER process.
	 */
	private static final String DEFAULT_KERNEL_EXECUTABLE = "gSERVERcorba.exe";

	/** The map of method names to reflection method objects. */
	private static java.util.Map<String,Method> s_MethodMap = new java.util.HashMap<String,Method>();
	/** An ID to allow unique thread names. */
	private static int s_NextId = 1;

	/**
	 * Represents a pump that retrieves events from the kernel and notifies
	 * listeners.
	 */
	private class EventPump extends Thread
	{
		/** The current event being processed. */
		private Event  m_CurrentEvent = null;
		/** True if we have sent a reply to the current event. */
		private boolean m_CurrentEventReplied = false;

		/**
		 * Creates (but does not start) an event pump thread.
		 */
		public EventPump()
		{
			super("Kernel" + m_Id + " EventPump");
		}

		/**
		 * Runs the thread.
		 */
		@Override
		public void run()
		{
			try
			{
				// interrupted() clears the interrupt flag. An interrupt from shutdown ends the
				// loop either here or as an InterruptedException from sleep or wait. When no event
				// is waiting, the pump polls every 250 ms.
				while (!interrupted())
					if (!pumpEvent())
						sleep(250);
			}
			catch (KernelException exc)
			{
				// A communication failure stops the pump for good and moves the kernel to FAILED.
				setFailed(exc);
			}
			catch (InterruptedException exc)
			{
				// this is normal behaviour - ignore
			}
			log("EventPump halted.");
		}


		/**
		 * Pumps an event from the kernel.
		 *
		 * @return
		 *  True if a message was pumped.
		 * @throws KernelException
		 *  If an error occurs communication with the kernel.
		 * @throws InterruptedException
		 *  If our thread is interrupted whilst waiting for a blocking event
		 *  reply.
		 */
		public boolean pumpEvent() throws KernelException, InterruptedException
		{
			m_CurrentEvent = retrieveEvent();
			if (m_CurrentEvent == null)
				return false;
			// Cleared before the event is fired, because the EDT may reply before this thread
			// reaches wait(). Clearing it afterwards would lose that reply and wait forever.
			m_CurrentEventReplied = false;

			// fire event and possibly wait for reply
			fireEventReceived(m_CurrentEvent);
			// A blocking event holds this thread until replyToBlockingEvent is called, either by a
			// listener or automatically when there are no listeners. The kernel gets the
			// ReplyEvent only after that.
			if (m_CurrentEvent.m_Blocking)
				synchronized(this)
				{
					while(!m_CurrentEventReplied)
						wait();
				}

			// make sure we always reply
			try
			{
				replyEvent(m_CurrentEvent);
			}
			finally
			{
				// Cleared even if the reply fails, so a late replyToBlockingEvent for this event
				// fails the identity check.
				m_CurrentEvent = null;
				m_CurrentEventReplied = false;
			}

			return true;
		}

		/**
		 * Indicates that the specified blocking event has been replied to.
		 *
		 * @param
		 *  evt The event being replied to.
		 */
		public synchronized void replyToBlockingEvent(Event evt)
		{
			ErrorService.errorIfFalse(!m_CurrentEventReplied);
			// A reply must name the event currently being pumped, and may be given only once.
			ErrorService.errorIfFalse(m_CurrentEvent == evt);

			m_CurrentEventReplied =true;
			notifyAll();
		}
	}

	/**
	 * Simple thread for asynch shutdown call.
	 */
	private class ShutdownThread extends Thread
	{
		private Runnable m_Runnable;

		public ShutdownThread(Runnable r)
		{
			super("Kernel" + m_Id + " ShutdownThread");
			m_Runnable = r;
		}

		@Override
		public void run()
		{
			shutdown(m_Runnable);
		}
	}

	/** The ID of this kernel. */
	private final int        m_Id;

	/** The external Java Process object for the gSRV process. */
	private Process          m_OSProcess;
	/** Our CORBA object reference. */
	private IgSERVER         m_ObjRef;
	/** The working directory. */
	private File             m_WorkingDir = null;

	/** Our event dispatch list. */
	private EventListenerList m_ListenerList = new EventListenerList();
	/** The event pump. */
	private EventPump         m_EventPump = null;

	/** Current state of the kernel. */
	private KernelProcessState m_State = KernelProcessState.UNINITIALISED;
	/** True if we are shutting down. */
	private boolean           m_ShuttingDown = false;

	/** The authentication code. */
	private AuthenticationCode m_AuthCode = new AuthenticationCode();
	/** Mutex to serialise access to authentication code. */
	private Object             m_AuthLock = new Object();

	/**
	 * Creates a kernel process from the specified executable and parameters.
	 * 
	 * @param gBAId
	 *  The id of the gBASE end for use in file translation.
	 * @param orb
	 *  The orb on which to create the kernel process.
	 * @param executable
	 *  The gSRV executable to run. If this is null then the default gSRV
	 *  executable string is used.
	 * @param envp
	 *  The environment to pass to the kernel process.
	 * @param pingable
	 *  The {@link org.omg.CORBA.Object} ping-able object to send to gSRV.
	 *  Can be null to not ping.
	 * @param ioConsole
	 *  IO console to use when managing temporary files.
	 */
	public KernelProcessImpl(int gBAId, ORB orb, String executable, 
			String[] envp, IPingable pingable, PrintWriter ioConsole) throws KernelException
	{
		m_Id = s_NextId++;

		if (executable == null)
			executable = DEFAULT_KERNEL_EXECUTABLE;

		Process p = null;
		try
		{
			// create the ior file we will use to retrieve the gSRV's IOR
			File iorFile = FileUtilities.createTempFile("gSERVER", ".ior", ioConsole);

			// create the array of arguments
			java.util.ArrayList<String> argList = new java.util.ArrayList<String>();
			// Argument order: the executable, the ORB options, -iorfile with its path, then
			// -pingior with the stringified ping object only when one is given.
			argList.add(executable);
			// add the ORB configuration options
			CORBAServerManager.addORBConfigOptions(argList);
			// add the IOR file option
			argList.add("-iorfile");
			argList.add(iorFile.getAbsolutePath());
			if (pingable != null)
			{
				argList.add("-pingior");
				argList.add(orb.object_to_string(pingable));
			}

			// create string array from command-line
			String[] argArray = argList.toArray(new String[argList.size()]);

			// output command line to log
			String argString = "";
			for (int i = 0; i < argArray.length; i++)
			{
				argString += argArray[i];
				if (i != argArray.length - 1)
					argString += " ";
			}
			log("starting using: " + argString, 3);

			// create the gSRV process
			p = Runtime.getRuntime().exec(argArray, envp);

			// wait until the ior file is written to
			try
			{
				// Polls every 10 ms until the kernel has written its IOR. If the process has
				// already exited, its exit code is reported instead of waiting forever. An
				// interrupt ends the wait early, and the file is read as it stands.
				while(iorFile.length() == 0)
				{
					try
					{
						// following will throw if not exited
						int code = p.exitValue();
						// if this returned, then it exited prematurely
						throw new KernelException(-1,
							"Kernel process terminated unexpectedly with return code " + code);
					}
					catch (IllegalThreadStateException exc)
					{
						// is OK, still running
						Thread.sleep(10);
					}
				}
			}
			catch (InterruptedException ex)
			{
				Debug.caught(ex);
			}

			// retrieve the ior from the file
			String ior = FileUtilities.readFirstLine(iorFile);

			// initialise
			init(gBAId, orb, ior, p);

			// record the current working directory
			m_WorkingDir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		}
		catch (IOException ex)
		{
			// Only I/O failures destroy the process here. A KernelException from the wait loop or
			// from init propagates without this; init shuts down on its own failure.
			if (p != null)
				p.destroy();
			throw new KernelException(-1,
				"Could not start kernel process:\n" + ex.getMessage());
		}
	}

	/**
	 * Creates a kernel process describing an existing and running kernel with
	 * the specified IOR.
	 * 
	 * @param gBAId
	 *  The id of the gBASE end for use in file translation.
	 * @param orb
	 *  The orb in which to create the process.
	 * @param ior
	 *  The IOR of the kernel.
	 * @param ioConsole
	 *  IO console to use when managing temporary files.
	 */
	public KernelProcessImpl(int gBAId, ORB orb, String ior, PrintWriter ioConsole) throws KernelException
	{
		m_Id = s_NextId++;
		// No process is launched here, so no output pumps start, shutdown has nothing to kill, and
		// m_WorkingDir stays null.
		init(gBAId, orb, ior, null);
	}


	/**
	 * Common initialisation used by both constructors.
	 * 
	 * @param gBAId
	 *  The id of the gBASE end for use in file translation.
	 * @param orb
	 *  The orb to use.
	 * @param ior
	 *  The IOR of the kernel to describe.
	 * @param osProcess
	 *  The OS process to use for this kernel. Can be null.
	 * @throws KernelException
	 *  If the kernel could not be started.
	 */
	private void init(int gBAId, ORB orb, String ior, Process osProcess) throws KernelException
	{
		// take reference to process
		m_OSProcess = osProcess;

		// create an object reference
		m_ObjRef = IgSERVERHelper.narrow(orb.string_to_object(ior));

		// start the STDOUT and STDERR pump threads
		if (m_OSProcess != null)
		{
			// The pumps start before any kernel call so the child's stdout and stderr pipes are
			// drained. A child whose pipe buffer fills can block.
			new OutputPump("Kernel" + m_Id + " STDOUT Pump", m_OSProcess.getInputStream(),
				new OutputReceiver()
				{
					@Override
					public void receivedOutput(String s)
					{
						KernelProcessImpl.this.receivedOutput("STDOUT: " + s);
					}
				}).start();
			new OutputPump("Kernel" + m_Id + " STDERR Pump", m_OSProcess.getErrorStream(),
				new OutputReceiver()
				{
					@Override
					public void receivedOutput(String s)
					{
						KernelProcessImpl.this.receivedOutput("STDERR: " + s);
					}
				}).start();
		}

		// Must follow the narrow above, because building the message map asks the kernel for each
		// text.
		try
		{
			// init the kernel error message service
			initKernelErrorMessageService();

			// initialise authentication code
			synchronized (m_AuthLock)
			{
				// call initialise authentication to setup authentication key and set
				//  initial authentication code
				AuthenticationCodeHolder holder = new AuthenticationCodeHolder(new byte[0]);
				// The kernel fills the empty holder with the first code. Every later call must use
				// the code returned by the previous one.
				m_ObjRef.InitialiseAuthentication(holder);
				m_AuthCode = new AuthenticationCode(holder.value);
			}

			// start up the kernel
			StartParams params =
				new StartParams(8, "gSRV", gBAId, -1, -1, "", "gMsgEvent");
			params.m_Flags |= 0x10;
			start(params);
		}
		catch (KernelException ex)
		{
			// Setting the flag first keeps shutdown from warning and stops event retrieval and
			// replies. The event pump does not exist yet, so shutdown skips stopping it.
			m_ShuttingDown = true;
			shutdown(null);
			log("could not start gPROMS kernel: " + ex);
			throw ex;
		}
		log("started.");

		// create kernel event pump
		m_EventPump = new EventPump();
		// The pump starts while the state is still UNINITIALISED; IDLE is set after this.
		m_EventPump.start();

		// we are now in the IDLE state
		m_State = KernelProcessState.IDLE;
	}
	//private

	/**
	 * Initialises the kernel error message service.
	 */
	private void initKernelErrorMessageService()
	{
		// Registered once per JVM. The class lock stops two kernels starting together from both
		// building the map, and later kernels reuse the first kernel's texts.
		synchronized (KernelProcessImpl.class)
		{
			// if service is already registered, do not re-register
			if (ServiceLocator.get(IKernelErrorMessageService.class) != null)
				return;

			// create a hash map of error messages initialised using reflection
			java.util.Map<Integer,String> errorMessageMap = new java.util.HashMap<Integer,String>();
			try
			{
				Field[] fields = IgSERVER.class.getDeclaredFields();
				for (Field field : fields)
					if (field.getName().startsWith("GPSTAT"))
					{
						// GPSTAT fields are static constants, so no instance is needed. Each one
						// costs a remote GetError call.
						int code = field.getInt(null);
						errorMessageMap.put(code, getError(code));
					}
			}
			catch (IllegalAccessException ex)
			{
				// can't happen
				Debug.caught(ex);
			}

			KernelErrorMessageServiceImpl service = 
				new KernelErrorMessageServiceImpl(errorMessageMap);
			ServiceLocator.register(IKernelErrorMessageService.class, service);
		}
	}
	//private


	/**
	 * Logs the specified message at level 5.
	 */
	private void log(String msg)
	{
		log(msg, 5);
	}
	//private


	/**
	 * Logs the specified message at the specified level.
	 */
	private void log(String msg, int level)
	{
		Debug.log(this + " - " + msg, level);
	}
	//private


	/**
	 * Returns a string description of this process.
	 */
	@Override
	public String toString()
	{
		return "KernelProcess " + m_Id;
	}
	//public


	/**
	 * Utility function to create a new FatalKernelException() and set ourselves
	 * into a failed state due to it.
	 */
	private FatalKernelException createFatalKernelException(Throwable thr)
	{
		return setFatalKernelException(new FatalKernelException(thr));
	}
	//private


	/**
	 * Utility function to create a new FatalKernelException() and set ourselves
	 * into a failed state due to it.
	 */
	private FatalKernelException createFatalKernelException(String msg)
	{
		return setFatalKernelException(new FatalKernelException(msg));
	}
	//private


	/**
	 * Utility function to set ourselves into a failed state due to the specified
	 * exception and return the exception.
	 */
	private FatalKernelException setFatalKernelException(FatalKernelException exc)
	{
		setFailed(exc);
		return exc;
	}
	//private

	
	/**
	 * Sets the state for this connection and fires the state changed event.
	 */
	private void setState(KernelProcessState newState) throws FatalKernelException
	{
		// Never used for FAILED (see setFailed) or to re-enter the current state. BUSY and ACTIVE
		// may only follow IDLE, and INTERRUPTED only an active state. Listeners are notified after
		// the monitor is released.
		KernelProcessState oldState;
		synchronized(this)
		{
			// do we care about state change?
			oldState = getState();
			
			// nothing has gone wrong, hopefully?
			ErrorService.errorIfFalse(newState != KernelProcessState.FAILED);
			// this method should not be used to set same state
			ErrorService.errorIfFalse(newState != oldState);

			// is this a state set on a busy kernel?
			if (newState == KernelProcessState.BUSY 
					|| newState == KernelProcessState.ACTIVE)
			{
				// if not already idle, throw a fatal kernel exception for illegal state transition
				if (oldState != KernelProcessState.IDLE)
				{
					// Records where the illegal transition came from before the kernel is put into
					// FAILED.
					Debug.caught(new Throwable());
					throw createFatalKernelException(
						"Illegal operation on " + oldState.m_Name + " kernel.");
				}
			}

			// if this is an interrupted state the previous state should be active
			ErrorService.errorIfFalse(newState == KernelProcessState.INTERRUPTED ? 
					KernelProcessState.isActiveState(oldState) : true);
	
			// set the new state
			m_State = newState;
			// Wakes waitForNotBusy.
			notifyAll();
		}

		// fire state change notification
		fireStateChanged(newState, oldState, null);
	}
	//private

	
	/**
	 * Sets the state for this kernel to {@link KernelProcessState#FAILED} and fires
	 * {@link KernelListener#kernelStateChanged(KernelProcessState,KernelProcessState,Object)}
	 * appropriately.
	 */
	private void setFailed(KernelException ex)
	{
		KernelProcessState oldState;
		synchronized(this)
		{
			oldState = getState();
			ErrorService.errorIfNull(ex);
			// Once the state is FAILED, DYING or DEAD, later failures are ignored, so a failure
			// during shutdown cannot pull the state back to FAILED.
			if (oldState == KernelProcessState.FAILED || oldState == KernelProcessState.DYING 
					|| oldState == KernelProcessState.DEAD)
				// already set as failed, do nothing
				return;
			Debug.warn(toString() + " - state changed to State.FAILED due to exception:", ex);
			m_State = KernelProcessState.FAILED;
			notifyAll();
		}

		// fire state changed notification
		fireStateChanged(KernelProcessState.FAILED, oldState, ex);
	}
	//private


	/**
	 * Removes all listeners from this kernel process.
	 */
	synchronized void removeAllKernelListeners()
	{
		// getListeners returns a new array, so removing listeners inside the loop does not disturb
		// it.
		for (KernelListener listener :
			m_ListenerList.getListeners(KernelListener.class))
			removeKernelListener(listener);
	}
	//synchronized


	/**
	 * Fires the specified event to all listeners. (This will asynchronously
	 * occur on the EDT).
	 */
	protected void fireEventReceived(final Event evt)
	{
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
		{
			@Override public void run()
			{
				// for these events set the process state as IDLE if not
				//  shutting down.
				switch (evt.m_EventId)
				{
					// For these event ids the state returns to IDLE before listeners see the
					// event. While shutting down, the state is left alone.
					case 3:
					case 7:
					case 18:
					case 19:
					case 20:
						try
						{
							if (!isShuttingDown())
								setState(KernelProcessState.IDLE);
						}
						catch (KernelException ex)
						{
							// log the failure (will have already triggered state-change to failed)
							Debug.caught(ex);
						}
						break;
					default: break;
				}

				// fire event to listeners
				Object[] listeners = m_ListenerList.getListenerList();
				// With no listener nobody would reply, so blocking events are answered here.
				// Otherwise the pump waits until a listener calls replyToBlockingEvent.
				if (listeners.length <= 0)
				{
					// log the message
					StringBuilder sb = new StringBuilder();
					int logLevel = constructEventText(sb, evt);
					// automatically reply if no listeners
					if (evt.m_Blocking)
						replyToBlockingEvent(evt);
					log(sb.toString(), logLevel);
				}
				// The list holds class and listener pairs; walking backwards notifies the most
				// recently added listener first.
				for (int i = listeners.length - 2; i >= 0; i-=2)
					if (listeners[i] == KernelListener.class)
						((KernelListener)listeners[i+1]).kernelEventReceived(evt);
			}
			//public void run()
		});
	}
	//protected


	/**
	 * Constructs a text description of the specified event.
	 * @return
	 *  The logging level to log the event as.
	 */
	private int constructEventText(StringBuilder sb, Event evt)
	{
		// Level 3 normally. Events with empty text, and event 14, drop to level 5.
		int logLevel = 3;
		String tmp = null;
		sb.append(EventUtilities.eventToString(evt.m_EventId));
		sb.append("[");
		sb.append(evt.m_EventId);
		sb.append("]");
		switch (evt.m_EventId)
		{
			case 6:
				sb.append(": gSERVER started.");
				break;
			case 13:
				sb.append(": ");
				sb.append(tmp = evt.m_Data.MSGStartGroupData().m_Text);
				if ("".equals(tmp))
					logLevel = 5;
				break;
			case 14:
				logLevel = 5;
				break;
			case 15:
				sb.append(": ");
				sb.append(tmp = evt.m_Data.MSGMessageData().m_Text);
				if ("".equals(tmp))
					logLevel = 5;
				break;
			case 16:
			{
				// lots of text! put output on extra lines, one line per row
				GPMessageCORBAData msg = evt.m_Data.MSGTableData();
				sb.append(": ");
				sb.append(msg.m_Text);
				sb.append("\n");
				// Cells arrive in one flat row-major array with a column count per row. For
				// example, m_NumCols {2, 3} puts cells 0 and 1 on the first line and cells 2 to 4
				// on the second. Cells are joined without separators, and no newline follows the
				// last row.
				for (int row = 0, cellIndex = 0; row < msg.m_NumRows; row++)
				{
					for (int col = 0; col < msg.m_NumCols[row]; col++, cellIndex++)
						sb.append(msg.m_CellText[cellIndex]);
					if (row != msg.m_NumRows - 1)
						sb.append("\n");
				}
				break;
			}
			case 17:
				sb.append(": ");
				sb.append(evt.m_Data.MSGInputData().m_Text);
				break;
			default:
				break;
		}
		// This text is only logged when no listener exists, hence the note.
		if (evt.m_Blocking)
			sb.append("\nNo listener to reply to blocking event.");
		return logLevel;
	}
	//private

	/**
	 * Fires {@link KernelListener#kernelConsoleOutputReceived(String)} with the
	 * specified output specified asynchronously on the EDT.
	 * 
	 * @param s The output received.
	 */
	protected void fireConsoleOutputReceived(final String s)
	{
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
		{
			@Override
			public void run()
			{
				Object[] listeners = m_ListenerList.getListenerList();
				// With no listener, kernel output goes to the debug log at level 3.
				if (listeners.length == 0)
					log(s, 3);
				else for (int i = listeners.length - 2; i >= 0; i -= 2)
					if (listeners[i] == KernelListener.class)
						((KernelListener)listeners[i+1]).kernelConsoleOutputReceived(s);
			}
		});
	}
	// protected


	/**
	 * Fires {@link KernelListener#kernelStateChanged(KernelProcessState,KernelProcessState,Object)}
	 * with the specified state and old state asynchronously on the EDT.
	 */
	protected void fireStateChanged(final KernelProcessState newState, 
			final KernelProcessState oldState, final Object data)
	{
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
		{
			@Override public void run()
			{
				Object[] listeners = m_ListenerList.getListenerList();
				for (int i = listeners.length - 2; i >= 0; i -= 2)
					if (listeners[i] == KernelListener.class)
						((KernelListener)listeners[i+1])
							.kernelStateChanged(newState, oldState, data);
			}
		});
	}
	//protected


	/**
	 * Indicates whether this kernel is scheduled for shutdown, or is shutting
	 * down.
	 */
	synchronized boolean isShuttingDown()
	{
		return m_ShuttingDown;
	}
	//synchronized

	
	/**
	 * Asynchronously shuts down this kernel, as if calling {@link #shutdown(Runnable)}.
	 * 
	 * @param r The runnable to run on shutdown.
	 */
	synchronized void asynchShutdown(Runnable r)
	{
		// The flag is set under the monitor, so only the first call starts a shutdown thread.
		// Later calls return, and their runnable is never run.
		if (isShuttingDown())
			return;
		m_ShuttingDown = true;
		ShutdownThread t = new ShutdownThread(r);
		// Daemon, so an unfinished shutdown does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}
	// synchronized

	
	/**
	 * Waits for this kernel to not be busy for the specified timeout.
	 * 
	 * @param timeout
	 *  The maximum number of milliseconds to wait, 0 to not wait. This method
	 *  will wait indefinitely for a negative timeout.
	 * @return
	 *  True if this kernel is not busy after waiting for up to timeout ms.
	 */
	private synchronized boolean waitForNotBusy(int timeout)
	{
		// wait(100) releases the monitor so setState can change the state and notify. timeWaited
		// counts wakeups, not elapsed time, so each notify adds 100 ms. With a timeout of 1000 the
		// loop waits at most eleven times.
		if (!isBusy())
			return true;
		if (timeout == 0)
			return false;

		int timeWaited = 0;
		try
		{
			while(isBusy() && (timeWaited <= timeout || timeout < 0))
			{
				log("waiting for kernel to become not busy...");
				wait(100);
				timeWaited += 100;
			}
		}
		catch (InterruptedException ex)
		{
			Debug.caught(ex);
		}

		if (isBusy())
		{
			log("failed to become not busy: took too long.");
			return false;
		}
		else
		{
			log("is not busy.");
			return true;
		}
	}
	//private


	/**
	 * Waits for the OS process to exit.
	 * 
	 * @param timeout The maximum number of milliseconds to wait, 0 to not wait.
	 *  This method will always wait for a negative timeout.
	 * @return True if the OS process has now exited.
	 */
	private boolean waitForExit(int timeout)
	{
		// do we have an OS process?
		if (m_OSProcess == null)
		{
			// then we pretend we have exited, and mark as dead as below
			try { setState(KernelProcessState.DEAD); }
			catch (KernelException ex) { Debug.caught(ex); }
			return true;
		}

		// loop until exited, timeout less than zero, or timeout expired
		int exitCode = 0;
		boolean exited = false;
		int timeWaited = 0;
		try
		{
			// Polls every 100 ms. With the 10000 ms used by shutdown, that is up to 101 checks,
			// about ten seconds.
			while(timeWaited <= timeout || timeout < 0)
			{
				try
				{
					// this will throw if not exited...
					exitCode = m_OSProcess.exitValue();
					exited = true;
					break;
				}
				catch (IllegalThreadStateException ex)
				{
					// not exited
				}

				// did we want to wait?
				if (timeout == 0)
					// not exited so return false
					return false;

				// wait another 100ms
				if (timeWaited % 200 == 0) log("waiting for process to exit...");
				Thread.sleep(100);
				timeWaited += 100;
			}
		}
		catch (InterruptedException ex)
		{
			// wow, just incase it happens.
			Debug.caught(ex);
		}

		// did we exit?
		if (!exited)
		{
			log("failed to exit process: took too long.");
			// return false
			return false;
		}
		else
		{
			log("process exited with code " + exitCode + ".");
		}

		// still here?  then release the process, mark as dead and return true
		m_OSProcess = null;
		try
		{
			// The state becomes DEAD only once the exit is confirmed.
			setState(KernelProcessState.DEAD);
		}
		catch (KernelException ex)
		{
			// oops...
			Debug.caught(ex);
		}
		return true;
	}
	//private


	/**
	 * Makes this kernel not busy by interrupting as necessary.
	 * 
	 * @param timeout The maximum number of milliseconds to wait for interrupted
	 *  operation to complete, 0 to send interrupt and not wait.
	 * @return True if kernel is now not busy, false if kernel is still busy.
	 */
	private boolean makeNotBusy(int timeout)
	{
		// if not busy, return true
		if (!isBusy())
			return true;

		// otherwise, make sure we have sent an interrupt signal
		if (KernelProcessState.isActiveState(getState()))
			try
			{
				// Only active states get an interrupt; other busy states are simply waited on.
				interrupt();
				log("send interrupt 'signal'.");
			}
			catch (KernelException ex)
			{
				log("failed to send interrupt 'signal': " + ex);
				return false;
			}

		// now wait.
		return waitForNotBusy(timeout);
	}
	//private


	/**
	 * Kills the kernel process.
	 */
	private void kill()
	{
		if (m_OSProcess != null)
			m_OSProcess.destroy();
		m_OSProcess = null;
		try
		{
			setState(KernelProcessState.DEAD);
		}
		catch (KernelException ex)
		{
			Debug.caught(ex);
		}
	}
	//private


	/**
	 * Synchronously shuts down this kernel.
	 *
	 * @param r
	 *  The runnable to run on shutdown.
	 */
	private void shutdown(Runnable r)
	{
		// testing if shutting down
		if (!isShuttingDown())
			Debug.warn("Shutting down kernel that is not scheduled for shutdown.", 
				new Throwable());
		// Steps in order: make the kernel not busy and send End, enter DYING, stop the event pump
		// (waiting up to 1 s), call Destroy, then wait up to 10 s for exit and otherwise kill. The
		// runnable runs on the calling thread, which for asynchShutdown is the shutdown thread,
		// not the EDT.
		log("shutdown starting...");

		// make the kernel not busy; if it is then idle or uninitialised, end it
		if (makeNotBusy(1000) 
			&& (getState() == KernelProcessState.IDLE || getState() == KernelProcessState.UNINITIALISED))
		{
			// make sure we kill it with an 'end'
			try
			{
				// End goes through BUSY, which is only allowed from IDLE. From UNINITIALISED it
				// fails and marks the kernel FAILED, and shutdown continues.
				end();
				log("successfuly 'end'ed kernel.");
			}
			catch (KernelException ex)
			{
				log("failed to 'end' kernel: " + ex);
			}
		}

		// change state to dying
		try { setState(KernelProcessState.DYING); }
		catch (KernelException ex)
		{
			// shouldnt happen
			Debug.caught(ex);
		}

		// stop the event loop
		if (m_EventPump != null)
		{
			// isShuttingDown is already true, so the pump retrieves and replies to nothing more.
			// The interrupt ends its sleep or its wait on a blocking event.
			m_EventPump.interrupt();
			try { m_EventPump.join(1000); } catch (InterruptedException ex) {}
		}

		// tell the kernel to destroy itself
		destroy();
		log("sent destroy 'signal'.");

		// wait for the OS process to exit
		if (!waitForExit(10000))
			kill();

		// call asynch completion
		log("shutdown complete.");
		if (r != null)
			r.run();
	}
	// private


	/**
	 * Invokes the named kernel operation using reflection, passing the
	 * authentication code as last argument.
	 */
	private synchronized void processRequest(String op, KernelProcessState state, 
			boolean reset, Object... params) throws KernelException
	{
		// check already started
		ErrorService.errorIfNull(m_ObjRef);
		// A state of UNINITIALISED means leave the state unchanged. Any other value is entered
		// before the call, and BUSY or ACTIVE require IDLE. With reset false the state stays BUSY
		// or ACTIVE until a completion event returns it to IDLE.
		int status = 0;
		try
		{
			// prepare the argument list
			Object[] allParams = new Object[params.length + 1];
			System.arraycopy(params, 0, allParams, 0, params.length);

			// set entering busy or active state - checking legality
			if (state != KernelProcessState.UNINITIALISED)
				setState(state);

			// call the operation using reflection and its argument list, including
			//  authentication code as last argument.
			synchronized (m_AuthLock)
			{
				// add authentication code as last argument
				AuthenticationCodeHolder auth
					= new AuthenticationCodeHolder(m_AuthCode.getCode(op));
				// The auth holder is always the last argument. The kernel returns the next code in
				// it, which must replace m_AuthCode before any other call; that is why init and
				// retrieveEvent share this lock.
				allParams[params.length] = auth;

				// get the method using reflection
				Method method = getKernelMethod(op, allParams);
				// invoke the method with supplied parameters and get result
				Object result = method.invoke(m_ObjRef, allParams);
				// Every operation invoked here must return an int status. 1 means success;
				// anything else becomes a KernelException after the state handling above.
				status = (Integer)result;

				// read final authentication code
				m_AuthCode = new AuthenticationCode(auth.value);
			}

			// return to idle state if args say so
			if (reset)
				setState(KernelProcessState.IDLE);
		}
		catch (DATA_CONVERSION exc)
		{
			// DATA_CONVERSION is a CORBA SystemException, so it must be caught before the general
			// clause below, which would mark the kernel failed. Here the kernel goes back to IDLE
			// instead.
			setState(KernelProcessState.IDLE);

			// can happen on non ascii systems, given a local description.
			throw new KernelException(
				-1,
				"A data conversion error occurred during a kernel operation.\n"
				+ "This is usually caused by using a path that contains non-ASCII characters. "
				+ "Please check that the path to your temporary directory, "
				+ "and/or the directory you run this program from only contain ASCII characters. "
				+ "You may set the temporary directory in the 'File locations' section of the "
				+ "User preferences.", exc);
		}
		catch (SystemException exc)
		{
			throw createFatalKernelException(exc);
		}
		catch (InvocationTargetException exc)
		{
			throw createFatalKernelException(exc.getTargetException());
		}
		catch (IllegalAccessException exc)
		{
			throw new IllegalArgumentException("Invalid operation: " + op);
		}

		// if the status code isn't 1, then throw a kernel exception
		if (status != 1)
			throw new KernelException(status);
	}
	// private synchronized


	/**
	 * Checks if the current kernel state is {@link KernelProcessState#IDLE}. Is
	 * always synchronized in case within implementation of do*() or read*() 
	 * functions.
	 */
	private synchronized boolean checkIdle()
	{
		KernelProcessState state = getState();
		// The assert fires only with assertions enabled. Otherwise a kernel that is not IDLE makes
		// the caller return silently, without calling the kernel.
		assert state == KernelProcessState.IDLE;
		return state == KernelProcessState.IDLE;
	}
	//private synchronized


	// inherit javadoc
	@Override
	public void receivedOutput(String s)
	{
		// Called from the output pump threads; delivery to listeners happens on the EDT.
		fireConsoleOutputReceived(s);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void queryEquation(int equationNo) throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("QueryEquation", KernelProcessState.BUSY, true, equationNo);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void queryUnit(String unitPath, String fileName)
			throws KernelException
	{
		ErrorService.errorIfNull(unitPath);
		ErrorService.errorIfNull(fileName);
		if (!checkIdle())
			return;
		processRequest("QueryUnit", KernelProcessState.BUSY, true, unitPath, fileName);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void queryBlock(int blockNo, int outputLevel)
			throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("QueryBlock", KernelProcessState.BUSY, true, blockNo, outputLevel);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void queryVariable(int variableNo) throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("QueryVariable", KernelProcessState.BUSY, true, variableNo);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void queryPath(String path) throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("QueryPath", KernelProcessState.BUSY, true, path, 0);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void overrideSolutionParameters(String path, String value)
			throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("OverrideSolutionParameters", KernelProcessState.BUSY,
			true, path, value);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void select(String fileName, String encPass)
			throws KernelException
	{
		// by default, loudFlag is false
		boolean loudFlag = false;
		encPass = GpromsFileEncryption.sanitizePassword(encPass);
		// No idle check here; setState throws FatalKernelException if the kernel is not IDLE. With
		// reset false, BUSY remains until a completion event.
		processRequest("Select", KernelProcessState.BUSY, false,
			fileName, encPass, loudFlag);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void simulate(String activity) throws KernelException
	{
		// by default diagnostics level is zero
		int diagnostics = 0;
		// ACTIVE lets interrupt and interruptAcceptingResults act on this operation. The state
		// stays ACTIVE until a completion event.
		processRequest("SimulateMT", KernelProcessState.ACTIVE, false,
			activity, diagnostics, -1);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void optimise(String activity) throws KernelException
	{
		processRequest("OptimiseMT", KernelProcessState.ACTIVE, false,
			activity, -1);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void estimate(String activity) throws KernelException
	{
		processRequest("EstimateMT", KernelProcessState.ACTIVE, false,
			activity, -1);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void designExperiment(String activity) throws KernelException
	{
		processRequest("DesignExperimentMT", KernelProcessState.ACTIVE, false,
			activity, -1);
	}
	//public


	// inherit javadoc
	@Override
	@Deprecated
	public synchronized File encrypt(String fileName, 
			String encPass, String decPass) throws KernelException
	{
		encPass = GpromsFileEncryption.sanitizePassword(encPass);
		decPass = GpromsFileEncryption.sanitizePassword(decPass);
		processRequest("Encrypt", KernelProcessState.BUSY, true, fileName, encPass, decPass);

		// determine output file name depending on extension
		String encryptedFileName = FileUtilities.trimExtension(fileName);
		// The kernel call has already run when an unexpected type throws. Problem files go to
		// input with the GENCRYPT extension, and store files go to save with the GSTOREE
		// extension.
		switch (FileType.getFileTypeFor(fileName))
		{
			case GPROMS_PROBLEM:
				encryptedFileName += FileType.GENCRYPT.getExtension();
				// For an attached kernel m_WorkingDir is null, and the path is relative to the
				// current directory.
				return new File(new File(m_WorkingDir, "input"), encryptedFileName);
			case GSTORE:
				encryptedFileName += FileType.GSTOREE.getExtension();
				return new File(new File(m_WorkingDir, "save"), encryptedFileName);
			default: case GENCRYPT: case GSTOREE: break;
		}

		throw new IllegalArgumentException(
			"Unexpected file passed for encryption: '" + fileName + "'");
	}
	//public


	// inherit javadoc
	@Override
	@Deprecated
	public synchronized File decrypt(String fileName, 
			String encPass, String decPass) throws KernelException
	{
		encPass = GpromsFileEncryption.sanitizePassword(encPass);
		decPass = GpromsFileEncryption.sanitizePassword(decPass);
		processRequest("Decrypt", KernelProcessState.BUSY, true, fileName, encPass, decPass);

		// determine output file name depending on extension
		String decryptedFileName = FileUtilities.trimExtension(fileName);
		switch (FileType.getFileTypeFor(fileName))
		{
		case GENCRYPT:
			decryptedFileName += FileType.GDECRYPT.getExtension();
			return new File(new File(m_WorkingDir, "input"), decryptedFileName);
		default: case GPROMS_PROBLEM: case GSTORE: case GSTOREE: break;
		}

		throw new IllegalArgumentException(
			"Unexpected file passed for decryption: '" + fileName + "'");
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void write(String fileName, boolean complete) throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("Write", KernelProcessState.BUSY, false, fileName, complete);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void save(String fileName, 
			boolean input, boolean algebraic, boolean state) throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("Save", KernelProcessState.BUSY, false, fileName, input, algebraic, state);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void list() throws KernelException
	{
		if (!checkIdle())
			return;
		processRequest("List", KernelProcessState.BUSY, true);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void chdir(File workingDirectory) throws KernelException
	{
		if (!checkIdle())
			return;
		// m_WorkingDir is updated only after the kernel accepted the change, and the File is
		// stored as given.
		processRequest("ChDir", KernelProcessState.BUSY, true, workingDirectory.getAbsolutePath());
		// if no exception, then success
		m_WorkingDir = workingDirectory;
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void interrupt() throws KernelException
	{
		if (!KernelProcessState.isActiveState(getState()))
			// ignore interrupts to non active states
			return;
		// UNINITIALISED leaves the state as it is during the call. INTERRUPTED is set only after
		// the kernel accepted the interrupt.
		processRequest("Interrupt", KernelProcessState.UNINITIALISED, false);
		// we are no longer busy and interrupted...
		setState(KernelProcessState.INTERRUPTED);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void interruptAcceptingResults() throws KernelException
	{
		if (!KernelProcessState.isActiveState(getState()))
			// ignore interrupts to non active states
			return;
		processRequest("AcceptResults", KernelProcessState.UNINITIALISED, false);
		// setState rejects re-entering the current state, so the change is skipped if the kernel
		// is already there.
		if (getState() != KernelProcessState.ACCEPT_RESULTS)
			setState(KernelProcessState.ACCEPT_RESULTS);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void addKernelListener(KernelListener l)
	{
		m_ListenerList.add(KernelListener.class, l);
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void removeKernelListener(KernelListener l)
	{
		m_ListenerList.remove(KernelListener.class, l);
		// The removed listener is told it was released on the calling thread, not on the EDT like
		// other notifications.
		l.kernelStateChanged(KernelProcessState.RELEASED, getState(), null);
		// Wakes the event pump if it is waiting on a blocking event. Its loop re-checks the reply
		// flag and waits again unless the event has been replied to, so removing the last listener
		// does not by itself release it.
		synchronized (m_EventPump)
		{
			m_EventPump.notifyAll();
		}
	}
	//public


	// inherit javadoc
	@Override
	public synchronized void replyToBlockingEvent(Event evt)
	{
		m_EventPump.replyToBlockingEvent(evt);
	}
	//public


	/**
	 * Indicates whether the current state of this kernel is a busy state.
	 */
	synchronized boolean isBusy()
	{
		KernelProcessState state = getState();
		return KernelProcessState.isBusyState(state);
	}
	//synchronized


	/**
	 * Returns the current state of this kernel.
	 */
	synchronized KernelProcessState getState()
	{
		return m_State;
	}
	//synchronized

	
	/**
	 * Retrieves the next event from the kernel.
	 *
	 * @return
	 *  The next event, or null if there is none or the kernel is shutting down.
	 * @throws KernelException
	 *  If the kernel reports an error.
	 */
	private Event retrieveEvent() throws KernelException
	{
		ErrorService.errorIfNull(m_ObjRef);

		// if the kernel is shutting down, do not try to retrieve events.
		if (isShuttingDown())
			return null;

		int status;
		EventHolder event = new EventHolder();

		try
		{
			// Takes only the authentication lock, not this kernel's monitor. Polling is therefore
			// not held up by callers that own the monitor but are not inside a kernel call.
			synchronized (m_AuthLock)
			{
				AuthenticationCodeHolder auth
					= new AuthenticationCodeHolder(m_AuthCode.getCode("RetrieveEvent"));
				status = m_ObjRef.RetrieveEvent(0, event, auth);
				m_AuthCode = new AuthenticationCode(auth.value);
			}
		}
		catch (SystemException ex)
		{
			// killed...
			throw createFatalKernelException(ex);
		}

		// Status 15 is treated as no event waiting; the pump sleeps and polls again.
		if (status == 15)
			return null;

		if (status != 1)
			throw new KernelException(status);
		return event.value;
	}
	//private


	/**
	 * Replies to an Event previously retrieved.
	 * 
	 * @param event
	 *  The event to reply to.
	 * @throws KernelException
	 *  If the kernel reports an error.
	 */
	private void replyEvent(Event event) throws KernelException
	{
		// if the kernel is shutting down, do not reply to events.
		if (isShuttingDown())
			return;

		// UNINITIALISED keeps the state unchanged. This call takes the kernel monitor from the
		// pump thread.
		processRequest("ReplyEvent", KernelProcessState.UNINITIALISED, false, event);
	}

	
	/**
	 * Returns the error text for the specified status code.
	 * 
	 * @param statusCode
	 *  The status code to convert into an error code.
	 * @return
	 *  A textual description of the status error.
	 */
	private String getError(int statusCode)
	{
		assert m_ObjRef != null;
		switch (statusCode)
		{
			// The codes -1 and -2 belong to the client and are answered locally. Other codes are
			// looked up in the kernel without an authentication code.
			case -2:
				return "Fatal client error - you should not see this.";
			case -1:
				return "Client error - you should not see this.";
			default:
			{
				StringHolder result = new StringHolder();
				m_ObjRef.GetError(statusCode, result);
				return result.value;
			}
		}
	}
	//private
	

	/**
	 * Starts the kernel.
	 * 
	 * @param params
	 *  The parameters to pass to the 'start' CORBA method.
	 * @throws KernelException
	 *  If the kernel reports an error.
	 */
	private void start(StartParams params) throws KernelException
	{
		processRequest("Start", KernelProcessState.UNINITIALISED, false, params);
	}
	//private


	/**
	 * Destroys the kernel. This should only be called after an instruction
	 * has been sent to the kernel to shut down.
	 */
	private void destroy()
	{
		ErrorService.errorIfNull(m_ObjRef);
		try
		{
			// SystemException is ignored so shutdown still reaches the exit wait and the kill.
			m_ObjRef.Destroy();
		}
		catch (SystemException exc) {}
	}
	//private


	/**
	 * Ensures kernel ends.
	 * 
	 * @throws KernelException
	 *  If the kernel reports an error.
	 */
	private void end() throws KernelException
	{
		processRequest("End", KernelProcessState.BUSY, true);
	}
	//private


	/**
	 * Sets how the kernel outputs messages.
	 * 
	 * @param messageConsumer
	 *  A string describing how kernel should output messages.
	 */
	@Override
	public synchronized void setMessaging(String messageConsumer) throws KernelException
	{
		processRequest("SetMessaging", KernelProcessState.BUSY, true, messageConsumer);
	}
	//public


	/**
	 * Sets the kernel process to low priority.
	 */
	@Override
	public synchronized void setLowPriority() throws KernelException
	{
		ErrorService.errorIfNull(m_ObjRef);
		try
		{
			// Called directly without an authentication code, bypassing processRequest. BUSY
			// brackets the call, so it too requires IDLE.
			setState(KernelProcessState.BUSY);
			m_ObjRef.SetLowPriority();
			setState(KernelProcessState.IDLE);
		}
		catch (SystemException ex)
		{
			throw createFatalKernelException(ex);
		}
	}//public

	
	/**
	 * Gets the method for the specified name from the {@link IgSERVEROperations}.
	 * 
	 * @param name The name of the method to get.
	 * @param params The array of parameters being passed to the method.
	 * @return The Method object of the interface that corresponds.
	 * @throws IllegalArgumentException If there is no such method, it is
	 *  overloaded or its parameter count does not match.
	 */
	private Method getKernelMethod(String name, Object[] params)
	{
		// Cached per method name and shared by all instances. The overload check and the parameter
		// count are verified only on the first lookup of each name.
		Method result = s_MethodMap.get(name);
		if (result == null)
		{
			// look the method up by name
			Method[] methods = IgSERVEROperations.class.getDeclaredMethods();
			// attempt to find overloaded methods
			for (Method method : methods)
				if (method.getName().equals(name))
				{
					// if we already have, forbid overloaded methods
					if (result != null)
						throw new IllegalArgumentException(
							"Overloaded methods are not allowed: " + name);
					// check parameter count
					Class<?>[] pTypes = method.getParameterTypes();
					// params already includes the auth holder. For example, QueryBlock passes
					// blockNo and outputLevel, so the operation must declare three parameters.
					if (pTypes.length != params.length)
						throw new IllegalArgumentException(
							"Invalid parameter count: " + name);
					result = method;
				}
			if (result == null)
				throw new IllegalArgumentException(
					"Invalid method name: " + name);
			s_MethodMap.put(name, result);
		}
		return result;
	}
	//private
}
//class KernelProcessImpl
