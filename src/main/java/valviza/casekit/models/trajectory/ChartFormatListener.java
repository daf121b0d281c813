package valviza.casekit.models.trajectory;

import java.util.EventListener;
import java.util.EventObject;

/**
 *  Listens to events that describe changes to the header/footer or axes
 *  of a chart.
 */
public interface ChartFormatListener extends EventListener {

    /**
     * The event source is the chart model; the event carries no detail of what changed.
     */
    public void formatChanged(EventObject evt);
}
