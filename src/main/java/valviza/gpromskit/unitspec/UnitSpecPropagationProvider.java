/*
 * Evaluates a domain expression for the units selected on a topology. It parses the expression
 * with a query over the unit model, expands each unit name into scalar paths, and computes the
 * expression once per path through a reference evaluator from the propagation graph. A single
 * value comes back only when every path agrees. getPropagatedResult sorts the outcome into a
 * value, unresolved or error result. Listeners and unit specification updates all act on the one
 * graph that later evaluations read.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.models.Project;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.expression.PathReference;
import valviza.expression.Reference;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.propagation.PathNotFoundException;
import valviza.gpromskit.propagation.PropagatedResult;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.propagation.PropagationGraphBuilder;
import valviza.gpromskit.propagation.PropagationGraphListener;
import valviza.gpromskit.propagation.UnitPathEvaluator;
import valviza.path.DimensionResolver;
import valviza.path.Path;
import valviza.path.ResolutionException;
import valviza.path.ScalarPath;
import valviza.util.gui.GuiTimeoutSupplier;

public class UnitSpecPropagationProvider implements PropagationProvider {

  /**
   * Passed to GuiTimeoutSupplier; a fresh value is taken for each unit path's evaluator.
   */
  private static final int PROPAGATION_TIMEOUT_MS = 1000;

  /**
   * Raised when a unit path computes a value unequal to the first path's value.
   */
  private static final String MULTIPLE_UNITS_VALUES_CONFLICT =
    "Multiple units selected on the topology specify different values.";

  private final Project m_Project;
  private final ModelEntity m_FlowsheetModel;
  private final ModelEntity m_UnitModel;
  private final List<UnitElement> m_Units;
  private final PropagationGraph m_PropGraph;
  private final GuiTimeoutSupplier m_PropagationTimeout =
    GuiTimeoutSupplier.create(PROPAGATION_TIMEOUT_MS);

  /**
   * Lets tests inject a graph instead of deriving it from the models.
   */
  @VisibleForTesting
  UnitSpecPropagationProvider( List<UnitElement> units, ModelEntity unitModel,
                               @Nullable ModelEntity flowsheetModel, Project project,
                               PropagationGraph propGraph ) {
    m_Units = Preconditions.checkNotNull( units );
    m_UnitModel = Preconditions.checkNotNull( unitModel );
    m_Project = Preconditions.checkNotNull( project );
    m_FlowsheetModel = flowsheetModel;
    m_PropGraph = Preconditions.checkNotNull( propGraph );
    }

  public UnitSpecPropagationProvider( List<UnitElement> units, ModelEntity unitModel,
                                      @Nullable ModelEntity flowsheetModel, Project project ) {
    m_Units = Preconditions.checkNotNull( units );
    m_UnitModel = Preconditions.checkNotNull( unitModel );
    m_Project = Preconditions.checkNotNull( project );
    m_FlowsheetModel = flowsheetModel;
    // Must run after m_UnitModel and m_FlowsheetModel are assigned, because createPropagationGraph
    // reads both.
    m_PropGraph = createPropagationGraph();
    }

  /**
   * Without a flowsheet the graph is built from the unit model alone; otherwise a new graph is
   * constructed from the flowsheet model's graph.
   */
  private PropagationGraph createPropagationGraph() {
    return m_FlowsheetModel==null ?
      PropagationGraphBuilder.buildGraph(m_UnitModel) :
      new PropagationGraph(m_FlowsheetModel.getPropagationGraph() );
    }

  /**
   * Changes the graph that every later evaluation and registered listener sees.
   */
  void updateUnitSpecifications( String[] unitNames, UnitSpecification[] unitSpecs ) {
    m_PropGraph.updateUnitSpecifications( unitNames, unitSpecs );
    }

  @Override
  public PropagatedResult getPropagatedResult( String domainExpression ) {
    // A missing path gives an unresolved result and other calculation failures give an error
    // result, both carrying the exception message.
    try {
      return PropagatedResult.newValue( getPropagatedResultFromSelectedUnits( domainExpression ) );
      }
    catch( PathNotFoundException ex ) {
      return PropagatedResult.newUnresolvedValue( ex.getMessage() );
      }
    catch( CalculationException ex ) {
      return PropagatedResult.newErrorValue( ex.getMessage() );
      }
    }

  @Override
  public void addPropagationListener( PropagationGraphListener listener ) {
    m_PropGraph.addListener( listener );
    }

  @Override
  public void removePropagationListener( PropagationGraphListener listener ) {
    m_PropGraph.removeListener( listener );
    }

  @Override
  public ReferenceEvaluator getReferenceEvaluator() {
    return new ReferenceEvaluator() {
      @Override
      public ValueExpression<?> evaluate( Reference ref ) throws CalculationException {
        // Turns the reference back into path text and re-enters the same evaluation, so references
        // also go through the agreement check across all selected units.
        GenericPath path = PathReference.getPathFromReference( ref );
        return getPropagatedResultFromSelectedUnits( path.toString() );
        }
      @Override
      public ScalarValueExpression<?> evaluateAt( Reference ref, int flatIndex )
              throws CalculationException {
        // Computes the whole value first, then takes the element at the flat index.
        return evaluate( ref ).calculateAt( flatIndex );
        }
      };
    }

  private ValueExpression<?> getPropagatedResultFromSelectedUnits(String domainExpression)
      throws CalculationException {
    GpromsModelQuery query  = new GpromsModelQuery( m_UnitModel, m_Project );
    Expression expr = GpromsExpressionFactory.create( query ).parseAssignmentExpression(
        domainExpression );
    // A null parse result is treated as a syntax error.
    if ( expr == null ) {
      throw new CalculationException( "Syntax error in: " + domainExpression );
    }
    ValueExpression<?> result = null;
    boolean first = true;
    for ( ScalarPath path : getSelectedUnitPaths() ) {
      // Lookup mode is set on the shared graph before each evaluator is created.
      m_PropGraph.setLookupMode( PropagationGraph.LookupMode.INTERACTIVE );
      UnitPathEvaluator evaluator =
          m_PropGraph.newReferenceEvaluator( path, m_PropagationTimeout.get() );
      ValueExpression<?> calculated = expr.calculate( evaluator );
      // The first path's value becomes the reference. For example, if two paths give 5 and 5, the
      // result is 5; if they give 5 and 6, the conflict is raised.
      if ( first ) {
        first = false;
        result = calculated;
      }
      else if (  ! calculated.equals( result ) ) {
        throw new CalculationException( MULTIPLE_UNITS_VALUES_CONFLICT );
      }
    }
    // With no units, the single empty path still makes the loop run once.
    assert result != null;
    return result;
  }

  private Iterable<ScalarPath> getSelectedUnitPaths() throws CalculationException {
    if (m_Units.isEmpty()) {
      // With no selection, the expression is evaluated once against the empty path.
      return ImmutableList.of(ScalarPath.EMPTY);
    }
    List<Iterable<ScalarPath>> results = Lists.newArrayListWithExpectedSize( m_Units.size() );
    DimensionResolver dimResolver = m_PropGraph.getDimensionResolver();
    for ( UnitElement unit : m_Units ) {
      // Each unit is expected to belong to the flowsheet model passed in.
      assert unit.getOwner() == m_FlowsheetModel;
      Path path = Path.newTrivialPath( unit.getName() );
      try {
        // Expansion through the graph's dimension resolver may give several scalar paths for one
        // unit name, and each is evaluated separately.
        results.add( path.expandPath( dimResolver ) );
      } catch( ResolutionException exc ) {
        // Resolution failures are rethrown as CalculationException, so getPropagatedResult reports
        // them as errors.
        throw new CalculationException( exc.getMessage(), exc );
      }
    }
    // Joins the expanded paths in the order of m_Units.
    return Iterables.concat( results );
  }
}
