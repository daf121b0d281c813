/*
 * Runs XSLT transforms through the JAXP TransformerFactory and builds stylesheets as text. Both
 * transform methods compile the stylesheet text again on every call through createTransformer.
 * They differ only in what goes in and out: string to string, or a DOM document to a fresh DOM
 * document. XsltBuilder collects one template per change, in call order. build puts them after the
 * namespace declarations and an identity template to form a complete XSLT 1.0 stylesheet, whose
 * text can be passed straight to transform.
 */
package valviza.util.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Applies XSLT stylesheets to XML, and builds simple stylesheets (see {@link XsltBuilder}).
 */
public final class XsltUtilities
{
    /**
     * Bound to the xsl prefix in the stylesheet element that build writes; every template the
     * builder appends uses that prefix.
     */
    private static final String XSL_NAMESPACE = "http://www.w3.org/1999/XSL/Transform";

    private XsltUtilities()
    {
    }

    /**
     * Transforms the XML text with the stylesheet.
     * @param xml the XML text
     * @param xslt the text of the XSLT stylesheet
     * @return the transformed XML text
     * @throws TransformerException if the stylesheet or the XML is invalid, or the transform fails
     */
    public static String transform(String xml, String xslt) throws TransformerException
    {
        // The whole result is buffered in memory and returned as one string once the transform has
        // finished.
        StringWriter output = new StringWriter();
        createTransformer(xslt).transform(new StreamSource(new StringReader(xml)),
                                          new StreamResult(output));
        return output.toString();
    }

    /**
     * Transforms the document with the stylesheet. The given document is not changed.
     * @param doc the document
     * @param xslt the text of the XSLT stylesheet
     * @return a new document holding the result
     * @throws TransformerException if the stylesheet is invalid, or the transform fails
     */
    public static Document transform(Document doc, String xslt) throws TransformerException
    {
        // A DOMResult with no node set leaves it to the transformer to create a new Document,
        // which is why the cast of getNode holds and why the input document is left as it was.
        DOMResult result = new DOMResult();
        createTransformer(xslt).transform(new DOMSource(doc), result);
        return (Document)result.getNode();
    }

    private static Transformer createTransformer(String xslt) throws TransformerException
    {
        // A new factory and transformer are made on each call, so no compiled stylesheet is kept
        // between calls. A malformed stylesheet surfaces here as a
        // TransformerConfigurationException, which is a subclass of TransformerException.
        TransformerFactory factory = TransformerFactory.newInstance();
        return factory.newTransformer(new StreamSource(new StringReader(xslt)));
    }

    /**
     * Builds an XSLT stylesheet that copies a document as it is, apart from the changes added to
     * the builder. Elements are given as XSLT match patterns, such as <code>PMA</code> or
     * <code>PMA/Constraint</code>; attribute names may use the prefixes defined with
     * {@link #defineNamespace(String, String)}. All changes apply to the original document, so
     * two changes should not match the same node.
     */
    public static final class XsltBuilder
    {
        /**
         * Prefix to URI, kept in insertion order so build declares them in the order they were
         * defined; defining a prefix again replaces its URI but keeps its first position.
         */
        private final Map<String, String> m_Namespaces = new LinkedHashMap<String, String>();

        /**
         * Change templates in call order, one per line; build copies this text as it stands after
         * the identity template.
         */
        private final StringBuilder m_Templates = new StringBuilder();

        /**
         * Declares a namespace prefix for use in the patterns and names given to the builder.
         */
        public XsltBuilder defineNamespace(String prefix, String uri)
        {
            m_Namespaces.put(prefix, uri);
            return this;
        }

        /**
         * Sets the value of the attribute of the matching elements that have it.
         */
        public XsltBuilder changeAttributeValue(String element, String attribute, String value)
        {
            // The pattern is element/@attribute, so element PMA and attribute Name give PMA/@Name.
            // The template writes an attribute of the same name holding the escaped value, in
            // place of the copy the identity template would make.
            m_Templates.append("<xsl:template match=\"").append(escape(element + "/@" + attribute))
                       .append("\"><xsl:attribute name=\"").append(escape(attribute)).append("\">")
                       .append(escape(value))
                       .append("</xsl:attribute></xsl:template>\n");
            return this;
        }

        /**
         * Renames the attribute of the matching elements that have it, keeping its value.
         */
        public XsltBuilder changeAttributeName(String element, String oldName, String newName)
        {
            // The matched attribute is not copied; a new attribute is written under the new name,
            // its value read from the context node, which is the old attribute, through value-of
            // select=".".
            m_Templates.append("<xsl:template match=\"").append(escape(element + "/@" + oldName))
                       .append("\"><xsl:attribute name=\"").append(escape(newName))
                       .append("\"><xsl:value-of select=\".\"/></xsl:attribute></xsl:template>\n");
            return this;
        }

        /**
         * Removes the attribute from the matching elements.
         */
        public XsltBuilder deleteAttribute(String element, String attribute)
        {
            // An empty template outputs nothing for the attribute, so it is dropped while its
            // element is still copied by the identity template.
            m_Templates.append("<xsl:template match=\"").append(escape(element + "/@" + attribute))
                       .append("\"/>\n");
            return this;
        }

        /**
         * Replaces each matching element by a copy of the nodes the XPath expression selects,
         * evaluated with the matched element as context; for example
         * <code>replaceElement("PMA/Constraint", "../NumericConstraint")</code> puts a copy of
         * the PMA's NumericConstraint where its Constraint was. If nothing is selected the element
         * is removed.
         */
        public XsltBuilder replaceElement(String element, String replacement)
        {
            // Here the element string is the whole pattern. The selected nodes are deep-copied as
            // they are, without any templates being applied to them.
            m_Templates.append("<xsl:template match=\"").append(escape(element))
                       .append("\"><xsl:copy-of select=\"").append(escape(replacement))
                       .append("\"/></xsl:template>\n");
            return this;
        }

        /**
         * Removes the matching elements with their contents.
         */
        public XsltBuilder deleteElement(String element)
        {
            // An empty template neither outputs the element nor applies templates to its children,
            // so the whole subtree is dropped.
            m_Templates.append("<xsl:template match=\"").append(escape(element)).append("\"/>\n");
            return this;
        }

        /**
         * @return the text of the stylesheet
         */
        public String build()
        {
            StringBuilder xslt = new StringBuilder();
            // The declared encoding is only text; transform reads the stylesheet from a
            // StringReader, so no bytes are decoded.
            xslt.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            xslt.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"").append(XSL_NAMESPACE).append('"');
            for (Map.Entry<String, String> ns : m_Namespaces.entrySet())
            {
                xslt.append(" xmlns:").append(ns.getKey()).append("=\"").append(escape(ns.getValue()))
                    .append('"');
            }
            xslt.append(">\n");
            xslt.append("<xsl:output method=\"xml\"/>\n");
            // identity: everything not matched below is copied as it is
            xslt.append("<xsl:template match=\"@*|node()\"><xsl:copy>"
                        + "<xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>\n");
            // The change templates name specific patterns such as PMA (priority 0) or PMA/@Name
            // (priority 0.5). Under XSLT 1.0 conflict resolution they beat the identity template's
            // @* and node() parts (priority -0.5) for the nodes they match.
            xslt.append(m_Templates);
            xslt.append("</xsl:stylesheet>\n");
            return xslt.toString();
        }

        /**
         * Escapes text for use in an attribute value or element content of the stylesheet.
         */
        private static String escape(String text)
        {
            // Each character is checked in turn: the four characters below become entity
            // references and every other character passes through unchanged, so for example a<"b"
            // becomes a&lt;&quot;b&quot;.
            StringBuilder sb = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                switch (c)
                {
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
            return sb.toString();
        }
    }
}
