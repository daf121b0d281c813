/*
 * Turns a PMA_TABLE element, read as SAX events, into a PMATable that says which model attributes
 * to list and how to lay them out. The start of PMA_TABLE copies its attributes onto a fresh
 * PMATable and registers delegate handlers for the HeaderFont, BodyFont and Attribute children.
 * Each Attribute child appends a data-set descriptor and number format to that table, and the end
 * of PMA_TABLE copies the two parsed fonts onto it. The table is shared state, so children can
 * only be handled after the PMA_TABLE start has created it, and getPMATable returns null until
 * then.
 */
package valviza.gpromskit.unitspec.reports;

import static valviza.gpromskit.unitspec.reports.PMATableTagsAndAttributes.*;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gpromskit.unitspec.reports.plot.DataSetDescriptor;
import valviza.gpromskit.unitspec.reports.plot.DataSetParser;
import valviza.gpromskit.unitspec.reports.plot.FontHandler;
import valviza.gpromskit.unitspec.reports.plot.InvalidDataSetException;
import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSESAXException;

/**********************************************************************
* SAX parser for PMA_TABLE tag.
**********************************************************************/
public class PMATableHandler extends DelegatingHandler
{
   /**
    * Shared with every AttributeHandler, which uses it to resolve the id of each Attribute child
    * against the model.
    */
   private final DataSetParser m_DataSetParser;
   /**
    * Created at the PMA_TABLE start, then filled in by the nested Attribute handler and by the end
    * handler; null until that start is seen.
    */
   private PMATable m_PMATable;
   /**
    * Collects the HeaderFont child; its font is copied onto the table only at the PMA_TABLE end
    * tag.
    */
   private FontHandler m_HeaderFontHandler;
   private FontHandler m_BodyFontHandler;

   public PMATableHandler(DataSetParser dataSetParser)
   {
      m_DataSetParser = dataSetParser;
   }

   public PMATable getPMATable()
   {
      return m_PMATable;
   }

   /*******************************************************
   * Parses the PMA Table attributes.
   *
   * {@inheritDoc}
   *******************************************************/
   @Override
   public void undelegatedStartElement(String uri, String local,
                                       String qName, Attributes attrs)
   throws SAXException
   {
      // Only PMA_TABLE is acted on here; any other undelegated element is ignored.
      if (local.equals(PMA_TABLE_TAG))
      {
         String pmasToDisplay = attrs.getValue(PMAS_TO_DISPLAY_ATTR);
         // Each value below is applied only when it is non-null, so an absent attribute leaves the
         // PMATable's own default in place.
         Integer border = StringUtils.parseInteger(attrs.getValue(BORDER_ATTR));
         Integer lineThickness =
            StringUtils.parseInteger(attrs.getValue(LINE_THICKNESS_ATTR));
         Integer cellSpacing =
            StringUtils.parseInteger(attrs.getValue(CELL_SPACING_ATTR));
         Boolean displayUnits =
            StringUtils.parseBoolean(attrs.getValue(DISPLAY_UNITS_ATTR));
         String tableAlign = attrs.getValue(TABLE_ALIGN_ATTR);
         String headerAlign = attrs.getValue(HEADER_ALIGN_ATTR);
         String pmaNameAlign = attrs.getValue(PMA_NAMES_ALIGN_ATTR);
         String pmaValueAlign = attrs.getValue(PMA_VALUES_ALIGN_ATTR);
         String unitsAlign = attrs.getValue(UNITS_ALIGN_ATTR);
         Boolean altBGColourMode =
            StringUtils.parseBoolean(attrs.getValue(ALT_BGCOLOUR_MODE_ATTR));
         String altBGColour = attrs.getValue(ALT_BGCOLOUR_ATTR);
         String pmaColTitle = attrs.getValue(PMA_COL_TITLE_ATTR);
         String valueTitle = attrs.getValue(VALUE_TITLE_ATTR);
         String unitsTitle = attrs.getValue(UNITS_TITLE_ATTR);
         String formatString = attrs.getValue(NUMBER_FORMAT_ATTR);

         PMATable table = new PMATable();
         if (pmasToDisplay != null)
         {
            table.setPmasToDisplay(pmasToDisplay);
         }
         if (border != null)
         {
            table.setBorder(border);
         }
         if (lineThickness != null)
         {
            table.setLineThickness(lineThickness);
         }
         if (cellSpacing != null)
         {
            table.setCellSpacing(cellSpacing);
         }
         if (displayUnits != null)
         {
            table.setDisplayUnits(displayUnits);
         }
         if (tableAlign != null)
         {
            table.setTableAlign(tableAlign);
         }
         if (headerAlign != null)
         {
            table.setHeaderAlign(headerAlign);
         }
         if (pmaNameAlign != null)
         {
            table.setPMANameAlign(pmaNameAlign);
         }
         if (pmaValueAlign != null)
         {
            table.setValueAlign(pmaValueAlign);
         }
         if (unitsAlign != null)
         {
            table.setUnitsAlign(unitsAlign);
         }
         if (altBGColourMode != null)
         {
            table.setAltBGColourMode(altBGColourMode);
         }
         if (altBGColour != null)
         {
            table.setAltBGColour(altBGColour);
         }
         if (pmaColTitle != null)
         {
            table.setPMAColTitle(pmaColTitle);
         }
         if (valueTitle != null)
         {
            table.setValueTitle(valueTitle);
         }
         if (unitsTitle != null)
         {
            table.setUnitsTitle(unitsTitle);
         }
         if (formatString != null)
         {
            // A numberFormat that is present but unrecognised stops parsing with PSESAXException
            // instead of falling back to the default.
            table.setNumberFormat(getNumberFormat(formatString));
         }

         // Must be set here, before any child is parsed, because AttributeHandler appends to this
         // table.
         m_PMATable = table;

         // Fresh font handlers for each PMA_TABLE keep fonts from an earlier table parsed by this
         // handler out of the new one.
         m_HeaderFontHandler = new FontHandler();
         m_BodyFontHandler = new FontHandler();

         addDelegate(HEADER_FONT_TAG, m_HeaderFontHandler);
         addDelegate(BODY_FONT_TAG, m_BodyFontHandler);
         addDelegate(ATTRIBUTE_TAG, new AttributeHandler());
      }
   }

   /*******************************************************
   * Stores results of parsing in the PMA Table.
   *
   * {@inheritDoc}
   *******************************************************/
   @Override
   public void undelegatedEndElement(String uri, String local, String qName)
   throws SAXException
   {
      // Fonts are copied at the end tag because the HeaderFont and BodyFont children have been
      // parsed by then; a missing font child leaves whatever the unused handler's getFont returns.
      if (local.equals(PMA_TABLE_TAG))
      {
         m_PMATable.setHeaderFont(m_HeaderFontHandler.getFont());
         m_PMATable.setBodyFont(m_BodyFontHandler.getFont());
      }
   }

   /**
    * Handles each Attribute child: resolves its id to a DataSetDescriptor through the shared
    * DataSetParser and appends it, with its own number format, to the current table.
    */
   public class AttributeHandler extends DelegatingHandler
   {

      public void startDelegation(String uri, String local,
                                  String qName, Attributes attrs)
      throws SAXException
      {
         DataSetDescriptor dsd;
         String id = attrs.getValue(ID_ATTR);
         try
         {
            // A bad id is rewrapped as PSESAXException, so the failure stops SAX parsing like any
            // other parse error.
            dsd = m_DataSetParser.parseDSD(id, 1);
         }
         catch (InvalidDataSetException ex)
         {
            throw new PSESAXException(ex);
         }

         String formatString = attrs.getValue(NUMBER_FORMAT_ATTR);
         // An Attribute without numberFormat gets USE_DEFAULT; it does not inherit the table-level
         // numberFormat.
         PSENumberFormat numberFormat = getNumberFormat(formatString);

         m_PMATable.attributes().add(
            new PMATable.Attribute(dsd, numberFormat));
      }
   }

   /*******************************************************
   * Gets the PSENumberFormat object associated with the
   * String parameter.
   *
   * @param formatString the String which gives details of
   *        the number format.
   * @return the PSENumberFormat object. If the String input
   *         is null, then PSENumberFormat.USE_DEFAULT will be
   *         returned. If the input is not recognized, then
   *         an exception will be thrown.
   *
   * @throws PSESAXException if the input String can't be
   *         transformed into a PSENumberFormat
   *******************************************************/
   private static PSENumberFormat getNumberFormat(String formatString)
   throws PSESAXException
   {
      if (formatString == null)
      {
         return PSENumberFormat.USE_DEFAULT;
      }
      else
      {
         PSENumberFormat format = PSENumberFormat.getFormat(formatString);
         if (PSENumberFormat.isUsable(format))
         {
            return format;
         }
         else
         {
            throw new PSESAXException("Invalid number format: '" +
                                      formatString + "'.");
         }
      }
   }

}
