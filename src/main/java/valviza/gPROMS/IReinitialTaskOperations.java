package valviza.gPROMS;

/**
   * Interface for reinitial tasks' settings
   */
public interface IReinitialTaskOperations  extends valviza.gPROMS.IElementaryTaskOperations
{

  /**
       * Returns the reinit states task. Each row contains: Always/GUI ; stage, interval, point, stage type, operation, step (for Always/GUI)  
       */
  valviza.gPROMS.SPathElement[][] GetReinitialStates ();

  /**
       * Sets the reinit states task. Set the reinit states property. Each row contains: Always/GUI ; stage, interval, point, stage type, operation, step (for Always/GUI)
       * @param list Each row contains: Always/GUI ; stage, interval, point, stage type, operation, step (for Always/GUI)
       */
  void SetReinitialStates (valviza.gPROMS.SPathElement[][] list);

  /**
       * Returns initial conditions or null if neither initial conditions nor default values are used
       */
  valviza.gPROMS.IConstraint[] GetInitialConditions ();

  /**
       * Sets initial conditions to use
       * @param list of initial conditions or null to switch to default
       */
  void SetInitialConditions (valviza.gPROMS.IConstraint[] list);
} // interface IReinitialTaskOperations
