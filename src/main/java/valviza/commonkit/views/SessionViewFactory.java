/*
 * Returns the SessionView registered in ServiceLocator instead of building one, reporting an error
 * when asked for another session than the registered one.
 */
package valviza.commonkit.views;

import valviza.commonkit.models.Session;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;

public class SessionViewFactory extends AbstractGrainViewFactory<Session> {

	@Override
	public GrainView<Session> createView(Session root) {
		ErrorService.errorIfFalse(root == ServiceLocator.get(Session.class));
		return (GrainView<Session>) ServiceLocator.get(SessionView.class);
	}

}
