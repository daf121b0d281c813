package valviza.gpromskit.models;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.Base64Decoder;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.xml.DelegatingHandler;

/**
 * Parses the XGRAIN format for the <code>FileBackedEntity</code>.
 *
 * @see AbstractFileBackedEntity
 */
public class BinaryFileEntityHandler extends DelegatingHandler
{
    /**
     * The compression value is compared case-sensitively. Any other value, or no attribute, means
     * uncompressed.
     */
    public static final String COMPRESSION_TAG = "compression";
    public static final String ZLIB_COMPRESSION_VALUE = "ZLIB";
    public static final int CURRENT_VERSION = 3;

    private static final int BUF_SIZE = 16 * 1024;

    private EntityFactory m_Factory;
    private Class<? extends Entity> m_EntityClass = null;

    /**
     * Set per element: supplied by a constructor or created in startDelegation. It is cleared
     * again in endDelegation.
     */
    private AbstractFileBackedEntity m_Entity = null;

    // Used for determining group to place entity in iff using entity factory.
    private HandlerGroupResolver m_GroupResolver = null;

    private String m_Tag = null;

    private OutputStream m_Output = null;
    // Decodes the Base64 body data:
    Base64Decoder m_Decoder = null;
    // Inflates compressed body data:
    Inflater m_Inflater = null;
    /**
     * Both buffers are allocated lazily, at BUF_SIZE bytes, and reused across Body elements. In
     * text mode the unzipped buffer also serves as the staging buffer.
     */
    private byte[] m_ZippedData = null;
    private byte[] m_UnzippedData = null;
    private boolean m_Binary = true;
    private boolean m_InCDATA = false;

    /**
     * Create a <code>BinaryFileEntityHandler</code> that will create an
     * entity using the given factory class/object.
     *
     * @param entityClass the class of the entity to create
     * @param factory     the factory class/object used to create the entity
     */
    public BinaryFileEntityHandler(Class<? extends Entity> entityClass, EntityFactory factory)
    {
        this(entityClass, factory, null);
    }

    /**
     * Create a <code>BinaryFileEntityHandler</code> that will create an
     * entity using the given factory class/object. The supplied handler
     * group resolver will be used to determine which group to place the entity in iff the entity
     * factory is used to create the entity.
     *
     * @param entityClass   the class, or subclass, of the entity to create
     * @param factory       the factory class/object used to create the entity
     * @param groupResolver the handler group resolver
     */
    public BinaryFileEntityHandler(Class<? extends Entity> entityClass, EntityFactory factory,
            HandlerGroupResolver groupResolver)
    {
        m_EntityClass = entityClass;
        m_Factory = factory;
        m_GroupResolver = groupResolver;
    }

    /**
     * Create a <code>BinaryFileEntityHandler</code> that will parse an
     * existing entity.
     *
     * @param entity the entity within which the parsed data is to reside
     */
    public BinaryFileEntityHandler(AbstractFileBackedEntity entity)
    {
        m_Entity = entity;
    }

    /**
     * Supplies the entity being created/parsed by this handler. The
     * entity need not be complete when this method is called,
     * i.e. parsing can still be ongoing.
     *
     * @return the entity being parsed.
     */
    public AbstractFileBackedEntity getEntity()
    {
        return m_Entity;
    }

    /**
     * Starts parsing a file entity element. The entity is created if none was supplied, and
     * handlers for the description and properties are registered.
     *
     * @param uri   the XML namespace the SAX parser is currently inside
     * @param local the local name (without prefix)
     * @param qName the qualified name (with prefix)
     * @param attrs the attributes attached to the element
     * @throws SAXException if an error occurs while parsing the element
     * @see DelegatingHandler#startDelegation(String, String, String,
     * Attributes)
     */
    public void startDelegation(String uri, String local, String qName, Attributes attrs)
            throws SAXException
    {
        // Version 1 decides binary mode from the element name. Later versions read the "binary"
        // attribute, and an absent attribute means binary.
        final int version = getVersion(attrs);

        if (version == 1)
        {
            m_Binary = !qName.equals("SavedVariableSetEntity");
        }
        else
        {
            // Versions above CURRENT_VERSION (3) are rejected before any entity is created.
            if (version > CURRENT_VERSION)
            {
                throw new IncompatibleVersionException("External File Entity", CURRENT_VERSION, version);
            }
            final String val = attrs.getValue("binary");
            m_Binary = (val == null) || val.equalsIgnoreCase("true");
        }

        if (m_Entity == null)
        {
            final String name = attrs.getValue("name");
            try
            {
                final Class<? extends Entity> type = m_EntityClass;
                // Entities go into the resolver's current group. The exceptions are when there is
                // no resolver, and when a SavedVariableSetEntity is in the "Miscellaneous Files"
                // group; those are created without a group.
                if ((m_GroupResolver != null) &&
                        (!(m_GroupResolver.getCurrentGroup().getName().equals("Miscellaneous Files") &&
                        (type == SavedVariableSetEntity.class))))
                {
                    m_Entity = (AbstractFileBackedEntity) m_Factory.createGrain(m_GroupResolver.getCurrentGroup(), name, type);
                }
                else
                {
                    m_Entity = (AbstractFileBackedEntity) m_Factory.createGrain(name, type);
                }
            }
            catch (GrainCreationException exc)
            {
                throw new SAXException("Cannot create External File Entity: " + exc.getMessage());
            }
        }

        addDelegate("Description", new DescriptionHandler(m_Entity));
        addDelegate("Properties", new AttributeHandler(m_Entity));
    }

    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        // When exiting, synchronize the backing file with the parsed entity.
        try
        {
            // The backing file must be in sync before the entity is released.
            m_Entity.syncWithBackingFile();
        }
        catch (IOException ex)
        {
            throw new SAXException("Failed to synchronize file backed entity - " + ex.getMessage());
        }
        // Cleared so that the next element starts from no entity.
        m_Entity = null;
    }

    /**
     * Called when processing of this element is not delegated.
     *
     * @param uri   the XML namespace the element resides in
     * @param local the local name of the element
     * @param qName the qualified name (with prefix) of the element
     * @param attrs the attributes attached to the element
     * @throws SAXException if any errors occur
     * @see DelegatingHandler#undelegatedStartElement(String, String, String,
     * Attributes)
     */
    @Override
    public void undelegatedStartElement(String uri, String local, String qName,
            Attributes attrs) throws SAXException
    {
        if (qName.equals("Body"))
        {
            // The attribute is read with an empty namespace URI.
            final boolean compressed = ZLIB_COMPRESSION_VALUE.equals(attrs.getValue("", COMPRESSION_TAG));
            try
            {
                initBuffers(qName, m_Entity.createBackingFile(), compressed);
            }
            catch (IOException ex)
            {
                throw new SAXException("Failed to create backing file - " + ex.getMessage());
            }
        }
        else
        {
            throw new SAXException("Unexpected start element " + qName + " while parsing External File Entity");
        }
    }

    /**
     * Called when processing of this element is not delegated.
     *
     * @param uri   the XML namespace the element resides in
     * @param local the local name of the element
     * @param qName the qualified name (with prefix) of the element
     * @throws SAXException if any errors occur
     * @see DelegatingHandler#undelegatedEndElement(String, String, String)
     */
    @Override
    public void undelegatedEndElement(String uri, String local, String qName)
            throws SAXException
    {
        if (qName.equals("Body"))
        {
            flushBuffers();
        }
        else
        {
            throw new SAXException("Unexpected end element " + qName + " while parsing External File Entity");
        }
    }

    /**
     * Handles the character data of the <code>Body</code> element.
     *
     * @param buf    the character data from the element
     * @param offset start position in the buffer
     * @param length number of characters to read
     * @throws SAXException if the data cannot be written
     * @see DelegatingHandler#undelegatedCharacters
     */
    public void undelegatedCharacters(char[] buf, int offset, int length) throws SAXException
    {
        // Characters arriving outside an open Body element are dropped.
        if (m_Output == null)
        {
            return;
        }
        if (!m_InCDATA)
        {
            // Only character data inside a CDATA section belongs to the body.
            return;
        }
        try
        {
            if (m_Binary)
            {
                //
                // Binary data is Base64 decoded
                //

                m_Decoder.setInput(buf, offset, length);
                // The decoded data is drained only once the decoder has a complete unit. Partial
                // input waits for the next characters call.
                if (!m_Decoder.wantsMoreChars())
                {
                    processBuffer();
                }
            }
            else
            {
                //
                // Text data is written one byte per character
                //

                if (m_UnzippedData == null)
                {
                    m_UnzippedData = new byte[BUF_SIZE];
                }
                // Write [length] characters
                int toRead = Math.min(length, m_UnzippedData.length);
                while (toRead > 0)
                {
                    for (int index = 0; index != toRead; index++)
                    {
                        m_UnzippedData[index] = (byte) buf[offset++];
                    }
                    m_Output.write(m_UnzippedData, 0, toRead);
                    length -= toRead;
                    toRead = Math.min(length, m_UnzippedData.length);
                }
            }
        }
        catch (IOException exc)
        {
            throw new SAXException(exc);
        }
    }

    /**
     * Flush the current buffer
     *
     * @throws SAXException if an error occurs
     */
    private void processBuffer() throws SAXException
    {
        if (!m_Binary)
        {
            return;
        }
        try
        {
            if (isCompressed())
            {
                //
                // ZLIB compressed data
                //
                decodeAndInflate();
            }
            else
            {
                //
                // Standard binary encoding
                //
                FileUtilities.copy(m_Decoder.getInputStream(), m_Output);
            }
        }
        catch (IOException exc)
        {
            throw new SAXException(exc);
        }
        catch (DataFormatException exc)
        {
            throw new SAXException(exc);
        }
    }

    private void decodeAndInflate() throws DataFormatException, IOException
    {
        // Read everything from the decoder (Base64 output)
        int nRead = m_Decoder.read(m_ZippedData, 0, m_ZippedData.length);
        // Stops when the decoder is exhausted (-1), or when the inflater has enough input, for
        // example because the stream has finished.
        while (m_Inflater.needsInput() && (nRead != -1))
        {
            // Inflate this amount
            inflate(nRead);
            nRead = m_Decoder.read(m_ZippedData, 0, m_ZippedData.length);
        }
        // A decoder that still wants no characters after draining means the data was not fully
        // consumed.
        if (!m_Decoder.wantsMoreChars())
        {
            // After its output has been read the decoder is expected to want more characters.
            Debug.unexpected();
        }
    }

    /**
     * Inflate the supplied number of bytes contained in m_ZippedData and write
     * the
     * result to the output.
     *
     * @param numZippedBytes the number of bytes available from m_ZippedData
     * @throws DataFormatException if decoding to m_UnzippedData is not possible
     * @throws IOException         if cannot write to output stream
     */
    private void inflate(int numZippedBytes) throws DataFormatException,
            IOException
    {
        m_Inflater.setInput(m_ZippedData, 0, numZippedBytes);

        int nWritten = 0;
        // Loops until inflate returns 0. That happens when it needs more input, has finished, or
        // needs a dictionary.
        while ((nWritten = m_Inflater.inflate(m_UnzippedData, 0,
                m_UnzippedData.length)) > 0)
        {
            m_Output.write(m_UnzippedData, 0, nWritten);
        }
    }

    /**
     * Determine whether inflater was created or not. This is an indicator about
     * whether the data is compressed or not.
     *
     * @return <code>true</code> if data is compressed, <code>false</code>
     * otherwise
     */
    protected boolean isCompressed()
    {
        // The inflater is non-null only between initBuffers with compression and flushBuffers.
        return m_Inflater != null;
    }

    /**
     * Initialize the data buffers to do their work.
     *
     * @param tag            the tag currently being parsed
     * @param output         the stream to write output to
     * @param compressedData <code>true</code> if data is compressed, <code>false</code> otherwise
     */
    protected void initBuffers(String tag, OutputStream output, boolean compressedData)
    {
        m_Output = output;
        m_Tag = tag;
        // A fresh decoder is made per Body, so no partial Base64 state carries over between
        // bodies.
        m_Decoder = new Base64Decoder();
        if (compressedData)
        {
            m_Inflater = new Inflater();
            if (m_ZippedData == null)
            {
                m_ZippedData = new byte[BUF_SIZE];
            }
            if (m_UnzippedData == null)
            {
                m_UnzippedData = new byte[BUF_SIZE];
            }
        }
        else
        {
            // Cleared so isCompressed is false for an uncompressed Body that follows a compressed
            // one.
            m_Inflater = null;
        }
    }

    /**
     * Close the data buffers at their appropriate place in the data. If this is
     * a compressed stream then we will need to end the inflater.
     *
     * @throws SAXException if a data format exception occurs or an I/O
     *                      exception occurs
     */
    protected void flushBuffers() throws SAXException
    {
        if (m_Output != null)
        {
            try
            {
                // The remaining decoded data must be processed before end(), because end()
                // releases the inflater's native resources and it cannot be used afterwards.
                processBuffer();
                if (isCompressed())
                {
                    m_Inflater.end();
                }
                m_Output.flush();
            }
            catch (IOException e)
            {
                throw new SAXException(e);
            }
            finally
            {
                // The output is closed even when processing fails. fileReadFinished is reached
                // only on success.
                FileUtilities.close(m_Output);
            }
            m_Entity.fileReadFinished(m_Tag);
        }
        // With the output cleared, later characters are ignored until the next Body element.
        m_Output = null;
        m_Tag = null;
        m_Decoder = null;
        m_Inflater = null;
    }

    /*
    * (non-Javadoc)
    * @see
    * valviza.util.xml.DelegatingHandler#undelegatedEndCDATA()
    */
    public void undelegatedEndCDATA()
    {
        // Character data outside CDATA sections is ignored from here on.
        m_InCDATA = false;
    }

    /*
     * (non-Javadoc)
     * @see
     * valviza.util.xml.DelegatingHandler#undelegatedStartCDATA()
     */
    public void undelegatedStartCDATA()
    {
        m_InCDATA = true;
    }
}
