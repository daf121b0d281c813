/*
 * Imports GOPT files as optimisation entities through the shared file-entity import path.
 */
package valviza.importers;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.util.FileType;

public class OptimisationImporter  extends AbstractFileEntityImporter<OptimisationEntity>
{
  public OptimisationImporter()
  {
      super(OptimisationEntity.class, FileType.GOPT);
  }
}
