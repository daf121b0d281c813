/*
 * Provides process-wide, lazily built variance-model data per XML report entity through a static
 * Guava LoadingCache. On a miss the loader parses the entity's document into a DOM, runs
 * XmlReportSensorsExtractor over it and stores the result; callers may also insert prepared data
 * with putData. Parse or extraction failures leave the loader as exceptions, which getData logs
 * and turns into null. Guava does not cache failed loads, so a failing report is parsed again on
 * every call.
 */
package valviza.casekit.models;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import valviza.commonkit.models.GrainReference;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.Debug;
import valviza.util.gui.DocumentReader;
import valviza.util.xml.XMLUtilities;

public class VarianceModelsFromXmlReportCache {
    /**
     * Holds at most 64 entries; weak keys make the cache compare entities by identity and let an
     * entry go once its entity is otherwise unreferenced.
     */
    private static LoadingCache<XMLReportEntity, VarianceModelsFromXmlReport> s_Cache = CacheBuilder
        .newBuilder()
        .maximumSize(64)
        .weakKeys()
        .build(new LocalCacheLoader());
    
    private static class LocalCacheLoader extends CacheLoader<XMLReportEntity, VarianceModelsFromXmlReport> {
        @Override
        public VarianceModelsFromXmlReport load(XMLReportEntity key) throws NullPointerException {
            Preconditions.checkNotNull(key);

            Document reportDom = createDom(key);
            // A null DOM (parse failure) or null data (not a parameter estimation report, or a bad
            // sensor) throws NullPointerException here, because a LoadingCache loader may not
            // return null.
            Preconditions.checkNotNull(reportDom);
            
            XmlReportSensorsExtractor extractor = new XmlReportSensorsExtractor(key, reportDom);
            VarianceModelsFromXmlReport data = extractor.extractData();
            Preconditions.checkNotNull(data);
            
            return data;
        }

        /**
         * Logs and returns null on I/O, parse or parser-configuration failures; load then turns
         * that null into an exception.
         */
        private Document createDom(@Nonnull XMLReportEntity entity) {
            try {
                DocumentReader docReader = new DocumentReader(entity.getDocument());
                InputSource is = new InputSource(docReader);
                return XMLUtilities.createDOM(is);
            } catch (IOException ex) {
                logDomProblem(entity, ex);
            } catch (SAXException ex) {
                logDomProblem(entity, ex);
            } catch (ParserConfigurationException ex) {
                logDomProblem(entity, ex);
            }
            return null;
        }

        private void logDomProblem(@Nonnull XMLReportEntity entity, Exception ex) {
            Debug.log(String.format("Failed to create DOM for XML report \"%s\" (%s)", entity.getName(), 
                    ex.getMessage()));
        }
        
    }
    
    private VarianceModelsFromXmlReportCache() {
        // hide
    }
    
    /**
     * Looks up the XML report referenced by the project's activity name and delegates to the
     * entity overload.
     */
    public static VarianceModelsFromXmlReport getData(CaseProject proj) {
        XMLReportEntity entity = GrainReference.resolve(proj, proj.getActivityName(), 
                XMLReportEntity.class);
        return getData(entity);
    }
    
    public static VarianceModelsFromXmlReport getData(XMLReportEntity entity) {
        if (null == entity) {
            return null;
        }
        
        try {
            // getUnchecked wraps loader exceptions, including the NullPointerException from
            // checkNotNull, in UncheckedExecutionException.
            return s_Cache.getUnchecked(entity);
        } catch (UncheckedExecutionException e) {
            Debug.log(String.format("Failed to get/load variance models from XML report \"%s\" (%s)", 
                    entity.getName(), e.getMessage()));
        }
        
        return null;
    }

    public static void putData(@Nonnull XMLReportEntity entity, 
            @Nonnull VarianceModelsFromXmlReport varianceModels) {
        Preconditions.checkNotNull(entity);
        Preconditions.checkNotNull(varianceModels);
        
        s_Cache.put(entity, varianceModels);
    }

    /**
     * Checks presence only; unlike getData it never triggers a load.
     */
    public static boolean isDataAvailable(@Nonnull XMLReportEntity entity) {
        return s_Cache.getIfPresent(entity) != null;
    }
}
