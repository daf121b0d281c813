/*
 * Builds a PrintDocument for one non-null object by delegating to the subclass's doCreateDocument.
 * By default that call is moved onto the Swing event dispatch thread. A running flag rejects
 * overlapping createDocument calls. Another thread may call interruptCreation, which sets a
 * stopping flag that subclasses poll through isStopping and runs the onInterruptCreation hook.
 * When a call that got past the running check ends, whether it returns or throws, the stopping
 * flag is cleared, onFinally runs and the running flag is released.
 */
package valviza.commonkit.print;

import java.util.Set;

import javax.swing.SwingUtilities;

import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.exception.LoadTemplatesFailedException;
import valviza.commonkit.print.pagesetup.JCPageSetup;
import valviza.util.CheckedRunnable2;
import valviza.util.Disposable;
import valviza.util.gui.PSESwingUtilities;

/**
 * ObjectPrinter is a tool to obtain a PrintDocument object for any Object that defines a way to obtain a PrintDocument,
 * using the specified PrintSettings object, and close-down the PrintDocument safely. 
 */
public abstract class ObjectPrinter<T>
{
	public interface ProgressListener
	{
		public void reportProgress(int percentage);
	}

	private T m_Object = null;
	/**
	 * These flags are volatile because interruptCreation and isStopping may run on a different
	 * thread from createDocument.
	 */
	private volatile boolean m_Running = false;
	private volatile boolean m_Stopping = false;
	private ProgressListener m_ProgressListener = null;

	public ObjectPrinter(T object)
	{
		if (object == null)
			throw new NullPointerException();
		
		m_Object = object;
	}

	public T getObject()
	{
		return m_Object;
	}

	public boolean isPrintable()
	{
		return true;
	}

	public void setProgressListener(ProgressListener progressListener)
	{
		m_ProgressListener = progressListener;
	}

	protected ProgressListener getProgressListener()
	{
		return m_ProgressListener;
	}
	
	/**
	 * Default implementation assumes document creation code must be run from the AWT Event Dispatch thread.
	 */
	protected boolean mustBeCalledFromTheEventDispatchThread()
	{
		return true;
	}

	protected abstract PrintDocument doCreateDocument(PrintSettings printSettings) throws CreateDocumentFailedException,
			InterruptedException;

	protected void onFinally()
	{
	}

	protected void onInterruptCreation()
	{
	}
	
	public PrintDocument createDocument(final PrintSettings printSettings)
			throws CreateDocumentFailedException, InterruptedException
	{
		synchronized (this)
		{
			// The test and set happen under the lock, so only one of two concurrent callers gets
			// through. The rejected call throws before the try, so it leaves the flags and
			// onFinally untouched.
			if (m_Running)
				throw new CreateDocumentFailedException("Object printer already running.");
			m_Running = true;
		}

		try
		{
			if (mustBeCalledFromTheEventDispatchThread() && !SwingUtilities.isEventDispatchThread())
			{
				// A one-element array lets the anonymous runnable hand the document it builds on
				// the dispatch thread back to this thread.
				final PrintDocument[] docHolder = new PrintDocument[1];
				boolean threw = true;
				try
				{
					PSESwingUtilities.invokeAndCheck2NoInterrupted(new CheckedRunnable2<CreateDocumentFailedException, InterruptedException>(
							CreateDocumentFailedException.class, InterruptedException.class)
					{
						@Override
						public void runChecked() throws CreateDocumentFailedException, InterruptedException
						{
							docHolder[0] = doCreateDocument(printSettings);
						}
					});
					threw = false;
					return docHolder[0];
				}

				finally
				{
					// threw is still true here unless the invoke call returned normally. It is
					// passed along with any document already stored in the holder.
					Disposable.Utilities.dispose(docHolder[0], threw);
				}
			}
			else
			{
				return doCreateDocument(printSettings);
			}
		}

		finally
		{
			// m_Stopping is cleared first so the next run starts without a stale interrupt
			// request. m_Running is released last, so new runs are still refused while onFinally
			// executes.
			m_Stopping = false;
			onFinally();
			m_Running = false;
		}
	}

	/**
	 * Returns a PrintDocument with just blank page templates, with the specified PrintSettings.
	 */
	protected PrintDocument createBlankDocument(PrintSettings printSettings) throws CreateDocumentFailedException
	{
		try
		{
			return new PrintDocument(printSettings.getJCPrinter(),
					new JCPageSetup(printSettings.getPageSetup()).getPageTemplates());
		}
		catch (LoadTemplatesFailedException e)
		{
			throw new CreateDocumentFailedException(e);
		}
	}

	public Set<String> getViewsToSelect()
	{
		return null;
	}

	public Object getObjectToSelect()
	{
		return null;
	}

	public Object[] getObjectsToSelect()
	{
		return null;
	}

	/**
	 * This only sets the flag and calls the hook without waiting. It takes effect only where
	 * doCreateDocument checks isStopping or reacts in onInterruptCreation.
	 */
	public void interruptCreation()
	{
		m_Stopping = true;
		onInterruptCreation();
	}

	protected boolean isStopping()
	{
		return m_Stopping;
	}
}
