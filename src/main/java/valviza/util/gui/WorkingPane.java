/*
 * Body of a modal progress dialog for work run on another thread. showDialog starts the given
 * thread, blocks while the dialog is shown, and returns the final status code. The worker reports
 * progress with setMaxProgress and setProgress and ends by calling setValue. Cancel, Escape and
 * the window close box all set WORK_CANCELLED. The first final status wins, and its "value"
 * property change closes and disposes the dialog.
 */
package valviza.util.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class WorkingPane extends JPanel
{
   /**
    * Shared by the Cancel button and the Escape key, so both cancel the same way.
    */
   private final ActionListener m_CancelActionListener = new ActionListener()
   {
      public void actionPerformed( ActionEvent evt )
      {
         setValue( WORK_CANCELLED );
      }
   };

   /**
    * Status codes returned by showDialog; WORK_IN_PROGRESS is the starting state and the other
    * three are final.
    */
   public static final int WORK_IN_PROGRESS = 0;
   public static final int WORK_FAILED = 1;
   public static final int WORK_SUCCEEDED = 2;
   public static final int WORK_CANCELLED = 3;

   private int m_Value = WORK_IN_PROGRESS;

   private String[] m_Buttons = new String[]{ "Cancel" };

   private JProgressBar m_Progress;

   public WorkingPane( String message )
   {
      super( new BorderLayout() );
      setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
      add( DialogUtilities.createMessageArea( message ), BorderLayout.NORTH );
      add( createProgressArea(), BorderLayout.CENTER );
      add( DialogUtilities.createButtonArea( m_Buttons, 0, m_CancelActionListener ), BorderLayout.SOUTH );
   }

   public Container createProgressArea()
   {
      JPanel progressArea = new JPanel( new BorderLayout() );
      m_Progress = new JProgressBar();
      progressArea.add( m_Progress );
      return progressArea;
   }

   public void setMaxProgress( final int maxProgress )
   {
      PSESwingUtilities.invokeLaterIfNotOnEdt( new Runnable()
      {
         public void run()
         {
            m_Progress.setMaximum( maxProgress );
         }
      } );
   }

   public void setProgress( final int progress )
   {
      PSESwingUtilities.invokeLaterIfNotOnEdt( new Runnable()
      {
         public void run()
         {
            m_Progress.setValue( progress );
         }
      } );
   }

   /**
    * Synchronized with getValue so the worker thread and the event thread agree on which final
    * status came first. For example, a worker calling setValue(WORK_SUCCEEDED) after the user
    * pressed Cancel is ignored, and showDialog returns WORK_CANCELLED.
    */
   public synchronized void setValue( final int newValue )
   {
      // Do not allow further changes once we have an end condition
      if ( m_Value != WORK_IN_PROGRESS )
         return;

      final int oldValue = m_Value;
      m_Value = newValue;

      PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
      {
         public void run()
         {
            WorkingPane.this.firePropertyChange( "value", oldValue, newValue );
         }
      } );
   }

   public synchronized int getValue()
   {
      return m_Value;
   }

   /**
    * setVisible on the modal dialog blocks until the property listener hides it; the status
    * recorded by then is returned.
    */
   public int showDialog( Component parent, String title, Thread work )
   {
      Dialog d = createDialog( parent, title );
      work.start();
      d.setVisible( true );
      return getValue();
   }

   private JDialog createDialog( Component parent, String title )
   {
      JDialog dialog;
      Window window = DialogUtilities.getWindowForComponent( parent );
      // The owner's type picks which JDialog constructor is used; both make the dialog modal.
      if ( window instanceof Frame )
      {
         dialog = new JDialog( (Frame) window, title, true );
      }
      else
      {
         dialog = new JDialog( (Dialog) window, title, true );
      }

      Container contentPane = dialog.getContentPane();
      contentPane.setLayout( new BorderLayout() );
      contentPane.add( this, BorderLayout.CENTER );
      dialog.pack();
      dialog.setLocationRelativeTo( parent );
      dialog.addWindowListener( new WindowAdapter()
      {
         public void windowClosing( WindowEvent evt )
         {
            setValue( WORK_CANCELLED );
         }
      } );

      DialogUtilities.registerEscapeAction( dialog, m_CancelActionListener );

      // The listener is added on each createDialog call and checks the event's source and name
      // before closing.
      addPropertyChangeListener( new PropertyChangeListener()
      {
         public void propertyChange( PropertyChangeEvent event )
         {
            // Close the visible dialog as soon as this pane's value
            // changes.
            if ( dialog.isVisible() &&
               event.getSource() == WorkingPane.this &&
               event.getPropertyName().equals( "value" ))
            {
               dialog.setVisible( false );
               dialog.dispose();
            }
         }
      } );
      return dialog;
   }
}
