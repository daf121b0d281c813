/*
 * Edits a SAVE task: a text field holds the saved variable set name, and one check box per
 * SaveRestoreTypes value picks which variable types to save. The constructor loads both from the
 * task, and every keystroke or box toggle fires a panel-modified event. validateDialog checks the
 * name and that some type is ticked, and getText rebuilds the SAVE statement from the widgets,
 * listing types only when the summed flags differ from 0x7.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstSaveTask;
import valviza.schedule.model.SaveRestoreTypes;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 *  A panel for editing a SAVE task
 */
public class SavePanel extends GstPanel implements ActionListener, DocumentListener
    {
    private final JTextComponent m_Filename;
    /**
     * One box per type, indexed by ordinal and shared by the constructor, flagValue and getText.
     */
    private final JCheckBox[] m_Options;

    public SavePanel( final ScheduleEditContext context, final GstSaveTask task )
        {
        int flags = task.getSaveFlags();

        JLabel filenameLabel = new JLabel( "Saved variable set name  " );
        m_Filename = new JTextField( task.getSaveFilename() );
        // When the context is read-only, the field and boxes cannot be changed but still show the
        // task's values.
        m_Filename.setEditable( context.isEditable() );
        // The document listener reports each insert, remove or attribute change as a modification.
        m_Filename.getDocument().addDocumentListener( this );

        Box optionPanel = Box.createVerticalBox();
        optionPanel.setBorder( BorderFactory.createTitledBorder( "Save variables of type" ) );

        m_Options = new JCheckBox[SaveRestoreTypes.values().length];
        for ( SaveRestoreTypes type : SaveRestoreTypes.values() )
            {
            JCheckBox check = new JCheckBox( type.getDisplayName() );
            // Saved flags of 0 tick every box; otherwise each box follows its own bit in flags.
            check.setSelected( flags == 0 || ( flags & type.getFlagValue() ) != 0 );
            check.setEnabled( context.isEditable() );
            check.addActionListener( this );
            optionPanel.add( check );
            m_Options[type.ordinal()] = check;
            }

        // The label column sits at preferred width beside a filling field column; rows are the
        // name row, a 6-pixel gap, the options box and filler.
        double tableSizes[][] = { {TableLayout.PREFERRED, -1}, {TableLayout.PREFERRED, 6, TableLayout.PREFERRED, -1 } };
        setLayout( new TableLayout( tableSizes ) );
        add( filenameLabel, "0, 0" );
        add( m_Filename, "1, 0" );

        add( optionPanel, "0, 2, 1, 2" );
        }

    @Override
    Collection<Problem> validateDialog( final ScheduleEditContext context )
        {
        // Checks run in order: empty name, quotes, file-name validity, then that some type is
        // ticked; the first failure is the only problem returned.
        String filename = m_Filename.getText();
        if ( filename.isEmpty() )
            return Problems.singleError( "Enter a filename" );
        if ( !StringUtils.isValidStringLiteralContent( filename ) )
            return Problems.singleError( "gPROMS strings may not contain both single (') and double (\") quotes" );
        if ( !FileUtilities.isValidName( filename ) )
            return Problems.singleError( "Invalid filename" );
        if ( flagValue() == 0 )
            return Problems.singleError( "Select the type of variables to save" );

        return Problems.none();
        }

    private int flagValue()
        {
        // Adds each ticked type's flag value, so 0 means no box is ticked.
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
        sb.append( "SAVE " );
        // With only one type X ticked, and the total not 0x7, the result is "SAVE (X) " plus the
        // quoted name.
        if ( flagValue() != 0x7 )
            {
            boolean written = false;        // Necessary to later decide to close the parentheses
            // What types of data are to be saved? (Not needed if all are to be)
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
            if ( written )      // Close parentheses if necessary
                sb.append( ") " );
            }

        // The name is written through the string-literal helper; validation has already rejected
        // names that mix both quote kinds, though getText itself does not check.
        sb.append( StringUtils.quoteStringLiteral( m_Filename.getText() ) );

        return sb.toString();
        }

    @Override
    public void actionPerformed( final ActionEvent e )
        {
        firePanelModified();
        }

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

    /**
     * No outside listeners were registered, so nothing is released.
     */
    @Override
    public void detach()
        {
        // Nothing to detach
        }

    }
