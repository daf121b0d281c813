/*
 * Wraps one schedule task as a Transferable with a single JVM-local object flavor whose class is
 * GstTask. getTransferData hands back the same task object the constructor received.
 */
package valviza.schedule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import valviza.util.Debug;

/** An incomplete task is an GstTask which is not complete - default ie a "new Sequence" ( { } )/ "New randomtask" */
public class IncompleteTaskTransferable implements Transferable
{
    /**
     * The canonical name of a non-array class contains no ';', so the class value needs no quotes,
     * unlike the GstTask[] flavor used for task lists; the two flavors name different classes.
     */
    private static final String GSTTASK_FLAVOR_STRING = "application/x-java-jvm-local-objectref;class="
        + GstTask.class.getCanonicalName(); //$NON-NLS-1$

    public static final DataFlavor GSTTASK_FLAVOR;
    public static final DataFlavor[] FLAVORS;
    static
    {
        DataFlavor flavor = null;
        try
        {
            flavor = new DataFlavor(GSTTASK_FLAVOR_STRING);
        }
        catch (ClassNotFoundException e)
        {
            // If the lookup fails, GSTTASK_FLAVOR is null and FLAVORS holds one null entry; the
            // equality checks below then return false for every non-null flavor.
            Debug.caught(e);
        }
        GSTTASK_FLAVOR = flavor;
        FLAVORS = new DataFlavor[] {GSTTASK_FLAVOR};
    }

    private GstTask m_Task;

    /**
     * The task is stored by reference, not copied.
     */
    public IncompleteTaskTransferable(GstTask task)
    {
        m_Task = task;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Checks only GSTTASK_FLAVOR, the single entry in FLAVORS; a null argument throws
        // NullPointerException.
        if (flavor.equals(GSTTASK_FLAVOR))
        {
            return true;
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(GSTTASK_FLAVOR))
        {
            // Returns the stored task object itself, not a copy.
            return m_Task;
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
