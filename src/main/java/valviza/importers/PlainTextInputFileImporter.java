/*
 * Imports GPROMS_PROBLEM files as input entities, each into a new project.
 */
package valviza.importers;

import valviza.util.FileType;

public class PlainTextInputFileImporter extends AbstractInputFileImporter
{
    public PlainTextInputFileImporter()
    {
        super(FileType.GPROMS_PROBLEM);
    }
}
