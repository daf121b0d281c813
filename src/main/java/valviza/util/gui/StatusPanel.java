package valviza.util.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import valviza.util.FileUtilities;
import valviza.util.PSEResourceTokenHandler;
import valviza.util.TextTokenReplacer;

/**
 * A status panel which can display messages or a status bar for other actions or processes.
 * This panel consists of an optional status or progress message and a progress bar.
 * The progress bar can be displayed as a normal progress bar, with a minimum, maximum and
 * current value or it can be put into a mode so that it moves like a spinner.
 * When the progress bar is in 'spinner' mode, the value ranges form 0 to 3.
 * The progress bar can be cleared so that it is not visible.
 *
 */
public class StatusPanel extends JPanel
{
    private static final int MODE_NONE = 0;
    private static final int MODE_PROGRESSBAR = 1;
    private static final int MODE_SPINNER = 2;
    private static final String PROGRESS_CHARACTERS = "|/-\\";
    private static final String COMPLETED_STRING = "Completed";

    private JPanel m_ProgressPanel;
    private JProgressBar m_Progress;
    private int m_Minimum;
    private int m_Maximum;
    private int m_Value;
    private String m_Message;
    /**
     * A missing resource makes getResourceAsStream return null, and the reader constructor then
     * throws the caught NullPointerException. An empty result falls back to the fixed message.
     */
    private static String loadHelpText()
    {
        StringWriter sw = new StringWriter();
        try
        {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            InputStreamReader isr = new InputStreamReader(loader.getResourceAsStream(
                    "valviza/util/gui/resources/MemoryBarHelpText.txt"));
            FileUtilities.copy(isr, sw);
        }
        catch (IOException e)
        {
        }
        catch (NullPointerException e)
        {
        }
        String text = sw.toString();
        text = new TextTokenReplacer(text, new PSEResourceTokenHandler()).getReplacedTextForHTML();
        return text.length() == 0 ? "Unable to load help text." : text;
    }

    private class ProgressBarUpdater implements Runnable
    {
        /**
         * While true, an update is already queued. Further requests are dropped, because run()
         * reads the fields when it executes and so shows the latest values.
         */
        private boolean m_Pending = false;

        @Override
        public void run()
        {
            // Cleared before the fields are read, so a request made during run() queues another
            // run that shows its values.
            synchronized (this)
            {
                m_Pending = false;
            }
            /* setMinimum() and setMaximum() are called before setValue(). */
            m_Progress.setMinimum(m_Minimum);
            m_Progress.setMaximum(m_Maximum);
            // In spinner mode the bar stays empty, and progress is shown only by the character
            // appended to the message.
            m_Progress.setValue(m_Mode == MODE_SPINNER ? 0 : m_Value);
            String s = m_Message;
            if (m_Mode == MODE_SPINNER)
            {
                // m_Value must be 0 to 3 here. incrementProgress wraps it in spinner mode, and
                // completed() leaves spinner mode before setting it to the maximum.
                s = s + " " + PROGRESS_CHARACTERS.charAt(m_Value);
            }
            m_Progress.setString(s);
            m_Progress.setStringPainted(true);
        }

        public void doUpdate()
        {
            synchronized (this)
            {
                if (m_Pending) return;
                m_Pending = true;
            }
            // On the EDT a long task would block queued repaints, so the bar is updated and
            // painted synchronously instead.
            if (SwingUtilities.isEventDispatchThread())
            {
                /* If we are on the EDT, update directly and paint immediately. */
                run();
                paintNow();
            }
            else
            {
                SwingUtilities.invokeLater(this);
            }
        }
    }

    private static final class MemoryBar extends JProgressBar
    {
        /**
         * Evaluates to 102 * 1024 = 104448, because 1024 / 10 truncates to 102. Dividing a byte
         * count by it gives the tenth-of-a-megabyte units held below, which are shown after
         * dividing by 10.0. For example, 209715200 bytes gives 2007, shown as 200.7.
         */
        private static final int TO_MB_TIMES_10 = 1024 / 10 * 1024;
        /**
         * A value of -1 means no mark has been set. paintComponent draws the markers only once
         * this is 0 or more.
         */
        private int m_MarkMBTimes10 = -1;
        private int m_UsedMBTimes10 = -1;
        private int m_TotalMBTimes10 = -1;
        /**
         * These arrays are reused on every paint, so painting allocates nothing.
         */
        private int [] m_XPoints = new int[3];
        private int [] m_YPoints = new int[3];

        public MemoryBar(int updateInterval)
        {
            setForeground(Color.DARK_GRAY);
            setBackground(Color.LIGHT_GRAY);
            setStringPainted(true);
            update();
            Timer timer = new Timer(updateInterval, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    update();
                }            
            });
            timer.setRepeats(true);
            // Coalescing collapses queued ticks into one if the EDT falls behind.
            timer.setCoalesce(true);
            timer.start();
            addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // Any mouse button sets the mark. A right-click also opens the help dialog
                    // through the shared listener.
                    mark();
                    invalidate();
                    repaint();
                }            
            });
        }

        public void update()
        {
            Runtime rt = Runtime.getRuntime();
            m_TotalMBTimes10 = (int)(rt.totalMemory()     / TO_MB_TIMES_10);
            m_UsedMBTimes10  = m_TotalMBTimes10 - (int)(rt.freeMemory() / TO_MB_TIMES_10);
            // Skips the setters and tooltip rebuild when nothing changed, so the 500 ms poll
            // causes no repaint while memory is steady.
            if (getMaximum() == m_TotalMBTimes10 && getValue() == m_UsedMBTimes10)
            {
                return;
            }
            setMinimum(0);
            setValue(m_UsedMBTimes10);
            setMaximum(m_TotalMBTimes10);
            setString("" + m_UsedMBTimes10 / 10.0f + " / " + m_TotalMBTimes10 / 10.0f + " MB");
            String tip = "Used: " + m_UsedMBTimes10 / 10.0f +
                ", Total: " + m_TotalMBTimes10 / 10.0f +
                ", Max: " + rt.maxMemory() / TO_MB_TIMES_10 / 10.0f;
            if (m_MarkMBTimes10 > 0)
            {
                tip += ", Mark: " + m_MarkMBTimes10 / 10.0f;
            }
            setToolTipText(tip);
        }
        
        public void mark()
        {
            m_MarkMBTimes10 = m_UsedMBTimes10;
        }
        
        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            if (m_MarkMBTimes10 >= 0)
            {
                // The mark is placed in proportion to the current total. With width 200, mark 500
                // and total 1000, pos is 100. If the total later falls below the mark, pos lies
                // past the right edge.
                int pos = (int)(getWidth() * ((float)m_MarkMBTimes10 / (float)m_TotalMBTimes10));
                Color oldCol = g.getColor();
                g.setColor(Color.RED);
                m_XPoints[0] = pos;
                m_XPoints[1] = pos+4;
                m_XPoints[2] = pos-4;
                // The first triangle points down from the top edge. The second, below, points up
                // from the bottom edge.
                m_YPoints[0] = 6;
                m_YPoints[1] = 0;
                m_YPoints[2] = 0;
                g.fillPolygon(m_XPoints, m_YPoints, 3);
                m_YPoints[0] = getHeight()-7;
                m_YPoints[1] = getHeight()-1;
                m_YPoints[2] = getHeight()-1;
                g.fillPolygon(m_XPoints, m_YPoints, 3);
                g.setColor(oldCol);
            }
        }
    }
    private int m_Mode = MODE_NONE;
    private long m_LastFrameTime = 0;
    private Timer m_Timer = null;
    private ArrayList<JComponent> m_ExtraFields = new ArrayList<JComponent>();

    public StatusPanel()
    {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        m_ProgressPanel = new JPanel(new BorderLayout());
        m_Progress = new JProgressBar();
        
        m_ProgressPanel.add(m_Progress);
        
        m_ProgressPanel.setBorder(BorderFactory.createEtchedBorder());
        /* Make sure the progress panel's height is just big enough for the progress bar */
        Insets insets = m_ProgressPanel.getInsets();
        Dimension progPanelSize = m_Progress.getPreferredSize();
        progPanelSize.height += insets.top + insets.bottom;
        m_ProgressPanel.setPreferredSize(progPanelSize);

        gbc.fill       = GridBagConstraints.BOTH;
        gbc.gridwidth  = 1;
        gbc.gridheight = 1;
        gbc.gridx      = 0;
        gbc.gridy      = 0;
        gbc.weightx    = 1;
        add(m_ProgressPanel, gbc);
    }

    /**
     * Display a message on the progress bar.
     *
     * @param message Message to display on the progress bar
     */
    public void showMessage(String message)
    {
        // This bypasses the updater and leaves the mode unchanged, so the next progress update
        // overwrites this message.
        m_Progress.setString(message);
        m_Progress.setStringPainted(true);
        if (SwingUtilities.isEventDispatchThread())
        {
            /* Paint immediately. */
            paintNow();
        }
    }
    
    private void paintNow()
    {
        m_Progress.paintImmediately(m_Progress.getBounds());
    }

    /**
     * Initialize the progress bar for a normal progress bar with various
     * lengths.
     *
     * @param min lower bound of the progress bar
     * @param max upper bound of the progress bar
     * @param message message to display on the progress bar
     */
    public void initProgressBar(int min, int max, String message)
    {
        m_Minimum = min;
        m_Maximum = max;
        m_Message = message;
        m_Value   = 0;
        m_Mode    = MODE_PROGRESSBAR;

        m_Progress.setVisible(true);

        updateProgressBar();
    }
    /**
     * Initialize a spinner for a progress bar. The spinner moves in one
     * one direction and repeats when it reaches the end. Use this initializer
     * when the length of progress of the bar is unknows
     *
     * @param message message to display on the progress bar
     */
    public void initProgressBar(String message)
    {
        m_Minimum = 0;
        m_Maximum = 100;
        m_Message = message;
        m_Value   = 0;
        m_Mode    = MODE_SPINNER;
        
        m_Progress.setVisible(true);

        updateProgressBar();
    }
    /**
     * Increment the progress by one. This method can be called quite often
     * however the UI is only updated a maximum of 10 times per second.
     */
    public void incrementProgress()
    {
        if (m_Mode == MODE_SPINNER)
        {
            m_Value++;
            // Keeps m_Value a valid index into PROGRESS_CHARACTERS.
            if (m_Value >= PROGRESS_CHARACTERS.length()) m_Value = 0;
        }
        else if (m_Mode == MODE_PROGRESSBAR)
        {
            m_Value++;
        }
        long current = System.currentTimeMillis();
        // Limits redraws to one per 100 ms. m_Value still advances on every call, so the next
        // redraw shows the full count.
        if ((m_Mode != MODE_NONE) && ((m_LastFrameTime + 100) < current))
        {
            m_LastFrameTime = current;
            updateProgressBar();
        }
    }

    /**
     * Clear the graphical representation of progress by making the progress
     * bar no longer visible and resetting the message.
     */
    public void clear()
    {
        // Reuses initProgressBar to reset the fields, then sets MODE_NONE so incrementProgress
        // stops triggering updates.
        initProgressBar(0, 100, "");
        m_Progress.setVisible(false);
        m_Mode = MODE_NONE;
    }

    /**
     * Set the progress bar to a state that shows that the action completed.
     */
    public void completed()
    {
        // MODE_PROGRESSBAR is set so that m_Value, now the maximum, is not used as a spinner
        // character index.
        m_Value   = m_Maximum;
        m_Message = COMPLETED_STRING;
        m_Mode    = MODE_PROGRESSBAR;

        updateProgressBar();

        // Stops an earlier pending clear so only the latest completion schedules one.
        if (m_Timer != null && m_Timer.isRunning()) m_Timer.stop();
        m_Timer = new Timer(100, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clears only if the bar still reads "Completed". A task started within the 100 ms
                // has replaced the string, so its bar is kept.
                if (m_Progress.getString().equals(COMPLETED_STRING)) clear();
            }
        });
        m_Timer.setRepeats(false);
        m_Timer.start();
    }

    private ProgressBarUpdater m_Updater = new ProgressBarUpdater();

    private void updateProgressBar()
    {
        m_Updater.doUpdate();
    }
    
    public JTextField addTextField(String text, int columns)
    {
        JTextField tf = new JTextField(text, columns);
        tf.setEditable(false);
        m_ExtraFields.add(tf);
        updateExtraFieldLayout();
        return tf;
    }

    public void updateTextField(final JTextField tf, final String text)
    {
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
            {
                @Override
                public void run()
                {
                    tf.setText(text);
                }
            }
        );
    }

    public void removeComponent(JComponent comp)
    {
        m_ExtraFields.remove(comp);
        final JComponent removed = comp;
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
            {
                @Override
                public void run()
                {
                    remove(removed);
                }
            }
        );
        updateExtraFieldLayout();
    }

    private void updateExtraFieldLayout()
    {
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
            {
                @Override
                public void run()
                {
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.fill       = GridBagConstraints.VERTICAL;
                    gbc.gridy      = 0;
                    gbc.gridx      = 0;
                    gbc.weightx    = 0;
                    gbc.gridwidth  = 1;
                    gbc.gridheight = 1;

                    // All extras are removed and re-added so their order follows the list. They
                    // take columns 1 onward with weight 0, leaving column 0 and the spare width to
                    // the progress panel.
                    for (JComponent field : m_ExtraFields)
                    {
                        remove(field);
                    }
                    for (JComponent field : m_ExtraFields)
                    {
                        gbc.gridx++;
                        add(field, gbc);
                    }
                    validate();
                }
            }
        );
    }

    public void showMemoryStatus()
    {
        MemoryBar memBar = new MemoryBar(500);
        // The bar is laid out together with the GC button by the single layout update at the end.
        m_ExtraFields.add(memBar);

        JButton gc = new BreakingButton("GC");
        gc.setIcon(CommonIcons.TRASH_ICON);
        // Clearing the text leaves only the icon on the button.
        gc.setText(null);
        gc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.gc();
            }
        });
        gc.setToolTipText("\"Garbage Collect\". Right-click for help");
        MouseAdapter rightClickListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    JEditorPane helpViewer = new JEditorPane("text/html", loadHelpText());
                    Dimension size = new Dimension(700, 400);
                    helpViewer.setMinimumSize(size);
                    helpViewer.setMaximumSize(size);
                    helpViewer.setPreferredSize(size);
                    final JScrollPane scroll = new JScrollPane(helpViewer);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            scroll.getVerticalScrollBar().setValue(0);
                        }
                    });
                    PSEOptionPane.showMessageDialog(
                            DialogUtilities.getWindowForComponent(StatusPanel.this),
                            scroll, "Memory Monitor Bar Help");
                }
            }
        };
        gc.addMouseListener(rightClickListener);
        // The same listener lets a right-click on either the button or the memory bar open the
        // help.
        memBar.addMouseListener(rightClickListener);
        gc.setMargin(new Insets(0, 4, 0, 4));
        gc.setBackground(Color.LIGHT_GRAY);
        m_ExtraFields.add(gc);
        updateExtraFieldLayout();
    }
}
