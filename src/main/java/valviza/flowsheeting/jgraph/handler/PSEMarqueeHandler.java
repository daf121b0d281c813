/*
 * Canvas interactors share this base. Mouse handling and painting come unchanged from
 * BasicMarqueeHandler, and the Interactor methods get inert defaults that subclasses override only
 * where needed. Two small helpers recover the graph from an event's source, so subclasses need not
 * cast it themselves.
 */
package valviza.flowsheeting.jgraph.handler;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;

import valviza.flowsheeting.jgraph.FsGraph;

/**
 * Base for the interactors on the FsGraph canvas. Mouse handling and painting default to the
 * JGraph marquee (rubber band) selection; keys, reset and state do nothing.
 */
public abstract class PSEMarqueeHandler extends BasicMarqueeHandler implements Interactor
{
    /**
     * @param evt a mouse event on the canvas
     * @return the graph the event happened on
     */
    protected FsGraph getFsGraphForEvent(MouseEvent evt)
    {
        // Class.cast throws ClassCastException when the source is some other component, so call
        // this only for events raised by an FsGraph.
        return FsGraph.class.cast(evt.getSource());
    }

    /**
     * @param evt a key event
     * @return the graph the event happened on, or null if it came from something else
     */
    protected JGraph getGraphForEvent(KeyEvent evt)
    {
        // Unlike the mouse helper, this tests the type instead of casting, so a foreign source
        // yields null rather than an exception.
        return (evt.getSource() instanceof JGraph) ? (JGraph)evt.getSource() : null;
    }

    /**
     * The default cursor.
     */
    @Override
    public Cursor getCursor()
    {
        return Cursor.getDefaultCursor();
    }

    /** No-op. */
    @Override
    public void reset()
    {
    }

    /**
     * @return false: nothing is in progress by default.
     */
    @Override
    public boolean isActive()
    {
        return false;
    }

    /** No-op. */
    @Override
    public void keyTyped(KeyEvent evt)
    {
    }

    /** No-op. */
    @Override
    public void keyPressed(KeyEvent evt)
    {
    }

    /** No-op. */
    @Override
    public void keyReleased(KeyEvent evt)
    {
    }

    /**
     * @return null: no tool tip by default.
     */
    @Override
    public CharSequence getToolTipText(MouseEvent event)
    {
        return null;
    }
}
