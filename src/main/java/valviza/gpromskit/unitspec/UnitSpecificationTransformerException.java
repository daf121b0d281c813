package valviza.gpromskit.unitspec;

/**
 * <i>UnitSpecificationTransformerException</i> thrown by <i>UnitSpecificationTransformer</i>.
 */
class UnitSpecificationTransformerException extends Exception
{
   /**
    * Constructs a UnitSpecificationTransformerException with the specified detail message.
    * @param message the detail message. The detail message is saved for later
    *        retrieval by the {@link #getMessage()} method.
    */
   public UnitSpecificationTransformerException(String message)
   {
      // This is a checked exception, so every caller of the transform methods must handle a
      // changed entry count.
      super(message);
   }
}
