package valviza.commonkit.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JPanel;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.util.ServiceLocator;

/**
 * Hosts a grain's view as a tabbed pane: an optional editor tab plus a properties tab whose panel
 * class is looked up from GrainViewManager.
 */
public class ViewPanel<T extends Grain> extends JPanel {
    private T m_Grain;
    
    private final GrainViewTabbedPane<T> m_TabbedPane;
    
    private GrainPropertiesPanel m_PropertiesPanel = null;
    
    public ViewPanel(T grain) {
        this(grain, null);
    }
    
    public ViewPanel(T grain, JComponent editor) {
        super(new BorderLayout());
        
        Class<? extends GrainPropertiesPanel> clazz = 
            ServiceLocator.get(GrainViewManager.class).getPropertiesPanelClass(grain);
        GrainPropertiesPanel panel = null;
        try {
            Constructor<?>[] constructors = clazz.getConstructors();
            for (Constructor<?> con : constructors) {
                Class<?>[] parameters = con.getParameterTypes();
                // Picks the first public one-argument constructor whose parameter type accepts
                // this grain. getConstructors returns them in no fixed order, so if several match,
                // which one is used is not fixed.
                if (parameters.length == 1 && parameters[0].isInstance(grain)) {
                    panel = (GrainPropertiesPanel)con.newInstance(grain);
                    break;
                }
            }
        } catch (Exception ex) {
            // Reflection failures, including exceptions thrown inside the panel's constructor, are
            // rethrown unchecked, so a view is never built without a properties panel.
            throw new RuntimeException(ex);
        }
        
        if (panel == null) {
            throw new RuntimeException("No valid constructor in " + clazz.getName());
        }
        
        // Create the GrainViewTabbedPane (empty)
        m_TabbedPane = new GrainViewTabbedPane<T>(grain);
        
        // Must run before the properties tab is inserted, because m_PropertiesPanel stays null
        // until init sets it. Here the old panel is null, so init only stores the new one.
        init(grain, panel);

        // Insert the editor tab and properties tabs to the tabbed pane
        if (editor != null) {
            // The editor tab is inserted before the properties tab, and only when an editor was
            // supplied.
            insertTab(getEditorTab(), editor);
        }

        insertTab(GrainTab.PROPERTIES, m_PropertiesPanel);

        // Add the tabbed pane to the panel.
        add(m_TabbedPane, BorderLayout.CENTER);
    }

    public GrainViewTabbedPane<T> getTabbedPane() {
        if (m_TabbedPane == null) {
            throw new IllegalStateException();
        }
        
        return m_TabbedPane;
    }
    
    public boolean isEditorTabSelected() {
        GrainTab selectedTab = m_TabbedPane.getSelectedGrainTab();
        // Any selected tab other than properties counts as the editor, including tabs added by
        // subclasses. No selection gives false.
        return selectedTab != null && selectedTab != GrainTab.PROPERTIES;
    }
    
    /**
     * Select the default tab.
     * 
     * @return The tab index selected.
     */
    public int showDefaultTab() {
        GrainTab defaultTab = GrainTab.getTab(m_Grain.getDefaultTab());
        int tabIndex = showTab(defaultTab);
        // -1 means the grain's default tab is not present. Index 0 always exists because the
        // constructor always inserts the properties tab.
        if (tabIndex != -1) {
            return tabIndex;
        }
        
        m_TabbedPane.setSelectedIndex(0);
        return 0;
    }
    
    /**
     * Show the tab of given type.
     * 
     * @param type The tab type to show.
     * @return The tab index selected.
     */
    public int showTab(GrainTab type) {
        return m_TabbedPane.setSelectedTab(type);
    }
    
    public int showTab(String title) {
        return m_TabbedPane.setSelectedTabTitle(title);
    }
    
    public void syncDocAndView() {
        m_PropertiesPanel.commitEdits();
    }
    
    /**
     * Get the properties panel.
     * 
     * @return The properties panel.
     */
    public GrainPropertiesPanel getProperties() {
        return m_PropertiesPanel;
    }

    /**
     * Subclasses may call this again to swap the grain and panel. If the old panel is already a
     * tab, the new one takes the same slot, and validate/repaint make the swap visible.
     */
    protected void init(T grain, GrainPropertiesPanel p) {
        m_Grain = grain;

        // replace the properties panel if necessary
        int index = m_PropertiesPanel == null 
                            ? -1 
                            : m_TabbedPane.indexOfComponent(m_PropertiesPanel);
        m_PropertiesPanel = p;
        if (index > -1) {
            m_TabbedPane.setComponentAt(index, m_PropertiesPanel);
            validate();
            repaint();
        }
    }
    
    protected GrainTab getEditorTab() {
        // By default, use the language tab for editors. 
        return GrainTab.LANGUAGE;
    }
    
    /**
     * Get the grain to be viewed.
     * 
     * @return The view's grain.
     */
    public T getGrain() {
        return m_Grain;
    }
    
    protected int insertTab(GrainTab tab, Component component) {
        return m_TabbedPane.insertTab(tab, component);
    }
    
    protected int insertTab(GrainTab tab, String tabTitle, Component component) {
        return m_TabbedPane.insertTab(tab, tabTitle, component);
    }
}
