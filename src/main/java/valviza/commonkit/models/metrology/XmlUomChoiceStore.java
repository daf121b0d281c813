/*
 * Writes a unit-of-measure choice as XML through a shared writer, choosing the layout from the
 * write context on each store call. Legacy output resolves the choice to a formatted symbol and
 * writes it, converted by StringUtils.convertToIsoString, as the text of a Units element. Current
 * output writes a plain-text symbol as a Units element, or a name as an empty UomRef element with
 * a name attribute.
 */
package valviza.commonkit.models.metrology;

import com.google.common.base.Preconditions;

import java.io.IOException;

import org.xml.sax.helpers.AttributesImpl;

import valviza.metrology.core.UomName;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

public class XmlUomChoiceStore implements UomChoiceStore {
	private final PSEXMLWriter m_XmlWriter;
	private final WriteContext m_WriteContext;
	private final UomFormatter m_UomFormatterForLegacyExport;
	
	/**
	 * All three collaborators are required; checkNotNull throws NullPointerException on any null
	 * argument.
	 */
	public XmlUomChoiceStore(PSEXMLWriter xmlWriter, WriteContext writeContext, UomFormatter uomFormatterForLegacyExport) {
		m_XmlWriter = Preconditions.checkNotNull(xmlWriter);
		m_WriteContext = Preconditions.checkNotNull(writeContext);
		m_UomFormatterForLegacyExport = Preconditions.checkNotNull(uomFormatterForLegacyExport);
	}

	@Override
	public void store(UomChoice uomChoice) throws IOException {
		if (m_WriteContext.isLegacyVersion()) {
			writeLegacyUomChoice(uomChoice);
		} else {
			writeUomChoice(uomChoice);
		}    	
	}
	
	private void writeLegacyUomChoice(UomChoice uomChoice) throws IOException {
		String symbol = m_UomFormatterForLegacyExport.resolveAndFormat(uomChoice);
		symbol = StringUtils.convertToIsoString(symbol);
		m_XmlWriter.writeElement("Units", symbol);		
	}
	
	/**
	 * The two checks are independent, so a choice that is neither plain text nor a name writes
	 * nothing.
	 */
	private void writeUomChoice(UomChoice uomChoice) throws IOException {
	   if (uomChoice.isPlainText()) {
	        m_XmlWriter.writeElement("Units", uomChoice.getPlainTextUom().getSymbol()); // TODO: encoding
		}
		if (uomChoice.isUomName()) {
			writeUomRef(uomChoice.getUomName());
		}
	}
	
	private void writeUomRef(UomName uomName) throws IOException {
		AttributesImpl attributes = new AttributesImpl();
		PSEXMLWriter.addAttr(attributes, "name", uomName.asString());
		m_XmlWriter.emptyElement("UomRef", attributes);
	}	
}
