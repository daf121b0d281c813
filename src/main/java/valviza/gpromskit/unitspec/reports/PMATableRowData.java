package valviza.gpromskit.unitspec.reports;

import javax.annotation.concurrent.Immutable;

/**********************************************************************
 * Represents the essential data required to display a row in a
 * {@link PMATable}.
 **********************************************************************/
@Immutable
final class PMATableRowData
{
   /**
    * The fields are public but final, so a row never changes after it is built.
    */
   public final String label;
   public final String value;
   public final String units;

   /*******************************************************
    * Creates a new PMATableRowData object with the supplied
    * data.
    *
    * @param   label the string to be displayed in the first
    *          column of the table.
    * @param   value the string to be displayed in the second
    *          column of the table.
    * @param   units the string to be displayed in the third
    *          column of the table.
    *
    * @throws  NullPointerException if any of the arguments
    *          are null.
    *******************************************************/
   public PMATableRowData(String label, String value, String units)
   {
      // All three strings must be non-null. This includes units when the units column is hidden.
      if (null != label && null != value && null != units)
      {
         this.label = label;
         this.value = value;
         this.units = units;
      }
      else
      {
         throw new NullPointerException();
      }
   }
}
