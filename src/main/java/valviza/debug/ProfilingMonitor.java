package valviza.debug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import valviza.commonkit.views.AbstractMainFrame;
import valviza.util.ProfilerLocator;
import valviza.util.gui.DialogUtilities;

/**
 * Window that presents the current profiling information. 
 */
public final class ProfilingMonitor extends JFrame {

	/**
	 * Constructs the profiling monitor.
	 */
	public ProfilingMonitor( AbstractMainFrame mainFrame ) {
		// DISPOSE_ON_CLOSE only disposes the frame. The timer keeps its own schedule, so the
		// window listener below must stop it on close.
		super( "Profiling Monitor" ); 
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		
		m_Text = new JTextArea();
		m_Text.setFont( new Font( "Monospaced", Font.PLAIN, 12 ) );

		// Build the timer but do not start it (yet).
		m_Timer = createTimer();
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				m_Timer.stop();
			}
		});
		
		Container cp = getContentPane();
		cp.setLayout( new BorderLayout() );
		cp.add( new JScrollPane( m_Text ) );
		
		// This must come after createTimer(). The default-delay button is clicked while the row is
		// built, which calls setUpdateDelay on m_Timer and starts it.
		cp.add( createButtonRow(), BorderLayout.SOUTH );
		
		setPreferredSize( new Dimension( 600, 400 ) );
	}
	
	/**
	 * Creates a swing timer to periodically update the text area.
	 * Timer is returned but not <tt>start()</tt>.
	 * 
	 * @return the timer
	 */
	private Timer createTimer() {
	    // This delay never takes effect: building the button row clicks the default button, which
	    // sets the real delay and restarts the timer.
	    Timer timer = new Timer( Integer.MAX_VALUE, new TextUpdater() );
		timer.setRepeats( true );
		// If text updates fall behind, queued ticks merge into one refresh instead of piling up.
		timer.setCoalesce( true );
		
		return timer;
	}
	
	/** Updates the text area from the profiler locator. */
	private class TextUpdater implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			m_Text.setText( ProfilerLocator.get().toString() );
		}
	}

	/**
	 * Creates a row of buttons for control of the timer. First lot control the
	 * delay between updates of the statistics and the second has a reset
	 * button.
	 */
	private Box createButtonRow() {
	    float[] delays = BUTTON_DELAYS;

		ButtonGroup group = new ButtonGroup();
		Box buttonRow = Box.createHorizontalBox();
		DialogUtilities.insetBorder( buttonRow );
		
		for( int i = 0; i < delays.length; i++ ) {
			JToggleButton b = new JToggleButton( new UpdateDelayAction( delays[i] ) );
			buttonRow.add( b );
			group.add( b );
			// Exact float comparison is reliable here because both values are the same 1.0f
			// literal.
			if( delays[i] == DEFAULT_DELAY )
				b.doClick();
			buttonRow.add( Box.createHorizontalStrut( 6 ) );
		}
		
		// "Pause" uses Float.MAX_VALUE, which setUpdateDelay clamps to Integer.MAX_VALUE
		// milliseconds, so the display effectively stops refreshing.
		JToggleButton b = new JToggleButton( new UpdateDelayAction( "Pause", Float.MAX_VALUE ) );
		buttonRow.add( b );
		group.add( b );
		
		buttonRow.add( Box.createHorizontalGlue() );
		
		Action resetAction = new AbstractAction( "Reset all" ) {
			public void actionPerformed( ActionEvent e ) {
				ProfilerLocator.get().clearStatistics();
			}
		};
		buttonRow.add( new JButton( resetAction ) );
		
		return buttonRow;
	}
	
	/** Action that will change the update delay. */
	private final class UpdateDelayAction extends AbstractAction {
		//==== Attributes =======================================
		private float m_Delay;
		
		//==== Set up and Tear Down =============================
		/** Creates new action. */
		public UpdateDelayAction( float delay ) {
			this( "" + delay + "s", delay );
		}
		
		/** Creates new action. */
		public UpdateDelayAction( String name, float delay ) {
			super( name );
			m_Delay = delay;
		}
		
		//==== Core Behaviour ===================================
		/**
		 * Performs the action.
		 */
		public void actionPerformed( ActionEvent e ) {
			setUpdateDelay( m_Delay );
		}
	}
	
	/**
	 * Changes the update delay of the timer.
	 * 
	 * @param delayInSeconds the updated delay
	 */
	protected void setUpdateDelay( float delayInSeconds ) {
		// Example: 0.2s gives 200 ms. Float.MAX_VALUE * 1000 narrows to Integer.MAX_VALUE rather
		// than overflowing.
		int msDelay = (int)(delayInSeconds * 1000);
		m_Timer.setInitialDelay( msDelay );
		m_Timer.setDelay( msDelay );
		// restart() drops any pending tick and waits the new initial delay before the next
		// refresh.
		m_Timer.restart();
	}
	
	//==== Attributes =======================================
	private final Timer m_Timer;
	private final JTextComponent m_Text;
	
	/** The button delays that get configured into the monitor display. */
	private static final float[] BUTTON_DELAYS = new float[] { 0.2f, 0.5f, 1.0f, 2.0f, 10f };
	/** The default delay. */
	private static final float DEFAULT_DELAY = 1.0f;
}
