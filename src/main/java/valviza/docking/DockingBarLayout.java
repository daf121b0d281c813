/*
 * Lays out the children of a docking bar in a single row or column, in the order of an internal
 * list rather than the container's own child order. Components are registered through
 * addLayoutComponent with an optional index and weight. The same list is used to remove them, to
 * reorder them with swap, and to find them with getIndex. layoutContainer gives each visible
 * component its preferred length along the bar plus a share of any leftover space in proportion to
 * its weight, and stretches it across the full breadth of the bar. Preferred and minimum sizes are
 * the sum of preferred lengths and the largest breadth, plus the parent's insets.
 */
package valviza.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingConstants;

class DockingBarLayout implements LayoutManager2, SwingConstants {
	//~ Inner Classes --------------------------------------------------------------------
	
	public static class DockingBarConstraint {
		//~ Instance Fields --------------------------------------------------------------
		
		public int 											index;
		/**
		 * Share of the bar's leftover length, from 0 to 1; addLayoutComponent rejects values
		 * outside that range.
		 */
		public float 										weight;
		
		//~ Constructors ---------------------------------------------------------------
		
		DockingBarConstraint(int i, float w) {
			// The index is a list position, or -1 to append the component at the end.
			index = i;
			weight = w;
		}
	}
	
	//~ Constructors -----------------------------------------------------------------------
	
	public DockingBarLayout(int direction) {
		// Arg check
		if (direction != HORIZONTAL && direction != VERTICAL) {
			// Only the two orientations are accepted because the layout code tests for HORIZONTAL
			// and treats every other value as vertical.
			throw new IllegalArgumentException("Invalid direction - must be horizontal or vertical");
		}
		
		m_Direction = direction;
	}
	
	//~ Methods ----------------------------------------------------------------------------
	
	/**
	 * Swaps the position of two components in this docking bar.
	 * 
	 * @param c1 A component inside this docking bar 
	 * @param c2 A component inside this docking bar
	 */
	public void swap(Component c1, Component c2) {
		// Both positions are looked up first, so nothing changes unless both components are
		// registered; the new order shows at the next layoutContainer call.
		int index1 = getIndex(c1);
		int index2 = getIndex(c2);
		if (index1 != -1 && index2 != -1) {
			// set returns the entry it replaced, which then goes into the other slot.
			Object info = m_Components.set(index1, m_Components.get(index2));
			m_Components.set(index2, info);
		}
	}
	
	// LayoutManager interface
	public void addLayoutComponent(String name, Component comp) {
		// The name is ignored; the component is appended with the default weight of 1.0.
		addLayoutComponent(comp, null);
	}
	
	// LayoutManager2 interface
	public void addLayoutComponent(Component comp, Object constraints) {
		try {
			int index = -1;
			float weight = 1.0f;
			// Without constraints the component is appended with weight 1.0; any object that is
			// not a DockingBarConstraint fails the cast and is reported as an
			// IllegalArgumentException.
			if (constraints != null) {
				DockingBarConstraint con = (DockingBarConstraint)constraints;
				index = con.index;
				weight = con.weight;
				if (weight < 0.0f || weight > 1.0f) {
					throw new IllegalArgumentException("Invalid weight - must be between 0 and 1");
				}
			}
			
			synchronized (comp.getTreeLock()) {
				if (index == -1) {
					m_Components.addLast(new ComponentInfo(comp, weight));
				} else {
					// LinkedList.add throws IndexOutOfBoundsException unless the index lies
					// between 0 and the current list size.
					m_Components.add(index, new ComponentInfo(comp, weight));
				}
			}
		} catch (ClassCastException exc) {
			throw new IllegalArgumentException("Invalid constraint (" + exc.getMessage() + ") - must be a Float object");
		}
	}
	
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Iterator i = null;
			
			Insets insets = parent.getInsets();
			int row1 = insets.top; 
			int row2 = parent.getHeight() - insets.bottom;
			int col1 = insets.left;
			int col2 = parent.getWidth() - insets.right;
			int minimumSize = 0;
			float extraSpace = 0;
			float totalWeight = 0;
			
			// Get information about component (and total minimum size)
			for (i = m_Components.iterator(); i.hasNext();) {
				ComponentInfo info = (ComponentInfo)i.next();
				
				if (!info.component.isVisible()) {
					continue;
				}
				totalWeight += info.weight;
				if (m_Direction == HORIZONTAL) {
					minimumSize += info.component.getPreferredSize().width;
					// Recomputed after each visible component, so after the loop it holds the
					// space left once every preferred length is taken; with no visible components
					// it stays 0.
					extraSpace = col2 - col1 - minimumSize;
				} else {
					minimumSize += info.component.getPreferredSize().height;
					extraSpace = row2 - row1 - minimumSize;
				}
			}
			
			// Example: a horizontal bar 300 wide inside its insets, with preferred widths 100 and
			// 50 and weights 1.0 and 0.5, leaves 150 spare. Dividing by the total weight of 1.5
			// gives 100 per unit of weight, so the widths become 200 and 100. If every weight is
			// 0, no component grows.
			if (extraSpace < 0) {
				// Too small - no 'extra' space to share between components
				extraSpace = 0;
			} else if (totalWeight > 0) {
				// Extra space divided between components according to weight
				extraSpace /= totalWeight;
			}
			
			// Resize components
			for (i = m_Components.iterator(); i.hasNext();) {
				ComponentInfo info = (ComponentInfo)i.next();
				
				if (!info.component.isVisible()) {
					continue;
				}
				
				if (m_Direction == HORIZONTAL) {
					int width = Math.round(
						info.component.getPreferredSize().width + extraSpace * info.weight
						);
					// Each component starts where the previous one ended and fills the bar's full
					// height.
					info.component.setBounds(col1, row1, width, row2 - row1);
					col1 += width;
				} else {
					int height = Math.round(
						info.component.getPreferredSize().height + extraSpace * info.weight
						);
					// Each component starts below the previous one and fills the bar's full width.
					info.component.setBounds(col1, row1, col2 - col1, height);
					row1 += height;
				}
			}
		}
	}
	
	public Dimension minimumLayoutSize(Container parent) {
		// The bar never reports a minimum smaller than its preferred size.
		return preferredLayoutSize(parent);
	}
	
	public Dimension preferredLayoutSize(Container parent) {
		Dimension result = new Dimension(0, 0);
		
		synchronized (parent.getTreeLock()) {
			for (Iterator i = m_Components.iterator(); i.hasNext();) {
				ComponentInfo info = (ComponentInfo)i.next();
				
				if (!info.component.isVisible()) {
					continue;
				}
				
				Dimension size = info.component.getPreferredSize();
				if (m_Direction == HORIZONTAL) {
					// Along the bar the lengths add up; across it the largest breadth wins.
					result.width += size.width;
					result.height = Math.max(result.height, size.height);
				} else {
					result.width = Math.max(result.width, size.width);
					result.height += size.height;
				}
			}
			
			// Add insets of parent
			Insets insets = parent.getInsets();
			result.width += insets.right + insets.left;
			result.height += insets.bottom + insets.top;
		}
		
		return result;
	}
	
	public void removeLayoutComponent(Component comp) {
		synchronized (comp.getTreeLock()) {
			for (Iterator i = m_Components.iterator(); i.hasNext();) {
				ComponentInfo info = (ComponentInfo)i.next();
				
				// Matching is by identity, and only the first matching entry is removed.
				if (info.component == comp) {
					i.remove();
					break;
				}
			}
		}
	}
	
	public float getLayoutAlignmentX(Container target) {
		return Component.CENTER_ALIGNMENT;
	}
	
	public float getLayoutAlignmentY(Container target) {
		return Component.CENTER_ALIGNMENT;
	}
	
	/**
	 * Nothing is cached, because every layout and size query reads preferred sizes afresh.
	 */
	public void invalidateLayout(Container target) {
	}
	
	public Dimension maximumLayoutSize(Container target) {
		// Places no upper limit on the container's size.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	/**
	 * Return the position of a given component within this docking bar.
	 * 
	 * @param comp Component being searched for
	 * @return Returns the index of the component, or <code>-1</code> if the component is
	 *  not in this docking bar
	 */
	protected int getIndex(Component comp) {
		synchronized (comp.getTreeLock()) {
			// Counts list positions, which are also the order in which layoutContainer places
			// components.
			int index = 0;
			for (Iterator i = m_Components.iterator(); i.hasNext();) {
				ComponentInfo info = (ComponentInfo)i.next();
				
				if (info.component == comp) {
					return index;
				}
				++index;
			}
		}
		
		return -1;
	}
	
	//~ Inner Classes -----------------------------------------------------------------------
	
	/**
	 * Utility class used to keep track of weights and components.
	 */
	private static final class ComponentInfo {
		//~ Instance Fields ----------------------------------------------------------------
		
		public final float 							weight;
		/**
		 * Both fields are final, so a component's weight changes only by removing and re-adding
		 * it.
		 */
		public final Component 						component;
		
		//~ Constructors -------------------------------------------------------------------
				
		public ComponentInfo(Component c, float w) {
			weight = w;
			component = c;
		}
	}
	
	//~ Instance Fields --------------------------------------------------------------------
	
	private LinkedList<Object> 								m_Components;				// List of ComponentInfo objects
	/**
	 * Either HORIZONTAL or VERTICAL, fixed by the constructor.
	 */
	private int 											m_Direction;
	
	{
		// The list holds only ComponentInfo entries; the casts in every method that walks it rely
		// on this.
		m_Components = new LinkedList<Object>();
	}
}
