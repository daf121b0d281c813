package valviza.gpromskit.unitspec.reports;

import com.google.common.primitives.Floats;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.VariableResultsEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ParameterValue;
import valviza.gpromskit.unitspec.PMAPathUtilities;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.Debug;

/**
 * An abstract class containing common tag handler functionality.
 */
public abstract class AbstractReportTagHandler
        implements ReportTagHandler {


    /**
     * The special 'ID' attribute.
     */
    public static final String ID_ATTR = "id";

    /**
     * The report.
     */
    private ModelReport m_Report;

    /**
     * Map of report (HTML-style) font attributes to XSL-FO font
     * attributes.
     *
     * MAP SHOULD BE UNMODIFIABLE.
     */
    private static final Map<String, String> s_AttrMap;

    /**
     * Map of report style attributes to their HTML tag equivalents.
     *
     * MAP SHOULD BE UNMODIFIABLE.
     */
    private static final Map<String, String> s_StyleTagMap;

    /**
     * Constructor.
     */
    public AbstractReportTagHandler(ModelReport report) {
        m_Report = report;
    }

    /**
     * Retrieve an attribute from an HTML element.
     *
     * @param attrName The name of the attribute to get.
     * @param elem     The HTML element to get attribute from.
     *
     * @return The value of the specified attribute, or null if the
     *         attribute does not appear in the element.
     */
    public String getAttribute(String attrName, Element elem) {
        Attr attr = null;

        if (elem.hasAttributes()) {
            NamedNodeMap nodes = elem.getAttributes();
            attr = (Attr) nodes.getNamedItem(attrName);
        }

        // Unlike Element.getAttribute, which returns "" for an absent attribute, this returns
        // null. Callers can therefore tell a missing attribute from an empty one.
        return ((attr == null) ? null : attr.getValue());
    }

    /**
     * Return the report that this tag handler is associated with.
     */
    protected ModelReport getReport() { return m_Report; }

    /**
     * Return the model instance that this tag handler is associated with.
     */
    protected ModelEntity getModel() { return m_Report.getModel(); }

    /**
     * If the report is a unit-specific report, return the unit instance
     * that it relates to. If it is a model-specific report, return null.
     */
    protected ProcessUnit getUnit() { return m_Report.getUnit(); }

    /**
     * Return the public model attributes of the model being used in the report.
     */
    protected Map<String, PublicModelAttribute> getPMAs() {
        return m_Report.getPMAs();
    }

    /**
     * Shorthand for text with no highlighting.
     */
    protected Node createTextNode(String text, Document doc, Element elem) {
        return createTextNode(text, doc, elem, null);
    }

    /**
     * Create a text node from the specified string, adding appropriate
     * formatting attributes from the given element, and optionally highlighting it.
     *
     * @param text The text for the text node.
     * @param doc The document to use for creating the node.
     * @param elem The element whose attributes should be used to
     *                  format the text.
     * @param elemClass A coded string indicating the type of highlighting the text should recieve
     *                  (e.g. 'warning' or 'error'), or null if none is required.
     *
     * @return The text node, or a containing Element, with appropriate
     *         formatting attributes having been added.
     */
    protected Node createTextNode(String text, Document doc, Element elem, String elemClass) {
        Node tNode = doc.createTextNode(text);

        // A span wrapper is always returned, even when no formatting applies, so callers receive
        // an Element rather than the bare text node.
        Element outer = doc.createElement("span");
        // inner always tracks the innermost element created so far, and the text goes into it
        // last. The nesting is therefore span > font > style tag > text.
        Element inner = outer;

        // HIGHLIGHTING HTML GENERATION:
        
        boolean hilight = (elemClass != null) &&
                           (elemClass.equalsIgnoreCase("warning") || elemClass.equalsIgnoreCase("error"));

        if (hilight) {
            outer.setAttribute("class", elemClass);
            outer.setAttribute("style", "color: red");
        }

        // Font Tags....
        // XXX Note that this could be removed and replaced with something that
        //     copies all attributes from the tag into the font tag!
        Iterator<Map.Entry<String, String>> ii = s_AttrMap.entrySet().iterator();
        while (ii.hasNext()) {
            Map.Entry<String, String> entry = ii.next();
            String value = elem.getAttribute(entry.getKey());
            if ((value != null) && (!value.equals(""))) {
                // One font element is created lazily, on the first non-empty mapped attribute, and
                // it receives all of them. While outer == inner, no font element exists yet.
                if (outer == inner) {
                    inner = doc.createElement("font");
                    outer.appendChild(inner);
                }
                // Attributes are renamed on the way, e.g. size="12" on the tag becomes
                // point-size="12" on the font element.
                inner.setAttribute(entry.getValue(), value);
            }
        }

        if (hilight) {
            // Highlighting reuses the font element made above, or adds one. Because color="red" is
            // set after the copy loop, it overrides any color taken from the tag.
            NodeList nodeList = outer.getElementsByTagName("font");
            if (nodeList == null || (nodeList.getLength() == 0)) {
                inner = doc.createElement("font");
                outer.appendChild(inner);
            } else
                inner = (Element)nodeList.item(0);

            inner.setAttribute("color", "red");
        }

        // Style Tags....
        String style = elem.getAttribute("style");
        if ((style != null) && (!style.equals(""))) {
            // Only the exact keys italics, bold and underlined are recognised, since the HashMap
            // lookup is case-sensitive. Any other value, e.g. "Bold", logs a warning and leaves
            // the text unstyled.
            String tagName = s_StyleTagMap.get(style);
            if (tagName == null)
                warn("Unrecognised report style attribute '" + style + "'");
            else {
                Element sNode = doc.createElement(tagName);
                inner.appendChild(sNode);
                inner = sNode;
            }
        }

        // Finally, add the actual data....
        inner.appendChild(tNode);

        return outer;
    }

    /**
     * Output a warning, prefixed with the report ID if there is one.
     *
     * @param msg The message to output.
     */
    protected void warn(String msg) {
        // A report with a null ID gets an unprefixed warning.
        String id = getReport().getID();
        if (id == null)
            Debug.warn(msg);
        else
            Debug.warn("Report " + id + ": " + msg);
    }

    /**
     * Get a PMA's value for use in a report. PMAs with a selector are not
     * supported and produce a warning text instead.
     *
     * @param pma Public model attribute to return for.
     * @param doc Document to use to create any Nodes.
     * @param elem The element whose attributes should be used to format the text.
     * @param tIndex The time index to retrieve the value for.
     *
     * @return A text node describing the value specified by the PMA.
     */
    protected Node getPMAValue(PublicModelAttribute pma, Document doc, Element elem, int tIndex) {
        // The selector check comes before the unit check, so a PMA with a selector gives the
        // warning text even when there is no unit.
        if (pma.getSelector() != null)
            return createTextNode("<selector value not supported>", doc, elem, "warning");

        // Get the path for the attribute in the unit.

        if (getUnit() == null)
            return createTextNode("<value>", doc, elem);
        else {
            // The path joins the unit path and the PMA ID, e.g. "Plant.R1" and "T" give
            // "Plant.R1.T". Variable results are tried before parameter values, so a path that has
            // both is shown as a variable.
            String path = getUnit().getUnitPath() + "." + pma.getID();

            VariableResultsEntity var = getVariableResults(path);
            if (var != null) {
                // All values at the time index are joined with ", ", e.g. {1.0, 2.5} gives "1.0,
                // 2.5".
                float[] values = var.getValues(tIndex);

                // XXX Only display values for the instances shown in the Process Unit View??
                return createTextNode(Floats.join(", ", values), doc, elem);
            } else {
                ParameterValue param = getParameterValue(path);
                // Only scalar parameters are printed; the empty index array addresses their single
                // value.
                if (param != null) {
                    // XXX Only display values for the instances shown in the Process Unit View??

                    if (param.getNumberOfDimensions() == 0)
                        return createTextNode(param.getValueAsString(new int[0]), doc, elem);
                    else {  // Distributed parameter...
                        Debug.warn("NYI: Distributed parameters in report");
                        return createTextNode("<distributed parameter>", doc, elem);
                    }
                } else
                    return createTextNode("<no data>", doc, elem);
            }
        }
    }

    /**
     * Get a variable's results for this report.
     *
     * @param id The ID of the variable to get results for.
     *
     * @return The results for that variable, or null if results are unavailable.
     */
    protected VariableResultsEntity getVariableResults(String id) {
        // Without a unit, both lookups return null, the same result as for an unknown id.
        return (getUnit() == null) ? null
                                    : getUnit().getResults().getVariableResults(id);
    }

    /**
     * Get a parameter's value for this report.
     *
     * @param id The ID of the parameter to get the value of.
     *
     * @return The value for that parameter, or null if the parameter value is unavailable.
     */
    protected ParameterValue getParameterValue(String id) {
        return (getUnit() == null) ? null
                                    : getUnit().getResults().getParameterValue(id);
    }

    /**
     * Retrieve a list of fully-qualified paths to the underlying variables that correspond to a public
     * model attribute and which are currently being displayed by the model view.
     *
     * @param pma The public model attribute
     *
     * @return A list of fully-qualified paths to the required attributes.
     */
    protected List<String> getDisplayedPaths(PublicModelAttribute pma) {
        return PMAPathUtilities.getDisplayedPaths(pma, getUnit());
    }

    /**
     * Initialise static data, such as maps.
     */
    static {
        // Map of HTML font properties onto XSL-FO properties.
        Map<String, String> attrs = new TreeMap<String, String>();
        // The TreeMap fixes the order in which attributes reach the font element: color, font,
        // size.
        attrs.put("font",  "face");
        attrs.put("size",  "point-size");
        attrs.put("color", "color");
        s_AttrMap = Collections.unmodifiableMap(attrs);

        // Style tags (note, 'i' is italics, 'b' bold, etc).
        Map<String, String> styles = new HashMap<String, String>();
        // Keys are values of a tag's style attribute; values are the HTML tag names that wrap the
        // text.
        styles.put("italics", "i");
        styles.put("bold",   "b");
        styles.put("underlined", "u");
        s_StyleTagMap = Collections.unmodifiableMap(styles);
    }


}
