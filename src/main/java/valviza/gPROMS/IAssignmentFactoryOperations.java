/*
 * Remote operations that build assignment objects, each returning a specific assignment kind.
 * Every method takes either a path of SPathElement values or an iterator name, together with
 * expressions, flags or nested assignments.
 */
package valviza.gPROMS;

public interface IAssignmentFactoryOperations extends IExpressionFactoryOperations
{
  valviza.gPROMS.ISimpleAssignment CreateSimpleAssignment (valviza.gPROMS.SPathElement[] Path, valviza.gPROMS.IExpression[] Indexes);
  valviza.gPROMS.IPresetAssignment CreatePresetAssignment (valviza.gPROMS.SPathElement[] Path, boolean ElementsOnly, double StartTime, double ZeroOrFinal, double InflexionPoint, boolean IsSteady, boolean IsZero, boolean IsExplicit);
  /**
   * The Within and loop forms take IAssignment arrays, so nested assignments must be created
   * before the assignment that encloses them.
   */
  valviza.gPROMS.IWithinAssignment CreateWithinAssignment (valviza.gPROMS.SPathElement[] Path, valviza.gPROMS.IAssignment[] Assignments);
  /**
   * Loop bounds and step are IExpression objects rather than numbers, so they are made first
   * through the inherited IExpressionFactory operations.
   */
  valviza.gPROMS.IForAssignment CreateForAssignment (String IterName, valviza.gPROMS.IExpression From, valviza.gPROMS.IExpression To, valviza.gPROMS.IExpression Step, valviza.gPROMS.IAssignment[] Assignments);
  valviza.gPROMS.IForDistributedAssignment CreateForDistributedAssignment (String IterName, valviza.gPROMS.IExpression From, valviza.gPROMS.IExpression To, valviza.gPROMS.SPathElement[] Index, valviza.gPROMS.IAssignment[] LocalAssignments);
  valviza.gPROMS.IForEachAssignment CreateForEachAssignment (String IterName, valviza.gPROMS.IExpression Set, valviza.gPROMS.IAssignment[] Assignments);
} // interface IAssignmentFactoryOperations
