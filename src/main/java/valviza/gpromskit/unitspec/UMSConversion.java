/*
 * Upgrades UMS XML text to version 6 one step at a time, or turns version 6 text back into version
 * 4. It parses the text into a DOM, runs UMSConverter steps on it, and serializes the result. Each
 * public entry reads the version first, escapes the text, passes it through convertText once per
 * step, and unescapes the final output. CONVERTERS holds the forward steps, while the legacy path
 * builds a per-model converter that applies an XSLT rename and then DOM edits. Any
 * UmsConversionException is logged, as an error when fatal and as a warning otherwise, and the
 * caller gets its input back unchanged.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import javax.annotation.Nullable;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.metrology.core.Metrology;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.xml.VersionChecker;
import valviza.util.xml.XMLUtilities;
import valviza.util.xml.XsltUtilities;

public class UMSConversion {

    private static final String GMB_SCHEMA_NAME = "http://www.valviza.com/gMB";
    private static final String XML_SCHEMA_NAME = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * Keyed by source version: the converter under key n writes version n+1. convertUmsToLatest
     * walks the keys upward from the version it read and stops at the first missing key, so the
     * keys must stay consecutive up to CURRENT_UMS_VERSION minus one.
     */
    private static final Map<Integer,UMSConverter> CONVERTERS =
            ImmutableMap.<Integer,UMSConverter>builder()
                    .put(2,new UMS_2_3_Converter())
                    .put(3,new UMS_3_4_Converter())
                    .put(4,new UMS_4_5_Converter())
                    .put(5, new UMS_5_6_Converter())
                    .build();
    /**
     * Sentinel that readVersion returns when the version cannot be read; both public methods then
     * hand back their input untouched.
     */
    private static final int INVALID_VERSION = Integer.MIN_VALUE;
    /**
     * Used only as the target version in the failure message of convertUmsToLegacy.
     */
    private static final int LEGACY_UMS_VERSION = 4;
    /**
     * The version that convertUmsToLatest produces, and the only version that convertUmsToLegacy
     * accepts.
     */
    private static final int CURRENT_UMS_VERSION = 6;


    /**
     * Upgrades the given UMS text to the latest version.
     * @param text a String of UMS_text.
     * @return the upgraded model text or returns the same text if it could not be upgraded.
     */
    public static String convertUmsToLatest(String text, String modelName)
    {
        // Don't do all the business for poorly formatted xml.
        if(Strings.nullToEmpty(text).trim().isEmpty()) return text;

        // Declared outside the try so the catch can report the step that failed, because the loop
        // increments it after each successful step.
        int version = INVALID_VERSION;
        try {
            version = readVersion(text);
            // Text that is unreadable or already current skips parsing and comes back as the same
            // String instance.
            if(version == INVALID_VERSION || version == CURRENT_UMS_VERSION) return text;

            // A version with no converter, such as 1 or 7, is refused here; the exception is
            // non-fatal, so it is only logged as a warning.
            if (!CONVERTERS.containsKey(version)) {
                throw new UmsConversionException("Automatic conversion is not supported");
            }

            String escaped = UmsXmlUtils.escapeHTMLwithinUMS(text);

            // Example: version 3 runs the converters for 3, 4 and 5 in turn, then stops when
            // version reaches 6, which has no entry. Each pass reparses the previous step's
            // serialized output, so the text stays escaped between steps.
            for (; CONVERTERS.containsKey(version); version++) {
                escaped = convertText(escaped, CONVERTERS.get(version));
            }

            return UmsXmlUtils.unescapeHTMLwithinUMS(escaped);

        } catch (UmsConversionException e) {
            // fromVersion is the step that threw, or the version that was read when the refusal
            // above fired before any step ran.
            handleUmsConversionException(e, modelName, version, version+1);
        }

        // Here the conversion has failed.
        return text;
    }

    /**
     * Fatal failures (DOM errors and parser or transformer factory problems) go to
     * ErrorService.error; parse, IO and transform failures, and unsupported versions, only reach
     * Debug.warn.
     */
    private static void handleUmsConversionException(UmsConversionException ex, String modelName, int fromVersion, int toVersion) {
        String msg = String.format("Failed to convert UMS for model '%s' from version %d -> %d", modelName, fromVersion, toVersion);

        if(ex instanceof FatalUmsConversionException) {
            ErrorService.error(msg,ex);
        }
        else {
            Debug.warn(msg, ex);
        }
    }

    /**
     * Only an IOException from VersionChecker is mapped to INVALID_VERSION; any value it returns
     * is passed through as is.
     */
    private static int readVersion(String text) {
        StringReader reader = new StringReader(text);
        try {
            return VersionChecker.parseVersion(reader);
        } catch (IOException e) {
            return INVALID_VERSION;
        }
    }

    /**
     * Converts a ModelEntity's UMS text to the legacy (v4) UMS version.
     * @param modelEntity a ModelEntity to convert.
     * @param pmaQuery the public model attributes for the model
     * @return the converted UMS String. If this conversion fails the original UMS text is returned.
     */
    public static String convertUmsToLegacy(ModelEntity modelEntity, PublicModelAttributeQuery pmaQuery)
    {
        final String umsText = modelEntity.getUMSText();

        // Don't do all the business for poorly formatted xml.
        if(Strings.nullToEmpty(umsText).trim().isEmpty()) return umsText;

        int version = INVALID_VERSION;
        try {
            version = readVersion(umsText);
            // Unlike convertUmsToLatest, text that is already at version 6 goes on to be
            // converted; unreadable text is returned as is.
            if(version == INVALID_VERSION) return umsText;
            // Any other readable version is refused with a non-fatal exception, which is logged as
            // a warning.
            if (version != CURRENT_UMS_VERSION) {
                throw new UmsConversionException("Conversion from non-current version to legacy version is unsupported");
            }

            String escaped = UmsXmlUtils.escapeHTMLwithinUMS(umsText);
            // A new legacy converter is built on every call, because it holds state tied to this
            // model and its public model attributes.
            escaped = convertText(escaped, createLegacyUmsConverter(modelEntity,pmaQuery));
            return UmsXmlUtils.unescapeHTMLwithinUMS(escaped);

        } catch (UmsConversionException e) {
            // The message always names versions 6 and 4, whichever stage failed.
            handleUmsConversionException(e, modelEntity.getName(), CURRENT_UMS_VERSION, LEGACY_UMS_VERSION);
        }

        return umsText;

    }

    private static UMSConverter createLegacyUmsConverter(ModelEntity modelEntity, PublicModelAttributeQuery pmaQuery) {
        return new UMS_6_4_Converter(modelEntity,pmaQuery);
    }


    /**
     * Records whether the SAX parser reported any error or fatal error while building the DOM;
     * warnings leave the flag alone. convertText makes a new instance each time, so the flag never
     * carries over between steps.
     */
    private static final class MyErrorHandler implements ErrorHandler {
        private boolean m_Valid = true;

        public boolean isValid() {
            return m_Valid;
        }

        @Override
        public void warning(SAXParseException exception) {
        }

        @Override
        public void error(SAXParseException exception) {
            m_Valid = false;
        }

        @Override
        public void fatalError(SAXParseException exception) {
            m_Valid = false;
        }
    }


    /**
     * Parses text with a fresh error handler, applies one converter, serializes the result and
     * expands empty ModelHelp and Report tags. The validity check runs after the converter, so a
     * document the parser flagged is still converted, but its result is then discarded through a
     * UmsConversionException.
     */
    private static String convertText(String text, UMSConverter converter) throws UmsConversionException {
        MyErrorHandler errHandler = new MyErrorHandler();
        try {
            Document doc = converter.convert(XMLUtilities.createDOM(text, errHandler));
            if(!errHandler.isValid()) throw new UmsConversionException("UMS text could not be parsed");
            String output = XMLUtilities.serializeDOM(doc);

            return fix_b5638(output.toString());
        } catch (DOMException e) {
            // Configuration and DOM failures are marked fatal, so handleUmsConversionException
            // reports them through ErrorService; the SAX and IO failures below stay non-fatal.
            throw new FatalUmsConversionException(e);
        } catch (FactoryConfigurationError e) {
            throw new FatalUmsConversionException(e);
        } catch (ParserConfigurationException e) {
            throw new FatalUmsConversionException(e);
        } catch (SAXException e) {
            throw new UmsConversionException(e);
        } catch (IOException e) {
            throw new UmsConversionException(e);
        }
    }

    /**
     * Expands self-closing ModelHelp and Report tags into a start and end tag pair; for example,
     * <Report ID="r1"/> becomes <Report ID="r1"></Report>. The attribute part may contain no slash
     * or closing angle bracket, so a tag with a slash in an attribute value stays self-closing.
     * The \b keeps longer names such as ReportGroup from matching.
     */
    private static String fix_b5638(String text) {
        text = text.replaceAll("<ModelHelp\\b([^\\/>]*)/>", "<ModelHelp$1></ModelHelp>");
        text = text.replaceAll("<Report\\b([^\\/>]*)/>", "<Report$1></Report>");
        return text;
    }

    /**
     * Non-fatal conversion failure: it is logged as a warning and the input text is returned.
     */
    private static class UmsConversionException extends Exception
    {
        UmsConversionException(String message) {super(message);}
        UmsConversionException(Throwable cause) {super(cause);}
    }

    /**
     * Conversion failure that handleUmsConversionException reports as an error rather than a
     * warning.
     */
    private static class FatalUmsConversionException extends UmsConversionException
    {
        FatalUmsConversionException(Throwable cause) {super(cause);}
    }

    /**
     * One conversion step over a parsed document: it either returns the document it was given
     * after editing it, or returns the result of an XSLT transform.
     */
    private interface UMSConverter {
        Document convert(Document doc) throws UmsConversionException;
    }

    /**
     * Version 2 to 3: replaces LogoTop and LogoBottom with Logo and Background elements tagged
     * with their panel, and marks valid http URLs in ModelHelp as external help. It then sets the
     * v3 namespace, schema and version attributes on the root.
     */
    private static class UMS_2_3_Converter implements UMSConverter {

        @Override
        public Document convert(Document doc) throws DOMException {
            // Convert the logos and move them to either the Top or Bottom panels.

            Element root = doc.getDocumentElement();
            // Walks the root's children backwards and reads the previous sibling before handling
            // the current node, because convertLogo removes the current node and appends new ones
            // at the end; as a result, the appended Logo and Background elements are never
            // revisited.
            Node child = root.getLastChild();

            while(child != null) {
                Node item = child;
                child = child.getPreviousSibling();

                if(item instanceof Element)
                {
                    Element element = (Element) item;
                    String tagName = element.getTagName();

                    if("LogoBottom".equals(tagName)) {
                        convertLogo(doc, root, element, "Bottom");
                    }
                    else if("LogoTop".equals(tagName)){
                        convertLogo(doc, root, element, "Top");
                    }
                    else if("ModelHelp".equals(tagName)) {
                        convertHelp(element);
                    }
                }
            }

            root.setAttribute("xmlns:xsi", XML_SCHEMA_NAME);
            root.setAttribute("xmlns:gMB", GMB_SCHEMA_NAME);
            root.setAttribute("xsi:schemaLocation", "http://www.valviza.com/UnitMetaSpecification_v3.xsd");
            root.setAttribute("version", "3");

            return doc;
        }

        /**
         * A Left, empty or unknown align value maps to NorthWest, Right maps to NorthEast and
         * Centre maps to North. The new elements go to the end of ums, so logos move after all
         * other children.
         */
        private void convertLogo(Document doc, Element ums, Element oldLogo, String whichPanel) throws DOMException {
            Element logo = doc.createElement("Logo");

            logo.setAttribute("ID",oldLogo.getAttribute("ID"));

            String oldAlign = oldLogo.getAttribute("align");
            String newAlign = "NorthWest";
            if("Right".equals(oldAlign)) {
                newAlign = "NorthEast";
            }
            else if("Centre".equals(oldAlign)) {
                newAlign = "North";
            }
            logo.setAttribute("align", newAlign);

            logo.setAttribute("panel", whichPanel);

            ums.appendChild(logo);

            String background = oldLogo.getAttribute("background");
            // getAttribute yields an empty string for a missing attribute, so a Background element
            // is added only when the old logo had a non-empty background.
            if(background != null && !background.isEmpty()) {
                Element bg = doc.createElement("Background");

                bg.setAttribute("colour",background);
                bg.setAttribute("panel", whichPanel);

                ums.appendChild(bg);
            }
            ums.removeChild(oldLogo);


        }

        private void convertHelp(Element modelHelp) throws DOMException {
            String content = modelHelp.getTextContent();
            try {
                if(content.startsWith("http://")) {

                    // Check whether it was a real URL, and not just a URL-looking bit of text.
                    new URL(content).toURI();

                    // It looks like a valid URL.
                    modelHelp.setAttribute("display", "External");

                }
                return;
            } catch (MalformedURLException e) {
            } catch (URISyntaxException e) { }

            Debug.warn("ModelHelp content looked like a URL, but was not valid.");
        }

    }

    /**
     * Version 3 to 4: changes only the root's namespace, schema location and version attributes.
     */
    private static class UMS_3_4_Converter implements UMSConverter {
        @Override
        public Document convert(Document doc) throws DOMException {
            Element root = doc.getDocumentElement();

            root.setAttribute("xmlns:xsi", XML_SCHEMA_NAME);
            root.setAttribute("xmlns:gMB", GMB_SCHEMA_NAME);
            root.setAttribute("xsi:schemaLocation", "http://www.valviza.com/UnitMetaSpecification_v4.xsd");
            root.setAttribute("version", "4");

            return doc;
        }

    }

    /**
     * Version 4 to 5: updates the schema location and version, then removes REConstraint elements,
     * whether they are named directly or are a Constraint with xsi:type set to REConstraint.
     */
    private static class UMS_4_5_Converter implements UMSConverter {
        @Override
        public Document convert(Document doc) throws DOMException {
            Element root = doc.getDocumentElement();

            // Update the version info.
            root.setAttribute("xsi:schemaLocation", "http://www.valviza.com/UnitMetaSpecification_v5.xsd");
            root.setAttribute("version", "5");

            Predicate<Element> isREConstraint = new Predicate<Element>() {
                @Override
                public boolean apply(@Nullable Element element) {
                    if(element == null) return false;

                    // An element named REConstraint.
                    if(element.getNodeName().equals("REConstraint")) return true;

                    // A generic Constraint element typed as REConstraint through xsi:type.
                    if(element.getNodeName().equals("Constraint")) {
                        // The attribute is looked up by its qualified name xsi:type, so a
                        // Constraint that uses another namespace prefix for the same attribute
                        // does not match.
                        return "REConstraint".equals(element.getAttribute("xsi:type"));
                    }
                    return false;
                }
            };

            // Remove REConstraints
            XMLUtilities.removeElements(root,isREConstraint);

            return doc;
        }
    }

    /**
     * Version 5 to 6: a single XSLT, built once when the class loads, renames selected upper
     * camel-case attributes to lower camel-case and sets the v6 schema location and version.
     */
    private static class UMS_5_6_Converter implements UMSConverter {

        // XSLT transform to rename attributes from upper camel-case to Java-style property names
        private static final String XSLT_5_TO_6 = new XsltUtilities.XsltBuilder()
                .defineNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance")
                .changeAttributeValue("UnitMetaSpecification", "xsi:schemaLocation", "http://www.valviza.com/UnitMetaSpecification_v6.xsd")
                .changeAttributeValue("UnitMetaSpecification", "version", "6")

                .changeAttributeName("Selector", "ID", "id")
                .changeAttributeName("InitialisationProcedure", "ID", "id")

                .changeAttributeName("PMA", "MinDisplay", "minDisplay")
                .changeAttributeName("PMA", "InitialisationProcedure", "initialisationProcedure")
                .changeAttributeName("PMA", "DistributionEditor", "distributionEditor")

                .changeAttributeName("SubGroup", "Name", "name")
                .changeAttributeName("SubGroup", "AllowNone", "allowNone")
                .changeAttributeName("SubGroup", "DefaultOption", "defaultOption")
                .changeAttributeName("SubGroup", "Tab", "tab")

                .changeAttributeName("PMAGroup", "Name", "name")
                .changeAttributeName("PMAGroup", "Label", "label")
                .changeAttributeName("PMAGroup", "FieldWidth", "fieldWidth")

                .changeAttributeName("Logo", "ID", "id")

                .build();

        @Override
        public Document convert(Document doc) throws UmsConversionException {
            try {
                return XsltUtilities.transform(doc, XSLT_5_TO_6);
            } catch (TransformerFactoryConfigurationError e) {
                // A failure to configure the XSLT factory is fatal; an error while running the
                // transform is not.
                throw new FatalUmsConversionException(e);
            } catch (TransformerException e) {
                throw new UmsConversionException(e);
            }
        }
    }

    /**
     * Version 6 back to 4 in two stages. First, an XSLT reverses the 5-to-6 renames and drops the
     * label attribute from SubGroup. Then DOM edits take the document from 5 to 4 and rewrite each
     * PMA.
     */
    private static class UMS_6_4_Converter implements UMSConverter {

        // XSLT transform to rename attributes from Java-style property names to upper camel-case
        private static final String XSLT_6_TO_5 = new XsltUtilities.XsltBuilder()
                .defineNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance")
                .changeAttributeValue("UnitMetaSpecification", "xsi:schemaLocation", "http://www.valviza.com/UnitMetaSpecification_v5.xsd")
                .changeAttributeValue("UnitMetaSpecification", "version", "5")

                .changeAttributeName("Selector", "id", "ID")
                .changeAttributeName("InitialisationProcedure", "id", "ID")

                .changeAttributeName("PMA", "minDisplay", "MinDisplay")
                .changeAttributeName("PMA", "initialisationProcedure", "InitialisationProcedure")
                .changeAttributeName("PMA", "distributionEditor", "DistributionEditor")

                .changeAttributeName("SubGroup", "name", "Name")
                .changeAttributeName("SubGroup", "allowNone", "AllowNone")
                .changeAttributeName("SubGroup", "defaultOption", "DefaultOption")
                .changeAttributeName("SubGroup", "tab", "Tab")

                .changeAttributeName("PMAGroup", "name", "Name")
                .changeAttributeName("PMAGroup", "label", "Label")
                .changeAttributeName("PMAGroup", "fieldWidth", "FieldWidth")

                .changeAttributeName("Logo", "id", "ID")

                .deleteAttribute("SubGroup", "label")

                .build();

        /**
         * Built once per converter from the model query, the expression factory and the Metrology
         * service, then reused for every PMA in the document.
         */
        private final PmaToLegacyConverter m_PmaToLegacyConverter;

        public UMS_6_4_Converter(ModelEntity modelEntity, PublicModelAttributeQuery pmaQuery) {
            GpromsModelQuery modelQuery = new GpromsModelQuery(modelEntity);
            GpromsExpressionFactory expressionFactory = GpromsExpressionFactory.create(modelQuery);

            final Metrology metrology = ServiceLocator.get(Metrology.class);

            m_PmaToLegacyConverter = new PmaToLegacyConverter(modelEntity, pmaQuery, expressionFactory, metrology);
        }

        @Override
        public Document convert(Document doc) throws DOMException, UmsConversionException {
            // The XSLT stage runs first, so convert5To4 edits the transformed document rather than
            // the input.
            Document docVersion5 = convert6To5(doc);
            return convert5To4(docVersion5);
        }

        public Document convert6To5(Document doc) throws UmsConversionException {
            try {
                return XsltUtilities.transform(doc, XSLT_6_TO_5);
            } catch (TransformerFactoryConfigurationError e) {
                throw new FatalUmsConversionException(e);
            } catch (TransformerException e) {
                throw new UmsConversionException(e);
            }
        }

        /**
         * Edits the given document in place: sets the v4 schema attributes, removes
         * ModelVersioning elements, then converts the PMA children.
         */
        public Document convert5To4(Document doc) throws DOMException {
            Element root = doc.getDocumentElement();

            // Update the version info.
            root.setAttribute("xsi:schemaLocation", "http://www.valviza.com/UnitMetaSpecification_v4.xsd");
            root.setAttribute("version", "4");

            Predicate<Element> isModelVersioningElement = new Predicate<Element>() {
                @Override
                public boolean apply(@Nullable Element element) {
                    if(element == null) return false;
                    return element.getNodeName().equals("ModelVersioning");
                }
            };

            XMLUtilities.removeElements(root, isModelVersioningElement);

            evaluateAndConvertAllPmas(root, doc);

            return doc;
        }

        private void evaluateAndConvertAllPmas(Element root, Document doc) {
            // Each PMA element returned for the root is rewritten within the same document by the
            // shared PmaToLegacyConverter.
            for (Element pmaNode : XMLUtilities.getChildrenByTag(root, "PMA")) {
                m_PmaToLegacyConverter.convert(pmaNode, doc);
            }
        }
    }
}
