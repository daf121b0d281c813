/*
 * Expands a PMA_TABLE report element into an HTML table of model attribute labels, formatted
 * values and units at one time point. expandTag parses the element through PMATableHandler and
 * then chooses the rows. When pmas is "specified" the rows are the listed Attribute children;
 * otherwise they are the report's sorted PMAs filtered by category. The chosen descriptors go
 * through PathExpander in one call, each result is formatted for the requested time index, and
 * ReportHtmlTableBuilder lays the rows out. Model, unit and PMAs come from the base handler and
 * are used both for parsing and for building descriptors.
 */
package valviza.gpromskit.unitspec.reports;

import static valviza.gpromskit.unitspec.reports.PMATableTagsAndAttributes.PMA_TABLE_TAG;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;
import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.reports.plot.DataSetDescriptor;
import valviza.gpromskit.unitspec.reports.plot.DataSetParser;
import valviza.gpromskit.unitspec.reports.plot.InvalidDataSetException;
import valviza.gpromskit.util.ModelAttributeValue;
import valviza.gpromskit.util.PathExpander;
import valviza.gpromskit.util.PathExpanderException;
import valviza.util.ServiceLocator;
import valviza.util.xml.PSESAXException;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

/**********************************************************************
 * <code>ReportTagHandler</code> for the <code>PMA_TABLE</code> tag.
 **********************************************************************/
@NotThreadSafe
public class PMATableTag extends AbstractReportTagHandler
{

   public PMATableTag(ModelReport report)
   {
      super(report);
   }

   /*******************************************************
    * Parses the <code>PMA_TABLE</code> element and expands
    * it into an HTML table containing the PMA table values.
    *
    * {@inheritDoc}
    *******************************************************/
   @Override
   public Node expandTag(Document doc, Element elem, int tIndex, float time)
   throws DOMException, SAXException
   {
      // Guards against being handed the wrong element; the node name must match PMA_TABLE exactly.
      if (!elem.getNodeName().equals(PMA_TABLE_TAG))
      {
         throw new SAXException("Tag not found: " + PMA_TABLE_TAG);
      }

      // A new parser and handler for each call keep table state from leaking between expansions of
      // different PMA_TABLE elements.
      DataSetParser dataSetParser =
         new DataSetParser(getModel(), getUnit(), getPMAs(),
                              time, false);
      PMATableHandler handler = new PMATableHandler(dataSetParser);
      try
      {
         // Replays the DOM element as SAX events into the handler; transformer and I/O failures
         // are rewrapped, so callers only see SAXException.
         XMLUtilities.parseDOMtoSAX(
            (EntityResolver) ServiceLocator.get(XMLResolver.class), handler, elem);
      }
      catch (TransformerException e)
      {
         throw new SAXException(e);
      }
      catch (IOException e)
      {
         throw new SAXException(e);
      }

      return toHTMLTable(handler.getPMATable(), doc, tIndex, time);
   }

   /*******************************************************
    * Creates the HTML table for this report.
    *
    * @param   pmaTable the PMA Table which details the
    *          appearance of the table.
    * @param   doc the <code>Document</code> used to create
    *          the <code>Element</code> objects.
    * @param   tIndex the index of the time over which results
    *          are to be calculated.
    * @param   time the time associated with the index.
    *
    * @return  the HTML table for this report.
    *
    * @throws  SAXException if there is an error in reading
    *          text from the attribute or variable tags.
    *******************************************************/
   private Node toHTMLTable(PMATable pmaTable, Document doc, int tIndex,
                            float time)
   throws SAXException
   {
      List<PMATableRowData> rowData = getFormattedRowData(pmaTable, tIndex);
      return ReportHtmlTableBuilder.buildHTMLTable(pmaTable, doc, time,
                                                   rowData);
   }

   private List<PMATableRowData> getFormattedRowData(PMATable pmaTable, int tIndex)
   throws PSESAXException
   {
      // Each attribute becomes one request carrying its descriptor and number format, and all
      // requests are expanded together against the model and unit.
      List<PathExpander.DSDRequest> dataIn = new ArrayList<PathExpander.DSDRequest>();
      for (PMATable.Attribute attr: getModelAttributes(pmaTable))
      {
         dataIn.add(new PathExpander.DSDRequest(attr.dsd, attr.numberFormat));
      }

      try
      {
         List<ModelAttributeValue> dataOut =
            PathExpander.expand(dataIn, getModel(), getUnit());
         return getRows(pmaTable, dataOut, tIndex);
      }
      catch (PathExpanderException e)
      {
         throw new PSESAXException(e);
      }
   }

   private List<PMATableRowData> getRows(PMATable pmaTable,
                                         List<ModelAttributeValue> data,
                                         int tIndex)
   {
      List<PMATableRowData> rows = new ArrayList<PMATableRowData>(data.size());
      for (ModelAttributeValue row: data)
      {
         rows.add(getRow(pmaTable, row, tIndex));
      }

      return rows;
   }

   private PMATableRowData getRow(PMATable pmaTable,
                                  ModelAttributeValue row,
                                  int tIndex)
   {
      // Formats the value at tIndex; the table's number format, with USE_DEFAULT replaced by the
      // global format, is passed along with the row's own data.
      String value = row.getFormattedValue(tIndex,
                                           getDefaultNumberFormatFor(pmaTable));
      return new PMATableRowData(row.getLabel(), value, row.getUnits());
   }

   private static PSENumberFormat getDefaultNumberFormatFor(PMATable pmaTable)
   {
      // USE_DEFAULT is compared by identity, so only that exact constant is swapped for the global
      // format. For example, a table without numberFormat uses the global format, while a table
      // with a usable numberFormat passes it through unchanged.
      if (pmaTable.getNumberFormat() == PSENumberFormat.USE_DEFAULT)
      {
         return PSENumberFormat.getGlobalFormat();
      }
      return pmaTable.getNumberFormat();
   }

   private List<PMATable.Attribute> getModelAttributes(PMATable pmaTable)
   {
      // With "specified" the rows are exactly the parsed Attribute children, in the order they
      // were added; any other value selects PMAs by category and ignores those children.
      if (pmaTable.getPmasToDisplay().equals("specified"))
      {
         return pmaTable.attributes();
      }

      List<PMATable.Attribute> attributes = new ArrayList<PMATable.Attribute>();
      // Every generated row shares the table-level format, which may still be USE_DEFAULT at this
      // point.
      PSENumberFormat numberFormat = pmaTable.getNumberFormat();
      for (PublicModelAttribute pma: getDisplayedPMAs(pmaTable))
      {
         DataSetDescriptor dsd;
         try
         {
            dsd = new DataSetDescriptor(pma.getID(), getModel(), getUnit(),
                                        getPMAs(), 1, false);
         }
         catch (InvalidDataSetException e)
         {
            // On this path a descriptor failure escapes as an unchecked exception rather than as a
            // SAXException.
            throw new RuntimeException(e);
         }

         attributes.add(new PMATable.Attribute(dsd, numberFormat));
      }

      return attributes;
   }

   private List<PublicModelAttribute> getDisplayedPMAs(PMATable pmaTable)
   {
      // Copies Guava's filtered view into a new list, keeping the report's sorted order.
      List<PublicModelAttribute> pmas =
         Arrays.asList(getReport().getSortedPMAs());

      return Lists.newArrayList(
         Collections2.filter(pmas,
            predicateForDisplayType(pmaTable.getPmasToDisplay())));
   }

   private Predicate<PublicModelAttribute> predicateForDisplayType(String display)
   {
      // "all" keeps every PMA except selectors, while "variables" and "parameters" keep one
      // category each. Any other value, including a misspelling, raises IllegalStateException.
      if (display.equals("all"))
      {
         return Predicates.not(
            new SymbolTypeChecker(SymbolCategory.SELECTOR));
      }
      else if (display.equals("variables"))
      {
         return new SymbolTypeChecker(SymbolCategory.VARIABLE);
      }
      else if (display.equals("parameters"))
      {
         return new SymbolTypeChecker(SymbolCategory.PARAMETER);
      }
      else
      {
         throw new IllegalStateException();
      }
   }

   /**
    * Matches a PMA whose category, looked up through the report, is the same constant as the one
    * given.
    */
   private class SymbolTypeChecker implements Predicate<PublicModelAttribute>
   {
      private SymbolCategory m_Type;

      public SymbolTypeChecker(SymbolCategory type)
      {
         m_Type = type;
      }

      @Override
      public boolean apply(PublicModelAttribute pma)
      {
         return m_Type ==
            getReport().getSymbolType(pma);
      }
   }
}
