package valviza.gpromskit.capeopen;

/**
 * Signals that an error occurred when creating a COParameter from a PMA.
 *
 */
class COParameterCreationException extends Exception
{
    /**
     * Checked, so each factory step that can reject a PMA declares it in its throws clause.
     */
    public COParameterCreationException( String msg )
    { super( msg ); }
}
