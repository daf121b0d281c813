/*
 * Shows a modal two-page dialog that collects a user's description of a problem and their choices
 * of log and attachments, writes them into a zip report, and then offers ways to open or email
 * that report. Each public reporting method builds an Options value and passes it to showDialog.
 * showDialog resets the shared fields (subject, message text, stack trace, log checkbox and table
 * data) and shows page one. Saving runs browse, then zipAttachments, then showPanelTwo, which
 * records m_SavedFileLocation; the page-two open, folder and email actions read that field.
 * createEmailText builds the one report text that is used for the zip's Message.txt, the preview
 * and the email body.
 */
package valviza.commonkit.views;

import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import valviza.commonkit.models.Session;
import valviza.util.BugHandler;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.MultiLineLabel;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEFileTypeFilter;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TitledBorderBuilder;

/**
 * Implements a dialog-based assistant that guides the user to collect relevant
 * information about an error and compile it into a zip file to send to
 * support.
 */
public class BugReporter extends JDialog implements BugHandler, ActionListener
{
  /**
   * Checkbox label; EMAIL_OK and EMAIL_NO_THANKS reuse it so the report text echoes the user's
   * choice, e.g. a ticked box gives "...when more information is available? OK".
   */
  private static final String EMAIL_ME_CHECKBOX =
          "Email me when more information is available";

  private static final String EMAIL_OK =
          EMAIL_ME_CHECKBOX + "? OK";

  private static final String EMAIL_NO_THANKS =
          EMAIL_ME_CHECKBOX + "? NO THANKS";

  private static final String LOG_INFO =
          "The content can be viewed using the preview button below.";

  /**
   * Default description template; showDialog picks it when the options carry no crash message.
   */
  private static final String TEMPLATE_FULL =
          "Steps that led to this error:\n"
                  + "  1. \n"
                  + "  2. \n"
                  + "  3. \n"
                  + "\n"
                  + "What happened:\n"
                  + " * \n"
                  + "\n"
                  + "What I expected to see instead:\n"
                  + " * \n"
                  + "\n"
                  + "Other information:\n";

  /**
   * Shorter template picked by showDialog when a crash message is present; it drops the
   * what-happened and what-expected sections.
   */
  private static final String TEMPLATE_CRASH =
          "Steps that led to this error:\n"
                  + "  1. \n"
                  + "  2. \n"
                  + "  3. \n"
                  + "\n"
                  + "Other information:\n";

  /**
   * Appended to the template when Debug reports console logging, because then no log file exists
   * to be zipped.
   */
  private static final String LOGGING_TO_CONSOLE =
          "As log messages are being written to the console, "
                  + "they cannot be automatically included. If possible, "
                  + "please copy any relevant log messages from the console "
                  + "to here.";

  /**
   * Heads the email body; %s receives the saved zip's absolute path, since the email is created
   * without the zip and the user must attach it by hand.
   */
  private static final String EMAIL_INSTRUCTIONS =
          "*** Please attach the zipped report to this email before sending. "
                  + "***\n    The location is: %s\n";

  /**
   * Built once when the class is initialised, so ServiceLocator must already supply
   * ProductIdentity by then.
   */
  private static final String EMAIL_FAILED_MESSAGE =
          ServiceLocator.get(ProductIdentity.class)
                  .getProductName()
                  + " was unable to launch the default email application.";

  /**
   * Separator placed between the sections that createEmailText and createPreviewText join.
   */
  private static final String SECTION_BREAK =
          "\n------------------------------------------------------------------\n";

  /**
   * Shows the Options instructions; showDialog replaces the text for each report.
   */
  private final JTextArea m_Header = new MultiLineLabel();

  private final JTextArea m_LogInfo =
          new MultiLineLabel(LOG_INFO);

  /**
   * Created lazily on the first browse and then kept, so the default file name is set only once,
   * at creation.
   */
  private PSEFileChooser m_Chooser = null;

  /**
   * Email subject for the current report, copied from Options in showDialog.
   */
  private String m_Subject = "";

  /**
   * Editable user description; showDialog resets it to a template, and its text goes into every
   * report through createEmailText.
   */
  private JTextArea m_Message = new JTextArea();

  /**
   * Crash message joined with the stack trace in showDialog; createEmailText adds a Stack Trace
   * section only when this is not blank after trimming.
   */
  private String m_StackTrace = "";

  /**
   * Starts ticked; showDialog disables and unticks it whenever logging goes to the console.
   */
  private final JCheckBox m_IncludeLog = new JCheckBox(
          "Include " + ServiceLocator.get(ProductIdentity.class).getProductName()
                  + " log file.", true);

  private final JCheckBox m_EmailMeCheckBox = new JCheckBox(EMAIL_ME_CHECKBOX, true);

  /**
   * Supplies the attachment files and session projects shown in the table;
   * getIncludedAttachmentsAndProjects gives what is listed in the text and written into the zip.
   */
  private final BugReporterProjectTableModel m_ProjectTableModel = new BugReporterProjectTableModel();

  private final JTable m_ProjectTable = new PSETable(m_ProjectTableModel);

  private final JButton m_PreviewButton;

  private final JButton m_SaveButton;

  private final JButton m_CancelButton;

  private final JButton m_OpenZipButton;

  private final JButton m_OpenFolderButton;

  private final JButton m_EmailButton;

  private final JButton m_BackButton;

  private final JButton m_CloseButton;

  /**
   * Set by showPanelTwo after a successful save; viewContents, openLocation and email all
   * dereference it, and their buttons appear only on page two.
   */
  private File m_SavedFileLocation;

  /**
   * Keeps the Options defaults: the crash message is empty, so the full template is used, with the
   * default subject, no attachments and no stack trace.
   */
  public void reportUserError()
  {
    final Options options = new Options("Thank you for taking the time to report a problem with "
            + ServiceLocator.get(ProductIdentity.class).getProductName() + ". "
            + "Please describe the problem using the following recommended format.");

    showDialog(options);
  }

  /**
   * showDialog makes the dialog modal, so this returns only after the dialog is hidden.
   */
  public void reportKernelCrash(final String crashMessage,
          final File... attachments)
  {
    showDialog(createOptionsForKernelErrorOrCrash(crashMessage, null,
            attachments));
  }

  /**
   * Shared by both kernel paths. It records the stack trace only when err is non-null, so
   * reportKernelCrash, which passes null, yields only the crash message in the Stack Trace
   * section. Omitted varargs give an empty attachment array.
   */
  private static Options createOptionsForKernelErrorOrCrash(final String msg,
          final Throwable err,
          final File... attachments)
  {
    final Options options = new Options("An error occurred executing a "
            + ServiceLocator.get(ProductIdentity.class).getProductName() + " activity. To help us diagnose and "
            + "fix the problem you can provide more information here.");
    // Overrides the default "Error report for" subject with one naming the product's version and
    // build.
    options.m_Subject =
            "Internal gSERVER Error: "
                    + ServiceLocator.get(ProductIdentity.class).getNameVersionAndBuildNum();
    options.m_CrashMessage = msg;
    options.m_Attachments = attachments;
    if (err != null)
    {
      options.setStacktrace(err);
    }
    return options;
  }

  /**
   * Passes no attachments, so the table lists only the session's projects.
   */
  public void reportKernelError(final String crashMessage,
          final Throwable err)
  {
    showDialog(createOptionsForKernelErrorOrCrash(crashMessage, err));
  }

  /**
   * Handles user-interface errors. A non-null msg is appended after a blank line, e.g. msg "Out of
   * memory" gives "Crash report for <name, version and build>:\n\nOut of memory". Unlike the
   * kernel path, setStacktrace is called without a null check.
   */
  public void handleError(final String msg, final Throwable err)
  {
    String subject =
            "Crash report for "
                    + ServiceLocator.get(ProductIdentity.class).getNameVersionAndBuildNum();
    if (msg != null)
    {
      subject += ":\n\n" + msg;
    }

    final Options options = new Options("An error occurred in the user interface. "
            + "To help us diagnose and fix the problem you can provide "
            + "more information here");
    options.m_Subject = subject;
    options.m_CrashMessage = msg;
    options.setStacktrace(err);
    showDialog(options);
  }

  /**
   * Carries per-report settings from a reporting method to showDialog; its fields are public and
   * mutable so callers can override defaults after construction.
   */
  private static final class Options
  {
    public final String m_Instructions;

    /**
     * Default subject, kept only by reportUserError; the other paths overwrite it.
     */
    public String m_Subject =
            "Error report for "
                    + ServiceLocator.get(ProductIdentity.class).getNameVersionAndBuildNum();

    /**
     * A non-empty value selects TEMPLATE_CRASH in showDialog, which treats null as empty.
     */
    public String m_CrashMessage = "";

    public File[] m_Attachments = new File[0];

    public String m_StackTraceText = "";

    public Options(final String instructions)
    {
      m_Instructions = instructions;
    }

    /**
     * Captures the text printStackTrace writes, including any causes it prints; a null throwable
     * would throw NullPointerException here.
     */
    public void setStacktrace(final Throwable stacktrace)
    {
      final StringWriter trace = new StringWriter();
      stacktrace.printStackTrace(new PrintWriter(trace));
      m_StackTraceText = trace.toString();
    }
  }

  /**
   * Builds the widgets of both pages once; each showDialog call reuses this instance and refills
   * its content.
   */
  public BugReporter()
  {
    super(DialogUtilities.getWindowForComponent(null), "Report Error");

    m_Message.setLineWrap(true);
    m_Message.setWrapStyleWord(true);
    m_Message.setFont(m_Message.getFont().deriveFont(12.0f));
    m_Message.setText(TEMPLATE_FULL);
    m_Message.setColumns(40);

    // The viewport is about six rows tall; the model needs at least two columns for the width
    // settings below.
    m_ProjectTable.setPreferredScrollableViewportSize(new Dimension(520,
            m_ProjectTable.getRowHeight() * 6));
    m_ProjectTable.getColumnModel().getColumn(0).setPreferredWidth(40);
    m_ProjectTable.getColumnModel().getColumn(1).setPreferredWidth(400);

    // Page-one buttons.
    m_PreviewButton = new JButton("Preview...");
    m_SaveButton = new JButton("Save and continue >");
    m_CancelButton = new JButton("Cancel");

    m_PreviewButton.setMnemonic('P');
    m_SaveButton.setMnemonic('S');

    // Page-two buttons; like page-one buttons, they are created once and re-added whenever a page
    // is rebuilt.
    m_OpenZipButton = new JButton("Open...");
    m_OpenFolderButton = new JButton("Open in folder...");
    m_EmailButton = new JButton("Launch email client...");
    m_BackButton = new JButton("< Back");
    m_CloseButton = new JButton("Close");

    m_OpenZipButton.setMnemonic('O');
    m_OpenFolderButton.setMnemonic('F');
    m_EmailButton.setMnemonic('E');
    m_BackButton.setMnemonic('B');

    // Gives every button a minimum width of 90 px (a preferred width of 60 becomes 90, 120 stays
    // 120) and routes all clicks to actionPerformed, which dispatches on the source.
    for (final JButton b : new JButton[]
    {
      m_PreviewButton, m_SaveButton, m_CancelButton, m_OpenZipButton,
      m_OpenFolderButton, m_EmailButton, m_BackButton, m_CloseButton
    })
    {
      final Dimension size = b.getPreferredSize();
      b.setPreferredSize(new Dimension(Math.max(size.width, 90), size.height));
      b.addActionListener(this);
    }
    m_LogInfo.setForeground(Color.GRAY);

    // Desktop support is checked only here; afterwards, only a failed email changes the email
    // button's tooltip.
    updateButtonsEnabledState();

    showPanelOne();

    // The Escape action reaches actionPerformed with the root pane as its source and ends in
    // cancel.
    DialogUtilities.registerEscapeAction(this, this);

    // The window's close control then goes through windowClosing to cancel, which hides the dialog
    // rather than disposing it.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setLocation(50, 50);

    pack();

    this.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent evt)
      {
        cancel();
      }

      @Override
      public void windowClosed(WindowEvent evt)
      {
        // windowClosed fires on dispose, not on hiding, so a cancel leaves the table data in place
        // until the next showDialog replaces it.
        m_ProjectTableModel.clear();
      }
    });
  }

  /**
   * Enables the open and folder buttons only if the desktop supports OPEN, and the email button
   * only if it supports MAIL, with explanatory tooltips otherwise.
   */
  private void updateButtonsEnabledState()
  {
    final boolean openAvailable = isActionAvailable(Desktop.Action.OPEN);
    m_OpenFolderButton.setEnabled(openAvailable);
    m_OpenZipButton.setEnabled(openAvailable);

    if (!openAvailable)
    {
      final String tip = ServiceLocator.get(ProductIdentity.class).getProductName()
              + " is unable to open folder locations in "
              + "your desktop environment.";
      m_OpenFolderButton.setToolTipText(tip);
      m_OpenZipButton.setToolTipText(tip);
    }

    final boolean emailAvailable = isActionAvailable(Desktop.Action.MAIL);
    m_EmailButton.setEnabled(emailAvailable);
    if (!emailAvailable)
    {
      m_EmailButton.setToolTipText(ServiceLocator.get(ProductIdentity.class).getProductName()
              + " cannot find a default email program to launch.");
    }
  }

  /**
   * Checks isDesktopSupported first because Desktop.getDesktop throws
   * UnsupportedOperationException where the desktop API is unavailable.
   */
  private boolean isActionAvailable(final Desktop.Action action)
  {
    return Desktop.isDesktopSupported()
            && Desktop.getDesktop().isSupported(action);
  }

  @Override
  public void actionPerformed(final ActionEvent evt)
  {
    final Object source = evt.getSource();

    if (source == m_EmailButton)
    {
      Debug.log("BugReporter: email button pressed");
      email();
    }
    else if (source == m_PreviewButton)
    {
      preview();
    }
    else if (source == m_SaveButton)
    {
      Debug.log("BugReporter: save button pressed");
      save();
    }
    else if (source == m_OpenZipButton)
    {
      Debug.log("BugReporter: open ZIP button pressed");
      viewContents();
    }
    else if (source == m_OpenFolderButton)
    {
      Debug.log("BugReporter: open folder button pressed");
      openLocation();
    }
    else if (source == m_BackButton)
    {
      showPanelOne();
    }
    else if (source == getRootPane())
    {
      // Keyboard Esc has been pressed
      Debug.log("BugReporter: closed (by keyboard)");
      cancel();
    }
    else if (source == m_CancelButton || source == m_CloseButton)
    {
      Debug.log("BugReporter: closed");
      cancel();
    }
    else
    {
      // An unrecognised source logs a warning and wakes any thread waiting on this dialog's
      // monitor, as cancel does.
      Debug.warn("Unknown source for event: " + evt);
      synchronized (this)
      {
        notifyAll();
      }
    }
  }

  /**
   * Refills all per-report state before showing, and the order matters. Content is set before
   * showPanelOne rebuilds page one and before pack, so the layout sizes to the new text. The modal
   * setVisible then blocks the caller until the dialog is hidden.
   */
  private void showDialog(final Options options)
  {
    m_Header.setText(options.m_Instructions);
    m_Subject = options.m_Subject;
    // A null crash message is treated as empty, which selects the full template below.
    final String crashMessage =
            options.m_CrashMessage == null ? "" : options.m_CrashMessage;
    String userMessage;
    if (crashMessage.isEmpty())
    {
      userMessage = TEMPLATE_FULL;
    }
    else
    {
      userMessage = TEMPLATE_CRASH;
    }
    if (Debug.usingStdOut())
    {
      // Not writing to a log file, so the log will not be attached to
      // the zip file. Tell the user to copy messages to the box.
      userMessage += "\n" + "----" + "\n" + LOGGING_TO_CONSOLE;
    }
    m_Message.setText(userMessage);
    m_Message.setCaretPosition(0);

    // With console logging, the checkbox is disabled and unticked, so zipAttachments and
    // createPreviewText both skip the log.
    final boolean logAvailable = !Debug.usingStdOut();
    m_IncludeLog.setEnabled(logAvailable);
    m_IncludeLog.setSelected(logAvailable);
    m_IncludeLog.setToolTipText(logAvailable ? null
            : "Log messages are being written to the "
            + "console, so they cannot be attached.");

    // Lists the options' attachments together with the session's current projects.
    m_ProjectTableModel.setData(options.m_Attachments, ServiceLocator.get(Session.class).getProjects());

    // Always starts with the crash message and two newlines. For a user report, this gives "\n\n",
    // which is blank after trimming, so no Stack Trace section is added.
    m_StackTrace =
            crashMessage
                    + "\n\n"
                    + options.m_StackTraceText;

    Debug.log("BugReporter shown");
    // Returns to page one even if the dialog was last left on page two.
    showPanelOne();

    setModal(true);
    pack();
    setVisible(true);
  }

  /**
   * Rebuilds page one from scratch: after removeAll, the same long-lived components are added
   * again, so Back from page two restores the earlier text and selections.
   */
  private void showPanelOne()
  {
    final JScrollPane messageScroll = new JScrollPane(m_Message);
    // A width of 1 leaves the width to the filling layout column; only the 180 px height matters.
    messageScroll.setPreferredSize(new Dimension(1, 180));

    final JLabel info1 =
            new JLabel(LOG_INFO);
    info1.setFont(m_IncludeLog.getFont().deriveFont(Font.ITALIC));

    final Container pane = getContentPane();
    pane.removeAll();
    // Column 1 fills the space between 6 px margins. Rows 1 to 8 hold: the header, the message
    // (55% of the remaining height), the attachments (45%), a zero spacer, the checkbox, a 6 px
    // gap and the buttons. Constraints such as "1,3" are column then row.
    final TableLayout layout = new TableLayout(
            new double[]
            {
              6, TableLayout.FILL, 6
            },
            new double[]
            {
              6, TableLayout.PREFERRED, 0.55, 0.45, 0, TableLayout.PREFERRED, 6,
              TableLayout.PREFERRED, 6
            });
    layout.setHGap(6);
    layout.setVGap(6);

    DialogUtilities.insetBorder(messageScroll, 0, 12, 0, 12);
    m_EmailMeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));

    pane.setLayout(layout);
    pane.add(m_Header, "1,1");
    pane.add(messageScroll, "1,2");
    pane.add(createAttachmentsPanel(), "1,3");
    pane.add(m_EmailMeCheckBox, "1,5");
    pane.add(createPanelOneButtons(), "1,7");

    pane.validate();
    pane.repaint();
  }

  /**
   * A 30 px indent column and a filling column: the checkbox spans both columns in row 0, the hint
   * sits only in the indented column in row 1, and the table spans both columns in row 3 after a 6
   * px gap.
   */
  private JPanel createAttachmentsPanel()
  {
    final JPanel panel =
            new JPanel(new TableLayout(new double[]
            {
              30, TableLayout.FILL
            }, new double[]
            {
              TableLayout.PREFERRED, TableLayout.PREFERRED, 6,
              TableLayout.FILL
            }));
    panel.setBorder(DialogUtilities.createTitledBorder("Attachments "));
    panel.add(m_IncludeLog, "0,0,1,0");
    panel.add(m_LogInfo, "1,1,1,1");
    panel.add(new JScrollPane(m_ProjectTable), "0,3,1,3");
    return panel;
  }

  /**
   * Glue on both sides centres the three buttons, with 6 px struts between them.
   */
  private JPanel createPanelOneButtons()
  {
    final JPanel buttonPanel = DialogUtilities.createCustomButtonPanel(0, 0);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(m_PreviewButton);
    buttonPanel.add(Box.createHorizontalStrut(6));
    buttonPanel.add(m_SaveButton);
    buttonPanel.add(Box.createHorizontalStrut(6));
    buttonPanel.add(m_CancelButton);
    buttonPanel.add(Box.createHorizontalGlue());
    return buttonPanel;
  }

  /**
   * The file must be stored first, because createSavedReportPanel reads m_SavedFileLocation while
   * the page is being built.
   */
  private void showPanelTwo(final File savedFileLocation)
  {
    m_SavedFileLocation = savedFileLocation;
    final Container pane = getContentPane();
    pane.removeAll();
    // Three sections at preferred height in rows 1 to 3; the filling row 4 pushes the buttons in
    // row 5 to the bottom, with 12 px vertical gaps.
    final TableLayout layout = new TableLayout(
            new double[]
            {
              6, TableLayout.FILL, 6
            },
            new double[]
            {
              0, TableLayout.PREFERRED, TableLayout.PREFERRED,
              TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, 0
            });
    layout.setVGap(12);
    pane.setLayout(layout);
    pane.add(createSavedReportPanel(), "1,1");
    pane.add(createEmailPanel(), "1,2");
    pane.add(createContactSupportPanel(), "1,3");
    pane.add(createPage2ButtonPanel(), "1,5");

    pane.validate();
    pane.repaint();

    // Focus starts on the first action for the newly saved file.
    m_OpenZipButton.requestFocusInWindow();
  }

  private JPanel createSavedReportPanel()
  {
    // Size in bytes from File.length, divided by 1024 twice for MB; e.g. 3,145,728 bytes shows
    // "3.00 MB".
    final long fileSize = m_SavedFileLocation.length();
    final String title = "Error report saved to:";
    final String text = String.format(
            "    %s\n"
            + "    Size: %.2f MB\n"
            + "\n"
            + "Please review the information included in the report zip file\n",
            m_SavedFileLocation.getAbsolutePath(),
            (fileSize / 1024f / 1024f));

    final JPanel buttonPanel = DialogUtilities.createCustomButtonPanel(0, 0);
    buttonPanel.add(m_OpenZipButton);
    buttonPanel.add(Box.createHorizontalStrut(6));
    buttonPanel.add(m_OpenFolderButton);

    final JPanel result = createPage2Section(title, text);
    result.add(buttonPanel, BorderLayout.SOUTH);
    return result;
  }

  /**
   * Reminds the user to attach the zip, since email only fills in the address, subject and body.
   */
  private JPanel createEmailPanel()
  {
    final String title = "Submit by email";
    final String text = "Please send the report by email to: "
            + getSupportEmailAddress() + "\n\n"
            + "You can create the email using the button below. "
            + "Please be aware that you need to "
            + "attach the report manually.\n";

    final JPanel buttonPanel = DialogUtilities.createCustomButtonPanel(0, 0);
    buttonPanel.add(m_EmailButton);
    final JPanel result = createPage2Section(title, text);
    result.add(buttonPanel, BorderLayout.SOUTH);
    return result;
  }

  private static String getSupportEmailAddress()
  {
    return ServiceLocator.get(ProductIdentity.class).getSupportEmailAddress();
  }

  private Component createContactSupportPanel()
  {
    final String title = "Contact support";
    final String text = "If you prefer not to send the report by email, "
            + "please contact "
            + getSupportEmailAddress()
            + " for advice on other means to submit the report.";
    return createPage2Section(title, text);
  }

  /**
   * Shared frame for the page-two sections: a padded, titled border around the text in CENTER,
   * leaving SOUTH for any buttons a caller adds.
   */
  private JPanel createPage2Section(final String title, final String text)
  {
    final JPanel result = new JPanel(new BorderLayout());
    result.setBorder(new TitledBorderBuilder(" " + title + " ").
            colour(Color.BLUE.darker()).fontSize(15f).gap(6).build());

    result.add(createSelectableMultiLineLabel(text), BorderLayout.CENTER);
    return result;
  }

  /**
   * Selectable so the user can copy the saved path and the support address.
   */
  private JTextArea createSelectableMultiLineLabel(final String message)
  {
    final MultiLineLabel editor = new MultiLineLabel(message);
    editor.setSelectable(true);
    editor.setFont(editor.getFont().deriveFont(Font.PLAIN));
    DialogUtilities.insetBorder(editor, 0, 6, 0, 6);
    return editor;
  }

  private JPanel createPage2ButtonPanel()
  {
    final JPanel buttonPanel = DialogUtilities.createCustomButtonPanel(0, 0);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(m_BackButton);
    buttonPanel.add(Box.createHorizontalStrut(6));
    buttonPanel.add(m_CloseButton);
    buttonPanel.add(Box.createHorizontalGlue());
    return buttonPanel;
  }

  /**
   * Allow user to select a file to write to.
   *
   * @return file, or null if the user cancelled.
   */
  private File browse()
  {
    // The default name is applied only when the chooser is first made; later calls keep whatever
    // the chooser now holds.
    if (m_Chooser == null)
    {
      m_Chooser = new PSEFileChooser();
      m_Chooser.setSelectedFile(new File(makeDefaultFileName()));
    }

    // The filters are reset before the ZIP filter is added, so repeated saves don't add the filter
    // again; the rescan shows files created since the last browse.
    m_Chooser.resetChoosableFileFilters();
    m_Chooser.addFilter(new PSEFileTypeFilter(FileType.ZIP));
    m_Chooser.rescanCurrentDirectory();

    if (m_Chooser.showDialog(this, JFileChooser.SAVE_DIALOG)
            == JFileChooser.APPROVE_OPTION)
    {
      return m_Chooser.getSelectedFileEx();
    }
    return null;
  }

  /**
   * Produces "error_<user>_<yyyy-MM-dd>.zip", then passes it through FileUtilities.sanitiseName.
   */
  private static String makeDefaultFileName()
  {
    final StringBuilder sb = new StringBuilder("error_");
    sb.append(System.getProperty("user.name"));
    sb.append(new SimpleDateFormat("_yyyy-MM-dd").format(new Date()));
    sb.append(".zip");
    return FileUtilities.sanitiseName(sb.toString());
  }

  /**
   * Goes from browse to an overwrite check, then to zipping and page two; any early return,
   * including a failed write, leaves page one showing.
   */
  private void save()
  {
    final File saveFile = browse();
    if (saveFile == null)
    {
      return;
    }

    if (saveFile.exists())
    {
      // YES_OPTION has the same value as OK_OPTION, so only OK proceeds; Cancel or closing the
      // prompt returns without writing.
      if (PSEOptionPane.showConfirmDialog(this, "The file "
              + saveFile.getAbsolutePath()
              + " exists, are you sure you want to overwrite it?",
              "Confirm overwrite",
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE)
              != JOptionPane.YES_OPTION)
      {
        return;
      }
    }
    try
    {
      zipAttachments(saveFile);
    }
    catch (IOException ex)
    {
      PSEOptionPane.showMessageDialog(this,
              "Failed to save the file:\n" + ex.getMessage(),
              "Error saving error report",
              JOptionPane.ERROR_MESSAGE);
      return;
    }
    showPanelTwo(saveFile);
  }

  /**
   * Opens the saved zip with the desktop's default handler; failures are only logged, with no
   * message to the user.
   */
  private void viewContents()
  {
    try
    {
      Desktop.getDesktop().open(m_SavedFileLocation);
    }
    catch (IOException ex)
    {
      Debug.caught(ex);
    }
    catch (UnsupportedOperationException ex)
    {
      Debug.caught(ex);
    }
  }

  /**
   * Opens the folder holding the zip; as with viewContents, failures are only logged.
   */
  private void openLocation()
  {
    try
    {
      Desktop.getDesktop().open(m_SavedFileLocation.getParentFile());
    }
    catch (IOException ex)
    {
      Debug.caught(ex);
    }
    catch (UnsupportedOperationException ex)
    {
      Debug.caught(ex);
    }
  }

  /**
   * Builds a mailto URI whose address, subject and body are each encoded. The body is the attach
   * instructions with the zip path, followed by the same text as Message.txt. Success returns
   * early; any caught failure falls through to the message below.
   */
  private void email()
  {
    try
    {
      final String bodyText = String.format(EMAIL_INSTRUCTIONS,
              m_SavedFileLocation.getAbsolutePath())
              + '\n' + createEmailText();

      final String uri = "mailto:"
              + encodeUriComponent(getSupportEmailAddress())
              + "?subject=" + encodeUriComponent(m_Subject)
              + "&body=" + encodeUriComponent(bodyText);

      Desktop.getDesktop().mail(new URI(uri));
      return;
    }
    catch (UnsupportedOperationException ex)
    {
      Debug.caught(ex);
    }
    catch (URISyntaxException ex)
    {
      Debug.caught(ex);
    }
    catch (IOException ex)
    {
      Debug.caught(ex);
    }
    // Reached only after an exception; the tooltip keeps the failure visible on the button.
    JOptionPane.showMessageDialog(this, EMAIL_FAILED_MESSAGE);
    m_EmailButton.setToolTipText(EMAIL_FAILED_MESSAGE);
  }

  private void preview()
  {
    // The viewer's background is set to a label's, so it does not look like an editable field.
    final String text = createPreviewText();
    final JTextComponent viewer = new JTextArea(text);
    viewer.setEditable(false);
    viewer.setFont(viewer.getFont().deriveFont(12f));
    viewer.setBackground(new JLabel().getBackground());
    final JScrollPane scroll = new JScrollPane(viewer);
    scroll.setPreferredSize(new Dimension(700, 360));
    PSEOptionPane.showMessageDialog(this, scroll,
            "Report details", JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * The report text, plus, when the log is ticked, a summary from Debug.summariseLog(25000). Any
   * exception while reading the log becomes explanatory text instead of failing the preview.
   */
  private String createPreviewText()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append(createEmailText());
    if (m_IncludeLog.isSelected())
    {
      String log;
      try
      {
        log = "  *  NB: Only the most recent log data is shown. \n"
                + "     The full content can be viewed by opening the\n"
                + "     zipped error report, prior to sending.\n"
                + "\n"
                + Debug.summariseLog(25000);
      }
      catch (Exception ex)
      {
        log = "The log file cannot be opened. The reason given was:\n"
                + "    " + ex.getMessage();
      }
      sb.append(SECTION_BREAK)
              .append("Log File:\n=========\n")
              .append(log);
    }
    return sb.toString();
  }

  /**
   * Sections in order: the user message with its email-preference line, attachment names if any,
   * the stack trace if it is non-blank, and the system details every time. For example, an
   * unticked checkbox makes the first message line end "? NO THANKS".
   */
  private String createEmailText()
  {
    final List<BugReporterProjectTableModel.Attachment> attachments =
            m_ProjectTableModel.getIncludedAttachmentsAndProjects();

    final StringBuilder sb = new StringBuilder();

    sb.append("User message:\n=============\n");
    sb.append(m_EmailMeCheckBox.isSelected() ? EMAIL_OK : EMAIL_NO_THANKS);
    sb.append("\n\n");
    sb.append(m_Message.getText());

    if (!attachments.isEmpty())
    {
      sb.append(SECTION_BREAK)
              .append("Attachments:\n============\n")
              .append(printAttachmentList(attachments));
    }

    if (!m_StackTrace.trim().isEmpty())
    {
      sb.append(SECTION_BREAK)
              .append("Stack Trace:\n============\n")
              .append(m_StackTrace);
    }

    sb.append(SECTION_BREAK)
            .append("System Details:\n===============\n")
            .append(getDetails());

    return sb.toString();
  }

  /**
   * One " - name" line per attachment, in list order.
   */
  private String printAttachmentList(
          final List<BugReporterProjectTableModel.Attachment> attachments)
  {
    final StringBuilder sb = new StringBuilder();
    for (final BugReporterProjectTableModel.Attachment attachment : attachments)
    {
      sb.append(" - ").append(attachment.getName()).append('\n');
    }
    return sb.toString();
  }

  /**
   * Hides without disposing, so this instance can be reused by the next showDialog, then wakes any
   * threads waiting on the dialog's monitor.
   */
  private void cancel()
  {
    setVisible(false);
    synchronized (this)
    {
      notifyAll();
    }
  }

  /**
   * Get environment details.
   *
   * @return environment details.
   */
  private String getDetails()
  {
    // One detail per line: full version, native library path, "Operating system: <name> <arch>
    // (<version>)" and the temporary directory.
    final StringBuilder buffer = new StringBuilder();

    buffer.append("Full version: ")
            .append(ServiceLocator.get(ProductIdentity.class).getFullVersionInfo());

    buffer.append("\nJava library path: ")
            .append(System.getProperty("java.library.path"));

    buffer.append("\nOperating system: ")
            .append(System.getProperty("os.name")).append(' ')
            .append(System.getProperty("os.arch"))
            .append(" (")
            .append(System.getProperty("os.version"))
            .append(")\n");

    buffer.append(ServiceLocator.get(ProductIdentity.class).getProductName())
            .append(" temporary directory: ")
            .append(FileUtilities.getTempDir().getAbsolutePath()).append("\n");

    return buffer.toString();
  }

  /**
   * Writes Message.txt first, then each included attachment under its getName as the entry name;
   * ZipOutputStream rejects a duplicate entry name with an exception. Any IOException propagates
   * to save, which reports it.
   */
  private void zipAttachments(final File saveFile) throws IOException
  {
    final List<BugReporterProjectTableModel.Attachment> attachments =
            m_ProjectTableModel.getIncludedAttachmentsAndProjects();

    if (m_IncludeLog.isSelected())
    {
      // The log is zipped on its own by Debug.zipLog and added as one more file attachment.
      final File logFile = Debug.zipLog(ServiceLocator.get(ProductIdentity.class).getProductName());

      // If zipping the log fails, the report is still written, without the log, and only a warning
      // is logged.
      if (logFile == null)
      {
        Debug.warn("Could not zip log file");
      }
      else
      {
        // The log archive is a temporary file, removed when the JVM exits.
        logFile.deleteOnExit();
        attachments.add(new BugReporterProjectTableModel.FileAttachment(
                logFile));
      }
    }

    ZipOutputStream output = null;

    try
    {
      output =
              new ZipOutputStream(new BufferedOutputStream(
              new FileOutputStream(saveFile)));
      output.putNextEntry(new ZipEntry("Message.txt"));
      output.write(createEmailText().getBytes());
      output.closeEntry();

      for (final BugReporterProjectTableModel.Attachment attach : attachments)
      {
        output.putNextEntry(new ZipEntry(attach.getName()));
        // Each attachment stream is closed in its own finally, so a failed copy does not leave it
        // open before the error propagates.
        final InputStream stream = attach.getInputStream();
        try
        {
          FileUtilities.copy(stream, output);
        }
        finally
        {
          FileUtilities.close(stream);
        }
        output.closeEntry();
      }

      // finish writes the remaining zip data; the outer finally closes the stream even when an
      // entry fails.
      output.finish();
    }
    finally
    {
      FileUtilities.close(output);
    }
  }

  /**
   * Encode a URI component, with spaces encoded as <code>%20</code> rather
   * than <code>+</code>.
   *
   * @param str URI component to encode.
   * @return the encoded component.
   */
  private String encodeUriComponent(final String str)
          throws UnsupportedEncodingException
  {
    // The marker is letters only, so URLEncoder leaves it intact and replaceAll treats it as a
    // plain pattern.
    final String uniq = "ZZSpAcEZZ";
    // Swap spaces for a marker before encoding, then turn the marker into %20
    String enc = str.replaceAll(" ", uniq);
    // URLEncoder uses form encoding, where spaces would become "+". With the marker swap, "a b"
    // becomes "aZZSpAcEZZb", stays the same after encoding, and returns "a%20b".
    enc = URLEncoder.encode(enc, "UTF-8");
    return enc.replaceAll(uniq, "%20");
  }
}
