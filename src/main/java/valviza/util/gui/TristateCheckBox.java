/*
 * Keeps the real state in m_State and uses the button model's selection only to mirror the checked
 * state. Clicks reach the custom button model, which advances the state through State.next.
 * setState updates the field, the mirrored selection and the item listeners, and the custom icon
 * paints a bar over the look and feel's box while the state is indeterminate.
 */
package valviza.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box with three states: 'checked', 'cleared' and 'indeterminate'. The indeterminate
 * state, shown as a bar across the box, typically stands for a setting that differs between the
 * several objects being edited.
 * <p>
 * A click moves the check box to the next state (see {@link State#next(boolean)}). By default the
 * user cycles between checked and cleared only; {@link #setCycleIncludesIndeterminateIfCurrentlySo()}
 * lets the user return to the indeterminate state. Item listeners are told of every change of
 * state.
 * </p>
 */
public class TristateCheckBox extends JCheckBox
{
    /**
     * The possible states of the check box.
     */
    public enum State
    {
        CHECKED,
        CLEARED,
        INDETERMINATE;

        /**
         * The state a click leads to: cleared becomes checked; checked becomes indeterminate or,
         * if the cycle leaves it out, cleared; indeterminate becomes cleared.
         * @param includeIndeterminate whether the cycle goes through the indeterminate state
         * @return the next state
         */
        public State next(boolean includeIndeterminate)
        {
            // Example: with the indeterminate state in the cycle, clicks go cleared, checked,
            // indeterminate, cleared; without it, cleared, checked, cleared.
            switch (this)
            {
                case CLEARED:
                    return CHECKED;
                case CHECKED:
                    return includeIndeterminate ? INDETERMINATE : CLEARED;
                case INDETERMINATE:
                default:
                    return CLEARED;
            }
        }
    }

    /**
     * The starting value matches the new button model, which is not selected, so setState(CLEARED)
     * in the constructor changes nothing.
     */
    private State m_State = State.CLEARED;

    /** Whether a click can lead to the indeterminate state. */
    private boolean m_CycleIncludesIndeterminate = false;

    /**
     * Creates a cleared check box without a label.
     */
    public TristateCheckBox()
    {
        this(null, State.CLEARED);
    }

    /**
     * Creates a cleared check box with the given label.
     */
    public TristateCheckBox(String text)
    {
        this(text, State.CLEARED);
    }

    /**
     * Creates a check box without a label in the given state.
     */
    public TristateCheckBox(State state)
    {
        this(null, state);
    }

    private TristateCheckBox(String text, State state)
    {
        super(text);
        // The model and icon are replaced before the state is set, because setState casts the
        // model to TristateButtonModel and the icon reads m_State.
        setModel(new TristateButtonModel());
        setIcon(new TristateIcon());
        setState(state);
    }

    public State getState()
    {
        return m_State;
    }

    /**
     * Sets the state; item listeners are notified if it changes.
     * @param state the new state, not null
     */
    public void setState(State state)
    {
        if (state == null)
        {
            throw new NullPointerException();
        }
        if (state == m_State)
        {
            return;
        }
        // Worked through: cleared to checked turns the selection on, and the model fires SELECTED;
        // checked to either other state turns it off and fires DESELECTED; cleared and
        // indeterminate swap with no change of selection.
        final boolean selected = (state == State.CHECKED);
        final boolean selectionChanges = (selected != getModel().isSelected());
        // The field is set before the model fires, so a listener calling getState sees the new
        // state.
        m_State = state;
        // Fires the item event when the selection changes.
        ((TristateButtonModel)getModel()).setSelectedFromState(selected);
        // Listeners therefore get DESELECTED for every move that ends outside checked, and must
        // call getState to tell cleared from indeterminate.
        if (!selectionChanges)
        {
            // Between cleared and indeterminate the selection stays false, so the change is
            // reported here.
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
                                               ItemEvent.DESELECTED));
        }
        repaint();
    }

    /**
     * @return TRUE if checked, FALSE if cleared, and null if indeterminate
     */
    public Boolean getStateAsBoolean()
    {
        switch (m_State)
        {
            case CHECKED:
                return Boolean.TRUE;
            case CLEARED:
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    /**
     * Sets the state from a Boolean: TRUE is checked, FALSE cleared and null indeterminate.
     */
    public void setStateWithBoolean(Boolean value)
    {
        if (value == null)
        {
            setState(State.INDETERMINATE);
        }
        else
        {
            setState(value.booleanValue() ? State.CHECKED : State.CLEARED);
        }
    }

    /**
     * Lets clicks lead back to the indeterminate state if, and only if, the check box is in it
     * now. Call it once the initial state is set, so a setting that differs can be restored.
     */
    public void setCycleIncludesIndeterminateIfCurrentlySo()
    {
        // Example: a box set to indeterminate and then given this call cycles cleared, checked,
        // indeterminate; one set to checked cycles between checked and cleared only.
        m_CycleIncludesIndeterminate = (m_State == State.INDETERMINATE);
    }

    /**
     * A click completes on the release of the armed button: it moves the state on instead of
     * toggling the selection. A selection set directly, as on any check box, is a two-state one.
     */
    private final class TristateButtonModel extends DefaultButtonModel
    {
        @Override
        public void setPressed(boolean b)
        {
            // Only the release of a press that is still armed, on an enabled button, counts as a
            // click. The state is advanced before super, so action listeners read the new state,
            // and DefaultButtonModel, unlike the toggle model a check box normally has, never
            // flips the selection itself.
            if (!b && isPressed() && isArmed() && isEnabled())
            {
                setState(m_State.next(m_CycleIncludesIndeterminate));
            }
            // Fires the action event after a click.
            super.setPressed(b);
        }

        @Override
        public void setSelected(boolean b)
        {
            // A direct two-state selection, as from JCheckBox.setSelected, overwrites any
            // indeterminate state.
            m_State = b ? State.CHECKED : State.CLEARED;
            super.setSelected(b);
        }

        void setSelectedFromState(boolean b)
        {
            // Unlike setSelected, it leaves m_State alone, so setState can keep INDETERMINATE
            // while the selection is false.
            super.setSelected(b);
        }
    }

    /**
     * The look and feel's check box icon, with a bar across it in the indeterminate state.
     */
    private final class TristateIcon implements Icon
    {
        private Icon getCheckBoxIcon()
        {
            // The icon is fetched on each call, so a change of look and feel is followed.
            return UIManager.getIcon("CheckBox.icon");
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            Icon icon = getCheckBoxIcon();
            if (icon != null)
            {
                icon.paintIcon(c, g, x, y);
            }
            if (m_State == State.INDETERMINATE)
            {
                int w = getIconWidth();
                int h = getIconHeight();
                // A disabled box uses the look and feel's disabled text colour if one is defined,
                // and the box's foreground otherwise.
                Color colour = isEnabled() ? null : UIManager.getColor("CheckBox.disabledText");
                g.setColor(colour != null ? colour : getForeground());
                // The bar is two pixels high, inset a quarter of the width on each side and
                // centred: for a 13 by 13 icon it runs from x + 3 to x + 10 at y + 5.
                g.fillRect(x + w / 4, y + h / 2 - 1, w - 2 * (w / 4), 2);
            }
        }

        public int getIconWidth()
        {
            Icon icon = getCheckBoxIcon();
            // Without a look and feel icon, 13 by 13 pixels are assumed.
            return icon == null ? 13 : icon.getIconWidth();
        }

        public int getIconHeight()
        {
            Icon icon = getCheckBoxIcon();
            return icon == null ? 13 : icon.getIconHeight();
        }
    }
}
