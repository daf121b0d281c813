package valviza.commonkit.print;

import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;

/** Factory retrieving an ObjectPrinter for a specific printable object
 *
 **/
public interface PrinterFactory
 {
  /**
   * Throws when no ObjectPrinter is defined for the given object.
   */
  public ObjectPrinter<?> createPrinter(Object object)
     throws ObjectPrinterNotDefinedException;
 }
