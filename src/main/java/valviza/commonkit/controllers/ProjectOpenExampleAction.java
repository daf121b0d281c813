package valviza.commonkit.controllers;

import java.io.File;
import java.util.List;

import valviza.util.PSEResource;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEFileTypeFilter;
import valviza.util.sys.SystemUtils;

/**
 * Implementation of ProjectOpenAction which opens to the specified examples
 * directory.
 */
public class ProjectOpenExampleAction extends ProjectOpenAction
{
    //- Lazy initialisation holder: otherwise need one synch. for whole class.
    private static class LazyFileChooserHolder
    {
       /**
        * The holder class is initialised by the JVM on first access, so creation is lazy and
        * thread-safe without locking.
        */
       private static final PSEFileChooser INSTANCE = new PSEFileChooser();
    }

    //- Constructors--------------------------------------------------------/
    /**
     * Creates the actual action.
     */
    public ProjectOpenExampleAction(
        final List<PSEFileTypeFilter> fileTypeFilters)
    {
        super("projectOpenExamples", fileTypeFilters);
    }

    //- Overridden                                                            /
    @Override
    protected PSEFileChooser getFileChooser()
    {
        // The file chooser is lazily initialised and reset to the examples
        // directory each time it is requested.
        PSEFileChooser chooser = LazyFileChooserHolder.INSTANCE;
        // Reset on every request so earlier navigation never carries over to the next open.
        chooser.setCurrentDirectory(new File(getInitialDirectory()));
        return chooser;
    }

    /**
     * Gets the initial directory to display on the Open Example Case dialog.
     *
     * @return The directory to display (existance not guaranteed).
     */
    protected String getInitialDirectory()
    {
        // A missing or empty resource falls back to "examples". With "/" as separator this gives
        // "<GPRODUCTHOME>/examples".
        String dir =
            PSEResource.INSTANCE.getString("projectOpenExamplesDirectory");
        if(dir == null || dir.isEmpty())
        {
            dir = "examples";
        }
        return SystemUtils.GPRODUCTHOME + File.separator + dir;
    }
}
