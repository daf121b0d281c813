/*
 * Collects tag values for remote log events: a session ID, product name, version and build number,
 * and a fixed list of system properties, merged into one sorted map at construction. The session
 * ID is added first, then product info, then system info; the pse.* keys and the system property
 * names never overlap, so no entry overwrites another. The map is wrapped unmodifiable once
 * filled, and getMetaDataMap returns that same wrapper on every call.
 */
package valviza.util;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import javax.annotation.concurrent.Immutable;

/**
 * Metadata shared between Sentry clients.
 *
 */
@Immutable
@SuppressWarnings ("PMD.AvoidDuplicateLiterals")
public class SentryMetaData
{
    private static final String SESSION_ID_KEY = "pse.session_id";
    private static final String PRODUCT_KEY = "pse.product";
    private static final String VERSION_KEY = "pse.version";
    private static final String BUILD_NUM_KEY = "pse.build";

    private static final String[] SYS_PROP_KEYS = {"java.version", "os.name", "os.arch", "os.version",
            "user.name", "user.language", "user.country", "file.encoding", "java.awt.printerjob"};

    private final Map<String, String> m_Data;

    /**
     * Ctor.
     *
     * @param uuid session ID
     * @param prodinfo product identity
     * @param sysinfo system properties
     */
    public SentryMetaData(UUID uuid, ProductIdentity prodinfo, Properties sysinfo)
    {
        // A TreeMap keeps keys in sorted order, so "file.encoding" is iterated before "pse.build",
        // for example.
        Map<String, String> data = new TreeMap<>();

        data.put(SESSION_ID_KEY, uuid.toString());
        addProductInfo(data, prodinfo);
        addSystemInfo(data, sysinfo);

        // Wrapped only after every put, since the wrapper rejects later writes; no other reference
        // to the backing map is kept.
        m_Data = Collections.unmodifiableMap(data);
    }

    /**
     * Returns an immutable map of meta data.
     *
     * The map will be sorted in key order.
     */
    public Map<String, String> getMetaDataMap()
    {
        return m_Data;
    }

    private void addProductInfo(Map<String, String> data, ProductIdentity prodinfo)
    {
        data.put(PRODUCT_KEY, prodinfo.getProductName());
        data.put(VERSION_KEY, prodinfo.getProductVersion());
        data.put(BUILD_NUM_KEY, prodinfo.getCoreBuildNumber());
    }

    private void addSystemInfo(Map<String, String> data, Properties sysinfo)
    {
        for (String prop : SYS_PROP_KEYS)
        {
            // A property absent from sysinfo is stored with a null value rather than skipped, so
            // every listed key is always present.
            data.put(prop, sysinfo.getProperty(prop));
        }
    }
}
