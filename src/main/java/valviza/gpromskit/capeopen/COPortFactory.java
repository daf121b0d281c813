/*
 * Converts a resolved port into a COPort, or throws COPortCreationException when the port can't be
 * published. create checks the connection type, then the direction, then distribution, so a port
 * that fails more than one check reports only the first. A port that passes uses its name as both
 * id and name, gets the description "This is port '<name>'" and always has a MASS basis.
 */
package valviza.gpromskit.capeopen;

import valviza.gpromskit.capeopen.COPort.Basis;
import valviza.gpromskit.capeopen.COPort.CapePortDirection;
import valviza.gpromskit.capeopen.COPort.CapePortType;

/**
 * Creates COPort objects (see {@link COPort}) from ports.
 *
 */
class COPortFactory
{
    //-------------------------------------------------------------------------

    private static final String PML_MATERIAL = "PMLMaterial";   // The only type of port currently supported.
    
    //-------------------------------------------------------------------------

    public COPort create( ResolvedPort port ) throws COPortCreationException
    {
        // Each of these three checks throws on failure, so the COPort is built only for a port
        // that passes all of them.
        CapePortType portType = computePortType( port );
        CapePortDirection portDirection = computePortDirection( port );
        throwExceptionIfDistributed( port );
        String name = port.getName();
        return new COPort( name, name, "This is port '" + name + "'",
                portType, portDirection, Basis.MASS );

    }
    
    //-------------------------------------------------------------------------
    
    private CapePortType computePortType( ResolvedPort port )
        throws COPortCreationException
    {
        // Exact, case-sensitive match: a connection type of "pmlmaterial" is rejected.
        if ( PML_MATERIAL.equals( port.getConnectionTypeName() ) )
            return CapePortType.MATERIAL;
        
        throw new COPortCreationException( "Port '" + port.getName()
            + "' is of a connection-type other than '" + PML_MATERIAL + "'." );
    }
    
    //-------------------------------------------------------------------------
    
    private CapePortDirection computePortDirection( ResolvedPort port )
        throws COPortCreationException
    {
        // Switching on a null direction throws NullPointerException before any case is tested.
        switch ( port.getDirection() )
        {
            case IN:
                return CapePortDirection.INLET;
            case OUT:
                return CapePortDirection.OUTLET;
            case BIDI:
                throw new COPortCreationException( "Port '" + port.getName()
                    + "' is a bi-directional port." );
            default:
                // Reached only if the direction enum has a constant beyond IN, OUT and BIDI.
                throw new AssertionError();     // Should never reach here.
        }
    }
    
    //-------------------------------------------------------------------------
    
    private void throwExceptionIfDistributed( ResolvedPort port )
        throws COPortCreationException
    {
        // Distributed ports are rejected whatever their type or direction.
        if ( port.isDistributed() )
        {
            throw new COPortCreationException( "Port '" + port.getName()
                + "' is a distributed port." );
        }
    }
    
    //-------------------------------------------------------------------------

}
