package valviza.util;

/**
 * Commonly used Unicode constants.
 */
public class UnicodeConstants {

   /**
    * Constants only; the private constructor keeps the class from being instantiated.
    */
   private UnicodeConstants()
   {
      // Stub - unused
   }

   /**
    * The 'right arrow' Unicode constant.
    */
   public static final char RIGHT_ARROW = '\u2192';
}
