/*
 * Models one simulation unit as a node in the results tree. It climbs past enclosing units to the
 * TrajectoryGroup that holds the results. On first use it builds and caches the unit's stream data
 * and stream table factory from the project's unit tree model. Domain expressions are parsed
 * against the unit's model entity and evaluated with a parameter-path evaluator to produce bounds
 * and propagated values. Nested sub-units are found by walking an instance path name by name,
 * stepping into an index child such as "(1,2)" wherever a path element carries indices.
 */
package valviza.casekit.models;

import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ReferenceEvaluator;
import valviza.gPROMS.IModelElementPackage.ModelElementKind;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.propagation.PathNotFoundException;
import valviza.gpromskit.propagation.PropagatedResult;
import valviza.gpromskit.propagation.PropagationGraphListener;
import valviza.gpromskit.unitspec.DistributionBounds;
import valviza.gpromskit.unitspec.DistributionBoundsFactory;
import valviza.gpromskit.unitspec.PropagationProvider;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.util.PathUtilities;
import valviza.path.FixedDomain;
import valviza.path.PathElement;
import valviza.path.ScalarPath;
import valviza.util.Debug;

/**
 * Represents a single unit within a simulation in the form of a tree node.
 */
public class ProcessUnit
extends DefaultProcessResultGroup
implements PropagationProvider
{

    //_Constructors_________________________________________________________

    public ProcessUnit(String name)
    {
        super(name);
    }

    public ProcessUnit(String name, String type, boolean arraySlice)
    {
        // The element kind is always MEK_UNIT; only the name, type and array-slice flag vary.
        super(name, type, ModelElementKind.MEK_UNIT, arraySlice);
    }

    //_Attributes___________________________________________________________

    private transient List<LabelledStreamData> m_tempAllStreamData = null;
    /**
     * Built on the first call to getMultipleStreamTableFactory and reused on every later call;
     * nothing in this class clears it.
     */
    private MultipleStreamTableFactory m_tempFactory = null;

    //_Public_and_Protected_Methods_________________________________________

    public boolean hasVisibleTopology()
    {
        ModelEntity unitType = getModelEntity();
        // With no model entity the topology counts as hidden, the same as for a protected one.
        return unitType != null ? !unitType.isProtected() : false;
    }

    public boolean hasStreamTables()
    {
        // Arrays or slices, and units whose result group is missing or empty, report no tables
        // without ever building the factory.
        if (!isArrayOrSlice()
        && getResults() != null
        && getResults().hasData())
        {
            MultipleStreamTableFactory sf = getMultipleStreamTableFactory();
            return sf != null && sf.getStreamRecordCount() > 0;
        }
        return false;
    }

    public MultipleStreamTableFactory getMultipleStreamTableFactory()
    {
        // Built once from the cached stream data list, sorted by header.
        if (m_tempFactory == null)
        {
            m_tempFactory = new MultipleStreamTableFactory(
                this, getAllStreamDataList(),
                MultipleStreamTableFactory.SortMode.HEADER);
        }
        return m_tempFactory;
    }

    public TrajectoryGroup getResults()
    {
        Grain next = (Grain) getParent();
        // Nested units are skipped, so a unit at any depth finds the same owner; if the first
        // non-unit ancestor is not a TrajectoryGroup, or the climb reaches a null parent, the
        // result is null.
        while (next instanceof ProcessUnit) {
            next = (Grain) next.getParent();
        }
        return (next instanceof TrajectoryGroup) ? (TrajectoryGroup) next : null;
    }

    //_Public_and_Protected_Domain_Methods__________________________________

    public DistributionBounds[] getBounds(
        String referenceExpression)
    {
        PathUtilities.DomainDescription[] domains = PathUtilities.getDimensionInfo_NoNull(
            referenceExpression, getProject(), getModelEntity());
        // One bounds entry per domain dimension, in the order PathUtilities returns them.
        DistributionBounds[] result = new DistributionBounds[domains.length];
        for (int index = 0;
             index != domains.length;
             index++)
        {
            result[index] = DistributionBoundsFactory.create(
                domains[index].expression.formatAsString(),
                domains[index].type, this);
        }
        return result;
    }

    /* implements PropagationProvider */
    @Override
    public PropagatedResult getPropagatedResult(String expressionString)
    {
        // Names in the expression are resolved against this unit's own model entity.
        GpromsModelQuery query = new GpromsModelQuery(getModelEntity());
        try
        {
            Expression expression = GpromsExpressionFactory
                .create(query)
                .parseAssignmentExpression(expressionString);
            // A null parse result is logged and returned as an error value.
            if (expression == null)
            {
                String errorMessage = "Failed to calculate domain expression: "
                                    + expressionString;
                Debug.log(errorMessage);
                return PropagatedResult.newErrorValue(errorMessage);
            }
            // Evaluation uses the parameter-path evaluator held in the field, not the evaluator
            // returned by getReferenceEvaluator.
            return PropagatedResult.newValueIfScalar(
                expression.calculate(m_DomainReferenceEvaluator));
        }
        catch (PathNotFoundException ex)
        {
            // A path that cannot be found is reported as unresolved, which keeps it apart from a
            // failed calculation.
            return PropagatedResult.newUnresolvedValue( ex.getMessage() );
        }
        catch (CalculationException ex)
        {
            return PropagatedResult.newErrorValue( ex.getMessage() );
        }
    }

    /* implements PropagationProvider */
    @Override public void addPropagationListener(PropagationGraphListener listener) {}

    /* implements PropagationProvider */
    @Override public void removePropagationListener(PropagationGraphListener listener) {}

    @Override public ReferenceEvaluator getReferenceEvaluator()
    {
        // A new path evaluator is created on each call.
        return new PUPathReferenceEvaluator(this);
    }

    public boolean hasReports()
    {
        return !getReports().isEmpty();
    }

    public List<Report> getReports()
    {
        // Arrays and slices never have reports; so does a unit with no model entity.
        if (isArrayOrSlice())
        {
            return Collections.emptyList();
        }
        else
        {
            ModelEntity model = getModelEntity();
            if (model == null)
            {
                return Collections.emptyList();
            }
            else
            {
                List<Report> reports = model.getReports();
                // Checked only when assertions are enabled; a null list from the model would
                // otherwise reach the caller.
                assert reports != null;
                return reports;
            }
        }
    }

    public ProcessResultGroup getSubUnit(ScalarPath instancePath)
    {
        ProcessResultGroup subUnit = this;
        int count = 0;
        // Indexed in step with the path elements through count, one entry per element.
        FixedDomain[][] indices = instancePath.getPathDimensions();
        for (PathElement element : instancePath.getElements()) {
            subUnit = subUnit.getSubUnit(element.getName());
            if (subUnit == null) {
                return null;
            }
            if (indices[count].length > 0) {
                // For path "pump(1,2).valve" the walk goes pump, then its child "(1,2)", then
                // valve; any missing step returns null.
                subUnit = subUnit.getSubUnit(getElementChildName(indices[count]));
                if (subUnit == null) {
                    return null;
                }
            }
            ++count;
        }
        return subUnit;
    }

    private static String getElementChildName(FixedDomain[] domains)
    {
        StringBuilder name = new StringBuilder();
        // Comma starts empty so no separator precedes the first domain, giving "(1,2)" rather than
        // "(,1,2)".
        name.append('(');
        String comma = "";
        for (FixedDomain domain : domains) {
            name.append(comma).append(domain.formatAsString());
            comma = ",";
        }
        name.append(')');
        return name.toString();
    }

    //_Private_Methods______________________________________________________

    private List<LabelledStreamData> getAllStreamDataList()
    {
        if (m_tempAllStreamData == null)
        {
            // Looked up once by this unit's path; the project is assumed to be a CaseProject.
            m_tempAllStreamData = ((CaseProject) getProject())
                .getUnitTreeModel()
                .getStreamDataListForNodePath(getUnitPath());
        }
        return m_tempAllStreamData;
    }

    //_Private_Attributes___________________________________________________

    private final ReferenceEvaluator m_DomainReferenceEvaluator = new PUParameterPathReferenceEvaluator(this);
}
