/*
 * Stores a growable sequence of floats in a temporary file, four bytes per element, so that large
 * vectors stay out of memory. The file is sized to the capacity times four, while m_Size counts
 * the elements actually written. Every read or write first seeks to index*4 and then uses
 * RandomAccessFile's float methods or the nested class's bulk helpers. Each add or put calls
 * ensureCapacity before seeking, so the file always reaches past the write position. delete closes
 * and removes the file, and no other call should follow it.
 */
package valviza.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A handy disk-based vector to store large arrays of data. This is essentially a class mimicking the FloatVector,
 * but with most of its contents held out of memory in a backing file.
 * 
 * 
 */
public final class FileBackedFloatVector implements FloatVector {

  private File m_File;
  /**
   * Shared by every method, and its file pointer is moved by each call, so a seek must come before
   * every read or write.
   */
  private EnhancedRandomAccessFile m_BackingStore;
  private static final int SIZE_OF_FLOAT = 4;
  /**
   * Number of valid elements: indexes 0 to m_Size-1 can be read. It never exceeds m_Capacity.
   */
  private long m_Size;
  private long m_Capacity;
  /**
   * A value of zero or less makes ensureCapacity double the capacity instead of adding a fixed
   * step.
   */
  private long m_CapacityIncrement;
  
  private static final long DEFAULT_CAPACITY = 100L;
  private static final long DEFAULT_INCREMENT = 100L;
 /*
  * RandomAccessFile with some float-manipulating methods.
  */
  public static final class EnhancedRandomAccessFile  extends RandomAccessFile {
    public EnhancedRandomAccessFile (File file, String mode) throws FileNotFoundException {
      super(file, mode);
    } 
    
    public EnhancedRandomAccessFile (String name, String mode) throws FileNotFoundException {
      super(name,mode);
    }

    /**
     * Scratch buffer reused across bulk reads and writes. It grows and never shrinks.
     */
    private byte[] m_Buffer = new byte[4096];
    
    /**
     * Reads length floats from the current file position. The buffer is enlarged only when
     * length*4 exceeds it, so a call for 2000 floats (8000 bytes) replaces the 4096-byte buffer.
     * readFully throws if the file ends before length*4 bytes are read.
     */
    public float[] readFloatArray(int length) throws IOException {
      if( m_Buffer.length < length*4) m_Buffer = new byte[length*4];
      readFully(m_Buffer, 0, length*4);
      return CollectionUtilities.bytesToFloats(m_Buffer, 0, length, null);
    }
    
    public void writeFloatArray(float[]array, int offset, int length) throws IOException {
      // The converted array is kept as the new scratch buffer, so later calls can reuse whatever
      // array floatsToBytes returns.
      m_Buffer = CollectionUtilities.floatsToBytes(array, offset, length, m_Buffer);
      write(m_Buffer,0,length*4);      
    }
  }
  
  /**
   * Construct an vector with the default initial capacity and the default capacity increment.
   * This will use the default temp directory.
   * 
   * @throws VectorException if cannot allocate unique temporary file.
   */
  public FileBackedFloatVector () throws VectorException {
    this(DEFAULT_CAPACITY);
  }
  
  /**
   * Constructs an vector with the specified initial capacity and then default increment.
   * This will use the default temp directory.
   * @throws VectorException if cannot allocate unique temporary file.
   */
  public FileBackedFloatVector (long initialCapacity) throws VectorException {
    this(initialCapacity, DEFAULT_INCREMENT,null);
  }
  
  /**
   * Constructs an vector with the specified initial capacity and increment.
   * @param initialCapacity the capacity. Must be greater than 0.
   * @param capacityIncrement How much to increase the capacity each time it is exceeded (<=0 means double).
   * @param tempDir the directory in which the backing store file should be created.
   *        If nul, the default temp dir is used.
   * @throws VectorException if cannot allocate unique temporary file or on other unexpected IO problems.
   */
  public FileBackedFloatVector (long initialCapacity, long capacityIncrement, File tempDir) throws VectorException {
    // A capacity of at least 1 is needed because doubling growth in ensureCapacity would never get
    // past 0.
    ErrorService.errorIfFalse(initialCapacity >= 1);
    try {
      m_File = FileUtilities.createTempFile("float_", ".out", tempDir==null?FileUtilities.getTempDir() : tempDir, null);
      m_BackingStore = new EnhancedRandomAccessFile(m_File,"rw");
      // Presizes the file to the initial capacity, e.g. 100 floats gives a 400-byte file, and then
      // rewinds the pointer to its start.
      m_BackingStore.setLength(initialCapacity*SIZE_OF_FLOAT);
      m_BackingStore.seek(0);
      m_Capacity = initialCapacity;
      m_CapacityIncrement = capacityIncrement;
      m_Size = 0;
    } catch( IOException ex ) {
      throw new VectorException(ex);
    }
  }
  
  @Override
  public void delete() {
    FileUtilities.close(m_BackingStore);
    m_File.delete();
    m_File = null;
    m_BackingStore = null;
    m_Size = 0;
  }

  @Override
  public boolean isEmpty() {
    return m_Size == 0;
  }

  @Override
  public long size() {
    return m_Size;
  }

  @Override
  public long capacity() {
    return m_Capacity;
  }

  @Override
  public void clear() {
    // Only resets the count. The file keeps its length and old bytes, and later adds overwrite
    // them.
    m_Size=0;
  }

  @Override
  public void add(float floatValue) throws VectorException {
    // Grows the file before seeking. Writing at m_Size*4 then always stays inside the file's set
    // length.
    ensureCapacity(m_Size+1);
    try {
      m_BackingStore.seek(m_Size*SIZE_OF_FLOAT);
      m_BackingStore.writeFloat(floatValue);
      m_Size += 1;
    } catch( IOException ex ) {
      throw new VectorException(ex);
    }
  }

  @Override
  public void add(float[] buf) throws VectorException {
    add(buf,0,buf.length);
  }

  @Override
  public void add(float[] buf, int offset, int length) throws VectorException {
    ensureCapacity(m_Size + length);
    try {
      m_BackingStore.seek(m_Size*SIZE_OF_FLOAT);
      // Writes length floats from buf starting at offset, appending them after the current last
      // element.
      m_BackingStore.writeFloatArray(buf,offset,length);
      m_Size += length;
    } catch( IOException ex ) {
      throw new VectorException(ex);
    } 
  }

  @Override
  public void addBytes(byte[] bytes, int noFloats) throws VectorException {
    // The bytes are copied raw with no conversion, so they must already be in the file's float
    // layout. Only the first noFloats*4 bytes of the array are used.
    ensureCapacity(m_Size + noFloats);
    try {
      m_BackingStore.seek(m_Size*SIZE_OF_FLOAT);
      m_BackingStore.write(bytes,0,noFloats*SIZE_OF_FLOAT);
      m_Size += noFloats;
    } catch( IOException ex ) {
      throw new VectorException(ex);
    }
  }

  @Override
  public float get(long n) throws VectorException {
    // Indexes at or past m_Size are rejected even when they lie inside the capacity, because those
    // slots hold no added value.
    if( (n < 0) || (n >= m_Size)) throw new VectorException(Long.toString(n));
    try {
      m_BackingStore.seek(n*SIZE_OF_FLOAT);
      return m_BackingStore.readFloat();
    } catch( IOException ex ) {
      throw new VectorException(ex);
    }
  }

  @Override
  public float[] get(long index, int len) throws VectorException {
    ErrorService.errorIfFalse(len >= 0);
    if(index < 0) throw new VectorException(Long.toString(index));
    // Checks the last index asked for. With size 10, index 8 and len 2 checks 9 and passes, while
    // len 3 checks 10 and fails. A len of 0 at index m_Size passes and gives an empty read.
    if(index + len - 1 >= m_Size) throw new VectorException(Long.toString(index+len-1));
    try {
      m_BackingStore.seek(index*SIZE_OF_FLOAT);
      return m_BackingStore.readFloatArray(len);
    } catch( IOException ex ) {
      throw new VectorException(ex);
    }
  }

  @Override
  public float[] get() throws VectorException {
    // Java arrays are indexed by int, so a vector longer than Integer.MAX_VALUE cannot be returned
    // as one array.
    if( m_Size > (long)(Integer.MAX_VALUE)) throw new VectorException("full contents of float vector exceeds integer maximum");
    return get(0,(int)m_Size);
  }

  @Override
  public byte[] getBytes(long index, int len, byte[]buf) throws VectorException {
    if(index < 0) throw new VectorException(Long.toString(index));
    if(index + len - 1 >= m_Size) throw new VectorException(Long.toString(index+len-1));
    // The caller's buffer is reused when it holds at least len*4 bytes. Bytes past len*4 are left
    // untouched, so callers should read only that many.
    if( buf == null || buf.length < len*SIZE_OF_FLOAT ) buf = new byte[len*SIZE_OF_FLOAT];
    try {
      m_BackingStore.seek(index*SIZE_OF_FLOAT);
      m_BackingStore.readFully(buf,0,len*SIZE_OF_FLOAT);
      return buf;
    } catch( IOException ex ) {
      throw new VectorException(ex);  
    } 
  }

  @Override
  public void trimToSize() throws VectorException {
    try {
      // Cuts the file down to exactly m_Size elements, dropping the unused capacity past the last
      // valid element.
      m_BackingStore.setLength(m_Size*SIZE_OF_FLOAT);
    } catch( IOException ex ) {
      throw new VectorException(ex);
    } 
  }

  @Override
  public void ensureCapacity(long minCapacity) throws VectorException {
    if (capacity() >= minCapacity ) return;
    
    long newCapacity = capacity();
    // The step repeats until the need is met. From capacity 100 to reach 250: with increment 100
    // this gives 200 and then 300, and with doubling it gives 200 and then 400.
    while( newCapacity < minCapacity ) {
      if( m_CapacityIncrement <= 0 ) newCapacity *= 2;
      else newCapacity += m_CapacityIncrement;
    }
  
    try {
      // m_Capacity changes only after setLength succeeds, so a failed resize leaves the recorded
      // capacity as it was.
      m_BackingStore.setLength(newCapacity*SIZE_OF_FLOAT);
      m_Capacity = newCapacity;
    } catch( IOException exc ) {
      throw new VectorException("Unable to expand capacity to '" 
                                + newCapacity*SIZE_OF_FLOAT 
                                + "' bytes: " 
                                + exc.getMessage()); 
    }
  }

  @Override
  public void put(long n, float value) throws VectorException {
    // Writing past the end is allowed. Elements between the old size and n are counted but were
    // never written, so they hold whatever bytes the file has there. RandomAccessFile leaves newly
    // extended regions undefined.
    ensureCapacity(n+1);
    try {
      m_BackingStore.seek(n*SIZE_OF_FLOAT);
      m_BackingStore.writeFloat(value);
      // Size grows only when writing at or past the end. Overwriting an existing index leaves the
      // size as it is.
      if( n >= m_Size ) m_Size = n+1;
    } catch( IOException ex ) {
      throw new VectorException(ex);
    }
  }
  
}
