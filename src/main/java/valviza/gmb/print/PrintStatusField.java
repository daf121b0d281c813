package valviza.gmb.print;

/**
 * Represents text fields that show information about
 * the status of printing (e.g., Setting up page...).
 */
public interface PrintStatusField
{
   /**
    * Sets the status text shown while printing.
    */
   public void setText(String text);
}
