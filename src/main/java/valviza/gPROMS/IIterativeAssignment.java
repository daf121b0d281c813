package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/IIterativeAssignment:1.0
 */
public interface IIterativeAssignment
    extends valviza.gPROMS.IIterativeAssignmentOperations,
            valviza.gPROMS.IAssignment,
            valviza.gPROMS.IIteration
{
} // interface IIterativeAssignment
