/*
 * Holds a loop variable name and its range bounds as strings, all three required. equals, hashCode
 * and compareTo compare the name ignoring case and compare the bounds after passing them through
 * ExpressionUtils.standardiseDiscreteExpression, also ignoring case. Iterators that differ only in
 * letter case, or in what that standardisation normalises, are therefore equal and sort together.
 * toString renders the loop header from the text as given.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.HashUtils;

/**
 * <p>Immutable value object representing a 'FOR DO loop' statement.</p>
 */
@Immutable
public final class ForIterator
    implements Comparable<ForIterator>
{
    /** Loop iterator name. */
    public final String name;

    /** Range first value. */
    public final String first;

    /** Range last value. */
    public final String last;

    // -------------------------------------------------------------------------

    /** Simple constructor. */
    public ForIterator( final String name, final String first, final String last )
    {
        // A null part throws NullPointerException at construction, which lets equals, hashCode and
        // compareTo dereference the fields without checks.
        this.name  = Preconditions.checkNotNull( name );
        this.first = Preconditions.checkNotNull( first );
        this.last  = Preconditions.checkNotNull( last );
    }

    // -------------------------------------------------------------------------

    // Cached hash code value
    private int m_Hash;

    @Override
    public int hashCode()
    {
        // Zero marks a hash that is not yet computed; fields that truly hash to zero are
        // recomputed on every call, which still gives the same value.
        int h = m_Hash;
        if( h == 0 ) {
            h = HashUtils.hashIgnoreCase( new String[] { name,
                    ExpressionUtils.standardiseDiscreteExpression( first ),
                    ExpressionUtils.standardiseDiscreteExpression( last ) } );
            m_Hash = h;
        }
        return m_Hash;
    }

    // -------------------------------------------------------------------------

    @Override
    public boolean equals( final Object obj )
    {
        if( ! ( obj instanceof ForIterator ) ) return false;

        final ForIterator iter = ForIterator.class.cast( obj );

        // Uses the same view of the fields that hashCode feeds to hashIgnoreCase: the name as is,
        // and the bounds standardised, all compared without regard to case.
        return name.equalsIgnoreCase( iter.name )
            && ExpressionUtils.standardiseDiscreteExpression( first ).equalsIgnoreCase( ExpressionUtils.standardiseDiscreteExpression( iter.first ) )
            && ExpressionUtils.standardiseDiscreteExpression( last ).equalsIgnoreCase( ExpressionUtils.standardiseDiscreteExpression( iter.last ) );
    }

    // -------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public int compareTo( final ForIterator src )
    {
        final ForIterator iter = ForIterator.class.cast( src );

        // Orders by name, then first, then last, each upper-cased before comparing; a null
        // argument throws NullPointerException here.
        int cmp = this.name.toUpperCase().compareTo( iter.name.toUpperCase() );
        if( cmp != 0 ) return cmp;

        cmp = ExpressionUtils.standardiseDiscreteExpression( this.first ).toUpperCase().compareTo(
        		ExpressionUtils.standardiseDiscreteExpression( iter.first ).toUpperCase() );
        if( cmp != 0 ) return cmp;

        return ExpressionUtils.standardiseDiscreteExpression( this.last ).toUpperCase().compareTo(
        		ExpressionUtils.standardiseDiscreteExpression( iter.last ).toUpperCase() );
    }

    // -------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        // Prints the bounds unstandardised, so two equal iterators can print differently.
        return "FOR " + name + " := " + first + " TO " + last + " DO";
    }

    // -------------------------------------------------------------------------
}
