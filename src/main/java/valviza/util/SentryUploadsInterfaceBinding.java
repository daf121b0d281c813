package valviza.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.common.annotations.VisibleForTesting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import net.kencochrane.raven.marshaller.json.InterfaceBinding;

/**
 * Controls serialisation of files attached to Sentry requests.
 *
 * Files are compressed first, and the result is base64 encoded for transmission to the server.
 *
 */
public class SentryUploadsInterfaceBinding
    implements InterfaceBinding<SentryUploadsInterface>
{
    private static final String FILES_PARAMETER = "files";
    @SuppressWarnings ("PMD.AvoidDuplicateLiterals")
    private static final String FILENAME_PARAMETER = "filename";
    private static final String DATA_PARAMETER = "data";

    @Override
    public void writeInterface(JsonGenerator generator, SentryUploadsInterface uploads)
        throws IOException
    {
        // Output shape: {"files": [{"filename": ..., "data": ...}, ...]}, where data is the base64
        // of the deflated file bytes.
        generator.writeStartObject();

        generator.writeArrayFieldStart(FILES_PARAMETER);
        for (File file : uploads.getFiles())
        {
            generator.writeStartObject();
            // Only the last path element is sent, never the directory.
            generator.writeStringField(FILENAME_PARAMETER, file.getName());

            generator.writeFieldName(DATA_PARAMETER);
            writeFileContents(generator, file);
            generator.writeEndObject();
        }
        generator.writeEndArray();

        generator.writeEndObject();
    }

    //##ComplexityOK 4
    private void writeFileContents(JsonGenerator generator, File file)
            throws IOException
    {
        long length = file.length();
        // The whole file is held in one byte array, so its length must fit in an int. For example,
        // a 3 GiB file is rejected before it is opened.
        if (length > Integer.MAX_VALUE)
        {
            throw new IOException("file too large");
        }

        InputStream in = new FileInputStream(file);
        try
        {
            // The length is taken before opening. If the file shrinks, fewer bytes are sent; if it
            // grows, bytes past the original length are not sent.
            writeFileContents(generator, (int)(length), in);
        }
        finally
        {
            // The stream is closed even when reading, compressing or JSON writing throws.
            in.close();
        }
    }

    /**
     * Read file contents from the given input stream.
     *
     * The returned buffer will be no greater in size than the hint provided, but may be smaller
     * if the end of stream is reached before the amount of data provided matches the hint.  Callers must ensure
     * that sufficient memory is available to handle the buffer based on the hint.
     *
     * @param lengthHint
     *            maximum number of bytes to read
     * @param in
     *            stream to read from
     * @return read file contents
     * @throws IOException
     *             on failure
     */
    byte[] readFileContents(final int lengthHint, final InputStream in)
            throws IOException
    {
        byte[] data = new byte[lengthHint];

        int done = 0;
        // read may return fewer bytes than asked, so this loops until the buffer is full or the
        // stream ends. A zero hint skips the loop and gives an empty array.
        while (done < data.length)
        {
            final int read = in.read(data, done, data.length - done);
            if (read == -1)
            {
                break;
            }
            done += read;
        }

        // Trimming keeps unfilled zero bytes out of the upload when the stream ended early.
        if (done != data.length)
        {
            data = Arrays.copyOf(data, done);
        }
        return data;
    }

    @VisibleForTesting
    void writeFileContents(final JsonGenerator generator, final int lengthHint, final InputStream in)
            throws IOException
    {
        final byte[] data = readFileContents(lengthHint, in);

        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        DeflaterOutputStream zout = new DeflaterOutputStream(out);
        zout.write(data);
        // finish writes the remaining deflate output into out without closing it, so out.size()
        // covers the complete compressed data.
        zout.finish();

        generator.writeBinary(out.toByteArray(), 0, out.size());
    }
}
