/*
 * Wraps one Image as clipboard or drag-and-drop content, offered only as DataFlavor.imageFlavor;
 * requesting any other flavor raises UnsupportedFlavorException.
 */
package valviza.util.gui;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ImageSelection implements Transferable, ClipboardOwner
{

    private static final DataFlavor []  s_Flavors = { DataFlavor.imageFlavor };

    private Image                       m_Image;

    public ImageSelection(Image image)
    {
        m_Image = image;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
    {
        if (isDataFlavorSupported(flavor))
            return m_Image;
        else
            throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor [] getTransferDataFlavors()
    {
        // A copy is returned so callers cannot alter the shared static flavor array.
        return s_Flavors.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        if (flavor == null) throw new NullPointerException();
        // Matching uses DataFlavor.equals, so an equal flavor built elsewhere is accepted.
        for (DataFlavor df : s_Flavors)
            if (df.equals(flavor))
                return true;
        return false;
    }

    /**
     * Nothing is held that needs releasing when another owner takes the clipboard.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {}

}
