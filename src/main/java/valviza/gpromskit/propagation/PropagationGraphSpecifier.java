/*
 * Turns the parameter values of a unit specification into assignment nodes on a propagation graph,
 * all under one unit path. The static addSpecs entry points resolve the unit's model from the
 * path. If it resolves, they build a specifier whose model query, expression factory and
 * reference-value calculator all work relative to that unit model. addSpecsToGraph walks the PMA
 * references of each valid group and keeps the values that are included and convertible to their
 * reference unit of measure. It sends each kept value down the scalar or distributed path, and
 * every assignment produced is added to the graph tagged with the unit path.
 */
package valviza.gpromskit.propagation;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.metrology.exceptions.CannotConvertToReferenceUomException;
import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.StrValue;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelReference;
import valviza.gpromskit.unitspec.PmaReferenceValueCalculator;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.gpromskit.util.IndexExpander;
import valviza.metrology.core.Metrology;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;

final class PropagationGraphSpecifier {
    private final PropagationGraph m_PropGraph;
    private final UnitSpecification m_US;
    private final GenericPath m_UnitPath;
    private final GpromsModelQuery m_UnitQuery;
    private final ModelEntity m_UnitModel;
    private final GpromsExpressionFactory m_ExpressionFactory;
    private final PmaReferenceValueCalculator m_ReferenceValueCalculator;

    /**
     * Builds a path for the named unit with one blank domain per dimension, then delegates to the
     * GenericPath overload.
     */
    public static void addSpecs(final PropagationGraph graph, UnitSpecification us, final String unitName) {
        addSpecs(graph, us, createBlankPathIndexes(graph, unitName));
    }

    public static void addSpecs(final PropagationGraph graph, final UnitSpecification us,
            final GenericPath unitPath) {
        ModelEntity unitModel = resolveUnitModel(graph, unitPath);
        // A unit whose model cannot be resolved adds nothing to the graph and raises no error.
        if (unitModel != null)
            new PropagationGraphSpecifier(graph, us, unitModel, unitPath).addSpecsToGraph();
    }

    /**
     * Create a {@link GenericPath} for a unit "path" string
     */
    private static GenericPath createBlankPathIndexes(final PropagationGraph graph, final String unitPath) {
        // An empty name gives an empty path, which resolveUnitModel treats as the flowsheet model
        // itself.
        if (unitPath.length() == 0)
            return GenericPath.of();
        assert StringUtils.splitPaths(unitPath).length <= 1;
        // The dimension count comes from the flowsheet's unit of that name; for example, a unit
        // with two dimensions yields one path element holding two BLANK_DOMAIN entries.
        int dimCount = unitPath.isEmpty() ? 0 : graph.getFlowsheetModel().getUnit(unitPath).getDimensionCount();
        List<List<Expression>> blankDomains = Lists.newArrayListWithCapacity(dimCount);
        for (int i = 0; i < dimCount; i++)
            blankDomains.add(GenericPathElement.BLANK_DOMAIN);
        return GenericPath.of(GenericPathElement.of(unitPath, blankDomains));
    }

    private static ModelEntity resolveUnitModel(final PropagationGraph graph, GenericPath unitPath) {
        GpromsModelQuery topQuery = graph.getTopQuery();
        // An empty path maps to the flowsheet model only when that model is a ModelEntity;
        // otherwise lookup falls through to the type-name resolution below.
        if (unitPath.isEmpty()) {
            BaseModelEntity flowsheetModel = graph.getFlowsheetModel();
            if (flowsheetModel instanceof ModelEntity)
                return (ModelEntity) flowsheetModel;
        }
        String unitType = topQuery.resolvePathToUnitTypeNameOrNull(unitPath.toString());
        if (unitType == null)
            return null;
        // The unit's type name is resolved into a model against the top query's resolve head.
        return ModelReference.createInstance(topQuery.getResolveHead(), unitType).resolveModel();
    }

    private PropagationGraphSpecifier(final PropagationGraph graph, final UnitSpecification us,
            final ModelEntity unitModel, final GenericPath unitPath) {
        BaseModelEntity rootModel = graph.getFlowsheetModel();
        m_PropGraph = graph;
        m_US = us;
        m_UnitPath = unitPath;
        // The query is rooted at the unit model rather than the flowsheet, so PMA ids are parsed
        // and resolved relative to the unit; the project still comes from the flowsheet.
        m_UnitQuery = new GpromsModelQuery(unitModel, rootModel.getProject());
        m_UnitModel = unitModel;

        m_ExpressionFactory = GpromsExpressionFactory.create(m_UnitQuery);
        // This must run after m_ExpressionFactory is assigned, because the calculator is built
        // with it.
        m_ReferenceValueCalculator = createReferenceValueCalculator();
    }

    private PmaReferenceValueCalculator createReferenceValueCalculator() {
        PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(m_UnitQuery);
        Metrology metrology = ServiceLocator.get(Metrology.class);
        return new PmaReferenceValueCalculator(pmaQuery, metrology, m_ExpressionFactory);
    }

    public void addSpecsToGraph() {
        ReadOnlyUms ums = m_US.getConfigurationMode().getUmsValidatedAgainst();
        // Nothing is added unless the configuration mode has a UMS it was validated against and
        // that UMS is in the OK state.
        if (ums == null || ums.getState() != ReadOnlyUms.State.OK)
            return;
        for (PMAGroup group : m_US.getValidGroups(ums)) {
            for (PMARef pmaRef : group.getPMA()) {
                String pmaId = pmaRef.getId();
                GenericPath pmaPath = m_ExpressionFactory.parsePath(pmaId);
                // An id that cannot be parsed is logged at level 4 and skipped, and the remaining
                // PMAs are still processed.
                if (pmaPath == null) {
                    Debug.log("Invalid pmaId in dialog: " + pmaId, 4);
                } else {
                    PMAValue pmaValue = getPMAValueIfIncluded(pmaId, ums, m_US);
                    if (pmaValue != null)
                        attemptPmaAssignment(pmaPath, pmaValue);
                }
            }
        }
    }

    @Nullable
    private PMAValue getPMAValueIfIncluded(final String pmaId, final ReadOnlyUms ums, final UnitSpecification us) {
        // Returns null when the PMA is excluded, has no value, or its value cannot be converted to
        // the reference unit of measure.
        if (!us.isPmaIncluded(ums, pmaId))
            return null;
        PMAValue pmaValue = us.getValue(ums, pmaId);
        return pmaValue == null ? null : convertToReferenceUom(pmaId, pmaValue);
    }

    @Nullable
    private PMAValue convertToReferenceUom(final String pmaId, final PMAValue pmaValue) {
        try {
            return m_ReferenceValueCalculator.calculate(pmaId, pmaValue);
        } catch (CannotConvertToReferenceUomException e) {
            // A failed conversion drops only this PMA, so the loop in addSpecsToGraph carries on
            // with the others.
            return null;
        }
    }

    private void attemptPmaAssignment(final GenericPath pmaId, final PMAValue pmaValue) {
        // Only ids that resolve to a PARAMETER of the unit model produce assignments.
        AttributeResultItem paramItem = m_UnitQuery.resolvePath(pmaId.toString(), SymbolCategory.PARAMETER);
        if (paramItem == null)
            return;
        if (pmaValue.isScalar()) {
            attemptScalarAssignment(pmaId, paramItem, pmaValue.getScalarValue());
        } else {
            attemptDistributedAssignment(pmaId, paramItem, pmaValue.getDistributedValue());
        }
    }

    private void attemptDistributedAssignment(final GenericPath pmaId, final AttributeResultItem paramItem,
            final DistributedData distributedValue) {
        IndexExpander expander = new IndexExpander(getProject(), m_UnitModel);
        String vectorPmaId = pmaId.toString();
        // The expander yields one pair of scalar PMA id and value text per element. Each id is
        // parsed again and assigned as a scalar, reusing the parameter item resolved for the whole
        // vector.
        for (Pair<String, String> indexValue : expander.iteratePma(vectorPmaId, distributedValue)) {
            GenericPath scalarPmaPath = m_ExpressionFactory.parsePath(indexValue.first);
            attemptScalarAssignment(scalarPmaPath, paramItem, indexValue.second);
        }
    }

    private Project getProject() {
        return m_PropGraph.getFlowsheetModel().getProject();
    }

    private void attemptScalarAssignment(final GenericPath pmaId, final AttributeResultItem paramItem,
            final String valueText) {
        LookupTrace.LookupTraceElement origin = LookupTrace.newUnitSpecificationElement(m_UnitPath);
        // For a foreign-object parameter, up to two assignments are added: first the FO init
        // string, then the parsed expression if the text parses. Both share the same
        // unit-specification origin.
        StrValue foInitString = tryFoAssignment(paramItem, valueText);
        if (foInitString != null)
            addAssignment(new Assignment(pmaId, foInitString, origin));
        Expression paramExpr = m_ExpressionFactory.parseAssignmentExpression(valueText);
        if (paramExpr != null)
            addAssignment(new Assignment(pmaId, paramExpr, origin));
    }

    private static StrValue tryFoAssignment(final AttributeResultItem paramItem, final String valueText) {
        // Non-foreign-object parameters get null, so only the expression assignment applies to
        // them.
        if (TypeSymbols.ParameterType.fromString(paramItem.getTypeName()) == TypeSymbols.ParameterType.FOREIGN_OBJECT) {
            String foName = SetSectionScanner.getFOName(paramItem.getShortInfoText());
            return StrValue.newFOInitString(foName, valueText);
        } else {
            return null;
        }
    }

    private void addAssignment(final Assignment assignment) {
        // Every node is attached under the unit path.
        m_PropGraph.addNode(m_UnitPath, assignment, makeSourceTag(m_UnitPath));
    }

    private static String makeSourceTag(final GenericPath unitPath) {
        // A single-element path tags the node with the unit name, and an empty path (the
        // flowsheet) with an empty string; a deeper path gets a null tag.
        if (unitPath.length() == 1) {
            return unitPath.getElement(0).getName();
        } else if (unitPath.length() == 0) {
            return "";
        } else {
            return null;
        }
    }
}
