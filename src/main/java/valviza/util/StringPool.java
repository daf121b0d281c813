package valviza.util;

/**
 * A globally-accessible store of pooled strings.
 *
 */
public abstract class StringPool
{
    /**
     * One static pool is shared by every caller of getPooledString.
     */
    private static final ObjectPool<String> s_Pool = ObjectPool.newPool();
    
    /**
     * Returns a pooled string that equals the {@code String} object specified.
     * @param str	the string to pool
     * @return a string equal to {@code str}
     */
    public static String getPooledString(String str)
    {
        return s_Pool.getPooledInstance(str);
    }
    
}
