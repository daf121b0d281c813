package valviza.hmsg;

import java.io.IOException;

/**
 * A hierarchical message store that can be both read and written, possibly by several processes.
 */
public interface ReadWriteHierarchicalMessageStore extends ReadableHierarchicalMessageStore,
                                                           WritableHierarchicalMessageStore
{
    /**
     * Reads changes made to the backing storage by others, notifying the listeners.
     *
     * @throws IOException on a read error
     */
    void update() throws IOException;
}
