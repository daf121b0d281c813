package valviza.util.gui;

import java.io.File;
import java.util.EnumSet;

import javax.swing.filechooser.FileFilter;

import valviza.util.FileType;

/**
 * File filter for the known file types.
 *
 * @see FileType
 */
public class PSEFileTypeFilter extends FileFilter {
    /** File types to filter by. */
    private final EnumSet<FileType> m_Types;

    /** User-friendly description. */
    private String m_ShortDescription = null;

    /** Flag to optionally list the extensions. */
    private final boolean m_ListExtensions;

    /**
     * Creates a new file filter for a single type.
     *
     * @param type the file type.
     */
    public PSEFileTypeFilter(FileType type) {
        // The description comes from the type, and its extension is listed too.
        this(EnumSet.of(type), type.getDescription());
    }

    /**
     * Creates a new file filter that lists all the extensions.
     *
     * @param extensions the file types supported.
     * @param description short description of the filter.
     */
    public PSEFileTypeFilter(EnumSet<FileType> extensions, String description) {
        this(extensions, description, true);
    }

    /**
     * Creates a new file filter.
     *
     * @param extensions the file types supported.
     * @param description short description of the filter.
     * @param listExtensions flag to use the extensions in the description.
     */
    public PSEFileTypeFilter(EnumSet<FileType> extensions, String description, boolean listExtensions) {
        // At least one type is required because addExtensionToFile uses the first one. A non-null
        // description is required because equals dereferences it.
        if (extensions.isEmpty()) {
            throw new IllegalArgumentException();
        }
        if (description == null) {
            throw new NullPointerException();
        }

        // Copied so later changes to the caller's set do not alter the filter.
        m_Types = EnumSet.copyOf(extensions);
        m_ShortDescription = description;
        m_ListExtensions = listExtensions;
    }

    @Override
    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        // Directories are accepted so the user can navigate into them.
        if (f.isDirectory()) {
            return true;
        }

        return m_Types.contains(FileType.getFileTypeFor(f));
    }

    /**
     * If the supplied file has a valid extension, the file object is returned unchanged.
     * Otherwise the default extension is added to it.
     *
     * @param f the file to modify.
     * @return the file, with the default extension added, if applicable.
     */
    public File addExtensionToFile(File f) {
        if (f == null) {
            return f;
        }

        if (accept(f)) {
            return f;
        } else {
            // Appends the extension of the first type in enum declaration order.
            return new File(f.getParentFile(), f.getName() + m_Types.iterator().next().getExtension());
        }
    }

    @Override
    public String getDescription() {
        if (!m_ListExtensions) {
            return getShortDescription();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(m_ShortDescription);

            // Yields "desc (*ext1, *ext2)". Once the text passes 70 characters, "..." is added and
            // the remaining types are skipped; the closing parenthesis is still appended.
            CharSequence separator = " (*";
            for (FileType type : m_Types) {
                sb.append(separator).append(type.getExtension());
                if (sb.length() > 70) {
                    sb.append("...");
                    break;
                }
                separator = ", *";
            }
            sb.append(')');

            return sb.toString();
        }
    }

    /**
     * @return the short description.
     */
    public String getShortDescription() {
        return m_ShortDescription;
    }

    // Standard equality methods.

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PSEFileTypeFilter that = (PSEFileTypeFilter)obj;
        return this.m_Types.equals(that.m_Types) && this.m_ShortDescription.equals(that.m_ShortDescription);
    }

    @Override
    public int hashCode() {
        return getDescription().hashCode();
    }
}
