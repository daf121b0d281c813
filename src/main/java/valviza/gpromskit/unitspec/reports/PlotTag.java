/*
 * Expands a Plot2D or Plot3D report element into a plot stored on the report, plus a placeholder
 * component element that points at it. The element is replayed as SAX events into the matching
 * plot handler, which is built with a DataSetParser for this call's time. The resulting plot is
 * added to the report, and the returned element's id links the placeholder to that plot's position
 * in the report's plot list.
 */
package valviza.gpromskit.unitspec.reports;

import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

import valviza.gpromskit.unitspec.reports.plot.DataSetParser;
import valviza.gpromskit.unitspec.reports.plot.Plot2DHandler;
import valviza.gpromskit.unitspec.reports.plot.Plot3DHandler;
import valviza.gpromskit.unitspec.reports.plot.PlotHandler;
import valviza.util.ServiceLocator;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

/**********************************************************************
 * <code>ReportTagHandler</code> for a 2D or 3D plot tag.
 **********************************************************************/
public class PlotTag extends AbstractReportTagHandler
{

   public PlotTag(ModelReport report)
   {
      super(report);
   }

   /*******************************************************
    * Defines a plot of the quantities specified in the
    * SAX parser, and creates a link to the <code>Plot</code>
    * in the associated <code>ModelReport</code>.
    *
    * The created plot is then added to the report.
    *
    * {@inheritDoc}
    *******************************************************/
   @Override
   public Node expandTag(Document doc, Element elem, int tIndex, float time)
   throws DOMException, SAXException
   {
      PlotHandler<?> handler = null;

      DataSetParser dataSetParser =
         new DataSetParser(getModel(), getUnit(), getPMAs(),
                              time, false);

      // The exact element name picks the plot dimension; any other name is rejected before parsing
      // starts.
      if (elem.getNodeName().equals("Plot2D"))
      {
         handler = new Plot2DHandler(dataSetParser);
      }
      else if (elem.getNodeName().equals("Plot3D"))
      {
         handler = new Plot3DHandler(dataSetParser);
      }
      else
      {
         throw new SAXException("No plot tag found.");
      }

      try
      {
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

      getReport().addPlot(handler.getPlot());
      Element chartElement = doc.createElement("component");
      // The id is the report's plot count minus one, so it reads comp0 when the new plot is the
      // only stored one and comp2 when three are stored; this relies on addPlot running first.
      int compIndex = getReport().getPlots().size() - 1;
      chartElement.setAttribute("id", "comp" + compIndex);
      return chartElement;
   }

}
