package valviza.gpromskit.controllers;

import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

import javax.swing.text.Document;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import valviza.util.Debug;
import valviza.util.ProblemException;
import valviza.util.Problems;
import valviza.util.gui.DocumentReader;
import valviza.util.xml.XMLUtilities;

/**
 * Reads estimation results from a gPROMSView document and extracts the 
 * corresponding path->value pairs. Extraction occurs each time the results
 * are requested.
 */
public class EstimationResultReader
{
    /**
     * The document is re-read and re-parsed on every getResults call, so later edits to it are
     * picked up.
     */
    private final Document      m_Document;
    
    /**
     * Constructor.
     * @param document Document to extract results from.
     */
    public EstimationResultReader(Document document)
    {
        this.m_Document = document;
    }
    /**
     * Obtains the results from the document. An exception is thrown if
     * the results cannot be obtained.
     * @return Map of parameter path to value.
     */
    public Map<String,String> getResults() throws ProblemException
    {
        try {
            BufferedReader reader = new BufferedReader(
                    new DocumentReader(this.m_Document));
            Element root = XMLUtilities.createDOM(new InputSource(reader)).
                    getDocumentElement();
            Map<String, String> results = extractResultsFrom(root);
            // An empty result set counts as a failure, just like a parse error.
            if ( !results.isEmpty()) {
                return results;
            }
        } catch (IOException iox) {
            Debug.caught(iox);
        } catch (SAXException sx) {
            Debug.caught(sx);
        } catch (ParserConfigurationException pcx) {
            Debug.caught(pcx);
        }
        // Every failure ends here with the same error; the underlying cause is only passed to
        // Debug.
        throw Problems.newErrorException("Internal error: cannot collect " +
                "results from report");
    }
    /*
     * Extracts the results from the root tag.
     * @param root Root element.
     * @return Map<String,String>
     */
    private static Map<String,String> extractResultsFrom(Element root) 
            throws IOException
    {
        Node node = XMLUtilities.getFirstChildByName(root, "ModelParameters");
        // A missing ModelParameters element is turned into an IOException so it is reported
        // through the same path as a parse failure.
        if ( !(node instanceof Element)) {
            throw new IOException();
        }
        Element parameters = (Element)node;
        Map<String,String> result = Maps.newHashMap();
        for (Node child : XMLUtilities.asCollection(
                    parameters.getElementsByTagName("Parameter"))) {
            addParameterAndValue(result, child);
        }
        return result;
    }
    /**
     * Locates the parameter value and constructs the mapping between
     * the variable path and the final value.
     * @param node
     */
    private static void addParameterAndValue(Map<String,String> map, Node node)
    {
        // Parameters without a Name attribute, without a Value child, or with an empty Value are
        // skipped silently.
        Attr nameAttr = (Attr)node.getAttributes().getNamedItem("Name");
        if (nameAttr != null) {
            String path = nameAttr.getValue();
            Node valueNode = XMLUtilities.getFirstChildByName(node, "Value");
            if (valueNode != null) {
                NodeList children = valueNode.getChildNodes();
                if (children.getLength() > 0) {
                    // Only the first child of Value is read. For a text node this is its text; if
                    // the first child is an element, its node value is null and null is stored. A
                    // repeated Name overwrites the earlier entry.
                    String value = children.item(0).getNodeValue();
                    map.put(path, value);
                }
            }
        }
    }
}
