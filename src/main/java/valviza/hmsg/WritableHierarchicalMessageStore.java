package valviza.hmsg;

import java.io.IOException;

/**
 * Write access to a store of message lines arranged in nested groups.
 */
public interface WritableHierarchicalMessageStore
{
    /**
     * Appends a message; a message with several lines adds one line each.
     *
     * @throws IOException on a write error
     */
    void addMessage(String aMsg) throws IOException;

    /**
     * Opens a new group, nested in the group currently open.
     *
     * @throws IOException on a write error
     */
    void startGroup() throws IOException;

    /**
     * Ends the innermost open group.
     *
     * @throws IOException on a write error
     */
    void endGroup() throws IOException;
}
