/*
 * Event naming the changed control; AbstractControl.fireControlChangeEvent sends it to registered
 * ControlListener instances.
 */
package valviza.gpromskit.models.opt;

import java.util.EventObject;

public class ControlChangeEvent extends EventObject {

    public ControlChangeEvent(Control control) {
        super(control);
    }

    public Control getControl() {
        return (Control)getSource();
    }

}
