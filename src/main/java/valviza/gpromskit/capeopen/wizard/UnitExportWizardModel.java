package valviza.gpromskit.capeopen.wizard;

import org.pietschy.wizard.models.StaticModel;

import valviza.gpromskit.capeopen.COUnit;

/**
 * The WizardModel for the export process.
 */
public class UnitExportWizardModel extends StaticModel {

  /**
   * Construct a wizard model for a given COUnit.
   * @param unit The unit.
   */
  public UnitExportWizardModel(COUnit unit) {
    // A unit with any errors gets only the error step; otherwise the steps appear in the order
    // they are added.
    if (unit.getErrorList().isEmpty()) {
      add(new BasicPropertiesWizardStep(unit));
      add(new PortsWizardStep(unit));
      add(new ParametersWizardStep(unit));
      add(new FilesWizardStep(unit));
      add(new AdvancedWizardStep(unit));
      add(new CodeGenerationWizardStep(unit));
      add(new ExportWizardStep(unit));
    } else {
      add(new ErrorWizardStep(unit));
    }
  }
  
}
