package valviza.util.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import valviza.util.ProgressReporter;

/**
 *  Report long-running progress of processing to the user
 */
public class ProgressDialog implements ProgressReporter
{
  /** Default title for a progress dialog */
  public static final String PROGRESS_TITLE = "Progress...";
  /** Default title for a wait dialog */
  public static final String WAIT_TITLE = "Please wait";

  /**
   * The dialog we are managing
   */
  private JDialog m_Dialog;

  /**
   * Additional feedback information
   */
  private JLabel m_NoteLabel;

  /**
   * Bar showing main progress stages
   */
  private JProgressBar m_ProgressBar;

  /**
   * Set true if the dialog has been disposed already.
   */
  private boolean m_DisposeCalled = false;

  /** The maximum value for the progress reporter **/
  private int m_Max;

  /** The previous percentage reported, use to suppress redundant report updates */
  private int m_PreviousPercent = 0;

  /**
   * Create a progress display.
   * 
   * @param owner
   *          The parent window to associate with
   * @param title
   *          The title of the window
   * @param message
   *          A summarizing message to show
   * @param max
   *          The maximum value for the progress reporter, 0 => no progress
   *          reporter
   * @param includeCancelButton
   *          {@code true} => include Cancel button in dialog
   * @param disposeOnCancel
   *          If {@code true} the dialog will be disposed of automatically if the
   *          Cancel button is clicked. If {@code false} the Cancel button
   *          invocation must call the {@link #dispose()} function.
   */
  public ProgressDialog(
      java.awt.Window owner,
      String title,
      String message,
      int max,
      boolean includeCancelButton,
      final boolean disposeOnCancel)
  {
    // Must be built on the event dispatch thread. A max of 0 leaves out the note label and
    // progress bar.
    assert SwingUtilities.isEventDispatchThread();
    assert max >= 0;

    m_Max = max;
    createDialog(owner, title, message, includeCancelButton, disposeOnCancel);
  }

  /**
   * @param owner
   *          The parent window to associate with
   * @param title
   *          The title of the window
   * @param message
   *          A summarizing message to show
   * @param includeCancelButton
   */
  private void createDialog(
      Window owner,
      String title,
      String message,
      boolean includeCancelButton,
      final boolean disposeOnCancel)
  {
    int row = 0;
    // The dialog is application modal, so show() blocks until the dialog is disposed.
    JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
    // The window close button is ignored; the dialog goes away only through Cancel (with
    // disposeOnCancel), dispose() or stopReporting().
    dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    dialog.setResizable(false);
    dialog.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    // The icon spans two rows, so the Cancel row below it is laid out underneath both columns.
    c.gridheight = 2;
    c.anchor = GridBagConstraints.NORTH;
    c.insets = new Insets(10, 10, 0, 10);
    dialog.add(new JLabel(UIManager.getIcon("OptionPane.informationIcon")), c);

    c.gridx = 1;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(10, 5, 0, 10);
    dialog.add(createMessagePanel(message), c);

    if (includeCancelButton)
    {
      row++;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(6, 0, 12, 0);
      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Written under the instance lock because isCancelled, which reads it, is synchronized.
          synchronized (ProgressDialog.this)
          {
            m_Cancelled = true;
          }
          if (disposeOnCancel)
          {
            dispose();
          }
        }
      });
      dialog.add(cancelButton, c);
    }

    dialog.pack();
    dialog.setLocationRelativeTo(owner);

    m_Dialog = dialog;
  }

  /**
   * Create a the contents of the dialog body
   * 
   * @param message
   *          Message to provide to the user
   * @return GUI implementation of panel
   */
  private Component createMessagePanel(String message)
  {
    int row = 0;
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = row;
    c.anchor = GridBagConstraints.LINE_START;
    c.insets = new Insets(0, 0, 3, 0);
    panel.add(new JLabel(message), c);

    // The note label and bar exist only when m_Max is non-zero; reportProgress throws when m_Max
    // is 0, so its update never meets null widgets.
    if (m_Max != 0)
    {
      row++;
      c.gridy = row;
      m_NoteLabel = new JLabel(getNoteText(0));
      panel.add(m_NoteLabel, c);

      row++;
      c.gridy = row;
      // The bar always runs 0 to 100 in percent, not 0 to m_Max.
      m_ProgressBar = new JProgressBar(0, 100);
      m_ProgressBar.setPreferredSize(new Dimension(195, 16));
      panel.add(m_ProgressBar, c);
    }
    return panel;
  }

  /**
   * Call this to ensure that the windows used by this instance of
   * ProgressDialog are destroyed. After calling this no further methods should
   * be invoked on this instance, doing so will have unspecified results.
   */
  public void dispose()
  {
    assert SwingUtilities.isEventDispatchThread();
    // Repeat calls do nothing.
    if (m_Dialog != null && !m_DisposeCalled)
    {
      m_DisposeCalled = true;
      m_Dialog.dispose();
    }
  }

  /**
   * Show the dialog. This method will block until the dialog is dismissed.
   */
  public void show()
  {
    assert SwingUtilities.isEventDispatchThread();
    // Once disposed, the dialog can no longer be shown.
    if (!m_DisposeCalled && m_Dialog != null)
    {
      m_Dialog.setVisible(true);
    }
  }

  @Override
  public void reportProgress(int value)
  {
    if (m_Max == 0)
      throw new IllegalStateException();

    // Uses long arithmetic so value * 100 cannot overflow int; value 250 with max 1000 gives 25.
    final int percent = (int) (((long) value * 100L) / (long) m_Max);
    // Skips updates when the percentage has not changed. Because m_PreviousPercent starts at 0,
    // early reports that round to 0% post nothing.
    if (percent == m_PreviousPercent)
      return;
    m_PreviousPercent = percent;

    // Widget changes are routed through invokeLaterIfNotOnEdt, using the captured final percent.
    PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
    {
      @Override
      public void run()
      {
        m_NoteLabel.setText(getNoteText(percent));
        m_ProgressBar.setValue(percent);
      }
    });
  }

  @Override
  public void stopReporting()
  {
    // dispose asserts it runs on the event dispatch thread, so it is routed the same way.
    PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
    {
      @Override
      public void run()
      {
        dispose();
      }
    });
  }

  /** {@code true} => Cancel button was pressed */
  private boolean m_Cancelled = false;

  /** {@code True} if the Cancel button has been pressed */
  public synchronized boolean isCancelled()
  {
    return m_Cancelled;
  }

  private static String getNoteText(int percent)
  {
    return "Completed " + percent + "%";
  }

  /**
   * Deliberately empty; the dialog closes only through stopReporting or dispose.
   */
  @Override
  public void reportSuccessfulCompletion()
  {
  }
}
