/*
 * Writes binary gRMS messages to the wrapped stream, laying out each message's fields by protocol
 * version. writeInitMessage must come first: it stores the version in m_Protocol, and every other
 * message writer switches on it, throwing "Unknown gRMS protocol version" while it is still -1.
 * Version 2 uses short count, length and index fields; versions 3 to 7 use ints. Time messages
 * lose their four leading shorts from version 5, and Value messages lose their index and count
 * from version 4. Float data passes through one byte buffer reused across calls.
 */
package valviza.casekit.models;

import com.google.common.base.Charsets;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import valviza.util.CollectionUtilities;

/**
 * Provides functions specific to writing out a binary gRMS stream.
 */
public class GrmsDataOutputStream extends DataOutputStream {
    
    /**
     * -1 until writeInitMessage runs; no version case matches it, so writing any other message
     * first throws.
     */
    private int m_Protocol = -1;
    // A buffer in which to prepare float data for writing.
    // NB only grows, never shrinks - no point saving space.
    private byte[] m_Buffer = new byte[GrmsDataInputStream._4K];

    /**
     * Construct the DataOutputStream as a wrapper for the specified
     * OutputStream.
     * @param     out   the underlying output stream, to be saved for later use.
     * @see       java.io.FilterOutputStream#out
     */
    public GrmsDataOutputStream(OutputStream out) {
        super(out);
    }

    public int getProtocol() {
        return m_Protocol;
    }

    public void writeTag(int tag) throws IOException {
        // writeShort keeps only the low 16 bits, so a tag above 65535 is written truncated.
        writeShort(tag);
    }

    /**
        Writes the UTF-8 length of the name and its index as shorts, followed
        by the UTF-8 bytes of the name.
    */
    private void writeShortLengthIndexAndNameAsUtf8(String name, int nameIndex) throws IOException{
        // The length written is the UTF-8 byte count, not the character count: a name of one
        // two-byte character writes length 2.
        byte[] utf8Bytes = name.getBytes(Charsets.UTF_8);
        writeShort(utf8Bytes.length);
        writeShort(nameIndex);
        write(utf8Bytes);
    }

    private void writeLengthIndexAndNameAsUtf8(String name, int nameIndex) throws IOException{
        byte[] utf8Bytes = name.getBytes(Charsets.UTF_8);
        writeInt(utf8Bytes.length);
        writeInt(nameIndex);
        write(utf8Bytes);
    }

    public void writeFloatArray(float[] f, int noFloats) throws IOException {
        // The returned array replaces m_Buffer so later calls reuse it. Only the first noFloats *
        // 4 bytes are written, e.g. 3 floats write 12 bytes even though the buffer holds 4096.
        m_Buffer = CollectionUtilities.floatsToBytes(f, 0, noFloats, m_Buffer);
        write(m_Buffer, 0, noFloats * 4);
    }

    public void writeFloatArray(float[] f) throws IOException {
        writeFloatArray(f, f.length);
    }

    public void writeShortArray(int[] buf) throws IOException {
        for (int element : buf) {
            writeShort(element);
        }
    }

    public void writeIntArray(int[] buf) throws IOException {
        for (int element : buf) {
            writeInt(element);
        }
    }

    /**
     * No count is written here; each string is an int byte length followed by its UTF-8 bytes, the
     * pairs that GrmsDataInputStream.readStringArray reads back.
     */
    private void writeStringArray(String[] s) throws IOException{
        for (String element : s) {
            byte[] utf8Bytes = element.getBytes(Charsets.UTF_8);
            writeInt(utf8Bytes.length);
            write(utf8Bytes);
        }
    }

    // Write a DOMAIN message from the supplied GrmsProtocol.DomainMessage.
    public void writeDomainMessage(GrmsProtocol.DomainMessage msg) throws IOException{
        switch (m_Protocol) {
            case GrmsProtocol.VERSION_2:
                // Version 2 layout is point count, two zero shorts (read back as 4 skipped bytes),
                // name length, index, name bytes, then the points.
                writeShort(msg.m_Points.length);
                writeShort(0);  // 'Empty'
                writeShort(0);  // pseudoSpace
                writeShortLengthIndexAndNameAsUtf8(msg.m_Name, msg.m_Index);
                writeFloatArray(msg.m_Points);
                break;
            case GrmsProtocol.VERSION_3:
            case GrmsProtocol.VERSION_4:
            case GrmsProtocol.VERSION_5:
            case GrmsProtocol.VERSION_6:
            case GrmsProtocol.VERSION_7:
                writeInt(msg.m_Points.length);
                writeLengthIndexAndNameAsUtf8(msg.m_Name, msg.m_Index);
                writeFloatArray(msg.m_Points);
                break;
            default:
                throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
        }
    }

    public void writeEnumeratedDomainMessage(GrmsProtocol.EnumeratedDomainMessage msg)  throws IOException{
        switch (m_Protocol) {
            // Only version 7 supports enumerated domains; any other version throws before a byte
            // is written.
            case GrmsProtocol.VERSION_7:
                writeInt(msg.m_OrderedSet.length);
                writeLengthIndexAndNameAsUtf8(msg.m_Name, msg.m_Index);
                // The set's size was written first, so the reader knows how many length-prefixed
                // strings follow.
                writeStringArray(msg.m_OrderedSet);
            break;
            default:
                throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
        }
    }

    public void writeInitMessage(GrmsProtocol.InitMessage msg) throws IOException{
        // Stored before the switch, so an unknown version is kept and later writers fail with the
        // same error.
        m_Protocol = msg.m_ProtocolVersion;
        byte[] msgNameAsUtf8 = msg.m_Name.getBytes(Charsets.UTF_8);

        switch (m_Protocol) {
            case GrmsProtocol.VERSION_2:
                // The version is a short in both layouts because the reader reads it as an
                // unsigned short before it knows which layout follows.
                writeShort(msg.m_ProtocolVersion);
                writeShort(0);  // 'Empty'
                writeShort(msgNameAsUtf8.length);
                writeShort(0);  // pseudoSpace
                // The reader compares these floats with GrmsProtocol.TEST_FLOATS and warns on any
                // mismatch, to detect a different float encoding.
                writeFloatArray(msg.m_TestFloats);
                write(msgNameAsUtf8);
                break;
            case GrmsProtocol.VERSION_3:
            case GrmsProtocol.VERSION_4:
            case GrmsProtocol.VERSION_5:
            case GrmsProtocol.VERSION_6:
            case GrmsProtocol.VERSION_7:
                writeShort(msg.m_ProtocolVersion);
                writeShort(0);  // 'Empty'
                // From version 3 the name length is an int after one zero short, with no second
                // padding short.
                writeInt(msgNameAsUtf8.length);
                writeFloatArray(msg.m_TestFloats);
                write(msgNameAsUtf8);
                break;
            default:
                throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
        }
    }

    public void writeTimeMessage(float f) throws IOException{

        switch (m_Protocol) {
            case GrmsProtocol.VERSION_2:
            case GrmsProtocol.VERSION_3:
            case GrmsProtocol.VERSION_4:
                // Versions 2 to 4 precede the time with 8 bytes that the reader skips unread.
                writeShort(0);  // 'Empty'
                writeShort(0);  // pseudoSpace
                // Variable index and number of values are not used for Time
                // messages - so 0 is fine.
                writeShort(0);
                writeShort(0);
                writeFloat(f);
                break;
            case GrmsProtocol.VERSION_5:
            case GrmsProtocol.VERSION_6:
            case GrmsProtocol.VERSION_7:
                writeFloat(f);
                break;
            default:
                throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
        }
    }

    // Write a VALUE message.
    public void writeValueMessage(GrmsProtocol.ValueMessage msg) throws IOException{

        switch (m_Protocol) {
            case GrmsProtocol.VERSION_2:
                writeShort(msg.m_Index);
                writeShort(msg.m_NoValues);
                // m_Buffer holds raw bytes, so it must contain at least m_NoValues * 4 of them;
                // the count is written as a short, so counts above 65535 are truncated.
                write(msg.m_Buffer, 0, msg.m_NoValues * 4);
                break;
            case GrmsProtocol.VERSION_3:
                writeInt(msg.m_Index);
                writeInt(msg.m_NoValues);
                write(msg.m_Buffer, 0, msg.m_NoValues * 4);
                break;
            case GrmsProtocol.VERSION_4:
                // From Protocol 4 on, the variable index and number of values
                // are not written - only the values themselves.
            case GrmsProtocol.VERSION_5:
            case GrmsProtocol.VERSION_6:
            case GrmsProtocol.VERSION_7:
                // With no index or count in the stream, a version 4 reader takes both from its own
                // record of the next expected variable and that variable's size.
                write(msg.m_Buffer, 0, msg.m_NoValues * 4);
                break;
            default:
                throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
        }
    }

    public void writeVariableMessage(GrmsProtocol.VariableMessage msg) throws IOException{
        switch (m_Protocol) {
            case GrmsProtocol.VERSION_2:
                // Version 2 layout is domain count, one zero short, name length, index, name
                // bytes, then each domain index as a short.
                writeShort(msg.m_DomainIndexes.length);
                writeShort(0);  // 'Empty'
                writeShortLengthIndexAndNameAsUtf8(msg.m_Name, msg.m_Index);
                writeShortArray(msg.m_DomainIndexes);
                break;
            case GrmsProtocol.VERSION_3:
            case GrmsProtocol.VERSION_4:
            case GrmsProtocol.VERSION_5:
            case GrmsProtocol.VERSION_6:
            case GrmsProtocol.VERSION_7:
                // The reader builds the variable's size as the product of the sizes of these
                // domains, so each index must name a domain already written.
                writeInt(msg.m_DomainIndexes.length);
                writeLengthIndexAndNameAsUtf8(msg.m_Name, msg.m_Index);
                writeIntArray(msg.m_DomainIndexes);
                break;
            default:
                throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
        }
    }
}
