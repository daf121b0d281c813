package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Description: IDL:valviza/gPROMS/ILineariseExtendedVariableSpecification:1.0
 */
public interface ILineariseExtendedVariableSpecification
    extends valviza.gPROMS.ILineariseExtendedVariableSpecificationOperations,
            valviza.gPROMS.ILineariseVariableSpecification,
            IDLEntity
{
} // interface ILineariseExtendedVariableSpecification
