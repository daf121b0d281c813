/*
 * Arranges a container's visible children in a grid of equal cells, every cell taking the
 * preferred size of the child at index 0 (visible or not) plus a spacing gap. Each public entry
 * point first refreshes that shared cell size, then the private helpers turn counts into pixels
 * and back. Preferred size asks for three cells across and as many rows as the current width
 * needs. layoutContainer instead derives the row count from the current height and fills rows left
 * to right, skipping hidden children.
 */
package valviza.common.swing.palette;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * A simple layout manager that lays out a flow of components.
 * The layout manager allocates space to each component in a "grid" fashion
 * taking the height and width of the component from the preferred size of
 * the first component.
 */
public class PaletteLayout  implements LayoutManager {

    /**
     * The preferred number of components displayed 
     * horizontally on a single row of the panel
     */
	private final static int PREFERRED_SPAN = 3;
	private final static int DEFAULT_SPACING = 1;
	/**
	 * Gap in pixels before the first cell and after every cell on both axes; at its value of 1 it
	 * keeps the helper divisors above zero even when the cell size is 0x0.
	 */
	private int m_Spacing = DEFAULT_SPACING;
	private final int m_PreferredSpan;
	/**
	 * Cell size shared by all helpers; it is only valid after updateComponentSize has run in the
	 * same call, and becomes 0x0 when no child is visible.
	 */
	private Dimension m_FixedSize;
	
	public PaletteLayout() {
		m_PreferredSpan = PREFERRED_SPAN;
		
	}
	
    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Do Nothing
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        //DO Nothing
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
    	updateComponentSize(parent);
        int minWidth = m_FixedSize.width+(2*m_Spacing);
        // A single column: with a 30x20 cell and 4 visible children this gives 32 by 85.
        int minHeight = ((m_FixedSize.height+m_Spacing)*getVisibleComponentCount(parent))+m_Spacing;
        return new Dimension(minWidth,minHeight);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        updateComponentSize(parent);
        final Dimension allocatedSize = parent.getSize();
        final int noComponents = getVisibleComponentCount(parent);
        final int noLines = getNumberofLinesRequired(allocatedSize,noComponents);
        
        // Width is fixed at three cells while height follows the current width: with a 30x20 cell
        // and a 94-pixel-wide parent, (94-1)/31 gives 3 per row, so 7 children need 3 rows and a
        // height of 1+3*21=64.
        int preferredWidth = getWidthForNumComponents(m_PreferredSpan);
        int preferredHeight = getHeightForNumLines(noLines);
        return new Dimension(preferredWidth,preferredHeight);
    }
    
    private int getVisibleComponentCount(Container parent) {
    	int count =0;
    	for (Component component : parent.getComponents()) {
			if (component.isVisible()) {
				count++;
			}
		}    	
    	return count;
    }
    
    private void updateComponentSize(Container parent){
        if (getVisibleComponentCount(parent) < 1) {
           m_FixedSize = new Dimension(0,0);
        } else{
            m_FixedSize = parent.getComponent(0).getPreferredSize();
        }
    }

    @Override
    public void layoutContainer(Container parent) {
    	updateComponentSize(parent);
    	final int nChildren = parent.getComponentCount();
    	final int nVisibleChildren = getVisibleComponentCount(parent);
        final Dimension allocatedSize = parent.getSize();
        final int numberOfLines = getNumberofLines(allocatedSize);
        // Rounds up so all visible children fit in the rows the height allows: a 65-pixel-high
        // parent holds (65-1)/21=3 rows of 20-pixel cells, so 7 children give 3 per row.
        int componentsPerLine = (nVisibleChildren/numberOfLines);
        componentsPerLine += ((nVisibleChildren%numberOfLines) >0)?1:0;
        int currentComponentsPerLine =0;
        int currentLine = 0;
    	for(int i=0;i<nChildren;i++){
    		Component comp = parent.getComponent(i);
    		if (comp.isVisible()) {
                int xOffset = getWidthForNumComponents(currentComponentsPerLine);
                int yOffset = getHeightForNumLines(currentLine);
                comp.setBounds(xOffset, yOffset, m_FixedSize.width, m_FixedSize.height);
                if (++currentComponentsPerLine >= componentsPerLine) {
                    currentComponentsPerLine-= componentsPerLine; 
                    ++currentLine;
                }
            }
    	}
    }
    
    private int getComponentsPerLine(Dimension dim){
    	int width = dim.width;
        width -= m_Spacing;
        int componentsPerLine =  width/(m_FixedSize.width+m_Spacing);
        return Math.max(1, componentsPerLine);
    }

    private int getNumberofLines(Dimension dim){
        int height = dim.height;
        height -= m_Spacing;
        int numberOfLines =  height/(m_FixedSize.height+m_Spacing);
    	return Math.max(1, numberOfLines);
    }
    
    private int getWidthForNumComponents(int numberOfComponents){
    	return m_Spacing+(numberOfComponents*(m_FixedSize.width+m_Spacing));
    }
    
    private int getHeightForNumLines(int numberOfLines){
    	return m_Spacing+(numberOfLines*(m_FixedSize.height+m_Spacing));
    }
    private int getNumberofLinesRequired(Dimension dim,int numberofComponents){
        int wholelines =   numberofComponents/getComponentsPerLine(dim);
        int partial = (numberofComponents%getComponentsPerLine(dim))>0?1:0;
        return wholelines+partial;
    }
}
