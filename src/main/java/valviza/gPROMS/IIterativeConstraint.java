package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/IIterativeConstraint:1.0
 */
public interface IIterativeConstraint
    extends valviza.gPROMS.IIterativeConstraintOperations,
            valviza.gPROMS.IConstraint,
            valviza.gPROMS.IIteration
{
} // interface IIterativeConstraint
