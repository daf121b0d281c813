package valviza.gpromskit.models;

/**
 * The exception thrown when port creation fails.
 * 
 *
 */

public class CreatePortException extends Exception {

   /**
    * Initializes a new CreatePortException
    *
    * @param port the port that could not be created
    * @param msg the reason why it could not be created
    */
   public CreatePortException(String port, String msg) {
      // For port "P1" and msg "exists": An error occurred creating port 'P1': exists
      super("An error occurred creating port '" + port + "': " + msg);
   }
}
