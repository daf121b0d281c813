package valviza.gPROMS;

/**
 * Remote reference to a saved-variable-set handler. Its operations are declared in
 * IGStoreHandlerOperations.
 */
public interface IGStoreHandler extends IGStoreHandlerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IGStoreHandler
