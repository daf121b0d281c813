/*
 * Converts a value given for a MIA node to its reference unit and evaluates it to a double within
 * the node's unit. calculate resolves a model query from the node's unit element against the root
 * entity's project and builds one expression factory from it. It then converts the value with
 * PmaReferenceValueCalculator and evaluates the scalar result with a reference evaluator taken
 * from the root's propagation graph at the unit's path. Each failure along the way yields NaN
 * rather than an exception, so callers must test the result with Double.isNaN.
 */
package valviza.gpromskit.views.mia;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.metrology.exceptions.CannotConvertToReferenceUomException;
import valviza.expression.ExpressionFactory;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.propagation.UnitPathEvaluator;
import valviza.gpromskit.unitspec.Constraints;
import valviza.gpromskit.unitspec.PmaReferenceValueCalculator;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.metrology.core.Metrology;
import valviza.path.ScalarPath;
import valviza.util.ProblemException;
import valviza.util.ServiceLocator;
import valviza.util.Timeout;

/**
 * A class to calculate the reference (SI) value of a given mia node
 */
public class MiaNodeReferenceValueCalculator
{
    /**
     * Its root entity supplies both the project used to resolve models and the propagation graph
     * used for evaluation.
     */
    private final ProcessProvider m_ProcessProvider;

    public MiaNodeReferenceValueCalculator(ProcessProvider processProvider)
    {
        // Rejects null at construction so later calls need no checks.
        m_ProcessProvider = Preconditions.checkNotNull(processProvider);
    }

    /**
     * Returns NaN in three cases: no model query can be found, the value cannot be converted to
     * reference units, or reading the evaluated result raises a problem. The timeout only limits
     * the final evaluation.
     */
    public double calculate(MiaTreeNode miaNode,
                            PMAValue pmaValue,
                            Timeout timeout)
    {
        GpromsModelQuery modelQuery = getModelQueryFor(miaNode);
        if (modelQuery == null)
        {
            return Double.NaN;
        }

        // A single factory is shared by conversion and evaluation, so both interpret expressions
        // against the same model query.
        ExpressionFactory expressionFactory = GpromsExpressionFactory.create(modelQuery);
        PMAValue referenceValue = calculateReferenceValue(miaNode,
                                                          pmaValue,
                                                          modelQuery,
                                                          expressionFactory);
        if (referenceValue == null)
        {
            return Double.NaN;
        }

        return evaluate(miaNode,
                        referenceValue,
                        expressionFactory,
                        timeout);
    }

    /**
     * Gets the GPROMS model query for the given MIA
     * 
     * @param pathNode The tree node containing the MIA
     * @return The model query for the given MIA or NULL if no valid model query exists
     */
    @Nullable
    public GpromsModelQuery getModelQueryFor(MiaTreeNode pathNode)
    {
        UnitElement unitElement = pathNode.getUnit();
        // A node with no unit element has no model to query.
        if (unitElement == null)
        {
            return null;
        }
        // The same project is used to resolve the model and to build the query, so both refer to
        // one project.
        Project resolveHead = getProject();
        ModelEntity unitModel = unitElement.resolveModel(resolveHead);
        // A null model means the unit's model did not resolve in this project.
        if (unitModel == null)
        {
            return null;
        }
        return new GpromsModelQuery(unitModel,
                                    resolveHead);
    }

    private Project getProject()
    {
        return m_ProcessProvider.getRootEntity().getProject();
    }

    /**
     * Attempts to return the given PMA value as a reference value
     * 
     * @param miaNode The node containing the PMA
     * @param pmaValue The value to convert to a reference value
     * @param modelQuery The model query
     * @param expressionFactory The expression factory
     * @return The reference value or NULL if the reference value could not be determined
     */
    @Nullable
    private PMAValue calculateReferenceValue(MiaTreeNode miaNode,
                                             PMAValue pmaValue,
                                             GpromsModelQuery modelQuery,
                                             ExpressionFactory expressionFactory)
    {
        PmaReferenceValueCalculator referenceValueCalculator = createReferenceValueCalculator(modelQuery,
                                                                                              expressionFactory);
        try
        {
            // The conversion is keyed by the ID of the node's public model attribute.
            return referenceValueCalculator.calculate(miaNode.getPma().getID(),
                                                      pmaValue);
        }
        catch (CannotConvertToReferenceUomException e)
        {
            // ignore the exception here
        }
        // Reached only when the conversion throws CannotConvertToReferenceUomException; other
        // exceptions propagate to the caller. calculate turns this null into NaN.
        return null;
    }

    private PmaReferenceValueCalculator createReferenceValueCalculator(GpromsModelQuery modelQuery,
                                                                       ExpressionFactory expressionFactory)
    {
        // Checked only when assertions are enabled; calculate has already rejected a null query
        // before getting here.
        assert modelQuery != null;
        PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(modelQuery);
        // The metrology service is looked up on every call rather than held in a field.
        Metrology metrology = ServiceLocator.get(Metrology.class);
        return createReferenceValueCalculator(pmaQuery,
                                              metrology,
                                              expressionFactory);
    }

    /**
     * Protected so a test subclass can substitute its own calculator; the private overload gathers
     * the arguments and delegates here.
     */
    @VisibleForTesting
    protected PmaReferenceValueCalculator createReferenceValueCalculator(PublicModelAttributeQuery pmaQuery,
                                                                         Metrology metrology,
                                                                         ExpressionFactory expressionFactory)
    {
        return new PmaReferenceValueCalculator(pmaQuery,
                                               metrology,
                                               expressionFactory);
    }

    private double evaluate(MiaTreeNode miaNode,
                            PMAValue pmaValue,
                            ExpressionFactory expressionFactory,
                            Timeout timeout)
    {
        UnitPathEvaluator referenceEvaluator = createReferenceEvaluator(miaNode,
                                                                        timeout);
        // Only the scalar form of the converted value is evaluated, with paths resolved through
        // the reference evaluator.
        Constraints.EvaluatedNumericExpression result = Constraints.evaluate(pmaValue.getScalarValue(),
                                                                             expressionFactory,
                                                                             referenceEvaluator);

        try
        {
            return result.getValueAsDouble();
        }
        catch (ProblemException e)
        {
            // A problem in the evaluated result becomes NaN, like the other failure paths.
            return Double.NaN;
        }
    }

    private UnitPathEvaluator createReferenceEvaluator(MiaTreeNode miaNode,
                                                       Timeout timeout)
    {
        PropagationGraph propagationGraph = m_ProcessProvider.getRootEntity().getPropagationGraph();
        // The parent's path is used, so names in the expression resolve relative to the unit that
        // holds the variable rather than to the variable itself.
        ScalarPath unitPathFromProcess = miaNode.getParent().getPathFromProcess();
        return propagationGraph.newReferenceEvaluator(unitPathFromProcess,
                                                      timeout);
    }
}
