package valviza.flowsheeting;

/**
 *  An Event created by adding/removing a child in/from an FsNode
 */
public class FsNodeChildChangeEvent {
	
	/**
	 * Only additions and removals are reported. FsGroup.removeAllChildren fires neither.
	 */
	public static enum EventType {ADDED, REMOVED};
    
    //Private member data
    //===================
    /**The parent
     */
    private FsNode m_Parent = null;
    
    /**The child added/removed.
     */
    private FsNode m_Child = null;
	
	/**The type of the change
	 */
	private EventType m_Type;
    
    
    /**Constructor
     */
    public FsNodeChildChangeEvent(FsNode parent, FsNode child, EventType type) {
		// Nothing is checked here, so any getter returns null if null was passed in.
		m_Parent = parent;
        m_Child = child;
		m_Type = type;
    }
    
    
    /**Get the parent that issued this change
     */
    public FsNode getParent() {
        return m_Parent;
    }
    
    /**Get the child node that was added/removed
     */
    public FsNode getChild() {
        return m_Child;
    }
	
	
	public EventType getType() {
		return m_Type;
	}
    
}
