/*
 * Builds the properties view for a grain: a ComponentView wrapping a ViewPanel, opened floating. A
 * listener on the dockable's "dockableVisibility" property refreshes the panel's properties each
 * time the view becomes visible, except the first time. getTabTitles returns a single title: the
 * grain's PROPERTIES tab name from GrainTabResourceLocator.
 */
package valviza.commonkit.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.docking.DockableComponent;

public class PropertiesViewFactory<T extends Grain> implements GrainViewFactory<T>
    {
    @Override
    public GrainView<T> createView(T g) 
        {
        final ViewPanel<T> panel = new ViewPanel<T>(g);
        
        final ComponentView<T> view = new ComponentView<T>(g);
        view.setBareComponent(DockableComponent.STATE_FLOATING, panel, panel);
        
        // Refresh the properties each time the view is shown again.
        view.getDockable().addPropertyChangeListener("dockableVisibility", new PropertyChangeListener()
            {
            // Each view gets its own flag, so the first showing of every view skips the refresh,
            // since its panel was just built.
            private boolean m_First = true;
            
            @Override
            public void propertyChange(PropertyChangeEvent evt)
                {
                // Only changes to visible are acted on; hiding the view does nothing.
                if (Boolean.TRUE.equals(evt.getNewValue()))
                    {
                    if (m_First)
                        m_First = false;    // the properties are up to date the first time in
                    else
                        {
                        final GrainPropertiesPanel gpp = panel.getProperties();   // may be null
                        if (gpp != null)
                            gpp.refreshProperties();
                        }
                    }
                }
            });
            
        return view;
        }
    
    @Override
    public List<String> getTabTitles(T g)
        {
        return Collections.singletonList(GrainTabResourceLocator.get().getTabName(g, GrainTab.PROPERTIES));
        }
    }
