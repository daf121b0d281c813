/*
 * Builds a panel for choosing how to reach the object server: start an executable, give an IOR,
 * read an IOR from a file, or use the name service. createDialog can wrap the panel in a modal
 * dialog. The inner panel reads a start string into radio buttons and text fields, and writes the
 * chosen option back in the same format. The OK and Cancel buttons, the window close box and
 * Escape each set an exit value, and the change to that value hides and disposes the dialog. After
 * that, getOSInitString returns the edited string only for OK.
 */
package valviza.gPROMS_implementation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import valviza.util.gui.DialogUtilities;
import valviza.util.sys.SystemUtils;

public class BrowserConfigPanel extends JPanel
    implements ActionListener
{
    /**
     * Holds one server's connection choice. The four radio buttons share a ButtonGroup, so exactly
     * one is selected after construction, and each button enables only its own text field.
     */
    private static class SingleServerConfigPanel extends JPanel
        implements ActionListener
    {
        private JRadioButton m_Exe_rb;
        private JRadioButton m_IOR_rb;
        private JRadioButton m_IORFile_rb;
        private JRadioButton m_NameService_rb;
        
        private JTextField m_IOR_tf;
        private JTextField m_IORFile_tf;
        private JTextField m_Exe_tf;
        
        
        public SingleServerConfigPanel( String serverName, String initString,
            String defaultExe, String defaultFile )
        {
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints cc = new GridBagConstraints();
            
            setLayout( gb );
            
            setBorder( BorderFactory.createTitledBorder( serverName ) );
            
            m_Exe_rb = new JRadioButton( "Start executable:" );
            m_IOR_rb = new JRadioButton( "Explicit IOR:" );
            m_IORFile_rb = new JRadioButton( "IOR from file:" );
            m_NameService_rb = new JRadioButton( "Nameservice" );
            
            m_Exe_tf = new JTextField( "", 30 );
            m_IOR_tf = new JTextField( "", 30 );
            m_IORFile_tf = new JTextField( "", 30 );
            
            ButtonGroup group = new ButtonGroup();
            group.add( m_Exe_rb );
            group.add( m_IOR_rb );
            group.add( m_IORFile_rb );
            group.add( m_NameService_rb );
            
            // Column 0 holds the radio buttons with no horizontal weight and column 1 the text
            // fields with weight 1, so extra width goes to the fields; the shared constraints
            // object is reset for every cell.
            cc.fill = GridBagConstraints.BOTH;
            
            cc.gridx = 0; cc.gridy = 0;
            cc.weightx = 0;
            gb.setConstraints( m_Exe_rb, cc );
            add( m_Exe_rb );
            cc.gridx = 1;
            cc.weightx = 1;
            gb.setConstraints( m_Exe_tf, cc );
            add( m_Exe_tf );
            
            cc.gridx = 0; cc.gridy = 1;
            cc.weightx = 0;
            gb.setConstraints( m_IOR_rb, cc );
            add( m_IOR_rb );
            cc.gridx = 1;
            cc.weightx = 1;
            gb.setConstraints( m_IOR_tf, cc );
            add( m_IOR_tf );
            
            cc.gridx = 0; cc.gridy = 2;
            cc.weightx = 0;
            gb.setConstraints( m_IORFile_rb, cc );
            add( m_IORFile_rb );
            cc.gridx = 1;
            cc.weightx = 1;
            gb.setConstraints( m_IORFile_tf, cc );
            add( m_IORFile_tf );
            
            cc.gridx = 0; cc.gridy = 3;
            cc.weightx = 0;
            gb.setConstraints( m_NameService_rb, cc );
            add( m_NameService_rb );
            
            m_Exe_tf.setText( defaultExe );
            m_IOR_tf.setText( "IOR:" );
            m_IORFile_tf.setText( defaultFile );
            
            // Start strings map to options: exactly "nameservice" selects the name service, and
            // "EXE:" selects the executable with the prefix cut off. "IOR:" selects an explicit
            // IOR with the whole string kept, and anything else is taken as an IOR file path.
            if ( initString.equals( "nameservice" ) )
                m_NameService_rb.setSelected( true );
            else
            if ( initString.startsWith( "EXE:" ) )
            {
                m_Exe_rb.setSelected( true );
                m_Exe_tf.setText( initString.substring( 4 ) );
            }
            else
            if ( initString.startsWith( "IOR:" ) )
            {
                m_IOR_rb.setSelected( true );
                m_IOR_tf.setText( initString );
            }
            else
            {
                m_IORFile_rb.setSelected( true );
                m_IORFile_tf.setText( initString );
            }
            
            // Called once directly so that the fields' enabled states match the initial selection
            // before the listeners are attached; the event argument is not read, so null is
            // accepted.
            actionPerformed( null );
            m_Exe_rb.addActionListener( this );
            m_IOR_rb.addActionListener( this );
            m_IORFile_rb.addActionListener( this );
            m_NameService_rb.addActionListener( this );
        }
        
        
        /**
         * Reverses the constructor's parsing: an executable field of foo.exe gives EXE:foo.exe,
         * IOR text without its prefix gets IOR: added, a file path is returned as typed, and
         * nameservice is the fallback.
         */
        public String getInitString()
        {
            if ( m_Exe_rb.isSelected() )
            {
                String s = m_Exe_tf.getText();
                if ( !s.startsWith( "EXE:" ) )
                    s = "EXE:" + s;
                return s;
            }
            else
            if ( m_IOR_rb.isSelected() )
            {
                String s = m_IOR_tf.getText();
                if ( !s.startsWith( "IOR:" ) )
                    s = "IOR:" + s;
                return s;
            }
            else
                if ( m_IORFile_rb.isSelected() )
                    return m_IORFile_tf.getText();
            
            return "nameservice";
        }
        
        
        public void actionPerformed( ActionEvent evt )
        {
            m_Exe_tf.setEnabled( m_Exe_rb.isSelected() );
            m_IOR_tf.setEnabled( m_IOR_rb.isSelected() );
            m_IORFile_tf.setEnabled( m_IORFile_rb.isSelected() );
        }
    }
    
    
    /**
     * -9999 marks that no button, close or Escape has set a result yet.
     */
    private int m_ExitValue = -9999;
    
    private String m_OSInitString;
    
    private SingleServerConfigPanel m_OSConfigPanel;
    
    private static final String DEFAULT_OS_EXE = "gObjectServer.exe";
    
    private static final String DEFAULT_OS_IOR_FILE = "os.ior";
    
    /**
     * Labels and exit values are parallel arrays: actionPerformed maps the label at index i to the
     * value at the same index, so both arrays must keep the same order and length.
     */
    private String[] m_Buttons = { "OK", "Cancel" };
    private int[] m_ButtonExitValues = { JOptionPane.OK_OPTION,
        JOptionPane.CANCEL_OPTION };
    
    
    public BrowserConfigPanel( String osInit )
    {
        super( new BorderLayout() );
        
        // Stash the initial values:
        m_OSInitString = osInit;
        
        add( createControlArea(), BorderLayout.CENTER );
        
        add(
            DialogUtilities.createButtonArea( m_Buttons, 0, this ),
            BorderLayout.SOUTH );
    }
    
    
    /**
     * Returns the string passed to the constructor unless the exit value is OK, so cancelling or
     * closing discards any edits.
     */
    public String getOSInitString()
    {
        if ( m_ExitValue != JOptionPane.OK_OPTION )
            return m_OSInitString;
        else
            return( m_OSConfigPanel.getInitString() );
    }
    
    
    public int getExitValue() {
        return m_ExitValue; }
    
    
    private void setExitValue( int newValue )
    {
        int oldValue = m_ExitValue;
        m_ExitValue = newValue;
        // No event fires when the old and new values are equal, which is why createDialog resets
        // the value before each showing.
        firePropertyChange( "value", oldValue, m_ExitValue );
    }
    
    
    private JPanel createControlArea()
    {
        JPanel panel;
        
        // The default IOR file lies in the user's home directory; e.g. a home of /home/u gives
        // /home/u/os.ior.
        String home = SystemUtils.USER_HOME;
        
        // Object server:
        m_OSConfigPanel = new SingleServerConfigPanel( "ObjectServer", m_OSInitString,
            DEFAULT_OS_EXE, new File( home, DEFAULT_OS_IOR_FILE ).toString() );
        panel = m_OSConfigPanel;
        
        return panel;
    }
    
    
    public JDialog createDialog( Component parent, String title )
    {
        setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
        // Resets the result directly, without firing an event, so each showing starts from the
        // no-result marker and any later button produces a change that the listener sees.
        m_ExitValue = -9999;
        Window window = DialogUtilities.getWindowForComponent( parent );
        JDialog dialog;
        // The modal dialog is parented to the owner frame when there is one, and otherwise to the
        // owner dialog.
        if ( window instanceof Frame )
            dialog = new JDialog(
                ( Frame )window, title, true );
        else
            dialog = new JDialog(
                ( Dialog )window, title, true );
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout( new BorderLayout() );
        contentPane.add( this, BorderLayout.CENTER );
        dialog.pack();
        dialog.setLocationRelativeTo( parent );
        dialog.addWindowListener( new WindowAdapter()
            {
                public void windowClosing( WindowEvent evt ) {
                    setExitValue( JOptionPane.CLOSED_OPTION ); }
            } );
        
        DialogUtilities.registerEscapeAction( dialog, new ActionListener()
            {
                public void actionPerformed ( ActionEvent evt ) {
                    setExitValue( JOptionPane.CLOSED_OPTION ); }
            } );
        
        final JDialog dialog_f = dialog;
        // Closes and disposes the dialog on any change to the value property while it is visible;
        // this is how OK, Cancel, close and Escape all end the modal dialog.
        addPropertyChangeListener( new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent evt )
                {
                    if ( dialog_f.isVisible()
                        && ( evt.getSource() == BrowserConfigPanel.this )
                        && evt.getPropertyName().equals( "value" ) )
                    {
                        dialog_f.setVisible( false );
                        dialog_f.dispose();
                    }
                }
            } );
        
        return dialog;
    }
    
    
    /**
     * Matches the event's action command against the button labels, so OK sets OK_OPTION and
     * Cancel sets CANCEL_OPTION; any other command changes nothing.
     */
    public void actionPerformed( ActionEvent evt )
    {
        for ( int i = 0 ; i < m_Buttons.length ; i++ )
        {
            if ( evt.getActionCommand().equals( m_Buttons[ i ] ) )
                setExitValue( m_ButtonExitValues[ i ] );
        }
    }
}
