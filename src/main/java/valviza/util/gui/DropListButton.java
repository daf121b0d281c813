package valviza.util.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Narrow arrow button drawn beside another button so the two look like one control. Each mirrors
 * the other's rollover state, so hovering either one highlights both.
 */
public final class DropListButton extends JButton {

    private static final int DEFAULT_WIDTH = 12;

    /**
     * A reference to the button that this button listens to and that this button paints over.
     */
    private AbstractButton m_LinkedButton = null;

    /**
     * A ChangeListener that listens to {@link #m_LinkedButton} and triggers rolled over mode on the other if one is rolled over. This is to
     * make the appearance of the two buttons consistent.
     * As {@link #m_LinkedButton} listens to this so {@link ChangeListener} for this, it is necessary to provide a guard to prevent
     * infinite loop between the two listeners.
     */
    final ChangeListener m_ChangeListener = new ChangeListener () {

        // Set while this listener is itself changing a rollover state. The change event that
        // change fires on the other model then returns at once instead of echoing back and forth.
        boolean changing = false;

        @Override
        public void stateChanged (ChangeEvent e) {
            if (!changing && (m_LinkedButton != null)) {
                changing = true;
                // A change on this button's own model is pushed to the linked button. A change
                // coming from the linked button is copied onto this one.
                if (DropListButton.this.equals (e.getSource ())) {
                    m_LinkedButton.getModel ().setRollover (getModel ().isRollover ());
                } else {
                    getModel ().setRollover (m_LinkedButton.getModel ().isRollover ());
                }
            }
            changing = false;
        }
    };

    /**
     * Creates a Drop List Button which can be linked to an existing button (such as a { @link JToggleButton} or { @link JCheckBox}. This
     * is achieved by making the link button active and adding a {@link ChangeListener}
     * to this button and both buttons' models so that the appearances of both buttons are consistent. No action is associated with a
     * Drop List Button created using this constructor.
     * @param btnToLink the button to which this button is to be linked to
     */
    public DropListButton (AbstractButton btnToLink) {
        this (btnToLink, (Action)null);
    }

    /**
     * Creates a Drop List Button which can be linked to an existing button (such as a { @link JToggleButton} or { @link JCheckBox}. This
     * is achieved by making the link button active and adding a {@link ChangeListener}s to this button and both buttons' models so that
     * the appearances of both buttons are consistent.
     * @param btnToLink the button to which this button is to linked to
     * @param action the action to be associated with this button
     */
    public DropListButton (AbstractButton btnToLink, Action action) {
        super (action);
        // Width is fixed at 12 and the maximum height is unbounded, so a layout can stretch this
        // button to the height of the button beside it. The preferred height of 2 is only a floor.
        setPreferredSize (new Dimension (DEFAULT_WIDTH, 2));
        setMaximumSize (new Dimension (DEFAULT_WIDTH, Short.MAX_VALUE));
        // Clicking with the mouse does not take focus, so focus stays where it was, such as on the
        // linked button.
        setRequestFocusEnabled (false);
        addChangeListener (m_ChangeListener);
        setLinkedButton (btnToLink);
        // Explicitly clear any text and icon taken from the action
        setText (null);
        setIcon (null);
        // Enable the hideActionText client property so the action's text is
        // not shown on this button
        putClientProperty ("hideActionText", Boolean.TRUE);
    }

    /*---------------------------------------------------------------------*\
    |                                Accessors                             |
    \*---------------------------------------------------------------------*/

    /**
     * Gets the button that this button is linked to.
     * @return the button that this button is linked to
     */
    public AbstractButton getLinkedButton () {
        return m_LinkedButton;
    }

    /*---------------------------------------------------------------------*\
    |                               Mutators                               |
    \*---------------------------------------------------------------------*/

    /**
     * Sets the button to which this button listens to for change events.
     * @param btnToLink the button that this button listens to
     */
    private void setLinkedButton (AbstractButton btnToLink) {
        // Detach from the previous button so it no longer drives this button's rollover.
        if (m_LinkedButton != null) {
            m_LinkedButton.removeChangeListener (m_ChangeListener);
        }
        m_LinkedButton = btnToLink;
        if (m_LinkedButton != null) {
            // Removes inset to allow button edge to be visible so illusion of
            // one
            // button is retained
            m_LinkedButton.getInsets ().right = 0;
            m_LinkedButton.addChangeListener (m_ChangeListener);
        }
        // Called only from the constructor, so the motion listener below is added once.
        getModel ().setRollover (false);
        // Keep the linked button rolled over while the mouse moves over this one
        addMouseMotionListener (new MouseMotionAdapter () {

            @Override
            public void mouseMoved (MouseEvent e) {
                super.mouseMoved (e);
                if (m_LinkedButton != null) {
                    m_LinkedButton.getModel ().setRollover (true);
                }
            }
        });
    }

    /*---------------------------------------------------------------------*\
    |                              JComponent                             |
    \*---------------------------------------------------------------------*/

    /*
     * (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent (Graphics g) {
        super.paintComponent (g);
        // Keep the caller's colour and restore it afterwards, so later painting with g is
        // unaffected.
        Color col = g.getColor ();
        g.setColor (Color.BLACK);
        // Draw a small downward pointing arrow in the centre
        int x = (getWidth () / 2);
        int y = (getHeight () / 2);
        // Arrow vertices for a 12 x 20 button: x = 6 and y = 10 give (2,8), (9,8) and (5,12).
        g.fillPolygon (new int [] { x - 4, x + 3, x - 1 }, new int [] { y - 2, y - 2, y + 2 }, 3);
        g.setColor (col);
    }
}
