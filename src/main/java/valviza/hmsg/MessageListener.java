package valviza.hmsg;

/**
 * Notified by a hierarchical message store when lines are added and when groups start or end.
 * <P>
 * messageReceived(oldLineCount, newLineCount) reports the line counts before and after the new
 * lines; groupStarted(index) and groupEnded(index) give the index of the group in the store.
 */
public interface MessageListener extends valviza.casekit.models.MessageListener
{
}
