package valviza.flowsheeting;

import java.util.EventListener;

/**
 * Interface for listening to changes issued by the FsNode
 */
public interface FsNodeListener extends EventListener {
    
    
    /**
     * Whenever a decoration was set
	 * @param e The decorationset that was changed.
     */
    void decorationChange(FsElementDecorationEvent e);
    
    /**
     * Whenever a child was added, or removed from the FsNode
	 * @param e The node child change that occurred
     */    
    void nodeChildChange(FsNodeChildChangeEvent e);
    
}
