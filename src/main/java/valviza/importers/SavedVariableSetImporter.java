/*
 * Imports saved variable set files of either GSTORE or GSTOREE type as one entity class, using a
 * single chooser filter that covers both and carries the GSTORE description.
 */
package valviza.importers;

import java.util.EnumSet;

import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.util.FileType;
import valviza.util.gui.PSEFileTypeFilter;

public class SavedVariableSetImporter 
    extends AbstractFileEntityImporter<SavedVariableSetEntity>
{
    private static final EnumSet<FileType> FILE_TYPES = EnumSet.of(FileType.GSTORE, FileType.GSTOREE);
    
    public SavedVariableSetImporter()
    {
        super(SavedVariableSetEntity.class, FILE_TYPES, 
                        new PSEFileTypeFilter(FILE_TYPES, FileType.GSTORE.getDescription()));
    }

}
