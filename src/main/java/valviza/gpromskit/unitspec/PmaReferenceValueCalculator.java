package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomChoiceCompatibilityChecker;
import valviza.commonkit.models.metrology.exceptions.CannotConvertToReferenceUomException;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.UomIncompatibleWithReferenceUomException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.expression.ExpressionFactory;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.exceptions.UomNotFoundException;

/**
 * Used to help calculate the value of a PMA in terms of its reference UOM,
 * a.k.a. its base UOM.
 */
public class PmaReferenceValueCalculator {
  private final PublicModelAttributeQuery m_PmaQuery;
  private final Metrology m_Metrology;
  private final ReferenceUomResolver m_ReferenceUomResolver;
  private final ExpressionFactory m_ExpressionFactory;

  public PmaReferenceValueCalculator(PublicModelAttributeQuery pmaQuery, Metrology metrology, ExpressionFactory expressionFactory) {
    m_PmaQuery = Preconditions.checkNotNull(pmaQuery);
    m_Metrology = Preconditions.checkNotNull(metrology);
    // Built on the same query as this calculator, so the reference UOM and the delta check below
    // see the same variable type.
    m_ReferenceUomResolver = new PmaReferenceUomResolver(m_PmaQuery);
    m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
  }

  /**
   * Calculate the given {@link PMAValue} in terms of its reference UOM.
   * <p>
   * If the unit of the PMA value or the reference UOM is "plain text", the
   * result is the PMA value unchanged.
   *
   * @param pmaId
   *          path ID of the PMA
   * @param pmaValue
   *          The value to calculate in terms of the reference UOM
   * @return the value in terms of the reference UOM
   * @throws CannotConvertToReferenceUomException
   *           Conditions:
   *           <ul>
   *           <li>the reference UOM cannot be resolved or does not exist</li>
   *           <li>the given unit is invalid</li>
   *           <li>the given unit exists but is not compatible with the
   *           reference UOM</li>
   *           </ul>
   */
  public PMAValue calculate(String pmaId, PMAValue pmaValue) throws CannotConvertToReferenceUomException {
    // The order matters. Resolution, existence and compatibility are all checked before the
    // plain-text shortcut, so even a plain-text value fails when the reference UOM is missing or
    // incompatible.
    UomChoice referenceUom = resolveReferenceUom(pmaId);
    checkUomExists(referenceUom);
    UomChoice pmaValueUom = pmaValue.getUom();
    checkCompatible(referenceUom, pmaValueUom);

    // If either is PlainText, we cannot convert, so return the raw value as-is
    if (referenceUom.isPlainText() || pmaValueUom.isPlainText())
      return pmaValue;

    // Delta variable types ignore any offset of the UOM
    VariableTypeEntity variableType = m_PmaQuery.getVariableType(pmaId);
    // A PMA without a variable type keeps the UOM offset applied.
    boolean ignoreOffset = variableType == null ? false : variableType.isDelta();

    // A new converter is built for each call because the offset flag depends on the PMA.
    DefaultPmaValueConverter pmaValueConverter = new DefaultPmaValueConverter(m_Metrology, ignoreOffset, m_ExpressionFactory);
    return pmaValueConverter.convert(pmaValue, referenceUom);
  }

  private void checkUomExists(UomChoice uom) {
    // Only named UOMs are looked up in the metrology; other choices, such as no UOM, pass this
    // check.
    if (uom.isUomName() && !m_Metrology.contains(uom.getUomName()))
      throw new CannotConvertToReferenceUomException(new UomNotFoundException(uom.getUomName().asString()));
  }

  private UomChoice resolveReferenceUom(String pmaId) throws CannotConvertToReferenceUomException {
    try {
      // Every lookup failure, including UomNotFoundException, is wrapped, so callers only ever see
      // CannotConvertToReferenceUomException.
      return m_ReferenceUomResolver.resolve(pmaId);
    } catch (ModelSymbolNotFoundException e) {
      throw new CannotConvertToReferenceUomException(e);
    } catch (VariableTypeNotFoundException e) {
      throw new CannotConvertToReferenceUomException(e);
    } catch (UomNotFoundException e) {
      throw new CannotConvertToReferenceUomException(e);
    }
  }

  private void checkCompatible(UomChoice referenceUom, UomChoice pmaValueUom) throws CannotConvertToReferenceUomException {
    UomChoiceCompatibilityChecker compatibilityChecker = new UomChoiceCompatibilityChecker(m_Metrology);
    // Both UOMs must exist and be compatible; either failure gives the same incompatibility
    // exception.
    if (!compatibilityChecker.areExistingAndCompatible(referenceUom, pmaValueUom))
      throw new CannotConvertToReferenceUomException(new UomIncompatibleWithReferenceUomException());
  }
}
