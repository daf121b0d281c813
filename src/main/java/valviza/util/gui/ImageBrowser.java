package valviza.util.gui;

import java.io.File;
import java.net.MalformedURLException;
import java.util.EnumSet;

import javax.imageio.ImageIO;

import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;

/**
 * Image browser.
 */
public class ImageBrowser extends PSEFileChooser
{

    public static final EnumSet<FileType>                               SUPPORTED_IMAGE_TYPES;

    static
    {
        // Add all additional file types that actually have eligible readers.
        // Otherwise, only SVG images can be selected!
        String[] exts = ImageIO.getReaderFileSuffixes();
        // SVG is always included, whatever ImageIO readers are installed; ImageIO suffixes with no
        // matching FileType are only logged.
        SUPPORTED_IMAGE_TYPES = EnumSet.of(FileType.SVG);
        for (String ext : exts)
        {
            // ImageIO suffixes have no leading dot ("png"), while the FileType lookup expects one
            // (".png").
            FileType type = FileType.getFileTypeFor("." + ext);
            if (type != null)
                SUPPORTED_IMAGE_TYPES.add(type);
            else
                Debug.warn("Extension " + ext + " is supported by ImageIO but no FileType exists for it");
        }
    }

    /**
     * Default constructor.
     */
    public ImageBrowser()
    {
        this(null);
    }

    /**
     * Constructor.
     * 
     * @param dir
     *        Initial directory.
     */
    public ImageBrowser(String dir)
    {
        super(dir);
        setFileTypes(SUPPORTED_IMAGE_TYPES, "All image files");
        setApproveButtonText("Select");
        setDialogTitle("Select image");

        // The preview registers itself on this chooser and follows its selected-file changes.
        setAccessory(new ImageFilePreview(this));
    }

    /**
     * Blocks until the selected image has finished loading.
     */
    public CachedIcon getCachedIcon()
    {
        return getCachedIcon(true);
    }

    /**
     * Returns the currently selected file if it is an image, as an Icon.
     * 
     * @param load
     *        If <code>true</code>, wait for load to complete if the selected
     *        file is in fact an image.
     * @return If the selected file (if any) is representing an image, an icon
     *         representing that image if the file is loaded or being loaded;
     *         else <code>null</code>.
     */
    public CachedIcon getCachedIcon(boolean load)
    {
        // Returns null when nothing is selected, the URL cannot be formed, or createFromURL yields
        // null.
        File file = getSelectedFileEx();
        if (file == null)
            return null;

        CachedIcon icon = null;
        try
        {
            icon = CachedIcon.createFromURL(FileUtilities.toURL(file));
            if (load && icon != null)
                icon.waitUntilLoaded();
        }
        catch (InterruptedException iexc)
        {
            /** Ignored. */
        }
        catch (MalformedURLException muexc)
        {
            /** Ignored. */
        }
        return icon;
    }

    // *************************************************************************
    // ****** Main test method
    // *************************************************************************

    public static void main(String[] args)
    {
        ImageBrowser browser = null;
        if (args.length > 0)
            browser = new ImageBrowser(args[0]);
        else
            browser = new ImageBrowser();
        browser.showDialog(null);
    }
}
