package valviza.importers;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import valviza.commonkit.models.Grain;
import valviza.util.FileType;

/**
 * The mechanism used for importing files directly into a project. Such existing files can be
 * added as project entities.
 *
 */
public interface IImporter
{
    /**
     * Whether importing is possible for the current selection.
     */
    boolean isEnabled(final List<Grain> selectedGrains);

    Collection<FileFilter> getFileFilters();

    Collection<FileType> getFileTypes();

    /**
     * Decides by file type, independent of the chooser filters.
     */
    boolean acceptFile(final File file);

    /**
     * Implementations may return null when nothing was imported.
     */
    Grain importFile(final List<Grain> selectedGrains, final File file,
                                                  final Window parent)
        throws IOException;
}
