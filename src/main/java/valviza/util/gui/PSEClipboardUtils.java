package valviza.util.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import valviza.util.Debug;
import valviza.util.ThreadTerminator;

/**
  * This class provides some clipboard-related functionality
  */
public class PSEClipboardUtils
{
    /**
      * Clipboard methods are quite frail. We ensure robustness by executing our clipboard tasks
      * using methods which implement FrailClipboardTask. This interface defines a single method -
      * object execute(), which should attempt to perform the particular clipboard operation
      * that we are interested in.
      */
    private interface FrailClipboardTask<R>
    {
        public R execute();
    }

    /**
      * An exception class to signal some problem preventing the clipboard's normal use.
      */
    public static final class ClipboardUnavailableException extends Exception
    {
        public ClipboardUnavailableException(Throwable cause)
        {
            super(cause);
        }
    }

    /**
     * One system clipboard instance is fetched when the class loads and shared by every method
     * here.
     */
    private static final Clipboard s_TheClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    /**
     * Computed once. getSystemSelection returns null on platforms without a primary selection, so
     * this is only true where one exists, as under X-Windows.
     */
    private static final boolean SELECTION_SUPPORTED = Toolkit.getDefaultToolkit().getSystemSelection() != null;

    /**
      * Puts a StringSelection object on the clipboard, followed by the associated string on the
      * system selection, if available (applies to X-Windows, where there is a more important
      * distinction between (the system) clipboard and the primary selection than there is on other
      * operating systems).
      * Prefer the setContents(Transferable,ClipboardOwner) method to this method.
      */
    public static void setContents(StringSelection str) { setContents(str, str); }
    public static void setContents(ImageSelection img) { setContents(img, img); }

    /**
      * Puts a Transferable object on the clipboard, followed by anything it might include which
      * would be appropriate to put on the system selection, if available (applies to X-Windows,
      * where there is a more important distinction between (the system) clipboard and the primary
      * selection than there is on other operating systems).
      */
    public static void setContents(Transferable transfer, ClipboardOwner owner)
    {
        s_TheClipboard.setContents(transfer, owner);
        // The clipboard is always set first. The selection also gets the same transferable and
        // owner, but only when it can supply a plain string.
        if (transfer.isDataFlavorSupported(DataFlavor.stringFlavor) && SELECTION_SUPPORTED)
            Toolkit.getDefaultToolkit().getSystemSelection().setContents(transfer, owner);
    }

    /**
      * Gets whether the specified flavour is supported on the clipboard. This will always return
      * false in unusual circumstances where the clipboard is not available.
      */
    public static boolean isDataFlavourSupported(DataFlavor flavour)
    {
        try
        {
            // Clipboard methods throw IllegalStateException while the clipboard is unavailable, so
            // that case reads as "not available" rather than failing.
            return s_TheClipboard.isDataFlavorAvailable(flavour);
        }
        catch (IllegalStateException exc)
        {
            return false;
        }
    }

    /**
      * Gets the DataFlavors supported on the clipboard. This will always return a 0-length array
      * in unusual circumstances where the clipboard is not available.
      */
    public static DataFlavor[] getAvailableDataFlavours()
    {
        try
        {
            return s_TheClipboard.getAvailableDataFlavors();
        }
        catch (IllegalStateException exc)
        {
            // An empty array, never null, so callers can iterate without a check.
            return new DataFlavor[0];
        }
    }

    /**
      * Gets the specified flavour of data from the clipboard. The getData() call is performed in
      * a separate thread, which is managed by ThreadTerminator.
      */
    public static Object getTransferData(final DataFlavor flavour) throws IOException, UnsupportedFlavorException
    {
        // Holds whatever the clipboard thread produced. The caller reads these fields back after
        // ThreadTerminator.run returns.
        class DataAccessor implements Runnable
        {
            private Object m_Result;
            private IOException m_IOException;
            private UnsupportedFlavorException m_UFException;

            public void run()
            {
                try
                {
                    // If getData throws IllegalStateException, m_Result stays null and no
                    // exception is recorded.
                    m_Result = s_TheClipboard.getData(flavour);
                }
                catch (IllegalStateException exc)
                {
                    // swallow the exception
                }
                catch (UnsupportedFlavorException e)
                {
                    m_UFException = e;
                }
                catch (IOException e)
                {
                    m_IOException = e;
                }
            }

            /**
             * At most one of the two exceptions can be set, because both come from a single try. A
             * null return means no data was obtained.
             */
            public Object getResult() throws IOException, UnsupportedFlavorException
            {
                if (m_IOException != null)
                    throw m_IOException;
                if (m_UFException != null)
                    throw m_UFException;
                return m_Result;
            }
        }

        DataAccessor accessor = new DataAccessor();
        new ThreadTerminator(new Thread(accessor, "Access Clipboard"), 3000)
            .run();
        return accessor.getResult();
    }

    /**
      * Attempts to get a Transferable object representing data currently available via the
      * clipboard or, if that yields nothing and the current operating system supports it, the
      * primary selection. Null will be returned if there is no suitable Transferable currently
      * available.
      *
      * Some implementations of the Clipboard appear to have a problem whereby an asynchronous
      * clipboard change can throw an IllegalStateException from certain methods of Clipboard.
      * To make this routine more robust, we ignore a single exception: however, if it is thrown
      * on each of two attempts, we declare that the clipboard is unavailable and throw an
      * exception to indicate this.
      */
    public static Transferable getTransferable() throws ClipboardUnavailableException
    {
        Transferable trans = null;
        trans = getClipboardContents(trans);
        // The primary selection is consulted only when the clipboard itself gave nothing.
        if (trans == null && SELECTION_SUPPORTED)
            trans = getSystemSelection(trans);
        return trans;
    }

    private static Transferable getClipboardContents(Transferable trans) throws ClipboardUnavailableException
    {
        return executeFrailTask(new FrailClipboardTask<Transferable>()
            {
                @Override public Transferable execute()
                    { return s_TheClipboard.getContents(null); }
            });
    }

    private static Transferable getSystemSelection(Transferable trans) throws ClipboardUnavailableException
    {
        return executeFrailTask(new FrailClipboardTask<Transferable>()
            {
                @Override public Transferable execute()
                {
                    // The selection is looked up again and null-checked here, independently of
                    // SELECTION_SUPPORTED.
                    Clipboard systemSelection = Toolkit.getDefaultToolkit().getSystemSelection();
                    return systemSelection == null ? null : systemSelection.getContents(null);
                }
            });
    }

    private static final int MAX_ATTEMPTS = 2;

    /**
     * Runs the task, retrying only on IllegalStateException until MAX_ATTEMPTS calls have failed.
     * With 2, the first failure logs "retry #1" and sleeps 10 ms, and the second throws. Other
     * exceptions propagate at once.
     */
    private static <T> T executeFrailTask(FrailClipboardTask<T> task) throws ClipboardUnavailableException
    {
        int attempt = 0;
        while (true)
        {
            try
            {
                return task.execute();
            }
            catch (IllegalStateException ex)
            {
                if (++attempt == MAX_ATTEMPTS)
                {
                    Debug.caught(ex);
                    throw new ClipboardUnavailableException(ex);
                }
                // Index 0 is getStackTrace and 1 is this method, so index 2 normally names the
                // private caller that requested the retry.
                Debug.log(Thread.currentThread().getStackTrace()[2]
                    + ": retry #" + attempt);
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException interruptedException)
                {
                    // An interrupted wait gives up at once, wrapping the original
                    // IllegalStateException.
                    Debug.caught(ex);
                    throw new ClipboardUnavailableException(ex);
                }
            }
        }
    }
}
