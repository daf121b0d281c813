/*
 * Adds nothing to the Swing progress monitor: the constructor hands all five arguments to it
 * unchanged. As with the standard monitor, the task reports its progress with setProgress and
 * setNote, polls isCanceled to learn that the user pressed Cancel, and calls close when it ends.
 */
package valviza.util.gui;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Monitors the progress of a background task, showing a dialog with a progress bar once the task
 * has run long enough (see {@link #setMillisToDecideToPopup(int)} and
 * {@link #setMillisToPopup(int)}).
 */
public class PSEProgressMonitor extends ProgressMonitor
{
    /**
     * @param parentComponent the component the dialog is shown over
     * @param message the message shown above the progress bar
     * @param note the note shown below the message, which can be changed as the task runs
     * @param min the lower bound of the progress
     * @param max the upper bound of the progress
     */
    public PSEProgressMonitor(Component parentComponent, Object message, String note, int min, int max)
    {
        super(parentComponent, message, note, min, max);
    }
}
