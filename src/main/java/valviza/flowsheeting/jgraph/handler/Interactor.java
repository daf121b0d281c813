package valviza.flowsheeting.jgraph.handler;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import org.jgraph.JGraph;

/**
 * An interface defining required behaviour for an Interactor on the 
 * FsGraph canvas.
 */
public interface Interactor extends KeyListener
{
    /**
     * an identifier for this type.
     * @return the InteractorType for this handler.
     */
    InteractorManager.InteractorType getInteractorType();

    /**
     * Delegation of mouse moved.
     * @param evt the mouse event.
     */
    void mouseMoved(MouseEvent evt);

    /**
     * Delegation of mouse down.
     * @param evt the mouse event.
     */
    void mousePressed(MouseEvent evt);

    /**
     * Delegation of mouse dragged.
     * @param evt the mouse event.
     */
    void mouseDragged(MouseEvent evt);

    /**
     * Delegation of mouse up.
     * @param evt the mouse event.
     */
    void mouseReleased(MouseEvent evt);
    
    /**
     * Whether this event forces marquee handling.
     * @param evt the event that might trigger a marquee
     */
    boolean isForceMarqueeEvent(MouseEvent evt);
    
    /**
     * Whether or not this is a valid event to trigger marquee selection.
     * @param evt the event that might trigger a marquee
     * @param graph the graph on which the event occurred.
     * @return if marquee selection should start.
     */
    boolean isMarqueeTriggerEvent(MouseEvent evt, JGraph graph);

    /**
     * Called during the canvas repaint to allow details to be drawn according to
     * the interactor's state.
     * @param g2d the graphics object to use for the overlay.
     * @param clear if true, indicates that the overlay should clear its logical context.
     */
    void overlay(JGraph graph, Graphics g2d, boolean clear);

    /**
     * This interactor's cursor.
     * @return the cursor that will be set for the canvas when this interactor is active.
     */
    Cursor getCursor();

    /**
     * Propagates key typed event.
     */
    @Override
    void keyTyped(KeyEvent evt);

    /**
     * Propagates key pressed event.
     */
    @Override
    void keyPressed(KeyEvent evt);

    /**
     * Propagates key released event.
     */
    @Override
    void keyReleased(KeyEvent evt);

    /**
     * Resets the state of this interactor.
     */
    void reset();

    /**
     * Whether this interactor is in an active state; some interactors may have 
     * states whereby actions are in progress, implying that swapping interactor
     * may be undesirable.
     * @return whether this interactor is active.
     */
    boolean isActive();
    
    /**
     * Gives the tool tip text.
     * @return the tool tip for the event location.
     */
    CharSequence getToolTipText(MouseEvent event);
}
