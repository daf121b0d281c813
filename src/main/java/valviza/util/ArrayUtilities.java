package valviza.util;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.ObjectArrays;
import com.google.common.collect.Sets;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class provides a number utility methods for manipulating arrays.
 */
public final class ArrayUtilities
{

    private ArrayUtilities()
    {
        // prevent instantiation
    }

    /**
     * Determines if two arrays are of the same length and contain equivalent
     * elements. The ordering of the elements is significant.
     *
     * @param <T> the type the arrays contain.
     * @param a1 one of the arrays
     * @param a2 the other array
     * @param comp the comparator used to compare elements
     * @return true if the arrays contain the same elements
     */
    public static <T> boolean equals( T[] a1, T[] a2, Comparator<T> comp )
    {
        if( a1 == a2 )
        {
            return true;
        }

        // if one array is null, but the other isn't, they don't match
        if( a1 == null || a2 == null )
        {
            return false;
        }

        // the arrays need to be the same length
        final int length = a1.length;

        if( length != a2.length )
        {
            return false;
        }

        // the elements are considered equal if one-by-one they're equal.
        for( int i = 0; i < length; i++ )
        {
            T t1 = a1[ i ];
            T t2 = a2[ i ];

            // A null in a1 matches only a null in a2. A null in a2 against a non-null item in a1
            // is passed to the comparator.
            if( t1 == null ? t2 != null : 0 != comp.compare( t1, t2 ) )
            {
                return false;
            }
        }

        return true;
    }//end method equals

    /**
     * Determines if two arrays are of the same length and contain identical
     * element references. The ordering of the elements is significant.
     *
     * @param a1 one of the arrays
     * @param a2 the other array
     * @return true if the arrays contain the same elements
     */
    public static boolean identical( Object[] a1, Object[] a2 )
    {
        if( a1 == a2 )
        {
            return true;
        }

        // if one array is null, but the other isn't, they don't match
        if( a1 == null || a2 == null )
        {
            return false;
        }

        // the arrays need to be the same length
        final int length = a1.length;

        if( length != a2.length )
        {
            return false;
        }

        // The elements shall be considered identical if identical one-by-one
        for( int i = 0; i < length; i++ )
        {
            // This compares references with !=, not equals, so equal but distinct objects do not
            // match.
            if( a1[ i ] != a2[ i ] )
            {
                return false;
            }
        }

        return true;
    }//end method identical

    /**
     * Compare the items in one array with the items in another.
     *
     * @param <T> the array item type
     * @param a1 one array
     * @param a2 the other
     * @return a negative value, zero or a positive value as <code>a1</code> is
     * less than, equal to, or greater than <code>a2</code>. Being less than or
     * greater than is defined on an item by item basis. A <code>null</code>
     * array is treated as less than any non <code>null</code> array.
     */
    public static <T extends Comparable<T>> int compare( final T[] a1, final T[] a2 )
    {
        // Items must be non-null, because compareTo is called on the item from a1.
        return compare( a1, a2, new Comparator<T>() {

            @Override
            public int compare( T o1, T o2 )
            {
                return o1.compareTo( o2 );
            }//end method compare

        } );
    }//end method compare

    /**
     * Compare the items in one array with the items in another.
     *
     * @param <T> the array item type
     * @param a1 one array
     * @param a2 the other
     * @param itemComparator the item comparator
     * @return a negative value, zero or a positive value as <code>a1</code> is
     * less than, equal to, or greater than <code>a2</code>. Being less than or
     * greater than is defined on an item by item basis.
     */
    public static <T> int compare( final T[] a1, final T[] a2,
                                   Comparator<? super T> itemComparator )
    {
        return new ArrayComparator<>( itemComparator ).compare( a1, a2 );
    }//end method compare

    /**
     * Comparator for arrays.
     *
     * @param <T>
     */
    public static class ArrayComparator<T>
            implements Comparator<T[]>
    {

        private final Comparator<? super T> m_ItemComparator;

        public ArrayComparator( Comparator<? super T> itemComparator )
        {
            m_ItemComparator = itemComparator;
        }//end constructor

        @Override
        public int compare( T[] a1, T[] a2 )
        {
            // A null array sorts before any non-null array, and two nulls are equal.
            if( a1 == null && a2 == null )
            {
                return 0;
            }

            if( a1 == null )
            {
                return -1;
            }

            if( a2 == null )
            {
                return 1;
            }

            final int count = Math.min( a1.length, a2.length );

            for( int index = 0; index != count; index++ )
            {
                final int result = m_ItemComparator.compare( a1[ index ],
                                                             a2[ index ] );

                if( result != 0 )
                {
                    return result;
                }
            }

            // When the shared prefix is equal, the shorter array sorts first: {1,2} comes before
            // {1,2,3}.
            if( a1.length == a2.length )
            {
                return 0;
            }
            else if( a1.length < a2.length )
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }//end method compare

    }//end class ArrayComparator

    /**
     * Determines if the specified array contains the specified value.
     *
     * @param <T> the array member type
     * @param array the array
     * @param value the value
     * @return true if the value is in the array, false otherwise
     */
    public static <T> boolean contains( final T[] array, final T value )
    {
        if( array != null )
        {
            for( T item : array )
            {
                // Objects.equal accepts nulls, so a null value matches a null element. A null
                // array never contains anything.
                if( Objects.equal( item, value ) )
                {
                    return true;
                }
            }
        }

        return false;
    }//end method contains

    /**
     * Determines the number of dimensions the specified Java array has.
     *
     * @param arrayObj the object to get the number of dims for. Must not be
     * <code>null</code>.
     * @return the number of dimensions
     * @throws NullPointerException if the specified object is
     * <code>null</code>
     * @throws IllegalArgumentException if the specified object is not an array
     */
    public static int getDimensions( final Object arrayObj )
    {
        if( arrayObj == null )
        {
            throw new NullPointerException();
        }

        Class<?> cls = arrayObj.getClass();

        if( !cls.isArray() )
        {
            throw new IllegalArgumentException();
        }

        int dim = 0;

        // Each component-type level adds one, so int[][] gives 2. The count comes from the
        // declared class, so an Object[] holding arrays counts as 1.
        while( cls.isArray() )
        {
            dim += 1;
            cls = cls.getComponentType();
        }

        return dim;
    }//end method getDimensions

    /**
     * Sets the value in the specified array at the specified location. This
     * is similar to the
     * {@link Array#set(java.lang.Object, int, java.lang.Object)
     * JVM setter}, except that this supports n-dimensional arrays. This
     * is achieved by walking the indexes.
     *
     * @param baseArray The Object representing the Array to be set.
     * @param indices The indexes of the array to set.
     * This array is a list of indices to set for each dimension of the array.
     * Array indexes are zero based (unless adjusted
     * by the oneBasedConversion) and values range from 0 to size - 1.
     * This array must be the same length as the number of dimensions in the
     * base array.
     * @param value the object value to set
     * @param oneBasedConversion boolean flag to state that the input indices
     * are one based and must be reduced to zero based.
     * @throws IllegalArgumentException if the dimensions for the base array and
     * the indices array don't match.
     */
    public static void setArrayItemByIndex( final Object baseArray,
                                            final int[] indices,
                                            final Object value,
                                            final boolean oneBasedConversion )
            throws IllegalArgumentException
    {
        // Verify that the baseArray is an array.
        if( !baseArray.getClass().isArray() )
        {
            // If the baseArray is not an array then the method has been
            // called with invalid arguments.
            throw new IllegalArgumentException( "Invalid argument to "
                                                + "setArrayItemByIndex. The "
                                                + "argument must be an Array" );

        }

        // Verify that the indexes and baseArray have the same number of
        // dimension.
        if( ( getDimensions( baseArray ) != indices.length ) )
        {
            // If the indexes and baseArray have different numbers of
            // dimensions then the method has been called with invalid
            // arguments.
            throw new IllegalArgumentException( "Invalid argument to "
                                                + "setArrayItemByIndex. The "
                                                + "number of dimensions of the "
                                                + "two arrays MUST match" );
        }

        // Check whether we need to do zero-based conversion.
        // Set boc to be 1 for one-based conversion, 0 otherwise.
        final int boc = ( oneBasedConversion ? 1 : 0 );

        // We need to walk the indexes array.
        // aPos is assigned an Array for each index.
        // When it is the last index then we use aPos
        // as the Array in which to set the new value.
        Object aPos = baseArray;

        // The loop stops one short so that the last index can be used with Array.set on the
        // innermost array. With one-based conversion, {1,1} addresses [0][0].
        for( int x = 0; x < indices.length - 1; x++ )
        {
            // Get a new Array for the current index.
            aPos = Array.get( aPos, indices[ x ] - boc );
        }

        // Set the value in the last Array found.
        Array.set( aPos, indices[ indices.length - 1 ] - boc, value );

    }//end method setArrayItemByIndex

    /**
     * Retrieves the object stored at the position in the array specified by
     * the indices array. This mimics the
     * {@link Array#get(java.lang.Object, int) JVM getter}, except that this
     * supports n-dimensional arrays.
     *
     * @param baseArray The Object representing the Array to be read.
     * @param indices an array representing the indexes to get the value from.
     * This array must be the same length as the number of dimensions in the
     * base array.
     * @param oneBasedConversion if true will reduce all index values by 1 to
     * convert from 1 based array indexing to zero based indexing.
     * @throws IllegalArgumentException if the dimensions for the base array and
     * the indices array don't match.
     * @return Object the value from the supplied baseArray at the supplied
     * indexes.
     */
    public static Object getArrayItemByIndex( final Object baseArray,
                                              final int[] indices,
                                              final boolean oneBasedConversion )
            throws IllegalArgumentException
    {
        // Verify that the baseArray is an array.
        if( !baseArray.getClass().isArray() )
        {
            // If the baseArray is not an array then the method has been
            // called with invalid arguments.
            throw new IllegalArgumentException( "Invalid argument to "
                                                + "getArrayItemByIndex. The "
                                                + "argument must be an Array" );
        }

        // Verify that the indexes and baseArray have the same number of
        // dimensions.
        if( ( getDimensions( baseArray ) != indices.length ) )
        {
            // If the indexes and baseArray have different numbers of
            // dimensions then the method has been called with invalid
            // arguments.
            throw new IllegalArgumentException( "Invalid argument to "
                                                + "getArrayItemByIndex. The "
                                                + "number of dimensions of the "
                                                + "two arrays MUST match" );
        }

        // Pointer variable to step through the arrays.
        final int boc = oneBasedConversion ? 1 : 0;
        // Every index, including the last, goes through Array.get. Primitive leaves therefore come
        // back boxed.
        Object rtnVal = baseArray;

        // Walk down each index to get the value at that Array position.
        for( int index : indices )
        {
            // Set the pos to be the Array element at the requested index.
            rtnVal = Array.get( rtnVal, index - boc );
        }

        // Return the last Array at the last requested index.
        return rtnVal;
    }//end method getArrayItemByIndex

    /**
     * Given an array of possibly nested, any-dimension arrays and a leaf type,
     * this method will return an array containing all of the leaf elements
     * contained in the input arrays with the array structure collapsed or
     * `flattened'. The element type of the returned array is the closest
     * common super class of the classes found for the leaf elements.
     *
     * @param <T> the leaf element type
     * @param nDimArray an array whose leaf elements are of type <code>T</code>
     * or arrays of type <code>T</code>, with any number of leafs and internal
     * arrays of class <code>Object</code>. The input array can therefore take the
     * form <code>T[]</code>, <code>Object[]</code>, <code>Object[][]</code>
     * (etc).
     *
     * @param eType the class of the leaf elements; must not be
     * <code>null</code>.
     *
     * @return an array that contains all of the leaf elements in the input
     * array where, if an input array is nested, it will be `flattened`.
     */
    public static <T> T[] flatten( final Object nDimArray,
                                   final Class<T> eType )
    {
        // A null nDimArray throws NullPointerException from getClass before the precondition can
        // report it.
        Preconditions.checkArgument( nDimArray.getClass().isArray() );
        Preconditions.checkNotNull( eType );

        List<Object> values = Lists.newArrayList();

        // The leaves are collected in depth-first order, and the class that accumulate returns
        // becomes the component type of the result, or eType when there are no leaves.
        final Class<? extends T> found = accumulate( values, nDimArray, eType );
        final Class<? extends T> clazz = ( found == null ) ? eType : found;

        @SuppressWarnings( "unchecked" )
        T[] result = ( T[] ) ObjectArrays.newArray( clazz, values.size() );
        values.toArray( result );

        return result;
    }//end method flatten

    private static <T> Class<? extends T> accumulate( final List<Object> values,
                                                      final Object value,
                                                      final Class<T> eType )
    {
        // The leaf test runs before the array test, so when eType is itself an array type, arrays
        // of that type are kept whole.
        if( isFinalElement( value, eType ) )
        {
            values.add( value );

            if( eType == null )
            {
                @SuppressWarnings( "unchecked" )
                final Class<T> clazz = ( Class<T> ) value.getClass();

                return clazz;
            }
            else
            {
                return eType;
            }
        }

        if( value.getClass().isArray() )
        {
            final int length = Array.getLength( value );
            Class<? extends T> result = null;

            for( int ii = 0; ii != length; ii++ )
            {
                final Class<? extends T> eClass =
                        accumulate( values, Array.get( value, ii ), eType );

                // The first child with a class sets the running class, and each later child with
                // a class narrows it to the class it shares with that one.
                if( result == null )
                {
                    result = eClass;
                }
                else if( eClass != null )
                {
                    @SuppressWarnings( "unchecked" )
                    final Class<? extends T> clazz =
                            ( Class<? extends T> ) getNearestCommonClass( result,
                                                                          eClass );
                    result = clazz;
                }
            }

            return result;
        }

        // A value that is neither a leaf of eType nor an array is rejected. A null element fails
        // earlier, with NullPointerException from getClass in isFinalElement.
        throw new IllegalArgumentException( "invalid type: " + value.getClass().
                getName() );
    }//end method accumulate

    private static <T> boolean isFinalElement( final Object value,
                                               final Class<T> eType )
    {
        // Object is assignable from arrays too, so for Object a leaf has to mean any non-array.
        // Otherwise the whole input would count as one leaf.
        if( eType == Object.class )
        {
            return !value.getClass().isArray();
        }
        else
        {
            return eType.isAssignableFrom( value.getClass() );
        }
    }//end method isFinalElement

    private static Class<?> getNearestCommonClass( final Class<?> c1,
                                                   final Class<?> c2 )
    {
        final TypeToken<?> type1 = TypeToken.of( c1 );
        final TypeToken<?> type2 = TypeToken.of( c2 );

        // This picks the first supertype, which may be an interface, that both classes share, in
        // the order of type1's type set.
        final Type t = Sets.intersection( type1.getTypes(), type2.getTypes() ).
                iterator().next().getType();

        // If the shared type is not a plain Class, Object is used.
        if( t instanceof Class<?> )
        {
            return Class.class.cast( t );
        }

        assert false;
        return Object.class;
    }//end method getNearestCommonClass

    /**
     * Returns the string representing the elements of the supplied array,
     * all members separated by commas.
     *
     * @param values the values.
     * @return the array in a string form .
     */
    public static String toString( int[] values )
    {
        final StringBuilder buffer = new StringBuilder();

        for( int index = 0; index != values.length; index++ )
        {
            buffer.append( values[ index ] );

            // There is no trailing comma, and an empty array gives "".
            if( index != values.length - 1 )
            {
                buffer.append( ',' );
            }
        }

        return buffer.toString();
    }//end method toString

    /**
     * Creates an array of <code>ints</code> from a String in the form generated
     * by the {@link #toString(int[]) toString} method.
     *
     * @param values the comma separated values
     * @return the parsed values
     * @throws NumberFormatException if a value is not a valid integer
     */
    public static int[] parseIntArray( String values )
            throws NumberFormatException
    {
        // The limit of -1 keeps trailing empty parts, so "1,2," throws NumberFormatException. An
        // empty string gives one empty part and also throws.
        final String[] parts = values.split( ",", -1 );
        final int[] result = new int[ parts.length ];

        for( int index = 0; index != parts.length; index++ )
        {
            result[ index ] = Integer.parseInt( parts[ index ] );
        }

        return result;
    }//end method parseIntArray

    /**
     * Assuming a flattened row-major array with the specified dimensions
     * (the last index varying fastest), returns the flattened index from the
     * supplied index values, where 0 maps to the first element and
     * <code>size - 1</code> maps to the last where
     * <code>size = product( dims )</code> as long as the dimension and index
     * array are the same length and the index values are all valid elements
     * indexes for their respective dimensions.
     *
     * For example, for a <code>2x2</code> array with
     * <code>elements = [[1, 2], [3, 4]]</code>, these inputs :
     * <ol>
     * <li>[0, 0] -> 0</li>
     * <li>[0, 1] -> 1</li>
     * <li>[1, 0] -> 2</li>
     * <li>[1, 1] -> 3</li>
     * </ol>
     * give the following outputs:
     * <ol>
     * <li>1</li>
     * <li>2</li>
     * <li>3</li>
     * <li>4</li>
     * </ol>
     *
     * @param dims the dimensions
     * @param indices the indexes into the dimensions
     * @return the index into a flatten array representation
     *
     * @throws IllegalArgumentException if the index and dimensions arrays are
     * not the same length.
     * @throws IndexOutOfBoundsException if any index is not within the range
     * <code>[0, dim)</code>.
     */
    public static int flattenIndices( final int[] dims, final int[] indices )
    {
        Preconditions.checkArgument( indices.length == dims.length );

        for( int i = 0; i < dims.length; i++ )
        {
            // checkElementIndex throws IndexOutOfBoundsException for any index outside [0,
            // dims[i]).
            Preconditions.checkElementIndex( indices[ i ], dims[ i ] );
        }

        int result = 0;
        int multiplier = 1;

        // The walk goes from the last dimension, and the multiplier is the product of the later
        // dimensions. Dims {2,3} and indices {1,2} give 2 + 1 × 3 = 5.
        for( int index = dims.length; index != 0; index-- )
        {
            result += indices[ index - 1 ] * multiplier;

            multiplier *= dims[ index - 1 ];
        }
        return result;
    }//end method flattenIndices

    /**
     * Sums the specified array of int values.
     * @param values the values to sum
     * @return the sum
     */
    public static int sum( final int[] values )
    {
        int result = 0;

        for( int val : values )
        {
            // The sum wraps silently on int overflow.
            result += val;
        }

        return result;
    }//end method sum

    /**
     * Multiplies the specified array of int values.
     * @param values the values to multiply
     * @return the product
     */
    public static int product( final int[] values )
    {
        return product( 0, values.length, values );
    }//end method product

    /**
     * Multiplies the specified array of int values.
     * @param start the start index
     * @param end the end index (exclusive)
     * @param values the values to multiply
     * @return the product
     * @throws IllegalArgumentException if the start greater than the end
     */
    public static int product( int start, int end, final int[] values )
    {
        // start == end is allowed and gives an empty range.
        if( start > end )
        {
            throw new IllegalArgumentException();
        }

        // An empty range, including an empty array, has product 1. The product wraps silently on
        // int overflow.
        int result = 1;

        for( int index = start; index != end; index++ )
        {
            result *= values[ index ];
        }

        return result;
    }//end method product

    /**
     * Determines if the two specified arrays are equivalent disregarding the
     * order of the elements.
     *
     * @param a1 the first array
     * @param a2 the second array
     * @return true if the arrays are equivalent, false otherwise
     */
    public static boolean equalsIgnoreOrder( Object[] a1, Object[] a2 )
    {
        // Comparison is by set membership, so duplicates count once: {a,a,b} is equivalent to
        // {a,b}.
        final Set<Object> set1 = new HashSet<>();
        Collections.addAll( set1, a1 );

        final Set<Object> set2 = new HashSet<>();
        Collections.addAll( set2, a2 );

        return set1.equals( set2 );
    }//end method equalsIgnoreOrder

    public static <T> T[] removeAll( T[] array, T elementToRemove )
    {
        ArrayList<T> list = new ArrayList<>( Arrays.asList( array ) );

        // Every element equal to elementToRemove is removed. A null elementToRemove removes all
        // nulls.
        list.removeAll( Collections.singleton( elementToRemove ) );

        // When nothing was removed, the same array instance is returned rather than a copy.
        if( list.size() == array.length )
        {
            return array;
        }
        else
        {
            // keep the runtime component type of the supplied array
            return list.toArray( Arrays.copyOf( array, 0 ) );
        }//end else

    }//end method removeAll

    /**
     * Returns true only when each index lies in [0, dimensions[i]). Arrays of different lengths
     * throw IllegalArgumentException.
     */
    public static boolean isWithinDimensions( int[] indices, int[] dimensions )
    {
        Preconditions.checkArgument( indices.length == dimensions.length );

        for( int i = 0; i < dimensions.length; i++ )
        {
            int index = indices[ i ];

            if( index < 0 || index >= dimensions[ i ] )
            {
                return false;
            }
        }

        return true;
    }//end method isWithinDimensions

}//end class ArrayUtilities
