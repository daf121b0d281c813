package valviza.gPROMS;

import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;

/****************************************************************
		*				ISimpleModelEntityOperations.java		*
****************************************************************/
/**
* Provides simple model specific features.
*/
public interface ISimpleModelEntityOperations extends IMajorEntityOperations, IExpressionFactoryOperations, IAssignmentFactoryOperations, IConstraintFactoryOperations{

	/**
	 * Returns all model parameters.
	 */
	IModelParameter[] GetParameters();

	IModelParameter[] GetForeignObjectParameters();

	IModelDistributionDomain[] GetDistributionDomains();

	IModelVariable[] GetVariables();


	/**
	 * Returns the ModelElement of a Model specified by <b>name</b>.
	 */
	IModelElement FindElementByName(
	
		String name  
		
	);


	/**
	 * Holds the assignments added through AddParameterAssignment and removed through
	 * RemoveParameterAssignment.
	 */
	IAssignment[] GetParameterAssignments();

	/**
	 * Holds the assignments added through AddInputAssignment and removed through
	 * RemoveInputAssignment.
	 */
	IAssignment[] GetInputs();

	IPresetSpecification GetPresets();


	/**
	 * Creates a ModelDiscreteDistribution 
	 */
	IModelDiscreteDistribution CreateModelDiscreteDistribution(
		IExpression lowerBound, IExpression upperBound
	);

	/**
	 * Creates a ModelContinuousDistribution 
	 */
	IModelContinuousDistribution CreateModelContinuousDistribution(
		SPathElement[] path
	);


	/**
	 * Creates a ModelEnumeratedDistribution 
	 */
	IModelEnumeratedDistribution CreateModelEnumeratedDistribution(
		IExpression value
	);


	/**
	 * Adds a new model parameter
	 */
	IModelParameter AddNewModelParameter(
		String name,IModelDistribution[] distributions,ModelParameterKind kind,String typeID
		,String units,IExpression defaultValue
	) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException; 


	/**	add a new model distribution domain
	 *
	 */
	IModelDistributionDomain AddNewModelDistributionDomain( 
		String name,IModelDistribution[] distributions, 
		IExpression lowerBound, 
		IExpression upperBound
	) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException; 


	/**	add a new model variable
	 *
	 */
	IModelVariable AddNewModelVariable(
		String name,IModelDistribution[] distributions, String units
	) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException;


	/**
	 * Adds a parameter assignment
	 */
	void AddParameterAssignment(
	
		IAssignment  assignment
	);					

	/**
	 * Adds an input assignment
	 */
	void AddInputAssignment(
	
		IAssignment  assignment
	);					

	/**
	 * Fails with ObjectAlreadyExistException, so an existing preset specification is removed with
	 * RemovePresetSpecification before a new one is set.
	 */
	IPresetSpecification SetNewPresetSpecification() throws valviza.gPROMS.ObjectAlreadyExistException;							

	/**
	 * Renames the element <b>oldName</b> to <b>newName</b>.
	 */
	void RenameElement( 
		
		String oldName, String newName
		
	) throws valviza.gPROMS.InvalidObjectNameException,
			 valviza.gPROMS.ObjectNotFoundException,
			 valviza.gPROMS.ObjectAlreadyExistException;



	/**
	 * Removes an element from the model specified by <b>name</b>.
	 */
	void RemoveElementByName(String name) throws valviza.gPROMS.ObjectNotFoundException;

	/**
	 * Unlike RemoveElementByName, this declares no checked exception when the assignment is
	 * absent.
	 */
	void RemoveParameterAssignment(IAssignment assignment);

	void RemoveInputAssignment(IAssignment assignment);


	/**
	 * Throws ObjectNotFoundException when the model has no preset specification to remove.
	 */
	void RemovePresetSpecification() throws valviza.gPROMS.ObjectNotFoundException;



	/**
	 * Declares no exceptions, so it can be called on a model that is already empty.
	 */
	void Clear();

}
