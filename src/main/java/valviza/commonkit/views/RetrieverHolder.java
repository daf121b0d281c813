/*
 * A panel that holds a docked "Search" DockableComponent and creates its RetrieverPanel lazily.
 * Creation happens on the first hierarchy change where the panel is empty and showing, or on the
 * first getRetriever call, whichever comes first. createRetriever does nothing once m_Retriever is
 * set. Otherwise it builds the confirmation dialog on the dockable's component, adds the
 * retriever, sends the dockable's visibility to the retriever's focus handling and then gives it
 * the dockable.
 */
package valviza.commonkit.views;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import valviza.docking.DockableComponent;

public final class RetrieverHolder extends JPanel
    {
    private final DockableComponent m_Dockable;
    private RetrieverPanel m_Retriever = null;
    private ConfirmationSwingDialog m_ConfirmationHandler;
    
    public RetrieverHolder(JFrame parent)
        {
        super(new BorderLayout());
        
        // The dockable is made in the constructor with this panel as its content, so it already
        // exists when createRetriever uses m_Dockable.
        m_Dockable = new DockableComponent("Search", this, parent, DockableComponent.ALLOW_ALL, DockableComponent.STATE_DOCKED);
        
        addHierarchyListener(new HierarchyListener()
            {
            @Override
            public void hierarchyChanged(HierarchyEvent e)
                {
                // The retriever is created lazily, the first time this panel is shown.
                if (getComponentCount() == 0 && isShowing())
                    {
                    createRetriever();
                    // The listener removes itself after creating the retriever, so later hierarchy
                    // changes no longer trigger it.
                    removeHierarchyListener(this);
                    }
                }
            });
        }
    
    public RetrieverPanel getRetriever()
        {
        // Creating on demand means callers get a retriever even if the panel has never been shown.
        createRetriever();
        return m_Retriever;
        }
    
    protected void createRetriever()
        {
        if (m_Retriever != null)
            return;
        
        m_ConfirmationHandler = new ConfirmationSwingDialog(m_Dockable.getComponent());
        
        m_Retriever = new RetrieverPanel(m_ConfirmationHandler);
        add(m_Retriever);
        
        //
        // Tell the RetrieverPanel when it's shown.
        //
        m_Dockable.addPropertyChangeListener("dockableVisibility", new PropertyChangeListener()
            {
            @Override
            public void propertyChange(PropertyChangeEvent evt) 
                {
                // Each time the dockable is shown or hidden, its new visibility is passed on to
                // manageFocus.
                final boolean visible = ((Boolean) evt.getNewValue()).booleanValue();
                m_Retriever.manageFocus(visible);
                }
            });
        
        m_Retriever.setDockable(m_Dockable);
        // Marks the layout invalid after adding the retriever, so the panel is laid out again.
        invalidate();   // following construction
        }
    
    public DockableComponent getDockable()
        {
        return m_Dockable;
        }
    }
