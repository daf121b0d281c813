package valviza.gPROMS;

/**
   * Interface for a project
   */
public interface IProjectOperations  extends valviza.gPROMS.IEntityOperations
{

  /**
       * Get the array of searchable projects
       * @return array of searchable projects
       */
  valviza.gPROMS.IProject[] GetSearchableProjects ();

  /**
       * Find a project by name from searchable projects (case insensitive)
       * @return IProject instance
       */
  valviza.gPROMS.IProject FindSearchableProjectByName (String name);

  /**
       * Get the array of searchable projects' names
       * @return array of searchable projects' names
       */
  String[] GetProjectSearchList ();

  /**
       * Set the project search list to specified list or reset
       * @param searchlist names of the projects to search
       */
  void SetProjectSearchList (String[] searchlist);

  /**
       * Get an array of entities of specific type
       * @param entity kind
       */
  valviza.gPROMS.IMajorEntity[] GetEntities (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind);

  /**
       * Returns an entity from this root element by its name
       * @param entity kind
       * @param name of the entity
       * @param whether to perform a case sensitive search or not
       * @return entity with the specified name
       */
  valviza.gPROMS.IMajorEntity FindEntityByName (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String name, boolean caseSensitive);

  /**
       * Returns an entity from this root element by its ID
       * @param kind the kind of the entity
       * @param ID the unique ID of the entity
       * @param searchAll whether to search the whole hierarchy or just the current package
       * @return entity with the specified ID or null if not found
       */
  valviza.gPROMS.IMajorEntity FindEntityByID (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, int ID, boolean searchAll);

  /**
       * Adds an entity of passed kind to the collection of entities of this root element
       * @param entity kind
       * @param name of the entity
       * @return new entity
       */
  valviza.gPROMS.IMajorEntity AddNewEntity (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String name) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException;

  /**
       * Renames an existing entity
       * @param kind of entity
       * @param oldName current name of the entity
       * @param newName of the entity
       */
  void RenameEntity (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String oldName, String newName) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.ObjectAlreadyExistException;

  /**
       * Deletes an existing entity
       * @param kind of entity
       * @param name of the entity
       */
  void RemoveEntityByName (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String name) throws valviza.gPROMS.ObjectNotFoundException;

  /**
       * Retrieves all xReferences of the element
       * @param If true includes all referenced element regardless transitivity otherwise includes only those that are not referenced elsewhere either directly or indirectly
       * @return the array of xReference elements
       */
  valviza.gPROMS.IMajorEntity[] GetAllXReferences (boolean noTransitive, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities) throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;

  /**
       * Deletes existing entities of the file
       */
  void Clear ();

  /**
       * Parses string and returns new or existing entities of the file
       * @param string input stream
       * @param check only
       * @param max problems
       * @param out parameter with productions data
       * @return newly parsed entities or null in case of parse errors or resolving errors
       */
  valviza.gPROMS.IMajorEntity[] Parse (String input, boolean checkOnly, int maxProblems, valviza.gPROMS.ParseProblemListHolder problems);

  /**
       * Parses file and return new or existing entities of the file
       * @param filename
       * @param check only
       * @param max problems
       * @param out parameter with productions data
       * @return newly parsed entities or null in case of parse errors or resolving errors
       */
  valviza.gPROMS.IMajorEntity[] ParseFile (String content, boolean checkOnly, int maxProblems, valviza.gPROMS.ParseProblemListHolder problems);

  /**
       * Parses encrypted file and return new or existing entities of the file
       * @param filename
       * @param check only
       * @param out parameter with productions data
       * @param password
       * @return newly parsed entities or null in case of parse errors or resolving errors
       */
  valviza.gPROMS.IMajorEntity[] ParseEncryptedFile (String content, boolean checkOnly, valviza.gPROMS.ParseProblemListHolder problems, String decrPassword, String encrPassword, org.omg.CORBA.BooleanHolder protectionEnabled) throws valviza.gPROMS.InvalidPasswordException;

  /**
       * Returns the current workspace
       * @return an instance of IWorkspace
       */
  valviza.gPROMS.IWorkspace GetWorkspace ();

  /**
       * Sets or resets the package name
       * @param newPackageName package name
       */
  void SetCanonicalPackageName (String newPackageName) throws valviza.gPROMS.InvalidObjectNameException;
} // interface IProjectOperations
