/*
 * Wraps a gPROMS project in a component view whose only component is its properties panel. FACTORY
 * gives a shared way to create such views, one per project passed in.
 */
package valviza.gpromskit.views;

import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.gpromskit.models.GpromsProject;

public class GpromsProjectView extends ComponentView<GpromsProject>
{

    private GpromsProjectPropertiesPanel m_PropertiesPanel;

    /**
     * Each createView call builds a new view, and with it a new properties panel.
     */
    public static final GrainViewFactory<GpromsProject> FACTORY =
	new AbstractGrainViewFactory<GpromsProject>() {
	public GrainView<GpromsProject> createView(GpromsProject g) {
	    return new GpromsProjectView(g);
	}
    };

    public
    GpromsProjectView(GpromsProject p) {
	super(p);
	m_PropertiesPanel = new GpromsProjectPropertiesPanel(p);
	// Starts hierarchy listening after the panel is fully built, before it is installed as the
	// component.
	m_PropertiesPanel.startListeningOnHierarchicalChanges();

	// the properties panel serves as the view's component
	setBareComponent
	(
	    0,
	    m_PropertiesPanel,
	    m_PropertiesPanel
	);
    }

}
