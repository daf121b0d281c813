package valviza.importers;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.GpromsProjectKit;
import valviza.gpromskit.models.InputEntity;
import valviza.util.FileType;
import valviza.util.FileUtilities;

/**
 * Importer for encrypted input files ({@link FileType#GENCRYPT}). This simply 
 * decrypts the file via the standard method 
 * {@link GpromsProjectKit#decryptFile(java.io.File)}, and then uses the superclass logic to
 * import the decrypted file contents.
 *
 */
public class EncryptedInputFileImporter extends AbstractInputFileImporter
{
    public EncryptedInputFileImporter()
    {
        super(FileType.GENCRYPT);
    }
    
    @Override
    public InputEntity importFile(final List<Grain> selectedGrains, final File file, 
                                  final Window parent)
        throws IOException
    {
        // A null URL means decryption produced nothing, and no project is created.
        final URL decryptedFile = GpromsProjectKit.decryptFile(file);
        if (null == decryptedFile) {
            return null;
        }
        // Names for the project and entity come from the decrypted file's name, not from the
        // encrypted one.
        return super.importFile(selectedGrains,
                                FileUtilities.getDecodedPathAsFile(decryptedFile), 
                                parent);
    }
}
