/*
 * Imports EXP files as experiment-to-design entities through the shared file-entity import path.
 */
package valviza.importers;

import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.util.FileType;

public class ExperimentToDesignImporter extends AbstractFileEntityImporter<ExperimentToDesignEntity>
{
  public ExperimentToDesignImporter() {
    super(ExperimentToDesignEntity.class, FileType.EXP);
  }


}
