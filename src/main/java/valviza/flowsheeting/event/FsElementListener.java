package valviza.flowsheeting.event;

import java.util.EventListener;

/**
 * Listener interface to receive events from nodes on the flowsheet.
 *
 * @see valviza.flowsheeting.event.FsElementEvent
 * @see valviza.flowsheeting.event.FsElementTransformEvent
 * @see valviza.flowsheeting.event.FsNodeZOrderEvent
 * @see valviza.flowsheeting.FsElement
 */
public interface FsElementListener extends EventListener {

    /**
     * Fired when an element's position on the zorder changes.
     *
     * @param evt the event fired.
     */
    public void elementZOrderChange(FsNodeZOrderEvent evt);

    /**
     * Fired when an element's position changes.
     *
     * @param evt the event fired.
     */
    public void elementTransformChange(FsElementTransformEvent evt);

}
