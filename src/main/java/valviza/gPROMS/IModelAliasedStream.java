package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelAliasedStream extends IModelAliasedStreamOperations,IModelStream,org.omg.CORBA.portable.IDLEntity
{
} // interface IModelAliasedStream
