/*
 * Declares read access to message lines and their nested groups. This covers line text copied into
 * caller buffers, groups found by index or by line, the next group outside a given one, a
 * processor walk and change listeners. AbstractReadableHierarchicalMessageStore builds getGroups,
 * processGroups and the listener methods from the lookups, which are left to subclasses.
 */
package valviza.hmsg;

import java.io.IOException;

/**
 * Read access to a store of message lines arranged in nested groups.
 */
public interface ReadableHierarchicalMessageStore
{
    /**
     * @return the number of lines in the store
     */
    int getLineCount();

    /**
     * @return the length of the longest line, in characters
     */
    int getLongestWidth();

    /**
     * Copies lines aStartLine (inclusive) to aEndLine (exclusive) into aBuf from aOffset.
     *
     * @return the number of lines copied
     * @throws IOException on a read error
     */
    int getText(int aStartLine, int aEndLine, String[] aBuf, int aOffset) throws IOException;

    /**
     * @return the number of groups in the store
     */
    int getGroupCount();

    /**
     * @param aNumber index of the group
     * @return the group with that index
     * @throws IOException on a read error
     */
    MessageGroup getGroup(int aNumber) throws IOException;

    /**
     * @return the innermost group containing the line, or null
     * @throws IOException on a read error
     */
    MessageGroup getInnerGroup(int aLineNumber) throws IOException;

    /**
     * @return the first group starting at or after the line, or null
     * @throws IOException on a read error
     */
    MessageGroup getNextGroup(int aLineNumber) throws IOException;

    /**
     * @return the next group that is not nested in the given one, or null
     * @throws IOException on a read error
     */
    MessageGroup getNextGroup(MessageGroup aGroup) throws IOException;

    /**
     * @return all groups, in index order
     */
    Iterable<MessageGroup> getGroups();

    /**
     * Walks the groups with a processor: each group the processor includes is processed, and the
     * walk continues after the groups nested in it.
     *
     * @throws IOException on a read error
     */
    void processGroups(GroupProcessor aProcessor) throws IOException;

    /**
     * In AbstractReadableHierarchicalMessageStore, a listener that is already held is ignored, and
     * events arrive on the thread that calls the fire methods.
     */
    void addMessageListener(MessageListener aListener);

    /**
     * In AbstractReadableHierarchicalMessageStore, removing a listener that is not held does
     * nothing.
     */
    void removeMessageListener(MessageListener aListener);
}
