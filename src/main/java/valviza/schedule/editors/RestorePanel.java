/*
 * Edits a RESTORE task through two controls: a combo box, typed into or picked from the reachable
 * saved variable sets, names the set, and one check box per SaveRestoreTypes value chooses which
 * variable types to restore. The create factory rejects tasks with no file-name list or with more
 * than one name, then builds the panel. Typing, picking or ticking fires a panel-modified event;
 * validateDialog checks the name and the ticked types, and getText rebuilds the RESTORE statement
 * from the current widgets.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstRestoreTask;
import valviza.schedule.model.SaveRestoreTypes;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.gui.PSEComboBox;

/**
 *  A panel for editing a RESTORE task
 */
public class RestorePanel extends GstPanel implements ActionListener, DocumentListener
    {
    private final PSEComboBox m_Filename;
    /**
     * Indexed by each SaveRestoreTypes ordinal, so the constructor, flagValue and getText all use
     * the same index to find a type's box.
     */
    private final JCheckBox[] m_Options;

   /*
    * Check task to see if it has the RESTORE detail needed to make this panel
    */
    public static GstPanel create( ScheduleEditContext context, GstRestoreTask task )
        {
        List<String> names = task.getFileNames();
        // A null list or several names cannot be shown in the single name field, so no panel is
        // offered.
        if ( ( names == null ) || ( names.size() > 1 ) )
            return null;
            
        // An empty list yields a blank name, which validateDialog later reports as "Enter a
        // filename".
        String name = names.isEmpty() ? "" : names.get( 0 );    // Could be blank

        // Setup the saved variable sets to choose from: just the reachable ones
        List<String> availableNames = new ArrayList<>();
        // The reachable set names are added to a fresh list, whose contents become the combo's
        // choices.
        availableNames.addAll( context.getReachableSavedVariableSets() );

        return new RestorePanel( context, name, availableNames, task.getRestoreFlags() );
        }

    private RestorePanel( final ScheduleEditContext context, final String filename, final List<String> availableNames, final int flags )
        {
        JLabel filenameLabel = new JLabel( "Saved variable set name  " );
        m_Filename = new PSEComboBox( availableNames.toArray() );
        m_Filename.setEditable( context.isEditable() );
        m_Filename.setEditorText( filename );
        // Listening to the editor's document reports every keystroke; the action-listener fallback
        // is used only when the combo's editor is not a text component, a case Debug.unexpected
        // flags.
        if ( m_Filename.getEditor().getEditorComponent() instanceof JTextComponent )
            {
            JTextComponent ed = (JTextComponent) m_Filename.getEditor().getEditorComponent();
            ed.getDocument().addDocumentListener( this );
            }
        else
            {
            Debug.unexpected();
            m_Filename.addActionListener( this );
            }

        Box optionPanel = Box.createVerticalBox();
        optionPanel.setBorder( BorderFactory.createTitledBorder( "Restore variables of type" ) );

        m_Options = new JCheckBox[SaveRestoreTypes.values().length];
        for ( SaveRestoreTypes type : SaveRestoreTypes.values() )
            {
            JCheckBox check = new JCheckBox( type.getDisplayName() );
            // A flags value of 0 ticks every box; otherwise a box is ticked only when its type's
            // flag bit is set in flags.
            check.setSelected( flags == 0 || ( flags & type.getFlagValue() ) != 0 );
            check.setEnabled( context.isEditable() );
            check.addActionListener( this );
            optionPanel.add( check );
            m_Options[type.ordinal()] = check;
            }

        // Columns hold the label at preferred width and the combo filling the rest; rows are the
        // name row, a 5-pixel gap, the options box, then filler.
        double tableSizes[][] = { {TableLayout.PREFERRED, -1}, {TableLayout.PREFERRED, 5, TableLayout.PREFERRED, -1 } };
        setLayout( new TableLayout( tableSizes ) );
        add( filenameLabel, "0, 0" );
        add( m_Filename, "1, 0" );

        // The options box spans both columns of row 2.
        add( optionPanel, "0, 2, 1, 2" );
        }

    @Override
    Collection<Problem> validateDialog( final ScheduleEditContext context )
        {
        // Checks run in order and stop at the first failure, so at most one error is returned.
        String filename = m_Filename.getEditorText();
        if ( filename.isEmpty() )
            return Problems.singleError( "Enter a filename" );
        if ( !StringUtils.isValidStringLiteralContent( filename ) )
            return Problems.singleError( "gPROMS strings may not contain both single (') and double (\") quotes" );
        if ( !FileUtilities.isValidName( filename ) )
            return Problems.singleError( "Invalid filename" );
        if ( flagValue() == 0 )
            return Problems.singleError( "Select the type of variables to restore" );

        return Problems.none();
        }

    /**
     * Sums the flag values of the ticked boxes; with none ticked the result is 0, which
     * validateDialog rejects.
     */
    private int flagValue()
        {
        int flagValue = 0;
        for ( SaveRestoreTypes type : SaveRestoreTypes.values() )
            if ( m_Options[type.ordinal()].isSelected() )
                flagValue += type.getFlagValue();
        return flagValue;
        }

    @Override
    public String getText()
        {
        StringBuilder sb = new StringBuilder();
        sb.append( "RESTORE " );
        // When the summed flags equal 0x7 no type list is written; otherwise the ticked types are
        // listed in enum order inside parentheses, so two ticked types X and Y give "RESTORE (X,
        // Y) " followed by the quoted name.
        if ( flagValue() != 0x7 )
            {
            boolean written = false;        // Necessary to later decide to close the parentheses
            // What types of data are to be restored? (Not needed if all are to be)
            for ( SaveRestoreTypes type : SaveRestoreTypes.values() )
                {
                JCheckBox check = m_Options[type.ordinal()];
                if ( check.isSelected() )
                    {
                    if ( written )      // Not first one, so precede by comma
                        sb.append( ", " );
                    else
                        {
                        sb.append( "(" );
                        written = true;
                        }
                    sb.append( type.getDefaultLanguage() );
                    }
                }
            // With nothing ticked no parentheses are written, giving just RESTORE and the name.
            if ( written )      // Close parentheses if necessary
                sb.append( ") " );
            }

        // The name is written as a quoted literal; getText does no validation of its own.
        sb.append( StringUtils.quoteStringLiteral( m_Filename.getEditorText() ) );

        return sb.toString();
        }

    @Override
    public void actionPerformed( final ActionEvent e )
        {
        firePanelModified();
        }

    /**
     * All three document callbacks fire the same event, so any edit to the name counts as a
     * modification.
     */
    @Override
    public void changedUpdate( final DocumentEvent e )
        {
        firePanelModified();
        }

    @Override
    public void insertUpdate( final DocumentEvent e )
        {
        firePanelModified();
        }

    @Override
    public void removeUpdate( final DocumentEvent e )
        {
        firePanelModified();
        }

    @Override
    public void detach()
        {
        // Nothing to detach
        }

    }
