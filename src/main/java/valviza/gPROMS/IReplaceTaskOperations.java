package valviza.gPROMS;

/**
   * Interface for replace tasks
   */
public interface IReplaceTaskOperations  extends valviza.gPROMS.IElementaryTaskOperations
{

  /**
       * Gets the list of input variables of the replace task. Each row contains stage, interval (for elements belonging to stages with declared intervals otherwise null) and element path
       */
  valviza.gPROMS.SPathElement[][] GetInputVariables ();

  /**
       * Sets the variables to be read from File to override the declared variables defaults. Each row contains stage, interval (for elements belonging to stages with declared intervals otherwise null) and element path 
       * @param inputs Each row contains stage, interval (for elements belonging to stages with declared intervals otherwise null) and element path
       */
  void SetInputVariables (valviza.gPROMS.SPathElement[][] inputs);

  /**
       * Gets the list of assignments
       */
  valviza.gPROMS.IAssignment[] GetAssignments ();

  /**
       * Sets the assignments to override the declared variables defaults
       * @param list of assignments to be applied
       */
  void SetAssignments (valviza.gPROMS.IAssignment[] assignments);
} // interface IReplaceTaskOperations
