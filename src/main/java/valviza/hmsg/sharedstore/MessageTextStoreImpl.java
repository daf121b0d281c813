package valviza.hmsg.sharedstore;

import com.google.common.annotations.VisibleForTesting;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.io.Writer;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;

import valviza.hmsg.MessageListener;
import valviza.util.sys.SystemUtils;

/**
 * The message text file consists of one or more blocks. Each block starts with
 * some overhead data, followed by message lines (UTF-8 Strings). Blocks are
 * added to the file as more lines become available.
 */
class MessageTextStoreImpl
{
    /**
     * Each new block reserves an index of 1024 entries, so its header plus index takes 20 + 1024 *
     * 8 = 8212 bytes.
     */
    private static final int DEFAULT_BLOCK_SIZE = 1024;

    // File signature and format version
    static final int MSG_MAGIC_NUMBER = 863985;
    /**
     * The file starts with these two ints, 8 bytes in all, so the first block always begins at
     * offset 8.
     */
    static final int LATEST_MSG_VERSION = 2;

    /**
     * Field order on disk is line count (+0), capacity (+4), max line length (+8) and next block
     * offset (+12), 20 bytes in all. addLine, readHeader, getLines and exportAsText all seek by
     * these positions.
     */
    static final int BLOCK_HEADER_SIZE =
        4   // number of lines 
        + 4 // max. number of lines (size of index)
        + 4 // max. length of any line in characters
        + 8 // next block offset   
        ;

    /**
     * Each index entry is the absolute file offset of one line's writeUTF data.
     */
    static final int LINE_INDEX_SIZE =
        + 8 // offset (long)
        ;

    /**
     * In-memory copy of the header of the last block in the chain, the one that receives new
     * lines.
     */
    private static class Header
    {
        /** Offset from start of file, to start of Block */
        public long m_Offset = 0;
        /*Number of lines in the block*/
        public int m_NoLines = 0;
        /*Maximum number of lines that can be stored in this block (used with the array size in the file) */
        public int m_MaxNoLines = 0;
        /* Maximum length of any String in the block */
        public int m_MaxLineLength = 0;
        /*Offset till start of next block, or -1 if no further blocks */
        public long m_NextBlockOffset = 0;        
        
        public Header()
        {
        }

        @Override
        public String toString()
        {
            StringBuilder _sb = new StringBuilder();

            _sb.append("m_Offset = ");
            _sb.append(m_Offset);
            _sb.append(", m_NoLines = ");
            _sb.append(m_NoLines);
            _sb.append(", m_MaxNoLines = ");
            _sb.append(m_MaxNoLines);
            _sb.append(", m_MaxLineLength = ");
            _sb.append(m_MaxLineLength);
            _sb.append(", m_NextBlockOffset = ");
            _sb.append(m_NextBlockOffset);

            return _sb.toString();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Instance variables

    /** Total length of the file */
    private long m_FileLength = -1;

    private File m_File;    
    private RandomAccessFile m_Accessor = null;
    private FileLock m_Lock = null;
    
    /* The header of the block that we are currently adding new lines to, null while not yet initialized */
    private Header m_CurrentHeader = null;
    
    /* The total number of lines over all blocks */
    private int m_TotalNoLines = 0; 

    /** Message listeners */
    private List<MessageListener> m_Listeners = new ArrayList<MessageListener>();

    /** Last few lines of text (cache) */
    LinkedHashMap<Integer, String> m_RecentLines = new LinkedHashMap<Integer, String>()
        {

            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, String> aEldest)
            {
                return size() > 300;
            }
        };

    /**
     * Time of the last full update after a quick check. After a failed quick read, full updates
     * are throttled to one per 500 ms.
     */
    private long m_LastUpdateAttempt = 0;

    ////////////////////////////////////////////////////////////////////////////
    // Constructors

    public MessageTextStoreImpl(File aFile) throws IOException
    {
        m_File = aFile;
        // The file may still be shorter than 8 bytes if another process is creating it. doUpdate
        // then leaves m_CurrentHeader null, and addMessage waits for it.
        updateFromFile();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Methods

    /**
     * This object is no longer to be used, and the associated file is to be
     * deleted.
     * @exception IOException if an I/O error occurs when deleting the file
     */
    public synchronized void delete() throws IOException
    {
        close();
        m_File.delete();
    }

    /**
     * Get the file that backs this text store.
     * @return the file
     */
    public File getFile()
    {
        return m_File;
    }

    /**
     * Get a "snapshot" array of current MessageListeners
     * @return array of message listeners.
     */
    private synchronized MessageListener[] getListenerArray()
    {
        return m_Listeners.toArray(new MessageListener[m_Listeners.size()]);
    }

    /**
     * Register an object to be notified when new messages have arrived
     * @param aKey who is interested in being notified
     */
    public synchronized void addMessageListener(MessageListener aKey)
    {
        if(!m_Listeners.contains(aKey))
        {
            m_Listeners.add(aKey);
        }
    }

    /**
     * Unregister an object previously added using addMessageListener()
     * @param aKey who was interested in being notified
     */
    public synchronized void removeMessageListener(MessageListener aKey)
    {
        m_Listeners.remove(aKey);
    }

    /**
     * Get current total number of lines
     * @return a non-negative value
     */
    public synchronized int getLineCount()
    {
        return m_TotalNoLines;
    }

    /**
     * Get the length (in characters) of the longest line in the file
     * @return a non-negative value
     */
    public synchronized int getLongestWidth()
    {
        // The last block's header carries the largest length seen over the whole file, because
        // createHeader copies the old maximum into each new block.
        if(m_CurrentHeader == null)
        {
            return 0;
        }
        else
        {
            return m_CurrentHeader.m_MaxLineLength;
        }
    }

    /**
     * Close the associated I/O used. This does not delete the file, use delete for that.
     * @exception IOException if an I/O error occurs when closing the file
     */
    public synchronized void close() throws IOException
    {
        if(m_Accessor != null)
        {
            m_Accessor.close();
            m_Accessor = null;
        }
    }

    /*
     * Hold a lock on the file. Call release when done.
     */
    private synchronized void lock() throws IOException
    {
        if(m_Accessor == null)
        {
            // Opening with "rw" creates the file if it does not exist.
            m_Accessor = new RandomAccessFile(m_File, "rw");
        }        
        // Blocks until no other process holds the lock. Within one JVM, an overlapping lock on the
        // same file throws OverlappingFileLockException instead of waiting.
        m_Lock = m_Accessor.getChannel().lock();
    }

    /*
     * Release lock, and swallow exceptions
     */
    private synchronized void release()
    {
        try
        {
            m_Lock.release();
        }
        catch(IOException exc)
        {
        }
    }

    /**
     * Update internal data by synchronizing with backing file.
     * @exception IOException if an I/O error occurs when reading the file
     */
    public synchronized void update() throws IOException
    {
        updateFromFile();
    }

    /**
     * Add a new line to the file and update file offset.
     */
    private synchronized void addLine(String aString) throws IOException
    {
        // Precondition: the file header has been read, so the last block's position is known.
        assert m_CurrentHeader != null;

        // The new count is written after the line data. Readers of other processes are kept out
        // by the file lock held by the caller.
        m_Accessor.seek(m_CurrentHeader.m_Offset);
        // Skip the line count, it is updated once the line has been written
        m_Accessor.skipBytes(4);

        if(aString.length() > m_CurrentHeader.m_MaxLineLength)
        {
            m_CurrentHeader.m_MaxLineLength = aString.length();
            // Skips the capacity field, so the new maximum lands at block offset +8. The length is
            // counted in chars, not encoded bytes.
            m_Accessor.skipBytes(4);
            m_Accessor.writeInt(m_CurrentHeader.m_MaxLineLength);
        }

        // Append new line
        m_Accessor.seek(m_CurrentHeader.m_Offset + BLOCK_HEADER_SIZE + m_CurrentHeader.m_NoLines * LINE_INDEX_SIZE);
        // The line goes at the current end of file, and its offset is stored in index slot
        // m_NoLines. For example, the fourth line of a block at 8 goes into slot 3, at 8 + 20 + 3
        // * 8 = 52.
        m_Accessor.writeLong(m_FileLength);
        m_Accessor.seek(m_FileLength);
        // writeUTF throws UTFDataFormatException when the modified UTF-8 form exceeds 65535 bytes.
        m_Accessor.writeUTF(aString);

        m_FileLength = m_Accessor.getFilePointer();
        // Update header
        m_Accessor.seek(m_CurrentHeader.m_Offset);
        m_Accessor.writeInt(m_CurrentHeader.m_NoLines + 1);
        m_TotalNoLines++;
        m_CurrentHeader.m_NoLines++;

        // If this block is now full, append a new one.
        if(m_CurrentHeader.m_NoLines == m_CurrentHeader.m_MaxNoLines)
        {
            // Change the pointer to the new block, and create this new block
            m_Accessor.seek(m_CurrentHeader.m_Offset + 4 + 4 + 4);
            // Links the full block to the new one at the end of file (header offset +12). The next
            // line is then written right after the new block's index, which is the layout getLines
            // and exportAsText rely on.
            m_Accessor.writeLong(m_FileLength);
            createHeader(DEFAULT_BLOCK_SIZE);
        }
    }

    /**
     * Add text to the file and update file offset.
     */
    public synchronized void addMessage(final String aString) throws IOException
    {
        // The file lock is held for the whole catch-up and append, so lines from several processes
        // never interleave within one message.
        lock();

        try
        {
            int _linebreak;
            int _startindex = 0;
            int _oldLineCount = m_TotalNoLines;
            int _counter = 0;

            // Update up to now
            for(;;)
            {
                // Lines appended by other processes are counted first, and their listeners fire,
                // so the new lines get the correct indexes.
                doUpdate(getListenerArray());

                if(m_CurrentHeader != null)
                {
                    // File is initialized
                    break;
                }

                // Gives up after 60 waits of 500 ms, about 30 seconds, for the file header to
                // appear.
                if(_counter++ == 60)
                {
                    // Give up
                    throw new IOException();
                }

                try
                {
                    // The lock is dropped while sleeping so the process initializing the file can
                    // write its header.
                    m_Lock.release();
                    Thread.sleep(500);
                }
                catch(InterruptedException exc)
                {
                }
                finally
                {
                    m_Lock = m_Accessor.getChannel().lock();
                }
            }

            do
            {
                // Splits on '\n' only, so '\r' stays in the line. "a\nb" adds "a" and "b", "a\n"
                // adds "a" and "", and "" adds one empty line.
                _linebreak = aString.indexOf('\n', _startindex);

                if(_linebreak == -1)
                {
                    addLine(aString.substring(_startindex));
                }
                else
                {
                    addLine(aString.substring(_startindex, _linebreak));
                }
                // When no break is left, _linebreak is -1, so _startindex becomes 0 and the loop
                // ends.
                _startindex = _linebreak + 1;
            }
            while(_startindex != 0);

            // Listeners run while this instance's monitor and the file lock are held.
            fireMessageReceived(_oldLineCount, m_TotalNoLines);
        }
        finally
        {
            release();
        }
    }

    private void fireMessageReceived(int aOldNoLines, int aNewNoLines)
    {
        MessageListener[] _listeners = getListenerArray();

        for(int _i = 0; _i != _listeners.length; _i++)
        {
            _listeners[_i].messageReceived(aOldNoLines, aNewNoLines);
        }
    }

    /*
     * Read the header of the block that contains the given line
     */
    private synchronized boolean readHeader(final int aLine, final LongHolder aHeaderOffset, final IntHolder aNoLines, final IntHolder aMaxNoLines, final IntHolder aRelativeStart, final LongHolder aNextBlock) throws IOException
    {
        assert aLine >= 0;

        int _linesread = 0;
        long _offset = 8;

        do
        {
            m_Accessor.seek(_offset);
            int _nolines = m_Accessor.readInt();
            _linesread += _nolines;

            int _maxnolines = m_Accessor.readInt();

            m_Accessor.skipBytes(4);
            final long _nextblockoffset = m_Accessor.readLong();
            aNextBlock.value = _nextblockoffset;

            if(_linesread > aLine)
            {
                aHeaderOffset.value = _offset;
                aNoLines.value = _nolines;
                aMaxNoLines.value = _maxnolines;
                aRelativeStart.value = aLine - (_linesread - _nolines);
                return true;
            }
            else
            {
                _offset = _nextblockoffset;
            }
        }
        while(_offset != -1);

        // Returns false when aLine lies beyond the last line in the file.
        return false;
    }

    /**
     * Returns the messages in the specified range. The message at the end index will not be included in the result.
     * @param aStartIndex Start index
     * @param aEndIndex End index
     * @return a non-null array
     */
    public synchronized String[] getLines(final int aStartIndex, final int aEndIndex) throws IOException
    {
        // Bounds are checked against the cached total. Lines added by other processes since the
        // last update are not visible here.
        if(aStartIndex < 0)
        {
            throw new IndexOutOfBoundsException("Invalid start line: " + aStartIndex + " < 0");
        }

        if(aStartIndex > m_TotalNoLines)
        {
            throw new IndexOutOfBoundsException("Invalid start line: " + aStartIndex + " > total number of lines: " + m_TotalNoLines);
        }

        if(aEndIndex < aStartIndex)
        {
            throw new IndexOutOfBoundsException("Invalid end line: " + aEndIndex + " < start: " + aStartIndex);
        }

        if(aEndIndex > m_TotalNoLines)
        {
            throw new IndexOutOfBoundsException("Invalid end line: " + aEndIndex + " > total number of lines: " + m_TotalNoLines);
        }

        final String[] _result = new String[aEndIndex - aStartIndex];

        if(aStartIndex == aEndIndex)
        {
            return _result;
        }

        int _resultindex = 0;
        int _lineindex = aStartIndex;
        String _cachedresult = null;

        // Serves the longest run of consecutive lines from the cache, starting at the start index.
        // The file is read only from the first missing line onward.
        while((null != (_cachedresult = m_RecentLines.get(_lineindex))) && (_lineindex < aEndIndex) && (_resultindex < _result.length))
        {
            _result[_resultindex] = _cachedresult;

            _resultindex++;
            _lineindex++;
        }

        if(_lineindex == aEndIndex)
        {
            // All lines found in cache, can return result without re-reading the file
            if(_resultindex != _result.length)
            {
                throw new IndexOutOfBoundsException("Partial result in getLines: " + aStartIndex + "-" + aEndIndex + ": " + _resultindex + "/" + _result.length);
            }
            else
            {
                return _result;
            }
        }

        lock();

        try
        {
            final LongHolder _headeroffset = new LongHolder();
            final IntHolder _nolines = new IntHolder();
            final IntHolder _maxnolines = new IntHolder();
            final IntHolder _relativestart = new IntHolder();
            final LongHolder _nextblock = new LongHolder();
    
            final boolean _found = readHeader(_lineindex, _headeroffset, _nolines, _maxnolines, _relativestart, _nextblock);
    
            if(!_found)
            {
                throw new IndexOutOfBoundsException("Invalid start line: " + _lineindex);
            }
    
            int _blockline = _relativestart.value;
            int _blocklines = _nolines.value;
            int _blockmaxlines = _maxnolines.value;
            long _nextblockoffset = _nextblock.value;
    
            // Seek to appropriate location
            m_Accessor.seek(_headeroffset.value + BLOCK_HEADER_SIZE + _blockline * LINE_INDEX_SIZE);
            // The index gives the position of the first line wanted. The following lines of the
            // same block are read sequentially, because each block's lines are contiguous in the
            // file.
            m_Accessor.seek(m_Accessor.readLong());
    
            // Read result from block(s)
            for(;;)
            {
                String _line = null;
    
                try
                {
                    _line = m_Accessor.readUTF();
                }
                catch(UTFDataFormatException udfe)
                {
                    // An undecodable line becomes a marker text instead of failing the whole read.
                    _line = "###### " + udfe.getMessage() + " ######";
                }
    
                _result[_resultindex] = _line;
                m_RecentLines.put(_lineindex, _result[_resultindex]);
    
                if(_resultindex == _result.length - 1)
                {
                    // Read enough lines
                    _resultindex++;
                    _lineindex++;
                    break;
                }
    
                _blockline++;
    
                if(_blockline == _blocklines)
                {
                    // Need to read next block
                    if(_nextblockoffset == -1)
                    {
                        throw new IndexOutOfBoundsException("Invalid end line: " + aEndIndex);
                    }
    
                    m_Accessor.seek(_nextblockoffset);
                    _blocklines = m_Accessor.readInt();
                    _blockmaxlines = m_Accessor.readInt();
                    _blockline = 0;
                    m_Accessor.skipBytes(4);	// max. line length
                    _nextblockoffset = m_Accessor.readLong();
    
                    // Skips the new block's whole reserved index, sized by its capacity, not its
                    // line count. This lands on that block's first line.
                    m_Accessor.skipBytes(_blockmaxlines * LINE_INDEX_SIZE);
                }
    
                _resultindex++;
                _lineindex++;
            }
        }
        finally
        {
            release();
        }

        assert _lineindex == aEndIndex;

        return _result;
    }

    /**
     * Write the text to the given Writer, one line at a time.
     * @param aOut the writer that receives the lines
     */
    public synchronized void exportAsText(final Writer aOut) throws IOException
    {
        lock();

        try
        {
            // Walks the blocks physically in file order without following the next-block offsets.
            // This relies on each block's header and index directly following the previous block's
            // last line.
            m_Accessor.seek(8);	// magic number (int) + version (int)

            for(;;)
            {
                final int _nolines = m_Accessor.readInt();
                final int _maxlines = m_Accessor.readInt();
    
                m_Accessor.skipBytes(4);	// Maximum line length (not needed here)
                m_Accessor.skipBytes(8);	// Pointer to next block (not needed here)
                m_Accessor.skipBytes(LINE_INDEX_SIZE * _maxlines);	// Not needed here
    
                for(long _linenum = 0; _linenum != _nolines; _linenum++)
                {
                    String _line = null;
    
                    try
                    {
                        _line = m_Accessor.readUTF();
                    }
                    catch(UTFDataFormatException udfe)
                    {
                        _line = "###### " + udfe.getMessage() + " ######";
                    }
    
                    aOut.write(_line);
                    aOut.write('\n');
                }
    
                // Only the last block is ever below capacity, because addLine appends a new empty
                // block as soon as one fills. The first block not full therefore ends the export.
                if(_nolines != _maxlines)
                {
                    break;
                }
            }
        }
        finally
        {
            release();
        }
    }

    /**
     * Update internal data structure from file
     * @exception IOException thrown if any file error occurs
     */
    private synchronized void updateFromFile() throws IOException
    {
        // Cheap check without the file lock: if the last block's line count is unchanged, nothing
        // new has been written.
        if(m_Accessor != null && m_CurrentHeader != null)
        {
            try
            {
                m_Accessor.seek(m_CurrentHeader.m_Offset);

                final int _nolines = m_Accessor.readInt();

                if(_nolines == m_CurrentHeader.m_NoLines)
                {
                    return;
                }
            }
            catch (IOException e) {
            	// After a failed read, retry at most every 500 ms
				if ((System.currentTimeMillis() - m_LastUpdateAttempt) < 500)
					return;
            }
            m_LastUpdateAttempt = System.currentTimeMillis();
        }

        // The file lock is taken only once the quick check has failed or found a change, or on the
        // first call.
        lock();
        try
        {
            doUpdate(getListenerArray());
        }
        finally
        {
            release();
        }
    }
    
    private void doUpdate(final MessageListener[] aListeners) throws IOException
    {
        // Outside Windows, an unchanged file length means no process has appended anything.
        if(!SystemUtils.IS_OS_WINDOWS)
        {
            // Outside Windows, skip the update while the file length is unchanged
            if(m_File.length() == m_FileLength)
            {
                return;
            }
        }

        int _oldnolines = m_TotalNoLines;

        // Check minimal file length
        if(m_Accessor.length() < 8)
        {
            return;
        }

        if(m_CurrentHeader == null)
        {
            m_Accessor.seek(0);

            // Check magic number and version
            final int _magicno = m_Accessor.readInt();
            final int _version = m_Accessor.readInt();

            if(_magicno != MSG_MAGIC_NUMBER)
            {
                throw new IOException("Invalid or corrupt backing file");
            }

            if(_version != LATEST_MSG_VERSION)
            {
                throw new IOException("Invalid version of backing file");
            }

            // Initialize offset to start of first block
            m_CurrentHeader = new Header();
            m_CurrentHeader.m_Offset = 8;
        }
        else
        {
            // Initialize the location of the file pointer to be the current block's offset
            m_Accessor.seek(m_CurrentHeader.m_Offset);
        }

        m_FileLength = m_Accessor.length();

        // Check number of lines in current block 
        int _nolines = m_Accessor.readInt();

        if(_nolines == m_CurrentHeader.m_NoLines)
        {
            // No new lines, don't notify listeners
            return;
        }

        // Remove previous lines counted, and update the number of lines of the new block 
        m_TotalNoLines -= m_CurrentHeader.m_NoLines;
        m_TotalNoLines += _nolines;

        m_CurrentHeader.m_NoLines = _nolines;
        m_CurrentHeader.m_MaxNoLines = m_Accessor.readInt();
        m_CurrentHeader.m_MaxLineLength = m_Accessor.readInt();
        m_CurrentHeader.m_NextBlockOffset = m_Accessor.readLong();

        // Leaves m_CurrentHeader on the last block of the chain.
        while(m_CurrentHeader.m_NextBlockOffset != -1)
        {
            assert m_CurrentHeader.m_NextBlockOffset >= 0; 
            m_Accessor.seek(m_CurrentHeader.m_NextBlockOffset);
            m_CurrentHeader.m_Offset = m_CurrentHeader.m_NextBlockOffset;
            m_CurrentHeader.m_NoLines = m_Accessor.readInt();
            m_CurrentHeader.m_MaxNoLines = m_Accessor.readInt();
            m_CurrentHeader.m_MaxLineLength = m_Accessor.readInt();
            m_CurrentHeader.m_NextBlockOffset = m_Accessor.readLong();

            // Add new lines
            m_TotalNoLines += m_CurrentHeader.m_NoLines;
        }

        // Notify listeners if any lines changed
        if(_oldnolines != m_TotalNoLines && null != aListeners)
        {
            for(int _i = 0; _i != aListeners.length; _i++)
            {
                aListeners[_i].messageReceived(_oldnolines, m_TotalNoLines);
            }
        }
    }

    /**
     * Builds a header with the given size. Moves file pointer to the start of the new header and sets the appropriate
     * values. m_CurrentHeader.m_NoLines must equal m_MaxNoLines
     * @param aSize Size of new block
     * @throws IOException If an I/O error occurs
     */
    private void createHeader(final int aSize) throws IOException
    {
        // Precondition: the current block is full. Only addLine calls this, right after linking
        // the full block to the end of file.
        assert m_CurrentHeader.m_NoLines == m_CurrentHeader.m_MaxNoLines;

        // First add a new block to the end of the file
        long _offset = m_Accessor.length();

        m_Accessor.seek(_offset);
        // The new block keeps the running maximum line length, so the last header always holds the
        // file-wide maximum.
        int _size = writeBlockHeader(aSize, m_CurrentHeader.m_MaxLineLength, m_Accessor);

        // Set correct file length		
        m_Accessor.setLength(m_Accessor.getFilePointer() + _size);

        // Set the offset and variables to the new header (m_NoLines is increased later)
        m_CurrentHeader.m_Offset = _offset;
        m_CurrentHeader.m_NoLines = 0;
        m_CurrentHeader.m_MaxNoLines = aSize;
        m_CurrentHeader.m_NextBlockOffset = -1;
        
        // Update filelength
        m_FileLength = m_Accessor.length();
    }

    /**
     * Writes a new backing file consisting of the file header and an empty first block.
     * @param aFile File in which to insert the file header
     * @throws IOException If an I/O error occurs
     */
    public static void initBackingFile(final File aFile) throws IOException
    {
        // Overwrites any existing content. The result is 8 + 20 + 8192 = 8220 bytes: the file
        // header plus one empty block of 1024 lines.
        final DataOutputStream _output = new DataOutputStream(new FileOutputStream(aFile));

        try
        {
            writeFileHeader(_output);
            // First add a new header
            int _size = writeBlockHeader(DEFAULT_BLOCK_SIZE, 0, _output);
            // Now write enough additional blank bytes
            byte[] _bytes = new byte[_size];
            _output.write(_bytes);
        }
        finally
        {
            try
            {
                _output.close();
            }
            catch(IOException exc)
            {
                // OK.
            }
        }
    }

    /*Writes the data required before the first block */
    @VisibleForTesting
    static void writeFileHeader(final DataOutput aOut) throws IOException
    {
        aOut.writeInt(MSG_MAGIC_NUMBER);
        aOut.writeInt(LATEST_MSG_VERSION);
    }

    /**
     * Assumes starting with an empty block
     * @return the number of bytes needed for the line index of the block
     * @throws IOException If an I/O error occurs
     */
    @VisibleForTesting
    static int writeBlockHeader(final int aSize, final int aMaxLineLength, final DataOutput aOut) throws IOException
    {
        aOut.writeInt(0); //NoLines
        aOut.writeInt(aSize);
        aOut.writeInt(aMaxLineLength);
        aOut.writeLong(-1L);

        // Size of the index that follows the header, for example 1024 * 8 = 8192. Callers must
        // reserve these bytes themselves.
        int _size = 
      	  aSize 
          * LINE_INDEX_SIZE
          ;

        return _size;
    }
}
