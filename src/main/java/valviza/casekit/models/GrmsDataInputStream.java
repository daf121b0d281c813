package valviza.casekit.models;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import valviza.util.ArrayBackedIntVector;
import valviza.util.CollectionUtilities;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.VectorException;

/**
 * Provides functions specific to reading a binary gRMS stream, validating
 * the order and sizes of the messages as they are read.
 */
public class GrmsDataInputStream extends DataInputStream   {

    /**
     * Initial size of read buffers and the smallest size a byte buffer grows to. It also caps the
     * up-front allocation for arrays whose length comes from the stream.
     */
    public static final int _4K = 4096;
    
    /**
     * -1 until an INIT message sets it. Every protocol switch rejects -1, so no other message can
     * be decoded before INIT.
     */
    private int m_Protocol = -1;
    // A buffer in which to read data.
    // NB only grows, never shrinks - no point saving space.
    private byte[] m_Buffer = new byte[_4K];
    // Number of points in each domain read so far.
    private ArrayBackedIntVector m_DomainSizes = new ArrayBackedIntVector(10);
    // Values expected for each variable with each time.
    private ArrayBackedIntVector m_VariableSizes = new ArrayBackedIntVector(1000);
    // Next variable for which a Value message is expected.
    // Also gives an index for the variable currently being handled, during
    // initialisation and while values are being handled.
    private int m_NextVariableIndex = 0;
    // Values expected after each Time message.
    private int m_ValuesPerTime = 0;
    // Values (actually) read after the last Time message
    private int m_ValuesReadThisTime = 0;
    // Has the Init message been read yet?
    private boolean m_ReadInitMessage = false;

            

    public GrmsDataInputStream(InputStream in) {
        super(in);
    }

    public int getProtocol() {
        return m_Protocol;
    }

    public int getNoVariables() {
        return m_VariableSizes.size();
    }

    public int getValuesPerTime() {
        return m_ValuesPerTime;
    }

    // Other subordinate methods for a GrmsDataInputStream.
    // Args specify sizes and/or buffers in lots of places.
    // That's to allow you to manage buffers if you know you'll be handling a
    // particular sort of message repeatedly.
    
    public final int readTag() throws IOException {
        // End of stream where a tag is due is reported as a plain IOException, like every other
        // malformed input in this class.
        try {
            return readUnsignedShort();
        } catch (EOFException ex) {
            throw new IOException("Invalid gRMS format: Missing tag.");
        }
    }

    /**
     * Returns a String of a specified length.
     * The length indicates the number of bytes in the UTF-8 encoded string -
     * not the number of Unicode characters in the resulting Java String.
     * The bytes are decoded by StringUtils.getDecodedString(byte[], int, int).
     * @param len number of bytes to read
     * @return The decoded string, as a java String.
     * @throws IOException
     */
    public String readString(int len) throws IOException {
        // readBytes may return a larger array, so the field must take the result; later reads
        // reuse it.
        m_Buffer = readBytes(m_Buffer, byteCount(len, 1));
        // Only the first len bytes are decoded. The buffer can be longer and still hold bytes from
        // earlier reads.
        return StringUtils.getDecodedString(m_Buffer, 0, len);
    }

    /**
     * Converts an element count read from the stream into a byte count. Negative counts are
     * rejected, and so is any count whose byte total would overflow an int. With width 4 the
     * largest accepted count is 536870911, which is 2147483644 bytes.
     */
    private static int byteCount(int count, int width) throws IOException {
        if (count < 0 || count > Integer.MAX_VALUE / width) {
            throw new IOException("Invalid gRMS format: Bad length " + count + ".");
        }
        return count * width;
    }

    // Reads len bytes into buf, growing it only as the data arrives.
    private byte[] readBytes(byte[] buf, int len) throws IOException {
        // Growth follows the bytes actually received, so a huge length from a corrupt stream ends
        // at end of stream instead of being allocated at once. E.g. len 10000 with a 4096 buffer:
        // read 4096, grow to 8192, read 4096, grow to 10000, read 1808. The result can be longer
        // than len, and callers must keep the returned array.
        int read = 0;
        while (read < len) {
            if (read == buf.length) {
                // 2L keeps the doubling from overflowing int. min(len, ...) never grows past what
                // is needed, and max(_4K, ...) lifts an empty buffer straight to 4K.
                buf = Arrays.copyOf(buf, (int) Math.min(len, Math.max(_4K, 2L * buf.length)));
            }
            // After any growth read is below buf.length, so n is always positive.
            int n = Math.min(len, buf.length) - read;
            readFully(buf, read, n);
            read += n;
        }
        return buf;
    }

    /**
     * Reads noFloats floats into the given array, creating a new array only
     * where the given one is null or too small.
     * @param f - array to fill, may be null
     * @param noFloats - number of floats to read
     * @return the array holding the floats read
     * @throws IOException
     */
    public float[] readFloatArray(float[] f, int noFloats) throws IOException {
        // The bytes pass through the shared buffer and are converted only after the whole array
        // has arrived.
        m_Buffer = readBytes(m_Buffer, byteCount(noFloats, 4));

        // A supplied array longer than noFloats is reused as is, so entries past noFloats keep
        // their old values. With null the result has exactly noFloats entries.
        if (f == null || f.length < noFloats) {
            f = new float[noFloats];
        }
        CollectionUtilities.bytesToFloats(m_Buffer, 0, noFloats, f);
        return f;
    }

    public float[] readFloatArray(int noFloats) throws IOException {
        return readFloatArray(null, noFloats);
    }

    public int[] readUnsignedShortArray(int len) throws IOException {
        // Called only to reject negative or oversized lengths; the byte count itself is not
        // needed.
        byteCount(len, 2);
        // Allocation starts at no more than 4K entries and doubles as values arrive, capped at
        // len, so the returned array always has exactly len entries.
        int[] buf = new int[Math.min(len, _4K)];

        for (int i=0; i < len; i++) {
            if (i == buf.length) {
                buf = Arrays.copyOf(buf, (int) Math.min(len, 2L * buf.length));
            }
            buf[i] = readUnsignedShort();
        }

        return buf;
    }

    public int[] readIntArray(int len) throws IOException {
        // Same validation and growth as readUnsignedShortArray; the result has exactly len
        // entries.
        byteCount(len, 4);
        int[] buf = new int[Math.min(len, _4K)];

        for (int i=0; i < len; i++) {
            if (i == buf.length) {
                buf = Arrays.copyOf(buf, (int) Math.min(len, 2L * buf.length));
            }
            buf[i] = readInt();
        }

        return buf;
    }

    public String[] readStringArray(String[] s, int noStrings) throws IOException {
        // Checks that the 4-byte length prefixes of noStrings strings fit in an int.
        byteCount(noStrings, 4);
        // A supplied array that is too small is replaced, not extended, so its contents are lost.
        // One that is large enough is reused and may be longer than noStrings.
        if (s == null || s.length < noStrings) {
            s = new String[Math.min(noStrings, _4K)];
        }
        for (int i=0; i < noStrings; i++) {
            if (i == s.length) {
                s = Arrays.copyOf(s, (int) Math.min(noStrings, 2L * s.length));
            }
            // Each string is an int byte length followed by that many UTF-8 bytes.
            int len = readInt();
            s[i] = readString(len);
        }

        return s;
    }

    public String[] readStringArray(int noStrings) throws IOException {
        return readStringArray(null, noStrings);
    }

    public void readDomainMessage(GrmsProtocol.DomainMessage msg) throws IOException{
        // INIT must come first, since it sets the protocol that decides this layout.
        if (!m_ReadInitMessage) {
            throw new IOException("Invalid gRMS format: DOMAIN message before INIT message.");
        }
        // If we hit EOF we throw an IOException - since we expected something
        // more.
        // The calling stack is then left only to handle IOExceptions, rather
        // than throwing multiple exceptions of its own.
        try {
            int noPoints = 0;
            int nameLen = 0;

            switch (m_Protocol) {
                case GrmsProtocol.VERSION_2:
                    // Protocol 2 layout: short point count, 4 ignored bytes, short name length,
                    // short index, the name, then the points as floats.
                    noPoints = readUnsignedShort();
                    // Skip 'empty' and pseudoSpace fields
                    if (skipBytes(4) != 4) {
                        // skipBytes can stop short without throwing, so a short skip is treated as
                        // end of stream.
                        throw new EOFException();
                    }
                    nameLen = readUnsignedShort();
                    msg.m_Index = readUnsignedShort();
                    msg.m_Name = readString(nameLen);
                    msg.m_Points = readFloatArray(noPoints);
                    break;
                case GrmsProtocol.VERSION_3:
                case GrmsProtocol.VERSION_4:
                case GrmsProtocol.VERSION_5:
                case GrmsProtocol.VERSION_6:
                case GrmsProtocol.VERSION_7:
                    // Protocols 3 to 7 use ints for the count, name length and index.
                    noPoints = readInt();
                    nameLen = readInt();
                    msg.m_Index = readInt();
                    msg.m_Name = readString(nameLen);
                    msg.m_Points = readFloatArray(noPoints);
                    break;
                default:
                    throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
            }

            // Domains must arrive with indexes 0, 1, 2, ... Numeric and enumerated domains share
            // this sequence.
            if (msg.m_Index != m_DomainSizes.size()) {
                throw new IOException("Invalid gRMS format: Domains are not in order.");
            }
            // VARIABLE messages multiply these recorded point counts to get a variable's size.
            m_DomainSizes.add(msg.m_Points.length);
        } catch (EOFException ex) {
            throw new IOException("Invalid gRMS format: Badly formed DOMAIN message.");
        }
    }

    public void readEnumeratedDomainMessage(GrmsProtocol.EnumeratedDomainMessage msg) throws IOException{
        if (!m_ReadInitMessage) {
            throw new IOException("Invalid gRMS format: DOMAIN message before INIT message.");
        }
        // If we hit EOF we throw an IOException - since we expected something
        // more.
        // The calling stack is then left only to handle IOExceptions, rather
        // than throwing multiple exceptions of its own.
        try {
            int noPoints = 0;
            int nameLen = 0;

            switch (m_Protocol) {
                // Enumerated domains exist only in protocol 7. The domain's size is the number of
                // strings in its ordered set.
                case GrmsProtocol.VERSION_7:
                    noPoints = readInt();
                    nameLen = readInt();
                    msg.m_Index = readInt();
                    msg.m_Name = readString(nameLen);
                    msg.m_OrderedSet = readStringArray(noPoints);
                    if (msg.m_Index != m_DomainSizes.size()) {
                        throw new IOException("Invalid gRMS format: Domains are not in order.");
                    }
                    m_DomainSizes.add(msg.m_OrderedSet.length);
                    break;
                default:
                    throw new IOException("Unknown/unexpected gRMS protocol version for Ordered Set: " + m_Protocol + ".");
            }
        } catch (EOFException ex) {
            throw new IOException("Invalid gRMS format: Badly formed DOMAIN message.");
        }
    }

    public GrmsProtocol.DomainMessage readDomainMessage() throws IOException{
        GrmsProtocol.DomainMessage msg = new GrmsProtocol.DomainMessage();
        readDomainMessage(msg);
        return msg;
    }
    
    public GrmsProtocol.EnumeratedDomainMessage readEnumeratedDomainMessage() throws IOException{
        GrmsProtocol.EnumeratedDomainMessage msg = new GrmsProtocol.EnumeratedDomainMessage();
        readEnumeratedDomainMessage(msg);
        return msg;
    }

    public void readInitMessage(GrmsProtocol.InitMessage msg) throws IOException {
        if (m_ReadInitMessage) {
            throw new IOException("Invalid gRMS format: Duplicate INIT message.");
        }
        // If we hit EOF we throw an IOException - since we expected something
        // more.
        // The calling stack is then left only to handle IOExceptions, rather
        // than throwing multiple exceptions of its own.
        try {
            int nameLen = 0;

            // The version is stored before it is validated. An unknown version leaves m_Protocol
            // set but the INIT flag unset.
            m_Protocol = readUnsignedShort();
            msg.m_ProtocolVersion = m_Protocol;
            switch (m_Protocol) {
                // Protocol 2 layout: version, 2 ignored bytes, short name length, 2 ignored bytes,
                // test floats, then the name.
                case GrmsProtocol.VERSION_2:
                    if (skipBytes(2) != 2) {
                        throw new EOFException();
                    }

                    nameLen = readUnsignedShort();
                    
                    if (skipBytes(2) != 2) {
                        throw new EOFException();
                    }

                    // The number of test floats is not sent; both sides use the length of
                    // GrmsProtocol.TEST_FLOATS.
                    msg.m_TestFloats = readFloatArray(GrmsProtocol.TEST_FLOATS.length);
                    msg.m_Name = readString(nameLen);
                    break;
                case GrmsProtocol.VERSION_3:
                case GrmsProtocol.VERSION_4:
                case GrmsProtocol.VERSION_5:
                case GrmsProtocol.VERSION_6:
                case GrmsProtocol.VERSION_7:
                    // Protocols 3 to 7: version, 2 ignored bytes, int name length, test floats,
                    // then the name.
                    if (skipBytes(2) != 2) {
                        throw new EOFException();
                    }

                    nameLen = readInt();
                    msg.m_TestFloats = readFloatArray(GrmsProtocol.TEST_FLOATS.length);
                    msg.m_Name = readString(nameLen);
                    break;
                default:
                    throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
            }
        } catch (EOFException ex) {
            throw new IOException("Invalid gRMS format: Badly formed INIT message.");
        }
        // A mismatch only logs a warning, and reading carries on.
        for (int i=0; i<GrmsProtocol.TEST_FLOATS.length; i++) {
            if (msg.m_TestFloats[i] != GrmsProtocol.TEST_FLOATS[i]) {
                Debug.warn("Incompatible float architecture talking to gSERVER OC:");
                Debug.warn("Test " + i + ": " + GrmsProtocol.TEST_FLOATS[i] + "/" + msg.m_TestFloats[i]);
            }
        }

        // Indicate that we got the Init message.
        //   Domain messages won't be accepted until it's been received.
        m_ReadInitMessage = true;
    }

    public GrmsProtocol.InitMessage readInitMessage() throws IOException {
        GrmsProtocol.InitMessage msg = new GrmsProtocol.InitMessage();
        readInitMessage(msg);
        return msg;
    }

    public float readTimeMessage() throws IOException {
        float time = 0;

        // If we hit EOF we throw an IOException - since we expected something
        // more.
        // The calling stack is then left only to handle IOExceptions, rather
        // than throwing multiple exceptions of its own.
        try {
            // Each TIME message first checks that the previous time step was complete. VARIABLE
            // messages count their sizes as already read, so the first TIME after the declarations
            // passes. With no variables, both sides of each check are 0.
            if (m_ValuesReadThisTime != m_ValuesPerTime) {
                throw new IOException("Invalid gRMS format: Incorrect number of values.");
            }
            if (m_NextVariableIndex != m_VariableSizes.size()) {
                throw new IOException("Invalid gRMS format: Values not received for all variables.");
            }

            switch (m_Protocol) {
                case GrmsProtocol.VERSION_2:
                case GrmsProtocol.VERSION_3:
                case GrmsProtocol.VERSION_4:
                    // Skip the four unused short fields preceding the time.
                    if (skipBytes(8) != 8) {
                        throw new EOFException();
                    }
                    time = readFloat();
                    break;
                case GrmsProtocol.VERSION_5:
                case GrmsProtocol.VERSION_6:
                case GrmsProtocol.VERSION_7:
                    time = readFloat();
                    break;
                default:
                    throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
            }

            // Reset for the next Time msg
            m_NextVariableIndex = 0;
            m_ValuesReadThisTime = 0;
        } catch (EOFException ex) {
            throw new IOException("Invalid gRMS format: Badly formed TIME message.");
        }

        return time;
    }

    /**
     * Takes a GrmsProtocol.ValueMessage object.
     * If the given value message object doesn't have a buffer large enough to
     * hold as many floats as the incoming message states will be in it, a new
     * buffer is constructed.
     * @param msg
     * @throws IOException
     */
    public void readValueMessage(GrmsProtocol.ValueMessage msg) throws IOException {

        // If we hit EOF we throw an IOException - since we expected something
        // more.
        // The calling stack is then left only to handle IOExceptions, rather
        // than throwing multiple exceptions of its own.
        try {
            // For protocols 5 to 7 nothing is read here. msg.m_Index and msg.m_NoValues keep
            // whatever the caller set, and m_NoValues alone decides how many bytes are consumed.
            switch (m_Protocol) {
                case GrmsProtocol.VERSION_2:
                    msg.m_Index = readUnsignedShort();
                    msg.m_NoValues = readUnsignedShort();
                    break;
                case GrmsProtocol.VERSION_3:
                    msg.m_Index = readInt();
                    msg.m_NoValues = readInt();
                    break;
                case GrmsProtocol.VERSION_4:
                    // Index and number of values aren't sent; take them from
                    // the next expected variable.
                    msg.m_Index = m_NextVariableIndex;
                    // Protocol 4 relies on variables arriving in declared order, since the next
                    // expected variable supplies both index and size.
                    msg.m_NoValues = m_VariableSizes.get(m_NextVariableIndex);
                    break;
                case GrmsProtocol.VERSION_5:
                case GrmsProtocol.VERSION_6:
                case GrmsProtocol.VERSION_7:
                    // In this protocol, we have no index.
                    break;
                default:
                    throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
            }

            if (m_Protocol == GrmsProtocol.VERSION_5 || m_Protocol == GrmsProtocol.VERSION_6 || m_Protocol == GrmsProtocol.VERSION_7) {
                // No sanity checking possible - the message carries no index.
            } else {
                if (msg.m_Index >= m_VariableSizes.size()) {
                    throw new IOException("Invalid gRMS format: Value for non-existent variable.");
                }
                if (msg.m_Index != m_NextVariableIndex) {
                    throw new IOException("Invalid gRMS format: Variable values are not in order.");
                }
                // The number of values must match the previously defined size.
                if (msg.m_NoValues != m_VariableSizes.get(msg.m_Index)) {
                    throw new IOException("Invalid gRMS format: Incorrect number of values.");
                }
            }
            // Values are kept as raw bytes in msg.m_Buffer, 4 per value. The buffer may end up
            // longer than noBytes.
            int noBytes = byteCount(msg.m_NoValues, 4);
            // A null buffer starts empty and is grown to fit.
            msg.m_Buffer = readBytes(msg.m_Buffer == null ? new byte[0] : msg.m_Buffer, noBytes);

            // Officially part way through getting values for this time now
            m_ValuesReadThisTime += msg.m_NoValues;
            // Protocols 5-7 only mark all variables as received once all the
            // values for this time have been read.
            if (m_Protocol == GrmsProtocol.VERSION_5 || m_Protocol == GrmsProtocol.VERSION_6 || m_Protocol == GrmsProtocol.VERSION_7) {
                // Only an exact match marks every variable as received. If the count overshoots,
                // the totals stay unequal and the next TIME message is rejected.
                if (m_ValuesReadThisTime == m_ValuesPerTime) {
                    m_NextVariableIndex = getNoVariables();
                }
            } else {
                m_NextVariableIndex++;
            }
        } catch (EOFException ex) {
            throw new IOException("Invalid gRMS format: Badly formed VALUE message.");
        } catch(VectorException ex) {
            // Reported as IOException so that callers only handle one exception type.
            throw new IOException("Unexpected failure reading gRMS input:" + ex);
        }
    }

    /**
     * Reads a VALUE message into a new message object, whose buffer starts
     * at 4K and grows as needed.
     * @return the message read
     * @throws IOException
     */
    public GrmsProtocol.ValueMessage readValueMessage() throws IOException {
        GrmsProtocol.ValueMessage msg = new GrmsProtocol.ValueMessage(_4K);
        readValueMessage(msg);
        return msg;
    }

    public void readVariableMessage(GrmsProtocol.VariableMessage msg) throws IOException {
        if (!m_ReadInitMessage) {
            throw new IOException("Invalid gRMS format: VARIABLE message before INIT message.");
        }

        // If we hit EOF we throw an IOException - since we expected something
        // more.
        // The calling stack is then left only to handle IOExceptions, rather
        // than throwing multiple exceptions of its own.
        try {
            int noDomains = 0;
            int nameLen = 0;
            switch (m_Protocol) {
                case GrmsProtocol.VERSION_2:
                    // Protocol 2 layout: short domain count, 2 ignored bytes, short name length,
                    // short index, the name, then the domain indexes as shorts.
                    noDomains = readUnsignedShort();

                    if (skipBytes(2) != 2) {
                        throw new EOFException();
                    }

                    nameLen = readUnsignedShort();
                    msg.m_Index = readUnsignedShort();
                    msg.m_Name = readString(nameLen);
                    msg.m_DomainIndexes = readUnsignedShortArray(noDomains);
                    break;
                case GrmsProtocol.VERSION_3:
                case GrmsProtocol.VERSION_4:
                case GrmsProtocol.VERSION_5:
                case GrmsProtocol.VERSION_6:
                case GrmsProtocol.VERSION_7:
                    noDomains = readInt();
                    nameLen = readInt();
                    msg.m_Index = readInt();
                    msg.m_Name = readString(nameLen);
                    msg.m_DomainIndexes = readIntArray(noDomains);
                    break;
                default:
                    throw new IOException("Unknown gRMS protocol version: " + m_Protocol + ".");
            }

            // Variables must arrive with indexes 0, 1, 2, ...
            if (msg.m_Index != m_VariableSizes.size()) {
                throw new IOException("Invalid gRMS format: Variables are not in order.");
            }
            // A variable's size is the product of its domains' point counts. E.g. domains of 10
            // and 5 points give 50 values per time. With no domains the product stays 1, a single
            // value.
            int size = 1;
            for (int domainIndex : msg.m_DomainIndexes) {
                // Each index must refer to a domain already read, since only those have a recorded
                // size.
                size *= m_DomainSizes.get(domainIndex);
            }
            // The stored size is never below 1.
            m_VariableSizes.add(size < 1 ? 1 : size);

            // Besides adding to the per-time total, the declaration counts as if this variable's
            // values had been read, so the first TIME message sees a complete step.
            m_ValuesPerTime += size;
            m_ValuesReadThisTime += size;
            m_NextVariableIndex++;
        } catch (EOFException ex) {
            throw new IOException("Invalid gRMS format: Badly formed VARIABLE message.");
        } catch (VectorException ex) {
            throw new IOException("Unexpected failure reading gRMS input:" + ex);
        }
    }

    public GrmsProtocol.VariableMessage readVariableMessage() throws IOException {
        GrmsProtocol.VariableMessage msg = new GrmsProtocol.VariableMessage();
        readVariableMessage(msg);
        return msg;
    }
}
