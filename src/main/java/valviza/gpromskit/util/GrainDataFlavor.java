package valviza.gpromskit.util;

import java.awt.datatransfer.DataFlavor;

/**
 * {@link java.awt.datatransfer.DataFlavor} representing objects (such as paths),
 * expressed as Java classes.
 * <br>Flavors include a 'projectVersion' parameter, which denotes the
 * version of the project from which the Transferable object was created.
 * For example:<br>
 * <code>grain-entity/Product_Name; class="java.lang.String"; projectVersion="2"</code>
 *
 */
public class GrainDataFlavor extends DataFlavor
{
   private static final String PRIMARY_MIME_TYPE = "grain-entity";
   private static final String PROJECT_VERSION_PARAMETER = "projectVersion";

   /**
    * Create a GrainDataFlavor.
    * @param representationClass actual data type
    * @param humanPresentableName user-friendly description.
    * @param productName
    * @param projectVersion
    */
   public GrainDataFlavor(Class<?> representationClass, String humanPresentableName, String productName, int projectVersion)
   {
      // DataFlavor parses this MIME string and takes the representation class from its class
      // parameter.
      super(buildMimeType(representationClass, productName, projectVersion), humanPresentableName);

   }

   private static String buildMimeType(Class<?> representationClass, String productName, int projectVersion)
   {
      StringBuilder builder = new StringBuilder();
      builder.append(PRIMARY_MIME_TYPE);
      builder.append("/");
      // Spaces are not allowed in a MIME subtype, so a product name 'A B' becomes the subtype
      // 'A_B'.
      builder.append(productName.replaceAll(" ", "_"));
      builder.append("; class=\"");
      builder.append(representationClass.getName());
      builder.append("\"");
      builder.append("; ");
      builder.append(PROJECT_VERSION_PARAMETER);
      builder.append("=\"");
      builder.append(projectVersion);
      builder.append("\"");
      return builder.toString();
   }

   public static int getProjectVersion(DataFlavor flavor)
   {
      String projectVersion = flavor.getParameter(PROJECT_VERSION_PARAMETER);
      if (projectVersion == null)
      {
         // Returns -1 for flavors without the parameter, e.g. those not built by this class. A
         // non-numeric value throws NumberFormatException.
         return -1;
      }
      return Integer.parseInt(projectVersion);
   }
}
