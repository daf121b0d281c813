package valviza.eggs;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A simple arcade-type window for use with dialogs and the like. Supplies
 * the painting and tick event. All objects in this class must implement the 
 * ArcadeObject interface.
 */
public class ArcadeWindow extends JComponent 
                          implements
                            ActionListener {

  /**
   * The interface that all ArcadeObjects must implement.
   */
  public interface ArcadeObject {
    /** Get the x component of this object. */
    public int getX();
    /** Get the y component of this object. */
    public int getY();

    /** Get the width of this object. */
    public int getWidth();
    /** Get the height of this object. */
    public int getHeight();
 
    /** Blow up this object. */
    public void explode(); 
    /** Is this object currently blowing up? */
    public boolean isExploding();

    /** 
     * Check if this object collided with another one. If it did, return
     * the collision type. 
     * 
     *   @see ArcadeWindow#NO_COLLISION
     *   @see ArcadeWindow#COLLIDE_X
     *   @see ArcadeWindow#COLLIDE_Y
     */
    public int checkCollision(ArcadeObject other);

    /**
     * Create a collision on the given object as specified in checkCollision.
     * 
     *   @see #checkCollision(ArcadeObject)
     */
    public void collide(int collision);

    /**
     * Timer tick. Do what you are meant to do, if and when you see
     * fit.
     * 
     *   @return false if this object is to be removed.
     */
    public boolean tick();

    /**
     * Send the painting commands on to this object.
     */
    public void paint(Graphics2D g);
  }

  /** Delay between timer events. */
  private static final int DELAY = 50;

  /** Objects registered with this window. */
  private LinkedList<ArcadeObject> m_Contents;

  /** The timer that ticks this window. */
  private Timer m_Ticker;

  /**
   * The Swing timer starts at once and calls actionPerformed every DELAY (50) ms on the event
   * dispatch thread, so objects tick about 20 times a second from construction on.
   */
  public ArcadeWindow() {
    m_Contents = new LinkedList<ArcadeObject>();
    m_Ticker = new Timer(DELAY, this);

    m_Ticker.start();
  }

  /** Remove all the arcade objects registered with this window. */
  public synchronized void clear() {
    m_Contents.clear();
  }

  /** Add an arcade object. */
  public synchronized void addObject(ArcadeObject obj) {
    m_Contents.add(obj);
  }

  /** Remove an arcade object. Returns whether it was removed. */
  public synchronized boolean removeObject(ArcadeObject obj) {
    return m_Contents.remove(obj);
  }

  /** Timer callback. */
  public void actionPerformed(ActionEvent evt) {
    tick();
  }

  /** Get the contents of this arcade window. */
  public List<ArcadeObject> getContents() {
    // This is a read-only view over the live list, not a copy, so objects added, removed or
    // dropped by tick show through it.
    return Collections.unmodifiableList(m_Contents);
  }

  /** Paint the objects. */
  protected synchronized void paintComponent(Graphics g) {
    ArcadeObject[] objects;

    /* Convert to an array here for no concurrency modification in paint */
    objects = new ArcadeObject[m_Contents.size()];
    m_Contents.toArray(objects);

    for (int index = 0; index != objects.length; index++) {
      // Each object gets its own Graphics from create, so a translate, shear or colour set by one
      // object does not carry over to the next.
      objects[index].paint((Graphics2D)g.create());
    }
  }

  /** Did nothing collide? */
  static final int NO_COLLISION = 0;
  /** Did something collide on the x-axis? */
  static final int COLLIDE_X = 1;
  /** Did something collide on the y-axis? */
  static final int COLLIDE_Y = 2;

  /** Timer tick. Tick the items, collide them, and repaint. */
  private synchronized void tick() {
    /* Perform the tick */

    for (Iterator<ArcadeObject> ii = m_Contents.iterator();
         ii.hasNext();
        ) {
      ArcadeObject obj = ii.next();

      if (obj.tick() == false) {
        // Objects that end their life are removed before the collision pass, so they neither
        // collide nor paint this frame.
        ii.remove();
      }
    }

    /* Check collisions */

    for (Iterator<ArcadeObject> ii = m_Contents.iterator();
         ii.hasNext();
        ) {
      ArcadeObject check = ii.next();

      // Every object is checked against every other, but collide is called only on the outer
      // object and at most once per tick because of the break. The other object reacts when its
      // own turn as the outer object comes.
      for (Iterator<ArcadeObject> jj = m_Contents.iterator();
           jj.hasNext();
          ) {
        ArcadeObject obj = jj.next();

        // Skips testing an object against itself.
        if (check.equals(obj) == false) {
          int collision = check.checkCollision(obj);

          if (collision != NO_COLLISION) {
            check.collide(collision);
            break;
          }
        }
      }
    }

    // Repaint after every tick so moves, colour fades and explosions are drawn.
    repaint();
  }
}
