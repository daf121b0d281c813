/*
 * Answers Confirmation requests with a modal option-pane dialog. The enum options, style and
 * default response are translated into PSEOptionPane int constants. A runnable shows the dialog on
 * the Swing event thread while the caller waits. The int the dialog returns is then translated
 * back into a Response, using the options to read a result of 0.
 */
package valviza.commonkit.views;

import java.awt.Component;

import valviza.commonkit.models.Confirmation;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class ConfirmationSwingDialog implements Confirmation {
   /**
    * Volatile because it is set on the constructing thread and read inside the runnable on the
    * event thread.
    */
   private volatile Component m_Parent;
   
   public ConfirmationSwingDialog(Component parent) {
      m_Parent = parent;
   }
   
   @Override
   public Response requestConfirmation(String message, String title, Options options, Style style, Response defaultResponse) {
      return requestConfirmationWithDialogOnEDT(message, title, options, style, defaultResponse);
   }

   private Confirmation.Response requestConfirmationWithDialogOnEDT(String message, String title, Options options, Style style, Response defaultResponse) {
      PSEOptionPaneRunnable runnable = new PSEOptionPaneRunnable(message, title, getIntOptionsFromOptions(options), getIntStyleFromStyle(style), getIntResponseFromResponse(defaultResponse));
      // Returns only after the runnable has run, so the response read next is the dialog's result.
      PSESwingUtilities.invokeAndWaitNoInterrupted(runnable);
      // The options are passed along because a result of 0 can only be turned into a Response once
      // the shown option set is known.
      return getResponseFromIntResponse(runnable.getResponse(),options);
   }

   private class PSEOptionPaneRunnable implements Runnable {
      private final String m_Title;

      private volatile String m_Message;
      private volatile int m_Options;
      private volatile int m_Style;
      /**
       * Written on the event thread in run and read by the waiting caller through getResponse;
       * volatile makes that write visible to the caller.
       */
      private volatile int m_Response;
      private volatile int m_InitialOption;

      public PSEOptionPaneRunnable(String message, String title, int options, int style, int initialOption) {
         m_Title = title;
         m_Message = message;
         m_Options = options;
         m_Style = style;
         m_InitialOption = initialOption;
      }

      @Override
      public void run() {
         m_Response = PSEOptionPane.showConfirmDialog(m_Parent, m_Message, m_Title, m_Options, m_Style, m_InitialOption);
      }

      public int getResponse() {
         return m_Response;
      }
   }

   private int getIntOptionsFromOptions(Options options) {
      switch (options) {
      case CONTINUE_CANCEL_OPTION:
         return PSEOptionPane.CONTINUE_CANCEL_OPTION;
      case OK_CANCEL_OPTION:
         return PSEOptionPane.OK_CANCEL_OPTION;
      case ONLY_OK_OPTION:
         return PSEOptionPane.ONLY_OK_OPTION;
      case YES_NO_CANCEL_OPTION:
         return PSEOptionPane.YES_NO_CANCEL_OPTION;
      case YES_NO_OPTION:
         return PSEOptionPane.YES_NO_OPTION;
      case YES_YESALL_CANCEL_OPTION:
         return PSEOptionPane.YES_YESALL_CANCEL_OPTION;
      case YYNN_OPTION:
         return PSEOptionPane.YYNN_OPTION;
      case YYNNC_OPTION:
         return PSEOptionPane.YYNNC_OPTION;
      // Unlisted options yield -1, which is passed on to the dialog as its option type.
      default:
         return -1;
      }
   }

   private int getIntStyleFromStyle(Style style) {
      switch (style) {
      case PLAIN:
         return PSEOptionPane.PLAIN_MESSAGE;
      case INFORMATION:
         return PSEOptionPane.INFORMATION_MESSAGE;
      case QUESTION:
         return PSEOptionPane.QUESTION_MESSAGE;
      case WARNING:
         return PSEOptionPane.WARNING_MESSAGE;
      case ERROR:
         return PSEOptionPane.ERROR_MESSAGE;
      default:
         // Every listed style is mapped; any other value fails here instead of reaching the
         // dialog.
         throw new AssertionError();
      }
   }

   private int getIntResponseFromResponse(Response response) {
      switch (response) {
      case YES:
         return PSEOptionPane.YES_OPTION;
      case YES_TO_ALL:
         return PSEOptionPane.YESTOALL_OPTION;
      case OK:
         return PSEOptionPane.OK_OPTION;
      case CONTINUE:
         return PSEOptionPane.CONTINUE_OPTION;
      case CLOSED:
         return PSEOptionPane.CLOSED_OPTION;
      case CANCEL:
         return PSEOptionPane.CANCEL_OPTION;
      case NO:
         return PSEOptionPane.NO_OPTION;
      case NO_TO_ALL:
         return PSEOptionPane.NOTOALL_OPTION;
      }
      // Reached only for a response that none of the cases names; -1 then goes to the dialog as
      // its initial option.
      return -1;
   }

   private Response getResponseFromIntResponse(int response, Options options) {
      switch (response) {
      // A result of 0 has no single meaning here, so it is read by the options shown: CONTINUE for
      // continue/cancel, OK for OK/cancel and OK only, YES for the yes/no sets; any other options
      // value throws.
      case 0:
         switch (options) {
         case CONTINUE_CANCEL_OPTION:
            return Confirmation.Response.CONTINUE;
         case OK_CANCEL_OPTION:
         case ONLY_OK_OPTION:
            return Confirmation.Response.OK;
         case YES_NO_CANCEL_OPTION:
         case YES_NO_OPTION:
         case YES_YESALL_CANCEL_OPTION:
         case YYNN_OPTION:
         case YYNNC_OPTION:
            return Confirmation.Response.YES;
         default:
            throw new IllegalArgumentException("Incompatible response, Options arguments");
         }
      case PSEOptionPane.NO_OPTION:
         return Confirmation.Response.NO;
      case PSEOptionPane.CANCEL_OPTION:
         return Confirmation.Response.CANCEL;
      case PSEOptionPane.YESTOALL_OPTION:
         return Confirmation.Response.YES_TO_ALL;
      case PSEOptionPane.NOTOALL_OPTION:
         return Confirmation.Response.NO_TO_ALL;
      // Any result not matched above is reported as CLOSED.
      default:
         return Confirmation.Response.CLOSED;
      }
   }
}
