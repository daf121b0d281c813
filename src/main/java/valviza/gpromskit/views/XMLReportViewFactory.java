package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;

import java.util.Map;

import org.w3c.dom.Document;

import valviza.casekit.models.VarianceModelsFromXmlReport;
import valviza.casekit.models.VarianceModelsFromXmlReportCache;
import valviza.casekit.models.XmlReportSensorsExtractor;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainView;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.ReportFactory;

/**
 * The factory used for transforming {@link XMLReportEntity} entities into views
 * based on {@link XMLReportView}.
 */
public class XMLReportViewFactory extends AbstractGrainViewFactory<XMLReportEntity> {

  /**
   * Creates a view of the given <code>entity</code>, and inserts a measurements
   * graph into it when graph data is available.
   * 
   * <p>
   * First creates the base XML report view object
   * ({@link #createViewObject(XMLReportEntity)}), then creates a report factory
   * ({@link #createReportFactory(XMLReportEntity)}), accumulates variance
   * models from the xml report to a cache, converts the report to HTML and
   * locates the original process ({@link XMLReportFactory#findOriginalProcess()})
   * to extract the graph data. If the conversion fails, the report is shown as
   * plain text.
   * 
   * @return the view, or <code>null</code> if the report has no content
   */
  @Override
  public GrainView<XMLReportEntity> createView(final XMLReportEntity entity) {
    // The view is created first so that the plain-text fallback has a view to fill.
    XMLReportView view = createViewObject(entity);

    ServiceLocator.get(StatusPanel.class).initProgressBar("Transforming report...");
    try {
      XMLReportFactory factory = createReportFactory(entity);
      Document dom = factory.getDOM();
      // Returning here still runs the finally block, so the progress bar is completed.
      if (dom == null) {
        Debug.warn("Cannot display XML report \"" + entity.getName() +
                   "\": report has no content (DOM is null)");
        PSEOptionPane.showErrorDialog(null, "Cannot display report",
                                      "Cannot display report \"" + entity.getName() + "\": report has no content", null);
        return null;
      }

      // Extract variance models from the report into the cache
      addVarianceModelsFromXmlReportToCache(entity, dom);

      // convert adds DisplayNames to this DOM. Variance models are read before that, while graph
      // data is read after and sees the added element.
      String html = factory.convert();

      ServiceLocator.get(StatusPanel.class).showMessage("Creating graphs...");

      // Extract graph data for the original process
      ProcessProvider pp = factory.findOriginalProcess();
      // pp is null outside case projects and is passed on as is. A null result means the view gets
      // no measurements tab.
      Map<String, MeasurementsGraphPanel.VariableData> data =
        MeasurementsGraphXmlDataExtractor.extractData(pp, factory.getDOM());
      if (data != null) {
        view.insertMeasurementsPanel(new MeasurementsGraphPanel(data));
      }

      ServiceLocator.get(StatusPanel.class).showMessage("Displaying report...");
      view.setContents("text/html", html);
    } catch (ReportFactory.XMLConversionException ex) {
      Debug.caught(ex);
      Debug.log("XMLReportView for " + entity.getName() +
                ": Failed to transform report => viewing XML in plain text");
      view.setContents("text/plain", entity.getText());
    } finally {
      ServiceLocator.get(StatusPanel.class).completed();
    }
    return view;
  }

  /**
   * Creates the base view object, later to be used to display the entity XML
   * report (in html after transformation).
   * 
   * @param entity
   * @return a view like it is created by default
   */
  @VisibleForTesting
  XMLReportView createViewObject(XMLReportEntity entity) {
    return new XMLReportView(entity);
  }

  /**
   * Creates report factory (which is a transformer), used to create html
   * contents out of xml.
   * 
   * @param entity
   * @return the report factory for the entity
   * @throws ReportFactory.XMLConversionException
   */
  @VisibleForTesting
  XMLReportFactory createReportFactory(XMLReportEntity entity)
                                                              throws ReportFactory.XMLConversionException {
    return new XMLReportFactory(entity);
  }

  /**
   * Extracts variance models from the given XML report and adds them to a
   * cache. If cache already contains data for this entity, then does nothing.
   * 
   * @param entity
   * @param dom
   */
  private void addVarianceModelsFromXmlReportToCache(final XMLReportEntity entity,
                                                     final Document dom) {
    // The cache is filled once per entity. A null result is not cached, so extraction runs again
    // the next time a view is created.
    if (!VarianceModelsFromXmlReportCache.isDataAvailable(entity)) {
      XmlReportSensorsExtractor sensorsExtractor = createSensorsExtractor(entity, dom);
      VarianceModelsFromXmlReport variantModels = sensorsExtractor.extractData();
      if (variantModels != null) {
        VarianceModelsFromXmlReportCache.putData(entity, variantModels);
      }
    }
  }

  /**
   * Creates the extractor used to read variance models from the xml report
   * DOM.
   * 
   * @param entity
   * @param dom
   * @return the sensors extractor
   */
  @VisibleForTesting
  XmlReportSensorsExtractor createSensorsExtractor(final XMLReportEntity entity,
                                                   final Document dom) {
    return new XmlReportSensorsExtractor(entity, dom);
  }

}
