package valviza.gpromskit.models;

import java.beans.IntrospectionException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.StatusPanel;

/**
 * @see AbstractFileBackedEntity
 */
public class BinaryFileEntity extends AbstractFileBackedEntity implements FileEntity
{
    /**
     * Relative path under the export directory. It may include directory parts added by
     * setExportDirectory.
     */
    private String m_Filename;

    /**
     * Create new file-backed entity with given name.
     *
     * @param name Name given to entity
     */
    public BinaryFileEntity(String name)
    {
        super(name);
    }

    /**
     * See {@link FileEntity#getExportTarget(File)}
     */
    @Override
    public File getExportTarget(File exportDir)
    {
        return new File(exportDir, m_Filename);
    }

    /**
     * Change dir where the file is exported to 'dir' directory.
     *
     * @param dir the new export directory
     */
    public void setExportDirectory(String dir)
    {
        // An empty directory leaves the filename unchanged. Otherwise it replaces any directory:
        // "out" with "a.dat" or "old/a.dat" gives "out/a.dat". The name is null while loading.
        if (!dir.equals(""))
        {
            final String name = String.valueOf(m_Filename);
            final int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separator));
            m_Filename = dir + "/" + name.substring(index + 1);
            setModified();
        }
    }

    /**
     * Set a new name for this entity. If the filename returned by {@link #getFilename()} ends with
     * the old name, that ending is replaced by the new name.
     *
     * @param newName the new name for this entity
     */
    @Override
    public void setName(final String newName) throws GrainNamingException
    {
        final String oldName = getName();
        super.setName(newName);

        if (!oldName.equals(newName))
        {
            // Only a trailing match is replaced. For example, renaming "old" to "new" turns
            // "out/old" into "out/new", but leaves "old.dat" unchanged.
            if (m_Filename.endsWith(oldName))
            {
                final int start = m_Filename.lastIndexOf(oldName);
                if (start != -1)
                {
                    setFilename(m_Filename.substring(0, start) + newName);
                }
            }
        }
    }

    /**
     * Returns the extension of the export filename.
     */
    @Override
    public String getFileExtension()
    {
        return FileUtilities.getExtension(m_Filename);
    }

    /**
     * Returns the character set associated with the file.
     *
     * @return <code>null</code>
     */
    @Override
    @Nullable
    public Charset getEncodingForExport()
    {
        return null;
    }

    /**
     * Returns the file name.
     *
     * @return the filename associated with this grain
     */
    @Override
    public String getFilename()
    {
        ErrorService.errorIfNull(m_Filename);
        return m_Filename;
    }

    /**
     * Sets a new filename for this file-backed entity.
     *
     * @param name the filename
     */
    public void setFilename(String name)
    {
        m_Filename = name;
        setModified();
    }

    /**
     * Import the file at specified <code>URL</code> into the <code>BackingFile</code>,
     * showing the progress in the status panel. The name of the imported file becomes
     * the filename returned by {@link #getFilename()}.
     *
     * @param url Location of the file to import.
     */
    @Override
    public void importFile(URL url) throws IOException
    {
        // Set before copying, so the name is already changed if the copy then fails.
        m_Filename = FileUtilities.getDecodedPathAsFile(url).getName();

        // The progress bar counts kilobytes: 5000 bytes gives a maximum of 4 and four increments.
        // A length of -1 or less gets an indeterminate bar.
        int size = (int) FileUtilities.getLength(url);
        try
        {
            if (size > -1)
            {
                size /= 1024;
                ServiceLocator.get(StatusPanel.class).initProgressBar(0, size, "Importing...");
            }
            else
            {
                // Only indicate that something is happening
                ServiceLocator.get(StatusPanel.class).initProgressBar("Importing...");
            }
            final BufferedInputStream input = new BufferedInputStream(url.openStream());
            final BufferedOutputStream output = new BufferedOutputStream(createBackingFile());
            int count = 0;
            int ch = input.read();
            while (ch != -1)
            {
                output.write(ch);
                ch = input.read();
                count++;
                // One step per 1024 bytes, matching the size /= 1024 scale above. A trailing
                // partial kilobyte gives no step.
                if (count == 1024)
                {
                    count = 0;
                    ServiceLocator.get(StatusPanel.class).incrementProgress();
                }
            }
            input.close();
            output.close();
        }
        finally
        {
            ServiceLocator.get(StatusPanel.class).completed();
        }
    }

    /**
     * If the file has an extension, then that is returned. If it doesn't have one, then the suffix
     * from {@link AbstractFileBackedEntity#getFilenameSuffix()} is returned.
     */
    @Override
    public String getFilenameSuffix()
    {
        // Takes the extension from the export filename, and falls back to the inherited suffix
        // only when that extension is empty.
        String result = FileUtilities.getExtension(getFilename());
        if (result.equals(""))
        {
            result = super.getFilenameSuffix();
        }
        return result;
    }

    /**
     * The method names are looked up reflectively, so renaming an accessor breaks its descriptor.
     * If one descriptor fails, the ones after it are not added.
     */
    @Override
    protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
    {
        try
        {
            super.getPropertyInfo(propertiesList);

            propertiesList.add(new GrainPropertyDescriptor("Export directory", this.getClass(),
                    "getExportDirectory", "setExportDirectory", "ExportDirectory", false, false, false));

            propertiesList.add(new GrainPropertyDescriptor("File size", this.getClass(),
                    "getFileSize", null, null, true, false));

            propertiesList.add(new GrainPropertyDescriptor("Export file", this.getClass(),
                    "getFilename", "setFilename", "Filename", true, true));
        }
        catch (IntrospectionException ex)
        {
            Debug.caught(ex);
        }
    }
}
