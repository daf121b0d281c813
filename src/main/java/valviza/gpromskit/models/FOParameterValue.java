package valviza.gpromskit.models;

import valviza.casekit.models.Domain;
import valviza.expression.StrValue;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;

/**
 * A ModelValue class for a Foreign Object.
 * <p />
 * This class is pooled.
 */
public class FOParameterValue
    extends AbstractStringParameterValue
{
    /** Creates and returns a scalar instance. */
    public static FOParameterValue create( final String value )
    {
        if( value == null ) {
            // Null is rejected here, before it can be wrapped into the value array.
            throw new NullPointerException();
        }

        // A scalar has no domains and exactly one element.
        return create( NO_DOMAINS, new String[] { value } );
    }

    // -------------------------------------------------------------------------

    /**
     * Creates and returns an instance of this value implementation.
     *
     * @param domains non-{@literal null} array of domains that together define
     *  its dimensionality.
     * @param values an array of dimensions determined by {@code domains} and of
     *  an element type consistent with the representation of the value.
     * @return a valid instance.
     */
    public static FOParameterValue create( final Domain[] domains, final Object values )
    {
        final FOParameterValue value = new FOParameterValue( domains, values );
        // The class is pooled, so callers get whatever the pool returns for this value rather than
        // necessarily the object just built.
        return (FOParameterValue) getPooledInstance( value );
    }

    // -------------------------------------------------------------------------

    /** Hidden constructor. */
    private FOParameterValue( final Domain[] domains, final Object values )
    {
        // The constructor is private, so create is the only path and every instance goes through
        // the pool.
        super( domains, values );
    }

    // -------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public ModelParameterKind getMPK()
    {
        return ModelParameterKind.MPK_FOREIGN_OBJECT;
    }

    // -------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public StrValue asExpression()
    {
        if( isScalar() ) {
            // A scalar has no dimensions, so it is read with an empty index array.
            return new StrValue( getValueAsString( new int[0] ) );
        }
        throw new RuntimeException( "NYI: String vector parameters" );
    }

    // -------------------------------------------------------------------------
}
