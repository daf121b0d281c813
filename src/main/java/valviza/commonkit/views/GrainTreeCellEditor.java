package valviza.commonkit.views;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * A subclass of DefaultTreeCellEditor which correctly handles losing focus
 * and cell editor specific details when editing starts/ends.
 * 
 */
public class GrainTreeCellEditor extends DefaultTreeCellEditor {
    /**
     * The listener last added to the current editing component
     */
    private FocusListener m_CurrentFocusListener = null;
    
	/**
	 * Constructor
	 * @param tree The tree with which the editor will be associated
	 * @param renderer A GrainTreeCellRenderer
	 */
	public GrainTreeCellEditor(JTree tree, GrainTreeCellRenderer renderer) {
		// The renderer is kept by the superclass as its renderer field; determineOffset below
		// reads its icon and icon-text gap to place the editor.
		super(tree, renderer);
	}
	
	/**
	 * Determines the offset of the cell editor (i.e. how far over to draw it so it is right over
	 * the cell renderer.
	 * We override so the offset always follows the icon of the current renderer component.
	 */
	@Override
	protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		if (renderer != null) {
		    // Ask the renderer for its component with the focus flag set
            JLabel label = (JLabel)(renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true));
			
				// The cast requires the renderer's component to be a JLabel. The icon comes from
				// this exact node, so the editor lines up with the icon the tree draws for it.
				this.editingIcon = label.getIcon();
				
				if (this.editingIcon != null) {
					// For example, a 16-pixel icon with a gap of 4 gives an offset of 20.
					offset = (renderer.getIconTextGap() + this.editingIcon.getIconWidth());
				}
				else {
					offset = renderer.getIconTextGap();
				}  // if
		}
		else {
			// With no renderer the editor starts at the cell's left edge and shows no icon.
			editingIcon = null;
			offset = 0;
		}
	}
    
	/**
	 * Improves the default behaviour by adding a FocusListener to the editing component which
	 * ends editing when the component permanently loses focus, and removes itself afterwards.
	 */
	@Override
	protected void prepareForEditing() {
		super.prepareForEditing();
		
		if (editingComponent instanceof JComponent) {
		    // Need to make 'jComp' final so it can be used in its FocusListener as an embedded class
		    final JComponent jComp = (JComponent)editingComponent; 
		    // Kept in a field so the listener can remove itself once it has ended the edit.
		    m_CurrentFocusListener = new FocusListener() {
                public void focusLost(FocusEvent e) {
                    // If we have a temporary loss of focus we ignore it, for instance, if we open a dialog from within the cell editor as a drop down.
                    if(!e.isTemporary()) {
                        // Follows the tree's own setting: commit the edit when it is set,
                        // otherwise discard it.
                        if(tree.getInvokesStopCellEditing()) {
                            stopCellEditing();
                        }
                        else {
                            cancelCellEditing();
                        }
                        // One permanent focus loss ends the edit, so the listener is detached
                        // afterwards and does not fire for later focus changes.
                        jComp.removeFocusListener(m_CurrentFocusListener);
    			        m_CurrentFocusListener = null;
                    }
                }
                public void focusGained(FocusEvent e) {
                }
            };
            jComp.addFocusListener(m_CurrentFocusListener);
        }
	}
	
	/**
	 * Only allows editing to begin while the tree has the focus.
	 */
	@Override
	public boolean isCellEditable(EventObject event) {
		// A click that merely brings focus to the tree does not start editing.
		if(!tree.hasFocus()) {
			return false;  // don't begin editing unless we had it to start with...
		}
		else {
			return super.isCellEditable(event);
		}
	}
}
