package valviza.gPROMS;

/**
    Interface of an AMB representing a stream type.
*/
public interface IStreamTypeEntity extends valviza.gPROMS.IStreamTypeEntityOperations, valviza.gPROMS.IMajorEntity, org.omg.CORBA.portable.IDLEntity
{
} // interface IStreamTypeEntity
