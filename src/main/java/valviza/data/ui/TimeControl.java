package valviza.data.ui;

import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

import valviza.data.DefaultDomain;
import valviza.data.DefaultTimeSource;
import valviza.data.TimeSource;
import valviza.data.event.DomainEvent;
import valviza.data.event.DomainListener;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.util.Debug;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.ResourceManager;

/**
 * GUI model of a time source. The model references a time source to reflect.
 */
@SuppressWarnings("serial")
public class TimeControl extends JPanel
{
    // We include an inner class as a listener to keep any user-accessible methods off
    private class TimeListener implements DomainListener, TimeSourceListener
    {
        public void domainPointsAdded(final DomainEvent evt)
        {
            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
            {
                public void run()
                {
                    // If this is the first point set, enable the controls
                    if (evt.getFirstPointAdded() == 0)
                    {
                        m_TimeField.setEnabled(true);
                        m_TimeSlider.setEnabled(true);
                        if (m_PlayButton != null)
                        {
                            m_PlayButton.setEnabled(true);
                            m_StopButton.setEnabled(true);
                            m_FFwdButton.setEnabled(true);
                            m_RwndToStartButton.setEnabled(true);
                        }
                    }

                    // Setup the time formatter for the new max time
                    m_MaxTimePoint = evt.getLastPointAdded();
                    float maxTime = m_TimeSource.getValue(m_MaxTimePoint);
                    // Raising the formatter maximum lets the field accept times up to the new end.
                    // Typed values beyond it still go to invalidEdit.
                    m_TimeFormatter.setMaximum(maxTime); // Notify JFormattedTextField
                    // Each batch of added points moves the display to the newest point.
                    m_TimeSource.setTimePoint(m_MaxTimePoint, null); // Move to latest data point
                }
            });
        }

        public Future<Void> timeSourceTimeChange(final TimeSourceTimeEvent evt)
        {
            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
            {
                public void run()
                {
                    // setValue on the slider fires stateChanged synchronously. Without this flag,
                    // ControlListener would treat that as a user drag, stop playback and set the
                    // time point again. The finally block makes sure the flag is cleared even if
                    // an update throws.
                    m_Updating = true; // We are updating the fields, don't send events
                    try
                    {
                        float time = m_TimeSource.getValue(evt.getNewTimePoint());
                        m_TimeField.setValue(Float.valueOf(time));
                        m_TimeSlider.setValue(getSliderPosition(time));
                    }
                    finally
                    {
                        m_Updating = false;
                    }
                }
            });
            // The update is queued for the EDT, so there is nothing for the caller to wait on.
            return null;
        }

        public void timeSourcePlaybackChange(final TimeSourcePlaybackEvent evt)
        {
            if (m_PlayButton == null) return;

            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
            {
                public void run()
                {
                    // A delay of 0 means paused. Any other delay means playing, which is the same
                    // rule used to set the button's initial state.
                    if (evt.getNewDelay() == 0)
                    {
                        m_PlayButton.setSelected(false);
                    }
                    else
                    {
                        m_PlayButton.setSelected(true);
                    }
                }
            });
        }
    }

    // We include an inner class as a listener to keep any user-accessible methods off
    private class ControlListener implements ActionListener, ChangeListener
    {
        // Handle all action events from the GUI
        public void actionPerformed(final ActionEvent evt)
        {
            if (m_Updating) return; // Discard this event

            if (evt.getSource() == m_TimeField)
            {
                // Playback is stopped first so the point the user typed is not immediately stepped
                // away from.
                m_TimeSource.setPlaybackDelay(0);
                // The formatter may hand back any Number subtype, so only floatValue is relied on.
                Number value = Number.class.cast(m_TimeField.getValue());
                int point = m_TimeSource.getClosestPoint(value.floatValue());
                if (point == m_TimeSource.getTimePoint())
                {
                    // The data is already being exactly displayed, but the user may have had it
                    // selected and off from the exact value... timeSourceTimeChange likely won't
                    // be called (no change on setTimePoint call), and we leave the formatter
                    // displaying sub-divisions which might make this confusing.  Therefore, we
                    // force an update by setting the value.
                    m_TimeField.setValue(Float.valueOf(m_TimeSource.getValue(point)));
                }
                else
                {
                    // And select a new point (null for GUI source -- this is from a GUI)
                    m_TimeSource.setTimePoint(point, null);
                }
                // Select the text once the current event has been processed
                SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        m_TimeField.selectAll();
                    }
                });
            }
            else if (evt.getSource() == m_PlayButton)
            {
                // If play is off, turn it on, otherwise turn it off
                if (m_TimeSource.getPlaybackDelay() != 0) // Turn pause on
                {
                    m_TimeSource.setPlaybackDelay(0);
                }
                else // turn pause off
                {
                    m_TimeSource.setPlaybackDelay(DEFAULT_PLAYBACK_DELAY);
                }
            }
            else if (evt.getSource() == m_StopButton)
            {
                m_TimeSource.setPlaybackDelay(0);
            }
            else if (evt.getSource() == m_FFwdButton)
            {
                int delay = m_TimeSource.getPlaybackDelay();
                // Each press cuts the delay to 70%, truncated to an int. For example, 500 becomes
                // 350, then 245, then 171. When playback is stopped (delay 0), a press starts it
                // at the default rate instead.
                if (delay > 0) m_TimeSource.setPlaybackDelay((int)(delay * 0.7));
                else m_TimeSource.setPlaybackDelay(DEFAULT_PLAYBACK_DELAY);
            }
            else if (evt.getSource() == m_RwndToStartButton)
            {
                // Stop and set the time to 0
                m_TimeSource.setPlaybackDelay(0);
                // This is point index 0, the first data point, not a time value of 0.
                m_TimeSource.setTimePoint(0, null);
            }
            else
            {
                Debug.warn("Action event from unknown source: " + evt);
            }
        }

        public void stateChanged(final ChangeEvent evt)
        {
            if (m_Updating) return; // Discard this event

            if (evt.getSource() == m_TimeSlider)
            {
                // Dragging the slider stops playback so the thumb is not pulled back by the next
                // playback step.
                m_TimeSource.setPlaybackDelay(0);
                // The slider is passed as the originator here, unlike the null used for the field
                // and the buttons.
                m_TimeSource.setTimePoint(getSliderPoint(m_TimeSlider.getValue()), m_TimeSlider);
            }
            else
            {
                Debug.warn("Change event from unknown source: " + evt);
            }
        }
    }

    private static final String PLAY_RESOURCE = "valviza.data.ui.resources.Play";
    private static final String STOP_RESOURCE = "valviza.data.ui.resources.Stop";
    private static final String FFWD_RESOURCE = "valviza.data.ui.resources.FastForward";
    private static final String STRT_RESOURCE = "valviza.data.ui.resources.RewindToStart";

    private static final int SLIDER_POINTS = 100;
    private static final int DEFAULT_PLAYBACK_DELAY = 500;

    private JToggleButton m_PlayButton;
    private JButton m_StopButton;
    private JButton m_FFwdButton;
    private JButton m_RwndToStartButton;

    private TimeSource m_TimeSource;
    private JFormattedTextField m_TimeField;
    private NumberFormatter m_TimeFormatter;

    private JSlider m_TimeSlider;

    private int m_MaxTimePoint = 0;

    private boolean m_Updating = false; // Prevent update loops between listeners

    private TimeListener m_TimeListener = new TimeListener();
    private ControlListener m_ControlListener = new ControlListener();

    /**
     * Build a time model given a particular time source.
     *
     * @param source the time source
     */
    public TimeControl(TimeSource source)
    {
        // Localize the source and get the max time point ... length - 1
        m_TimeSource = source;
        // With no points this is -1, which getSliderPosition and getSliderPoint test for.
        m_MaxTimePoint = m_TimeSource.getPointCount() - 1;

        // Create the time formatter
        m_TimeFormatter = new NumberFormatter();
        // Bounds for the field. An entry outside 0..max is rejected and goes to invalidEdit.
        m_TimeFormatter.setMinimum(Float.valueOf(0.0f));
        m_TimeFormatter.setMaximum(Float.valueOf(m_TimeSource.getMaxTime()));

        // The time field
        m_TimeField = new JFormattedTextField(m_TimeFormatter)
        {
            // Called when the user enters an invalid value
            @Override
            protected void invalidEdit()
            {
                Toolkit.getDefaultToolkit().beep();
                m_TimeField.selectAll();
            }

            // Stop the playback when the field gains focus
            @Override
            protected void processFocusEvent(FocusEvent evt)
            {
                // Entering the field pauses playback so the value is not overwritten while the
                // user types.
                if (evt.getID() == FocusEvent.FOCUS_GAINED)
                {
                    m_TimeSource.setPlaybackDelay(0);
                    // Select the text once the focus event has been processed
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run()
                        {
                            m_TimeField.selectAll();
                        }
                    });
                }
                // The superclass must still receive focus events, or the field's own focus
                // handling would be lost.
                super.processFocusEvent(evt);
            }
        };
        m_TimeField.setColumns(15);
        m_TimeField.setValue(m_TimeSource.getTimeValue());
        // The field stays disabled until points arrive. domainPointsAdded re-enables it when the
        // first point is added.
        m_TimeField.setEnabled(m_TimeSource.isValid()); // No data, no interaction
        m_TimeField.addActionListener(m_ControlListener);

        // The slider
        m_TimeSlider = new JSlider();
        m_TimeSlider.setPaintTrack(true);
        m_TimeSlider.setMinimum(0);
        m_TimeSlider.setMaximum(SLIDER_POINTS);
        m_TimeSlider.setValue(getSliderPosition(m_TimeSource.getTimeValue()));
        m_TimeSlider.setEnabled(m_TimeSource.isValid());
        m_TimeSlider.addChangeListener(m_ControlListener);
        // Only the Windows look and feel gets this replacement UI. Other look and feels keep their
        // default track behavior.
        if (m_TimeSlider.getUI() instanceof WindowsSliderUI)
        {
            m_TimeSlider.setUI(new WindowsSliderUI(m_TimeSlider)
            {
                protected TrackListener createTrackListener(JSlider sliderIn)
                {
                    return new TrackListener()
                    {
                        private boolean rollover = false;

                        private boolean pressed = false;

                        // Shows the time value under the mouse as a tool tip; the exact point
                        // is calculated from the position of the mouse
                        @Override
                        public void mouseMoved(MouseEvent e)
                        {
                            // Computing a tooltip needs at least one point to look up a time
                            // value.
                            if (TimeControl.this.m_TimeSource.getPointCount() > 0)
                            {
                                int x = e.getX();
                                int sliderVal = getSliderValueAtX(x);
                                int timePoint = getSliderPoint(sliderVal);
                                float timeVal = TimeControl.this.m_TimeSource.getValue(timePoint);
                                // The tooltip shows the time of the data point the slider would
                                // snap to, not the raw mouse position.
                                slider.setToolTipText(String.valueOf(timeVal));
                            }

                            updateRollover(thumbRect.contains(e.getX(), e.getY()));
                            super.mouseMoved(e);
                        }

                        // Cascade to BasicSliderUI.TrackListener, just to break up handling
                        @Override
                        public void mouseEntered(MouseEvent e)
                        {
                            updateRollover(thumbRect.contains(e.getX(), e.getY()));
                            super.mouseEntered(e);
                        }

                        // Cascade to BasicSliderUI.TrackListener, just to break up handling
                        @Override
                        public void mouseExited(MouseEvent e)
                        {
                            updateRollover(false);
                            super.mouseExited(e);
                        }

                        // Cascade to BasicSliderUI.TrackListener, just to enable track clicks
                        @Override
                        public void mousePressed(MouseEvent e)
                        {
                            updatePressed(thumbRect.contains(e.getX(), e.getY()));
                            // A press off the thumb jumps straight to the clicked position instead
                            // of paging by block increments. A press on the thumb goes to the
                            // default handler so dragging still works.
                            if (!pressed) slider.setValue(getSliderValueAtX(e.getX()));
                            else super.mousePressed(e);
                        }

                        /*
                         * Returns the slider value for the x position on the track.
                         */
                        private int getSliderValueAtX(int x)
                        {
                            // Converts a pixel position on the track into a slider value. The
                            // multiplication comes before the integer division so precision is not
                            // lost. For example, with trackRect.x = 10, width = 200 and x = 110:
                            // (100 * 100) / 200 = 50.
                            return (x - trackRect.x) * slider.getMaximum() / trackRect.width;
                        }

                        // Cascade to BasicSliderUI.TrackListener, just to break up handling
                        @Override
                        public void mouseReleased(MouseEvent e)
                        {
                            updatePressed(false);
                            super.mouseReleased(e);
                        }

                        /*
                         * Sets the pressed state.
                         */
                        public void updatePressed(boolean pressedIn)
                        {
                            // A disabled slider keeps its current pressed state and does not
                            // repaint.
                            if (!slider.isEnabled()) return;

                            if (pressed != pressedIn)
                            {
                                pressed = pressedIn;
                                // Only the thumb area is repainted, since that is all the pressed
                                // state changes.
                                slider.repaint(thumbRect);
                            }
                        }

                        /*
                         * Sets the rollover state.
                         */
                        public void updateRollover(boolean rolloverIn)
                        {
                            // A disabled slider keeps its current rollover state and does not
                            // repaint.
                            if (!slider.isEnabled()) return;

                            if (rollover != rolloverIn)
                            {
                                rollover = rolloverIn;
                                slider.repaint(thumbRect);
                            }
                        }
                    };
                }
            });
        }

        // Assemble the GUI...
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        add(new JLabel("Time"), gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.1;
        // Keeps the field readable when GridBagLayout squeezes the row below its preferred width.
        m_TimeField.setMinimumSize(new Dimension(70, 19));
        add(m_TimeField, gbc);

        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(m_TimeSlider, gbc);

        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);

        // The playback buttons
        m_PlayButton = new JToggleButton();
        ResourceManager.initControl(m_PlayButton, PLAY_RESOURCE);
        // A nonzero delay at construction means the source is already playing.
        m_PlayButton.setSelected(m_TimeSource.getPlaybackDelay() != 0);
        m_PlayButton.setEnabled(m_TimeSource.isValid());
        m_PlayButton.addActionListener(m_ControlListener);
        m_PlayButton.setMargin(new Insets(0, 0, 0, 0));

        m_StopButton = new JButton();
        ResourceManager.initControl(m_StopButton, STOP_RESOURCE);
        m_StopButton.setEnabled(m_TimeSource.isValid());
        m_StopButton.addActionListener(m_ControlListener);
        m_StopButton.setMargin(new Insets(0, 0, 0, 0));

        m_FFwdButton = new JButton();
        ResourceManager.initControl(m_FFwdButton, FFWD_RESOURCE);
        m_FFwdButton.setEnabled(m_TimeSource.isValid());
        m_FFwdButton.addActionListener(m_ControlListener);
        m_FFwdButton.setMargin(new Insets(0, 0, 0, 0));

        m_RwndToStartButton = new JButton();
        ResourceManager.initControl(m_RwndToStartButton, STRT_RESOURCE);
        m_RwndToStartButton.setEnabled(m_TimeSource.isValid());
        m_RwndToStartButton.addActionListener(m_ControlListener);
        m_RwndToStartButton.setMargin(new Insets(0, 0, 0, 0));

        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        add(m_RwndToStartButton, gbc);
        gbc.gridx = 5;
        add(m_StopButton, gbc);
        gbc.gridx = 6;
        add(m_PlayButton, gbc);
        gbc.gridx = 7;
        add(m_FFwdButton, gbc);

        // Add the listeners after constructing the components to the source
        // Control will enable itself, if the data is ready
        m_TimeSource.addDomainListener(m_TimeListener);
        m_TimeSource.addTimeSourceListener(m_TimeListener);
    }

    /**
     * Detach the control from the underlying time source.
     */
    public void detach()
    {
        // The source keeps references to the listener, and through it to this control, until both
        // listeners are removed here.
        m_TimeSource.removeDomainListener(m_TimeListener);
        m_TimeSource.removeTimeSourceListener(m_TimeListener);
    }

    // Get the slider position for the given time value
    private int getSliderPosition(float time)
    {
        // m_MaxTimePoint is -1 while the source has no points, so there is no end time to scale
        // against and the slider stays at 0.
        if (m_MaxTimePoint == -1) return 0;

        // Maps a time onto 0..SLIDER_POINTS in proportion to the time at the last point. For
        // example, with a last-point time of 100.0, a time of 1.1 gives round(100 * 1.1 / 100.0) =
        // 1, and 5.0 gives 5.
        return Math.round(SLIDER_POINTS * time / m_TimeSource.getValue(m_MaxTimePoint));
    }

    // Get the closest data point for the given slider position
    private int getSliderPoint(int position)
    {
        if (m_MaxTimePoint == -1) return 0;

        // This is the inverse of getSliderPosition, snapped to a real data point. For example,
        // position 50 with a last-point time of 100.0 asks for the point closest to 50.0, so the
        // slider can only land on existing points.
        return m_TimeSource.getClosestPoint(m_TimeSource.getValue(m_MaxTimePoint) * position
                / SLIDER_POINTS);
    }

    public static void main(String[] args)
    {
        DefaultDomain tDomain = new DefaultDomain();
        // The first source has seven points, with the last at time 100.0.
        DefaultTimeSource src1 = new DefaultTimeSource(new DefaultDomain(Arrays.asList(0.0f,
                0.1f, 0.5f, 1.1f, 3.0f, 5.0f, 100.0f)));
        // The second source starts empty, so its controls begin disabled.
        DefaultTimeSource src2 = new DefaultTimeSource(tDomain);

        JDialog dialog = new JDialog((JFrame)null, "Test time controls");
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(new TimeControl(src1), BorderLayout.NORTH);
        dialog.getContentPane().add(new TimeControl(src2), BorderLayout.SOUTH);
        dialog.pack();
        dialog.setVisible(true);
        try
        {
            // The pause lets the empty control be seen before points are added.
            Thread.sleep(5000);
        }
        catch (InterruptedException exc) {}
        // This runs off the EDT. The listener moves the resulting update onto the EDT, and this
        // call enables the second control.
        tDomain.addPoints(Arrays.asList(0.0f, 0.2f, 1.5f, 3.1f, 7.0f, 54.0f, 76.0f, 77.7f, 78.9f));
    }
}
