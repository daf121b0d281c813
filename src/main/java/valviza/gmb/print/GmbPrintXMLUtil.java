/*
 * Writes the project's print selections as a PrintSelection XML element, in the legacy or the
 * version-2 form chosen by WriteContext.Version. writeXMLPrintSelection first gathers every
 * selection in the printable tree to decide between writing nothing, an empty tag or the full
 * tree. For the full tree it walks the printable children through writeXMLPrintSelectionNode,
 * which recurses and calls addViewsForGrain to emit one view element per listed view. The version
 * flag is passed unchanged down every call.
 */
package valviza.gmb.print;

import java.io.IOException;
import java.util.Set;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.AbstractProject;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabCompatibilitySupport;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * Provides utilities to write pre-3.5 and post-3.5 versions of
 * print selection tags.
 * The legacy XML looks like:
 *
 * <PrintSelection>
 *    <Node name="abc">
 *       <Node name="abc/def">
 *          <Node type="view" name="Topology"/>
 *         </Node>
 *      </Node>
 * </PrintSelection>
 *
 * The new XML is simplified:
 *
 * <PrintSelection version="2">
 *    <Node name="abc">
 *       <Node name="abc/def">
 *          <View key="Topology"/>
 *         </Node>
 *      </Node>
 * </PrintSelection>
 */
public class GmbPrintXMLUtil
{
   public static void writeXMLPrintSelection(PSEXMLWriter writer, AbstractProject project, WriteContext.Version version)
      throws IOException
   {
      // If no node was ever selected for printing, don't add this tag
      final Set<String> set = GmbPrintUtil.getAllPrintSelections(project);

      // A null in the set means some grain in the printable tree never had a selection made.
      if (set.contains(null))
      {
         // Only nulls means no selection was ever made, so the tag is left out entirely.
         if (set.size() == 1)
         {
            return;
         }
         // A set of exactly {null, "false"} means nothing is selected; the empty tag is enough,
         // because PrintSelectionHandler deselects all printable nodes before reading any nested
         // node.
         if (set.size() == 2
             && set.contains(Boolean.FALSE.toString()))
         {
            writer.emptyElement(GmbPrintXMLTags.PRINT_SELECTION_TAG, attributesForPrintSelectionTag(version));
            return;
         }
      }

      // The project itself gets no Node element; the read handlers start at the project and look
      // up its children by name.
      writer.startElement(GmbPrintXMLTags.PRINT_SELECTION_TAG, attributesForPrintSelectionTag(version));

      Grain[] children = GmbPrintUtil.getPrintableChildren(project);

      for (int j = 0; j < children.length; j++)
      {
         Grain child = children[j];
         writeXMLPrintSelectionNode(writer, child, version);
      }

      writer.endElement(GmbPrintXMLTags.PRINT_SELECTION_TAG);
   }

   static AttributesImpl attributesForPrintSelectionTag(WriteContext.Version version)
   {
      AttributesImpl attributes = new AttributesImpl();

      if (WriteContext.Version.LEGACY == version)
      {
         return attributes;
      }
      // The value 2 matches PrintSelectionHandler.CURRENT_VERSION; a lower version makes the
      // reader use LegacyNodeHandler.
      int printSelectionVersion = 2;

      PSEXMLWriter.addAttr(attributes, "version", printSelectionVersion);

      return attributes;
   }

   private static void writeXMLPrintSelectionNode(PSEXMLWriter writer, Grain grain, WriteContext.Version version) throws IOException
   {
      // Don't save if nothing to print here or below
      if (GmbPrintUtil.containsSomethingSelectedToPrint(grain) == false)
      {
         // The whole subtree is omitted and so stays deselected when read back.
         return;
      }

      final AttributesImpl attrs = new AttributesImpl();
      // The reader finds the grain again through getChildByName on its parent, so this string must
      // match the child's name.
      PSEXMLWriter.addAttr(attrs, GmbPrintXMLTags.NAME_ATTR, grain.toString());

      // On reading, a Node with no nested Node or View makes NodeHandler set the grain and its
      // children to "true".
      if (GmbPrintUtil.isFullySelectedToPrint(grain))
      {
         // A fully selected grain is written as an empty node
         writer.emptyElement(GmbPrintXMLTags.NODE_TAG, attrs);
      }
      else
      {
         writer.startElement(GmbPrintXMLTags.NODE_TAG, attrs);

         addViewsForGrain(writer, grain, version);

         Grain[] children = GmbPrintUtil.getPrintableChildren(grain);
         for (int i = 0; i < children.length; i++)
         {
            Grain child = children[i];
            writeXMLPrintSelectionNode(writer, child, version);
         }
         writer.endElement(GmbPrintXMLTags.NODE_TAG);
      }
   }

   static void addViewsForGrain(PSEXMLWriter writer, Grain grain, WriteContext.Version version)
   throws IOException
   {
      // getViewList gives an empty array for null, "true" or "false", and throws
      // IllegalArgumentException for an invalid selection; "Graph,Reports" gives two views.
      final String[] views = GmbPrintUtil.getViewList(grain.getPrintSelection(), grain);
      for (int k = 0; k < views.length; k++)
      {
         String view = views[k];
         GrainTab tab = GrainTabResourceLocator.get().getGrainTabFromNameAndClass(view, grain.getClass());

         if (WriteContext.Version.LEGACY == version)
         {
            addLegacyView(writer, tab);
         }
         else
         {
            addView(writer, tab);
         }
      }
   }
   private static void addLegacyView(PSEXMLWriter writer, GrainTab tab)
         throws IOException
   {
      final AttributesImpl viewNodeAttrs = new AttributesImpl();
      // Legacy files store the pre-3.5 tab name with type="view", which LegacyNodeHandler converts
      // back to a tab key.
      String legacyViewName = GrainTabCompatibilitySupport.convertTabKeyToPre35TabName(tab);

      PSEXMLWriter.addAttr(viewNodeAttrs, GmbPrintXMLTags.TYPE_ATTR, GmbPrintXMLTags.TYPE_VIEW_VALUE);
      PSEXMLWriter.addAttr(viewNodeAttrs, GmbPrintXMLTags.NAME_ATTR, legacyViewName);
      writer.emptyElement(GmbPrintXMLTags.NODE_TAG, viewNodeAttrs);
   }

   private static void addView(PSEXMLWriter writer, GrainTab tab)
         throws IOException
   {
      final AttributesImpl viewNodeAttrs = new AttributesImpl();
      PSEXMLWriter.addAttr(viewNodeAttrs, GmbPrintXMLTags.KEY_ATTR, tab.getKey());
      writer.emptyElement(GmbPrintXMLTags.VIEW_TAG, viewNodeAttrs);
   }
}
