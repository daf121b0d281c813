/*
 * Computes and checks a structural checksum for a project. It hashes, with SHA-256, a text key
 * built from the file extension, the library flag and the sorted names of all entities in the
 * project. check recomputes that hash for the file type of the project's own URL and compares it
 * with a stored checksum. Because only names and top-level flags go into the key, edits inside an
 * entity leave the hash unchanged.
 */
package valviza.gpromskit.models;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Project;
import valviza.util.FileType;

public class ProjectIntegrity
{
    private static final String INVALID_FILE_TYPE_MESSAGE =
            "File type does not correspond to a known project type.";

    private final MessageDigest m_Digest;

    /**
     * SHA-256 is a required algorithm on standard Java platforms, so the RuntimeException path is
     * not expected in practice.
     */
    public static ProjectIntegrity createForDefaultAlgorithm ()
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance ("SHA-256");
            return new ProjectIntegrity (digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException (e);
        }
    }

    /**
     * The package-private constructor lets another digest be supplied. One digest instance is
     * reused across calls, and digest() resets it after each hash.
     */
    ProjectIntegrity (MessageDigest digest)
    {
        m_Digest = digest;
    }

    /**
     * Returns a hash of the given project for the specific file type. The
     * hash is based on file type and the project top level structure. This
     * will not catch changes that occur within individual entities of the
     * project.
     */
    public String getHash (Project project, FileType fileType)
    {
        if (null == project)
            throw new NullPointerException ();
        if (null == fileType)
            throw new NullPointerException ();
        if (!FileType.ALL_PROJECT_TYPES.contains (fileType))
            throw new IllegalArgumentException (INVALID_FILE_TYPE_MESSAGE);

        // For extension x, a project that is not a library, and entities B and A, the key is
        // "extension:x|library:false|entities:A#B". With no entities, the key ends at
        // "library:false".
        StringBuilder key = new StringBuilder ();

        key.append ("extension:").append (fileType.getExtension ());
        key.append ("|library:").append (project.isLibraryProject ());
        List<String> entityNames = new ArrayList<String> ();
        for (Entity entity : project.getMatchingDescendants (Entity.class))
            entityNames.add (entity.getName ());
        // sort the entity names, which might appear in any order
        Collections.sort (entityNames);
        String separator = "|entities:";
        for (String entityName : entityNames)
        {
            key.append (separator).append (entityName);
            separator = "#";
        }
        byte [] hash = m_Digest.digest (key.toString ().getBytes (Charset.forName ("UTF-8")));
        // Signum 1 makes the value non-negative. toString drops leading zeros, so the hex string
        // can be shorter than 64 characters, and stored checksums must be produced the same way to
        // compare equal.
        String hashString = new BigInteger (1, hash).toString (16);
        return hashString;
    }

    /**
     * Returns true if the given checksum matches the hash of the given project and the project's
     * file type matches the expected file extension. A project without a URL always passes.
     */
    public boolean check (Project project, String expectedFileExtension, String checksum)
    {
        if (null == project)
            throw new NullPointerException ();
        // A null checksum or extension fails the check, whereas a null project throws.
        if (checksum == null)
            return false;
        if (expectedFileExtension == null)
            return false;
        final URL projectUrl = project.getURL ();
        // A project with no URL passes without any hashing.
        if (projectUrl == null)
            return true;

        FileType projectFileType = FileType.getFileTypeFor (projectUrl);
        FileType expectedFileType = FileType.getFileTypeFor (expectedFileExtension);
        // The type derived from the URL must equal the type of the expected extension, and that
        // type must be a project type; a mismatch fails before hashing. Because of this, getHash
        // below cannot hit its IllegalArgumentException.
        if (!areFileTypesValidAndEqual (projectFileType, expectedFileType))
        {
            return false;
        }

        return checksum.equals (getHash (project, projectFileType));
    }

    private static boolean areFileTypesValidAndEqual (FileType projectFileType,
                                                      FileType expectedFileType)
    {
        // Checking only the expected type is enough, because the equality test below then forces
        // the project's type to match it.
        if (!FileType.ALL_PROJECT_TYPES.contains (expectedFileType))
        {
            return false;
        }
        if (expectedFileType != projectFileType)
        {
            return false;
        }

        return true;
    }
}
