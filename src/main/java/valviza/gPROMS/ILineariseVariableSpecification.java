package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Description: IDL:valviza/gPROMS/ILineariseVariableSpecification:1.0
 */
public interface ILineariseVariableSpecification
    extends valviza.gPROMS.ILineariseVariableSpecificationOperations,
            org.omg.CORBA.Object,
            IDLEntity
{
} // interface ILineariseVariableSpecification
