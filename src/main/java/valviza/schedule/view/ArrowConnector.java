package valviza.schedule.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import valviza.schedule.GstTaskType;

/**
 * Connector component which appears as an arrow.  The connector is
 * always centred in the middle of the connector component.
 *
 */
@SuppressWarnings("serial")
class ArrowConnector extends Connector {

    private static final int ARROW_PTS = 3;
    private static final int[] ARROW_X = {
        0, 9, 4
    };
    private static final int[] ARROW_Y = {
        10, 10, 0
    };
    
    private static final Color WHILE_COLOUR = GstTaskType.WHILE.getColour();

    ArrowConnector(ScheduleGraph graph) {
        super(graph);
    }


    @Override
    protected void paintComponent(Graphics g) {
        // A copy of the Graphics is used so the colour change does not leak to other painting, and
        // it is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(WHILE_COLOUR);

        // Go ahead and draw the arrow
        Polygon arrowHead = new Polygon(ARROW_X, ARROW_Y, ARROW_PTS);
        Rectangle arrowSize = arrowHead.getBounds();
        
        // Draw the line.
        int x = (getWidth() - Connector.LINE_THICKNESS) / 2;
        // The line starts below the arrowhead's bounds, 10px high, and runs to the bottom edge.
        int y = arrowSize.height;
        g2.fillRect(x, y, Connector.LINE_THICKNESS, getHeight() - y);
        
        // Centre the arrow horizontally.
        int dx = (getWidth() - arrowSize.width) / 2;
        // For example, a width of 21 and an arrow width of 9 give dx 6. When the component is
        // narrower than the arrow, the head stays at x 0 instead of shifting left.
        if (dx > 0)
            arrowHead.translate(dx, 0);
        
        g2.fill(arrowHead);
        g2.dispose();
    }
   
}
