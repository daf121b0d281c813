/*
 * Callback that AbstractControl invokes by method name "controlValueChanged" through its
 * ListenerSupport.
 */
package valviza.gpromskit.models.opt;

import java.util.EventListener;

public interface ControlListener extends EventListener {

    public void controlValueChanged(ControlChangeEvent evt);

}
