package valviza.sax.old;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.gpromskit.models.BinaryFileEntity;
import valviza.util.Base64Utils;
import valviza.util.FileUtilities;

/**
 * SAXHandler class for binary files.
 */
public class BinaryFileEntitySAXHandler extends SAXHandler
{
	/**
	 * Description buffer.
	 */
	private StringBuffer m_Description = new StringBuffer();
	
	/**
	 * Filename buffer.
	 */
	private StringBuffer m_Filename = new StringBuffer();
	
	/**
	 * Export directory buffer.
	 */
	private StringBuffer m_ExportDir = new StringBuffer();
	
	/**
	 * Name used for the entity element.
	 */
	private String m_EntityTag = "";
	
	/**
	 * Reference to the document being handled.
	 */
	private BinaryFileEntity m_Entity;
	/**
	 * Receives the decoded Body bytes. It is opened in the constructor and closed only when the
	 * BinaryFile end tag arrives.
	 */
	private OutputStream m_Output;

	/**
	 * Buffer offset.
	 */
	private int m_BufferOffset = 0;
	
	/**
	 * Base64 buffer
	 */
	private byte[] m_Buffer = new byte[1024];
	
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_IN_ENTITY = 1;
	private static final int STATE_DESCRIPTION = 2;
	private static final int STATE_BODY = 3;
	private static final int STATE_FILENAME = 4;
	private static final int STATE_EXPORT_DIR = 5;

	/**
	 * Internal state
	 */
	private int m_State = STATE_UNKNOWN;
	
	/**
	 * Constructor.
	 * @param p_Entity entity to parse XML into.
	 */
	public BinaryFileEntitySAXHandler(BinaryFileEntity p_Entity) throws IOException
	{
		m_Entity = p_Entity;
		// The backing file is created as soon as the handler is built, so it exists even when no
		// Body element follows.
		m_Output = new BufferedOutputStream(m_Entity.createBackingFile());
	}
	
	/**
	 * Start document element.
	 * @param p_NamespaceURI namespace URI.
	 * @param p_LocalName local name
	 * @param p_QName element QName
	 * @param p_Attributes element attributes
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void startElement(String p_NamespaceURI, String p_LocalName, String p_QName, Attributes p_Attributes) throws SAXException
	{
		if(p_QName.equals("BinaryFile"))
		{
			m_EntityTag = p_QName;
			m_State = STATE_IN_ENTITY;
		}
		else if(p_QName.equals("Description"))
		{
			m_State = STATE_DESCRIPTION;
		}
		else if(p_QName.equals("Body"))
		{
			m_State = STATE_BODY;
		}
		else if(p_QName.equals("Filename"))
		{
			m_State = STATE_FILENAME;
		}
		else if(p_QName.equals("ExportDirectory"))
		{
			m_State = STATE_EXPORT_DIR;
		}
		else
		{
			throw new SAXException("Unrecognised element \"<" + p_QName + ">\".");
		}
	}

	/**
	 * End element.
	 * @param p_NamespaceURI namespace uri
	 * @param p_LocalName local name
	 * @param p_QName element qualified name
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void endElement(String p_NamespaceURI, String p_LocalName, String p_QName) throws SAXException
	{
		if(m_EntityTag.equals(p_QName))
		{
			m_Entity.setDescription(m_Description.toString());
			m_Entity.setFilename(m_Filename.toString());
			m_Entity.setExportDirectory(m_ExportDir.toString());
			// The partly filled buffer must be decoded before the stream is closed. Otherwise the
			// final bytes of the body would be lost.
			processBuffer();
			FileUtilities.close(new Closeable[]{m_Output});
		}
		
		// Every end tag, including a child's, returns to STATE_IN_ENTITY. Text between child
		// elements is therefore dropped.
		m_State = STATE_IN_ENTITY;		
	}

	/**
	 * Character data.
	 * @param p_Buffer character buffer
	 * @param p_Offset offset
	 * @param p_Length length
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void characters(char[] p_Buffer, int p_Offset, int p_Length) throws SAXException
	{
		switch(m_State)
		{
			case STATE_DESCRIPTION:
				m_Description.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_FILENAME:
				m_Filename.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_EXPORT_DIR:
				m_ExportDir.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_BODY:
				// Data is collected in the buffer (skipping newlines) and decoded each time it gets filled.
				char ch;
				
				// Characters are copied into the 1024-byte buffer with '\n' removed, and the
				// buffer is decoded each time it fills. For example, 2500 Base64 characters with
				// no newlines decode as 1024 and 1024, and the other 452 wait for more text or the
				// end tag. 1024 is a multiple of four, so a full buffer holds whole Base64 groups.
				while (0 != p_Length)
				{
					while (m_BufferOffset != m_Buffer.length && 0 != p_Length)
					{
						ch = p_Buffer[p_Offset++];
						if ('\n' != ch)
						{
							// The cast keeps the low 8 bits of each char. This is enough for
							// Base64 text, which is ASCII.
							m_Buffer[m_BufferOffset++] = (byte)ch;
						}
						p_Length--;
					}
					
					if (m_BufferOffset == m_Buffer.length)
					{
						processBuffer();
					}
				}
				break;				
			default:
				break;				
		}
	}

	/**
	 * Process the buffer.
	 * @throws org.xml.sax.SAXException
	 */
	private void processBuffer() throws SAXException
	{
		try
		{
			// Only the first m_BufferOffset bytes are decoded. The offset is reset only if
			// decoding succeeds.
			Base64Utils.decode(m_Buffer, m_BufferOffset, m_Output);
			
			// Reset the buffer offset.
			m_BufferOffset = 0;
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}
}
