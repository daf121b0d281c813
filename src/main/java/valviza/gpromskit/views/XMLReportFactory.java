package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.OriginalActivityProcessProvider;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.util.PSEResource;
import valviza.util.gui.DocumentReader;
import valviza.util.xml.ReportFactory;

/**
 * Report factory that, before converting, adds to the report DOM a DisplayNames element mapping
 * element paths to mia labels.
 */
public class XMLReportFactory extends ReportFactory {

  /**
   * Splits on LF or CRLF and trims each line. For example, "A\r\nB \n" gives "A", "B" and "". Even
   * empty output gives one empty string.
   */
  private static final Splitter SPLITTER =
                                         Splitter.on(Pattern.compile("\r?\n")).trimResults();

  /**
   * Shared by all instances and built at most once, in getTransformer.
   */
  private static Transformer s_Transformer;

  private final XMLReportEntity m_Entity;

  public XMLReportFactory(final XMLReportEntity entity) throws XMLConversionException {
    super(new DocumentReader(entity.getDocument()));
    m_Entity = entity;
  }

  @Override
  public String convert() throws XMLConversionException {
    // The labels must be in the DOM before super.convert runs, so the conversion can see them.
    // Each convert call appends another DisplayNames element.
    updateDOMWithMiaLabels();
    return super.convert();
  }

  /**
   * Adds a <code>DisplayNames</code> tag to the xml report's DOM, containing
   * all mappings of element paths to display names that are described by mia
   * XML. The tag is placed under the root element of the report.
   * <p>
   * Tag content (when present) is like this:
   * 
   * <pre>
   * {@code
   * <DisplayNames>
   *    <DisplayName Path="DeviatonRoot.Operations_0.Operation.Temp" Label="Temperature"></DisplayName>
   *    <DisplayName Path="DeviatonRoot.Operations_0.Operation.Pres" Label="Pressure"></DisplayName>
   *    ...
   * </DisplayNames>
   * }
   * </pre>
   * 
   * <p>
   * If the original process is not available, or no paths are found, or no
   * labels are found, does nothing.
   */
  @VisibleForTesting
  void updateDOMWithMiaLabels() {
    ProcessProvider provider = findOriginalProcess();
    // Without an original process with a root entity there are no labels to look up.
    if (provider == null || provider.getRootEntity() == null)
      return;
    Set<String> paths = collectPaths();
    if (paths.isEmpty())
      return;
    MiaLabelProvider labelProvider = getLabelProvider(provider);
    Map<String, String> mapping = getMapping(labelProvider, paths);
    addToDOM(mapping);
  }

  /**
   * Finds the original activity process of the case project that owns the
   * entity of this report factory.
   * 
   * @return the provider or <code>null</code> if the project is not a case
   *         project or no provider is found
   */
  public ProcessProvider findOriginalProcess() {
    Project project = m_Entity.getProject();
    if (!project.isCaseProject())
      return null;
    CaseProject caseProject = (CaseProject) project;
    return OriginalActivityProcessProvider.forCase(caseProject);
  }

  private Set<String> collectPaths() {
    String txt;
    try {
      txt = getPathsAsString();
      return ImmutableSet.copyOf(SPLITTER.split(txt));
    } catch (TransformerException e) {
      return ImmutableSet.of();
    }
  }

  /**
   * Transforms the xml document of the report by extracting paths from it and
   * returns them in plain text, separated by lines. Each line contains one
   * path.
   * 
   * @return Example: <code><pre>
   * DeviatonRoot.Operations_0.Operation.Temp
   * DeviatonRoot.Operations_0.Operation.Time
   * </pre></code>
   * @throws TransformerException
   */
  @VisibleForTesting
  String getPathsAsString() throws TransformerException {
    StringWriter buffer = new StringWriter();
    StreamResult output = new StreamResult(new BufferedWriter(buffer));
    getTransformer().transform(new DOMSource(getDOM()), output);
    return buffer.toString();
  }

  private static synchronized Transformer getTransformer() throws TransformerException {
    // If newTransformer throws, the field stays null and the next call tries again.
    if (s_Transformer == null) {
      TransformerFactory factory = TransformerFactory.newInstance();
      InputStream stream =
        PSEResource.getInstance().getResourceAsStream("extractPathsXsl");
      StreamSource src = new StreamSource(stream);
      s_Transformer = factory.newTransformer(src);
    }
    return s_Transformer;
  }

  /**
   * Overridable so tests can supply their own label provider.
   */
  @VisibleForTesting
  MiaLabelProvider getLabelProvider(ProcessProvider provider) {
    return new MiaLabelProvider(provider);
  }

  /**
   * Returns a map from element paths onto display labels. A path is added
   * only if the label provider finds a label for it, otherwise it is ignored.
   * The mapping is not added to the underlying dom.
   * 
   * @param labelProvider
   * @param paths element paths, to be converted to labels with the label
   *          provider
   * @return mapping of element paths onto display labels
   */
  private Map<String, String> getMapping(MiaLabelProvider labelProvider,
                                         Set<String> paths) {
    String label;
    // A hash map, so the order of DisplayName elements is not defined.
    Map<String, String> result = Maps.newHashMap();
    for (String path : paths) {
      label = labelProvider.getLabelIfFound(path);
      if (label != null)
        result.put(path, label);
    }
    return result;
  }

  private void addToDOM(Map<String, String> mapping) {
    // An empty DisplayNames element is never added.
    if (mapping.isEmpty())
      return;
    Document dom = getDOM();
    Element displayNames = dom.createElement("DisplayNames");
    for (Map.Entry<String, String> entry : mapping.entrySet()) {
      Element displayName = dom.createElement("DisplayName");
      displayName.setAttribute("Path", entry.getKey());
      displayName.setAttribute("Label", entry.getValue());
      displayNames.appendChild(displayName);
    }
    dom.getDocumentElement().appendChild(displayNames);
  }
}
