/*
 * Wraps another FloatVector and forwards every call to it under the wrapper's own monitor, so
 * calls made through one wrapper never run at the same time. The lock covers single calls only: a
 * sequence such as size followed by get needs the caller to hold the wrapper's lock, and code that
 * reaches the wrapped vector directly bypasses the lock.
 */
package valviza.util;

public final class SynchronizedFloatVector implements FloatVector
{
    /**
     * The wrapped vector; each method here touches it only while holding this object's lock.
     */
    private FloatVector m_UnsynchVector;

    public SynchronizedFloatVector(FloatVector v)
    {
        m_UnsynchVector = v;
    }

    @Override
    public synchronized void delete()
    {
        // delete takes the same lock, so it cannot overlap another forwarded call made through
        // this wrapper.
        m_UnsynchVector.delete();
    }

    @Override
    public synchronized boolean isEmpty()
    {
        return m_UnsynchVector.isEmpty();
    }

    @Override
    public synchronized long size()
    {
        return m_UnsynchVector.size();
    }

    @Override
    public synchronized long capacity() throws VectorException
    {
        return m_UnsynchVector.capacity();
    }

    @Override
    public synchronized void clear()
    {
        m_UnsynchVector.clear();
    }

    @Override
    public synchronized void add(float f) throws VectorException
    {
        m_UnsynchVector.add(f);
    }

    @Override
    public synchronized void add(float[] f) throws VectorException
    {
        m_UnsynchVector.add(f);
    }

    @Override
    public synchronized void add(float[] f, int offset, int length) throws VectorException
    {
        m_UnsynchVector.add(f, offset, length);
    }

    @Override
    public synchronized void addBytes(byte[] b, int noFloats) throws VectorException
    {
        m_UnsynchVector.addBytes(b, noFloats);
    }

    @Override
    public synchronized float get(long i) throws VectorException
    {
        return m_UnsynchVector.get(i);
    }

    @Override
    public synchronized float[] get(long i, int length) throws VectorException
    {
        // The returned array comes from the wrapped vector, and reading it later happens outside
        // the lock.
        return m_UnsynchVector.get(i, length);
    }

    @Override
    public synchronized float[] get() throws VectorException
    {
        return m_UnsynchVector.get();
    }

    @Override
    public synchronized byte[] getBytes(long i, int length, byte[] buffer) throws VectorException
    {
        return m_UnsynchVector.getBytes(i, length, buffer);
    }

    @Override
    public synchronized void trimToSize() throws VectorException
    {
        m_UnsynchVector.trimToSize();
    }

    @Override
    public synchronized void ensureCapacity(long minCapacity) throws VectorException
    {
        m_UnsynchVector.ensureCapacity(minCapacity);
    }

    @Override
    public synchronized void put(long i, float f) throws VectorException
    {
        m_UnsynchVector.put(i, f);
    }

}
