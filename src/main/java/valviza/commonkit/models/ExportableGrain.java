package valviza.commonkit.models;

import java.io.File;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

/**
 * A grain that writes itself to a caller-chosen file. FileEntitySupport uses getFilename as the
 * last path part of an export target, and a null charset means no special encoding.
 */
public interface ExportableGrain extends Grain {

    /**
     * Export this Grain to a file.
     * @param target the file to export to
     * @throws ExportException An export error was encountered. The thrown exception gives details.
     */
    public void exportFile(File target) throws ExportException;

    /**
     * Gets the filename from the underlying Object.
     * @return Filename.
     */
    public String getFilename();

    /**
     * Gets the filename extension from the underlying Object.
     * @return File extension.
     */
    public String getFileExtension();

    /**
     * Returns charset for export
     * @return charset for export or null if no special encoding should be used.
     */
    @Nullable
    public Charset getEncodingForExport();
}
