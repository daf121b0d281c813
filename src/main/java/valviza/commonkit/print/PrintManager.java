package valviza.commonkit.print;

import com.google.common.base.Objects;
import com.klg.jclass.page.awt.JCAWTPrinter;
import com.klg.jclass.page.awt.JCAWTScreenPrinter;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.WindowConstants;

import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.exception.NoPrintersAcceptingJobsException;
import valviza.commonkit.print.exception.NothingToPrintException;
import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;
import valviza.commonkit.print.exception.PrintingDisabledException;
import valviza.commonkit.print.exception.PrintingFailedException;
import valviza.commonkit.print.filter.PrintFilter;
import valviza.commonkit.print.pagesetup.PageDecorator;
import valviza.commonkit.print.pagesetup.PageSetup;
import valviza.commonkit.print.pagesetup.PageSetupDialog;
import valviza.commonkit.print.preview.PrintPreviewDialog;
import valviza.jni.os.NativeToolkit;
import valviza.util.Debug;
import valviza.util.Disposable;

/**
 * <p>
 * Class that manages all use of the print framework.
 * It is a client-side class that provides printing functionality from the specific view of the application using it.
 * </p>
 * <p>
 * This class is also responsible for managing a print job, from creating the print document to deciding when pages
 * should be sent to the printer.
 * </p>
 */
public class PrintManager
{
	/**
	 * s_Enabled is only checked in the constructor and initialise(). Disabling it later does not
	 * affect existing managers.
	 */
	private static boolean s_Enabled = true;
	private static boolean s_CalledInitialise = false;
	private PrintDataSource m_DataSource = null;
	private PrinterFactory m_PrinterFactory = null;

	public static class Builder
	{
		private PrintDataSource m_DataSource;
		private PrinterFactory m_PrinterFactory;

		public Builder(PrintDataSource dataSource, PrinterFactory factory)
		{
			m_DataSource = dataSource;
			m_PrinterFactory = factory;
		}

		/**
		 * Returns null when printing is disabled, so callers must check the result.
		 */
		public PrintManager build()
		{
			try
			{
				return new PrintManager(m_DataSource, m_PrinterFactory);
			}

			catch (PrintingDisabledException e)
			{
				Debug.warn("Attempted to create a PrintManager with printing disabled.");
				return null;
			}
		}
	}

	/**
	 * Constructs a new PrintManager, with the given dataSource.
	 */
	public PrintManager(PrintDataSource dataSource, PrinterFactory printerFactory) throws PrintingDisabledException
	{
		if (!s_Enabled)
		{
			throw new PrintingDisabledException();
		}

		m_DataSource = dataSource;
		m_PrinterFactory = printerFactory;
	}

	public static void setEnabled(boolean enabled)
	{
		s_Enabled = enabled;
	}

	public static boolean isEnabled()
	{
		return s_Enabled;
	}

	/**
	 * Initialises print-related resources in a background thread, if printing is enabled.
	 * 
	 * This method must only be called once.
	 */
	public static void initialise()
	{
		// Returning before the flag is set lets a later call, made after enabling printing, still
		// initialise.
		if (!s_Enabled)
			return;

		synchronized (PrintManager.class)
		{
			if (s_CalledInitialise)
			{
				Debug.warn("Attempted to initialise printing more than once.");
				return;
			}

			s_CalledInitialise = true;
		}

		Thread thread = new Thread("initialize printing")
		{
			@Override
			public void run()
			{
				Debug.log("Initialising printing in background thread.");
				PrintUtil.getServiceUIResource();
				PrintUtil.getPrintServices();
				PrintUtil.getPaperSizesForEachPrintService();
				Debug.log("Completed printing initialisation.");
			}
		};
		// Lowest priority so warming the print service and paper size lookups competes less with
		// the UI.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public PrintDataSource getDataSource()
	{
		return m_DataSource;
	}

	public PrinterFactory getPrinterFactory()
	{
		return m_PrinterFactory;
	}

	/**
	 * Returns the PageSetup used for printing. This is obtained from the data source.
	 */
	public PageSetup getPageSetup()
	{
		return m_DataSource.getPageSetup();
	}

	/**
	 * Sets the PageSetup that is used for printing.
	 */
	public void setPageSetup(PageSetup pageSetup)
	{
		m_DataSource.setPageSetup(pageSetup);
	}

	/**
	 * Displays the Print Dialog and prints the current view of the given 'obj' object, depending on what the user
	 * selects in the Print Dialog.
	 */
	public synchronized void showPrintDialog(Object obj, List<PrintListener> printListeners)
			throws ObjectPrinterNotDefinedException, NothingToPrintException, NoPrintersAcceptingJobsException,
			PrintingFailedException
	{
		PrintUtil.errorIfNotEventDispatchThread();

		PageSetup pageSetup = getPageSetup();
		// No ObjectPrinter is available here, so null is passed.
		PrintFilter filter = m_DataSource.getPrintFilterTree(null);

		PrintThread printThread = null;
		PrintDocument doc = null;
		boolean threw = true;
		try
		{
			// Pages are laid out against a screen printer. The real printer is attached below,
			// once the page count is known.
			PrintSettings printSettings = new PrintSettings(new JCAWTScreenPrinter(), pageSetup, filter);

			doc = createDocument(m_PrinterFactory.createPrinter(obj), printSettings);
			// Throwing here leaves threw true, so the empty document is disposed in the finally.
			if (doc.getPageCount() == 0)
			{
				throw new NothingToPrintException();
			}

			// The thread is created before the printer so the cancellation handler has a thread to
			// cancel. It starts only after setPrinter.
			printThread = new PrintThread(doc, printListeners);

			JCAWTPrinter jcPrinter = createJCAWTPrinter(doc.getPageCount(), pageSetup);

			doc.setPrinter(jcPrinter);
			printThread.start();

			//Avoid disposing document if no exceptions are thrown.
			threw = false;
		}

		catch (JCAWTPrinter.PrinterJobCancelledException e)
		{
			// Only createJCAWTPrinter throws this, and it runs after printThread is assigned, so
			// printThread is non-null here. The document is disposed because threw is still true.
			printThread.cancel();
		}

		catch (PrinterException e)
		{
			throw new PrintingFailedException(e);
		}

		catch (InterruptedException e)
		{
			throw new PrintingFailedException(e);
		}

		catch (CreateDocumentFailedException e)
		{
			throw new PrintingFailedException(e);
		}

		finally
		{
			// On success the started print thread keeps the document, so it is not disposed.
			Disposable.Utilities.dispose(doc, threw);
		}
	}

	/**
	 * Displays the preview for the current view of the given 'obj' object. Calls
	 * {@link #showPrintPreviewDialog(Object, Window, boolean, Rectangle, List)}.
	 */
	public void showPrintPreviewDialog(Object obj, Window window, List<PrintListener> printListeners) throws ObjectPrinterNotDefinedException
	{
		showPrintPreviewDialog(obj, window, true, null, printListeners);
	}

	/**
	 * Displays the preview for the current view of the given 'obj' object, owned by the given window.
	 */
	public void showPrintPreviewDialog(Object obj, Window window, boolean includeFilter, Rectangle bounds, List<PrintListener> printListeners)
			throws ObjectPrinterNotDefinedException
	{
		PrintUtil.errorIfNotEventDispatchThread();
		
		PrintPreviewDialog ppd = new PrintPreviewDialog(window, this, m_PrinterFactory.createPrinter(obj), includeFilter, bounds, printListeners);

		boolean threw = true;
		try
		{
			ppd.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			ppd.setVisible(true);

			//Avoid disposing if no exceptions thrown.
			threw = false;
		}

		finally
		{
			// Disposed only if showing the dialog throws. Otherwise DISPOSE_ON_CLOSE releases it.
			Disposable.Utilities.dispose(ppd, threw);
		}
	}

	/**
	 * Creates a JCAWTPrinter to handle low-level printing requests and communications with a printer.
	 * 
	 * @throws NoPrintersAcceptingJobsException
	 *             if no print service is accepting jobs
	 */
	public JCAWTPrinter createJCAWTPrinter(int pageCount, PageSetup pageSetup) throws JCAWTPrinter.PrinterJobCancelledException, PrinterException, NoPrintersAcceptingJobsException
	{
		PrintUtil.errorIfNotEventDispatchThread();
		
		PrintService service = pageSetup.getPrintService();

		//If the Print Service that is used for printing in the PageSetup is not accepting jobs...
		if (!PrintUtil.printerIsAcceptingJobs(service))
		{
			//...fall back to the default print service.
			service = PrintServiceLookup.lookupDefaultPrintService();
			// Fallback order is the page setup's service, then the system default, then the first
			// accepting service in the list.
			if (!PrintUtil.printerIsAcceptingJobs(service))
			{
				//If can't find default print service, find the first one that is accepting jobs, other wise throw an exception.
				PrintService services[] = PrintUtil.getPrintServices();
				for (PrintService s : services)
				{
					if (PrintUtil.printerIsAcceptingJobs(s))
					{
						service = s;
						break;
					}
				}
				// Reached with no accepting service when the list is empty or none accepts jobs.
				if (!PrintUtil.printerIsAcceptingJobs(service))
					throw new NoPrintersAcceptingJobsException();
			}
		}

		//A PrinterJob simply associates the PrintService with a document to print
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setJobName("gPROMS Document");
		pj.setPrintService(service);

		//A PageFormat holds the paper size and orientation (Portrait etc.) for a printed page.
		PageFormat pf = pageSetup.getPageFormat();

		//Setting to use all available space on a page of paper
		Paper paper = pf.getPaper();
		// Uses the whole sheet. For example, Letter paper of 612 x 792 points gets an imageable
		// area of (0, 0, 612, 792).
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		pf.setPaper(paper);

		// The working directory is read before and after the printer is constructed because that
		// step can change it. A failed read is only logged.
		String cwdBefore = NativeToolkit.getcwd();
		if (cwdBefore == null)
			Debug.warn("Failed to get the working directory before printing.");

		// The page count is handed over statically, so it must be set immediately before this
		// construction.
		PseJCAWTPrinter.setPageCount(pageCount);
		JCAWTPrinter result = new PseJCAWTPrinter(pj, pf);

		String cwdAfter = NativeToolkit.getcwd();
		if (cwdAfter == null)
			Debug.warn("Failed to get the working directory after printing.");

		//The print service may change the working directory; restore it if so.
		if (!Objects.equal(cwdBefore, cwdAfter))
		{
			Debug.warn("The working directory was changed by the print service to \"" + cwdAfter + "\"." +
					" Resetting it to \"" + cwdBefore + "\".");

			if (!NativeToolkit.chdir(cwdBefore))
				Debug.warn("Failed to reset the working directory!");
		}

		return result;
	}

	/**
	 * Creates a document using the given object printer and print settings, then decorates its pages according to
	 * the page setup. The document is disposed if decorating fails.
	 */
	public PrintDocument createDocument(ObjectPrinter<?> objectPrinter, PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException
	{
		PrintDocument doc = objectPrinter.createDocument(printSettings);

		// A null document is reported as a creation failure.
		if (doc == null)
			throw new CreateDocumentFailedException();

		boolean threw = true;
		try
		{
			PageDecorator.decorate(doc, printSettings.getPageSetup());
			threw = false;
			return doc;
		}

		finally
		{
			// Disposes only when decorating throws. On success the caller owns the document.
			Disposable.Utilities.dispose(doc, threw);
		}
	}

	/**
	 * Shows the Page Setup dialog and allows the user to choose the desired page format from within that dialog.
	 */
	public void showPageSetupDialog(java.awt.Window owner)
	{
		PrintUtil.errorIfNotEventDispatchThread();

		PageSetup newPageSetup = PageSetupDialog.create(owner, getPageSetup());
		// A null result leaves the current page setup unchanged.
		if (newPageSetup != null)
		{
			setPageSetup(newPageSetup);
		}
	}

	public boolean isPrintable(Object obj)
	{
		return m_DataSource.isPrintable(obj);
	}
}
