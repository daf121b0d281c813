package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.google.common.primitives.Ints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;

import javax.swing.Timer;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;

/**
 * Simple content class for suitably small text files
 */
public class FileBackedContent
	implements AbstractDocument.Content
{

	//============================================
	// CONTENT POSITIONING
	//============================================

	/**
	 * Simple arbitrary content location class
	 */
	public static class FixedPosition
		implements Position
	{
		/**
		 * Content is read-only, so a fixed offset never needs to shift.
		 */
		private int m_Position;

		/**
		 * @param pos desired location in content
		 */
		public FixedPosition(int pos)
		{
			m_Position = pos;
		}

		public int getOffset()
		{
			return m_Position;
		}
	}

	/**
	 * Inner class to provide end-of-file location capability
	 */
	public class EndPosition
		implements Position
	{
		/*
		 * Note: the automatic implementation of the following methods does
		 *		the right thing
		 *
		 *		public boolean equals(Object)
		 *		public int hashCode()
		 */

		/**
		 * @return <code>length() - 1</code>
		 *
		 * @see Position#getOffset()
		 */
		public int getOffset()
		{
			return FileBackedContent.this.length() - 1;
		}
	}
	//============================================


	/** Number of milliseconds after file operations until the file is closed */
	private static final int			CLOSE_DELAY							= 500;

	/** Exception text */
	private static final String			EXCEPTION_CAUSED_BY_ACCESS_TO_BACKING_FILE_MSG
																			= "Exception caused by access to file backing an entity";

	/** Defines size of buffer used for reading files */
	private static final int 			BUFFER_SIZE 						= 0x3C00;	//15K

	/** Defines size of file mapping operations */
	private static final int			MAPPING_WINDOW_SIZE					= 0x800000;	//8MB

	/** Initial estimate of number of characters per line in files */
	private static float				CHARS_PER_LINE_GUESS				= 80;

	/** Size of line information array is extended in 1M chunks */
	private static int					ARRAY_GROW_CHUNK_SIZE				= 1024 * 1024;

	/** Character returned by accesses while content refers to an out-of-date file */
	@VisibleForTesting
	static final char					UNDEFINED_CONTENT_CHAR				= '?';

	//============================================
	// PRIVATE DATA
	//============================================

	/** Time of last file modification */
	private long						m_LastFileModification				= -1;
	/** Source of the content */
	private File						m_File;
	/** Open file channel to backing file */
	private FileChannel					m_Channel;
	/** Memory mapped buffer containing subset of file's content */
	private MappedByteBuffer			m_MappedBuffer						= null;
	/** Offset in file where {@link #m_MappedBuffer} starts */
	private int							m_MappedStartPosition				= Integer.MAX_VALUE;

	// fields used by the Content interface

	/** Amount of text present in file (excluding terminating '\0' byte */
	private int							m_TextLength						= 0;
	/** Set when the backing file has been modified since it was scanned */
	private boolean						m_ContentOutdated					= false;

	/** Character set used to read content */
	private Charset						m_Charset;

	private CharsetDecoder				m_Decoder;

	private int							m_MaxBytesPerChar;

	/** index of chunk which is stored in m_CachedChunk, or -1 if not defined */
	private int							m_LoadedChunk						= -1;

	private CharBuffer					m_CachedChunk;

	// fields used to index lines of file
	/** The number of lines in the file */
	private int							m_LineCount							= 0;
	/** Line position array (document position of first character) */
	private int[]						m_LinePositions						= { 0 };

	// fields used to index chunks of the file

	/** Number of chunks making up the file */
	private int							m_ChunkCount							= 1;
	/** Document position of each chunk */
	private int[]						m_ChunkPosition						= { 0 };
	/** File position of each chunk */
	private int[]						m_ChunkOffset						= { 0 };

	/** Used to ensure file access problems are not reported repeatedly */
	private boolean						m_WarningIssued						= false;
	//============================================

	/** Notification method */
	private EventBus						m_FileChangedEventBus;

	/**
	 * Defines a timer which causes a file to be closed after <code>CLOSE_DELAY</code> milliseconds
	 */
	private Timer							m_Closer			= new Timer(CLOSE_DELAY, new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						// Swing timers fire on the event thread. close is synchronized, so it
						// waits for any read in progress.
						close();
					}
				});

	//============================================
	// PUBLIC METHODS
	//============================================

	/**
	 * Construct a <code>FileBackedContent</code> object, and initialise it from
	 * passed in file
	 *
	 * @param file
	 *            file to serve as backing for this content
	 * @param evBus
	 *            Google event bus used to post notification of file changes
	 * 
	 * @throws IOException
	 *             if an error occurs while attempting to perform initial read
	 *             of file
	 *             <p>
	 * 
	 */
	public FileBackedContent(File file,
								EventBus evBus)
		throws IOException
	{
		Preconditions.checkNotNull(file);
		Preconditions.checkNotNull(evBus);
		// One-shot: each access restarts it, so the file closes CLOSE_DELAY ms after the last
		// access.
		m_Closer.setRepeats(false);
		m_FileChangedEventBus = evBus;
		setFile(file);
	}

	/**
	 * @return file backing this content
	 */
	public synchronized File getFile()
	{
		return m_File;
	}

	/**
	 * Change the file backing this content object to the given file
	 * 
	 * @param file
	 *            desired new backing file.
	 * @throws IOException 
	 */
	public synchronized void setFile(File file)
		throws IOException
	{
		// The old channel must be closed first: initialiseFileAccess expects no open channel.
		close();
		m_File = file;
		configureEncoding();
		// Recorded before scanning, so a change made during the scan shows up at the next access.
		m_LastFileModification = m_File.lastModified();
		m_ContentOutdated = false;
		scanFile();
		// The scan leaves the channel open; this starts the timer that closes it.
		access();
	}

	/**
	 * @see Content#createPosition(int)
	 */
	public synchronized Position createPosition(int where)
		throws BadLocationException
	{
		if (where > m_TextLength + 1)
		{
			throw new BadLocationException("Invalid location", where);
		}

		// The end position follows length(), so it stays at the end after a rescan.
		if (where == m_TextLength + 1)
		{
			return new EndPosition();
		}
		else
		{
			return new FixedPosition(where);
		}
	}


	/**
	 * @return the number of characters in the content
	 */
	public synchronized int length()
	{
		// One more than the decoded text, following the AbstractDocument.Content convention of a
		// final character past the text. getChars serves only the decoded text.
		return m_TextLength + 1;
	}

	/**
	 * @see Content#insertString(int, String)
	 */
	public UndoableEdit insertString(int where,
										String str)
		throws BadLocationException
	{
		// The content is read-only; every insert is rejected.
		throw new BadLocationException("Attempt to insert into a read-only document", where);
	}

	/**
	 * @see Content#remove(int, int)
	 */
	public UndoableEdit remove(int where,
								int nitems)
		throws BadLocationException
	{
		throw new BadLocationException("Content may not be removed", where);
	}

	/**
	 * @see Content#getString(int, int)
	 */
	public synchronized String getString(int where,
											int len)
		throws BadLocationException
	{
		Segment tmp = new Segment(new char[len], 0, len);
		getChars(where, len, tmp);
		return String.copyValueOf(tmp.array);
	}

	/**
	 * @see Content#getChars(int, int, Segment)
	 */
	public synchronized void getChars(int where,
										int len,
										Segment txt)
		throws BadLocationException
	{
		if ((where + len) > m_TextLength)
		{
			throw new BadLocationException("Invalid location", where);
		}

		if (null == txt.array || txt.array.length < len)
		{
			txt.array = new char[len];
		}
		try
		{
			access();
			if (m_ContentOutdated)
			{
				// Placeholders keep the requested length consistent with the outdated line and
				// chunk indexes.
				Arrays.fill(txt.array, 0, len, UNDEFINED_CONTENT_CHAR);
			}
			else
			{
				readText(txt.array, where, len);
			}
		}
		catch (IOException exc)
		{
			// Only the first failure is logged. Each failure is still rethrown as
			// BadLocationException, the only exception the Content interface allows.
			if (!m_WarningIssued)
			{
				Debug.warn(EXCEPTION_CAUSED_BY_ACCESS_TO_BACKING_FILE_MSG,
							exc);
				m_WarningIssued = true;
			}
			throw new BadLocationException(exc.getMessage(), where);
		}
		txt.offset = 0;
		txt.count = len;
	}

	/**
	 * Intended to close file and release resources
	 */
	public synchronized void close()
	{
		if (null != m_Channel)
		{
			// discard cached data and make it eligible for GC
			m_LoadedChunk = -1;
			m_CachedChunk = null;

			// close the channel
			FileUtilities.close(m_Channel);

	        // ensure garbage collector cleans up MappedByteBuffer
			m_MappedBuffer = null;
			m_Channel = null;
			// A mapping is released only when its buffer is garbage-collected, so the reference is
			// dropped and a collection requested.
			System.gc();
		}
		if (m_Closer.isRunning())
		{
			m_Closer.stop();
		}
	}

	/**
	 * @return the number of lines in the file
	 */
	synchronized int getLineCount()
	{
		return m_LineCount;
	}

	/**
	 * @param line
	 *            a line index
	 * 
	 * @return the file position of the first character in the line
	 */
	synchronized int getLinePosition(int line)
	{
		if (line >= m_LineCount)
		{
			throw new ArrayIndexOutOfBoundsException(line);
		}

		return m_LinePositions[line];
	}
	
	/**
	 * @param position
	 *            a file location
	 * 
	 * @return the appropriate line index to access the text at the specified position
	 */
	synchronized int getLineIndex(int position)
	{
		return getPositionIndex(m_LinePositions, m_LineCount, position);
	}
	
	/**
	 * Set up the character set and decoder used to read the file
	 */
	private void configureEncoding()
	{
		FileType fileType = FileType.getFileTypeFor(m_File);

		m_Charset = fileType.getEncodingCharset();
		Preconditions.checkNotNull(m_Charset, "Missing encoding information for file: " + m_File.getName());
		// UTF-8 reports 3.0 here. Used to size how many bytes must be mapped to fill one char
		// buffer.
		m_MaxBytesPerChar = Math.round(m_Charset.newEncoder().maxBytesPerChar());
		m_Decoder = m_Charset.newDecoder()
								.onMalformedInput(CodingErrorAction.REPLACE)
								.onUnmappableCharacter(CodingErrorAction.REPLACE);
	}

	//============================================
	// INDEX FILE
	//============================================

	/**
	 * Scan the entire file and ensure indexes contain accurate information
	 * 
	 * @throws IOException 
	 */
	private void scanFile() throws IOException
	{
		initialiseFileAccess();

		assert m_File.length() < Integer.MAX_VALUE : "Class invariant: file size must be < 2GB";
		assert null != m_Charset;
		CharsetEncoder encoder = m_Charset.newEncoder();
		// For an 800000-byte file in a one-byte charset, this gives 800000 / 80 / 1 + 1 = 10001
		// initial entries.
		int initialSizeGuess = 1 + (int) (m_File.length() / CHARS_PER_LINE_GUESS / encoder.averageBytesPerChar());
		ensureLineCapacity(initialSizeGuess);
		m_TextLength = 0;
		m_LineCount = 1;
		m_LinePositions[0] = 0;
		// Zero because preReadHook adds one entry per decoded chunk. Even an empty file gets one
		// chunk at offset 0.
		m_ChunkCount = 0;

		DecodeOperation scan =
			new DecodeOperation(m_CachedChunk)
			{
				@Override
				public void preReadHook(int offset)
				{
					recordBufferOffset(offset);
				}

				@Override
				public boolean processBuffer(CharBuffer buffer)
				{
					scanBuffer(buffer);
					return true;
				}
			};

		scan.decode(0);
	}

	/**
	 * Perform initialisation of internal file access data
	 * 
	 * @throws IOException if an <code>IOError</code> occurs while attempting to initialise access to the backing file
	 */
	private void initialiseFileAccess()
		throws IOException
	{
		assert null == m_Channel;

		if (m_File.length() > Integer.MAX_VALUE)
		{
			throw new IOException("file too large");
		}

		FileInputStream stream = new FileInputStream(m_File);

		m_Channel = stream.getChannel();
		m_LoadedChunk = -1;
		m_CachedChunk = CharBuffer.allocate(BUFFER_SIZE);
	}

	/**
	 * Ensure m_LinePositions is large enough to contain requested number of elements
	 * 
	 * @param size
	 *            requested capacity
	 */
	private void ensureLineCapacity(int size)
	{
		// The array grows by 1M ints past the request, so growth during the scan is rare. It is
		// returned unchanged when already large enough.
		m_LinePositions = Ints.ensureCapacity(m_LinePositions, size, ARRAY_GROW_CHUNK_SIZE);
	}

	/**
	 * Ensure that all chunk arrays are large enough to contain specified number of elements
	 * 
	 * @param size
	 *            requested capacity
	 */
	private void ensureChunkCapacity(int size)
	{
		m_ChunkPosition = Ints.ensureCapacity(m_ChunkPosition, size, ARRAY_GROW_CHUNK_SIZE);
		m_ChunkOffset = Ints.ensureCapacity(m_ChunkOffset, size, ARRAY_GROW_CHUNK_SIZE);
	}
	//============================================


	/**
	 * Prepare chunks indexing arrays to accept information for next chunk
	 * 
	 * @param offset
	 *            the file offset of the chunk being recorded
	 */
	private void recordBufferOffset(int offset)
	{
		ensureChunkCapacity(m_ChunkCount + 1);
		m_ChunkPosition[m_ChunkCount] = m_TextLength;
		m_ChunkOffset[m_ChunkCount] = offset;
		m_LoadedChunk = m_ChunkCount;
		m_ChunkCount++;
	}

	/**
	 * Scan a chunk of the file (contained in <code>buffer</code> recording the
	 * all line positions in it
	 * 
	 * @param buffer
	 *            chunk of file content to scan for line memo data
	 */
	private void scanBuffer(CharBuffer buffer)
	{
		// record locations of each line in the document; ensure line indexes
		// array is large enough to receive data as necessary

		while (buffer.hasRemaining())
		{
			m_TextLength++;

			// The position after a '\n' is where the next line starts. "ab\ncd" gives length 5 and
			// lines {0, 3}. A trailing '\n' adds an empty last line.
			if (buffer.get() == '\n')
			{
				// auto increase size of line-position array as required
				ensureLineCapacity(m_LineCount + 1);
				m_LinePositions[m_LineCount++] = m_TextLength;
			}
		}
		// Clearing lets the decoder refill the same buffer on the next pass.
		buffer.clear();
	}

	//============================================
	// EVENT HANDLERS
	//============================================

	/**
	 * Read text from backing file at specified document location and store in
	 * dest
	 * 
	 * @param dest
	 *            array in which to place text
	 * @param start
	 *            document position of the first character to read
	 * @param length
	 *            number of characters to copy to the array
	 * 
	 * @throws IOException
	 *             if an error occurs while attempting to read the text
	 */
	private void readText(char[] dest,
							int start,
							int length)
		throws IOException
	{
		assert m_ChunkCount > 0;
		assert dest.length >= length;

		int count = length;
		int position = start;

		// A read may cross chunk boundaries. With chunks starting at 0 and 15360, reading 100
		// chars from 15300 copies 60 from chunk 0, then 40 from chunk 1.
		while (count > 0)
		{
			int index = getChunkContainingPosition(position);
			CharBuffer buffer = loadChunk(index);
			assert buffer.hasArray();

			int chunkStart = m_ChunkPosition[index];
			int chunkEnd = chunkStart + buffer.remaining();

			assert start < chunkEnd;

			// The buffer comes from CharBuffer.allocate, so its backing array starts at index 0 of
			// the chunk.
			int chunkArrayOffset = position - chunkStart;

			int destArrayOffset = length - count;
			int chunkCopyCount = Math.min(count, chunkEnd - position);

			System.arraycopy(
							buffer.array(),
							chunkArrayOffset,
							dest,
							destArrayOffset,
							chunkCopyCount
							);

			count -= chunkCopyCount;
			position += chunkCopyCount;
		}
	}

	/**
	 * Fetch index of chunk containing given position
	 * 
	 * @param position
	 *            file location
	 * @return index of the chunk
	 */
	private int getChunkContainingPosition(int position)
	{
		return getPositionIndex(m_ChunkPosition, m_ChunkCount, position);
	}

	/**
	 * Decode the chunk with the given index into the cached chunk buffer,
	 * unless it is already loaded
	 */
	private CharBuffer loadChunk(int indexOfChunkToLoad)
		throws IOException
	{
		// Rewind keeps the limit set by the earlier decode, so remaining() is the chunk's
		// character count.
		if (m_LoadedChunk == indexOfChunkToLoad)
		{
			m_CachedChunk.rewind();
			return m_CachedChunk;
		}

		// The base class stops after the first buffer, so this decodes exactly one chunk.
		DecodeOperation reader =
				new DecodeOperation(m_CachedChunk);

		reader.decode(m_ChunkOffset[indexOfChunkToLoad]);
		m_LoadedChunk = indexOfChunkToLoad;
		return m_CachedChunk;
	}

	/**
	 * Function to calculate which array element indexes a known but arbitrary
	 * position in data
	 * 
	 * @param data
	 *            an array of ascending integers representing the elements of
	 *            each class
	 * @param length
	 *            number of elements of data to consider
	 * @param position
	 *            a location in the range of data
	 * 
	 * @return the index of the element of <code>data</code> which contains the
	 *         specified <code>position</code>
	 */
	private static int getPositionIndex(int[] data,
										int length,
										int position)
	{
		assert length > 0;
		int index = Arrays.binarySearch(data, 0, length, position);
		if (index < 0)
		{
			assert index < -1;
			// Arrays.binarySearch returns -(insertionPoint) - 1 when there is no exact match, so
			// -index - 2 is the element just before the insertion point, the one whose range holds
			// the position. With data {0, 10, 25} and position 12, the search returns -3 and this
			// gives 1. Both arrays start with 0, so for a non-negative position the result is
			// never -1.
			return -index - 2;
		}
		if (index == length)
		{
			return length - 1;
		}
		return index;
	}

	//============================================

	/**
	 * Prepare the file for use. If the file has changed then the content is
	 * marked as outdated, a notification is posted and the file is closed.
	 * 
	 * @throws IOException
	 */
	private void access() throws IOException
	{
		// Outdated content is never re-read. Callers get placeholder characters until setFile
		// rescans.
		if (m_ContentOutdated)
		{
			return;
		}
		else if (m_Closer.isRunning())
		{
			m_Closer.restart();
			return;
		}
		else if (m_File.lastModified() != m_LastFileModification)
		{
			// file has been modified since it was scanned
			m_ContentOutdated = true;
			m_FileChangedEventBus.post(m_File);
			close();
			return;
		}

		// The chunk index from the scan stays valid, so reopening only needs a fresh channel and
		// cache.
		if (m_Channel == null)
		{
			initialiseFileAccess();
		}
		startFileCloseTimer();
	}
	/**
	 * Set the file close timer running
	 */
	private void startFileCloseTimer()
	{
		if (m_Closer.isRunning())
		{
			m_Closer.restart();
		}
		else
		{
			m_Closer.start();
		}
	}
	
	//============================================

	/**
	 * Stop the close timer running. This can be used by test code to prevent the file from closing
	 */
	@VisibleForTesting
	void stopCloseTimer()
	{
		m_Closer.stop();
	}

	//============================================

	/**
	 * Private "do nothing" constructor. This allows the creation of a stub object that can be configured later
	 */
	private FileBackedContent(EventBus evBus)
	{
		m_Closer.setRepeats(false);
		m_FileChangedEventBus = evBus;
	}

	//============================================

	/**
	 * Command line entry method to enable testing
	 * 
	 * @param argv
	 *            command line arguments. Each argument is considered to be a
	 *            file which is to be read through the class
	 */
	public static void main(String[] argv)
	{
		Segment txt = new Segment();

		try
		{
			EventBus bus = new EventBus();
			FileBackedContent[] content = new FileBackedContent[argv.length];

			for (int ii = 0; ii != argv.length; ii++)
			{
				content[ii] = new FileBackedContent(bus);
			}

			for (int ii = 0; ii != argv.length; ii++)
			{
				content[ii].setFile(new File(argv[ii]));
				int next = 0;

				// Reads every line to exercise decoding across chunks.
				for (int jj = 0; jj != content[ii].getLineCount(); jj++)
				{
					int start = next;
					// CHECKSTYLE IGNORE LineLength FOR 1 LINE
					if (jj < content[ii].getLineCount() - 1)
					{
						next = content[ii].getLinePosition(jj + 1);
					}
					else
					{
						next = content[ii].length() - 1;
					}
					content[ii].getChars(start, next - start, txt);
				}
				System.out.println(argv[ii] + ": " + content[ii].getLineCount());
			}
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}



	/**
	 * Decoding operation helper class
	 */
	private class DecodeOperation
	{
		/** buffer to contain decoded chars */
		private CharBuffer		m_DecodeBuffer;

		/**
		 * Create decode operation instance
		 * 
		 * @param cBuffer
		 *            decode buffer
		 */
		public DecodeOperation(CharBuffer cBuffer)
		{
			m_DecodeBuffer = Preconditions.checkNotNull(cBuffer);
		}
		/**
		 * Method to be called before each attempt to read a buffer
		 * 
		 * @param offset
		 *            offset of to-be-read buffer
		 */
		protected void preReadHook(int offset)
		{
			//noop
		}
		/**
		 * Method which should be overridden to process buffer decodes
		 * <p>
		 * Note: passed in buffer cannot be modified - results of attempts to do
		 * so are undefined
		 * 
		 * @param buffer
		 *            to-be-processed contents of file
		 * @return <code>true</code> to continue, <code>false</code> to stop
		 */
		protected boolean processBuffer(CharBuffer buffer)
		{
			return false;
		}


		/**
		 * Perform character decode starting from specified file location
		 * 
		 * @param offset file location to read
		 * 
		 * @throws IOException if an error occurs while attempting to read the file
		 */
		public void decode(int offset)
			throws IOException
		{
			assert m_Decoder != null;
			// Reset so a chunk decoded on its own starts from a clean decoder state, as it did
			// during the scan.
			m_Decoder.reset();

			m_DecodeBuffer.clear();

			CoderResult result = null;
			int prevOffset = -1;

			do	// while result.isOverflow()
			{
				assert offset > prevOffset;
				// During a scan this records the file offset of each chunk. That lets loadChunk
				// later decode a single chunk and get exactly the same characters.
				preReadHook(offset);
				shiftMappingWindow(offset);
				int startPos = m_MappedBuffer.position();

				// Passing endOfInput as true is possible because the window holds at least
				// BUFFER_SIZE * m_MaxBytesPerChar bytes past the offset. The char buffer therefore
				// overflows before the mapped bytes run out, unless the file itself ends.
				result = m_Decoder.decode(m_MappedBuffer, m_DecodeBuffer, true);
				assert ! result.isError();
				m_DecodeBuffer.flip();

				if (!processBuffer(m_DecodeBuffer))
				{
					return;
				}

				// Advance by the bytes actually consumed, so the next chunk starts on the byte
				// boundary where this one stopped decoding.
				offset += m_MappedBuffer.position() - startPos;
			}
			while (result.isOverflow());

			assert result.isUnderflow();

			do	// while result.isOverflow()
			{
				result = m_Decoder.flush(m_DecodeBuffer);
				assert ! result.isError();
				m_DecodeBuffer.flip();

				if (!processBuffer(m_DecodeBuffer))
				{
					return;
				}
			}
			while (result.isOverflow());

			assert result.isUnderflow();
		}

		/**
		 * Moves mapped buffer onto specified stream
		 * @param offset the file position where to map data
		 */
		private void shiftMappingWindow(int offset)
			throws IOException
		{
			ensureSufficientRangeMapped(offset);
			m_MappedBuffer.position(offset - m_MappedStartPosition);
		}

		/**
		 * Ensures the mapped buffer includes specified position
		 * @param offset file position to be mapped
		 */
		private void ensureSufficientRangeMapped(int offset)
			throws IOException
		{
			// requiredBytes must be int to ensure requested mapping doesn't exceed
			// mapping window size
			int requiredBytes = (int) Math.min(m_File.length() - offset, BUFFER_SIZE * m_MaxBytesPerChar);
			if (requiredBytes < 0)
			{
				throw new IOException("file size changed unexpectedly");
			}

			// Remap when there is no window, or the offset lies before it, or too few bytes remain
			// in it. The new window runs up to 8MB or to the end of the file.
			if (null == m_MappedBuffer
				|| offset < m_MappedStartPosition
				|| offset + requiredBytes > m_MappedStartPosition + m_MappedBuffer.limit())
				{
					int length = (int) Math.min(m_File.length() - offset, MAPPING_WINDOW_SIZE);
					m_MappedBuffer = m_Channel.map(FileChannel.MapMode.READ_ONLY, offset, length);
					m_MappedStartPosition = offset;
				}
		}
	}
}
