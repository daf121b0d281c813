package valviza.util;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.kencochrane.raven.event.interfaces.SentryInterface;

/**
 * Allow file attachments to be uploaded as part of a Sentry request.
 *
 */
public class SentryUploadsInterface
    implements SentryInterface
{
    @SuppressWarnings ("PMD.AvoidDuplicateLiterals")
    public static final String UPLOADS_INTERFACE = "sentry_uploads.interfaces.Uploads";

    private List<File> m_Files;

    /**
     * Ctor.
     *
     * @param files
     *            files to send
     */
    public SentryUploadsInterface(File... files)
    {
        // Arrays.asList wraps the varargs array without copying. The unmodifiable wrapper only
        // blocks changes made through getFiles. A null array throws here.
        m_Files = Collections.unmodifiableList(Arrays.asList(files));
    }

    @Override
    public String getInterfaceName()
    {
        return UPLOADS_INTERFACE;
    }

    /**
     * Return list of files provided by client.
     *
     * @return files
     */
    public List<File> getFiles()
    {
        return m_Files;
    }
}
