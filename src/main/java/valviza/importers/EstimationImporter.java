package valviza.importers;

import valviza.gpromskit.models.EstimationEntity;
import valviza.util.FileType;

/**
 * A very simple importer for files of type {@link FileType#GEST}.
 *
 */
public class EstimationImporter extends AbstractFileEntityImporter<EstimationEntity>
{
    /**
     * GEST files become EstimationEntity objects in the single writable project.
     */
    public EstimationImporter()
    {
        super(EstimationEntity.class, FileType.GEST);
    }
}
