/*
 * Dims a label's text colour whenever the control it labels is disabled, or the label itself when
 * it has no such control, and restores the colour when the control is enabled again. setLabelFor
 * moves an "enabled" property listener onto the new control, and propertyChange and setEnabled
 * both feed updateForegroundColour. The original colour is kept in m_BackupForground while dimmed.
 */
package valviza.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** A JLabel that can link to a control and display itself with the same state,
 * in addition, when created, it sets it is the label for an associated control.
 */
public class PSELabel extends JLabel implements PropertyChangeListener
{
    /**
     * Starts as the label itself, so a label never given a control follows its own enabled state;
     * a control that is not a JComponent, null included, sets it to null, which has the same
     * effect.
     */
    JComponent m_AssociatedControl = this;
    
    /**
     * No direct colour update here, because setLabelFor finishes with one.
     */
    public PSELabel(String text, JComponent associatedControl)
    {
        super(text);
        setLabelFor(associatedControl);
    }

    public PSELabel()
    {
        updateForegroundColour();
    }

    public PSELabel(Icon image, int horizontalAlignment)
    {
        super(image, horizontalAlignment);
        updateForegroundColour();
    }

    public PSELabel(Icon image)
    {
        super(image);
        updateForegroundColour();
    }

    public PSELabel(String text, Icon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
        updateForegroundColour();
    }

    public PSELabel(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);
        updateForegroundColour();
    }

    public PSELabel(String text)
    {
        super(text);
        updateForegroundColour();
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // When an associated control exists, the colour keeps following that control, not this
        // label's own enabled state.
        super.setEnabled(enabled);
        updateForegroundColour();
    }
    
    public JComponent getAssociatedControl()
    {
        return m_AssociatedControl;
    }
    
    @Override
    public void setLabelFor(Component associatedControl)
    {
        super.setLabelFor(associatedControl);
        
        // Detaches from the previous control so that its enabled changes stop recolouring this
        // label.
        if (m_AssociatedControl != null)
            m_AssociatedControl.removePropertyChangeListener("enabled", this);
        
        if (associatedControl instanceof JComponent)
        {
            JComponent jcomp = (JComponent)associatedControl;
            m_AssociatedControl = jcomp;
            m_AssociatedControl.addPropertyChangeListener("enabled", this);
        }
        else
        {
            m_AssociatedControl = null;
        }
        
        updateForegroundColour();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
        assert "enabled".equals(evt.getPropertyName());
        updateForegroundColour((Boolean)evt.getNewValue());
    }
    
    /**
     * Non-null only while dimmed; the null check before dimming stops a second disable from
     * blending an already-blended colour and losing the original.
     */
    private Color m_BackupForground;
    private void updateForegroundColour()
    {
        updateForegroundColour(m_AssociatedControl == null? isEnabled() : m_AssociatedControl.isEnabled());
    }
    private void updateForegroundColour(boolean enable)
    {
        if (! enable)
        {
            Color fg = getForeground();
            Color bg = getBackground();

            if (fg != null && bg != null && m_BackupForground == null)
            {
                m_BackupForground = fg;
                // The dimmed colour comes from ColourUtilities.midColor of the current foreground
                // and background; dimming is skipped if either colour is null.
                setForeground(ColourUtilities.midColor(fg, bg));
            }
        }
        else
        {
            if (m_BackupForground != null)
            {
                setForeground(m_BackupForground);
                m_BackupForground = null;
            }
        }
    }
}
