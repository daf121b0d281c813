package valviza.commonkit.controllers;

import com.google.common.collect.ImmutableList;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import valviza.gmb.autorun.AutoRunManager;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEFileTypeFilter;

/**
 * Opens projects chosen by the user in a file chooser.
 */
public class ProjectOpenAction extends AbstractResourceInitialisedAction
{
    //- Fields---------------------------------------------------------------/
    private FileFilter m_LastFilter = null;
    /**
     * Copied into an immutable list so later changes to the caller's list have no effect.
     */
    private final ImmutableList<PSEFileTypeFilter> m_FileTypeFilters;

    //- Constructors--------------------------------------------------------/
    /**
     * Constructs the Action from its resource bundle. Supported file types are
     * specified in the given PSEFileTypeFilters list.
     */
    public ProjectOpenAction(final List<PSEFileTypeFilter> fileTypeFilters)
    {
        this("projectOpen", fileTypeFilters);
    }

    /**
     * Package-private constructor: the semantics of the project-open task can be
     * essentially the same, though subtle differences must be accounted for.
     */
    ProjectOpenAction(
        final String key, final List<PSEFileTypeFilter> fileTypeFilters)
    {
        super(key);
        // The resource key lets subclasses reuse the open behaviour under their own label and
        // resources.
        m_FileTypeFilters = ImmutableList.copyOf(fileTypeFilters);
    }

    //--------------------------------------------------------------------/
    /**
     * Performs the 'open' action: a dialog is displayed for the user to select
     * a (sub)set of files. They are then opened (or processed as AutoRun
     * scripts).
     *
     * @param e the ActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The chooser may be shared, so it is reconfigured on every use.
        PSEFileChooser dialog = getFileChooser();
        dialog.reconfigure("Open project", "Open");
        dialog.setFilters(m_FileTypeFilters);

        // Restores the filter used last time, since setFilters above resets the choice.
        if (m_LastFilter != null)
        {
            dialog.setFileFilter(m_LastFilter);
        }

        URL[] urls = dialog.chooseFilesToRead();

        // Recorded even when the user cancels, so the next open starts with the same filter.
        m_LastFilter = dialog.getFileFilter();

        // Null means the chooser was cancelled.
        if (urls == null)
        {
            return;
        }

        // When the selection is handled as AutoRun scripts, none of it is opened as a project.
        if (AutoRunManager.processAutoRuns(urls))
        {
            return;
        }

        // All the URLs are not autorun files. Consequently, all the URLs are
        // 'open' files. This is mutually exclusive with the auto run code.

        final ProjectBackgroundOpenOperation
            backgroundOpen = new ProjectBackgroundOpenOperation();
        backgroundOpen.doOpenInBackground(Arrays.asList(urls));
    }

    //- protected---------------- -------------------------------------/
    protected PSEFileChooser getFileChooser()
    {
        return ServiceLocator.get(PSEFileChooser.class);
    }
}
