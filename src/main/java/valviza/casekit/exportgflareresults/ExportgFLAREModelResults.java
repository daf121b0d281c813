package valviza.casekit.exportgflareresults;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valviza.casekit.exporttocsv.ExportToCSVUtil;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.DefaultProcessResultGroup;
import valviza.casekit.models.ProcessResultGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.gui.ProgressDialog;

/**
 * Class representing the data to export for a <code>CaseProject</code>
 * corresponding to a particular model in the output format of the gFLARE RMS
 * tool.
 *
 */
class ExportgFLAREModelResults {
  /**
   * Shown as the title of each model's progress dialog.
   */
  private static final String TITLE = "Exporting gFLARE Results...";
  private static final String MODEL_FILE_SUFFIX = "_results.csv";

  private final CaseProject m_Project;
  private final String m_ModelName;
  private Set<String> m_AliasModelNames = new HashSet<String>();

  private String m_ExportFileName = null;

  private Set<String> m_VariableNames = new HashSet<String>();
  private List<VariableResultsEntity> m_VariableResults = new ArrayList<VariableResultsEntity>();

  public ExportgFLAREModelResults(CaseProject project, String dirPath, String modelName) {
    if (project == null) {
      throw new NullPointerException();
    }
    if (dirPath == null) {
      throw new NullPointerException();
    }
    if (modelName == null) {
      throw new NullPointerException();
    }

    m_Project = project;
    m_ModelName = modelName;
    // Each model writes to its own file in the master file's directory, named from the lower-cased
    // model name. For example, directory "/out" and model "Reactor" give
    // "/out/reactor_results.csv" where the separator is '/'.
    m_ExportFileName = dirPath + File.separatorChar + m_ModelName.toLowerCase() + MODEL_FILE_SUFFIX;
  }

  /**
   * Adds to the list the name of the alias model which is actually used for
   * generating this model's results.
   * 
   * @param modelName The model name to add.
   */
  public void addAliasModelToExport(String modelName) {
    m_AliasModelNames.add(modelName);
  }

  /**
   * Adds to the list of variable names to export.
   * 
   * @param varName The variable name to add.
   */
  public void addVariableToExport(String varName) {
    m_VariableNames.add(varName);
  }

  /**
   * Exports the results for the model with this controller.
   * 
   * @param owner A container of this dialog.
   */
  public void export(Window owner) {
    // Each call rescans the project and appends to the collected results without clearing them
    // first.
    obtainProjectVariableResults();
    doExport(owner, m_ExportFileName);
  }

  /**
   * Returns the absolute path to the CSV file this model is to be exported to.
   * 
   * @return The absolute file name for this model.
   */
  public String getExportFileName() {
    return m_ExportFileName;
  }

  /**
   * Returns the number of rows in the data set for this model.
   * 
   * @return The total number of rows for this model's data.
   */
  public int getNumVariableRows() {
    // This counts matched variable entities. The master file uses it to leave out models that
    // produced no data file.
    return m_VariableResults.size();
  }

  /**
   * Scan the <code>CaseProject</code> associated with model to generate the
   * results for this model.
   */
  private void obtainProjectVariableResults() {
    // The scan starts at the project with no unit prefix and no model matched. Variables that sit
    // directly under the project are therefore never collected.
    obtainVariableResults(m_Project, "", false);
  }

  /**
   * Scan the <code>Grain</code> associated with model to generate the results
   * for this model.
   * 
   * @param grain The <code>Grain</code> to be scanned.
   * @param parentUnitName The unit name to be used as prefix.
   * @param parentModelMatched Flag indicating whether the parent model has been
   *          matched.
   */
  private void obtainVariableResults(Grain grain, String parentUnitName, boolean parentModelMatched) {
    // Variable entities are leaves here: their children are not scanned.
    if (grain instanceof VariableResultsEntity) {
      if (parentModelMatched) {
        VariableResultsEntity varEntity = (VariableResultsEntity)grain;
        String varPath = varEntity.getVariablePath();

        // A configured name matches case-insensitively against the unit prefix plus "." plus the
        // name. For example, prefix "Plant.R1" and name "T" match "plant.r1.t". The break adds an
        // entity at most once.
        for (String name : m_VariableNames) {
          String targetVarName = parentUnitName + "." + name;
          if (varPath.equalsIgnoreCase(targetVarName)) {
            m_VariableResults.add(varEntity);
            break;
          }
        }
      }
    } else {
      Enumeration<Grain> children = grain.children();
      while (children.hasMoreElements()) {
        String unitName = parentUnitName;
        boolean modelMatched = parentModelMatched;

        Grain childGrain = children.nextElement();
        // Once a model has matched, nested groups no longer extend the prefix. Variables deeper
        // than the matched group need the rest of their path in the configured name.
        if (childGrain instanceof ProcessResultGroup && !modelMatched) {
          unitName = childGrain.getName();
          // A top-level group uses its bare name, with no leading dot.
          if (!parentUnitName.isEmpty()) {
            unitName = parentUnitName + "." + unitName;
          }

          if (childGrain instanceof DefaultProcessResultGroup) {
            ModelEntity modelEntity = ((DefaultProcessResultGroup)childGrain).getModelEntity();
            // Groups without a model entity still extend the prefix but leave the model unmatched.
            if (modelEntity != null) {
              modelMatched = isModelToExpor(modelEntity.getName());
            }
          }
        }

        obtainVariableResults(childGrain, unitName, modelMatched);
      }
    }
  }

  /**
   * Returns whether a particular model should be exported.
   * 
   * @param modelName The model name to check.
   * 
   * @return The flag whether this model should be exported.
   */
  private Boolean isModelToExpor(String modelName) {
    // Model and alias names are compared case-insensitively.
    if (modelName.equalsIgnoreCase(m_ModelName)) {
      return true;
    }
    for (String alias : m_AliasModelNames) {
      if (modelName.equalsIgnoreCase(alias)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Performs exporting the ProcessResultGroups to CSV according to the input
   * backgroud and the selected variables.
   * 
   * @param owner Component used to locate the dialog.
   * @param filePath Full path of the CSV file to export to.
   */
  private void doExport(Window owner, String filePath) {
    // With no rows, no file is written and no dialog is shown.
    int totalRows = ExportToCSVUtil.computeTotalRows(m_VariableResults, null);
    if (totalRows == 0) {
      return;
    }

    ProgressDialog progressDialog =
        new ProgressDialog(owner, TITLE, "Export " + m_ModelName + " results in Progress ...", totalRows, true, false);
    // The file is written off the calling thread; progress is reported through the dialog.
    new Thread(new ExportgFLAREResultsRunnable(filePath, m_VariableResults, progressDialog, owner)).start();
    progressDialog.show();
  }
}
