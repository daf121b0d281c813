/*
 * Declares what a major entity offers on top of entity and reference operations: its kind,
 * cross-reference lookups, string form, project, parsing, references and package naming. Results
 * come back as return values, and the holder arguments carry extra output lists.
 */
package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IMajorEntityOperations extends IEntityOperations,IReferenceOperations
{

  valviza.gPROMS.IMajorEntityPackage.MajorEntityKind GetMajorEntityKind();

  /**
   * The immediate lookups declare no checked exception. Only GetAllXReferencesOfKind and
   * GetAllXReferences can throw CyclicDependencyException.
   */
  valviza.gPROMS.IMajorEntity[] GetImmediateXReferencesOfKind(valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind,
                                                                   boolean includeMissingEntities,
                                                                   valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities);

  valviza.gPROMS.IMajorEntity[] GetAllXReferencesOfKind(valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind,
                                                             boolean includeMissingEntities,
                                                             valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
      throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;

  valviza.gPROMS.IMajorEntity[] GetAllImmediateXReferences(boolean includeMissingEntities,
                                                                valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities);

  valviza.gPROMS.IMajorEntity[] GetAllXReferences(boolean includeMissingEntities,
                                                       valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
      throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;

  String GetStringRepresentation();

  valviza.gPROMS.IProject GetProject();

  /**
   * Parse returns nothing; callers get its problems from the ParseProblemListHolder after the
   * call.
   */
  void Parse(String tokenString,
             boolean erroneousStringOnly,
             int editStatus,
             ParseProblemListHolder problems);

  valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] GetMajorEntityReferences();

  String[] GetPackageHierarchy();

  String GetCanonicalPackageName();

}
