package valviza.util;

/**
 * A float vector class that wraps an array of floats. The array will grow
 * in index value ranges.
 *
 */
public final class ArrayBackedFloatVector implements FloatVector
{

   /** the default capacity */
   private static final int DEFAULT_CAPACITY = 100;
   /** the default capacity increment */
   private static final int DEFAULT_INCREMENT = 100;

   /** the array of floats */
   private float[] m_FloatArray;

   /** the number of elements stored in the array backed vector */
   private int m_Size;

   /** the capacity increment */
   private int m_CapacityIncrement;

   /**
    * Creates an empty FloatVector.
    */
   public ArrayBackedFloatVector()
   {
      this( DEFAULT_CAPACITY, DEFAULT_INCREMENT );
   }

   /**
    * Creates an empty FloatVector of the specified initial capacity.
    * @param initialCapacity
    */
   public ArrayBackedFloatVector( int initialCapacity )
   {
      this( initialCapacity, DEFAULT_INCREMENT );
   }

   /**
    * Creates an empty FloatVector of the specified initial capacity and
    * capacity increment.
    * @param initialCapacity
    * @param capacityIncrement
    */
   public ArrayBackedFloatVector( int initialCapacity, int capacityIncrement )
   {
      // A negative initial capacity makes the array creation throw NegativeArraySizeException.
      m_FloatArray = new float[ initialCapacity ];
      m_CapacityIncrement = capacityIncrement;
      m_Size = 0;
   }

   /**
    * Destroys the underlying table and its contents.
    */
   @Override
   public void delete()
   {
      // After delete the array is null, so methods that read it throw NullPointerException. Only
      // size and isEmpty still answer.
      m_FloatArray = null; //release the array
      m_Size = 0;
   }

   @Override
   public boolean isEmpty()
   {
      return m_Size == 0;
   }

   /**
    * Returns the size of the backed vector.  This is the number of elements stored.
    * @return the size of the backed vector
    */
   @Override
   public long size()
   {
      return m_Size;
   }

   /**
    * the capacity of the backed vector
    * @return the capacity of the backed vector
    */
   @Override
   public long capacity()
   {
      return m_FloatArray.length;
   }

   /**
    * Clears the vector -- reduces the size to 0.
    */
   @Override
   public void clear()
   {
      // Only the size is reset. Capacity and old values stay in the array until later adds
      // overwrite them.
      m_Size = 0;
   }

   /**
    * Adds an element to the vector.
    * @param f the element to be added to the vector.
    */
   @Override
   public void add( float f ) throws VectorException
   {
      // The array is grown before the write, so index m_Size is always inside it.
      ensureCapacity( m_Size + 1 );
      m_FloatArray[ m_Size ] = f;
      m_Size++;
   }

   /**
    * Adds an array of elements to the vector.
    * @param f the elements to be added to the vector.
    */
   @Override
   public void add( float[] f ) throws VectorException
   {
      add( f, 0, f.length );
   }

   /**
    * Adds an array of elements to the vector from the specified starting point
    * and number of elements to copy.
    * @param f the array
    * @param offset the starting point in f to copy
    * @param length the number of elements to copy
    */
   @Override
   public void add( float[] f, int offset, int length ) throws VectorException
   {
      ensureCapacity( m_Size + length );
      // Capacity is ensured first so the target fits. An offset or length outside f makes
      // arraycopy throw IndexOutOfBoundsException.
      System.arraycopy( f, offset, m_FloatArray, m_Size, length );
      m_Size += length;
   }

   /**
    * Add a number of bytes to the vector.
    * @param b the bytes
    * @param noFloats the number of floats. Must be less than or equal to the number
    * of bytes in the array divided by 4.
    */
   @Override
   public void addBytes( byte[] b, int noFloats ) throws VectorException
   {
      // The first noFloats floats are decoded from the start of b.
      add( CollectionUtilities.bytesToFloats( b, 0, noFloats, null ) );
   }

   /**
    * Returns the element stored at the specified index location.
    * @param i the index location of the desired element.
    * @return the element stored at the specified index location.
    * @throws VectorException if the index doesn't exist.
    */
   @Override
   public float get( long i ) throws VectorException
   {
      if ( ( i < 0 ) || ( i >= m_Size ) )
      {
         // The exception message carries the rejected index.
         throw new VectorException( Long.toString( i ) );
      }
      return m_FloatArray[ (int) i ];
   }

   /**
    * Returns the list of elements stored between the specified index locations.
    * @param i the starting index location to retrieve elements.
    * @param length the number of floats to retrieve.
    * @return the list of elements stored between the specified index locations.
    * @throws VectorException
    */
   @Override
   public float[] get( long i, int length ) throws VectorException
   {
      // sanity check the length
      ErrorService.errorIfFalse( length >= 0 );

      // sanity check the starting index i
      if ( i < 0 )
      {
         throw new VectorException( Long.toString( i ) );
      }
      
      // if the last index to be grabbed is beyond end of vector 
      if (  i + length - 1 >= m_Size )
      {
         throw new VectorException( Long.toString( i + length - 1 ) );
      }

      // now initialise the array of floats to be returned.
      float[] copyArray = new float[length];

      // copy the elements from the vector into the return array.
      System.arraycopy( m_FloatArray, (int) i, copyArray, 0, length );

      return copyArray;
   }

   /**
    * Return a copy of the float array.
    *
    * @return a copy of the float array
    * @throws VectorException if the vector could not be read
    */
   @Override
   public float[] get() throws VectorException
   {
      // The size fits in an int because capacity never exceeds Integer.MAX_VALUE.
      return get( 0, (int) size() );
   }

   /**
    * Returns the list of elements stored between the specified index locations
    * as bytes into the supplied buffer.
    * @param i the starting index location to retrieve elements.
    * @param length the number of floats to retrieve.
    * @param buffer a buffer to use or null
    * @return the list of elements stored between the specified index locations.
    * @throws VectorException
    */
   @Override
   public byte[] getBytes( long i, int length, byte[] buffer ) throws VectorException
   {
      // get the floats
      float[] f = get( i, length );

      // get and return the requested bytes
      return CollectionUtilities.floatsToBytes( f, 0, length, buffer );
   }

   /**
    * Trims this vector so that the capacity is equal to the size.
    */
   @Override
   public void trimToSize() throws VectorException
   {
      // After trimming, the next add has to grow the array again by the increment.
      float[] newArray = new float[m_Size];
      System.arraycopy( m_FloatArray, 0, newArray, 0, m_Size );
      m_FloatArray = newArray;
   }

   /**
    * Sets the capacity of this vector if necessary so it is at
    * least big enough for minCapacity number of elements.
    * @param minCapacity the number of elements.
    */
   @Override
   public void ensureCapacity( long minCapacity ) throws VectorException
   {
      //check if the current array capacity is sufficient
      if ( m_FloatArray.length >= minCapacity )
      {
         return;
      }
      
      // check whether capacity is within range of array indices
      if ( minCapacity > Integer.MAX_VALUE )
      {
         throw new VectorException( "cannot grow array backed float vector beyond integer maximum number of elements" );
      }

      // first set the new capacity the same as old
      long newCapacity =  m_FloatArray.length;
      
      // grow the new capacity by [increment] amount until sufficient.
      while ( newCapacity < minCapacity )
      {
         //if no increment, then double capacity
         if ( m_CapacityIncrement <= 0 )
         {
            newCapacity = Math.max( newCapacity * 2L, 1L );
         }
         else
         {
            newCapacity += m_CapacityIncrement;
         }
      }
      
      // minCapacity was already checked to be at most Integer.MAX_VALUE, so the clamped value
      // still covers it.
      if ( newCapacity > Integer.MAX_VALUE )
      {
         newCapacity = Integer.MAX_VALUE;
      }

      float[] newArray = new float[ (int) newCapacity ];
      // Only the m_Size counted elements are carried into the new array.
      System.arraycopy( m_FloatArray, 0, newArray, 0, m_Size );
      m_FloatArray = newArray;
   }

   @Override
   public void put( long i, float f ) throws VectorException
   {
      // put grows the capacity and, past the end, the size, so get can read the value back. The
      // cast is reached only after ensureCapacity has rejected any i + 1 above Integer.MAX_VALUE.
      ensureCapacity( i + 1L );
      m_FloatArray[ (int) i ] = f;
      if ( i >= m_Size )
      {
         m_Size = (int) i + 1;
      }
   }

}
