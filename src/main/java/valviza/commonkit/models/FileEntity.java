package valviza.commonkit.models;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * An entity exported as a separate file. getExportDirectory must return empty rather than null
 * when unset, because FileEntitySupport calls isEmpty on it.
 */
public interface FileEntity extends Entity, ExportableGrain {

    /** Property name (human readable) for the subdirectory to export to. */
    public static final String EXPORT_DIR_PROP_NAME = "Export directory";

    /** Property name (human readable) for the export file name to use. */
    public static final String EXPORT_FILE_PROP_NAME = "Export file";

    /**
     * Returns the target file for export.
     * @param exportRootDirectory Export root directory without subdirectory; may be null.
     * @return The export target File.
     */
    public File getExportTarget(File exportRootDirectory);

    /**
	 * Gets the export subdirectory path.
	 * @return the export subdirectory path, empty if none is set
	 */
	public String getExportDirectory();

    /**
     * Imports an external file into this entity.
     * @param url The URL to load.
     */
    public void importFile(URL url) throws IOException;
}
