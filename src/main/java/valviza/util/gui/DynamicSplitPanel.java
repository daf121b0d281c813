/*
 * Shows a main container either alone or in a one-touch-expandable JSplitPane beside a dynamic
 * container, and switches between the two on demand. The Builder collects the orientation, divider
 * size and resize weight, and the constructor applies them to the split pane before the first
 * refreshUI. showDynamicContent sets a flag and refreshUI brings the panel's children in line with
 * it. It works out the current layout from the parents of the split pane and the main container,
 * and keeps keyboard focus across each swap.
 */
package valviza.util.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DynamicSplitPanel extends JPanel {

    private final JSplitPane m_SplitPane;
    private final Container m_MainContainer;
    private final Container m_DynamicContainer;
    /**
     * Holds one of the JSplitPane split constants; rebuildSplitPane switches on it to choose which
     * slots the two containers fill.
     */
    private final int m_Orientation;

    public static class Builder {

        private final Container m_MainContainer;
        private final Container m_DynamicContainer;
        private int m_Orientation = JSplitPane.VERTICAL_SPLIT;
        private int m_DividerSize = 6;
        /**
         * Share of extra space given to the main (top or left) side when the split pane grows; 0.8
         * gives it four fifths.
         */
        private double m_ResizeWeight = 0.8;

        public Builder (Container mainContainer, Container dynamicContainer) {
            m_MainContainer = mainContainer;
            m_DynamicContainer = dynamicContainer;
        }

        public Builder horizontalSplit () {
            m_Orientation = JSplitPane.HORIZONTAL_SPLIT;
            return this;
        }

        public Builder dividerSize (int size) {
            m_DividerSize = size;
            return this;
        }

        public Builder resizeWeight (double weight) {
            m_ResizeWeight = weight;
            return this;
        }

        public DynamicSplitPanel build () {
            return new DynamicSplitPanel (this);
        }
    }

    public static Builder builder (Container mainContainer, Container dynamicContainer) {
        return new Builder (mainContainer, dynamicContainer);
    }

    /**
     * Starts false and is set before the constructor body runs, so a new panel shows only the main
     * container.
     */
    private boolean m_showDynamicContent = false;

    public DynamicSplitPanel (Container mainContainer, Container dynamicContainer) {
        this (builder (mainContainer, dynamicContainer));
    }

    public DynamicSplitPanel (final Builder builder) {
        super (new BorderLayout ());
        m_MainContainer = builder.m_MainContainer;
        m_DynamicContainer = builder.m_DynamicContainer;
        m_Orientation = builder.m_Orientation;
        m_SplitPane = new JSplitPane (m_Orientation);
        m_SplitPane.setResizeWeight (builder.m_ResizeWeight);
        m_SplitPane.setDividerSize (builder.m_DividerSize);
        m_SplitPane.setOneTouchExpandable (true);
        // The flag is false and the main container is not yet a child of this panel, so this call
        // adds it alone at CENTER.
        refreshUI ();
    }

    public void showDynamicContent (boolean show) {
        // Only a real change triggers a relayout; repeated calls with the same value do nothing.
        if (show != m_showDynamicContent) {
            m_showDynamicContent = show;
            refreshUI ();
        }
    }

    private void refreshUI () {
        if (m_showDynamicContent) {
            if (!isSplitPaneActive ()) {
                // The split pane must be refilled because hiding moved the main container out of
                // it and into this panel directly.
                rebuildSplitPane ();
                setUIContainerWithoutChangingFocus (m_SplitPane);
            }
        } else {
            if (isSplitPaneActive ()) {
                // Adding the main container here takes it out of the split pane, and removeAll
                // detaches the split pane, so its parent becomes null and the next show rebuilds
                // it.
                setUIContainerWithoutChangingFocus (m_MainContainer);
            } else {
                if (!isMainPanelActive ()) {
                    add (m_MainContainer, BorderLayout.CENTER);
                }
            }
        }
        // The child set may have changed, so layout and painting are redone.
        revalidate ();
        repaint ();
    }

    private boolean isSplitPaneActive () {
        return m_SplitPane.getParent () != null;
    }

    private boolean isMainPanelActive () {
        return (this == m_MainContainer.getParent ());
    }

    private void rebuildSplitPane () {

        // An orientation other than the two constants leaves the split pane's slots as they are.
        switch (m_Orientation) {
            case JSplitPane.VERTICAL_SPLIT:
                m_SplitPane.setTopComponent (m_MainContainer);
                m_SplitPane.setBottomComponent (m_DynamicContainer);
                break;
            case JSplitPane.HORIZONTAL_SPLIT:
                m_SplitPane.setLeftComponent (m_MainContainer);
                m_SplitPane.setRightComponent (m_DynamicContainer);
                break;
        }
    }

    /**
     * Sets the container to be used on this panel's ui. This method ensures that panel focus is maintained when switching ui containers.
     * @param container the container to be used as this panel's ui
     */
    private void setUIContainerWithoutChangingFocus (Container container) {
        // The focus owner is read before removeAll, because removing its ancestor can take focus
        // away; focus is requested back once the new container is in place.
        Component oldFocusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager ().getFocusOwner ();
        removeAll ();
        add (container, BorderLayout.CENTER);
        if (oldFocusedComponent != null) {
            oldFocusedComponent.requestFocus ();
        }
    }
}
