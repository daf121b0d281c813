/*
 * Turns a stored report template into HTML for a process unit at a chosen time point. The
 * constructor unescapes the template, wraps it in an html/body document with the stylesheet
 * inlined, and parses it once into a DOM; a parse error is kept and rethrown later instead of
 * being thrown here. getHTML clones that DOM and walks its elements with a NodeIterator that uses
 * this object as the filter, so only tag names known to the shared tag factory are visited. Each
 * visited tag is swapped for the node built by its cached handler, and the result is serialized as
 * HTML. Handlers get this report to look up attributes by case-insensitive name and to add plots,
 * and the plot list is emptied at the start of each rendering.
 */
package valviza.gpromskit.unitspec.reports;

import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.TrajectoryGroup;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.unitspec.reports.plot.Plot;
import valviza.gpromskit.util.PathMacro;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.StringUtils;
import valviza.util.sys.SystemUtils;
import valviza.util.xml.PSESAXException;
import valviza.util.xml.XMLUtilities;

public class DefaultModelReport implements NodeFilter, ModelReport
{
    /**
     * Starts with a separator so it can be appended straight to the home path, e.g. home "/opt/g"
     * gives "/opt/g/etc/ReportStyles.css" on Unix.
     */
    private static final String REPORT_CSS_EXTERNAL_URL = File.separator + "etc" + File.separator + "ReportStyles.css";

    /**
     * Only sets the builder's starting capacity for the wrapping tags; the builder still grows
     * when the inlined stylesheet is larger.
     */
    private static final int EXTRA_CAPACITY_FOR_HTML_STRING = 100;

    /**
     * Sorts by category in the order selectors, parameters, variables, invalid, then any other
     * category. Within one category it sorts by ID with the derivative symbol stripped, so an
     * attribute and its derivative end up next to each other. Each comparison calls getSymbolType
     * twice.
     */
    private class PMAComparator implements Comparator<PublicModelAttribute>
    {
        @Override
        public int compare(PublicModelAttribute pma1, PublicModelAttribute pma2)
        {
            SymbolCategory t1 = getSymbolType(pma1);
            SymbolCategory t2 = getSymbolType(pma2);

            if (t1 != t2)
            {
                if (t1 == SymbolCategory.SELECTOR)
                    return -1;
                if (t2 == SymbolCategory.SELECTOR)
                    return 1;
                if (t1 == SymbolCategory.PARAMETER)
                    return -1;
                if (t2 == SymbolCategory.PARAMETER)
                    return 1;
                if (t1 == SymbolCategory.VARIABLE)
                    return -1;
                if (t2 == SymbolCategory.VARIABLE)
                    return 1;
                if (t1 == SymbolCategory.INVALID)
                    return -1;
                if (t2 == SymbolCategory.INVALID)
                    return 1;

                // Reached only when neither category is one of the four above; these fall back to
                // enum declaration order.
                return t1.ordinal() - t2.ordinal();
            }

            String id1 = PublicModelAttributes.stripDerivativeSymbolFromPmaPath(pma1.getID());
            String id2 = PublicModelAttributes.stripDerivativeSymbolFromPmaPath(pma2.getID());
            if (!id1.equals(id2))
            {
                return id1.compareTo(id2);
            }
            // Tie-break on the raw IDs: an ID with no '$' gives -1, so it sorts before one that
            // has a '$' at index 0 or later.
            return pma1.getID().lastIndexOf('$') - pma2.getID().lastIndexOf('$');
        }
    }

    /**
     * Shared by all reports; it decides which element names acceptNode lets through and creates
     * the handler for each name.
     */
    private static ReportTagHandlerFactory  s_ReportTagFactory = new StandardTagFactory();

    private String                          m_ID;
    private Document                        m_Report;
    private List<Plot>                      m_Plots = new ArrayList<>();
    private Exception                       m_ParseException = null;
    private ProcessUnit                     m_Unit;
    private ModelEntity                     m_Model;
    /**
     * Case-insensitive map with upper-cased keys. Two source keys that differ only in case
     * collapse into one entry, and the value seen later in iteration wins.
     */
    private Map<String,PublicModelAttribute> m_AllPMAs;
    /**
     * One handler per tag name for this report, filled lazily by getTagHandler and reused on every
     * rendering.
     */
    private Map<String, ReportTagHandler>   m_TagHandlers = new HashMap<String, ReportTagHandler>();

    /**
     * Built on the first getSortedPMAs call and reused after that; null until then.
     */
    private PublicModelAttribute[]          m_SortedPMAs = null;

    /**
     * Created on the first getSymbolType call from the model and project found at that moment,
     * then reused even if the unit's model changes later.
     */
    private GpromsModelQuery                m_Query = null;

    public DefaultModelReport(Report report, Map<String,PublicModelAttribute> allPMAs, ProcessUnit unit,
            ModelEntity model)
    {
        m_ID = report.getId();
        m_Unit = unit;
        m_Model = model;
        m_AllPMAs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, PublicModelAttribute> entry : allPMAs.entrySet())
        {
            m_AllPMAs.put(entry.getKey().toUpperCase(), entry.getValue());
        }

        // ensure our stylesheet is embedded
        String text = generateHtmlWithHardcodedCssStylesheetInHead(StringUtils.unescapeHTMLTags(report.getContent()));
        // The constructor does not throw on a parse error. m_Report stays null and the stored
        // exception surfaces on the first getHTML call.
        try
        {
            m_Report = XMLUtilities.createDOMWithLineNumberInfo(text);
        }
        catch (IOException e)
        {
            m_ParseException = e;
        }
        catch (SAXException e)
        {
            // Wrapped so that getHTML rethrows it under its declared type rather than reporting it
            // as unexpected. An IOException instead becomes the generic error page.
            m_ParseException = new PSESAXException(e);
        }
    }

    // wraps the report body in an html document, with the stylesheet inlined if it can be read
    private String generateHtmlWithHardcodedCssStylesheetInHead(@Nonnull String body)
    {
        // A missing or unreadable stylesheet only drops the style element; the body is still
        // wrapped and parsed.
        File cssFile = getCssStylesheetFile();
        StringBuilder htmlText = new StringBuilder(body.length() + EXTRA_CAPACITY_FOR_HTML_STRING);
        htmlText.append("<html>\n");
        if (cssFile.exists())
        {
            String cssDefinition = getCssFileContent(cssFile);
            if (cssDefinition != null)
            {
                htmlText.append("<style>");
                htmlText.append(cssDefinition);
                htmlText.append("</style>\n");
            }
        }
        htmlText.append("<body>");
        htmlText.append(body);
        htmlText.append("</body>\n");
        htmlText.append("</html>\n");
        return htmlText.toString();
    }

    /**
     * Returns the report stylesheet file below the gPROMS home directory.
     */
    @Nonnull @VisibleForTesting
    File getCssStylesheetFile()
    {
        return new File(SystemUtils.getGpromsHome() + REPORT_CSS_EXTERNAL_URL);
    }

    @VisibleForTesting
    String getCssFileContent(File cssFile)
    {
        String cssContent = null;
        try
        {
            cssContent = FileUtilities.read(cssFile, -1);
        }
        catch (IOException e)
        {
            Debug.log("Failed to read CSS definition from \"" + cssFile.getAbsolutePath() + "\"");
        }
        return cssContent;
    }

    @Override
    public String getID()
    {
        return m_ID;
    }

    @Override
    public ProcessUnit getUnit()
    {
        return m_Unit;
    }

    @Override
    public ModelEntity getModel()
    {
        return m_Model;
    }

    @Override
    public Map<String, PublicModelAttribute> getPMAs()
    {
        return m_AllPMAs;
    }

    @Override
    public PublicModelAttribute[] getSortedPMAs()
    {
        // Sorted once. The same array instance goes to every caller, so changing its contents
        // affects later calls too.
        if (m_SortedPMAs == null)
        {
            m_SortedPMAs = new PublicModelAttribute[m_AllPMAs.size()];
            m_SortedPMAs = m_AllPMAs.values().toArray(m_SortedPMAs);
            Arrays.sort(m_SortedPMAs, new PMAComparator());
        }
        return m_SortedPMAs;
    }

    @Override
    public PublicModelAttribute getPMA(String name)
    {
        // Upper-casing matches how the keys were stored; a null name throws NullPointerException.
        return m_AllPMAs.get(name.toUpperCase());
    }

    @Override
    public SymbolCategory getSymbolType(PublicModelAttribute pma)
    {
        // The unit's model and project take precedence over the model given to the constructor.
        // With no model at all the result is INVALID, and the project falls back to the model's
        // own project.
        ModelEntity model = getModel();
        Project project = null;
        if (getUnit() != null)
        {
            model = getUnit().getModelEntity();
            project = getUnit().getProject();
        }
        if (model == null)
        {
            return SymbolCategory.INVALID;
        }
        if (project == null)
        {
            project = model.getProject();
        }
        if (m_Query == null)
        {
            m_Query = new GpromsModelQuery(model, project);
        }
        PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(m_Query);
        return pmaQuery.getModelSymbolCategory(pma.getID());
    }

    @Override
    public String getHTML(int tIndex, float time)  throws PSESAXException
    {
        try
        {
            // A stored PSESAXException is rethrown to the caller. A stored IOException falls
            // through to the last catch and yields the error page.
            if (m_ParseException != null)
                throw m_ParseException;
            // Cleared first so that the list holds only the plots added while expanding this
            // rendering's tags.
            m_Plots.clear();
            // produceReport works on a clone, so m_Report stays the untouched template for later
            // calls with other times.
            Document doc = produceReport(m_Report, tIndex, time);
            StringWriter swriter = new StringWriter();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.METHOD, "html");
            t.transform(new DOMSource(doc), new StreamResult(swriter));
            String html = swriter.toString();

            html = PathMacro.replaceAllMacros(null, html);
            // A literal "&nbsp;" in a text node is serialized as "&amp;nbsp;"; this turns it back
            // into the entity.
            html = html.replaceAll("&amp;nbsp;", "&nbsp;");
            return html;
        }
        catch (PSESAXException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions pass through unchanged; only other checked exceptions are logged
            // and turned into the error page.
            throw e;
        }
        catch (Exception e)
        {
            ErrorService.error(e);
            return getUnexpectedErrorHtml();
        }
    }

    /**
     * True only when the unit and its results exist, the results state is not idle, and the
     * caller's flag is set.
     */
    public static boolean isResultsActiveAndAwaitingData(ProcessUnit unit, boolean awaitingData)
    {
        if (unit != null && unit.getResults() != null)
        {
            return unit.getResults().getState() != TrajectoryGroup.STATE_IDLE
                && awaitingData;
        }
        return false;
    }

    private String getUnexpectedErrorHtml()
    {
        return "<html><h3>Error generating report</h3>Unexpected error.</html>";
    }

    @Override
    public short acceptNode(Node n)
    {
        // For a NodeIterator, a rejected element's children are still visited, so report tags
        // nested inside ordinary HTML are still found.
        return s_ReportTagFactory.handles(n.getNodeName()) ? NodeFilter.FILTER_ACCEPT
                                                           : NodeFilter.FILTER_REJECT;
    }

    /**
     * Upgrades a legacy PMA_TABLE first, then validates the tag's text as XML before the handler
     * expands it. A validation error gets its line number mapped onto the template; a null result
     * tells produceReport to remove the tag.
     */
    protected Node getDOMForTag(Document doc, Element tag, int tIndex, float time) throws DOMException, SAXException
    {
        if (tag.getNodeName().equals("PMA_TABLE"))
        {
            convertPMATableToNewFormat(doc, tag);
        }

        try
        {
            XMLUtilities.validateXML(XMLUtilities.getText(tag));
        }
        catch (PSESAXException e)
        {
            int relativeLineNumber = e.getLineNumber();
            if (relativeLineNumber == -1)
            {
                if (e.getCause() instanceof SAXParseException)
                {
                    Debug.warn("Missing line number info in PseSAXException.");
                }
            }
            else
            {
                Integer lineNumberOffset = (Integer)tag.getUserData("lineNumber");
                if (lineNumberOffset == null)
                {
                    // Without a recorded position for the tag, -1 keeps the error from reporting a
                    // line that is only relative to the tag text.
                    e.setLineNumber(-1);
                    Debug.warn("Missing line number info in XML document.");
                }
                else
                {
                    relativeLineNumber -= 2;
                    int absoluteLineNumber = lineNumberOffset + relativeLineNumber;
                    e.setLineNumber(absoluteLineNumber);
                }
            }
            throw e;
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }

        return getTagHandler(tag.getNodeName()).expandTag(doc, tag, tIndex, time);
    }

    /**
     * Rewrites legacy attribute forms in place. headerFont, headerSize and headerStyle move to the
     * name, size and style attributes of a HeaderFont child, and the body attributes move to a
     * BodyFont child in the same way.
     */
    private static void convertPMATableToNewFormat(Document doc, Element tag)
    {
        if (!tag.getNodeName().equals("PMA_TABLE"))
            throw new IllegalArgumentException();

        // legacy on/off values of the units and altBGColorMode attributes become true/false
        if (tag.getAttribute("units").equals("on"))
            tag.setAttribute("units", "true");
        if (tag.getAttribute("units").equals("off"))
            tag.setAttribute("units", "false");
        if (tag.getAttribute("altBGColorMode").equals("on"))
            tag.setAttribute("altBGColorMode", "true");
        if (tag.getAttribute("altBGColorMode").equals("off"))
            tag.setAttribute("altBGColorMode", "false");


        Element headerFontNode = null;
        int headerFontIndex = -1;
        Element bodyFontNode = null;

        NodeList nodeList = tag.getChildNodes();
        // If a child name occurs twice, the last one wins; the node list is live and reflects any
        // insertions made below.
        for (int i = 0;  i < nodeList.getLength();  i++)
        {
            Node node = nodeList.item(i);
            if (node.getNodeName().equals("HeaderFont"))
            {
                headerFontNode = (Element)node;
                headerFontIndex = i;
            }
            else if (node.getNodeName().equals("BodyFont"))
            {
                bodyFontNode = (Element)node;
            }
        }

        if (tag.hasAttribute("headerFont")
            || tag.hasAttribute("headerSize")
            || tag.hasAttribute("headerStyle")
        )
        {
            if (headerFontNode == null)
            {
                headerFontNode = doc.createElement("HeaderFont");
                // A new HeaderFont becomes the first child, so its index is 0.
                if (nodeList.getLength() == 0)
                    tag.appendChild(headerFontNode);
                else
                    tag.insertBefore(headerFontNode, nodeList.item(0));
                headerFontIndex = 0;
            }

            if (tag.hasAttribute("headerFont"))
            {
                headerFontNode.setAttribute("name",
                                            tag.getAttribute("headerFont"));
                tag.removeAttribute("headerFont");
            }

            if (tag.hasAttribute("headerSize"))
            {
                headerFontNode.setAttribute("size",
                                            tag.getAttribute("headerSize"));
                tag.removeAttribute("headerSize");
            }

            if (tag.hasAttribute("headerStyle"))
            {
                headerFontNode.setAttribute("style",
                                            tag.getAttribute("headerStyle"));
                tag.removeAttribute("headerStyle");
            }
        }

        if (tag.hasAttribute("bodyFont")
            || tag.hasAttribute("bodySize")
            || tag.hasAttribute("bodyStyle")
        )
        {
            if (bodyFontNode == null)
            {
                bodyFontNode = doc.createElement("BodyFont");
                // Puts BodyFont right after HeaderFont. Example: a tag with no children gets
                // HeaderFont appended (length 1, index 0), then 0 == 0 appends BodyFont after it.
                // With no HeaderFont the index is -1 and BodyFont goes first, or is appended to an
                // empty tag.
                if (headerFontIndex == nodeList.getLength() - 1)
                    tag.appendChild(bodyFontNode);
                else
                    tag.insertBefore(bodyFontNode, nodeList.item(headerFontIndex + 1));
            }

            if (tag.hasAttribute("bodyFont"))
            {
                bodyFontNode.setAttribute("name",
                                          tag.getAttribute("bodyFont"));
                tag.removeAttribute("bodyFont");
            }

            if (tag.hasAttribute("bodySize"))
            {
                bodyFontNode.setAttribute("size",
                                          tag.getAttribute("bodySize"));
                tag.removeAttribute("bodySize");
            }

            if (tag.hasAttribute("bodyStyle"))
            {
                bodyFontNode.setAttribute("style",
                                          tag.getAttribute("bodyStyle"));
                tag.removeAttribute("bodyStyle");
            }
        }
    }


    private ReportTagHandler getTagHandler(String tag)
    {
        ReportTagHandler    handler = m_TagHandlers.get(tag);

        if (handler == null)
        {
            // Each handler is given this report, through which it reads attributes and adds plots.
            handler = s_ReportTagFactory.createHandler(tag, this);
            m_TagHandlers.put(tag, handler);
        }
        return handler;
    }

    private Document produceReport(Document doc, int tIndex, float time)
                    throws DOMException, SAXException
    {
        // The deep clone is the document that gets modified and returned. The iterator expands
        // entity references and visits only elements accepted by acceptNode.
        Document result = (Document)doc.cloneNode(true);
        DocumentTraversal dt = (DocumentTraversal)result;
        NodeIterator ii = dt.createNodeIterator(result, NodeFilter.SHOW_ELEMENT, this, true);

        try
        {
            for (Node node = ii.nextNode();  node != null;  node = ii.nextNode())
            {
                Node expanded = getDOMForTag(result, (Element)node, tIndex, time);

                if (expanded == null)
                    node.getParentNode().removeChild(node);
                else
                {
                    // Steps the iterator back before the current node so that iteration resumes
                    // from this position once the node is swapped for its expansion.
                    ii.previousNode();
                    node.getParentNode().replaceChild(expanded, node);
                }
            }
        }
        finally
        {
            // Detaches the iterator even when a tag fails to validate or expand.
            ii.detach();
        }

        return result;
    }

    @Override
    public synchronized List<Plot> getPlots()
    {
        // A read-only view, not a copy, so it reflects later adds and the clear at the next
        // getHTML.
        return Collections.unmodifiableList(m_Plots);
    }

    @Override
    public synchronized void addPlot(Plot plot)
    {
        m_Plots.add(plot);
    }

    @VisibleForTesting
    Document getReportDom()
    {
        return m_Report;
    }
}
