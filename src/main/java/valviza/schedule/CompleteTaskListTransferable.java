/*
 * Wraps a list of schedule tasks as a Transferable with one JVM-local object flavor whose
 * representation class is GstTask[]. getTransferData builds a new array from the list on each
 * call.
 */
package valviza.schedule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import valviza.util.Debug;

/** A Complete Task is an GstTask which must be complete - not a "New <task>" GstTask - that is a List (to allow for multiple selections) */
public class CompleteTaskListTransferable implements Transferable
{
    /**
     * For an array type, getName gives the JVM form "[Lvalviza.schedule.GstTask;", whose ';' would
     * otherwise end the MIME parameter, so the class value is quoted.
     */
    private static final String GSTTASK_LIST_FLAVOR_STRING =
        "application/x-java-jvm-local-objectref;class=\"" + GstTask[].class.getName() + "\"";  //$NON-NLS-1$

    public static final DataFlavor GSTTASK_LIST_FLAVOR;
    public static final DataFlavor[] FLAVORS;

    static
    {
        DataFlavor completeFlavor = null;
        try
        {
            completeFlavor = new DataFlavor(GSTTASK_LIST_FLAVOR_STRING);
        }
        catch (ClassNotFoundException e)
        {
            // If the class lookup fails, the flavor stays null and FLAVORS holds one null entry,
            // so no flavor compares equal to it.
            Debug.caught(e);
        }
        GSTTASK_LIST_FLAVOR = completeFlavor;
        FLAVORS = new DataFlavor[] {GSTTASK_LIST_FLAVOR};
    }

    private List<GstTask> m_Tasks;

    public CompleteTaskListTransferable(List<GstTask> tasks)
    {
        // The list is kept by reference, so changes made to it before the data is read appear in
        // the transferred array.
        m_Tasks = tasks;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        for (DataFlavor supportedFlavor : FLAVORS)
        {
            // A null flavor argument throws NullPointerException here.
            if (flavor.equals(supportedFlavor))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(GSTTASK_LIST_FLAVOR))
        {
            return m_Tasks.toArray(new GstTask[m_Tasks.size()]);
        }

        throw new UnsupportedFlavorException(flavor);
    }
}
