/*
 * Maps a non-functional flowsheet node prototype to a fixed palette entry with a title, a
 * description and a resource icon, using the node itself as drag data.
 */
package valviza.flowsheeting.palette;

import java.awt.datatransfer.Transferable;

import valviza.common.swing.palette.DefaultPaletteItem;
import valviza.common.swing.palette.PaletteItem;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.flowsheeting.IconNode;
import valviza.gpromskit.flowsheeting.PlotNode;
import valviza.gpromskit.flowsheeting.TextBlock;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.util.gui.CachedIcon;

public class PaletteItemFactory {

   /**
    * Resource keys passed to CachedIcon.createFromResource, one per node kind.
    */
   private static final String PLOT_NODE_ICON_KEY = "PlotNodeIcon";
   private static final String VALUE_TABLE_ICON_KEY = "ValueTableIcon";
   private static final String ICON_ICON_KEY = "IconNodeIcon";
   private static final String TEXT_ICON_KEY = "TextBlockIcon";

   public static PaletteItem createFrom(FsNonFunctionalNode node) {
      // The node must also be Transferable; the cast runs before any kind check, so a
      // non-transferable node throws ClassCastException.
      Transferable t = (Transferable) node;
      // Kinds are tested in the order plot, value table, image, text, and the first match wins; a
      // node of none of these kinds yields null.
      if (node instanceof PlotNode) {
         return new DefaultPaletteItem("Plots", "Display a plot.", t,
               CachedIcon.createFromResource(PLOT_NODE_ICON_KEY));
      } else if (node instanceof ValueTable) {
         return new DefaultPaletteItem("Values",
               "Display variable values in a tabular format.", t,
               CachedIcon.createFromResource(VALUE_TABLE_ICON_KEY));
      } else if (node instanceof IconNode) {
         return new DefaultPaletteItem("Image",
               "Add a floating image to the flowsheet.", t, CachedIcon
                     .createFromResource(ICON_ICON_KEY));
      } else if (node instanceof TextBlock) {
         return new DefaultPaletteItem("Text",
               "Add a floating text block to the flowsheet.", t, CachedIcon
                     .createFromResource(TEXT_ICON_KEY));
      }

      return null;
   }

}
