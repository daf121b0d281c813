/*
 * Offers a snapshot of a collection of strings as a String[] through one custom GrainDataFlavor,
 * whose MIME type carries the product name and project version 9.
 */
package valviza.gpromskit.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Collection;

import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;

/**
 * A <em>Transferable</em> object which offers an array of strings.
 *
 */
public class GrainStringArraySelection implements Transferable
{
   /**
    * ServiceLocator is called during class initialisation, so the ProductIdentity service must be
    * available before this class is first used.
    */
   public static final DataFlavor STRING_ARRAY_FLAVOR = new GrainDataFlavor(String[].class, "Array of Strings",
         ServiceLocator.get(ProductIdentity.class).getProductName(), 9);

   private static DataFlavor[] s_Flavors = { STRING_ARRAY_FLAVOR };

   private String[] m_Strings = new String[0];
   /**
    * Create a Transferable selection with the strings to be transferred.
    * @param strings text
    */
   public GrainStringArraySelection(Collection<String> strings)
   {
      // Copies the collection, so later changes to it are not seen by receivers.
      m_Strings = strings.toArray(new String[strings.size()]);
   }

   @Override
   public DataFlavor[] getTransferDataFlavors()
   {
      return s_Flavors;
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor)
   {
      return flavor.equals(STRING_ARRAY_FLAVOR);
   }

   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
   {
      if (flavor.equals(STRING_ARRAY_FLAVOR))
      {
         // The stored array itself is returned, so every caller shares the same instance.
         return m_Strings;
      }
      else
      {
         throw new UnsupportedFlavorException(flavor);
      }
   }


}
