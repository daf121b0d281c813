package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import valviza.util.Debug;
import valviza.util.HtmlUtils;
import valviza.util.StringUtils;

/**
 * Helper for showing modal message, confirm, input and option dialogs built on
 * <code>javax.swing.JOptionPane</code>, using a fixed set of button labels and
 * result constants.
 */
public final class PSEOptionPane {
   // Button texts; these are also the action commands interpreted by interpretResult().
   public static final String OK_TEXT = "OK";
   /**
    * Changing any of these texts changes which result its button maps to in interpretResult and
    * findButton. CLOSE_TEXT is not recognized there and maps to CLOSED_OPTION.
    */
   public static final String CANCEL_TEXT = "Cancel";
   public static final String CLOSE_TEXT = "&Close";
   public static final String YES_TEXT = "&Yes";
   public static final String NO_TEXT = "&No";
   public static final String YESTOALL_TEXT = "Yes to &all";
   public static final String NOTOALL_TEXT = "N&o to all";
   public static final String CONTINUE_TEXT = "Continue";
   
   /**
    * Marker value showing that no input has been entered at all.
    */
   public static final Object UNINITIALIZED_VALUE = "uninitializedValue";

   /** Used into order to get a dialog's "Error" icon. */
   public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
   /** Used into order to get a dialog's "Information" icon. */
   public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
   /** Used into order to get a dialog's "Warning" icon. */
   public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
   /** Used into order to get a dialog's "Question" icon. */
   public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
   /** No icon in the dialog. */
   public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;
   /**
    * Default option type; as a default option for a confirm dialog it means that the
    * first button gets the default focus.
    */
   public static final int DEFAULT_OPTION = JOptionPane.DEFAULT_OPTION;
   /** Labels for the {@link #DEFAULT_OPTION} option type. Do not modify. */
   @VisibleForTesting static final String[] DEFAULT_OPTION_LABELS = {OK_TEXT};
   /**
    * Type Definition: "Yes" / "No".
    */
   public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
   /** Labels for the {@link #YES_NO_OPTION} option type. Do not modify. */
   @VisibleForTesting static final String YES_NO_OPTION_LABELS[] = {YES_TEXT, NO_TEXT};
   /**
    * Type Definition: "Yes" / "No" / "Cancel".
    */
   public static final int YES_NO_CANCEL_OPTION = JOptionPane.YES_NO_CANCEL_OPTION;
   /** Labels for Yes/No/Cancel buttons. Do not modify. */
   @VisibleForTesting static final String YES_NO_CANCEL_OPTION_LABELS[] = {YES_TEXT, NO_TEXT, CANCEL_TEXT};
   /**
    * Type Definition: "OK" / "Cancel".
    */
   public static final int OK_CANCEL_OPTION = JOptionPane.OK_CANCEL_OPTION;
   /** Labels for Cancel/OK buttons. Do not modify. */
   @VisibleForTesting static final String[] OK_CANCEL_OPTION_LABELS = {OK_TEXT, CANCEL_TEXT};
   /**
    * 99 -- there's no such value in the <code>JOptionPane</code> class.
    * Note: if the range of the option types should ever be expanded, this value
    * might conflict!!
    */
   public static final int ONLY_OK_OPTION = 99;
   /** Labels for lone OK button. Do not modify. */
   @VisibleForTesting static final String[] ONLY_OK_OPTION_LABELS = {OK_TEXT};
   /**
    * 100 -- there's no such value in the <code>JOptionPane</code> class.
    * Note: if the range of the option types should ever be expanded, this value
    * might conflict!!
    */
   public static final int YYNNC_OPTION = 100;
   /** Buttons: "&Yes" "Yes to &all" "&No" "N&o to all" "Cancel". Do not modify. */
   @VisibleForTesting static final String[] YYNNC_OPTION_LABELS = {YES_TEXT, YESTOALL_TEXT,
                                              NO_TEXT, NOTOALL_TEXT, CANCEL_TEXT};
   /** 102 -- {@link #YYNNC_OPTION} without the cancel button. */
   public static final int YYNN_OPTION = 102;
   /** Labels of {@link #YYNNC_OPTION} without the cancel value. Do not modify. */
   @VisibleForTesting static final String[] YYNN_OPTION_LABELS = {YES_TEXT, YESTOALL_TEXT,
                                              NO_TEXT, NOTOALL_TEXT};
   /**
    * 103 -- there's no such value in the <code>JOptionPane</code> class.
    * Note: if the range of the option types should ever be expanded, this value
    * might conflict!!
    */
   public static final int YES_YESALL_CANCEL_OPTION = 103;
   /** Labels for Yes/Yes to All/Cancel buttons. Do not modify. */
   @VisibleForTesting static final String YES_YESALL_CANCEL_OPTION_LABELS[] = {YES_TEXT, YESTOALL_TEXT,
                                                               CANCEL_TEXT};
   /**
    * 104 -- there's no such value in the <code>JOptionPane</code> class.
    * Note: if the range of the option types should ever be expanded, this value
    * might conflict!!
    */
   public static final int CONTINUE_CANCEL_OPTION = 104;
   /** Labels for Continue/Cancel buttons. Do not modify. */
   @VisibleForTesting static final String CONTINUE_CANCEL_OPTION_LABELS[] = {CONTINUE_TEXT, CANCEL_TEXT};
   /** 105 Only the CANCEL. Note: see above. */
   public static final int ONLY_CANCEL_OPTION = 105;
   /** Labels for CANCEL only option. Do not modify. */
   @VisibleForTesting static final String ONLY_CANCEL_OPTION_LABELS[] = {CANCEL_TEXT};
   
   /** Return value if "Yes" is chosen. */
   public static final int YES_OPTION = JOptionPane.YES_OPTION;
   /** Return value if "No" is chosen. */
   public static final int NO_OPTION = JOptionPane.NO_OPTION;
   /** Return value if "Cancel" is chosen. */
   public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;
   /** Return value from class method if OK is chosen. */
   public static final int OK_OPTION = JOptionPane.OK_OPTION;
   /** The value returned in case the 'Continue' button is clicked. */
   public static final int CONTINUE_OPTION = 0;
   /** Return value form class method if user closes window without selecting anything. */
   public static final int CLOSED_OPTION = JOptionPane.CLOSED_OPTION;
   /** Returned when the "Yes to all" button is pressed. */
   public static final int YESTOALL_OPTION = 100;
   /** Returned when the "No to all" button is pressed. */
   public static final int NOTOALL_OPTION = YESTOALL_OPTION + 1;

   /**
    *  Shows an option dialog with the given buttons and records the interpreted result.
    *  Meant to be run through {@link PSESwingUtilities#invokeAndWaitNoExceptions}.
    */
   private static final class AWTDialogShower implements Runnable {
      /** The message object shown in the dialog. */
      private Object m_message;
      private final String m_title;
      private final Component m_parent;
      private final int m_messageType;
      private final JButton[] m_Buttons;
      private final int m_DefaultButtonIndex;
      /**
       * Stays 0 until run() has finished, and 0 reads as OK_OPTION or YES_OPTION, so it must only
       * be read after the runnable has executed.
       */
      private int m_Result;

      /**
       * Constructor.
       */
      private AWTDialogShower(Object message, String title, Component parent, int messageType, JButton[] buttons, int defaultButtonIndex) {
         m_message = message;
         m_title = title;
         m_parent = parent;
         m_messageType = messageType;
         m_Buttons = buttons;
         m_DefaultButtonIndex = defaultButtonIndex;
      }

      // Implemented Runnable 
      public void run() {
         // A negative default index falls back to the first button; the callers here pass 0 or an
         // index already checked by findButton.
         JButton button = (m_DefaultButtonIndex >= 0) ? m_Buttons[m_DefaultButtonIndex] : m_Buttons[0];
         // The buttons are passed as the pane's options with DEFAULT_OPTION, so the pane shows
         // exactly these buttons and the return is an index into m_Buttons. Passing the button
         // object itself as the initial value also lets the non-interactive path return its index.
         int btnIndex = PSEOptionPane.showOptionDialogImpl(m_parent, m_message, m_title, DEFAULT_OPTION, m_messageType, null, m_Buttons, button);
         // showOptionDialogImpl returns CLOSED_OPTION (-1) when the window is closed without a
         // button, so any negative index means closed.
         if (btnIndex < 0) {
            m_Result = CLOSED_OPTION;
            return;
         }
         // The result is the constant for the button's action command, not its index: clicking
         // "&No" at index 2 of YYNNC_OPTION gives NO_OPTION (1). A button whose command
         // interpretResult does not know yields CLOSED_OPTION.
         m_Result = interpretResult(m_Buttons[btnIndex]);
      }
      
      public int getResult() {
         return m_Result;
      }

   }

   /**
    * Displays an information-message dialog. Same as {@link #showMessageDialog(Component, Object, String, int) }.
    * Behaves as if called with an {@link #INFORMATION_MESSAGE}.
    * The method does not return until the modal dialog has been closed.
    * @param parentComponent parent for this alert (maybe null, placed in middle of screen / main AWT window.
    * @param message message to show
    * @param title window title
    */
   public static void showMessageDialog(Component parentComponent, Object message, String title) {
      PSEOptionPane.showMessageDialog(parentComponent, message, title, INFORMATION_MESSAGE);
   }

   /**
    * Answer to {@link #showMessageDialog(Component, Object, String)} using a more
    * specific message type. See {@link #showMessageDialog(Component, Object, String)}.
    *
    * This method should <strong>ONLY</strong> be called from the AWT thread. Or you
    * need to thoroughly know the implications. Calling this from non-AWT-Threads
    * might lead to deadlocks!
    * @param parent parent component
    * @param message message to show, in case of a Strings the message will be nicely formatted;
    * null is shown as an empty message
    * @param title window title
    * @param messageType The type of message to be displayed:
    * {@link #ERROR_MESSAGE Error} (shown with a "Close" button instead of "OK"),
    * {@link #INFORMATION_MESSAGE Information},
    * {@link #WARNING_MESSAGE Warning},
    * {@link #QUESTION_MESSAGE Question},
    * {@link #PLAIN_MESSAGE  No icon}.
    */
   public static void showMessageDialog(Component parent, Object message, String title, int messageType) {

      // Only logged with a stack trace; the dialog is still shown.
      if (!SwingUtilities.isEventDispatchThread()) {
         Debug.log("Message dialog shown outside of AWT thread", new Throwable(), 4);
      }

      // Null becomes an empty message and Strings are reformatted; any other object, such as a
      // panel, is shown unchanged.
      Object modifiedMessage = (message == null) ? "" : (message instanceof String) ? StringUtils.formatText((String) message, 100, 60) : message;
      // Error dialogs get "&Close" instead of "OK". The result is never returned here, so it does
      // not matter that interpretResult maps "&Close" to CLOSED_OPTION.
      JButton[] buttons = DialogUtilities.createButtons((messageType == ERROR_MESSAGE) ? CLOSE_TEXT : OK_TEXT);
      AWTDialogShower dlg = new AWTDialogShower(modifiedMessage, title, parent, messageType, buttons, 0);
      PSESwingUtilities.invokeAndWaitNoExceptions(dlg);
   }


   /**
    * Answer to {@link javax.swing.JOptionPane#showInputDialog(java.awt.Component,
    * java.lang.Object, java.lang.String, int, javax.swing.Icon, java.lang.Object[],
    * java.lang.Object)} with "OK" and "Cancel" buttons.
    * If initialSelectionValue is a String, the JTextField will be pre-filled with
    * initialSelectionValue.
    * The resulting return value represents the user input.
    * @param parentComponent parent of resulting dialog
    * @param message The message to be displayed.
    * @param title The title string for the dialog.
    * @param messageType The type of message to be displayed:  ERROR_MESSAGE,
    * INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE and PLAIN_MESSAGE.
    * @param icon An icon to display in the dialog.
    * @param selectionValues Array of objects allowing the user to select from a
    * range of values.
    * @param initialSelectionValue The object in <code>selectionValues</code> that is
    * used initially to select the input value or a String containing user input.
    * @return the user input, or <code>null</code> if no input was set.
    */
   public static Object showInputDialog(Component parentComponent,
                                 Object message, String title, int messageType, Icon icon,
                                 Object[] selectionValues, Object initialSelectionValue) {
       return PSEOptionPane.showInputDialogImpl(parentComponent, message, title, messageType, icon, selectionValues, initialSelectionValue, PSEOptionPane.buttonsFromType(OK_CANCEL_OPTION));
   }

   /**
    * Shows a text input dialog with "OK" and "Cancel" buttons. The JTextField will be
    * prefilled with initialText.
    * The resulting return value represents the user input.
    * @param parentComponent parent of resulting dialog
    * @param message object representing the message
    * @param title Caption of the dialog
    * @param messageType message type constant
    * @param initialText Initial value of the User input in a String
    * @return returns a String representing the user input
    */
   public static String showInputDialog(Component parentComponent, Object message,
                                 String title, int messageType, String initialText) 
   {
      // Without selection values the pane uses a text field, so the result is a String or null.
      return (String)PSEOptionPane.showInputDialogImpl(parentComponent,
                                        message, title, messageType, null, null, initialText, PSEOptionPane.buttonsFromType(OK_CANCEL_OPTION));
   }

   /**
    * Answer to {@link javax.swing.JOptionPane#showInputDialog(java.awt.Component,
    * java.lang.Object, java.lang.String, int, javax.swing.Icon, java.lang.Object[],
    * java.lang.Object)}.
    * If initialSelectionValue is a String, the JTextField will be pre-filled with
    * initialSelectionValue.
    * The difference to {@link #showInputDialog(Component, Object, String, int, Icon, Object[], Object) } is that the
    * text 'Abort!' is shown as cancelation button.
    * The resulting return value represents the user input.
    * @param parentComponent parent of resulting dialog
    * @param message The message to be displayed.
    * @param title The title string for the dialog.
    * @param messageType The type of message to be displayed:  ERROR_MESSAGE,
    * INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE and PLAIN_MESSAGE.
    * @param icon An icon to display in the dialog.
    * @param selectionValues Array of objects allowing the user to select from a
    * range of values.
    * @param initialSelectionValue The object in <code>selectionValues</code> that is
    * used initially to select the input value or a String containing user input.
    * @return the user input, or <code>null</code> if no input was set.
    */
   public static String showInputDialogWithAbort(Component parentComponent,
                                        Object message, String title, int messageType, Icon icon,
                                        Object[] selectionValues, Object initialSelectionValue) {
       // "Abort!" is not a command interpretResult knows, but input dialogs identify buttons by
       // object, not by command.
       JButton[] buttons = DialogUtilities.createButtons(OK_TEXT, "Abort!");
       // The result is cast to String, so any selection values passed must be Strings.
       return (String)PSEOptionPane.showInputDialogImpl(parentComponent, message, title, messageType, icon, selectionValues, initialSelectionValue, buttons);
   }

   /**
    * Brings up a confirmation dialog box with the specified message, title and option type
    * and a question icon.
    * @param parent The parent component
    * @param message Messages are usually <code>String</code> objects, but any kind of
    * object can be passed in as 'message'.
    * @param title Title of the dialog
    * @param optionType Type of confirmation dialog: {@link #YES_NO_OPTION}, {@link #YES_NO_CANCEL_OPTION}, {@link #OK_CANCEL_OPTION}
    * @return The answer is one of {@link #YES_OPTION}, ({@link #YESTOALL_OPTION}), {@link #NO_OPTION}, ({@link #NOTOALL_OPTION}), {@link #CANCEL_OPTION} or CLOSED_OPTION when the dialog was closed
    * Values in parentheses are return values of the option types of this class that have "to all" buttons.
    */
   public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
      return showConfirmDialog(parent, message, title, optionType, QUESTION_MESSAGE, DEFAULT_OPTION);
   }

   /**
    * Calls showConfirmDialog with parent, message, title and optionType and a messageType
    * See {@link #showConfirmDialog(Component, Object, String, int) } for a description of the parameters.
    * @param messageType message type for this dialog
    */
   public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType) {
      return showConfirmDialog(parent, message, title, optionType, messageType, DEFAULT_OPTION);
   }

   /**
    * Answer to {@link javax.swing.JOptionPane#showConfirmDialog(java.awt.Component,
    * java.lang.Object, java.lang.String, int, int)} with the additional parameter
    * 'initialOption', see below.
    * See {@link #showConfirmDialog(Component, Object, String, int, int) } for a description of the parameters.
    * A String message is formatted (broken up into lines) before being shown.
    * @param initialOption determines, which button should gain default focus. If
    * equal to {@link #DEFAULT_OPTION}, the first button gets the default focus.
    * @return the answer is one of {@link #YES_OPTION}, ({@link #YESTOALL_OPTION}),
    * {@link #NO_OPTION}, ({@link #NOTOALL_OPTION}), {@link #CANCEL_OPTION} or
    * CLOSED_OPTION when the dialog was closed.
    * @throws IllegalArgumentException if no button matches initialOption
    */
   public static int showConfirmDialog(Component parent, Object message, String title, 
                                        int optionType, int messageType, int initialOption) 
   {
      if (!SwingUtilities.isEventDispatchThread()) {
         Debug.log("Confirm dialog shown outside of AWT thread", new Throwable(), 4);
      }
      // Break up long texts.
      Object modifiedMessage = (message instanceof String) ? StringUtils.formatText((String)message, 100) : message;
      JButton[] buttons = buttonsFromType(optionType);
      int defBtnIndex = 0;
      if (initialOption != DEFAULT_OPTION) {
         // initialOption is a result constant, not a button index; it is matched through each
         // button's action command. For YYNNC_OPTION, NO_OPTION (1) finds "&No" at index 2.
         // OK_OPTION, YES_OPTION and CONTINUE_OPTION are all 0, so any of them picks the first OK,
         // Yes or Continue button.
         defBtnIndex = findButton(buttons, initialOption);
         if (defBtnIndex < 0) {
            // Thrown when the option type has no button for the requested result, for example
            // OK_CANCEL_OPTION with NO_OPTION.
            throw new IllegalArgumentException("Invalid default option");
         }
      }
      AWTDialogShower dlg = new AWTDialogShower(modifiedMessage, title, parent, messageType, buttons, defBtnIndex);
      PSESwingUtilities.invokeAndWaitNoExceptions(dlg);
      return dlg.getResult();
   }

   /**
    * Shows an error dialog with a summary and, if given, expandable details.
    * @param parent The parent <code>Component</code>.
    * @param title the title of the frame
    * @param summary this is a short summary of the error
    * @param details this string should contain basic information about the details
    * which resulted in this error; it is converted to HTML.
    */
   public static void showErrorDialog(final Component parent, String title, String summary, String details) {
      // Without details this is a plain error message showing only the summary.
      if (details == null || details.equals("")) {
         showMessageDialog(parent, summary, title, ERROR_MESSAGE);
      } else {
         // The details are converted to HTML and wrapped in html tags so the editor pane renders
         // them as HTML.
         details = "<html>" + StringUtils.toHTML(details) + "</html>";
         final int SPACE = 6;
         JLabel summaryLabel = new JLabel(summary);
         DialogUtilities.insetBorder(summaryLabel, SPACE, 0, SPACE, 0);
         JEditorPane editorPane = new BasicHtmlEditorPane();
         HTMLGuiUtil.setHTML(editorPane, details);
         HTMLGuiUtil.setHTMLContentWithoutBoldText(editorPane);
         final JScrollPane detailScrollPane = new JScrollPane(editorPane);
         final JPanel containerPanel = new JPanel(new BorderLayout());
         final Box buttonPanel = new Box(BoxLayout.X_AXIS);
         JButton button = new JButton("Show details");
         button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               // Clicking swaps the button panel for the detail pane. The button leaves with its
               // panel, so this runs at most once per dialog.
               containerPanel.remove(buttonPanel);
               containerPanel.add(detailScrollPane, BorderLayout.CENTER);
               Dimension dims = editorPane.getPreferredScrollableViewportSize();
               detailScrollPane.setPreferredSize(dims);
               // Estimate the growth of the window height: at most 340, at least 50.
               int heightDelta = Math.max(Math.min(dims.height, 340), 50);
               Window wind = DialogUtilities.getWindowForComponent(containerPanel);
               // Outside a Dialog the window keeps its size, and only the panel is laid out again.
               if (wind instanceof Dialog) {
                  Dialog dlg = (Dialog)wind;
                  // The dialog grows by heightDelta and moves up by half of it, never above y = 0.
                  // With y 300, height 200 and preferred height 500: delta 340, new y 130, new
                  // height 540. A preferred height of 20 gives delta 50, new y 275 and height 250.
                  int newY = Math.max(0, dlg.getY() - heightDelta / 2);
                  int newH = dlg.getHeight() + heightDelta;
                  dlg.setBounds(dlg.getX(), newY, dlg.getWidth(), newH);
               }
               // validate is needed after changing the panel's children, or the detail pane would
               // not be laid out.
               containerPanel.validate();
               containerPanel.repaint();
            }
         });
         buttonPanel.add(button);
         buttonPanel.add(Box.createHorizontalGlue());
         // Preferred size for the collapsed state, holding only the summary and the button row.
         containerPanel.setPreferredSize(new Dimension(580, 60));
         containerPanel.add(summaryLabel, BorderLayout.NORTH);
         containerPanel.add(buttonPanel, BorderLayout.CENTER);

         // Shown as an error dialog, so it gets the "&Close" button and blocks until closed.
         showMessageDialog(parent, containerPanel, title, ERROR_MESSAGE);
      }
   }

   /**
    * Display a 'Option' message box.
    * This method must <strong>ONLY</strong> be called from the AWT thread.
    * @param parent The parent Component
    * @param message The message -- most commonly a String, but might be other objects
    * @param title The title of the messagebox
    * @param messageType The type of message to be displayed on the dialog's box
    * @param icon The icon to be displayed in the dialog
    * @param options The options shown in the dialog
    * @param initialValue The initial value of the options
    * @return the index of the option selected in the 'options' array, or
    * {@link #CLOSED_OPTION} if the dialog was closed without a selection.
    */
   public static int showOptionDialog(Component parent, Object message, String title,
         int messageType, Icon icon, Object[] options, Object initialValue) {
      return PSEOptionPane.showOptionDialogImpl(parent, message, title, DEFAULT_OPTION, messageType, icon, options, initialValue);
   }

   /**
    * Displays a warnings dialog to the user with the message/description of the
    * warnings, followed by a scrollable list containing the warnings, which will be 
    * rendered in HTML.
    *
    * @param parent The parent component
    * @param title The message's dialog box title
    * @param text The warning message informing the user of the list of problems
    * @param warningList A list of the problems
    * @param optionType the type of options used in the dialog box, options are: YES_NO_OPTION or YES_NO_CANCEL_OPTION
    * or OK_CANCEL_OPTION
    * @return the answer as returned by {@link #showConfirmDialog(Component, Object, String, int, int)}
    */
   public static int showWarningsDialog(Component parent, String title, String text, List<String> warningList, int optionType) {
      String warnings = HtmlUtils.renderUnorderedListAsHtmlTable(warningList);
      JScrollPane sp = DialogUtilities.createReadOnlyScrollableHTMLPane(warnings, 320, 240);
      Object[] objects = {text, sp};
      // An array message makes the pane show the text above the scroll pane.
      return showConfirmDialog(parent, objects, title, optionType, WARNING_MESSAGE);
   }

   /**
    * Allows for the user to call JOptionPane.createDialog, etc.
    *
    * @param message message to show
    * @param optionType the option type of the dialog box -- one of: YES_NO_OPTION,
    * YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
    * @return JOptionPane newly created
    */
   public static JOptionPane createConfirmPane(Object message, int optionType) {
      JButton btns[] = buttonsFromType(optionType);
      // -1 is both JOptionPane.PLAIN_MESSAGE and DEFAULT_OPTION, and the first button is the
      // initial value. The buttons only get listeners once the pane is passed to createDialog.
      return new JOptionPane(message, PLAIN_MESSAGE, DEFAULT_OPTION, null, btns, btns[0]);
   }

   /**
    * Allows for the user to call JOptionPane.createDialog, etc.
    *
    * @param message message to show
    * @param options the options, e.g. buttons
    * @param initialOption the initial option
    * @return JOptionPane newly created
    */
   public static JOptionPane createOptionPane(Object message, Object[] options, Object initialOption) {
      return new JOptionPane(message, PLAIN_MESSAGE, DEFAULT_OPTION, null, options, initialOption);
   }

   /**
    * Creates a resizable dialog for the pane; button options set the pane's value when pressed.
    *
    * @param parent parent
    * @param title title
    * @param pane the option pane to show
    * @return dialog
    */
   public static JDialog createDialog(Component parent, String title, final JOptionPane pane) {
      pane.selectInitialValue();

      Object[] options = pane.getOptions();

      // The null check guards options.length; a pane without custom options gets no listeners and
      // relies on its own standard buttons.
      for (int i = 0; ((pane.getOptions() != null) && (i < options.length)); i++) {
         if (options[i] instanceof JButton) {
            ((JButton)options[i]).addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent evt) {
                  // The pane does not wire option components that are JButtons itself. Setting the
                  // clicked button as the value is what lets displayDialog find its index and what
                  // closes the dialog built by JOptionPane.createDialog.
                  pane.setValue(evt.getSource());
               }
            });
         }
      }

      JDialog dlg = pane.createDialog(parent, title);
      dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      
      // this makes the dialog resizable
      dlg.setResizable(true);
      
      dlg.pack();
      return dlg;
   }

   /**
    * Displays the dialog modally and evaluates the selected value of the pane.
    *
    * @param dialog the dialog
    * @param pane the optionPane
    * @return the index of the options object selected, or the selected integer value if
    * the pane has no options. If closed, return the indicator: {@link #CLOSED_OPTION}.
    */
   public static int displayDialog(final JDialog dialog, JOptionPane pane) {
      if (!SwingUtilities.isEventDispatchThread()) {
         Debug.log("Confirm dialog shown outside of AWT thread", new Throwable(), 4);
      }
      // The dialog is modal, so setVisible(true) blocks until it is hidden; dispose then releases
      // it before the value is read.
      PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
         // Implement Runnable 
         public void run() {
            dialog.setVisible(true);
            dialog.dispose();
         }
      });

      Object selectedValue = pane.getValue();
      
      // A null value means the dialog was closed without any button setting a value.
      if (selectedValue == null) {
         return CLOSED_OPTION;
      }
      
      Object[] options = pane.getOptions();
      
      // Without custom options the pane's standard buttons set an Integer value such as
      // YES_OPTION, which is returned as is.
      if (options == null) {
         if (selectedValue instanceof Integer) {
            return ((Integer)selectedValue).intValue();
         }
            return CLOSED_OPTION;
      }
      
      int maxCounter = options.length;
      
      for (int counter = 0; counter < maxCounter; counter++) {
         // Buttons compare by identity, so this finds exactly the button set by the listener added
         // in createDialog.
         if (options[counter].equals(selectedValue)) {
            return counter;
         }
      }
      
      return CLOSED_OPTION;
   }

   /** 
    * Shows a input alert if the application is running in 'Interactive' mode.
    * In case the application is not running interactively, then the method
    * returns the initial selection value.
    * <strong>NOTE: it is necessary (!!) to make sure, that this method is
    * called from the AWT Thread, else we may end up with deadlocks!</strong>
    * 
    * @param parentComponent parent for this alert (maybe null, placed in middle of screen / main AWT window.
    * @param message object to present within dialog
    * @param title caption for the dialog
    * @param messageType message type for this dialog
    * @param icon maybe null
    * @param selectionValues array of value like this javax.swing.JOptionPane#showInputDialog() method do
    * @param initialSelectionValue an initial value
    * @param buttons the buttons of the dialog; the first one is the default button
    * @return The value of the selection, or null if no input was set.
    */
   protected static Object showInputDialogImpl(Component parentComponent, Object message,
         String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue, JButton[] buttons) {

      // No dialog in non-interactive mode; the initial value is the answer.
      if (!Debug.isInteractive()) {
         // The initial value is returned unchanged, even if it is not among the selection values.
         Debug.warn("Request to show input dialog in non-interactive mode.", new Throwable());
         return initialSelectionValue;
      }

      if (!SwingUtilities.isEventDispatchThread()) {
         Debug.log("Input dialog shown outside of AWT thread", new Throwable(), 4);
      }
 
      // Option type -1 is JOptionPane.DEFAULT_OPTION. buttons must hold at least one element,
      // since buttons[0] is both the initial value and the default button.
      JOptionPane pane = new JOptionPane(message, messageType, DEFAULT_OPTION, icon,
            buttons, buttons[0]);
      // With wantsInput the pane builds its own input component; the listener below copies that
      // component's value out.
      pane.setWantsInput(true);
      pane.setSelectionValues(selectionValues);
      pane.setInitialSelectionValue(initialSelectionValue);

      final JDialog dialog = pane.createDialog(parentComponent, title);
      dialog.setResizable(false);
      dialog.pack();

      // Enter presses buttons[0], the button that copies the input value.
      dialog.getRootPane().setDefaultButton(buttons[0]);

      pane.selectInitialValue();
         
      // JOptionPane does not expose its input component, so search for it.
      Component[] components = PSESwingUtilities.getSubComponents(pane);
      Component inputComponent = null;
      for (Component component : components) {
         // The first matching component in hierarchy order is taken; only these three types are
         // handled by the listener.
         if (component instanceof JTextField || component instanceof JList || component instanceof JComboBox) {
            inputComponent = component;
            break;
         }
      }

      if (inputComponent == null) {
         assert(false) : "No input component found";
      } else {
         // One listener serves all buttons and tells the default button apart by the event source.
         ActionListener buttonListener = createActionListenerForInputDialogButtons(pane, inputComponent, buttons[0]);
         // when the default button gets pressed, take the value of the input component
         for (JButton button : buttons) {
            button.addActionListener(buttonListener);
         }
      }

      PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
         // Implement Runnable 
         public void run() {
            dialog.setVisible(true);
            dialog.dispose();
         }
      });
      Object value = pane.getInputValue();

      // The identity check works because this constant and JOptionPane's UNINITIALIZED_VALUE are
      // the same interned string literal. A pane whose input value was never set still holds that
      // marker, and the caller gets null instead.
      if (value == UNINITIALIZED_VALUE) {
         return null;
      }
      return value;
   }

   /**
    * Creates an ActionListener for the buttons in an input dialog. When the default button
    * is pressed, the input value of the pane is taken from the input component; the pressed
    * button always becomes the value of the pane.
    * @param pane the JOptionPane shown to get input Object from
    * @param input the input component: a JTextField, JComboBox or JList
    * @param defaultButton the button that takes over the input value
    * @return ActionListener that can be added to buttons
    */
   private static ActionListener createActionListenerForInputDialogButtons(final JOptionPane pane, final Component input, final JButton defaultButton)
   {
      return new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // Only the default button copies the input; any other button leaves the input value
            // untouched.
            if (evt.getSource() == defaultButton) {
               if (input instanceof JTextField) {
                  pane.setInputValue(((JTextField) input).getText());
               } else if (input instanceof JComboBox) {
                  pane.setInputValue(((JComboBox) input).getSelectedItem());
               } else {
                  // Anything else must be a JList, as the search only accepts these three types.
                  pane.setInputValue(((JList) input).getSelectedValue());
               }
            }
            // Setting the value closes the dialog built by JOptionPane.createDialog.
            pane.setValue(evt.getSource());
         }
      };
   }

   /**
    * Shows an option dialog, if the application is running in an interactive mode.
    * If not, the method returns the index of the initial value (or 0 if not found).
    * 
    * @param parent the parent of this dialog
    * @param msg the message -- a vector / array of Strings or other Objects
    * @param title the title of the message box
    * @param optionType the option type
    * @param messageType the message type
    * @param icon the icon, may be null
    * @param options the options
    * @param initialValue the initially selected option
    * @return the index of selected Object in array 'options'
    */
   protected static int showOptionDialogImpl(Component parent, Object msg, String title,
        int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {

      if (!Debug.isInteractive()) {
         Debug.warn("Request to show option dialog in non-interactive mode.", new Throwable());
         // options must be non-null here, as its length is read without a check.
         for (int index = 0; index != options.length; index++) {
            // Matched by identity, not equals. Without a match, the fallback OK_OPTION (0) is also
            // the index of the first option. For example, options {Yes, No} with the No object as
            // initial value return 1.
            if (options[index] == initialValue) {
               return index;
            }
         }
         return OK_OPTION;
      }

      JOptionPane pane = new JOptionPane(msg, messageType, optionType, icon, options, initialValue);
      // createDialog adds the button listeners and packs; its resizability is overridden below.
      JDialog dlg = PSEOptionPane.createDialog(parent, title, pane);

      pane.selectInitialValue();
      // AWTDialogShower passes a JButton as the initial value, so this branch only applies to
      // callers with String options; the button with that text becomes the one Enter triggers.
      if (initialValue instanceof String) {
         // pane.getRootPane() is only set once the pane sits inside a dialog, so this lookup must
         // come after the createDialog call above.
         JButton btn = findBtn(pane.getRootPane(), (String) initialValue);
         if (btn != null) {
            pane.getRootPane().setDefaultButton(btn);
         }
      }

      // Unlike createDialog's default, option dialogs are not resizable, so pack again after the
      // change.
      dlg.setResizable(false);
      dlg.pack();
      
      return displayDialog(dlg, pane);
   }

   /**
    * Searches the component hierarchy of <code>c</code> for a button with the given text.
    *
    * @param c the component to search
    * @param btnName text of the button
    * @return the button, or null if none is found
    */
   protected static JButton findBtn(JComponent c, String btnName) {
      // Checks c itself first, then searches depth-first and returns the first match. The full
      // button text must equal btnName.
      if (c instanceof JButton) {
         JButton btn = (JButton)c;
         if (btnName.equals(btn.getText())) {
            return btn;
         }
      }
      Component[] comps = c.getComponents();
      for (Component comp : comps) {
         if (comp instanceof JComponent) {
            JButton btn = findBtn((JComponent)comp, btnName);
            if (btn != null) {
               return btn;
            }
         }
      }
      return null;
   }

   /**
    * finds a button with the given name within the components hierarchy of <code>root</code>
    *
    * @param root the root component to search the buttons on
    * @param btnName name of the button we're looking for
    * @return returns a reference to the button if found on the rootpane, else null
    */
   protected static JButton findBtn(JRootPane root, String btnName) {
      // For a JRootPane, getRootPane() is the pane itself, so this searches its children.
      Component[] comps = root.getRootPane().getComponents();
      for (Component comp : comps) {
         if (comp instanceof JComponent) {
            JButton result = findBtn((JComponent)comp, btnName);
            if (result != null) {
               return result;
            }
         }
      }
      return null;
   }

   /**
    * Return a value constant that reflects the sender's action command.
    *
    * @param button the sender
    * @return the result constant for the button's action command, or
    * {@link #CLOSED_OPTION} if it was not recognized
    */
   protected static int interpretResult(JButton button) {
      return interpretResult(button.getActionCommand());
   }

   /***
    * interprets a result of an option dialog into a result constant of this class
    * @param actionCommand command given in JButton.setActionCommand
    * @return the result constant, or {@link #CLOSED_OPTION} if the actionCommand is unknown
    */
   private static int interpretResult(String actionCommand) {
      // All texts are distinct, so the order of the checks does not matter. Unknown commands such
      // as "&Close" or "Abort!" give CLOSED_OPTION (-1).
      if (actionCommand.equals(OK_TEXT)) {
         return OK_OPTION;
      }

      if (actionCommand.equals(CANCEL_TEXT)) {
         return CANCEL_OPTION;
      }

      if (actionCommand.equals(YES_TEXT)) {
         return YES_OPTION;
      }

      if (actionCommand.equals(NO_TEXT)) {
         return NO_OPTION;
      }

      if (actionCommand.equals(YESTOALL_TEXT)) {
         return YESTOALL_OPTION;
      }

      if (actionCommand.equals(NOTOALL_TEXT)) {
         return NOTOALL_OPTION;
      }

      if (actionCommand.equals(CONTINUE_TEXT)) {
         return CONTINUE_OPTION;
      }

      return CLOSED_OPTION;
   }

   /**
    * Finds a button with the given result type. This method gets used to find e.g. the button
    * with the 'cancel' type.
    *
    * @param buttons the list of buttons
    * @param type a result constant such as {@link #OK_OPTION} or {@link #CANCEL_OPTION}
    * @return the index of the first button that maches the requested type or -1 if none
    * of the buttons matches
    */
   private static int findButton(JButton[] buttons, int type) {
      // Returns the first match. Since OK, Yes and Continue all map to 0, a search for any of them
      // hits whichever of those buttons comes first.
      for (int i = 0; i < buttons.length; i++) {
         if (interpretResult(buttons[i]) == type) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Creates a <code>JButton</code> array from a dialog type constant.
    *
    * @param optionType the type of the dialog box, one of the option type constants of this class
    * @return the array of buttons
    */
   public static JButton[] buttonsFromType(int optionType) {
      return DialogUtilities.createButtons(buttonTextFromType(optionType));
   }

   /**
    * Returns the button texts for a dialog type constant.
    *
    * @param optionType the type of the dialog box -- the possible values for this
    * parameter are:
    *    YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION, ONLY_OK_OPTION,
    *    YYNNC_OPTION, YYNN_OPTION, YES_YESALL_CANCEL_OPTION, CONTINUE_CANCEL_OPTION
    *    or ONLY_CANCEL_OPTION; any other value gives a lone "OK" button
    * @return the array of button texts
    */
   private static String[] buttonTextFromType(int optionType) {
      // The shared static arrays are returned without copying, so whoever receives them must not
      // modify them. DEFAULT_OPTION (-1) lands in the default branch.
      switch (optionType) {
         case YES_NO_OPTION:
            return YES_NO_OPTION_LABELS;
         case YES_NO_CANCEL_OPTION:
            return YES_NO_CANCEL_OPTION_LABELS;
         case OK_CANCEL_OPTION:
            return OK_CANCEL_OPTION_LABELS;
         case ONLY_OK_OPTION:
            return ONLY_OK_OPTION_LABELS;
         case YYNNC_OPTION:
            return YYNNC_OPTION_LABELS;
         case YYNN_OPTION:
            return YYNN_OPTION_LABELS;
         case YES_YESALL_CANCEL_OPTION:
            return YES_YESALL_CANCEL_OPTION_LABELS;
         case CONTINUE_CANCEL_OPTION:
            return CONTINUE_CANCEL_OPTION_LABELS;
         case ONLY_CANCEL_OPTION:
            return ONLY_CANCEL_OPTION_LABELS;
         default:
            return DEFAULT_OPTION_LABELS;
      }
   }

   /**
    * Method will try to display the specified panel in an OK-Cancel fashion, returning when the dialog gets closed/ Cancel button is pressed / OK button is pressed.
    * @param panel to display, maynot be null
    * @param okButton Button to display as the 'ok' button, also the default button
    * @param cancelButton Button to display as the 'cancel' button
    * @param parent null or a JFrame
    * @param title title for the dialog window
    * @param iconImages new set of icons for the dialog/window, may be null
    *
    * @return true, if ok is pressed false otherwise
    */
   public static boolean displayAsOkCancelDialog(JPanel panel, JButton okButton, JButton cancelButton, Component parent, String title, java.util.List<Image> iconImages) {

      // No initial option is passed; the default button is set on the root pane instead.
      JOptionPane optionPane = PSEOptionPane.createOptionPane(panel, new JButton[]{okButton, cancelButton}, null);

      JDialog dialog = PSEOptionPane.createDialog(parent, title, optionPane);

      // Enter triggers okButton.
      dialog.getRootPane().setDefaultButton(okButton);

      dialog.setIconImages(iconImages);

      int dialogResponse = PSEOptionPane.displayDialog(dialog, optionPane);

      // 0 is okButton's index in the options array; Cancel, closing the window or any other value
      // gives false.
      if (dialogResponse == 0) {
         return true;
      }
      return false;
   }

}
