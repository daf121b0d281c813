package valviza.flowsheeting.jgraph.action;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;

import valviza.flowsheeting.jgraph.FsGraph;

/**
 * ZoomExtentAction
 * An action for zooming the graph extents so all rendered units are shown.
 */
public class ZoomExtentAction extends AbstractResourceInitialisedAction
{
    private static final String ACTION_KEY = "flowsheetZoomExtents";

    private FsGraph m_Graph;
    private JScrollPane m_ScrollPane;
    private boolean m_ScalePerformed = false;

    /**
     * Creates an instance of ZoomExtentAction.
     */
    public ZoomExtentAction(FsGraph graph, JScrollPane scrollPane) {
        super(ACTION_KEY);
        m_Graph = graph;
        m_ScrollPane = scrollPane;
    }

    /**
     * Performs the zoom extent.
     * @param evt the source event.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        Dimension viewSize = m_ScrollPane.getViewport().getExtentSize();

        // Becomes true only on a run with a non-empty viewport and is never reset.
        if (viewSize.getWidth() != 0 && viewSize.getHeight() != 0) {
            m_ScalePerformed = true;
        }

        Dimension prefSize = m_Graph.getPreferredSize();
        double scale = m_Graph.getScale();
        double scaleX = 1.0;
        double scaleY = 1.0;

        if (prefSize.width > 0) {
            // The preferred size is at the current scale, so this gives the scale that fits:
            // viewport 800 wide, scale 1.0, preferred 1600 gives 0.5.
            scaleX = (viewSize.getWidth() * scale) / prefSize.getWidth();
        }

        if (prefSize.height > 0) {
            scaleY = (viewSize.getHeight() * scale) / prefSize.getHeight();
        }

        // The smaller factor makes both axes fit; an axis with zero preferred size contributes
        // 1.0.
        m_Graph.setScale(Math.min(scaleX, scaleY), m_Graph.getCenterPoint());
    }

    /**
     * Determines whether a scale has been performed, i.e. the action has run while
     * the scroll pane's viewport had a non-empty extent.
     * @return if a scale has been performed.
     */
    public boolean isScalePerformed() {
        return m_ScalePerformed;
    }
}
