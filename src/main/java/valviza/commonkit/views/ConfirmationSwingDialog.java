package valviza.commonkit.views;

import java.awt.Component;

import valviza.commonkit.models.Confirmation;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class ConfirmationSwingDialog implements Confirmation {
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
      // Blocks the calling thread until the dialog has been answered.
      PSESwingUtilities.invokeAndWaitNoInterrupted(runnable);
      return getResponseFromIntResponse(runnable.getResponse(),options);
   }

   /**
    * Fields are volatile because run() writes on the event thread and the calling thread reads the
    * result after waiting.
    */
   private class PSEOptionPaneRunnable implements Runnable {
      private final String m_Title;

      private volatile String m_Message;
      private volatile int m_Options;
      private volatile int m_Style;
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

   /**
    * These codes must agree with getResponseFromIntResponse, where a reply of 0 is read according
    * to the option set. An unlisted option gives -1, and a 0 reply to it then throws
    * IllegalArgumentException.
    */
   private int getIntOptionsFromOptions(Options options) {
      switch (options) {
      case CONTINUE_CANCEL_OPTION:
         return 104;
      case OK_CANCEL_OPTION:
         return 2;
      case ONLY_OK_OPTION:
         return 99;
      case YES_NO_CANCEL_OPTION:
         return 1;
      case YES_NO_OPTION:
         return 0;
      case YES_YESALL_CANCEL_OPTION:
         return 103;
      case YYNN_OPTION:
         return 102;
      case YYNNC_OPTION:
         return 100;
      default:
         return -1;
      }
   }

   /**
    * An unlisted style throws AssertionError.
    */
   private int getIntStyleFromStyle(Style style) {
      switch (style) {
      case PLAIN:
         return -1;
      case INFORMATION:
         return 1;
      case QUESTION:
         return 3;
      case WARNING:
         return 2;
      case ERROR:
         return 0;
      default:
         throw new AssertionError();
      }
   }

   /**
    * YES, OK and CONTINUE share 0; CLOSED and anything unlisted give -1.
    */
   private int getIntResponseFromResponse(Response response) {
      switch (response) {
      case YES:
         return 0;
      case YES_TO_ALL:
         return 100;
      case OK:
         return 0;
      case CONTINUE:
         return 0;
      case CLOSED:
         return -1;
      case CANCEL:
         return 2;
      case NO:
         return 1;
      case NO_TO_ALL:
         return 101;
      }
      return -1;
   }

   /**
    * Any code not listed, including -1, is reported as CLOSED.
    */
   private Response getResponseFromIntResponse(int response, Options options) {
      switch (response) {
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
      case 1:
         return Confirmation.Response.NO;
      case 2:
         return Confirmation.Response.CANCEL;
      case 100:
         return Confirmation.Response.YES_TO_ALL;
      case 101:
         return Confirmation.Response.NO_TO_ALL;
      default:
         return Confirmation.Response.CLOSED;
      }
   }
}
