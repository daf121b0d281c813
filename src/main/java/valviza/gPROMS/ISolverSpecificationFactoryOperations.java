package valviza.gPROMS;

/**
 * Also inherits expression creation, so one factory reference can build the IExpression values,
 * the parameters holding them and the solver specifications grouping those parameters, nested as
 * deeply as needed.
 */
public interface ISolverSpecificationFactoryOperations  extends valviza.gPROMS.IExpressionFactoryOperations
{

  /** 
        Creates an AMB for a solver parameter of type SimpleValue.
        @param		name	name of solver parameter
        @param		value	value to be assigned to the solver parameter
        @return		a reference to the created AMB
    */
  valviza.gPROMS.ISimpleSolverParameter CreateSimpleSolverParameter (String name, valviza.gPROMS.IExpression value);

  /** 
        Creates an AMB for a solver parameter of type Solver.
        @param		name	name of solver parameter
        @param		solver	an AMB for Solver arguments 
        @return		a reference to the created AMB
    */
  valviza.gPROMS.ISolverSolverParameter CreateSolverSolverParameter (String name, valviza.gPROMS.ISolverSpecification solver);

  /** 
        Creates an AMB for the arguments of a solver parameter of type Solver.
        @param		solverName		Name of solver
        @param		solverParameters		array of AMB's for all
        parameters of the solver
        @return		a reference to the created AMB
    */
  valviza.gPROMS.ISolverSpecification CreateSolverSpecification (String solverName, valviza.gPROMS.ISolverParameter[] solverParameters);
} // interface ISolverSpecificationFactoryOperations
