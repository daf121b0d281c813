package valviza.gpromskit.capeopen;

/**
 * Signals that an error occurred when creating a COPort object from a port.
 *
 */
class COPortCreationException extends Exception
{
    //-------------------------------------------------------------------------
    
    public COPortCreationException( String msg )
    { super( msg ); }
    
    //-------------------------------------------------------------------------
}
