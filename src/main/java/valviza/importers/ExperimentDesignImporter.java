/*
 * Imports GED files as experiment design entities through the shared file-entity import path.
 */
package valviza.importers;

import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.util.FileType;

public class ExperimentDesignImporter extends AbstractFileEntityImporter<ExperimentDesignEntity>
{
    public ExperimentDesignImporter()
    {
        super(ExperimentDesignEntity.class, FileType.GED);
    }
}
