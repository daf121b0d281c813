/*
 * Wraps streams and files in AES/CBC/PKCS5Padding encryption behind a plain header: the magic
 * number, a 2-byte big-endian version, and then a 16-byte IV, followed by the ciphertext.
 * Encryption runs initKey, then a fresh random IV, then writes the header, builds the cipher and
 * wraps the output. Decryption reads the header back in the same order, which fills m_RawIV before
 * the cipher is built from it. The IV and cipher are held per instance and replaced on each stream
 * creation, so one instance should not set up two streams at the same time. The protected key,
 * algorithm, version and data hooks let subclasses change the format.
 */
package valviza.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public  class FileEncryption {

  public static class EncryptionException extends Exception {

    public EncryptionException(String msg) {
      super(msg);
    }

    public EncryptionException(Throwable cause) {
      super(cause);
    }
  }

  /**
   * Raised when the header's version differs from getVersionNum. It keeps the version read from
   * the file for callers to inspect.
   */
  public static class UnsupportedVersionException extends EncryptionException {

    public UnsupportedVersionException(String version) {
      super("File has been encrypted with unsupported version '" + version + "' of the encryption algorithm.");
      m_Version = version;
    }
    private final String m_Version;

    public String getVersion() {
      return m_Version;
    }
  }

  public static class InvalidFormatException extends EncryptionException {

    public InvalidFormatException(String msg) {
      super(msg);
    }
  }

  /**
   * Declared by the decryption paths and the readEncryptedData hook. Nothing in this class throws
   * it.
   */
  public static class InvalidEncryptedDataException extends EncryptionException {

    public InvalidEncryptedDataException(String msg) {
      super(msg);
    }

    public InvalidEncryptedDataException(Throwable cause) {
      super(cause);
    }
  }
  private static final byte[] MAGIC_NUMBER = {60, -64, 110, 66};
  /**
   * Also sets the IV length, since a CBC IV must equal the cipher block size.
   */
  private static final int BLOCK_SIZE = 16; // Standard AES block size in bytes is 128 bits = 16 bytes;
  private static final String DEFAULT_TRANSFORMATION = "AES/CBC/PKCS5Padding";
  private static final String DEFAULT_ALGORITHM = "AES";
  // placeholder 128-bit key
  private static final byte[] DEFAULT_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  private static final short DEFAULT_VERSION_NUM = 1;
  private final String m_Transformation = DEFAULT_TRANSFORMATION;
  private final String m_Algorithm = DEFAULT_ALGORITHM;
  private final boolean m_UsesIV = true;
  /**
   * Set by initIV when encrypting or by readIVFromUnencryptedVersion when decrypting, and read by
   * initCipher. It must be set before the cipher is built.
   */
  private byte[] m_RawIV;
  private Cipher m_Cipher;

  /**
   * Called before the cipher is built on both paths, and does nothing here. Subclasses can use it
   * to prepare the value returned by getKey.
   */
  protected void initKey() {
  }

  protected byte[] getRawIV() {
    return m_RawIV;
  }

  protected Cipher getCipher() {
    return m_Cipher;
  }

  protected byte[] getMagicNumber() {
    return MAGIC_NUMBER;
  }

  protected String getTransformation() {
    return DEFAULT_TRANSFORMATION;
  }

  protected String getAlgorithm() {
    return DEFAULT_ALGORITHM;
  }

  protected byte[] getKey() {
    return DEFAULT_KEY;
  }

  protected boolean usesIV() {
    return true;
  }

  protected short getVersionNum() {
    return DEFAULT_VERSION_NUM;
  }

  /**
   * Checks only the leading magic number, not the version or the data. Any read or format failure,
   * including a missing file, gives false rather than an exception, and the stream is always
   * closed.
   */
  public boolean isEncrypted(File f) {
    FileInputStream fin = null;
    try {
      fin = new FileInputStream(f);

      validateMagicNumberFromUnencryptedStream(fin);
      return true;
    } catch (InvalidFormatException e) {
      return false;
    } catch (IOException e) {
      return false;
    } finally {
      FileUtilities.close(fin);
    }
  }

  /**
   * The returned stream is positioned at the start of the ciphertext and decrypts as it is read.
   * If any header step fails, it closes the cipher stream if one was made, which also closes in. A
   * failure before that point leaves in open for the caller.
   */
  public CipherInputStream createDecryptionStream(InputStream in) throws InvalidFormatException, UnsupportedVersionException, InvalidEncryptedDataException, IOException {
    if (null == in) {
      throw new java.lang.NullPointerException();
    }

    CipherInputStream cis = null;
    boolean failed = true;
    try {
      validateMagicNumberFromUnencryptedStream(in);
      validateUnencryptedVersionFromUnencryptedStream(in);
      readIVFromUnencryptedVersion(in);

      initKey();

      initCipher(javax.crypto.Cipher.DECRYPT_MODE);
      cis = new CipherInputStream(in, getCipher());

      readEncryptedData(cis);

      failed = false;
    } finally {
      if (failed) {
        FileUtilities.close(cis);
      }
    }

    return cis;
  }

  protected void validateMagicNumberFromUnencryptedStream(InputStream in) throws IOException, InvalidFormatException {

    byte[] buf = new byte[getMagicNumber().length];

    // Reads exactly as many bytes as the magic number holds and compares them byte by byte. A
    // shorter stream or any difference throws InvalidFormatException.
    if (in.read(buf) != buf.length) {
      throw new InvalidFormatException("Invalid format; data length less than 4 bytes.");
    }

    if (!Arrays.equals(buf, getMagicNumber())) {
      throw new InvalidFormatException("Invalid format; magic number does not match.");
    }
  }

  protected void validateUnencryptedVersionFromUnencryptedStream(InputStream in) throws InvalidFormatException, IOException, UnsupportedVersionException {
    short versionNum = readUnencryptedVersion(in);

    if (versionNum != getVersionNum()) {
      throw new UnsupportedVersionException(String.valueOf(versionNum));
    }
  }

  /**
   * Decodes two bytes as a big-endian short. For example, bytes 0x00 0x01 give 1, which is the
   * current version number.
   */
  protected short readUnencryptedVersion(InputStream in) throws InvalidFormatException, IOException {
    byte[] buf = new byte[2];

    if (in.read(buf) != buf.length) {
      throw new InvalidFormatException("Invalid format; version number is missing.");
    }

    ByteBuffer bb = ByteBuffer.allocate(2);
    bb.order(ByteOrder.BIG_ENDIAN);
    bb.put(buf);

    return bb.getShort(0);
  }

  protected void readIVFromUnencryptedVersion(InputStream in) throws IOException, InvalidFormatException {
    // A new array each time, so an IV read here never shares storage with an earlier one.
    m_RawIV = new byte[BLOCK_SIZE];

    if (in.read(m_RawIV) != m_RawIV.length) {
      throw new InvalidFormatException("Invalid format; failed to read initialisation vector.");
    }
  }

  /**
   * Hook called once the cipher stream wraps the input. It does nothing here, so the stream comes
   * back untouched at the start of the ciphertext.
   */
  protected void readEncryptedData(CipherInputStream cis) throws InvalidEncryptedDataException, IOException {
  }

  /**
   * The header bytes go to out unencrypted before the CipherOutputStream wraps it, so only the
   * data written afterwards is encrypted. If setup fails, an existing cipher stream is closed,
   * which closes out too.
   */
  public CipherOutputStream createEncryptionStream(OutputStream out) throws IOException {
    if (null == out) {
      throw new java.lang.NullPointerException();
    }

    boolean failed = true;
    CipherOutputStream cos = null;
    try {
      initKey();
      // Every encryption stream gets its own random IV. The header carries the IV so that
      // decryption can rebuild the same cipher.
      initIV();

      writeMagicNumber(out);
      writeVersion(out);

      writeIV(out);

      initCipher(javax.crypto.Cipher.ENCRYPT_MODE);
      cos = new CipherOutputStream(out, getCipher());

      writeEncryptedData(cos);

      failed = false;
    } finally {
      if (failed) {
        FileUtilities.close(cos);
      }
    }

    return cos;
  }

  protected void initIV() {
    try {
      m_RawIV = new byte[BLOCK_SIZE];
      SecureRandom random = java.security.SecureRandom.getInstance("SHA1PRNG");

      random.nextBytes(m_RawIV);
    } catch (NoSuchAlgorithmException e) {
      // A missing PRNG algorithm is turned into an unchecked exception, so the method declares no
      // checked exceptions.
      throw new RuntimeException(e);
    }
  }

  protected void writeMagicNumber(OutputStream out) throws IOException {
    out.write(getMagicNumber());
  }

  protected void writeVersion(OutputStream out) throws IOException {
    ByteBuffer bb = ByteBuffer.allocate(2);
    bb.order(ByteOrder.BIG_ENDIAN);
    // Written big-endian to match readUnencryptedVersion. Version 1 becomes the bytes 0x00 0x01.
    bb.putShort(getVersionNum());

    out.write(bb.array());
  }

  private void writeIV(OutputStream out) throws IOException {
    out.write(m_RawIV);
  }

  protected void initCipher(int opmode) {
    // Only encrypt and decrypt modes are accepted. Wrap and unwrap modes are rejected.
    if (Cipher.ENCRYPT_MODE != opmode && Cipher.DECRYPT_MODE != opmode) {
      throw new IllegalArgumentException();
    }

    try {
      // A new Cipher is made and initialised with the current key and m_RawIV on every call.
      // Checked security errors such as an unknown transformation or a bad key length come back as
      // RuntimeException.
      m_Cipher = javax.crypto.Cipher.getInstance(getTransformation());
      SecretKey secretKey = new SecretKeySpec(getKey(), getAlgorithm());

      AlgorithmParameterSpec paramSpec = null;
      if (usesIV()) {
        paramSpec = new IvParameterSpec(getRawIV());
      }
      m_Cipher.init(opmode, secretKey, paramSpec);
    } catch (GeneralSecurityException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Hook called after the header is written and the cipher stream is open. It writes nothing here.
   */
  protected void writeEncryptedData(CipherOutputStream cos) throws IOException {
  }
  
  public void encryptFile(File originalFile, File targetFile) throws IOException {

    if (null == originalFile) {
      throw new java.lang.NullPointerException();
    }

    if (null == targetFile) {
      throw new java.lang.NullPointerException();
    }

    FileInputStream fis = null;
    BufferedInputStream bis = null;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    CipherOutputStream cos = null;
    try {
      fis = new FileInputStream(originalFile);
      bis = new BufferedInputStream(fis);
      fos = new FileOutputStream(targetFile);
      bos = new BufferedOutputStream(fos);

      // createEncryptionStream writes the header to bos before any plaintext is copied.
      cos = createEncryptionStream(bos);
      FileUtilities.copyNB(bis, cos);
    } finally {
      // The cipher stream is closed first so that its final padded block goes through the buffered
      // stream before the buffered and file streams are closed.
      FileUtilities.close(cos, bos, fos, bis, fis);
    }
  }

  public void decryptFile(File originalFile, File targetFile) throws UnsupportedVersionException, InvalidEncryptedDataException, InvalidFormatException, IOException {
    if (null == originalFile) {
      throw new java.lang.NullPointerException();
    }

    if (null == targetFile) {
      throw new java.lang.NullPointerException();
    }

    FileInputStream fis = null;
    BufferedInputStream bis = null;
    CipherInputStream cis = null;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;

    try {
      fis = new FileInputStream(originalFile);
      bis = new BufferedInputStream(fis);
      // The header is read and checked before the target file is opened. A file with the wrong
      // format or version therefore throws without creating or truncating targetFile.
      cis = createDecryptionStream(bis);
      fos = new FileOutputStream(targetFile);
      bos = new BufferedOutputStream(fos);
      FileUtilities.copyNB(cis, bos);
    } finally {
      // The buffered output is closed first to flush the decrypted bytes into the file stream.
      // Closing the cipher stream ends decryption, and CipherInputStream reports the padding check
      // when its data runs out.
      FileUtilities.close(bos, fos, cis, bis, fis);
    }

  }

}
