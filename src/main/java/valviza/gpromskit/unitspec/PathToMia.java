package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.GrainReference;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.StringUtils;

/**
 * Represents a dotted path to a PMA, together with the model whose UMS
 * declares it and the number of leading path elements that lead to that unit.
 */
public class PathToMia {
  /**
   * Arrow with surrounding spaces, placed between the unit path and the PMA name in compact
   * labels.
   */
  private static final String SEPARATOR = " \u2192 ";
  
  private final GenericPath m_PathToPmaElement;
  private final int m_NumPathElementsToContainingUnit;
  private final ModelEntity m_Owner;
  private final ReadOnlyUms m_UMS;
  private final PublicModelAttribute m_PMA;
  
  /**
   * Tries each split of the path into unit path and PMA id, shortest unit path first. For "A.B.X"
   * it tries unit "" with id "A.B.X", then "A" with "B.X", then "A.B" with "X". Returns null for a
   * null root, an empty path, an unresolvable model or an unparsable path.
   */
  public static PathToMia searchForMatchingMia(BaseModelEntity root, String path) {
    if (root == null)
      return null;
    
    if (Strings.isNullOrEmpty(path))
      return null;

    GpromsModelQuery query = new GpromsModelQuery(root);
    String[] parts = StringUtils.splitPaths(path);
    // The last path element could be a PMA with dimensions - strip them so the PMA id can be matched
    parts[parts.length-1] = StringUtils.stripPathElementDimensions(parts[parts.length-1]); 

    for (int i = 0; i < parts.length; i++) {
        String unitPath = StringUtils.joinPaths(parts, 0, i);
        
        ModelEntity model;
        // With no unit prefix, the root itself must declare the PMA; a non-model root such as a
        // project goes straight to longer prefixes.
        if (i == 0) {
          if (!(root instanceof ModelEntity))
            continue;
          model = (ModelEntity) root;
        } else {
          AttributeResultItem item = query.resolvePath(unitPath, SymbolCategory.UNIT);
          // An unresolved unit path is not an error; the next, longer prefix is tried.
          if (item == null)
            continue;
          model = GrainReference.resolve(root.getProject(), item.getTypeName(), ModelEntity.class);
        }
        
        // A unit whose model type cannot be resolved ends the search with null, without trying
        // longer prefixes.
        if (model == null)
          return null;
        
        ReadOnlyUms ums = model.getUnitMetaSpecification();
        String id = StringUtils.joinPaths(parts, i, parts.length);
        PublicModelAttribute pma = ums.getPMA(id);
        
        // The first match wins, so an id declared by an outer unit takes precedence over one
        // declared deeper.
        if (pma != null)
          return createPathToMiaIfValid(path, query, i, model, ums, pma);
    }
    
    return null;
  }
  
  private static PathToMia createPathToMiaIfValid(String path, GpromsModelQuery query, int unitPathLength, ModelEntity owner, ReadOnlyUms ums, PublicModelAttribute pma) {
    // The original string is parsed, not the stripped parts, so the full path keeps its
    // dimensions.
    GenericPath genPath = GpromsExpressionFactory.parsePath(query, path);
    
    if (genPath == null)
      return null;
    
    return new PathToMia(genPath, unitPathLength, owner, ums, pma);
  }
  
  public PathToMia(GenericPath pathToPmaElement, int unitPathLength, ModelEntity owner, ReadOnlyUms ums, PublicModelAttribute pma) {
    m_PathToPmaElement = Preconditions.checkNotNull(pathToPmaElement);
    // Not checked here; it must not exceed the parsed path length or getPathToUnit fails.
    m_NumPathElementsToContainingUnit = unitPathLength;
    m_Owner = Preconditions.checkNotNull(owner);
    m_UMS = Preconditions.checkNotNull(ums);
    m_PMA = Preconditions.checkNotNull(pma);
  }

  /**
   * The path to the UNIT of this PMA, consisting of the leading elements of
   * {@link #getFullPath()}. This may be empty, in which case the UNIT is the
   * Model/Process containing the UMS.
   * 
   * @return value may be empty
   */
  public GenericPath getPathToUnit() {
    return m_PathToPmaElement.subpath(0, m_NumPathElementsToContainingUnit);
  }

  public ModelEntity getOwner() {
    return m_Owner;
  }

  public ReadOnlyUms getUMS() {
    return m_UMS;
  }

  public PublicModelAttribute getPma() {
    return m_PMA;
  }

  /**
   * The full path to the PMA element, as searched for.
   *
   * @return the full path, including any dimensions
   */
  public GenericPath getFullPath() {
    return m_PathToPmaElement;
  }

  /**
   * If the units path is empty, the PMA label will be just "name dims".
   * <p>
   * For example: "ACC" (Name + Dims)<br>
   * Or: "A \u2192 ACC" (PathToUnit + Name + Dims)
   * <p>
   * The name of a sole scalar flowsheet unit is left out of the unit path.
   * 
   * @param root
   *          the project or model that was first queried
   * @return the compact label
   */
  public String getCompactLabel(@Nullable BaseModelEntity root) {
    GenericPath path = m_PathToPmaElement;
    int unitPathLength = m_NumPathElementsToContainingUnit;
    
    String soloUnitName = getNameOfSoloScalarFlowsheetUnit(root);
    // The match ignores case; equalsIgnoreCase(null) is false, so nothing is stripped when there
    // is no solo unit.
    if (path.getElement(0).getName().equalsIgnoreCase(soloUnitName)) {
      path = path.subpath(1);
      unitPathLength--;
    }
    
    GenericPath pathWithinUnit = path.subpath(0, unitPathLength);
    String prefix = pathWithinUnit.isEmpty() ? "" : pathWithinUnit + SEPARATOR;
    GenericPathElement lastPathElement = m_PathToPmaElement.getElement(m_PathToPmaElement.length() - 1);
    // The dimension text is whatever the last element's string form adds after its name; e.g. an
    // element rendering as "ACC(2)" with name "ACC" gives "(2)".
    String dims = lastPathElement.toString().substring(lastPathElement.getName().length());
    
    // trim drops the trailing space left when there are no dimensions, and also a leading one.
    return (prefix + PublicModelAttributes.getNameOrIdIfEmpty(m_PMA) + " " + dims).trim();
  }

  @VisibleForTesting
  static String getNameOfSoloScalarFlowsheetUnit(BaseModelEntity root) {
    if (!(root instanceof ProcessEntity) || root.getUnitCount() != 1)
      return null;
    
    UnitElement u = root.getUnits().get(0);
    if (u.getDimensionCount() != 0)
      return null; // not scalar
    
    ModelEntity m = u.resolveModel(root.getProject());
    if (m == null)
      return null;
    
    ReadOnlyUms ums = m.getUnitMetaSpecification();
    
    if (ums.getState() == ReadOnlyUms.State.XML_PARSE_ERRORS)
      return null; // Can't be sure there are no PMAs
    
    PublicModelAttribute[] pmas = ums.getPMA();
    return (pmas.length == 0) ? u.getName() : null;
  }
}
