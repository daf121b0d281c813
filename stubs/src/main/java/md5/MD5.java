/* Stand-in for the unserved library class md5.MD5 (a small MD5 digest API):
 * hands the work on to java.security.MessageDigest. */
package md5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest with the Update/Final calling style used by the callers.
 */
public class MD5
{
    private final MessageDigest m_Digest;

    public MD5()
    {
        try
        {
            m_Digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds all of <code>data</code> to the digest.
     */
    public void Update(byte[] data)
    {
        m_Digest.update(data);
    }

    /**
     * Adds <code>length</code> bytes of <code>data</code> from <code>offset</code> to the digest.
     */
    public void Update(byte[] data, int offset, int length)
    {
        m_Digest.update(data, offset, length);
    }

    /**
     * Completes the digest and returns its 16 bytes; the digest is reset afterwards.
     */
    public byte[] Final()
    {
        return m_Digest.digest();
    }
}
