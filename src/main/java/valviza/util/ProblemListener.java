package valviza.util;

import java.util.EventListener;

/**
 * A listener which receives notification of changes to problems (errors).
 */
public interface ProblemListener extends EventListener 
{
	/**
	 * Invoked when a set of problems has changed.
	 * @param	e the event holding the old and the current problems
	 */
	void problemsChanged(ProblemEvent<? extends Problem> e);
}
