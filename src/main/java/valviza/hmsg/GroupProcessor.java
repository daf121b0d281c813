package valviza.hmsg;

/**
 * Visits message groups in order for ReadableHierarchicalMessageStore.processGroups. The processor
 * chooses which group to visit next, so it can skip groups (for example the ones that are not
 * collapsed).
 */
public interface GroupProcessor
{
    /**
     * @return a name for the processor, used in messages
     */
    String getName();

    /**
     * @param fromGroup the index to search from; 0 at the start of the walk
     * @return the index of the next group to look at, at or after fromGroup, or a negative value
     *         to stop
     */
    int getNextIndex(int fromGroup);

    /**
     * @param group a group to test
     * @return true if the group is to be processed, false to pass on to the next index
     */
    boolean isIncluded(MessageGroup group);

    /**
     * Processes an included group. The groups nested in it are not visited after it.
     *
     * @param group the group
     * @return false to stop the walk
     */
    boolean process(MessageGroup group);
}
