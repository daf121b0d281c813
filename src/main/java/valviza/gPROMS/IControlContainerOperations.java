/*
 * Declares the operations of a control container: a process name, a time horizon, an indexed list
 * of control intervals given as BoundedQuantity values, and three collections keyed by
 * SimplePathElement paths, namely controls, end-point constraints and interior-point constraints.
 * Each indexed interval operation declares the package's IndexOutOfBoundsException, each
 * path-keyed lookup or removal declares ObjectNotFoundException, and each path-keyed addition
 * declares ObjectAlreadyExistException. Every collection offers a count and an all-items array
 * alongside its per-item methods.
 */
package valviza.gPROMS;

/**
 * Interface definition: IControlContainer.
 * 
 * 
 */
public interface IControlContainerOperations
{
    String GetProcessName ();
    void SetProcessName (String procName);
    void SetTimeHorizon (valviza.gPROMS.BoundedQuantity timeHorizon);
    valviza.gPROMS.BoundedQuantity GetTimeHorizon ();
    void AppendControlInterval (valviza.gPROMS.BoundedQuantity range);
    /**
     * The declared IndexOutOfBoundsException is the valviza.gPROMS type, so a catch of
     * java.lang.IndexOutOfBoundsException will not match it.
     */
    void DuplicateControlInterval (int index)
        throws valviza.gPROMS.IndexOutOfBoundsException
    ;
    void RemoveControlInterval (int index)
        throws valviza.gPROMS.IndexOutOfBoundsException
    ;
    void SetControlIntervalValues (int index, valviza.gPROMS.BoundedQuantity range)
        throws valviza.gPROMS.IndexOutOfBoundsException
    ;
    int GetControlIntervalCount ();
    valviza.gPROMS.BoundedQuantity GetControlInterval (int index)
        throws valviza.gPROMS.IndexOutOfBoundsException
    ;
    valviza.gPROMS.BoundedQuantity[] GetAllControlIntervals ();
    /**
     * Four checked exceptions are declared here, the most of any operation in this interface, tied
     * only with SetPWConstantControlValue.
     */
    void AddControl (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.ControlValues value)
        throws valviza.gPROMS.BadParameterException, 
               valviza.gPROMS.InvalidKindException, 
               valviza.gPROMS.IncorrectNumberOfValuesException, 
               valviza.gPROMS.ObjectAlreadyExistException
    ;
    void RemoveControl (valviza.gPROMS.SimplePathElement[] name)
        throws valviza.gPROMS.ObjectNotFoundException
    ;
    valviza.gPROMS.ControlValues GetControlValues (valviza.gPROMS.SimplePathElement[] name)
        throws valviza.gPROMS.ObjectNotFoundException
    ;
    int GetControlCount ();
    valviza.gPROMS.Control[] GetAllControls ();
    /**
     * Unlike the two piecewise setters below, this takes no interval index, just one TypedQuantity
     * for the named control.
     */
    void SetTimeInvariantControl (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.TypedQuantity value)
        throws valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectNotFoundException
    ;
    void SetPWConstantControlValue (valviza.gPROMS.SimplePathElement[] name, int intervalIndex, valviza.gPROMS.TypedQuantity value)
        throws valviza.gPROMS.BadParameterException, 
               valviza.gPROMS.IndexOutOfBoundsException, 
               valviza.gPROMS.InvalidKindException, 
               valviza.gPROMS.ObjectNotFoundException
    ;
    /**
     * Takes a lower and an upper BoundedQuantity for the interval where the piecewise-constant
     * setter takes a single TypedQuantity, and it omits BadParameterException.
     */
    void SetPWLinearControlValue (valviza.gPROMS.SimplePathElement[] name, int intervalIndex, valviza.gPROMS.BoundedQuantity lowerRange, valviza.gPROMS.BoundedQuantity upperRange)
        throws valviza.gPROMS.IndexOutOfBoundsException, 
               valviza.gPROMS.InvalidKindException, 
               valviza.gPROMS.ObjectNotFoundException
    ;
    void AddEndPointConstraint (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.EndPointConstraintValues values)
        throws valviza.gPROMS.ObjectAlreadyExistException
    ;
    void RemoveEndPointConstraint (valviza.gPROMS.SimplePathElement[] name)
        throws valviza.gPROMS.ObjectNotFoundException
    ;
    /**
     * GetAllEndPointConstraints yields EndPointConstraint entries, while this returns only the
     * EndPointConstraintValues for one path.
     */
    valviza.gPROMS.EndPointConstraintValues GetEndPointConstraint (valviza.gPROMS.SimplePathElement[] name)
        throws valviza.gPROMS.ObjectNotFoundException
    ;
    int GetEndPointConstraintCount ();
    valviza.gPROMS.EndPointConstraint[] GetAllEndPointConstraints ();
    void AddInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.InteriorPointConstraintValues values)
        throws valviza.gPROMS.ObjectAlreadyExistException
    ;
    void RemoveInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name)
        throws valviza.gPROMS.ObjectNotFoundException
    ;
    /**
     * The only interior-point operation that takes an index; its value is a RealRange and it
     * declares three exceptions.
     */
    void SetInteriorPointContstraintValue (valviza.gPROMS.SimplePathElement[] name, int index, valviza.gPROMS.RealRange value)
        throws valviza.gPROMS.ObjectNotFoundException, 
               valviza.gPROMS.InvalidKindException, 
               valviza.gPROMS.IndexOutOfBoundsException
    ;
    valviza.gPROMS.InteriorPointConstraintValues GetInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name)
        throws valviza.gPROMS.ObjectNotFoundException
    ;
    int GetInteriorPointConstraintCount ();
    valviza.gPROMS.InteriorPointConstraint[] GetAllInteriorPointConstraints ();
} // interface IControlContainerOperations
