/*
 * Renders Grain nodes in a tree with a per-node font and icon, while other values go to the parent
 * renderer unchanged. The font is bold only for modified Project nodes, and its size comes from
 * user preferences when override is on, else from the size the renderer started with. A Group that
 * allows children shows a folder icon that depends on expansion.
 */
package valviza.commonkit.views;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;

/**
 * Renders nodes in the Project tree.
 * 
 */
public class GrainTreeCellRenderer extends FocusAwareTreeCellRenderer {
	/**
	 * Stays negative until the first Grain render records the renderer's starting font size.
	 */
	private float m_DefaultFontSize = -1;
	
	/**
	 * Constructor.
	 */
	public GrainTreeCellRenderer() {
		super();
	}
	
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean isSelected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean isFocused) {
		
		if(!(value instanceof Grain)) {
			return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, isFocused);
		}
		
		Grain grain = (Grain)value;
		
		Font font = getFont();
		if (font != null) {
			if (m_DefaultFontSize < 0) {
				m_DefaultFontSize = font.getSize();
			}
			
			if(grain instanceof Project && grain.isModified()) {
				font = font.deriveFont(Font.BOLD);
			}
			else {
				font = font.deriveFont(Font.PLAIN);
			}
			
			IUserPreferences prefs = UserPreferencesLocator.get();
			boolean override = prefs.getBoolean("override_tree_text", false);
			if (override) {
				int textSize = prefs.getInteger("tree_text_size", 12);
				font = font.deriveFont((float)textSize);
			}
			else {
				// Restores the recorded size so an earlier override doesn't stick, e.g. default
				// 12, override 16, then override off gives 12 again.
				font = font.deriveFont(m_DefaultFontSize);
			}
			
			setFont(font);
		}
		
		// Leaf comes from getAllowsChildren rather than the tree's flag, so an empty container
		// still draws as non-leaf.
		super.getTreeCellRendererComponent(tree, grain, isSelected, expanded, !grain.getAllowsChildren(), row, isFocused);
		
		if(grain.getAllowsChildren() && grain instanceof Group) {
			setIcon(((Group)grain).getFolderIcon(expanded));
		}
		else {
			setIcon(grain.getIcon());
		}
		
		setEnabled(grain.isEnabled());
		
		return this;
	}
}
