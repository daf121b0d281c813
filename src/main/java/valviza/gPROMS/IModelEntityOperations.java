package valviza.gPROMS;

import valviza.gPROMS.IModelPortPackage.PortDirectionKind;
import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;
import valviza.gPROMS.IReferencePackage.ReferenceSearchKind;

/**
 * Collecton of generic model elements, e.g. an entity that has a model source associated with it.
 *
 * Collecton of generic model elements, e.g. an entity that has a model source associated with it.
 */
public interface IModelEntityOperations extends ISimpleModelEntityOperations, IScheduledTaskFactoryOperations {


    /**
     * Returns all ports in the IModelEntityObject.
     *
     * Returns all ports in the IModelEntityObject.
     */
    public IModelPort[] GetPorts();


    /**
     * Returns all model units in the model, not in any array.
     *
     * All model units assigned to the model, not in any array.
     */
    public IModelUnit[] GetUnits();


    /**
     * Returns all model streams in the model.
     *
     * Returns all model streams in the model.
     */
    public IModelStream[] GetStreams();


    /**
     * Returns the array of model selectors.
     *
     * Returns the array of model selectors.
     */
    public IModelSelector[] GetSelectors();


    /**
     * Returns the array of all model enumerators.
     *
     * Returns the array of all model enumerators.
     */
    public IModelEnumerator[] GetEnumerators();


    /**
     * Returns the array of all model constraints.
     *
     * Returns the array of all model constraints.
     */
    public IConstraint[] GetConstraints();


    /**
     * Returns the array of all boundary conditions defined for the entity.
     *
     * Returns the array of boundary conditions associated with this object.
     */
    public IConstraint[] GetBoundaryConditions();


    /**
     * Returns the array of all topology constraints associated with this object.
     *
     * Returns the array of topology constraints associated with this object.
     */
    public IConstraint[] GetTopologyConstraints();


    /**
     * Returns the array of all selector assignments associated with this object.
     *
     * Returns the array of all selector assignments associated with this object.
     */
    public IAssignment[] GetSelectorAssignments();


    /**
     * Gets the initial condition specification for a model object.
     *
     * Gets the initial condition specification for a model object.
     */
    public IInitialConditionSpecification GetInitialConditions();


    /**
     * Used for Adding a New Initialisation Script to this entity.
     *
     * Used for Adding a New Initialisation Script to this entity.
     */
    public IISProcedure AddNewIP(String theInitialisationScriptName, boolean theSetAsDefault)
    throws InvalidObjectNameException,
           ObjectAlreadyExistException;


    /**
     * Returns list of Initialisation Procedures associated with this entity.
     *
     * Returns list of Initialisation Procedures associated with this entity.
     */
    public IISProcedure[] GetIPs();


    /**
     * Used to find an Initialisation Procedure by name.
     *
     * Used to find an Initialisation Procedure by name.
     */
    public IISProcedure GetIP(String thePName);


    /**
     * Returns the default Initialisation Procedure for this entity.
     *
     * Returns the default Initialisation Procedure for this entity.
     */
    public IISProcedure GetDefaultIP()
    throws ISDefaultException;


    /**
     * Returns if the entity has at least one Initialisation Procedure associated with it.
     *
     * Returns if the entity has at least one Initialisation Procedure associated with it.
     */
    public boolean HasIP();


    /**
     * Used to delete an Initialisation Procedure.
     *
     * This function is used for deleting an
     * Initialisation Procedure.
     */
    public void RemoveIP(IISProcedure theIP);


    /**
     * Adds new IS Invoke to model object.
     *
     * This function is used for Adding a new IS Invoke to the
     * model object.
     */
    public IISInvoke AddNewISInvoke();


    /**
     * Returns the IS Invoke for a model object if it has one.
     *
     * Returns the IS Invoke for a model object if it has one.
     */
    public IISInvoke GetISInvoke();


    /**
     * Used for removing an IS Invoke for a model object.
     *
     * Used for removing an IS Invoke for a model object.
     */
    public void RemoveISInvoke();


    /**
     * Adds a new model unit to the model.
     *
     * Adds a new model unit to the model.
     */
    public IModelUnit AddNewModelUnit(String theName, IModelDistribution[] theDistributions, String theTaskName, IntrinsicTaskSpecKind theTaskSpecKind)
    throws InvalidObjectNameException,
           ObjectAlreadyExistException;


    /**
     * Adds a new model port to the model, not in any array.
     *
     * Adds a new model port to the model, not in any array.
     */
    public IModelPort AddNewModelPort(String theName, IModelDistribution[] theDistributions, String theTaskName, PortDirectionKind theDirection)
    throws InvalidObjectNameException,
           ObjectAlreadyExistException;


    /**
     * Adds a new aliased model stream to the model, the stream referencing an other stream.
     *
     * Adds a new aliased model stream to the model, the stream referencing an other stream.
     */
    public IModelAliasedStream AddNewModelAliasedStream(String theName, valviza.gPROMS.SPathElement[] thePathToReferencedStream)
     throws InvalidObjectNameException,
           ObjectAlreadyExistException;


    /**
     * Adds a new normal model stream to the model.
     *
     * Adds a new normal model stream to the model.
     */
    public IModelNormalStream AddNewModelNormalStream(String theName, valviza.gPROMS.SPathElement[][] thePathsToOriginPorts, IModelDistribution[] theDistributions, String theDomainName)
     throws InvalidObjectNameException,
           ObjectAlreadyExistException;


    /**
     * Adds a new model selector to the model.
     *
     * Adds a new model selector to the model.
     */
    public IModelSelector AddNewModelSelector(String theName, IModelDistribution[] theDistributions, IModelEnumerator[] theEnumerators, IModelEnumerator theDefaultEnumerator)
    throws InvalidObjectNameException,
           ObjectAlreadyExistException;


    /**
     * Adds a new model enumerator to the model.
     *
     * Adds a new model enumerator to the model.
     */
    public IModelEnumerator AddNewModelEnumerator(String theName)
    throws InvalidObjectNameException,
           ObjectAlreadyExistException;


    /**
     * Adds the boundary condition to the model.
     *
     * Adds the boundary condition expression.
     */
    public void AddBoundaryCondition(IConstraint theConstraint);


    /**
     * Adds the topology constraint to the model.
     *
     * Adds the topology constraint expression.
     */
    public void AddTopologyConstraint(IConstraint theConstraint);


    /**
     * Adds the constraint to a model object.
     *
     * Adds the constraint to a model object.
     */
    public void AddConstraint(IConstraint theConstraint);


    /**
     * Adds the selector assignment to a model Object.
     *
     * Adds the selector assignment to a model Object.
     */
    public void AddSelectorAssignment(IAssignment theSelectorAssignment);


    /**
     * Sets the new initial condition specification for a model Object.
     *
     * Sets the new initial condition specification for a model Object.
     */
    public IInitialConditionSpecification SetNewInitialConditionSpecification(boolean theAddDefaultIP)
     throws ObjectAlreadyExistException;


    /**
     * Allows a boundary condition to be removed from the model.
     *
     * Allows a boundary condition to be removed from the model.
     */
    public void RemoveBoundaryCondition(IConstraint theConstraint);


    /**
     * Allows a topology condition to be removed from the model.
     *
     * Allows a topology condition to be removed from the model.
     */
    public void RemoveTopologyConstraint(IConstraint theConstraint);


    /**
     * Allows a constraint to be removed from the model.
     *
     * Allows a constraint to be removed from the model.
     */
    public void RemoveConstraint(IConstraint theConstraint);


    /**
     * Allows a selector assignment to be removed from the model.
     *
     * Allows a selector assignment to be removed from the model.
     */
    public void RemoveSelectorAssignment(IAssignment theSelectorAssignment);


    /**
     * Removes an initial condition specifiaction from a model entity.
     *
     * Removes an initial condition specifiaction from the model entity.
     */
    public void RemoveInitialConditionSpecification()
    throws ObjectNotFoundException;


    /**
     * Adds a new port parameter set to an ModelEntity.
     *
     * Adds a new port parameter set to the ModelEntity.
     */
    public IPortParameterSet AddNewPortParameterSet(String[] thePortParameterSetFirstValues, String theName)
     throws InvalidObjectNameException;


    /**
     * Removes a portParameterSet from the ModelEntity.
     *
     * Removes a portParameterSet from the ModelEntity.
     */
    public void RemovePortParameterSet(IPortParameterSet thePortParameterSet);


    /**
     * Gets all portParameterSets from the ModelEntity.
     *
     * Gets all portParameterSets from the ModelEntity.
     */
    public IPortParameterSet[] GetPortParameterSets();


    /**
     * Adds a new InvocationTask.
     *
     * Adds a new InvocationTask.
     */
    public void AddIntrinsicTask(IInvocationTask theIntrinsicTask);


    /**
     * Gets all the intinsic tasks.
     *
     * Gets all the intinsic tasks.
     */
    public IScheduledTask[] GetIntrinsicTasks();


    /**
     * Finds a reference by its gPROMS ID.
     *
     * Finds a reference by its gPROMS ID.
     */
    public IReference FindEntityReferenceByID(int theReferenceID, ReferenceSearchKind theReferenceSearchKind);

}
