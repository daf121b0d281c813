/*
 * Listener for a TimeSource: time-point changes return a Future for their completion, while
 * playback-delay changes return nothing.
 */
package valviza.data.event;

import java.util.EventListener;
import java.util.concurrent.Future;

public interface TimeSourceListener extends EventListener {
	
	public Future<Void> timeSourceTimeChange(TimeSourceTimeEvent oEvent);
	public void timeSourcePlaybackChange(TimeSourcePlaybackEvent oEvent);
	
}
