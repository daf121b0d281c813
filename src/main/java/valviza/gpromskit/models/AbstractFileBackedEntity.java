package valviza.gpromskit.models;

import com.google.common.base.Objects;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;

import javax.annotation.Nullable;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.AbstractGrain;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.Difference;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileBackedEntity;
import valviza.commonkit.models.FileBackedEntityEvent;
import valviza.commonkit.models.FileBackedEntityListener;
import valviza.commonkit.models.FileNameValidator;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.NameValidator;
import valviza.commonkit.models.Project;
import valviza.util.Base64WritingOutputStream;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.ListenerSupport;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * Base class for entities backed by a file.
 * 
 */
public abstract class AbstractFileBackedEntity extends AbstractGrain implements FileBackedEntity {
    
    /**
     * The file on disk that is the backing file for this entity. Can be null.
     */
    private File m_File;
    
    /**
     * Set to <code>true</code> if the backing file should be stored in its internal format.
     */
    private boolean m_Binary;

    /**
     * Set to <code>true</code> while the backing file is being edited externally.
     */
    private boolean m_ExternallyEditing = false;

    public static final String BINARY_ATTR = "binary";

    private ListenerSupport m_ListenerSupport = new ListenerSupport(FileBackedEntityListener.class);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExternallyEditing() {
        return m_ExternallyEditing;
    }

    @Override
    public void setExternallyEditing(final boolean edit) {
        m_ExternallyEditing = edit;
    }

    /**
     * Constructor for AbstractFileBackedEntity.
     * This creates an entity that is binary by default.
     *
     * @param name The name of the new file entity.
     */
    public AbstractFileBackedEntity(final String name) {
        this(name, true);
    }
    
    /**
     * Constructor for AbstractFileBackedEntity.
     * 
     * @param name The name of the new file entity. 
     * @param binary <code>true</code> if the entity is to be stored in its internal format.
     */
    public AbstractFileBackedEntity(final String name, final boolean binary) {
        super(name);
        m_Binary = binary;
    }
    
    /**
     * Returns the size of the associated backing file. If no backing file exists an exception is thrown.
     *  
     * @return The size, in bytes, of the backing file associated with this file entity.
     * @see #setBackingFile
     */
    public int getFileSize() {
        ErrorService.errorIfNull(m_File);
        // This fails when no backing file has been set.
        return (int) m_File.length();
    }
    
    @Override
    public NameValidator createNameValidator() {
        
        return new FileNameValidator(getType());
    }
    
    @Override
    public void writeXML(final PSEXMLWriter writer, final WriteContext context) throws IOException {

        final AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "name", getName());
        PSEXMLWriter.addAttr(attrs, "version", 3);
        // The reader needs this flag to know whether the Body is compressed.
        PSEXMLWriter.addAttr(attrs, BINARY_ATTR, m_Binary);
        writer.startElement(getTagName(), attrs);
        
        writeXMLDescription(writer);
        
        writeXMLProperties(writer, context);
        
        AttributesImpl zipAttrs = null;
        // Only binary bodies carry the compression attribute. They are deflated and Base64-encoded
        // so the bytes can sit in CDATA, while text bodies are copied as they are.
        if (m_Binary) {
            zipAttrs = new AttributesImpl();
            PSEXMLWriter.addAttr(zipAttrs, "compression", "ZLIB");
        }
        writer.startElement("Body", zipAttrs);
        
        writer.startCDATA();
        
        if (m_Binary) {
            final FileInputStream fileInputStream = new FileInputStream(m_File);
            Base64WritingOutputStream.deflateAndEncode(fileInputStream, writer.getWriter());
            fileInputStream.close();
        } else {
            final Reader in = new BufferedReader(new FileReader(m_File), /*buffersize*/16384);
            FileUtilities.copy(in, writer.getWriter());
            in.close();
        }
        writer.endCDATA();

        writer.endElement("Body");
        writer.endElement(getTagName());
    }
    
    @Override
    public XMLHandlerDelegate getSAXHandler() throws SAXException {
        
        return new BinaryFileEntityHandler(this);
    }

    /**
     * To delete the current backing file and create a new one
     * 
     * @return A stream for writing to the new backing file.
     * @throws IOException If the new backing file could not be created.
     */
    public OutputStream createBackingFile() throws IOException {
        // The previous file is removed before a new uniquely named one is created.
        if (null != m_File) {
            FileUtilities.deleteFile(m_File);
        }
        m_File = getNewBackingFile();
        return new FileOutputStream(m_File);
    }
    
    /**
     * Compare this entity with the specified one.
     * 
     * @param compareTo The entity to compare this one with.
     * @param diffs A list of differences between this entity and the specified one.
     */
    @Override
    public void getDifferences(final Grain compareTo, final List<Difference> diffs) {

        super.getDifferences(compareTo, diffs);
        
        // Check for class mismatches - we don't want to get into ClassCastException's
        if (!(compareTo instanceof AbstractFileBackedEntity)) {
            return;
        }
        
        final AbstractFileBackedEntity fe = (AbstractFileBackedEntity) compareTo;
        // Objects.equal treats two null files as equal, so two entities with no backing file are
        // reported with no content difference.
        if (Objects.equal(getBackingFile(), fe.getBackingFile())) {
            // Both entities share the same backing file, so there is nothing to compare.
            return;
        }

        if (!this.getFilename().equals(fe.getFilename())) {
            diffs.add(new Difference("File path", getFilename(), fe.getFilename()));
        }
        
        // Compare the files
        BufferedInputStream in1 = null;
        BufferedInputStream in2 = null;
        try {
            in1 = new BufferedInputStream(new FileInputStream(fe.getBackingFile()));
            in2 = new BufferedInputStream(new FileInputStream(getBackingFile()));
            int ch1, ch2;
            // The files are compared byte by byte. A shorter file yields -1 against a data byte
            // and so counts as different. At most one content difference is added, and the loop
            // ends only when both streams reach -1 together.
            do {
                ch1 = in1.read();
                ch2 = in2.read();
                if (ch1 != ch2) {
                    diffs.add(new Difference("File contents", "", ""));
                    break;
                }
            } while (ch1 != -1);
        } catch (IOException exc) {
            // A read error is logged and the comparison stops without recording a difference.
            Debug.caught(exc);
        } finally {
            FileUtilities.close(in1);
            FileUtilities.close(in2);
        }
    }
    
    @Override
    public File getBackingFile() {
        return m_File;
    }

    /**
     * Does nothing by default.
     *
     * Override this method if some action must be taken immediately after a sub-element of a
     * file-backed element has been read.
     *
     * @param name The name of the element read.
     */
    public void fileReadFinished(final String name) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doDeletion() {

        super.doDeletion();
        // The file is only deleted if it exists. If deletion fails, it is scheduled for removal
        // when the JVM exits.
        if (m_File != null && m_File.exists() && !m_File.delete()) {
            // Fall back to deletion when the application exits.
            m_File.deleteOnExit();
            Debug.warn("Failed to delete backing file '" + m_File.getAbsolutePath() + "'.");
        }
    }

    public String getExportDirectory() {
        final String name = getFilename();
        // Both '/' and the platform separator are accepted. For example, "a/b/c.x" gives "a/b",
        // and a name with no separator gives "".
        final int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separator));
        return index == -1 ? "" : name.substring(0, index);
    }

    @Override
    public void addFileBackedEntityListener(final FileBackedEntityListener listener) {
        m_ListenerSupport.addListener(listener);
    }

    @Override
    public void removeFileBackedEntityListener(final FileBackedEntityListener listener) {
        m_ListenerSupport.removeListener(listener);
    }

    @Override
    public FileBackedEntityListener[] getFileBackedEntityListener() {
        return (FileBackedEntityListener[]) m_ListenerSupport.getListeners();
    }
    
    @Override
    protected void realSetName(final String newName) {
        if (null == m_File) {
            // If we have no backing file there's nothing more to do.
            super.realSetName(newName);
            return;
        }
        
        final String oldName = this.getName();
        final File oldFile = m_File;
        // The name must change before getNewBackingFile, because the new path is derived from
        // getName. If creation then fails, the entity keeps its new name with the old file.
        super.realSetName(newName);
        File newFile = null;
        try {
            newFile = getNewBackingFile();
        } catch (IOException ex) {
            Debug.warn("During operation to rename AbstractFileBackedEntity '"
                    + oldName
                    + "' to '"
                    + newName
                    + "' a new backing file could "
                    + "not be created.", ex);
            return;
        }
        
        // Only the last path component is compared, not the full path.
        if (oldFile.getName().equals(newFile.getName())) {
            Debug.warn("Unexpected old and new filenames identical '" + oldFile + "'.");
            return;
        }
        
        if (oldFile.renameTo(newFile)) {
            // A rename event is fired only when the stored path actually changes.
            setBackingFile(newFile, true);
        } else {
            Debug.warn("During operation to rename AbstractFileBackedEntity '"
                    + oldName
                    + "' to '"
                    + newName
                    + "' the backing file '"
                    + oldFile.getAbsolutePath()
                    + "' could not be renamed to '"
                    + newFile.getAbsolutePath()
                    + "'.");
        }
    }

    /**
     * Assigns the specified backing file to this entity. It is assumed there is already an
     * existing backing file to be updated.
     *
     * @param newBackingFile The new file to assign as the backing file for this entity.
     * @param fireRenameEvent Set to <code>true</code> if a rename event should be fired
     * @exception NullPointerException If there is no existing backing file.
     */
    private void setBackingFile(final File newBackingFile, boolean fireRenameEvent) {
        // This only replaces an existing file and is never used to set the first one.
        if (null == m_File) {
            throw new NullPointerException();
        }
        
        if (!m_File.equals(newBackingFile)) {
            m_File = newBackingFile;
            if (fireRenameEvent) {
                m_ListenerSupport.fireEvent("backingFileRenamed", new FileBackedEntityEvent(this, m_File));
            }
        }
    }
    
    /**
     * Returns a File that can be used as the backing file for this new entity.
     * 
     * @return The newly created backing {@link File}.
     * @throws IOException If anything goes wrong during creation of the backing file.
     */
    private File getNewBackingFile() throws IOException {
        
        // Backing files live under the project's temporary directory, in a BackingFiles folder.
        final File backingFileDir = new File(getProject().getTemporaryDirectory(), "BackingFiles");
        File backingFile = new File(backingFileDir, getPreferredBackingPathname());
        FileUtilities.mkdirs(backingFile.getParentFile());

        int counter = 1;
        // createNewFile fails if the file exists, so suffixes are tried in turn. For "M.x", the
        // next attempts are "M.x.2", then "M.x.3", because the counter is incremented before its
        // first use.
        while (!backingFile.createNewFile()) {
            Debug.warn("Unexpected backing file '" + backingFile.getAbsolutePath() + "' already exists.");
            ++counter;
            backingFile = new File(backingFileDir, getPreferredBackingPathname() + '.' + counter);
        }
        
        ServiceLocator.get(ConsoleProvider.class).getFileConsole().println("Created backing file '" + backingFile.getAbsolutePath() + "'.");
        return backingFile;
    }

    @Override
    public void exportFile(final File f) throws ExportException {

        // Any non-null encoding is rejected. The base method returns null, so this only applies to
        // subclasses that override it.
        if (getEncodingForExport() != null) {
            throw new ExportException("Export using specified encoding is not supported for this entity.");
        }
        ErrorService.errorIfNull(getBackingFile());
        try {
            FileUtilities.fileCopy(f, getBackingFile());
            ServiceLocator.get(ConsoleProvider.class).getFileConsole().println("Exported '" + f + "'.");
        } catch (Exception e) {
            // Every failure, including unchecked ones, is wrapped with the file name and the
            // cause.
            throw new ExportException("Could not export '" + f + "'.\n" + e.getMessage(), e);
        }
    }

    @Override
    @Nullable
    public Charset getEncodingForExport() {

        return null;
    }

    public String getFilenameSuffix () {

        return ".tmp";
    }

    /**
     * Returns whether the backing file is stored in its internal format.
     *
     * @return <code>true</code> if the entity is binary.
     */
    public boolean isBinary() {

        return m_Binary;
    }

    /**
     * By default no-op.
     *
     * @throws IOException Possible problem reading from the backing file.
     */
    public void syncWithBackingFile() throws IOException {
        ;
    }
    
    /**
     * Creates and returns a preferred name and path for this file object.
     *
     * <p>The name will be the name of this entity with the file type as a suffix, relocated in the
     * same parents as the entity.
     * 
     * @return The preferred file name and path.
     */
    private String getPreferredBackingPathname() {
        // Parent names are prefixed up to, but not including, the Project. For example, "My Model"
        // with ".x" in folder "Sub" becomes "Sub" + separator + "My_Model.x". Every parent must be
        // a Grain, or the cast fails.
        String pathname = this.getName() + getBackingFileExtension();
        Grain tmpParent = (Grain) this.getParent();
        while (null != tmpParent && !(tmpParent instanceof Project)) {
            pathname = tmpParent.getName() + File.separator + pathname;
            tmpParent = (Grain) tmpParent.getParent();
        }
        // If the chain ends without a Project, the path is still returned, relative to the parents
        // that were found.
        if (null == tmpParent) {
            Debug.warn("Unexpected 'null' parent.");
        }
        // Spaces are replaced in every component, including the parent names.
        return pathname.replaceAll(" ", "_");
    }
    
    /**
     * A part of the backing file name that is unique to the type of model element being backed by
     * the file.
     * 
     * @return The extension to use for a backing file for this type.
     */
    protected String getBackingFileExtension() {
        // By default this matches the extension used by getFilename.
        return getFileExtension();
    }

    /**
     * Returns the file name of this entity.
     *
     * @return The filename, including any file extension.
     */
    @Override
    public String getFilename() {

        return getName() + getFileExtension();
    }
}
