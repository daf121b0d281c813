/*
 * Parses a trajectory group element from SAX events. It creates the TrajectoryGroup grain at the
 * start, passes description, properties, process-result and iteration-marker elements to child
 * handlers, and handles the Body element itself. Body text is base64: non-whitespace characters
 * are gathered into a fixed buffer, decoded chunk by chunk into a temporary file, and when Body
 * ends the group imports that file, flagged as ZLIB-compressed or not. On unexpected elements and
 * on file or decode errors it closes the stream, deletes the file and drops the group before
 * raising a SAXException.
 */
package valviza.casekit.models;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.Base64Utils;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.DelegatingHandler;

public class TrajectoryGroupHandler extends DelegatingHandler
									implements HandlerGroupResolver
{
    public static final String PROCESS_RESULT_TAG = "ProcessUnitTreeEntity";
    public static final String ITERATION_MARKERS_TAG = "IterationMarkers";

    /**
     * Newest element version this handler reads; startDelegation rejects a higher version
     * attribute.
     */
    public static final int CURRENT_VERSION	=	3;

    /**
     * Version of the enclosing case; at version 3 or lower a group named "Results" is renamed
     * "Trajectories".
     */
    private int											m_CaseVersion;
    private EntityFactory								m_Factory;
    private TrajectoryGroup								m_Trajectory			=	null;
    private final HandlerGroupResolver					m_GroupResolver;
    private OutputStream								m_Output;
    private int											m_BufferOffset;
    /**
     * 16384 is a multiple of four and whitespace never enters the buffer, so each full chunk ends
     * on a whole base64 group.
     */
    private byte[]										m_Buffer				=	new byte[16384];
    private File										m_ResultsFile			=	null;
    private boolean										m_Compressed;

	public TrajectoryGroupHandler(EntityFactory factory, HandlerGroupResolver groupResolver, int caseVersion) 
	{
        m_CaseVersion = caseVersion;
		m_Factory = factory;
		m_GroupResolver = groupResolver;
	}

    /**
     * Shared cleanup for errors and for the end of the element: it closes the output, removes the
     * temporary file and clears the group, so a later element creates a fresh one.
     */
    private void delete()
    {
        FileUtilities.close(new Closeable[]{m_Output});
        if(m_ResultsFile != null) m_ResultsFile.delete();
        m_Output = null;
        m_ResultsFile = null;
        m_Trajectory = null;
    }

	@Override
	public void startDelegation(String uri, String localName, String qName,	Attributes attributes) 
	throws SAXException 
	{
        int version = getVersion(attributes);
		if(version > CURRENT_VERSION)
			throw new IncompatibleVersionException("Trajectory Group", CURRENT_VERSION, version);

		// A group is created only when none is held; endDelegation and each error path clear it
		// through delete.
		if(m_Trajectory == null)
		{
			String name = attributes.getValue("name");
            if((m_CaseVersion <= 3) && name.equals("Results")) name = "Trajectories";
			try
			{
				m_Trajectory = m_Factory.createGrain(m_GroupResolver.getCurrentGroup(),
						name, TrajectoryGroup.class);
			}
			catch(GrainCreationException ex)
			{
                delete();
				throw new SAXException("Cannot create TrajectoryGroup: " + ex.getMessage());
			}
		}

		addDelegate("Description", new DescriptionHandler(m_Trajectory));
		addDelegate("Properties", new AttributeHandler(m_Trajectory));
		// Passing this as the resolver makes nested process results attach to the group returned
		// by getCurrentGroup.
		addDelegate(PROCESS_RESULT_TAG, new ProcessResultGroupHandler(m_Factory, this));
		addDelegate(ITERATION_MARKERS_TAG, new IterationMarkerHandler(m_Trajectory));
	}

	@Override
	public void endDelegation(String uri, String localName, String qName)
	throws SAXException 
	{
		removeDelegate(PROCESS_RESULT_TAG);
		removeDelegate(ITERATION_MARKERS_TAG);
        delete();
	}

	/**
	 * Only accepts <Body> tags.  Throws an exception for anything else, since
	 * it is not sure how to handle it.
	 */
	@Override
	public void undelegatedStartElement(String uri, String localName, String qName,
			Attributes attributes) 
	throws SAXException 
	{
        if(!qName.equals("Body")){
            delete();
            throw new SAXException("Unexpected start element " + qName + " while parsing TrajectoryGroup");
        }
        try{
            m_BufferOffset = 0;
            m_ResultsFile = FileUtilities.createTempFile("results_", ".gRMS", null);
            m_Output = new BufferedOutputStream(new FileOutputStream(m_ResultsFile));
            // Only a compression attribute equal to "ZLIB" marks the data as compressed; a missing
            // or different value means plain data.
            m_Compressed = "ZLIB".equals(attributes.getValue("", "compression"));
        }catch(IOException ex){
            delete();
            throw new SAXException("Error creating temporary file", ex);
        }
	}

	/**
	 * Only accepts </Body> tags.  Throws an exception for anything else.
	 */
	@Override
	public void undelegatedEndElement(String uri, String localName,
			String qName)
	throws SAXException 
	{
		if(!qName.equals("Body")){
            delete();
			throw new SAXException("Unexpected end element " + qName + " while parsing TrajectoryGroup");
        }

        try{
            // Decodes the characters left after the last full chunk; the stream must then be
            // closed before the import so that every decoded byte is in the file.
            processBuffer();
            m_Output.close();
            ServiceLocator.get(StatusPanel.class).showMessage("Processing results...");
            m_Trajectory.importFile(FileUtilities.toURL(m_ResultsFile), m_Compressed);
        }catch(IOException ex){
            delete();
            throw new SAXException("Error decoding temporary file", ex);
        }finally{
            // The temporary file is removed whether or not the import succeeded; after a
            // successful import the group is kept for any later children.
            TrajectoryGroup trajectory = m_Trajectory;
            delete();
            m_Trajectory = trajectory;
        }
	}

	@Override
	public void undelegatedCharacters(char[] ch, int start, int length)
    throws SAXException
    {
        if(m_Buffer == null) return;

        // collect non-whitespace base64 characters, decoding each time the buffer fills
        while(length != 0)
        {
            // Copies until the buffer fills or the input runs out; the outer loop decodes each
            // full buffer and continues, so a single call can decode several chunks.
            for(; (m_BufferOffset != m_Buffer.length) && (length != 0); --length){
                char c = ch[start++];
                // Whitespace is skipped; the cast keeps each character's low byte, which holds the
                // whole value for the ASCII base64 alphabet.
                if(!Character.isWhitespace(c))
                    m_Buffer[m_BufferOffset++] = (byte)c;
            }
            if(m_BufferOffset == m_Buffer.length) processBuffer();
        }
    }

    private void processBuffer() throws SAXException
    {
        try{
            Base64Utils.decode(m_Buffer, m_BufferOffset, m_Output);
            // Resetting the offset lets the following characters refill the buffer from its start.
            m_BufferOffset = 0;
        }catch(IOException ex){
            delete();
            throw new SAXException("Error decoding temporary file", ex);
        }
    }

	@Override
	public Group getCurrentGroup() 
	{
		// Null before startDelegation and again after endDelegation or an error.
		return m_Trajectory;
	}
}
