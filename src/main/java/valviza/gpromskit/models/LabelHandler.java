/*
 * Reads a Labels XML element with SAX delegation, and writes Labels and Label elements. On
 * reading, the Labels start is checked against the supported version. A nested delegate records
 * each Label's class and identifier attributes and registers a Transform delegate that stores the
 * parsed transform. When a Label element ends, the values recorded for it are handed to the
 * abstract labelRead.
 */
package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.flowsheeting.FsLabel;
import valviza.util.WriteContext;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;

public abstract class LabelHandler extends DelegatingHandler {

	public static final String LABELS_TAG = "Labels";
	public static final String LABEL_TAG = "Label";
	public static final String CLASS = "LabelClass";
	public static final String IDENT = "Identifier";

	@VisibleForTesting
	static final int LABELS_VERSION = 1;

	/**
	 * These fields are shared by all Label elements read by this handler. Each new Label
	 * overwrites them before labelRead uses them.
	 */
	private AffineTransform m_Transform;
	private String m_Class;
	private String m_Ident;

	/**
	 * Constructor.
	 */
	public LabelHandler() {
		addDelegate(LABEL_TAG, new DelegatingHandler() {

			public void startDelegation(String uri, String local, String name, Attributes attrs) throws SAXException {
				m_Class = attrs.getValue(CLASS);
				m_Ident = attrs.getValue(IDENT);
				// The Transform delegate is registered when each Label starts, so the transform
				// that fills m_Transform is the one inside that Label.
				addDelegate("Transform", new TransformHandler() {
					@Override
					protected void transformRead(AffineTransform transform) {
						m_Transform = transform;
					}
				});
			}
		});
	}

	protected abstract void labelRead(String labelClass, String identifier, AffineTransform transform);

	public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
		final int version = getVersion(attrs);
		// For example, a version attribute of 2 raises IncompatibleVersionException.
		if (version > LABELS_VERSION) {
			throw new IncompatibleVersionException(LABELS_TAG, LABELS_VERSION, version);
		}
	}

	@Override
	public void endDelegation(String uri, String local, String qName) throws SAXException {
		// noop
	}

	@Override
	public void startElement(String uri, String local, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, local, qName, attrs);
	}

	@Override
	public void endElement(String uri, String local, String qName) throws SAXException {
		// The callback fires only at the Label end tag, after its Transform child has been read.
		if (local.equals(LABEL_TAG)) {
			labelRead(m_Class, m_Ident, m_Transform);
		}
		super.endElement(uri, local, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	/**
	 * Writes a single Label element with its class and identifier attributes and a nested
	 * Transform element. This matches what the reader above expects.
	 */
	public static void writeXML(PSEXMLWriter writer, String labelClass, String identifier,
								AffineTransform transform) throws IOException {
		final AttributesImpl attrs = new AttributesImpl();
		PSEXMLWriter.addAttr(attrs, CLASS, labelClass);
		PSEXMLWriter.addAttr(attrs, IDENT, identifier);
		writer.startElement(LABEL_TAG, attrs);
		TransformHandler.writeXML(writer, transform);
		writer.endElement(LABEL_TAG);
	}


    /**
     * Writes a Labels element with the current version, and each label writes its own content
     * using the model and connection point ids.
     */
    public static void writeXmlLabelsNode(PSEXMLWriter writer, BaseModelEntity model,
            Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context, List<FsLabel> labels)
            throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "version", LABELS_VERSION);
        writer.startElement(LABELS_TAG, attrs);
        for (FsLabel label : labels) {
            label.writeXML(writer, model, connectionPointIdMap, context);
        }
        writer.endElement(LABELS_TAG);
    }


	public void startCDATA() throws SAXException {
		// noop
	}

	public void endCDATA() throws SAXException {
		// noop
	}

	@Override
	public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs) throws SAXException {
		super.undelegatedStartElement(uri, local, qName, attrs);
	}

	@Override
	public void undelegatedEndElement(String uri, String local, String qName) throws SAXException {
		super.undelegatedEndElement(uri, local, qName);
	}
}
