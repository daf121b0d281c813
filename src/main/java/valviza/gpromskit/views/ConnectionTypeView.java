/*
 * Edit view for a connection type entity: it parses the entity on the AWT thread, installs a
 * ConnectionTypeViewPanel as the view's component, and keeps the panel's editability in step with
 * the entity's writable state through a grain listener.
 */
package valviza.gpromskit.views;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.views.connectiontype.ConnectionTypeViewPanel;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;

/**
 * Edit view for {@link ConnectionTypeEntity}.
 *
 */
public class ConnectionTypeView extends AbstractDocumentEntityView <ConnectionTypeEntity>
{
	public static final GrainViewFactory <ConnectionTypeEntity> FACTORY = new AbstractGrainViewFactory <ConnectionTypeEntity>()
	{
		@Override
		public GrainView <ConnectionTypeEntity> createView (ConnectionTypeEntity g)
		{
			return new ConnectionTypeView (g);
		}
	};

	private ConnectionTypeViewPanel m_ViewPanel = null;

	public ConnectionTypeView (final ConnectionTypeEntity g)
	{
		super (g);

		g.parseOnAWT();

		m_ViewPanel = new ConnectionTypeViewPanel (g);
		// Initial editability comes from the model; the listener below applies later changes.
		m_ViewPanel.setEditable (getModel().isWritable());

		setBareComponent (0, m_ViewPanel.getDefaultFocusTarget(), m_ViewPanel);

		g.addGrainListener (new GrainAdapter()
		{
			@Override
			public void grainWritableChange (GrainWritableEvent evt)
			{
				m_ViewPanel.setEditable (evt.isWritable());
			}
		});
	}

	@Override
	protected GrainTab getTabForLanguageProblems()
	{
		// Language problems for this entity are reported on the parameters-and-variables tab.
		return GrainTab.PARAMETERS_AND_VARIABLES;
	}
}
