package valviza.gpromskit.views.mv;

import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.views.mia.MiaConfiguration;
import valviza.gpromskit.views.mia.MiaValidator;
import valviza.util.Problem;

/**
 * Base for table models for a set of variables. It extends the common variable
 * base model with functionality to handle unit element paths, particularly
 * validation with the help of a {@link valviza.gpromskit.views.mia.MiaValidator}.
 * Subclasses provide the {@link Variable} at a given (row,col) position.
 *
 * <p>Column 0 (the variable name) is editable only if direct MIA editing is allowed.
 * On the new-variable row, the other columns are not editable.
 */

///////////////////////////////////////////////////////////////////////////////
public abstract class AbstractMiaExperimentTableModel
 extends AbstractExperimentTableModel {

  /**
   * Caches the MIA validator for the current process.
   */
  private final MiaValidatorCache m_CachedMiaValidator;


  ///////////////////////////////////////////////////////////////////////////////
  protected AbstractMiaExperimentTableModel(AbstractExperimentEntity entity, Section section) {
    super(entity);

    // Holds the MIA validator for the given section, obtained per process in isCellValid.
    m_CachedMiaValidator = new MiaValidatorCache(entity.getProcessProvider(), section);
  }


  /*===========================================================================*
   * NEW ROW
   *===========================================================================*/

  /**
   * {@inheritDoc}
   * <p>Column 0 is editable if direct MIA editing is allowed; the other columns
   * are editable except on the new-variable row.
   */
  @Override
  public boolean isCellEditable(int rowIdx, int columnIdx) {
    // When editing is not allowed, no cell is editable, including column 0.
    if (!isEditAllowed()) {
      return false;
    }

    // variable or parameter name
    if (columnIdx == 0) {
      // The name column's editability depends only on the direct-editing setting, even on the new
      // row.
      return MiaConfiguration.isDirectEditingAllowed();
    }

    // All other columns
    if (isNewRowIndex(rowIdx)) {
      assert columnIdx != 0;
      return false;
    }

    return true; // editing
  }


  /**
   * Is the rowIndex the new-row index?
   * If the new-variable row is not shown, then no index can be a new index.
   */
  public boolean isNewRowIndex(int rowIdx) {
    // With 5 rows and the new row shown, only index 4 is the new row.
    return isNewVariableCellVisible() && rowIdx == getRowCount() - 1;
  }


  @Override
  protected boolean isNewVariableCellVisible() {
    // Stricter than the base class: the add row also needs direct MIA editing to be allowed.
    return isEditAllowed() && MiaConfiguration.isDirectEditingAllowed();
  }


  /*===========================================================================*
   * VALIDATION
   *===========================================================================*/


  @Override
  public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
    // A MIA path problem is returned first; otherwise the base validation decides.
    if (isCellForMiaValidation(value, rowIdx, columnIdx)) {
      ProcessEntity process = m_Entity.getProcessProvider().getRootEntity();
      // It is possible the process has not been selected.
      if (process != null) {
        MiaValidator miaValidator = m_CachedMiaValidator.get(process);
        Variable variable = getVariableAtCell(rowIdx, columnIdx);

        // Validates the name of the variable at this cell.
        Problem problem = miaValidator.validateMiaPath(variable.getName());
        if (problem != null) {
          return problem;
        }
      }
    }

    return super.isCellValid(value, rowIdx, columnIdx);
  }


  /**
   * Whether the given cell holds a MIA path to be validated.
   *
   * @param value the value of the cell
   * @param rowIdx the row index
   * @param columnIdx the column index
   * @return true for String values in column 0
   */
  protected boolean isCellForMiaValidation(Object value, int rowIdx, int columnIdx) {
    return columnIdx == 0 && value instanceof String;
  }


  /**
   * @return the current variable for this cell.
   */
  protected abstract Variable getVariableAtCell(int rowIdx, int columnIdx);
}
