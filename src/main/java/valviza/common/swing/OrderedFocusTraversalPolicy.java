package valviza.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Allows a specific order to components within the same container.
 *
 */
public class OrderedFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

    /**
     * Construct a policy with the given components listed in the given order.
     * If the list is empty then it cannot be used to determine the parent
     * component (since that is technically not possible).
     *
     * <p>All components must have the same parent, otherwise an
     * {@link IllegalArgumentException} is thrown.
     *
     * @param componentsInOrder The comparator will compare the components
     * by the index in this list, the lower index occurring before the greater
     * index.
     *
     */
    public OrderedFocusTraversalPolicy(Component... componentsInOrder) {
        // getComparator() here still returns the layout comparator installed by
        // LayoutFocusTraversalPolicy. The override falls back to it for anything not ordered here.
        setComparator(new OverridingOrderComparator(getComparator(), componentsInOrder));
    }

    /**
     * Compares by the ordered list if possible, otherwise delegates to the parent
     * comparator.
     *
     */
    private static class OverridingOrderComparator implements Comparator<Component> {

        private ArrayList<Component> m_ComponentOverrideOrder;
        private Comparator<? super Component> m_ParentComparator;

        public OverridingOrderComparator(Comparator<? super Component> parentComparator, Component... componentsInOrder) {
            m_ParentComparator = parentComparator;
            m_ComponentOverrideOrder = new ArrayList<Component>(componentsInOrder.length);
            if (componentsInOrder.length > 0) {
                // All components must already be added to a container. The first one's parent is
                // the reference that every other parent is compared against.
                Container parent = componentsInOrder[0].getParent();
                for (Component component : componentsInOrder) {
                    // Components are added in argument order, so list index equals focus order.
                    m_ComponentOverrideOrder.add(component);
                    // Sanity check that the parent of all is the same
                    if (!parent.equals(component.getParent())) {
                        throw new IllegalArgumentException("Components must have the same parent.");
                    }
                }
            }
        }

        @Override
        public int compare(Component o1, Component o2) {
            // This is the index of the component itself, or of its nearest listed ancestor. It is
            // -1 when there is none.
            Integer firstAncestorPosition = getFirstAncestorsIndexInOverrideFor(o1);
            Integer secondAncestorPosition = getFirstAncestorsIndexInOverrideFor(o2);
            // An equal index means both lie under the same listed component, so their relative
            // order comes from the layout comparator.
            if ((firstAncestorPosition == -1 && secondAncestorPosition == -1)
                    || firstAncestorPosition.equals(secondAncestorPosition)) { // Not necessary but for completeness

                // Neither ancestor is an element of the override
                // Delegate to the parent comparator
                return m_ParentComparator.compare(o1, o2);
            } else if (firstAncestorPosition == -1 && secondAncestorPosition > -1) {
                // A component outside every listed subtree sorts after any component inside one.
                return 1; // components that have ancestors in override are first in order always (put last)
            } else if (firstAncestorPosition > -1 && secondAncestorPosition == -1) {
                return -1; // components that have ancestors in override are first in order always (put first)
            } else {
                // Both are inside listed subtrees, so the order follows their list positions.
                return firstAncestorPosition.compareTo(secondAncestorPosition);
            }
        }

        /**
         * Find the override list index of the first ancestor in the
         * overridden order list.  If there is none then -1 is returned.
         * Assumes the top most parent is a window, you would expect
         * this to be true for any focus list.
         *
         * @param o1
         * @return The ancestor in array or -1
         */
        private int getFirstAncestorsIndexInOverrideFor(Component o1) {
            if (m_ComponentOverrideOrder.contains(o1)) {
                return m_ComponentOverrideOrder.indexOf(o1);
            }
            Component current = o1;
            while (current != null) {
                if (m_ComponentOverrideOrder.contains(current)) {
                    return m_ComponentOverrideOrder.indexOf(current);
                }
                // A Window's parent is its owner. Stopping here keeps components from inheriting a
                // position from a listed component in the owner window.
                if (current instanceof Window) {
                    return -1;
                }
                current = current.getParent();
            }
            return -1;
        }
    }
}
