/*
 * Button with a drop-down arrow that opens a popup of every PathMacro and inserts the chosen macro
 * name at the caret of an associated text editor. One actionPerformed handles both the button
 * press and the menu items, and tells them apart by event source. Unless a key was pressed or
 * released on the button within the last second, the editor's caret turns red and stops blinking
 * while the popup is open, which marks where the text will go. Key presses and releases on the
 * button update the timestamp for that check.
 */
package valviza.gpromskit.util;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import valviza.util.Debug;
import valviza.util.gui.BasicArrowIcon;

public class PathMacroInsertButton extends JButton implements ActionListener, KeyListener
{

    private final JTextComponent m_AssociateEditor;
    /**
     * Starts at construction time, so a click within the first second after creation also skips
     * the caret highlight.
     */
    private long m_LastKeypress = System.currentTimeMillis();

    public PathMacroInsertButton( String title , JTextComponent associateEditor )
    {
        // A throwaway JButton supplies the look-and-feel foreground colour for the arrow icon.
        super( title , new BasicArrowIcon(5, new JButton().getForeground()) );
        m_AssociateEditor = associateEditor;
        // Places the title to the left of the arrow icon.
        setHorizontalTextPosition( SwingConstants.LEFT );

        addActionListener( this );

        addKeyListener( this );

    }

    public void actionPerformed(ActionEvent evt)
    {

        // Events from menu items skip this block and reach the insert below; their action command
        // is the macro name set in the loop.
        if ( evt.getSource() == this )
        {
            final JPopupMenu popup = new JPopupMenu();

            for ( PathMacro macro : PathMacro.values() )
            {

                // The HTML label shows the macro name and then its info text in gray, while the
                // action command holds just the plain name.
                JMenuItem menuItem = popup.add( "<html> " + macro.getMacroName() + "<font color=\"gray\"> - " + macro.getInfoText() + "</font></html>" );
                menuItem.setActionCommand( macro.getMacroName() );
                menuItem.addActionListener( this );
            }

            popup.show( this , 0 , getHeight() );
            if ( System.currentTimeMillis() - m_LastKeypress > 1000 )
            { // no keypress in the last second, so show the current insert position
                highlightInsertPosition( m_AssociateEditor , popup );
            }
            return;
        }

        insertTextAtCaretPosition( m_AssociateEditor , evt.getActionCommand() );

        // Moves focus back to the editor so typing can continue after the inserted macro.
        m_AssociateEditor.requestFocusInWindow();
    }

    private void highlightInsertPosition( final JTextComponent comp , final JPopupMenu popup )
    {
        // The old blink rate and colour are saved so the listener can restore them once the popup
        // closes.
        final int oldBlink = comp.getCaret().getBlinkRate();
        final Color oldColor = comp.getCaretColor();
        comp.setCaretColor( Color.RED );
        // A blink rate of 0 stops blinking, so the red caret stays steady while the menu is open.
        comp.getCaret().setBlinkRate( 0 );
        comp.getCaret().setVisible( true );
        comp.requestFocusInWindow();

        // Hierarchy events fire as the popup is shown and hidden. The listener restores the caret
        // and removes itself the first time it sees the popup not showing, so the restore runs
        // once.
        popup.addHierarchyListener( new HierarchyListener ()
        {
            public void hierarchyChanged( HierarchyEvent evt )
            {
                if ( !popup.isShowing() )
                {
                    comp.setCaretColor( oldColor );
                    comp.getCaret().setBlinkRate( oldBlink );
                    popup.removeHierarchyListener( this );
                }
            }
        });
    }

    private void insertTextAtCaretPosition( JTextComponent comp , String toInsert )
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            final int caretPos = comp.getCaretPosition();
            // Rebuilds the text as the part before the caret, then the macro name, then the rest.
            // For abcd with the caret at 2 and XY inserted, the result is abXYcd and the caret
            // moves to 4.
            sb.append( comp.getText( 0 , caretPos ) );
            sb.append( toInsert );
            sb.append( comp.getText( caretPos , comp.getText().length() - caretPos ) );
            comp.setText( sb.toString() );

            comp.setCaretPosition( caretPos + toInsert.length() );
        }
        catch ( BadLocationException e )
        {
            // An out-of-range caret is only logged; the text stays unchanged because setText runs
            // after both reads.
            Debug.caught( e );
        }
    }

    @Override
    public void keyPressed( KeyEvent e )
    {
        m_LastKeypress = System.currentTimeMillis();
    }

    @Override
    public void keyReleased( KeyEvent e )
    {
        m_LastKeypress = System.currentTimeMillis();
    }

    @Override
    public void keyTyped( KeyEvent e )
    {
    }

}
