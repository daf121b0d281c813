package valviza.casekit.models;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.gpromskit.models.BinaryFileEntityHandler;
import valviza.hmsg.sharedstore.MessageGroupStoreImpl;
import valviza.util.ErrorService;
import valviza.util.PSERandom;

/**
 SAX parser handler delegate to load GPROMS entity output from XML files.
 */
public class GpromsOutputEntityHandler extends BinaryFileEntityHandler {

    /**
     * Set once a GroupInfo element has been fully read. It decides whether endDelegation must
     * create an empty group file.
     */
    private boolean m_ReadGroups = false;
    private File m_TextFile = null;
    private File m_GroupFile = null;
    
    /**
     Creates a new handler for parsing xml defining an output entity.
     @param entityClass The class that defines the type of output entity being parsed.
     @param factory The factory used to create instances of the entity class.
     */
    public GpromsOutputEntityHandler( final Class<? extends Entity> entityClass, final EntityFactory factory ) {
        super( entityClass, factory );
    }

    /**
     Creates a new handler for parsing xml defining a GPROMS execution output entity.
     @param entityClass The class that defines the type of output entity being parsed. This class must be assignable to
                        GPROMSOutputEntity.
     @param factory The factory used to create instances of the entity class.
     @param group A resolver to use for resolving resource group paths within the input.
     */
    public GpromsOutputEntityHandler( final Class<GpromsOutputEntity> entityClass, final EntityFactory factory,
                                      final HandlerGroupResolver group ) {
        super( entityClass, factory, group );
    }

    /**
     Creates a new handler for parsing XML defining a GPROMS execution output entity.
     @param entity The entity to be initialized with data from the XML file.
     */
    public GpromsOutputEntityHandler( final GpromsOutputEntity entity ) {
        // This is the constructor used by GpromsOutputEntity.getSAXHandler(), which loads into an
        // existing entity.
        super( entity );   
    }
    
    @Override
    public void startDelegation( final String tagLocalName,  final String nameSpace,  final String qualifiedName,
                                 final Attributes attrs ) throws SAXException {
        super.startDelegation( tagLocalName, nameSpace, qualifiedName, attrs );
        // The text and group files share one random base name under the project's temporary
        // directory, differing only in suffix. Math.abs leaves Long.MIN_VALUE negative, so the
        // name may contain a minus sign.
        final String fileName = GpromsOutputEntity.MESSAGESTORE_PREFIX + Math.abs( PSERandom.nextLong() );
        final File tempDir = getEntity().getProject().getTemporaryDirectory();
        m_TextFile = new File( tempDir, fileName + GpromsOutputEntity.MESSAGESTORE_TEXT_SUFFIX );
        m_GroupFile = new File( tempDir, fileName + GpromsOutputEntity.MESSAGESTORE_GROUP_SUFFIX );
    }

    @Override
    public void endDelegation( String tagLocalName,  String tagNameSpace,  String qualifiedName ) throws SAXException {
        ErrorService.errorIfFalse( ( null != m_TextFile ) && ( null != m_GroupFile ) );
        GpromsOutputEntity oe = GpromsOutputEntity.class.cast( getEntity() );
        // Without a GroupInfo element, the group file is still created empty, so initStore has a
        // group file to read.
        if ( ! m_ReadGroups ) {
            try {
                MessageGroupStoreImpl.initBackingFile( m_GroupFile );
            } catch ( IOException exc ) {
                throw new SAXException( "Cannot access message store group file: " + exc.getMessage() ); //$NON-NLS-1$
            }
        }
        try  {
            // The fields are cleared only after initStore succeeds. From then on, the entity's
            // store owns the files. On failure they keep their paths.
            oe.initStore( m_TextFile, m_GroupFile );
            m_TextFile = null;
            m_GroupFile = null;
        } catch ( IOException exc ) {
            throw new SAXException( "An error occurred accessing the message store backing files: " //$NON-NLS-1$
                                        + exc.getMessage() );
        }
        super.endDelegation( tagLocalName, tagNameSpace, qualifiedName );
    }
    
    @Override
    public void undelegatedStartElement( final String localName,  final String nameSpace,  final String qualifiedName,
                                         final Attributes attrs ) throws SAXException {
        ErrorService.errorIfFalse( ( null != m_TextFile ) && ( null != m_GroupFile ) );
        // Each payload element streams its content into its own backing file. Compression is on
        // only when "compression" is exactly "ZLIB", as writeXML writes it. Any other child
        // element aborts the parse.
        if ( qualifiedName.equals( GpromsOutputEntity.GROUPS_TAG ) ) {
            final boolean zip = "ZLIB".equals( attrs.getValue( "", "compression" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            try {
                initBuffers( qualifiedName, new FileOutputStream( m_GroupFile ), zip );
            } catch ( IOException exc ) {
                throw new SAXException( "Cannot access message store group file: " + exc.getMessage() ); //$NON-NLS-1$
            }
        } else if ( qualifiedName.equals( "Body" ) ) { //$NON-NLS-1$
            final boolean zip = "ZLIB".equals( attrs.getValue( "", "compression" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            try {
                initBuffers( qualifiedName, new FileOutputStream( m_TextFile ), zip );
            } catch ( IOException exc ) {
                throw new SAXException( "Cannot access message store text file: " + exc.getMessage() ); //$NON-NLS-1$
            }
        } else {
            throw new SAXException( "Unexpected start element " //$NON-NLS-1$
                                        + qualifiedName
                                        + " while parsing GpromsOutputEntity" ); //$NON-NLS-1$
        }
    }
    
    @Override
    public void undelegatedEndElement( final String localName,  final String nameSpace,
                                       final String qualifiedName ) throws SAXException {
        if ( qualifiedName.equals( GpromsOutputEntity.GROUPS_TAG ) ) {
            // GroupInfo is flushed and recorded here. The end of Body is left to the superclass.
            flushBuffers();
            m_ReadGroups = true;
        } else  super.undelegatedEndElement( localName, nameSpace, qualifiedName );
    }
}
