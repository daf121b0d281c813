/*
 * Builds per-method authentication codes from a stored byte buffer. getCode copies the buffer,
 * XORs the method name's characters into its first bytes, then XORs a fixed constant over all
 * sixteen bytes. The stored buffer is never changed, so the same method name always yields the
 * same code.
 */
package valviza.gserver;

/**
 * AuthenticationCode.java - The byte-array code used by two communicating client and server objects
 * to authenticate.
 */
class AuthenticationCode
{

   /**
    * Length of useful bytes in authentication buffer.
    */
   private static final int AUTH_BUFFER_SIZE = 16;

   /**
    * Constant XOR'd into the authentication code.
    */
   private static final char[] SHUFFLE_CONST  = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!' };

   private byte[]              m_Code;

   /**
    * Generate the authentication object and initialize the code to all zeros.
    */
   public AuthenticationCode()
   {
      m_Code = new byte[AUTH_BUFFER_SIZE];
   }

   /**
    * Generate the authentication object and initialize the code from the bytes in the method
    * argument.
    */
   public AuthenticationCode(byte[] data)
   {
      // The array is cloned so later changes by the caller do not affect codes. It needs at least
      // AUTH_BUFFER_SIZE bytes, or shuffle throws ArrayIndexOutOfBoundsException; any bytes beyond
      // that are returned unmixed.
      m_Code = data.clone();
   }

   /**
    * Return the byte array after adding the method string in that data and shuffling the bytes.
    */
   public byte[] getCode(String method)
   {
      byte[] result = m_Code.clone();
      modifyByMethod(result, method);
      shuffle(result);
      return result;
   }

   /**
    * The method name argument is XOR'd into the authentication code. This method directly modifies
    * the byte array in place.
    */
   private static void modifyByMethod(byte[] code, String method)
   {
      // Example: method "open" alters only bytes 0 to 3, and names longer than sixteen characters
      // contribute only their first sixteen.
      for ( int last = Math.min(AUTH_BUFFER_SIZE, method.length()), index = 0; index != last; ++index )
      {
         // Only the low byte of each char is used.
         code[index] ^= (byte)method.charAt(index);
      }
   }

   /**
    * XOR the shuffle bytes array into the data contained within this object. This method directly
    * modifies the array in place.
    */
   private static void shuffle(byte[] code)
   {
      for ( int index = 0; index != AUTH_BUFFER_SIZE; ++index )
      {
         code[index] ^= SHUFFLE_CONST[index];
      }
   }

}
