package valviza.casekit.models;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Stack;

import valviza.hmsg.MessageGroup;
import valviza.util.FileUtilities;

/**
 * Class to convert older format message or group files to the latest format.
 * 
 */
public class MessageStoreConverter
{
	/** Size of the start of file 'header' in a message file */
	private static final int TXT_HEADER_SIZE = 8;
	
	/** Version constant for very early format message text files. */
	private static final int TXT_VER1 = 1;

	/** Version constant for early format message text files. */
	private static final int TXT_VER2 = 2;

	/** Magic number at the start of version 2 message files */
	private static final int TXT_MAGIC_NUMBER = 863985;

	/** Size of a version 2 message block header */
	private static final int BLOCK_HEADER_SIZE = 20;

	/** Size of a single line index entry */
	private static final int LINE_INDEX_SIZE = 8;

	/** Version 2 group file flag marking the start of a group */
	private static final byte GROUP_2_START_FLAG = 0;

	/** Version 2 group file flag marking the end of a group */
	private static final byte GROUP_2_END_FLAG = 1;

	/** Magic number at the start of version 3 group files */
	private static final int GRP_MAGIC_NUMBER = 55661;

	/** Latest group file version */
	private static final int GRP_VERSION = 3;

	/** Size of the header of a version 3 group file */
	private static final int GRP_HDR_SIZE = 12;

	/** Size of a single group record in a version 3 group file */
	private static final int GRP_REC_SIZE = 12;

	/** Number of lines copied at a time while compacting */
	private static final int LINE_BUFFER_SIZE = 1024;

	/**
	 * Only static conversion methods; there is no instance state.
	 */
	private MessageStoreConverter()
	{
	}
	
	/**
	 * Rewrites a version 2 message file as one block whose line index has no spare slots. Returns
	 * false when the file already has that shape. newFile is deleted on that path and on any
	 * failure. Throws IOException for a bad magic number or another version.
	 */
	public static boolean compactMsgFile(File oldFile, File newFile) throws IOException
	{
		DataInputStream in = null;
		RandomAccessFile out = null;
		
		boolean success = false;
		
		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(oldFile)));
			
			final int magicNo = in.readInt();
			final int format = in.readInt();
			
			if (magicNo != TXT_MAGIC_NUMBER)
			{
				throw new IOException("Invalid or corrupt messaging file: Bad magic number");
			}
			else if (format != TXT_VER2)
			{
				throw new IOException("Only latest version messaging files may be compacted");
			}
			
			long offset = TXT_HEADER_SIZE;
			long nextBlock = offset;
			
			int lineCount = 0;
			int maxLineLength = 0;
			
			// The first pass only follows the block chain to total the lines and find the largest
			// line length. A next-block link of -1 ends the chain.
			while (nextBlock != -1)
			{
				// The input is a forward-only stream, so a link pointing back is rejected. This
				// also rules out a loop in the chain.
				if (nextBlock < offset)
				{
					throw new IOException("Invalid or corrupt message file");
				}
				
				in.skipBytes((int) (nextBlock - offset));
				
				offset = nextBlock;
				
				final int lines = in.readInt();
				final int maxLines = in.readInt();
				
				maxLineLength = Math.max(maxLineLength, in.readInt());
				
				nextBlock = in.readLong();
				
				// One block straight after the header, with no successor and no unused index
				// slots, is already compact.
				if (offset == TXT_HEADER_SIZE && nextBlock == -1 && maxLines == lines)
				{
					// compact file found
					return false;
				}
				
				lineCount += lines;
				
				// Only the block header has been consumed here; the index and line text are passed
				// over by the next skip.
				offset += BLOCK_HEADER_SIZE;
			}
			
			in.close();
			
			out = new RandomAccessFile(newFile, "rw");
			
			out.writeInt(TXT_MAGIC_NUMBER);
			out.writeInt(TXT_VER2);
			out.writeInt(lineCount);
			out.writeInt(lineCount);
			out.writeInt(maxLineLength);
			out.writeLong(-1);
			
			// Line text starts after the file header, the single block header and a full index.
			// For 100 lines that is 8 + 20 + 800 = 828.
			offset = TXT_HEADER_SIZE + BLOCK_HEADER_SIZE + lineCount * LINE_INDEX_SIZE;
			
			final long[] lineOffsets = new long[LINE_BUFFER_SIZE];
			final String[] lineText = new String[lineOffsets.length];
			
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(oldFile)));			
			in.skipBytes(TXT_HEADER_SIZE);
			
			// The second pass copies up to LINE_BUFFER_SIZE lines at a time, writing their text
			// and then their index slots, so memory use does not grow with the line count.
			for (int linesWritten = 0; linesWritten != lineCount;)
			{
				final int lines = in.readInt();
				final int maxLines = in.readInt();
				
				in.skipBytes(4);
				
				nextBlock = in.readLong();
				
				// Skips the whole index, including unused slots; the line text is then read in
				// order straight after it.
				in.skipBytes(maxLines * LINE_INDEX_SIZE);
				
				for (int lineNo = 0; lineNo != lines;)
				{
					final int lineBufferSize = Math.min(lineText.length, lines - lineNo);
					
					for (int ii = 0; ii != lineBufferSize; ii++)
					{
						lineText[ii] = in.readUTF();
					}
					
					out.seek(offset);
					
					for (int ii = 0; ii != lineBufferSize; ii++)
					{
						lineOffsets[ii] = out.getFilePointer();
						
						out.writeUTF(lineText[ii]);
					}
					
					offset = out.length();
					
					// This is the index slot for the next line. After 1024 lines it is at 28 +
					// 1024 * 8 = 8220.
					out.seek(TXT_HEADER_SIZE + BLOCK_HEADER_SIZE + linesWritten * LINE_INDEX_SIZE);
					
					for (int ii = 0; ii != lineBufferSize; ii++)
					{
						out.writeLong(lineOffsets[ii]);
					}
					
					lineNo += lineBufferSize;
					linesWritten += lineBufferSize;
					
					if (lineNo > lines || linesWritten > lineCount)
					{
						throw new IllegalArgumentException("Corrupt message file: incorrect line count");
					}
				}
				
				// A block with unused slots may only be the last block, and it must supply the
				// final lines.
				if (lines < maxLines && (nextBlock != -1 || linesWritten != lineCount))
				{
					throw new IllegalArgumentException("Corrupt message file: extra lines in source");
				}
			}
			
			success = true;
			
			return true;
		}
		finally
		{
			FileUtilities.close(in);
			FileUtilities.close(out);
			
			if (!success)
			{
				newFile.delete();
			}
		}
	}
	
	/**
	 * Converts a version 1 message file to version 2.
	 * @param oldFile Version 1 message file.
	 * @param newFile Destination file for version 2 message file.
	 */
	public static void convertTxtFile1_2(File oldFile, File newFile) throws IOException
	{
		RandomAccessFile in = null;
		RandomAccessFile out = null;
		
		try
		{
			in = new RandomAccessFile(oldFile, "r");
			out = new RandomAccessFile(newFile, "rw");
			
			out.seek(0);
			out.writeInt(TXT_MAGIC_NUMBER);
			out.writeInt(TXT_VER2);
			
			// This is not reset per block, so each header gets the largest length seen so far and
			// the last block holds the file-wide maximum.
			int maxLineLength = 0;
			
			final byte[] buf = new byte[10240];
			// Difference between old and new file offsets
			long delta = TXT_HEADER_SIZE;
			// Version 1 files have no file header, so the first block is at offset 0.
			long offset = 0;
			long nextBlockOffset;
			
			while (offset != -1)
			{
				in.seek(offset);
				
				final int noLines = in.readInt();
				final int maxNoLines = in.readInt();
				
				nextBlockOffset = in.readLong();
				
				// Each block moves by 8 for the new file header plus 4 for every earlier block
				// header.
				out.seek(offset+delta);
				
				out.writeInt(noLines);
				out.writeInt(maxNoLines);
				// maxLineLength unknown here
				out.writeInt(-1);
				
				// Version 2 block headers are 4 bytes longer
				delta += 4;
				
				// Update the offset of the next block
				if ( nextBlockOffset == -1 )
				{
					out.writeLong(nextBlockOffset);
				}
				else
				{
					// delta already includes this block's extra 4 bytes, so this matches where the
					// next block lands: old offset 500 after one block becomes 500 + 8 + 4 = 512.
					out.writeLong(nextBlockOffset + delta);
				}
				
				int linesWritten = 0;
				
				// Offset of the first line in the block
				long lineOffset = in.readLong();
				
				// A line's length is the gap to the next index entry, or to the next block or end
				// of file for the last line. Index entries shift by the same delta as their block.
				while (linesWritten != noLines)
				{
					out.writeLong(lineOffset + delta);
					
					final int length;
					
					linesWritten++;
					
					if (linesWritten == noLines)
					{
						if (nextBlockOffset == -1)
						{
							// the last line ends at the end of the file
							length = (int) (in.length() - lineOffset);
						}
						else
						{
							// the last line ends at the next block
							length = (int) (nextBlockOffset - lineOffset);
						}
					}
					else
					{
						final long nextLineOffset = in.readLong();
						length = (int) (nextLineOffset - lineOffset);
						
						lineOffset =  nextLineOffset;
					}
					
					maxLineLength = Math.max(maxLineLength, length);
				}
				
				// Write the rest of the line offsets.  
				while (linesWritten != maxNoLines)
				{
					out.writeLong(0L);
					
					// skip the unused index entry in the old file
					in.skipBytes(8);
					
					linesWritten++;
				}
				

				// line data size in bytes
				long noBytesLineData = 0;
				
				// offset of first line in message block
				long firstLineOffset = offset + 4 + 4 + 8 + 8 * maxNoLines;
				// Old block headers are 16 bytes (two ints and a long) followed by maxNoLines
				// index entries. The text runs to the next block or to the end of the file.
				if ( nextBlockOffset != -1 )
				{
					noBytesLineData = nextBlockOffset - firstLineOffset;					
				}
				else
				{
					noBytesLineData = in.length() - firstLineOffset;
				}

				int noBytesToRW;
				
				// Write the block's line data...
				while ( noBytesLineData > 0 )
				{
					noBytesToRW = (int) Math.min(buf.length, noBytesLineData);					// at most 10240
					// The read position already sits at the first line's text because the index
					// was read in order. readFully throws EOFException if the text is shorter than
					// expected.
					in.readFully(buf, 0, noBytesToRW);
					out.write(buf, 0, noBytesToRW);
					noBytesLineData -= noBytesToRW;
				}

				// seek the maxLineLength field of this block's header, which was left unset
				out.seek(offset+delta-4+8);
				// offset + delta - 4 is this block's new start, and the field follows the two
				// counts; the first block gives 0 + 12 - 4 + 8 = 16.
				out.writeInt(maxLineLength);
				
				offset = nextBlockOffset;
			}

		}
		finally
		{
			FileUtilities.close(in);
			FileUtilities.close(out);
		}
	}
	
	/**
	 * Converts a version 1 group file to the latest version, version 3.
	 * @param oldFile Version 1 group file.
	 * @param newFile Destination file for version 3 group file.
	 * @throws IOException
	 */
	public static void convertGrpFile1_3(File oldFile, File newFile) throws IOException
	{
		DataInputStream in = null;
		DataOutputStream out = null;
		
		final Stack<MessageGroup> groups = new Stack<MessageGroup>();

		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(oldFile)));
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(newFile)));
			out.writeInt(GRP_MAGIC_NUMBER);
			out.writeInt(GRP_VERSION);
		
			// initial end group index
			out.writeInt(Integer.MAX_VALUE);

			// Version 1 records are start and end line pairs, read until EOFException. The catch
			// treats that as the normal end, including for a record cut short. Each output record
			// is parent, start, end, with parent -1 for top-level groups.
			for (int index = 0;; index++)
			{
				final int start = in.readInt();
				final int end = in.readInt();
				
				if (start > end)
				{
					throw new IOException("Invalid version 1 group file: start > end");
				}
				
				// The innermost open group no longer encloses this one once it ends at or before
				// this start.
				while (!groups.isEmpty() && groups.peek().getEnd() <= start)
				{
					groups.pop();
				}
				
				final int parent;
				
				if (groups.isEmpty())
				{
					parent = -1;
				}
				else
				{
					parent = groups.peek().getIndex();
				}
				
				out.writeInt(parent);
				out.writeInt(start);
				out.writeInt(end);
				
				groups.push(new MessageGroup(index, parent, start, end));
			}
		}
		catch (EOFException ex)
		{
			// This is expected
		}
		finally
		{
			FileUtilities.close(in);
			FileUtilities.close(out);
		}
	}
	
	/**
	 * Converts a version 2 group file to the latest version, version 3.
	 * @param oldFile Version 2 group file.
	 * @param newFile Destination file for version 3 group file.
	 * @throws IOException
	 */
	public static void convertGrpFile2_3(File oldFile, File newFile) throws IOException
	{
		DataInputStream in = null;
		RandomAccessFile out = null;

		final Stack<Integer> groups = new Stack<Integer>();
		
		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(oldFile)));
			out = new RandomAccessFile(newFile, "rw");
			out.writeInt(GRP_MAGIC_NUMBER);
			out.writeInt(GRP_VERSION);
			
			// initial end group index
			out.writeInt(Integer.MAX_VALUE);
			
			int index = 0;
			int prevLine = -1;

			// Version 2 records are a flag byte followed by a line int. A start record appends a
			// version 3 record with end -1, and an end record fills in the end of the innermost
			// open group. Groups still open at end of file keep end -1.
			while (true)
			{					
				final byte b = in.readByte();
				final int line = in.readInt();

				if (line < prevLine)
				{
					throw new IOException("Invalid version 2 group file: non-sequential groups");
				}
				
				prevLine = line;

				if (b == GROUP_2_START_FLAG)
				{
					// An earlier end record may have moved the pointer back, so appending seeks to
					// the end first.
					out.seek(out.length());
					out.writeInt(groups.isEmpty() ? -1 : groups.peek());
					out.writeInt(line);
					out.writeInt(-1);
					
					groups.push(index++);
				}
				else if (b == GROUP_2_END_FLAG)
				{
					if (groups.isEmpty())
					{
						throw new IOException("Invalid group file: spurious end group");
					}
					
					// The end field of record i is at 12 + 12 * i + 8; for group 2 that is 44.
					out.seek(GRP_HDR_SIZE + groups.pop() * GRP_REC_SIZE + 8);
					out.writeInt(line);
				}
				else
				{
					throw new IOException("Invalid group file: unknown group flag");
				}
			} 
		}
		catch (EOFException exc)
		{
			// End of file reached
		}	
		finally
		{
			FileUtilities.close(in);
			FileUtilities.close(out);
		}
	}

	/**
	 * @param msgFile Message file to examine.
	 * @return Version of the message file.
	 * @throws IOException
	 */
	public static int getTextFileVersion(File msgFile) throws IOException
	{
		DataInputStream in = null;
		
		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(msgFile)));
			
			// Any first int other than the magic number counts as version 1. A file under 4 bytes
			// throws EOFException. After the magic number, the stored version is returned
			// unchecked.
			int magicNo = in.readInt();
			
			// Check for the message file magic number
			if (magicNo != TXT_MAGIC_NUMBER)
			{
				// Files without the magic number are version 1
				return TXT_VER1;
			}
			else
			{
				return in.readInt();
			}
		}
		finally
		{
			FileUtilities.close(in);
		}
	}

	/**
	 * @param grpFile Group file to examine.
	 * @return Version of the group file.
	 * @throws IOException
	 */
	public static int getGroupFileVersion(File grpFile) throws IOException
	{
		DataInputStream in = null;
		
		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(grpFile)));
			
			int magicNo = in.readInt();
			
			// Check for the group file magic number
			if (magicNo == GRP_MAGIC_NUMBER)
			{
				// Return the version
				return in.readInt();
			}
			else
			{
				// Without the magic number the layout is inferred. A nonzero fourth byte means
				// version 1. Otherwise the sixth byte, which in version 2 is the second record's
				// flag, must be 0 or 1.
				if ((magicNo & 0xFF) != 0)
				{
					// Version 1 file
					return 1;
				}
				else
				{
					in.skipBytes(1);
					magicNo = in.readByte();

					if (magicNo == GROUP_2_START_FLAG || 
							magicNo == GROUP_2_END_FLAG)
					{
						return 2;
					}
					else
					{
						// Version 1 file
						return 1;
					}
				}
			}
				
		}
		finally
		{
			FileUtilities.close(in);
		}
	}
	
	/**
	 * @param args Paths of message and group files to convert.
	 */
	public static void main(String[] args)
	{
		// Message files are converted if needed and then compacted. Group files are converted to
		// version 3 through a temporary file that replaces the original.
		for (int ii = 0; ii != args.length; ii++)
		{
			final File file = new File(args[ii]);
			
			int version = 0;
			File tmp = null;
			
			try
			{
				if (!file.exists())
				{
					System.err.println("File '" + file + "' does not exist");
					continue;
				}
				else if (!file.canRead())
				{
					System.err.println("Cannot read '" + file + "'");
					continue;
				}
			
				if (args[ii].endsWith(".msg"))
				{
					tmp = convertIfNeededOrRenameFile(file);
				}
				else if (args[ii].endsWith(".grp") || args[ii].endsWith(".mgr"))
				{
					version = getGroupFileVersion(file);
					
					tmp = File.createTempFile("tmp_", ".grp");

					final Date now = new Date();
					
					if (version == 1)
					{
						convertGrpFile1_3(file, tmp);
					}
					else if (version == 2)
					{
						convertGrpFile2_3(file, tmp);
					}
					else
					{
						System.out.println("Group file at latest version: " + version);
						// continue still runs the finally block, which deletes the unused
						// temporary file.
						continue;
					}
					
					final Date then = new Date();

					if (!file.delete())
					{
						System.err.println("Could not delete old format file '" + file + "'");
						System.err.println("Retaining new file: " + tmp);
					}
					else if (!tmp.renameTo(file))
					{
						System.out.println("Could not rename temporary file '" + tmp + "' to '" + file + "', retaining temporary");
					}
					else
					{
						System.out.println("Converted '" + file + "' from version '" + 
								version + "' to latest version in " + (then.getTime()-now.getTime()) + "ms");
					}
					
					// Cleared so the finally block keeps a temporary file that was retained or
					// already renamed.
					tmp = null;
				}
				else
				{
					System.err.println("Unknown file type for '" + file + "'");
					continue;
				}
			}
			catch (EOFException exc)
			{
				// This catch must come before the IOException catch, since EOFException is a
				// subclass.
				exc.printStackTrace();
			}
			catch (IOException exc)
			{
				System.err.println("An error occurred processing '" + file + "': " + exc);
			}
			finally
			{
				if (tmp != null)
				{
					tmp.delete();
				}
			}
		}			
	}

	/**
	 * Converts a message file to the latest version if needed, then compacts it.
	 * @param file Message file.
	 * @return The temporary file used.
	 * @throws IOException
	 */
	private static File convertIfNeededOrRenameFile(final File file) throws IOException
	{
		int version = getTextFileVersion(file);
		// The same temporary file serves both conversion and compaction. After the rename it no
		// longer exists, and compactMsgFile creates it again.
		File tmp = File.createTempFile("tmp_", ".msg");
		
		// See if we need to convert the whole file to the latest version
		if (version == TXT_VER1)
		{
			final Date now = new Date();
			
			convertTxtFile1_2(file, tmp);
			final Date then = new Date();

			if (!file.delete() || !tmp.renameTo(file))
			{
				throw new IOException("Could not replace '" + file + "' with '" + tmp + "', retaining temporary");
			}
			
			System.out.println("Converted '" + file + "' to latest version in " + 
					(then.getTime()-now.getTime()) + "ms");
		}
		
		// Compaction also runs on a just-converted file, since conversion keeps the block layout
		// and its unused index slots.
		final Date now = new Date();
		
		if (compactMsgFile(file, tmp))
		{
			final Date then = new Date();

			if (!file.delete() || !tmp.renameTo(file))
			{
				throw new IOException("Could not replace '" + file + "' with '" + tmp + "', retaining temporary");
			}
			
			System.out.println("File '" + file + "' compacted in " + 
					(then.getTime()-now.getTime()) + "ms");
		}
		else
		{
			System.out.println("File is already compact: " + file);
		}
		return tmp;
	}
}
