/*
 * Resolves the reference unit of measurement for a model symbol path through its variable type.
 * resolve first rejects a path the query classifies as INVALID, then looks up the variable type
 * name. A symbol with no type name has no unit, while a name whose entity cannot be found is an
 * error. The static factory wraps a model and project in a model query and a PMA query before
 * building the resolver.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.VariableTypeEntity;

public class PmaReferenceUomResolver implements ReferenceUomResolver {

  private final PublicModelAttributeQuery m_PmaQuery;

  public static ReferenceUomResolver create(BaseModelEntity model, Project resolveHead) {
    GpromsModelQuery gpromsModelQuery = new GpromsModelQuery(model, resolveHead);
    PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(gpromsModelQuery);
    return new PmaReferenceUomResolver(pmaQuery);
  }

  public PmaReferenceUomResolver(PublicModelAttributeQuery pmaQuery) {
    m_PmaQuery = Preconditions.checkNotNull(pmaQuery);
  }

  @Override
  public UomChoice resolve(String modelSymbolPath) throws ModelSymbolNotFoundException, VariableTypeNotFoundException {
    // Runs first so an unknown path raises ModelSymbolNotFoundException before either type lookup.
    checkPmaPathIsResolved(modelSymbolPath);

    String variableTypeName = m_PmaQuery.getVariableTypeName(modelSymbolPath);

    if (variableTypeName == null)
      return UomChoice.createNoUom(); // no variable type, so no unit

    VariableTypeEntity variableType = m_PmaQuery.getVariableType(modelSymbolPath);

    // The name exists but no entity was found, which separates a dangling type reference from an
    // untyped symbol.
    if (variableType == null)
      throw new VariableTypeNotFoundException(variableTypeName);

    // The unit comes from the variable type entity, not from the PMA itself.
    return variableType.getUomChoice();
  }

  private void checkPmaPathIsResolved(String path) throws ModelSymbolNotFoundException {
    if (m_PmaQuery.getModelSymbolCategory(path) == SymbolCategory.INVALID)
      throw new ModelSymbolNotFoundException(path);
  }
}
