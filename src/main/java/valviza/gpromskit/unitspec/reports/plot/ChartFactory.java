/*
 * Builds Swing chart components from plot definitions and keeps a static cache of built charts
 * keyed by ChartRequest. The request-based createChart can trim stale entries and return a cached
 * chart. Otherwise it parses the request's plot XML into a Plot when none is given, then passes it
 * to the Plot-based createChart, which dispatches on 2D or 3D plot type. Cached charts are held
 * through soft references. A listener added to the request's open project purges entries for
 * closed projects when a grain is deleted.
 */
package valviza.gpromskit.unitspec.reports.plot;

import com.google.common.annotations.VisibleForTesting;
import com.klg.jclass.chart.JCChart;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.TrajectoryGroup;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ModelEntity;
import valviza.grain.event.GrainAdapter;
import valviza.util.ServiceLocator;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

public class ChartFactory
{
    /**
     * Values are soft references, so a chart may be reclaimed under memory pressure while its key
     * stays; lookups then see null and the chart is rebuilt.
     */
    private static HashMap<ChartRequest, SoftReference<JComponent>> s_ChartCache = new HashMap<ChartRequest, SoftReference<JComponent>>();
    /**
     * One shared listener instance, so the same object can be removed from whichever grain it was
     * added to.
     */
    private static final CacheCleanup s_CacheCleanup = new CacheCleanup();

    private static class CacheCleanup extends GrainAdapter
    {
        @Override
        public void grainDeleted(Grain g)
        {
            // Detaches itself first, then drops every cache entry whose request no longer reports
            // an open project, not just entries tied to the deleted grain.
            g.removeGrainListener(s_CacheCleanup);
            ChartFactory.trimCacheOfDeadProjects();
        }
    }
    
    @VisibleForTesting
    static void resetCache()
    {
        // Swaps in a fresh empty map; listeners already added to projects are left in place.
        s_ChartCache = new HashMap<ChartRequest, SoftReference<JComponent>>();
    }

    /*
     * Creates the chart for the given request. When no plot is given, it is parsed from the
     * request's plot XML. If cache is set, a cached chart is returned when available and the
     * new chart is stored in the cache.
     */
    public static JComponent createChart(ChartRequest chartRequest, Plot plot, boolean cache, boolean renderableChart) throws ChartGenerationException, SAXException
    {
        if(chartRequest == null)
        {
            throw new NullPointerException();
        }
        if(cache)
        {
            // Removes entries for the same model entity whose request is time dependent and has a
            // different maximum time. Those entries could not match this key anyway, since equals
            // compares maximum time, so this only frees them.
            trimCacheOfStaleEntries(chartRequest);
            JComponent cachedChart = getCachedChart(chartRequest);
            if(cachedChart != null)
            {
                return cachedChart;
            }
        }
        try
        {
            // Null when no process unit was given or its weak reference has been cleared; results
            // then stay null below.
            ProcessUnit processUnit = chartRequest.getProcessUnitOrNull();
            if(plot == null)
            {
                String plotXML = chartRequest.getPlotXML();
                Document doc = XMLUtilities.createDOM(plotXML);
                ModelEntity model = processUnit.getModelEntity();
                // The parser uses the request's time, which ChartRequest sets to -1 when the plot
                // XML lacks TIME=T.
                DataSetParser dataSetParser = new DataSetParser(model, processUnit, null, chartRequest.getTime(), true);
                Plot2DHandler handler = new Plot2DHandler(dataSetParser);
                // The DOM is replayed as SAX events into the handler, with entities resolved by
                // the XMLResolver service.
                XMLUtilities.parseDOMtoSAX((EntityResolver)ServiceLocator.get(XMLResolver.class), handler, doc.getDocumentElement());
                plot = handler.getPlot();
            }
            TrajectoryGroup results = null;
            if(processUnit != null)
            {
                results = processUnit.getResults();
            }
            JComponent chart = createChart(plot, results, renderableChart);
            if(cache)
            {
                s_ChartCache.put(chartRequest, new SoftReference<JComponent>(chart));
                // The cleanup listener is attached only while the project is open; otherwise the
                // entry stays until a later trim.
                if(chartRequest.isProjectOpen())
                {
                    chartRequest.getProjectIfOpen().addGrainListener(s_CacheCleanup);
                }
            }
            return chart;
        }
        catch (SAXException e)
        {
            throw e;
        }
        catch (ChartGenerationException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Checked exceptions other than the two declared ones are wrapped; runtime exceptions
            // pass through unchanged above.
            throw new RuntimeException(e);
        }
    }

    @VisibleForTesting
    static JComponent getCachedChart(ChartRequest chartRequest)
    {
        SoftReference<JComponent> ref = s_ChartCache.get(chartRequest);
        // Null both when no entry exists and when the soft reference has been cleared.
        return ref == null ? null : ref.get();
    }
    
    public static void trimCacheOfDeadProjects()
    {
        Iterator<ChartRequest> i = s_ChartCache.keySet().iterator();
        while(i.hasNext())
        {
            ChartRequest k = i.next();
            if(!k.isProjectOpen())
            {
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the key set.
                i.remove();
            }
        }
    }
    
    private static void trimCacheOfStaleEntries(ChartRequest newRequest)
    {
        Iterator<ChartRequest> i = s_ChartCache.keySet().iterator();
        while(i.hasNext())
        {
            ChartRequest key = i.next();
            if(referToSameEntity(key, newRequest) && isOutOfDate(key, newRequest))
            {
                i.remove();
            }
        }
    }

    private static boolean referToSameEntity(ChartRequest key, ChartRequest newRequest)
    { // FIXME: this assumes referential equality for entity. Does not correctly resolve if entity is new version. (option: implement equals/hashCode in model entity) 
        return key.getModelEntityOrNull() == newRequest.getModelEntityOrNull();
    }
    
    private static boolean isOutOfDate(ChartRequest key, ChartRequest newRequest)
    {
        // Time-independent requests, stored with time -1, are not treated as out of date. For
        // example, a time-dependent entry with max time 10 is removed when the new request has max
        // time 12.
        return key.isTimeDependent() && key.getMaxTime() != newRequest.getMaxTime();
    }
    
	public static JComponent createChart(Plot plot, TrajectoryGroup results, boolean renderableChart) throws ChartGenerationException
	{
		if(plot instanceof Plot2D)
		{
			JCChart chart = Chart2DFactory.create2DChart((Plot2D)plot, results);
			if(renderableChart)
			{
				// The 2D chart is wrapped so it paints via serverPaint inside a bordered
				// component.
				return ChartFactoryUtils.createRenderableChart(chart); 
			}
			return chart;
		}
		else if(plot instanceof Plot3D)
		{
			return Chart3DFactory.create3DChart((Plot3D)plot, results);
		}
		else
		{
			// Reached for any other Plot subtype and also for a null plot, since instanceof is
			// false for null.
			throw new IllegalArgumentException("plot is of an unexpected type.");
		}
	}
}
