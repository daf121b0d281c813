package valviza.commonkit.views;

import java.awt.Frame;
import java.awt.Rectangle;

import valviza.userprefs.UserPreferencesLocator;

public class FrameStatePersister extends WindowStatePersister
{
    final String m_MaximisedKey;

    /**
     * Creates a new FrameStatePersister which will manage window positioning
     * of the given frame.  The same basePropertyKey should be used
     * to construct the FrameStatePersister each time the Frame is opened.
     *
     * @param basePropertyKey key used to save and restore the position and size of the Frame
     * @param frame the Frame whose position is being managed
     */
    public FrameStatePersister(String basePropertyKey, Frame frame)
    {
        super(basePropertyKey, frame);
        m_MaximisedKey = basePropertyKey + ".Maximised";
    }

    /**
     * Writes out the state of the currently registered frame into the
     * UserPreferences.
     */
    @Override
    public void saveCurrentState()
    {
        // Both bits must be set, so a frame maximised in only one direction counts as not
        // maximised.
        boolean maximised = (getWindow().getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;

        UserPreferencesLocator.get().putBoolean(m_MaximisedKey, maximised);

        // Bounds are saved only in the normal state, so the stored bounds stay those from before
        // maximising.
        if (!maximised)
            super.saveCurrentState();
    }

    /**
     * Restores the frame's bounds, and maximises the frame if it was saved
     * as maximised.
     *
     * @param defaultBounds the bounds to use if no state has been saved under
     *      the basePropertyKey
     */
    @Override
    public void restoreState(Rectangle defaultBounds)
    {
        // Bounds are applied first, so un-maximising a restored frame returns it to the saved
        // normal bounds.
        super.restoreState(defaultBounds);

        if (UserPreferencesLocator.get().getBoolean(m_MaximisedKey, false))
        {
            getWindow().setExtendedState(Frame.MAXIMIZED_BOTH);
        }
    }

    @Override
    protected Frame getWindow()
    {
        return (Frame)super.getWindow();
    }
}
