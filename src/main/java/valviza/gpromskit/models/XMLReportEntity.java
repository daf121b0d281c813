/*
 * A document entity that holds an XML report and derives its type label from the root element of
 * its text. Each setText call parses the new text on the Swing thread and stores the derived
 * label. getType returns that label, or the inherited type when no root was found. Export uses the
 * XOUT file type's extension and encoding.
 */
package valviza.gpromskit.models;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.xml.sax.InputSource;

import valviza.commonkit.models.AbstractDocumentFileEntity;
import valviza.commonkit.models.DocumentEntityHandler;
import valviza.commonkit.models.ExportException;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.XMLDocumentReader;
import valviza.util.xml.XMLHandlerDelegate;
import valviza.util.xml.XMLUtilities;

public class XMLReportEntity
	extends AbstractDocumentFileEntity
{

	private static final String PREFIX = "gPROMS";
	
	public static final String EXPERIMENT_DESIGN = "gPROMSExperimentDesign";
	public static final String OPTIMISATION = "gPROMSOptimisation";
	public static final String PARAMETER_ESTIMATION = "gPROMSParameterEstimation";

	/**
	 * Null until setText finds a root element; null makes getType fall back to the inherited type.
	 */
	private String m_ReportType = null;
	
	public XMLReportEntity(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return m_ReportType == null ? super.getType() : m_ReportType;
	}

	@Override
	public String getExportDirectory() {
		return "input";
	}

	@Override
	public String getFileExtension() {
		return FileType.XOUT.getExtension();
	}

	@Override
	public Charset getEncodingForExport() {
		return FileType.XOUT.getEncodingCharset();
	}
	
	@Override
	public synchronized void setText(String text) {
		super.setText(text);
		// Waits for the parse on the Swing thread, so m_ReportType is already updated when setText
		// returns.
		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
			@Override
			public void run() {
				Reader reader = getReader();
				InputSource source = new InputSource(reader);
				XMLDocumentReader xmlReader = new XMLDocumentReader();
				try {
					XMLUtilities.createSAXParser().parse(source, xmlReader);
				} catch (Exception exc) {
				} finally {
					try {
						// The reader is closed in the finally block, whether or not parsing
						// succeeded.
						reader.close();
					} catch (IOException exc) {
						Debug.unexpected();
					}						
				}
				// The root is checked after parsing whether or not the parse completed; with no
				// root, the type reverts to the inherited one.
				if (xmlReader.getRoot() == null) {
					m_ReportType = null;
				} else {
					if (xmlReader.getRoot().startsWith(PREFIX)) {
						// Strips the prefix and adds " report" before upper-casing; for example,
						// gPROMSOptimisation becomes "OPTIMISATION REPORT", while a root of
						// "results" becomes "RESULTS".
						m_ReportType = (xmlReader.getRoot().substring(PREFIX.length())+" report").toUpperCase();
					} else {
						m_ReportType = xmlReader.getRoot().toUpperCase();
					}
				}
			}}
		);
	}

	@Override
	public XMLHandlerDelegate getSAXHandler() {
		return new DocumentEntityHandler(this);
	}

	@Override
	public void exportFile(File f) throws ExportException {
		exportFileInternal(f, getEncodingForExport());
	}
	
}
