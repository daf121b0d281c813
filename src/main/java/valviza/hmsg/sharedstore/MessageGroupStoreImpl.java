package valviza.hmsg.sharedstore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import valviza.hmsg.InvalidMessageException;
import valviza.hmsg.MessageGroup;
import valviza.hmsg.MessageListener;
import valviza.util.BlockCache;
import valviza.util.RACache;

public class MessageGroupStoreImpl implements RACache.BackingStore<MessageGroup>,
                                         BlockCache.BackingStore
{
    public static final String DEFAULT_GRP_FILE_EXTENSION = ".mgr";
    
    final static int LATEST_GROUP_VERSION = 3;
    
    final static int GROUP_MAGIC_NUMBER = 55661;
    
    final static int GRP_HDR_SIZE = 12;
    final static int GRP_REC_SIZE = 12;
    
    private final static int BLOCK_CACHE_COUNT = 100;
    private final static int BLOCK_CACHE_SIZE = 2000;
    private final static int RA_CACHE_COUNT = 1000;
    
    private File m_File = null;
    private int m_GroupCount = 0;
    private int m_GroupChangeCount = 0;
    private Stack<Integer> m_ActiveGroups = new Stack<Integer>();
    private List<MessageListener> m_Listeners = new ArrayList<MessageListener>();
    
    private BlockCache<MessageGroup> m_BlockCache;
    private RACache<MessageGroup> m_RACache;
    
    public MessageGroupStoreImpl(File grpFile) throws IOException {
     // Caches are built before update(), which invalidates them. With both counters at zero,
     // update() replays every group already in the file.
     m_BlockCache = new BlockCache<MessageGroup>
                             (this, BLOCK_CACHE_COUNT, BLOCK_CACHE_SIZE);
     m_RACache = new RACache<MessageGroup>(this, RA_CACHE_COUNT);
     m_File = grpFile;
     update();
    }

    /**
     * Deletes this backing store as well as its underlying file
     */
    public synchronized void delete() {
     if (!m_File.delete()) {
      // A mapped buffer from update or read can keep the file from being deleted until it is
      // garbage collected, so collect and retry once.
      System.gc();
      m_File.delete();
     }
    }
    
    /**
     * @return the file storing this group store
     */
    public File getFile() {
     return m_File;
    }
    
    /**
     * @return the array of listeners to be notified of events
     */
    private synchronized MessageListener[] getListenerArray() {
     return m_Listeners.toArray(new MessageListener[m_Listeners.size()]);
    }
    
    /**
     * Add a message listener to be notified about added or ended
     * groups. 
     * 
     * @param listener the listener to add
     */
    public synchronized void addMessageListener(MessageListener listener) {
     if (!m_Listeners.contains(listener)) {
      m_Listeners.add(listener);
     }
    }
    
    /**
     * Remove the provided message listener
     * 
     * @param listener the listener to remove
     */
    public synchronized void removeMessageListener(MessageListener listener)
    {
     m_Listeners.remove(listener);
    }
    
    /**
     * @return the number of groups in this store
     */
    public synchronized int getGroupCount() {
     return m_GroupCount;
    }
    
    /**
     * Synchronizes the groups in memory with those in disk (and in
     * other program instances on the same machine). If external changes
     * are detected, invalidates the caches of ended groups and notifies
     * the listeners of started and ended groups.
     * 
     * @throws IOException
     */
    public synchronized void update() throws IOException {
      FileLock lock = null;
      RandomAccessFile in = null;
      List<Integer> events = new ArrayList<Integer>();
      try {
       in = new RandomAccessFile(m_File, "rw");
       FileChannel channel = in.getChannel();
       lock = channel.lock();

       MappedByteBuffer bb =
        channel.map(FileChannel.MapMode.READ_ONLY, 0, in.length());
       // Skips magic number and version to reach the change counter.
       bb.position(8);

       // Check to see if we really need to change
       int changes = bb.getInt();
       if (changes == m_GroupChangeCount) return; // No other group opened/closed
       else if (changes < m_GroupChangeCount) {
        // TODO: Restart entire process since the file was replaced?
       }
       
       // Header is 12 bytes and each record 12 bytes, so a 48-byte file holds 3 groups.
       int groupCount = ((int)in.length() - GRP_HDR_SIZE) / GRP_REC_SIZE;

       if (changes < m_GroupChangeCount)
        throw new InvalidMessageException("Group event count not increasing");
       if ((groupCount == m_GroupCount) && m_ActiveGroups.isEmpty())
        return; // No other group opened or closed
       
       // Update required
       // Compare element in sequence and process updates
       int grpClosingEnd = Integer.MAX_VALUE - 1;
       int grpOpeningStart = Integer.MAX_VALUE;

       while (true) {
        // Stop once every record is known and the top active group, if any, is still open. Each
        // replayed event bumps m_GroupChangeCount so it can catch up with the file's counter.
        if ((m_GroupCount == groupCount) && 
            (m_ActiveGroups.isEmpty() || grpClosingEnd == Integer.MAX_VALUE))
            break;

        if (!m_ActiveGroups.isEmpty() &&
            (grpClosingEnd == (Integer.MAX_VALUE - 1)))
        {
         // Record layout is parent, start, end at offsets 0, 4 and 8. Group 2's end line is at 12
         // + 12 * 2 + 8 = 44.
         int index = GRP_HDR_SIZE + GRP_REC_SIZE *
                      m_ActiveGroups.peek() + 8;
         grpClosingEnd = bb.getInt(index);
         // An end of -1 marks an open group, so any pending opening sorts before it.
         if (grpClosingEnd == -1) grpClosingEnd = Integer.MAX_VALUE;
        }
        if ((m_GroupCount != groupCount) &&
            (grpOpeningStart == Integer.MAX_VALUE))
        {
         int index = GRP_HDR_SIZE + GRP_REC_SIZE *
                       m_GroupCount + 4;
         grpOpeningStart = bb.getInt(index);
        }

        // Events are replayed in line order, merging new records' starts with the ends of stacked
        // groups. When a start equals an end, the close is replayed first.
        if (grpOpeningStart < grpClosingEnd) { // Open new group
         // Add new group to the stack
         m_ActiveGroups.push(m_GroupCount);

         // Indicate that new group needs to be processed
         m_GroupCount++;
         grpOpeningStart = Integer.MAX_VALUE;
         grpClosingEnd = Integer.MAX_VALUE - 1;

         // Count the group change
         m_GroupChangeCount++;
         
         // Queue the group start event until the lock is released
         events.add(m_GroupCount - 1);
        }
        else { // Close top of the stack
         if (grpClosingEnd != Integer.MAX_VALUE) {
          int index = m_ActiveGroups.pop();
          m_RACache.invalidate(index);
          m_BlockCache.invalidate(index);

          // Reset closing end of group
          grpClosingEnd = Integer.MAX_VALUE - 1;

          // Count the group change
          m_GroupChangeCount++;

          // Group end event has occurred
          events.add(-index - 1);
         }
        }
       }
      } finally {
       // Lock is released before the file is closed. Failures in either are swallowed so they
       // cannot hide an exception from the try block.
       unlock(lock);
       close(in);
      }
      for (int event : events) {
       if (event >= 0) fireGroupStarted(event);
       else fireGroupEnded(-event - 1);
      }
    }
    
    /**
     * Notifies listeners that a group has started
     * @param groupIndex the index of the group that has started
     */
    private void fireGroupStarted(int groupIndex) {
     // Notifies a snapshot, so listeners may add or remove listeners while being notified.
     MessageListener[] listeners = getListenerArray();
     for (int index = 0; index != listeners.length; index++) {
      listeners[index].groupStarted(groupIndex);
     }
    }
    
    /**
     * Notifies listeners that a group has been ended
     * @param groupIndex the index of the group ending
     */
    private void fireGroupEnded(int groupIndex) {
     MessageListener[] listeners = getListenerArray();
     for (int index = 0; index != listeners.length; index++) {
      listeners[index].groupEnded(groupIndex);
     }
    }
    
    /**
     * Adds a new group to the store
     * 
     * @param line
     *    the line at which the new group starts
     * 
     * @throws IOException if a disk exception occurs
     */
    public synchronized void startGroup(int line) throws IOException {
      FileLock lock = null;
      RandomAccessFile out = null;
      try {
       out = new RandomAccessFile(m_File, "rw");
       lock = out.getChannel().lock();
       
       // Increase number of changes
       m_GroupChangeCount++;
       
       out.seek(8);
       out.writeInt(m_GroupChangeCount);
       
       out.seek(out.length());
       // Parent is the innermost open group, or -1 at top level. The end stays -1 until endGroup
       // writes it.
       out.writeInt
         (m_ActiveGroups.isEmpty() ? -1 : m_ActiveGroups.peek());
       out.writeInt(line);
       out.writeInt(-1);
       
       // Add group to the stack
       m_ActiveGroups.push(m_GroupCount);
       m_GroupCount++;
      } finally {
       unlock(lock);
       close(out);
      }
      // Fired after the file lock is released and the file closed.
      fireGroupStarted(m_GroupCount - 1);
    }
    
    /**
     * Ends the currently open group
     * 
     * @param line
     *    the line at which the group ends
     * @throws InvalidMessageException if no group is open
     * @throws IOException if a disk exception occurs
     */
    public synchronized void endGroup(int line) throws IOException {
     if (m_ActiveGroups.isEmpty()) {
      throw new InvalidMessageException("No open group to close");
     }
     
     int index = m_ActiveGroups.pop();
     FileLock lock = null;
     RandomAccessFile out = null;
     try {
      out = new RandomAccessFile(m_File, "rw");
      lock = out.getChannel().lock();
      
      // Increase number of changes
      m_GroupChangeCount++;
      
      out.seek(8);
      out.writeInt(m_GroupChangeCount);
      
      out.seek(GRP_HDR_SIZE + index * GRP_REC_SIZE + 8);
      out.writeInt(line);
      
      // Invalidate the cached copies of the group
      m_RACache.invalidate(index);
      m_BlockCache.invalidate(index);
     } finally {
      unlock(lock);
      close(out);
     }
     fireGroupEnded(index);
    }

    /**
     * @return the group with the provided index
     */
    public synchronized MessageGroup getGroup(int index) throws IOException {
     return m_BlockCache.get(index);
    }

    /**
     * Search for the innermost group containing the provided line
     *
     * @param line the line to search the nested group for
     * @return the innermost group containing the line or null if none exists
     * @throws IndexOutOfBoundsException
     */
    public synchronized MessageGroup getInnerGroup(int line) throws IOException
    {
     int top = 0;
     int bottom = m_GroupCount;
     int index = m_GroupCount / 2;
     
     // Keep track of potential parent group containing the provided index
     int potential = -1;
     MessageGroup result = null;
     
     // Binary search relies on records being ordered by start line, as they are appended. An exact
     // start match is returned at once as the innermost group.
     while (top < bottom) {
      MessageGroup group = m_RACache.get(index);
      if (group.getStart() > line) {
       bottom = index;
      }
      else if (group.getStart() == line) {
       result = group;
       break;
      }
      else {
       top = index + 1;
       
       // A group starting before the line and ending after it may contain it. One ending at or
       // before it can only have an enclosing parent.
       if (group.getEnd() > line) {
        // Potential parent
        result = group;
       }
       else {
        result = null;
        potential = group.getParent();
       }
      }
      index = top + (bottom - top) / 2;
     }
     
     // Loop on the parents until we either find one containing the line or run out of parents
     while ((result == null) && (potential != -1)) {
      MessageGroup group = m_RACache.get(potential);
      // A parent always starts before its children, so this can only come from a malformed file.
      if (group.getStart() > line) {
       throw new InvalidMessageException("Group (index = " +
            potential + ") starts after its parent");
      }
      if (group.getEnd() > line) {
       result = group;
      }
      else potential = group.getParent();
     }
     
     return result;
    }

    
    /**
     * Search for the next group after the one provided
     *
     * @param group the group to search the next of
     * @return the next group starting after the provided one or null if none exists
     * @throws IndexOutOfBoundsException
     */
    public synchronized MessageGroup getNextGroup(MessageGroup group)
     throws IOException
    {
     int nextIndex = group.getIndex() + 1;
     if (nextIndex >= m_GroupCount) return null;

     // It may be cached
     if (group.getCachedNext() != -1) {
      return m_RACache.get(group.getCachedNext());
     }
     
     // Just get the next group
     MessageGroup next = m_RACache.get(nextIndex);
     // The next record by index starts inside this group when it starts at or before this group's
     // end. In that case look for the first group at or after the end line.
     if ((next == null) || (next.getStart() <= group.getEnd())) {
      // Find next group
      next = getNextGroup(group.getEnd());
     }
     
     // Cache the result
     if (next != null) {
      group.setCachedNext(next.getIndex());
     }
     return next;
    }
    
    /**
     * Search for the first group starting at or after the provided line
     *
     * @param line the starting index to search for
     * @return the next group starting at or after the line or null
     * @throws IndexOutOfBoundsException
     */
    public synchronized MessageGroup getNextGroup(int line) throws IOException
    {
     int top = 0;
     int bottom = m_GroupCount;
     int index = m_GroupCount / 2;
     
     MessageGroup result = null;
          
     // Keeps the lowest start seen that is above the line, so the result is the first group
     // starting at or after it, or null.
     while (top < bottom) {
      MessageGroup group = m_RACache.get(index);
      if (group.getStart() > line) {
       result = group;
       bottom = index;
      }
      else if (group.getStart() == line) {
       result = group;
       break;
      }
      else {
       top = index + 1;
      }
      index = top + (bottom - top) / 2;
     }
     
     return result;
    }

    /* (non-Javadoc)
     * @see valviza.util.RACache.BackingStore#read(int)
     */
    @Override
    public synchronized MessageGroup read(int index) throws IOException {
     if ((index < 0) || (index >= m_GroupCount)) {
      throw new IndexOutOfBoundsException("Invalid group index: " + index);
     }

     FileLock lock = null;
     RandomAccessFile in = null;
     try {
      in = new RandomAccessFile(m_File, "rw");
      lock = in.getChannel().lock();
      
      in.seek(GRP_HDR_SIZE + GRP_REC_SIZE * index);
      int parent = in.readInt();
      int startLine = in.readInt();
      int endLine = in.readInt();
      return new MessageGroup(index, parent, startLine, endLine);
     } finally {
      unlock(lock); close(in);
     }
    }
    
    /* (non-Javadoc)
     * @see valviza.util.BlockCache.BackingStore#read(
     * int, java.lang.Object[])
     */
    public synchronized int read(int index, Object[] block) throws IOException {
     assert ((block != null) && (block.length > 0));

     // Reads at most one block. With 2500 groups, index 2000 and a block of 2000, count is 500,
     // mapped from byte 12 + 12 * 2000 = 24012 for 6000 bytes.
     int count = Math.min(block.length, getGroupCount() - index);
     if ((index < 0) || (count <= 0)) {
      throw new IndexOutOfBoundsException("Invalid group index: " + index);
     }

     FileLock lock = null;
     RandomAccessFile in = null;
     try {
      in = new RandomAccessFile(m_File, "rw");
      FileChannel channel = in.getChannel();
      lock = channel.lock();

      int start = GRP_HDR_SIZE + GRP_REC_SIZE * index, length =
          count * GRP_REC_SIZE;

      MappedByteBuffer bb =
              channel.map(FileChannel.MapMode.READ_ONLY, start, length);
      bb.position(0);

      // Load block of elements
      for (int ii = 0; ii != count; ii++) {
       int parent = bb.getInt();
       int startLine = bb.getInt();
       int endLine = bb.getInt();
       block[ii] = new MessageGroup(index + ii, parent, startLine, endLine);
      }
      // Clears the rest of the block so entries left from an earlier fill are not returned.
      Arrays.fill(block, count, block.length, null);
     } finally {
      unlock(lock); close(in);
     }
     return count;
    }

    /**
     * @return statistics on the cache usage
     */
    public String getCacheStats() {
     return "Block: " + m_BlockCache.toString() + ", RA: " + 
             m_RACache.toString();
    }

    /**
     * Closes the provided file while capturing exceptions
     * 
     * @param file the file to close
     */
    private static void close(RandomAccessFile file) {
     try { if (file != null) file.close(); } catch (IOException exc) {}
    }
    
    /**
     * Releases the provided lock while capturing exceptions
     * 
     * @param lock the lock to release
     */
    private static void unlock(FileLock lock) {
     try { if (lock != null) lock.release(); } catch (IOException exc) {}
    }
  
    /**
     * Initializes a properly formatted backing file
     * 
     * @param file the file containing the backing store
     * @throws IOException
     */
    public static void initBackingFile(File file) throws IOException {
     DataOutputStream out =
      new DataOutputStream(new FileOutputStream(file));
    
     try {
      // Header is magic number, version and a change counter starting at zero. Any existing file
      // is overwritten.
      out.writeInt(GROUP_MAGIC_NUMBER);
      out.writeInt(LATEST_GROUP_VERSION);
      out.writeInt(0);
     } finally {try {out.close();} catch (IOException exc) {}}
    }

}
