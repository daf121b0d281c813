package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * Event which is fired when a control is created or deleted which holds the
 * name and control values.
 *
 */
public class ControlEvent extends EventObject {

    /**
     * Creates a new instance of <code>ControlEvent</code>.
     * @param source            the object which created this event
     * @param name              the control name which was created or deleted
     * @param control           the control which was created or deleted
     */
    public ControlEvent(Object source, String name, Control control) {
        // The source is whatever object raised the event. The named control is held separately in
        // the control field.
        super(source);
        m_Name = name;
        m_Control = control;
    }

    public String getName() {
        return m_Name;
    }

    public Control getControl() {
        return m_Control;
    }

    /**
     * Both fields are set once in the constructor and may be null if null was passed in.
     */
    private String m_Name;
    private Control m_Control;

}
