package valviza.gPROMS;

/**
 * Remote reference to a port parameter set. Its operations are declared in
 * IPortParameterSetOperations.
 */
public interface IPortParameterSet extends IPortParameterSetOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IPortParameterSet
