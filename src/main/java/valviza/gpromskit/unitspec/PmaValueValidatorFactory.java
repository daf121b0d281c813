/*
 * Builds a PmaValueValidator from a gPROMS expression factory over the model query, a lazy
 * reference evaluator that the flowsheet model supplies for the unit path, and that same model
 * query. Each create() call returns a new validator, and expression evaluation through it is
 * bounded by the propagation timeout.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.Timeout;

public class PmaValueValidatorFactory {
  /**
   * Milliseconds handed to Timeout.millis for the lazy reference evaluator; being static and
   * non-final, one value is shared by every factory instance.
   */
  private static int PROPAGATION_TIMEOUT = 1000;
  
  private final ModelEntity m_FlowsheetModel;
  
  private final GpromsModelQuery m_ModelQuery;

  private final String m_UnitPath;
  
  public PmaValueValidatorFactory(GpromsModelQuery modelQuery,
      ModelEntity flowsheetModel,
      String unitPath) {
    m_ModelQuery = Preconditions.checkNotNull(modelQuery);
    m_FlowsheetModel = Preconditions.checkNotNull(flowsheetModel);
    m_UnitPath = Preconditions.checkNotNull(unitPath);
  }

  public PmaValueValidator create() {
    return new PmaValueValidator(
        GpromsExpressionFactory.create(m_ModelQuery),
        m_FlowsheetModel.getLazyReferenceEvaluator(m_UnitPath,
            Timeout.millis(PROPAGATION_TIMEOUT)),
            m_ModelQuery);
  }
}
