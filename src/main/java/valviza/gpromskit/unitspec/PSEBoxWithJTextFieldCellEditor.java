/*
 * A cell-editor box that lays out a required text field followed by any extra components in the
 * given order, and exposes that text field through the owner interface so that quick-edit key
 * handling can reach it.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import javax.swing.JComponent;
import javax.swing.JTextField;

import valviza.util.gui.PSEBoxCellEditor;
import valviza.util.gui.QuickEditKeyListener;

public class PSEBoxWithJTextFieldCellEditor
    extends PSEBoxCellEditor
    implements QuickEditKeyListener.JTextFieldOwner
{

    private final JTextField m_TextField;

    public PSEBoxWithJTextFieldCellEditor( JTextField textField, JComponent... components )
    {
        super( 0, 0 );

        m_TextField = Preconditions.checkNotNull( textField );

        add( m_TextField );

        for ( JComponent comp : components )
        {
            add( comp );
        }
    }

    @Override
    public JTextField getTextField()
    {
        return m_TextField;
    }
}
