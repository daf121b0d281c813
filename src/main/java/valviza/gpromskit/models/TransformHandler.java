package valviza.gpromskit.models;

import java.awt.geom.AffineTransform;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * An XMLHandler for dealing with Transforms.
 * The structure is defined, in full, by the following example:
 * <Transform ScaleX="1.0" ... />
 */
public abstract class TransformHandler implements XMLHandlerDelegate {

    // Constants
    public static final String TRANSFORM_TAG = "Transform";
    /**
     * Attribute names for the six affine coefficients. Reading and writing go by name, so
     * attribute order in the file does not matter.
     */
    public static final String SCALE_X = "ScaleX";
    public static final String SCALE_Y = "ScaleY";
    public static final String SHEAR_X = "ShearX";
    public static final String SHEAR_Y = "ShearY";
    public static final String TRANSLATE_X = "TranslateX";
    public static final String TRANSLATE_Y = "TranslateY";

    /**
     * This method is called whenever a Transform is complete.
     * @param transform The transform that was read.
     */
    protected abstract void transformRead(AffineTransform transform);

    /**
     * A Transform is an empty element and all its data is in attributes, so the transform is built
     * and passed on at the start tag.
     */
    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attributes) throws SAXException {

        // Get attributes.
        int version = DelegatingHandler.getVersion(attributes);

        // Only version 1 or lower is accepted.
        if (version > 1) {
            throw new IncompatibleVersionException(TRANSFORM_TAG, 1, version);
        }

        // AffineTransform(double[]) expects m00, m10, m01, m11, m02, m12. That order is scaleX,
        // shearY, shearX, scaleY, translateX, translateY, which differs from the order the
        // attributes are written.
        double[] matrix = new double[6];

        // Every attribute is required. A missing one reaches parseDouble as null and throws
        // NullPointerException, and malformed text throws NumberFormatException. Example:
        // ScaleX=2, ScaleY=2, both shears 0, TranslateX=10 and TranslateY=5 map (1,1) to (12,7).
        matrix[0] = Double.parseDouble(attributes.getValue(SCALE_X));
        matrix[1] = Double.parseDouble(attributes.getValue(SHEAR_Y));
        matrix[2] = Double.parseDouble(attributes.getValue(SHEAR_X));
        matrix[3] = Double.parseDouble(attributes.getValue(SCALE_Y));
        matrix[4] = Double.parseDouble(attributes.getValue(TRANSLATE_X));
        matrix[5] = Double.parseDouble(attributes.getValue(TRANSLATE_Y));

        // Call the method.
        transformRead(new AffineTransform(matrix));
    }

    /**
     * Everything was read in startDelegation, and the element has no content or children.
     */
    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException {
        // Nothing to do here.
    }

    @Override
    public void startElement(String uri, String local, String qName, Attributes attributes)
            throws SAXException {
        // Nothing to do here.
    }

    @Override
    public void endElement(String uri, String local, String qName)
            throws SAXException {
        // Nothing to do here.
    }

    @Override
    public void characters(char[] buffer, int offset, int length) throws SAXException {
        // Nothing to do here.
    }

    /**
     * Writes the data specified in <i>data</i> by writing to the
     * XMLWriter.
     *
     * @param writer The XMLWriter which will have start/end tags called.
     * @param data The data to be written.
     */
    public static void writeXML(PSEXMLWriter writer, AffineTransform data) throws IOException {
        // Vars
        AttributesImpl attributes = new AttributesImpl();

        // Write the attributes.
        PSEXMLWriter.addAttr(attributes,SCALE_X,data.getScaleX());
        // Writes the same six attribute names the reader expects.
        PSEXMLWriter.addAttr(attributes,SCALE_Y,data.getScaleY());
        PSEXMLWriter.addAttr(attributes,SHEAR_X,data.getShearX());
        PSEXMLWriter.addAttr(attributes,SHEAR_Y,data.getShearY());
        PSEXMLWriter.addAttr(attributes,TRANSLATE_X,data.getTranslateX());
        PSEXMLWriter.addAttr(attributes,TRANSLATE_Y,data.getTranslateY());

        // Write the element.
        writer.emptyElement(TRANSFORM_TAG, attributes);
    }

    @Override
    public void startCDATA() throws SAXException {
        // Nothing to do here.
    }

    @Override
    public void endCDATA() throws SAXException {
        // Nothing to do here.
    }
}
