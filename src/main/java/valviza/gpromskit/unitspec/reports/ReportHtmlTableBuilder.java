/*
 * Lays out a parsed PMATable and its preformatted rows as a DOM table element using
 * SpecifiedWidthHTMLTableBuilder, measuring column widths against the Swing text pane font.
 * buildHTMLTable sets the table attributes first, then the header row and fonts, then body
 * alignment and rows, and finally composes the element. The display-units flag decides both
 * whether the header has a third cell and whether each row does, so the column counts stay
 * consistent.
 */
package valviza.gpromskit.unitspec.reports;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.UIManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gpromskit.unitspec.reports.plot.FontType;
import valviza.util.gui.PSESwingUtilities;

public class ReportHtmlTableBuilder
{
   /**
    * Width reserved for the value column, counted in characters of the measuring font.
    */
   private static final int MAX_VALUE_WIDTH = 12; // in characters

   private ReportHtmlTableBuilder()
   {
      // Prevent instantiation
   }

   public static Element buildHTMLTable(PMATable pmaTable, Document doc,
                                        float time,
                                        List<PMATableRowData> rowData)
   {
      HTMLFontEmProvider emProvider =
         new BufferedImageFontEmProvider(getDefaultFont());

      SpecifiedWidthHTMLTableBuilder builder =
         new SpecifiedWidthHTMLTableBuilder(doc, emProvider);

      setTableElementAttributes(pmaTable, builder);
      createTableHeaderElement(pmaTable, builder, time);
      addRowDataToTable(pmaTable, builder, rowData);

      return builder.composeTable();
   }

   private static Font getDefaultFont()
   {
      // The font is read on the Swing event thread, and the AtomicReference carries it back to the
      // calling thread.
      final AtomicReference<Font> textPaneFont =
         new AtomicReference<Font>();
      try
      {
         PSESwingUtilities.invokeAndWait(new Runnable()
         {
            @Override
            public void run()
            {
               textPaneFont.set(
                  UIManager.getDefaults().getFont("TextPane.font"));
            }
         });
      }
      catch (InterruptedException e)
      {
         // On interrupt the thread's interrupt flag is restored and whatever was stored is
         // returned, which is null if the read never ran.
         Thread.currentThread().interrupt();
      }

      return textPaneFont.get();
   }

   private static void setTableElementAttributes(PMATable pmaTable,
                                          SpecifiedWidthHTMLTableBuilder builder)
   {
      builder.addTableAttribute("align",
                                pmaTable.getTableAlign());
      builder.addTableAttribute("border",
                                Integer.toString(pmaTable.getBorder()));
      // The table's lineThickness feeds the HTML cellspacing attribute, and its cellSpacing feeds
      // cellpadding.
      builder.addTableAttribute("cellspacing",
                                Integer.toString(pmaTable.getLineThickness()));
      builder.addTableAttribute("cellpadding",
                                Integer.toString(pmaTable.getCellSpacing()));
   }

   private static void createTableHeaderElement(PMATable pmaTable,
                                          SpecifiedWidthHTMLTableBuilder builder,
                                          float time)
   {
      builder.addHeaderAttribute("align", pmaTable.getHeaderAlign());
      String timeText = PSENumberFormat.GENERAL_6.format(time);

      List<String> headerRowData = new ArrayList<String>(3);
      headerRowData.add(pmaTable.getPMAColTitle());
      // The regex matches the literal text $t; for example, "Value at $t" with time 2.5 becomes
      // "Value at " followed by 2.5 formatted with GENERAL_6.
      headerRowData.add(pmaTable.getValueTitle().replaceAll("\\$t", timeText));
      if (pmaTable.isDisplayUnits())
      {
         headerRowData.add(pmaTable.getUnitsTitle());
      }
      builder.setHeaderRow(headerRowData);

      builder.setHeaderFontType(
         getNonNullFontType(pmaTable.getHeaderFont()));

      // Column 1 is the value column.
      builder.setColumnCharacterWidth(1, MAX_VALUE_WIDTH);
   }

   private static FontType getNonNullFontType(FontType fType)
   {
      // A table without a parsed font gets a default FontType, so the builder never receives null.
      return null == fType ? new FontType() : fType;
   }

   private static void addRowDataToTable(PMATable pmaTable,
                                  SpecifiedWidthHTMLTableBuilder builder,
                                  List<PMATableRowData> rowData)
   {
      builder.setBodyFontType(
         getNonNullFontType(pmaTable.getBodyFont()));

      // Body columns are addressed by position: 0 holds names, 1 holds values, and 2 holds units
      // only when units are shown.
      builder.addBodyColumnAttribute(0, "text-align",
                                     pmaTable.getPMANameAlign());

      builder.addBodyColumnAttribute(1, "text-align",
                                     pmaTable.getValueAlign());

      if (pmaTable.isDisplayUnits())
      {
         builder.addBodyColumnAttribute(2, "text-align",
                                        pmaTable.getUnitsAlign());
      }

      for (PMATableRowData row: rowData)
      {
         addRow(pmaTable, builder, row);
      }
   }

   private static void addRow(PMATable pmaTable,
                       SpecifiedWidthHTMLTableBuilder builder,
                       PMATableRowData tableRowData)
   {
      List<String> rowData = new ArrayList<String>(3);
      rowData.add(tableRowData.label);
      rowData.add(tableRowData.value);
      if (pmaTable.isDisplayUnits())
      {
         rowData.add(tableRowData.units);
      }

      // The row count is taken before this row is added, so the first row is plain, the second
      // shaded, the third plain, and so on.
      if (pmaTable.isAltBGColourMode()
         && builder.getNumberOfDataRows() % 2 != 0)
      {
         builder.addRowWithStyleAttributes(
            getAlternateBackgroundColourAttribute(pmaTable), rowData);
      }
      else
      {
         builder.addRow(rowData);
      }
   }

   private static Map<String, String> getAlternateBackgroundColourAttribute(
                                                                 PMATable pmaTable)
   {
      return
         Collections.singletonMap("background-color", pmaTable.getAltBGColour());
   }
}
