package valviza.util;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A generic utility class for creating pools of objects.  This is applicable
 * for objects which need to exist for a short time only and reference comparison
 * could be used to ease comparisons.
 * <p>
 * Because this pool stores <em>weak</em> references only, it will not be the sole
 * owner of the objects which it pools.
 *
 */
public class ObjectPool<T>
{
    /**
     * The underlying map which stores the objects which are referenced in the pool.
     */
    private final WeakHashMap<T, WeakReference<T>> m_Pool;

    /**
     * Private constructor - instead use the static creator method.
     */
    private ObjectPool()
    {
        // Keys are held weakly, and each value is only a WeakReference to its own key. A strong
        // value pointing at its key would keep that entry alive for good.
        m_Pool = new WeakHashMap<T, WeakReference<T>>();
    }

    /**
     * Creates an {@link ObjectPool} for objects of an arbitrary type.
     *
     * @return an {@link ObjectPool} for objects of an arbitrary type.
     */
    public static <T> ObjectPool<T> newPool()
    {
        return new ObjectPool<T>();
    }

    /**
     * Retrieves the instance in the pool which should be used in place of an incoming
     * object.  If the incoming object already exists in the pool, then that instance is
     * returned, otherwise the incoming object is returned.
     * <p>
     * Implementation note: the {@link ObjectPool} keeps only weak references to the
     * objects which it pools, this allows the objects to be subsequently garbage
     * collected if the referencing objects no longer exist.
     *
     * @param obj the object to match against others registered in this pool.
     * @return the object instance from this pool which should replace the incoming object.
     */
    public synchronized T getPooledInstance(T obj)
    {
        // Lookup uses the equals and hashCode of T, so any equal object maps to the same pooled
        // instance.
        WeakReference<T> ref = m_Pool.get(obj);

        if(null != ref)
        {
            // May be null when the referent was collected but its entry has not yet been purged.
            // In that case obj takes its place below.
            T pooledInstance = ref.get();
            if(null != pooledInstance)
            {
                return pooledInstance;
            }
        }

        // Replaces any stale entry, with obj as both the key and the referent.
        m_Pool.put(obj, new WeakReference<T>(obj));

        // the incoming object is not yet in the pool.
        // Answer it back to the caller as being the one which should be
        // used.
        return obj;
    }
}
