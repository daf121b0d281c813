/*
 * Supplies the format-specific parts of a FileEncryption for encrypted gPROMS files. It derives a
 * 16-byte key from the encryption password and defines the header contents. The cipher-wrapped
 * section holds the encryption password, then the decryption password, each as one length byte
 * followed by UTF-8 bytes, and then the 12-byte version string. writeEncryptedData and
 * readEncryptedData must keep exactly this order. The unencrypted copy of the version is checked
 * separately against gENCRYPT-3.4. Static helpers validate user-entered passwords and map
 * encrypted file extensions.
 */
package valviza.gserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import com.google.common.io.ByteStreams;

import valviza.util.FileEncryption;
import valviza.util.FileType;

/**
 * Implementation of file encryption/decryption for .gENCRYPT and .gSTORe files.
 *<pre><code>
 * The encrypted data written by this class is:
 *    (byte)   length of encryption password
 *    (byte[]) encryption password (UTF-8 encoded)
 *    (byte)   length of decryption password
 *    (byte[]) decryption password (UTF-8 encoded)
 *    (byte[]) encrypted version string
 *</code></pre>
 * The version string is also written unencrypted.
 */
public class GpromsFileEncryption
extends FileEncryption {
    /**
     * The minimum allowable password length.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * An empty password.
     */
    public static final String EMPTY_PASSWORD = "";

    //---- Constants private to this class

    /**
     * The length of the version string in bytes (when encrypted and when
     * unencrypted).
     */
    private static final int ENCRYPTION_VERSION_LENGTH = 12;

    /**
     * The prefix of valid version strings in files of type .gENCRYPT;
     * this string appears in both the unencrypted header part and the
     * encrypted sections of such files.
     * @see #ENCRYPTION_VERSION_LENGTH
     */
    public static final String ENCRYPTION_FILE_PREFIX = "gENCRYPT";

    /**
     * The version of .gENCRYPT files supported.
     * @see #ENCRYPTION_VERSION_LENGTH
     */
    private static final String ENCRYPTION_VERSION_34 = "gENCRYPT-3.4";

    /**
     * The character set used for encoding strings in the file.
     */
    private static final String CHAR_SET = "UTF-8";

    /**
     * The size of the keys used in file encryption.
     */
    private static final int KEY_SIZE = 16;

    //---- Fields private to this class

    /**
     * The encryption key derived from the user-supplied password.
     */
    private byte[] m_RawKey;

    /**
     * The encryption password.
     */
    private final String m_EncryptionPassword;

    /**
     * The decryption password.
     */
    private final String m_DecryptionPassword;

    /**
     * Constructs a file encryption utility.
     *
     * @param encryptionPassword Password for encrypting.
     * @param decryptionPassword Password for decrypting.
     * @throws NullPointerException If either password argument is null.
     * @throws IllegalArgumentException If the encryption password has fewer than
     *  MIN_PASSWORD_LENGTH
     *  characters.
     * @see #MIN_PASSWORD_LENGTH
     * @see #validatePasswords
     */
    public GpromsFileEncryption(final String encryptionPassword,
                                final String decryptionPassword) {
        if (null == encryptionPassword) {
            throw new NullPointerException();
        }
        if (null == decryptionPassword) {
            throw new NullPointerException();
        }
        // Only the encryption password has a minimum length. The decryption password may be empty,
        // and an empty one later skips the comparison in readDecryptionPassword.
        if (encryptionPassword.length() < MIN_PASSWORD_LENGTH) {
            throw new IllegalArgumentException();
        }
        m_EncryptionPassword = encryptionPassword;
        m_DecryptionPassword = decryptionPassword;
    }

    /**
     * Must run before getKey is used, because m_RawKey stays null until this method has assigned
     * it.
     */
    protected void initKey() {
        try {
            // SHA-256 yields 32 bytes, which is exactly two KEY_SIZE halves for the fold below.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            // The password is always encoded as UTF-8, so the same password gives the same key
            // whatever the platform's default charset is.
            byte[] hash = digest.digest(m_EncryptionPassword.getBytes(CHAR_SET));
            m_RawKey = new byte[KEY_SIZE];
            // Fold the 32-byte hash into a 16-byte key
            for (int ii = 0; ii < KEY_SIZE; ii++) {
                // Byte i of the key is the XOR of byte i and byte i+16 of the hash. For example,
                // hash[0]=0x0F and hash[16]=0xF0 give key[0]=0xFF.
                m_RawKey[ii] = (byte) (hash[ii] ^ hash[ii + KEY_SIZE]);
            }
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions become unchecked. Java platforms are required to provide
            // SHA-256 and UTF-8, so these paths are not expected to run.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected byte[] getKey() {
        return m_RawKey;
    }

    protected void writeVersion(OutputStream out) throws IOException {
        // "gENCRYPT-3.4" is 12 ASCII characters, so it encodes to exactly
        // ENCRYPTION_VERSION_LENGTH bytes, which readVersion relies on.
        out.write(ENCRYPTION_VERSION_34.getBytes(CHAR_SET));
    }

    private void writeEncryptedVersion(CipherOutputStream out)
    throws IOException {
        // The same 12 bytes are written through the cipher, so readEncryptedVersion can check that
        // decryption reproduces the plain-text version.
        writeVersion(out);
    }

    private void writeEncryptionPassword(CipherOutputStream out)
    throws IOException {
        byte[] rawPassword = m_EncryptionPassword.getBytes(CHAR_SET);
        // write(int) emits only the low 8 bits as the length prefix. For example, a 10-byte
        // password writes 0x0A and then its 10 bytes.
        out.write(rawPassword.length);
        out.write(rawPassword);
    }

    private void writeDecryptionPassword(CipherOutputStream out)
    throws IOException {
        byte[] rawPassword = m_DecryptionPassword.getBytes(CHAR_SET);
        // An empty decryption password is stored as a single 0 length byte with no bytes after it.
        out.write(rawPassword.length);
        out.write(rawPassword);
    }

    private String readVersion(InputStream in)
    throws IOException, InvalidFormatException {
        byte[] rawVersion = new byte[ENCRYPTION_VERSION_LENGTH];
        // ByteStreams.read keeps reading until the buffer is full or the stream ends. A count
        // under 12 therefore means the header is truncated.
        if (ByteStreams.read(in, rawVersion, 0, rawVersion.length) != ENCRYPTION_VERSION_LENGTH) {
            throw new InvalidFormatException(
                    "Invalid format; failed to read encryption version.");
        }
        return new String(rawVersion, CHAR_SET);
    }

    protected void validateUnencryptedVersionFromUnencryptedStream(InputStream in)
    throws IOException, InvalidFormatException, UnsupportedVersionException {
        String version = readVersion(in);
        // The prefix check separates input that is not this format, which raises
        // InvalidFormatException, from this format in another version. For example, "gENCRYPT-3.3"
        // raises UnsupportedVersionException, while "hello world!" raises InvalidFormatException.
        if (!version.startsWith(ENCRYPTION_FILE_PREFIX)) {
            throw new InvalidFormatException(
                "Invalid format; version number is missing.");
        }
        if (!ENCRYPTION_VERSION_34.equals(version)) {
            throw new UnsupportedVersionException(version);
        }
    }

    private void readEncryptedVersion(CipherInputStream in)
    throws IOException, InvalidEncryptedDataException {
        try {
        String version = readVersion(in);
        // The encrypted copy was written from the same constant, so a mismatch means decryption
        // produced different bytes.
        if (!ENCRYPTION_VERSION_34.equals(version)) {
            throw new InvalidEncryptedDataException(
                "Invalid format; plain-text and encrypted version numbers do not match.");
        }
        } catch (InvalidFormatException e) {
            // A short read inside the encrypted section is reported as bad encrypted data rather
            // than as a file-format error.
            throw new InvalidEncryptedDataException(e);
        }
    }

    private static String readPassword(CipherInputStream in, String type)
            throws IOException, InvalidEncryptedDataException {
        // read() returns the prefix as 0 to 255, or -1 at end of stream.
        int passwordLength = in.read();
        if (-1 == passwordLength) {
            throw new InvalidEncryptedDataException(
                "Invalid format; failed to read " + type + " password length.");
        }
        // A prefix of 0 allocates an empty array. The read then returns 0, which matches, and the
        // result is an empty string.
        byte[] rawPassword = new byte[passwordLength];
        int read;
        try {
            read = ByteStreams.read(in, rawPassword, 0, passwordLength);
        } catch (IOException e) {
            // A wrong key decrypts a wrong length, and reading on to the end then fails the
            // padding check: that is invalid data too, not a failed read.
            if (!(e.getCause() instanceof GeneralSecurityException)) {
                throw e;
            }
            // -1 never equals a length of 0 or more, so this case falls through to the
            // invalid-data throw below.
            read = -1;
        }
        if (read != passwordLength) {
            throw new InvalidEncryptedDataException(
                "Invalid format; failed to read " + type + " password.");
        }
        return new String(rawPassword, CHAR_SET);
    }

    private void readEncryptionPassword(CipherInputStream in)
    throws IncorrectEncryptionPasswordException, IOException {
        try {
            // The key comes from the encryption password, so a wrong password decrypts to other
            // bytes. Either the comparison fails or the read fails, and both surface as
            // IncorrectEncryptionPasswordException.
            String password = readPassword(in, "encryption");
            if (!password.equals(m_EncryptionPassword)) {
                throw new IncorrectEncryptionPasswordException();
            }
        } catch (InvalidEncryptedDataException e) {
            throw new IncorrectEncryptionPasswordException(e);
        }
    }

    private void readDecryptionPassword(CipherInputStream in)
    throws IncorrectDecryptionPasswordException, InvalidEncryptedDataException,
           IOException {
        // Note that, in this case, we do not use the decryption password to
        // encrypt the data file, so we have to check the entered decryption
        // password manually against that stored in the file.
        String password = readPassword(in, "decryption");
        // An empty supplied decryption password skips the comparison. The stored password is still
        // read so that the stream is positioned at the encrypted version.
        if (!m_DecryptionPassword.isEmpty()) {
            if (!password.equals(m_DecryptionPassword)) {
                throw new IncorrectDecryptionPasswordException();
            }
        }
    }

    protected void validateMagicNumberFromUnencryptedStream(InputStream in) {
        // No magic number currently in use.
    }

    protected void writeMagicNumber(OutputStream out) {
        // No magic number currently in use.
    }

    protected void readEncryptedData(CipherInputStream cis)
    throws IncorrectEncryptionPasswordException, IOException,
           IncorrectDecryptionPasswordException,
           InvalidEncryptedDataException {
        // This order mirrors writeEncryptedData. The decryption password is examined only after
        // the encryption password has matched.
        readEncryptionPassword(cis);
        readDecryptionPassword(cis);
        readEncryptedVersion(cis);
    }

    protected void writeEncryptedData(CipherOutputStream cos)
    throws IOException {
        // Any change to this order or layout must be matched in readEncryptedData, or existing
        // files will stop decrypting.
        writeEncryptionPassword(cos);
        writeDecryptionPassword(cos);
        writeEncryptedVersion(cos);
    }

    /**
     * Validates the entered passwords.
     * @param encPass The user-supplied encryption password.
     * @param decPass The user-supplied decryption password.
     * @param requireDecryptionPassword If a decryption password must be
     *  specified.
     * @return A description of errors found in the passwords entered, or null.
     * @see #MIN_PASSWORD_LENGTH
     * @see #EMPTY_PASSWORD
     */
    public static String validatePasswords(String encPass,
                                           String decPass,
                                           boolean requireDecryptionPassword) {
        // Null inputs are treated as empty passwords so that the checks below never dereference
        // null.
        encPass = sanitizePassword(encPass);
        decPass = sanitizePassword(decPass);
        StringBuilder sb = new StringBuilder();
        // Only the first failing rule is reported. For example, encPass "abc" with an empty
        // decPass and no decryption password required yields only the minimum-length message for
        // the encryption password.
        if (isEmptyPassword(encPass)) {
            sb.append("Encryption password must be specified.");
        } else if (requireDecryptionPassword && isEmptyPassword(decPass)) {
            sb.append("Decryption password must be specified.");
        } else if (encPass.length() < MIN_PASSWORD_LENGTH) {
            sb.append("Encryption password must have at least ");
            sb.append(MIN_PASSWORD_LENGTH);
            sb.append(" characters.");
        } else if (!isEmptyPassword(decPass)
            && decPass.length() < MIN_PASSWORD_LENGTH) {
            sb.append("Decryption password must have at least ");
            sb.append(MIN_PASSWORD_LENGTH);
            sb.append(" characters.");
        } else if(encPass.equals(decPass)) {
            // This is reached only when encPass has at least 6 characters and decPass is either
            // empty or at least 6 characters. Equality is therefore possible only when both hold
            // the same non-empty text.
            sb.append("Encryption password and decryption password must be different.");
        }
        // An empty builder means every rule passed, and that is signalled by null rather than an
        // empty string.
        if (0 == sb.length()) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Checks if a supplied password is empty.
     * @param password
     *            The password to check.
     * @return True if the password is null or empty.
     */
    public static boolean isEmptyPassword(String password) {
        if (null == password) {
            return true;
        }
        return password.isEmpty();
    }

    /**
     * Ensures the supplied password is non-null
     *
     * @param password
     *            The password to sanitize.
     * @return An empty password if the argument is null, or the supplied
     *         password.
     */
    public static String sanitizePassword(String password) {
        if (null == password) {
            return EMPTY_PASSWORD;
        }
        return password;
    }

    /**
     * Gets the extension of an decrypted file (decrypted version of an encrypted
     * file).
     *
     * @param encryptedExtension
     *            The extension of an encrypted file (e.g., gENCRYPT).
     * @return The corresponding extension of an decrypted file.
     * @throws IllegalArgumentException
     *             If the supplied extension is not a valid encrypted file
     *             extension
     */
    public static String getDecryptedExtension(final String encryptedExtension) {
        // Only the two encrypted types have a decrypted counterpart: GENCRYPT maps to GDECRYPT and
        // GSTOREE maps to GSTORE. Every other type throws.
        switch (FileType.getFileTypeFor(encryptedExtension)) {
        case GENCRYPT: return FileType.GDECRYPT.getExtension();
        case GSTOREE:  return FileType.GSTORE.getExtension();
        default:       throw new IllegalArgumentException();
        }
    }

    /**
     * Checks if the supplied file name ends in a valid encrypted extension.
     *
     * @param fileName The file to test; may not be null.
     * @return true if the file name is a of valid encrypted file type.
     */
    public static boolean isEncryptedFileName(final String fileName) {
        // Accepts exactly the types that getDecryptedExtension maps, so any name accepted here can
        // be given a decrypted extension.
        switch (FileType.getFileTypeFor(fileName)) {
        case GENCRYPT: return true;
        case GSTOREE:  return true;
        default:       return false;
        }
    }

    /**
     * Exception to indicate the supplied encryption password does not match
     * that which was used to encrypt a file.
     */
    public static class IncorrectEncryptionPasswordException
    extends InvalidEncryptedDataException {
        /**
         * Extends InvalidEncryptedDataException, so a handler for that type also catches a wrong
         * encryption password.
         */
        public IncorrectEncryptionPasswordException() {
            super("Incorrect encryption password supplied.");
        }

        /**
         * Used when the encrypted section could not be read at all, keeping the underlying failure
         * as the cause.
         */
        public IncorrectEncryptionPasswordException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Exception to indicate the supplied decryption password does not match
     * that which was used to encrypt a file.
     */
    public static class IncorrectDecryptionPasswordException
    extends InvalidEncryptedDataException {
        /**
         * Raised only when a non-empty supplied decryption password differs from the stored one.
         */
        public IncorrectDecryptionPasswordException() {
            super("Incorrect decryption password supplied.");
        }

        public IncorrectDecryptionPasswordException(Throwable cause) {
            super(cause);
        }
    }
}
