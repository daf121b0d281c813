/*
 * Shows the problems from a DialogValidationManager as a read-only report that cannot take focus,
 * and rebuilds it whenever the manager notifies its listener. attachValidationManager moves the
 * one shared listener from the old manager to the new one and renders the new manager's current
 * problems at once. setDisplayedProblems can also be called directly with any list.
 */
package valviza.util.gui;

import java.util.List;

import javax.swing.JEditorPane;

import valviza.util.Problem;
import valviza.util.ProblemEvent;
import valviza.util.ProblemListener;

public class ValidationPane extends JEditorPane
{
   private DialogValidationManager m_VM = null;
   private int m_MaxProblemsDisplayed = Integer.MAX_VALUE;
   
   /**
    * One listener instance is kept so the same object can later be removed from a manager; each
    * notification rerenders the whole list.
    */
   private final ProblemListener m_ProblemListener = new ProblemListener()
   {
      public void problemsChanged(ProblemEvent<? extends Problem> evt)
      {
         setDisplayedProblems( evt.getProblems() );
      }
   };
   
   public ValidationPane()
   {
      HTMLGuiUtil.setHTMLContentWithoutBoldText( this );
      setBackground( ColourUtilities.getSwingDefaultBackground() );
      // Avoid screen flicker with empty doc by init'ing with a
      // single space:
      setText(" ");
      setFocusable(false);
      setEditable(false);
   }
   
   public void attachValidationManager( DialogValidationManager vm )
   {
      // Do nothing if nothing is being changed
      if ( m_VM == vm )
         return;
      
      if ( m_VM != null )
      {
         m_VM.removeProblemListener( m_ProblemListener );
      }
      m_VM = vm;
      if ( m_VM != null )
      {
         m_VM.addProblemListener( m_ProblemListener );
         setDisplayedProblems( m_VM.getProblems() );
      }
   }
   
   /**
    * Applies only from the next rebuild; the text already shown is left as it is.
    */
   public void setDisplayLimit( int maxProblems )
   {
      m_MaxProblemsDisplayed = maxProblems;
   }
   
   public void setDisplayedProblems( List<? extends Problem> problems )
   {
      ProblemReportBuilder rb = new ProblemReportBuilder();
      rb.setMaxMessages( m_MaxProblemsDisplayed );
      rb.add( problems );
      setDisplayedMessage( rb.getMessage() );
   }
   
   private void setDisplayedMessage( String message )
   {
      // The old caret is restored but clamped to the new length: a caret at 120 over a new
      // 40-character document goes to 40, so setCaretPosition never gets an offset past the end.
      int pos = getCaretPosition();
      setText( message );
      int len = getDocument().getLength();
      setCaretPosition( Math.min( len, pos ) );
   }
}
