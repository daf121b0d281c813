/*
 * Supplies FileEncryption with the format parameters of project files: magic number, cipher
 * transformation, key algorithm, key, whether an IV is used, and the version number, all read from
 * the current Version. New files use VERSION_4. validateUnencryptedVersionFromUnencryptedStream
 * reads a version number from a stream and switches the instance to that version, so later getter
 * calls describe that file's format.
 */
package valviza.gpromskit.models;

import java.io.IOException;
import java.io.InputStream;

import valviza.util.FileEncryption;

public class ProjectFileEncryption
        extends
        FileEncryption
{
    /**
     * A version's stored number is its ordinal plus one, so the order of the constants fixes the
     * number written to files, and new versions belong at the end.
     */
    private enum Version
    {
        VERSION_1 ("DES", "DES", new byte[]
        { 0, 0, 0, 0, 0, 0, 0, 0 } /* placeholder key */, false),
        VERSION_2 ("DES", "DES", new byte[]
        { 0, 0, 0, 0, 0, 0, 0, 0 } /* placeholder key */, false),
        VERSION_3 ("AES", "AES", new byte[]
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } /* placeholder key */, false),
        // Uses AES/CBC/PKCS5Padding, which needs an initial vector
        VERSION_4 ("AES/CBC/PKCS5Padding", "AES", new byte[]
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } /* placeholder key */, true)
        ;
        // The latest version is the default for encrypting new files.

        private final String m_Transformation;
        private final String m_Algorithm;
        private final byte [] m_Key;
        private final boolean m_UsesIV; // Some transformations need initial vectors

        private Version (String transformation, String algorithm, byte [] key, boolean usesIV)
        {
            m_Transformation = transformation;
            m_Algorithm = algorithm;
            m_Key = key;
            m_UsesIV = usesIV;
        }

        public String getTransformation ()
        {
            return m_Transformation;
        }

        public String getAlgorithm ()
        {
            return m_Algorithm;
        }

        public byte [] getKey ()
        {
            return m_Key;
        }

        public boolean usesIV ()
        {
            return m_UsesIV;
        }

        /**
         * For example, VERSION_4 has ordinal 3 and so number 4.
         */
        public short getVersionNum ()
        {
            return (short) (ordinal () + 1);
        }

        /**
         * A linear search over values. Numbers outside 1 to 4, such as 0 or 5, return null.
         */
        public static Version getVersion (short versionNum)
        {
            for (Version v: values ())
                if (versionNum == v.getVersionNum ())
                    return v;
            return null;
        }
    }

    private static final byte [] MAGIC_NUMBER =
    { 45, -49, 127, 81 };

    /**
     * The version stays at whatever validation last set, so an instance that has read an older
     * file keeps reporting that older version.
     */
    private Version m_Version = Version.VERSION_4;

    protected byte [] getMagicNumber ()
    {
        return MAGIC_NUMBER;
    }

    protected String getTransformation ()
    {
        return m_Version.getTransformation ();
    }

    protected String getAlgorithm ()
    {
        return m_Version.getAlgorithm ();
    }

    protected byte [] getKey ()
    {
        return m_Version.getKey ();
    }

    protected boolean usesIV ()
    {
        return m_Version.usesIV ();
    }

    protected short getVersionNum ()
    {
        return m_Version.getVersionNum ();
    }

    protected
            void
            validateUnencryptedVersionFromUnencryptedStream (InputStream in)
                    throws InvalidFormatException, IOException, UnsupportedVersionException
    {
        // Reads the version number the file stores unencrypted, so the cipher settings can be
        // chosen before anything is decrypted.
        short versionNum = readUnencryptedVersion (in);
        Version version = Version.getVersion (versionNum);
        if (null == version)
        {
            // The exception message is just the number, for example "7".
            throw new UnsupportedVersionException (String.valueOf (versionNum));
        }
        setVersion (version);
    }

    private
            void
            setVersion (Version version)
    {
        m_Version = version;
    }
}
