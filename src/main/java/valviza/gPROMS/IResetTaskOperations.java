package valviza.gPROMS;

/**
   * Interface for reset tasks
   */
public interface IResetTaskOperations  extends valviza.gPROMS.IElementaryTaskOperations
{

  /**
       * Gets the list of assignments
       */
  valviza.gPROMS.IAssignment[] GetAssignments ();

  /**
       * Sets the list of assignments to override the declared variables defaults
       * @param list of assignments to be applied
       */
  void SetAssignments (valviza.gPROMS.IAssignment[] list);
} // interface IResetTaskOperations
