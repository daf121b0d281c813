package valviza.gPROMS;

/**
   * Interface for references  
   */
public interface IReferenceOperations 
{

  /**
       * Returns the line number by reference points
       */
  int GetLineNo ();

  /**
       * Sets line number by reference points
       * @param 0-based line number  
       */
  void SetLineNo (int value);

  /**
       * Returns the line number by entity points
       */
  int GetEntityLineNo ();

  /**
       * Sets line number by entity points
       * @param 0-based line number  
       */
  void SetEntityLineNo (int value);

  /**
       * Returns the entity name for this reference
       */
  String GetEntityName ();

  /**
       * Sets entity name for this reference
       * @param entity name
       */
  void SetEntityName (String value);

  /**
       * Returns the entity type for this reference
       */
  String GetEntityType ();

  /**
       * Sets entity type for this reference
       * @param entity type
       */
  void SetEntityType (String value);

  /**
       * Gets whether the location will be visited by lock out targeting
       */
  boolean IsLocked ();

  /**
       * Sets whether the location will be visited by lock out targeting
       * @param flag
       */
  void SetLocked (boolean flag);
} // interface IReferenceOperations
