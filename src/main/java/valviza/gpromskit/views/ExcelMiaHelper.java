package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.OriginalActivityProcessProvider;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.MiaLabelProvider;

/**
 * {@code ExcelMiaHelper} provides a compatibility layer between an Excel template and
 * gMB files.
 */
public class ExcelMiaHelper {

  private final Entity m_Entity;

  /** Constructs a new helper for the specified entity.
   *
   * @param entity the entity
   */
  public ExcelMiaHelper(Entity entity) {
    m_Entity = entity;
  }

  /** Updates the labels in the provided table to match those currently in use outside
   * of Excel.
   *
   * @param contents the table
   */
  public void updateLabels(List<String[]> contents) {
    // With no provider, the table is left exactly as read.
    MiaLabelProvider labelProvider = getMiaLabelProvider();

    if (labelProvider != null) {
      updateLabels(contents, labelProvider);
    }
  }

  /**
   * Cells are replaced in place; the row count and the row lengths never change.
   */
  private void updateLabels(List<String[]> contents, MiaLabelProvider labelProvider) {
    for (String[] row : contents) {
      for (int i = 0; i < row.length; i++) {
        row[i] = labelProvider.getLabelFor(row[i]);
      }
    }
  }

  @VisibleForTesting
  MiaLabelProvider getMiaLabelProvider() {
    Project project = m_Entity.getProject();

    // Only case projects get a provider; any other project yields null.
    if (project.isCaseProject()) {
      CaseProject caseProject = (CaseProject) project;
      ProcessProvider provider = OriginalActivityProcessProvider.forCase(caseProject);

      // A process provider without a root entity also yields null.
      if (provider.getRootEntity() != null) {
        return new MiaLabelProvider(provider);
      }
    }

    // Null tells the caller to skip relabelling.
    return null; // & fail gracefully
  }

}
