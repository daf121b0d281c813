package valviza.hmsg;

import java.util.Stack;

import javax.swing.ProgressMonitor;

// Thread to handle message group expansions to a given level.
// This is a separate thread because the time taken grows with
// the number of groups in the list.
class GroupExpander implements Runnable
{
    //
    // Data members
    //

    /**
     * Hierarchical message panel.
     */
    private HierarchicalMessagePanel m_Panel;

    /**
     * Level to collapse to
     */
    private int m_Level;

    /**
     * Whether to display a progress monitor.
     */
    private boolean m_DisplayProgress;

    /**
     * Force thread exit.
     */
    private boolean m_Stop = false;

    /**
     * Process block count.
     */
    private static final int PROCESS_BLOCK_COUNT = 100;

    //
    // Public methods
    //

    /**
     * Constructor.
     *
     * @param panel Panel to collapse
     * @param level Level required
     * @param displayProgress Display progress dialog
     */
    public GroupExpander(HierarchicalMessagePanel panel, int level, boolean displayProgress) {
        m_Panel = panel;
        m_Level = level;
        m_DisplayProgress = displayProgress;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        // Loop state
        int count = 0;
        boolean modificationPending =  false;

        // Progress monitor
        final ProgressMonitor monitor = new ProgressMonitor(m_Panel,
                                        "Expanding groups to level " + m_Level,
                                        null,
                                        0,
                                        m_Panel.getMessageStore().getGroupCount());
        // A popup delay of Integer.MAX_VALUE keeps the dialog from ever appearing when progress is
        // not wanted.
        monitor.setMillisToPopup(m_DisplayProgress ? 500 : Integer.MAX_VALUE);

        // Active groups
        final Stack<MessageGroup> active = new Stack<MessageGroup>();

        // Process group list
        for (final MessageGroup group : m_Panel.getMessageStore().getGroups()) {

            // Update progress counter
            if(count++ % PROCESS_BLOCK_COUNT == 0) {
                // Synchronized with stopProcessing so the stop flag is seen here.
                synchronized(this) {
                    if(m_Stop || monitor.isCanceled()){
                        break;
                    }
                    if(modificationPending) {
                        m_Panel.startTimer();
                        modificationPending = false;
                    }
                }
                // The group count is read again for each block rather than fixed at the start.
                monitor.setMaximum(m_Panel.getMessageStore().getGroupCount());
                monitor.setProgress(count);
            }

            // Remove groups which have expired from the active list
            while(!active.isEmpty()) {
                final MessageGroup top = active.peek();
                if(top.getEnd() <= group.getStart()) {
                    active.pop();
                } else {
                    break;
                }
            }

            // Modification required ?
            modificationPending |= m_Panel.setCollapsed(group,active.size() >= m_Level,false);

            // Add to active list
            active.push(group);
        }

        // Clear monitor
        monitor.close();

        // Clear line counts and update
        m_Panel.invalidateGroups(-1);
        if(modificationPending) {
            m_Panel.startTimer();
        }
    }

    /**
     * Flag the group processor to stop processing.
     */
    public synchronized void stopProcessing()  { m_Stop = true; }
}
