package valviza.util.xml;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeIteratorImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;

/**
 * Contains useful static methods for working with XML stuff.
 */


public class XMLUtilities
{
    /*
     * ID's of several XMLReader features we may want to fiddle with.
     */

    public static final String NAMESPACES_FEATURE_ID =
                "http://xml.org/sax/features/namespaces";
    /**
     * When on, xmlns attributes are reported and qualified names are supplied.
     */
    public static final String NAMESPACE_PREFIXES_FEATURE_ID =
                "http://xml.org/sax/features/namespace-prefixes";
    /** Reports xmlns attributes as URI's rather than QName's. */
    public static final String XMLNS_URIS_FEATURE_ID =
                "http://xml.org/sax/features/xmlns-uris";
    /** This IS the feature indicating whether validation against a DTD/Schema should be done. */
    public static final String VALIDATION_FEATURE_ID =
                "http://xml.org/sax/features/validation";
    /** This is a Xerces feature. */
    public static final String SCHEMA_VALIDATION_FEATURE_ID =
                "http://apache.org/xml/features/validation/schema";
    /** This is a Xerces feature. */
    public static final String SCHEMA_FULL_CHECKING_FEATURE_ID =
            "http://apache.org/xml/features/validation/schema-full-checking";
    /** This is a Xerces feature. */
    public static final String DTD_GRAMMAR_LOADING_FEATURE_ID =
                "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
    /** This is a Xerces feature. */
    public static final String EXTERNAL_DTD_LOADING_FEATURE_ID =
                "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    /** This is a feature of the Xerces XML factory. */
    public static final String ALLOW_JAVA_ENCODINGS_FEATURE_ID =
                 "http://apache.org/xml/features/allow-java-encodings";
    /**
     * Apache-specific property for the input buffer size.
     */
    public static final String INPUT_BUFFER_SIZE_PROPERTY_ID =
                "http://apache.org/xml/properties/input-buffer-size";

    /**
     * Property for the lexical handler for SAX parsing.
     *
     * This handler receives notifications for comments and several other events.
     */
    public static final String LEXICAL_HANDLER_PROPERTY_ID =
            "http://xml.org/sax/properties/lexical-handler";

    /**
     * Xerces SAX parser class used by XMLReaderFactory.
     */
    public static final String SAX_PARSER_NAME =
            "org.apache.xerces.parsers.SAXParser";

    /**
     * The factory class is named explicitly. A null class loader in newInstance means the context
     * class loader is used.
     */
    public static final String SAX_PARSER_FACTORY_NAME =
            "org.apache.xerces.jaxp.SAXParserFactoryImpl";

    /**
     * Group 2 captures the opening quote, and group 4 must repeat it. Group 3 is the lazy value
     * between the quotes, so encoding='ISO-8859-1' gives group 3 ISO-8859-1. The pattern is not
     * anchored, so the first encoding= anywhere in the string is the one matched.
     */
    private static final Pattern ENCODING_IN_XML_DECLARATION_RE =
            Pattern.compile("(\\bencoding\\s*=\\s*(['\"]))(.*?)(\\2)");

    /**
     * s_XMLValidation determines whether XML should be validated against the schema.
     *
     * It is off by default and only takes effect while debugging.
     *
     * @see #createSAXParserFactory
     * @see #getXMLValidation
     * @see #setXMLValidation
     */
    private static boolean s_XMLValidation = false;

    /**
     * This cache contains the parser factory singleton used by this library.
     *
     * We need two different versions, one for validating and another for
     * non validating parsers.
     */
    private static final LoadingCache<Boolean, SAXParserFactory> SAX_PARSER_FACTORY_CACHE =
            CacheBuilder.newBuilder().build(
                    new CacheLoader<Boolean, SAXParserFactory>() {
                        // The key is the validation flag, so at most two factories ever exist.
                        @Override
                        public SAXParserFactory load(Boolean validate) {
                            return createSAXParserFactory(validate.booleanValue());
                        }
                    });


    /**
     * Returns a SAXParser based on XMLValidation setting.
     */
    public static SAXParser createSAXParser()
            throws SAXException, ParserConfigurationException
    {
        // Validation applies only while debugging and when setXMLValidation(true) has been called.
        return createSAXParser(
                Debug.isDebugging() && s_XMLValidation);
    }



    /**
     * Returns a SAXParser based on the given parameter
     */
    public static SAXParser createSAXParser(boolean validate)
            throws SAXException, ParserConfigurationException
    {
        try {
            // One factory per validation flag is shared by all callers. JAXP factories are not
            // guaranteed thread-safe, so creating the parser is serialized on the factory. The
            // returned parser belongs to the caller alone.
            SAXParserFactory factory = SAX_PARSER_FACTORY_CACHE.get(validate);
            synchronized(factory) {
                return factory.newSAXParser();
            }
        } catch (ExecutionException e) {
            // Rethrows the loader's cause unchecked: as is if it is already a RuntimeException or
            // Error, otherwise wrapped.
            throw Throwables.propagate(e.getCause());
        }
    }

    /**
     * Create a new SAX parser factory.
     */
    private static SAXParserFactory createSAXParserFactory(boolean validate)
    {
        /*
         * We want a Xerces factory rather than just the default system property
         * for loading whatever factory is in the classpath.
         */
        SAXParserFactory factory = SAXParserFactory.newInstance(SAX_PARSER_FACTORY_NAME, null);

        /*
         * Parsers are namespace aware.
         */
        setFeature(factory, XMLUtilities.NAMESPACES_FEATURE_ID, true);

        // Unlike readers from createXMLReader, parsers from these factories do not report xmlns
        // declarations as attributes. Handlers that need them must use a reader instead.
        setFeature(factory, XMLUtilities.NAMESPACE_PREFIXES_FEATURE_ID, false);
        setFeature(factory, XMLUtilities.XMLNS_URIS_FEATURE_ID, false);

        /*
         * Keep from loading the DTD grammar and external DTDs.
         */
        setFeature(factory, XMLUtilities.DTD_GRAMMAR_LOADING_FEATURE_ID, false);
        // With both off, a non-validating parser neither reads nor fetches the DTD named in a
        // DOCTYPE.
        setFeature(factory, XMLUtilities.EXTERNAL_DTD_LOADING_FEATURE_ID, false);

        // The two cached factories differ only in these three flags.
        setFeature(factory, XMLUtilities.VALIDATION_FEATURE_ID, validate);
        setFeature(factory, XMLUtilities.SCHEMA_VALIDATION_FEATURE_ID, validate);
        setFeature(factory, XMLUtilities.SCHEMA_FULL_CHECKING_FEATURE_ID, validate);

        setFeature(factory, XMLUtilities.ALLOW_JAVA_ENCODINGS_FEATURE_ID, true);

        return factory;
    }


   /**
     * Create an XMLReader for a SAX parser, using the given handler for
     * errors, content and lexical events and the given entity resolver.
     */
    public static XMLReader createXMLReader(EntityResolver resolver, DefaultHandler handler)
            throws SAXException
    {
        // No buffer size is set, so the parser default applies.
        return createXMLReader(resolver, handler, null);
    }

    /**
     * Create an XMLReader for a SAX parser with a pre-defined buffer size.
     * A given buffer size is kept between 1024 and 16384.
     */
    public static XMLReader createXMLReader(EntityResolver resolver, DefaultHandler handler, @Nullable Integer inputBufferSize)
            throws SAXException
    {
        XMLReader reader = createXmlReaderWithBasicConfiguration();

        reader.setErrorHandler(handler);
        reader.setContentHandler(handler);
        reader.setEntityResolver(resolver);

        // The parser accepts this property only if handler also implements LexicalHandler.
        // Otherwise setProperty logs a warning and returns false, and comments are not reported.
        setProperty(reader, LEXICAL_HANDLER_PROPERTY_ID, handler);

        /*
         * The reader is namespace aware.
         */
        setFeature(reader, NAMESPACES_FEATURE_ID, true);

        // Same condition as createSAXParser(): validation needs both debugging and the flag.
        setFeature(reader, VALIDATION_FEATURE_ID, Debug.isDebugging() && s_XMLValidation);
        setFeature(reader, SCHEMA_VALIDATION_FEATURE_ID, Debug.isDebugging() && s_XMLValidation);

        setFeature(reader, SCHEMA_FULL_CHECKING_FEATURE_ID, Debug.isDebugging() && s_XMLValidation);

        // With both on, xmlns declarations arrive as attributes bound to the xmlns namespace URI,
        // and qualified names are supplied.
        setFeature(reader, NAMESPACE_PREFIXES_FEATURE_ID, true);
        setFeature(reader, XMLNS_URIS_FEATURE_ID, true);

        // Null leaves the parser's own buffer size.
        if (inputBufferSize != null) {
            int ibs = inputBufferSize.intValue();

            // Clamped to 1024..16384: 512 becomes 1024, 100000 becomes 16384, 4096 is kept.
            if (ibs < 1024) {
                inputBufferSize = Integer.valueOf(1024);
            }
            else if (ibs > 16384) {
                inputBufferSize = Integer.valueOf(16384);
            }
            setProperty(reader, INPUT_BUFFER_SIZE_PROPERTY_ID, inputBufferSize);
        }

        return reader;
    }


    /**
     * This method create XMLReader based on the Xerces SAX parser
     * with the option to allow Java encoding names.
     *
     * @throws SAXException
     */
    public static XMLReader createXmlReaderWithBasicConfiguration()
            throws SAXException
    {
        /*
         * this argument means that we expect Xerces as SAX parser.
         */
        XMLReader reader = XMLReaderFactory.createXMLReader(SAX_PARSER_NAME);

        /*
         * Java encoding mapping is supported for Xerces
         */

        setFeature(reader, ALLOW_JAVA_ENCODINGS_FEATURE_ID, true);
        return reader;
    }


    /**
     * Sets the given feature, logging a warning
     * if the underlying parser does not support this feature flag.
     */
    public static boolean setFeature(XMLReader reader, String id, boolean value)
    {
        // Failures are logged and reported as false, never thrown.
        try {
            reader.setFeature(id, value);
            return true;
        } catch (SAXNotRecognizedException exc) {
            Debug.warn(id + ": XML parser feature cannot be assigned");
        } catch (SAXNotSupportedException exc) {
            Debug.warn(id + ": XML parser recognizes the feature name " +
                                         "but cannot set the requested value");
        }
        return false;
    }

    /**
     * Sets the requested feature in the SAX parser factory.
     */
    public static boolean setFeature(SAXParserFactory factory, String id, boolean val)
    {
        // An unsupported feature is logged and returns false rather than throwing, so the parser
        // keeps its default.
        try {
            factory.setFeature(id, val);
            return true;
        } catch (SAXNotRecognizedException exc) {
            Debug.warn(id + ": SAX parser factory feature cannot be assigned");
        } catch (SAXNotSupportedException exc) {
            Debug.warn(id + ": SAX parser factory recognizes the feature name " +
                                         "but cannot set the requested value");
        } catch (ParserConfigurationException exc) {
            Debug.warn(id + ":" + " XML factory parser configuration error: " +
                                         exc.getMessage());
        }
        return false;
    }


    /**
     * Sets the given property, logging a warning if the
     * underlying parser does not support this property flag.
     */
    public static boolean setProperty(XMLReader reader, String id, Object value)
    {
        // As with setFeature, failures are logged and reported as false.
        try {
            reader.setProperty(id, value);
            return true;
        } catch (SAXNotRecognizedException e) {
            Debug.warn(id + ": XML parser property cannot be assigned");
        } catch (SAXNotSupportedException e) {
            Debug.warn(id + ": XML parser recognizes the property name " +
                                         "but cannot set the requested value");
        }
        return false;
    }


    /**
     * Create the DOM representation of the given XML string.
     */
    public static Document createDOM(String xml)
            throws IOException, SAXException, ParserConfigurationException
    {
        return createDOM(new InputSource(new StringReader(xml)), null);
    }


    /**
     * Create the DOM representation of the given XML string and register
     * the provided error handler.
     */
    public static Document createDOM(String xml, ErrorHandler errHandler)
            throws IOException, SAXException, ParserConfigurationException
    {
        return createDOM(new InputSource(new StringReader(xml)), errHandler);
    }

    /**
     * Create the DOM representation of the given XML string, storing the
     * line number of each element as user data under "lineNumber".
     * A DocumentImpl is used since NodeIterator requires it.
     */
    public static Document createDOMWithLineNumberInfo(String xml)
            throws SAXException, IOException
    {
        DOMParser parser = new DOMParser();
        // Don't resolve external entities or load external DTDs.
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature(EXTERNAL_DTD_LOADING_FEATURE_ID, false);
        parser.parse(new InputSource(new StringReader(xml)));
        DocumentImpl doc = (DocumentImpl)parser.getDocument();
        String insertFailedMsg = "Failed to insert line numbers in XML document.";

        XMLInputFactory xmlif = XMLInputFactory.newInstance();
        // External entities are off here as in the DOM parse, so both passes see the same
        // elements.
        xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        XMLStreamReader xmlr;
        try {
            xmlr = xmlif.createXMLStreamReader(new StringReader(xml));
            // Node.ELEMENT_NODE is 1, which is also the NodeFilter.SHOW_ELEMENT bit, so only
            // elements are returned. They come in document order, starting with the root element.
            // The nth START_ELEMENT event below is paired with the nth element here. This relies
            // on both parsers seeing the same elements in the same order.
            NodeIteratorImpl ni = (NodeIteratorImpl)doc.createNodeIterator(doc,
                                                          Node.ELEMENT_NODE, null, true);
            while (xmlr.hasNext()) {
                int eventType = xmlr.next();
                if (eventType == XMLStreamReader.START_ELEMENT) {
                    Node node = ni.nextNode();
                    if (node == null) {
                        Debug.warn(insertFailedMsg);
                        return doc;
                    }
                    // On a name mismatch the pairing is out of step, so annotation stops. Elements
                    // already visited keep their line numbers and the rest get none.
                    if (!xmlr.getLocalName().equals(node.getLocalName())) {
                        Debug.warn(insertFailedMsg);
                        return doc;
                    }
                    // Copies the line number onto the destination node, so cloned or imported
                    // copies keep it.
                    UserDataHandler handler = new UserDataHandler() {
                            public void handle(short operation, String key,
                                               Object data, Node src, Node dst) {
                                dst.setUserData(key, data, this);
                            }
                        };
                    Location location = xmlr.getLocation();
                    int lineNumber = location.getLineNumber();
                    // A line number below 1 means the reader does not know the position. Only this
                    // element is skipped and the pairing continues, unlike the mismatch cases
                    // above.
                    if (lineNumber < 1) {
                        Debug.warn(insertFailedMsg);
                        continue;
                    }
                    node.setUserData("lineNumber", Integer.valueOf(lineNumber), handler);
                }
            }
            // The document is always returned, with or without line numbers. Only the DOM parse
            // above can throw.
            return doc;
        } catch (XMLStreamException e) {
            Debug.warn(insertFailedMsg, e);
        }
        return doc;
    }

    /**
     * Create the DOM representation of the given XML input stream.
     * Does not validate.
     */
    public static Document createDOM(InputStream input)
            throws IOException, SAXException, ParserConfigurationException
    {
        return createDOM(new InputSource(input), null);
    }


    /**
     * Create the DOM representation of the given XML input source.
     * Does not validate.
     */
    public static Document createDOM(InputSource input)
            throws IOException, SAXException, ParserConfigurationException
    {
        return createDOM(input, null);
    }


    /**
     * Create the DOM representation of the given XML input source
     * and register the provided error handler.
     * Does not validate.
     */
    public static Document createDOM(InputSource input, ErrorHandler errHandler)
            throws IOException, SAXException, ParserConfigurationException
    {
        // A new factory of the default JAXP implementation is made per call. Unlike the SAX path,
        // the implementation is not pinned to Xerces.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName returns null for parsed elements.
        // createDOMWithLineNumberInfo and XPath lookups need it set.
        factory.setNamespaceAware(true); // I don't think I have to, but see javadoc for Node#getLocalName
        // Don't resolve external entities or load external DTDs.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature(EXTERNAL_DTD_LOADING_FEATURE_ID, false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // A null handler keeps the builder's default error handling.
        builder.setErrorHandler(errHandler);
        return builder.parse(input);
    }


    /**
     * Not namespace aware. A configuration failure is rethrown unchecked.
     */
    public static Document createEmptyDOM()
    {
        try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.newDocument();
        } catch(ParserConfigurationException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }


    /**
     * If the node for the given xpath expression exists, return it's
     * value as a string, otherwise return null.
     */
    public static String getNodeValue(XPath xpath, String expr, Object context)
    {
        Node node = getNode(xpath, expr, context);
        // An element node's value is null, so select attribute or text nodes here.
        return (node == null) ? null : node.getNodeValue();
    }


    /**
     * Return the value of the given node as a Boolean: true if the value
     * is "true" (ignoring case), false otherwise, or null if there is no node.
     */
    public static Boolean getNodeBoolean(XPath xpath, String expr, Object context)
    {
        Node node = getNode(xpath, expr, context);
        // Only "true" in any case gives TRUE. "yes", "1" or a null element value give FALSE.
        return (node == null) ? null : Boolean.valueOf(node.getNodeValue());
    }


    /**
     * If the node for the given xpath expression exists, return it
     * as an element, otherwise return null;
     */
    public static Element getElement(XPath xpath, String expr, Object context)
    {
        Node node = getNode(xpath, expr, context);
        // A match that is not an element is treated like no match.
        return (node instanceof Element) ? (Element)node : null;
    }


    /**
     * If the node for the given xpath expression exists, return it,
     * otherwise return null.
     */
    public static Node getNode(XPath xpath, String expr, Object context)
    {
        try {
            // Returns the first match in document order. An invalid expression is rethrown
            // unchecked.
            return (Node)xpath.evaluate(expr, context, XPathConstants.NODE);
        } catch(XPathExpressionException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Retrieves a list of elements matching the provided XPath expression.
     *
     * <p>
     * If no elements are found, returns an empty list.
     * </p>
     *
     * @param xpath  Root XPath object.
     * @param expr XPath expression selecting the elements to retrieve.
     * @param context XPath context (parameters may be passed in through this object).
     * @return a list of elements matching the specified XPath expression.
     *
     * @throws RuntimeException  Invalid XPath.
     */
    public static List<Element> getElements(XPath xpath, String expr, Object context)
    {
        try {
            NodeList nodes =
                    (NodeList)xpath.evaluate(expr, context, XPathConstants.NODESET);

            // Non-element matches are dropped, and the result is a copy, not a live view.
            return Lists.newArrayList(asElementIterable(nodes));
        } catch(XPathExpressionException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A convenience method that parses a given XML file with the provided parser object.
     *
     * <p>
     * In case of parse errors, this method retries once on a temporary UTF-8 copy of the file
     * whose XML declaration states the UTF-8 encoding. The temporary file is deleted in the end.
     * This method will not change the contents of the given file object.
     * </p>
     *
     * @param file XML file to be parsed.
     * @param parser Parser object to parse the given XML file.
     * @param handler Handler to be used while parsing.
     * @param prefix Prefix for the temporary file.
     * @param suffix Suffix for the temporary file.
     *
     * @return true if there was no error or the file does not exist. False otherwise.
     */
    public static boolean parseReliably(File file, SAXParser parser, DefaultHandler handler, String prefix, String suffix)
    {
        return parseReliablyWithRetryOption(file, parser, handler, prefix, suffix, true);
    }

    private static boolean parseReliablyWithRetryOption(File file, SAXParser parser, DefaultHandler handler, String prefix, String suffix, boolean retry)
    {
        if (file.exists()) {
            try {
                parser.parse(file, handler);
            } catch (SAXException ex) {
                // Only SAXException is retried, and only once, because the recursive call passes
                // retry=false. The handler is reused, so it may already have received events from
                // the failed attempt and must tolerate a restart.
                if (retry) {
                    try {
                        // Retry on a temporary UTF-8 copy whose XML declaration states UTF-8.
                        String s = FileUtilities.readTextFromUrlUsingUtf8(FileUtilities.toURL(file));
                        // An empty file cannot be retried and counts as a failure.
                        if (s == null || s.length() == 0) {
                            Debug.log(file.toString()+": Empty file");
                            return false;
                        }

                        String newString = getXmlWithEncodingInformation(s);
                        File f2 = FileUtilities.writeToTemporaryUtf8File(newString, prefix, suffix);
                        boolean retVal = parseReliablyWithRetryOption(f2, parser, handler, prefix, suffix, false);
                        // The recursive call catches everything, so the temporary file is deleted
                        // whatever the parse result.
                        f2.delete();
                        return retVal;
                    } catch (Exception ex2) {
                        Debug.caught(ex2);
                        return false;
                    }
                }
                Debug.caught(ex);
                return false;
            } catch (Exception ex) {
                Debug.caught(ex);
                return false;
            }
        }
        // A missing file is reported as success and the handler sees no events.
        return true;
    }

    /**
     * Makes the XML declaration of {@code inputXml} state the UTF-8 encoding.
     *
     * <p>
     * If an encoding is found, its value is replaced with UTF-8.
     * Otherwise it looks for the <code>&lt;?xml ?&gt;</code> declaration.
     * If it is missing, it adds the complete xml declaration with encoding information to the string.
     * If found, it adds the encoding information to the existing xml declaration.
     * </p>
     *
     * @param inputXml String to be operated on.
     *
     * @return The string with UTF-8 encoding information.
     **/
    @VisibleForTesting
    static String getXmlWithEncodingInformation(String inputXml)
    {
        String newString = null;
        Matcher encMatcher = ENCODING_IN_XML_DECLARATION_RE.matcher(inputXml);
        if (encMatcher.find()) {
            // Keeps the original quote style: encoding='latin1' becomes encoding='UTF-8'.
            newString = encMatcher.replaceFirst("$1UTF-8$4");
        } else {
            int xmlDeclStart = inputXml.indexOf("<?xml");
            if (xmlDeclStart != -1) {
                // The attribute is inserted before the first ?> in the string. For example, <?xml
                // version="1.0"?><a/> becomes <?xml version="1.0" encoding="UTF-8"?><a/>.
                int xmlDeclFinish = inputXml.indexOf("?>");
                if (xmlDeclFinish == -1) {
                    throw new IllegalArgumentException("Provided XML string is invalid");
                }
                newString = String.format("%s encoding=\"UTF-8\"%s", inputXml.substring(0, xmlDeclFinish),
                        inputXml.substring(xmlDeclFinish, inputXml.length()));
            } else {
                // Without a declaration, one is prepended on its own line.
                newString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + inputXml;
            }
        }
        return newString;
    }

    /**
     * Returns the encoding value from the XML declaration contained in the given {@code inputXml} parameter.
     *
     * <p>
     * If the parameter does not contain an XML declaration nor encoding information, it returns null.
     * </p>
     *
     * @param inputXml the input XML string value to parse
     * @return encoding value; e.g. {@code "Shift_JIS"}, {@code "UTF-8"}, or null if no such encoding information is found in {@code inputXml}.
     **/
    public @Nullable static String getEncodingFromXmlDeclaration(String inputXml)
    {
        Matcher m = ENCODING_IN_XML_DECLARATION_RE.matcher(inputXml);

        if (m.find()) {
            // Value of encoding is labeled as 3 in RE.
            int encodingValueGroupNo = 3;
            // Empty quotes give an empty string, not null.
            return m.group(encodingValueGroupNo);
        }

        return null;
    }

    /**
     * Ask whether the given Xml file should be validated or not.
     *
     * @return  true if validation is required, false otherwise.
     */
    public static boolean getXMLValidation() {
        return s_XMLValidation;
    }

    /**
     * Set whether the given Xml file should be validated or not.
     */
    public static void setXMLValidation(boolean xmlValidation) {
        // Affects only parsers and readers created afterwards, and only while debugging.
        s_XMLValidation  = xmlValidation;
    }

    public static String getValue(Attributes attrs, String qName) {
        return attrs.getValue(qName);
    }

    public static String getValue(Attributes attrs, String qName, String def) {
        String value = attrs.getValue(qName);
        // An attribute present with an empty value is returned as is, not replaced by def.
        return (value == null) ? def : value;
    }

    public static int getIntValue(Attributes attrs, String qName, int defaultValue)
        throws NumberFormatException
    {
        String stringValue = getValue(attrs, qName);
        if (stringValue == null)
            return defaultValue;
        // Only a missing attribute falls back. An empty or non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(stringValue);
    }

    /**
     * Given a DOM element, parse it using the given SAX DelegatingHandler.
     */
    public static void parseDOMtoSAX(EntityResolver resolver,
                                     DelegatingHandler handler,
                                     Element elem)
        throws SAXException,
               javax.xml.transform.TransformerException,
               IOException
    {
        XMLReader parser = createXMLReader(resolver, handler);
        // The element is serialized to text and parsed again, so handler sees it as a standalone
        // document.
        String text = getText(elem);
        parser.parse(new InputSource(new StringReader(text)));
    }


    /**
     * Return the contents of the given element as a String;
     */
    public static String getText(Element elem)
            throws TransformerException
    {
        // Identity transform with a new factory per call. The output carries an XML declaration.
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        StringWriter sw = new StringWriter();
        trans.transform(new DOMSource(elem), new StreamResult(sw));
        return sw.toString();
    }


    /**
     * Validates an XML string against the schema named after the top element in <code>xml</code>.
     *
     * @param xml The XML string to validate
     *
     * @throws PSESAXException If validation failed.
     */
    public static void validateXML(String xml)
            throws IOException, ParserConfigurationException, PSESAXException
    {
        try {
            // Parse errors are converted the same way as validation errors.
            Document doc = createDOM(xml);
            // Uses the qualified root name including any prefix: root "model" looks up resource
            // "Schema.model".
            validateXML(xml, doc.getDocumentElement().getNodeName());
            return;
        } catch (SAXException e) {
            throw toPseSAXException(e);
        }
    }

    /**
     * Validates an XML string against the named schema.
     *
     * @param xml The XML string to validate.
     * @param schemaName Name of schema to validate against.
     *
     * @throws PSESAXException  If validation failed.
     */
    public static void validateXML(String xml, String schemaName)
            throws IOException, PSESAXException
    {
        try {
            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = sf.newSchema(PSEResource.getInstance().getResource("Schema." + schemaName));
            SAXSource source = new SAXSource(new InputSource(new StringReader(xml)));
            // The default error handler throws on the first error, so only that error is reported.
            schema.newValidator().validate(source);
            return;
        } catch (SAXException e) {
            throw toPseSAXException(e);
        }
    }

    private static PSESAXException toPseSAXException(SAXException e) {
        if (e instanceof PSESAXException)
            return (PSESAXException)e;
        // Stays -1 when the exception carries no position.
        int lineNumber = -1;
        if (e instanceof SAXParseException) {
            SAXParseException spe = (SAXParseException)e;
            lineNumber = spe.getLineNumber();
        }
        String msg = e.getMessage();
        // Keeps the text after the first colon: "cvc-type.3.1.3: The value is not valid" becomes
        // "The value is not valid".
        int iColon = msg.indexOf(":");
        if (iColon >= 0) {
            msg = msg.substring(iColon + 1).trim();
        }
        return new PSESAXException(msg, e, lineNumber);
    }


    /**
     * Returns true if the url is a valid XML file, false otherwise.
     */
    public static boolean isValidXML(URL url)
           throws IOException
    {
        InputStream urlIn = url.openStream();
        if (urlIn == null) {
            Debug.log("FileUtilities.isValidXML: Could not open url stream",
                            2);
            return false;
        }

        boolean isValid = false;
        BufferedInputStream input = new BufferedInputStream(urlIn);
        try {
          // Checks well-formedness. Schema validation applies only under the same debugging
          // condition as createSAXParser().
          createSAXParser().parse(input, new DefaultHandler());
          isValid = true;

        } catch (ParserConfigurationException  ex) {
            Debug.caught(ex);

        } catch (SAXException ex) {
            Debug.log("FileUtilities.isValidXML: " + ex.getMessage());
        }

        input.close();
        return isValid;
    }

    /**
     * This trims all whitespace text from direct
     * text node children of <code>element</code>, removing those that
     * become empty.  Use this method to
     * pre-process an xml document after parsing it and before validation
     * and or processing.
     */
    public static void trimWhitespaceFromTextChildNodesOf(Element element)
    {
        for (Text child : filterNodes(element.getChildNodes(), Text.class)) {
            // trim removes all characters up to U+0020, newlines included. CDATA sections are Text
            // nodes and are trimmed too.
            String trimmed = child.getNodeValue().trim();
            if (trimmed.isEmpty())
                element.removeChild(child);
            else
                child.setNodeValue(trimmed);
        }
    }


    /**
     * Returns the first child of <code>parent</code> with the given node name, or null.
     */
    public static Node getFirstChildByName(Node parent, String childName)
    {
        for (Node child: asCollection(parent.getChildNodes())) {
            // Compares qualified names and any node type, so "#text" matches a text node.
            if (child.getNodeName().equals(childName))
                return child;
        }

        return null;
    }

    public static List<Element> getElementsByTag(Element parent, String tag)
    {
        // Searches all descendants in document order, not just children. "*" matches every
        // element.
        return Lists.newArrayList(asElementIterable(parent.getElementsByTagName(tag)));
    }

    public static Iterable<Element> asElementIterable(NodeList nodeList) {
        return filterNodes(nodeList, Element.class);
    }


    public static <T extends Node> Iterable<T> filterNodes(NodeList nodeList, Class<T> clazz) {
        // A lazy view: the list is filtered again on every iteration.
        return Iterables.filter(asCollection(nodeList), clazz);
    }

    public static Collection<Node> asCollection(final NodeList nodeList) {
        // Rejects null here rather than on first iteration.
        Preconditions.checkNotNull(nodeList);

        return new AbstractCollection<Node>() {

            @Override
            public Iterator<Node> iterator() {
                return new Iterator<Node>() {
                    private int m_Index = 0;

                    @Override
                    public boolean hasNext() {
                        // size() rereads the live list's length on every step, so the view follows
                        // DOM changes.
                        return m_Index < size();
                    }

                    @Override
                    public Node next() {
                        if (hasNext()) {
                            return nodeList.item(m_Index++);
                        }
                        else {
                            throw new NoSuchElementException();
                        }
                    }

                    @Override
                    public void remove() {
                        // Read-only: removal must go through the DOM.
                        throw new UnsupportedOperationException();
                    }
                };
            }

            @Override
            public int size() {
                return nodeList.getLength();
            }
        };
    }

    public static void removeElements(Element root, Predicate<? super Element> predicate) {
        LinkedList<Element> toProcess = Lists.newLinkedList();
        toProcess.add(root);

        while(!toProcess.isEmpty()) {
            // removeLast makes this a depth-first stack. A matching element is removed with its
            // subtree, and its descendants are never tested. The root is tested too and is
            // detached from its parent when it matches.
            Element current = toProcess.removeLast();
            if (predicate.apply(current)) {
                current.getParentNode().removeChild(current);
            } else {
                Collection<Node> children = asCollection(current.getChildNodes());
                // All children are queued before any is tested, so the live child list is not
                // modified while it is iterated.
                for (Node node : children) {
                    if (node instanceof Element) {
                        toProcess.add((Element)node);
                    }
                }
            }
        }
    }

    /**
     * Returns an element list of the child elements of the given element, if any, that
     * have a name matching the specified tag.
     *
     * <p>
     * If no matching child elements are found, returns an empty list.
     * </p>
     *
     * @param parent Parent element to be searched for elements matching the given tag.
     * @param tag  Tag of element to be retrieved.
     *
     * @return a list of elements.
     */
    public static List<Element> getChildrenByTag(@Nonnull Element parent, @Nonnull String tag) {
        Preconditions.checkNotNull(parent);
        Preconditions.checkNotNull(tag);
        List<Element> list = Lists.newArrayList();
        for (Element e : asElementIterable(parent.getChildNodes())) {
            // Direct children only, compared by qualified name.
            if (tag.equals(e.getNodeName())) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Serializes a DOM document with the Xerces serializer.
     *
     * <p>
     * The output is not indented, uses "\n" as line separator and preserves whitespace.
     * </p>
     */
    public static String serializeDOM(Document doc)
             throws IOException
    {
       StringWriter output = new StringWriter();
       OutputFormat format = new OutputFormat(doc);

       format.setLineSeparator("\n");
       format.setIndenting(false);
       // A width of 0 turns off line wrapping.
       format.setLineWidth(0);
       format.setPreserveSpace(true);

       XMLSerializer serializer = new XMLSerializer(output, format);

       serializer.asDOMSerializer();
       serializer.serialize(doc);

       return output.toString();
   }

    public static Charset getCharsetForXmlFiles() {
        Charset cs = FileType.XML.getEncodingCharset();
        // Fails with IllegalStateException when no charset is configured for XML files.
        Preconditions.checkState(cs != null, "Default charset for XML files is not defined");
        return cs;
    }
}
