package valviza.commonkit.views;

import java.util.EventListener;

/**
 * Interface that permits the notification to be sent to a TreeTable when the model
 * underlying the table needs to be updated.
 */
public interface PSETreeTableModelListener extends EventListener {
	/**
	 * Takes no arguments; listeners re-read the model themselves.
	 */
	void tableDataUpdated();
}
