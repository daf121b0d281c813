/*
 * Label placed in JavaHelp HTML pages that draws as an underlined blue link; on mouse press, it
 * makes the surrounding help content viewer show another topic. The help system passes the page
 * view to setViewData, which finds the enclosing JHelpContentViewer, matches the label's font to
 * it and stores the viewer's HelpSet. setTarget resolves a map ID against that stored HelpSet, so
 * it relies on setViewData having run first. Without a viewer or a target, a press does nothing.
 */
package valviza.gpromskit.util;

import com.sun.java.help.impl.ViewAwareComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.help.BadIDException;
import javax.help.HelpSet;
import javax.help.InvalidHelpSetContextException;
import javax.help.JHelpContentViewer;
import javax.help.Map;
import javax.help.TextHelpModel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import valviza.util.Debug;
import valviza.util.ThrowableUtilities;

/**
 * Underlined link label for help pages that jumps to another help topic when pressed.
 */
@SuppressWarnings("serial")
public class HelpSystemXRefBookLink extends JLabel implements ViewAwareComponent
{
    private HelpSet m_MasterHelpSet;
    /**
     * Hand cursor shown while the pointer is over the link; shared by all instances.
     */
    private static final Cursor LINKCURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    /**
     * The cursor the label had when it was built, restored when the pointer leaves.
     */
    private Cursor m_DefaultCursor;
    private Map.ID m_Target;
    private JHelpContentViewer m_ContentViewer;

    public HelpSystemXRefBookLink()
    {
        // Set Defaults
        setText("???");
        setBorder( new EmptyBorder( 1,1,1,1 ) );
        // Inside a text view, a component's Y alignment sets the fraction of its height that sits
        // above the baseline; 0.8 puts most of the label above the line.
        setAlignmentY( (float)0.8 );
        setBackground( UIManager.getColor( "EditorPane.background" ) );
        setForeground( Color.blue );

        // Basics mouse and cursor setup
        m_DefaultCursor = getCursor();

        // Setup Mouse listener
        addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {}

            public void mouseEntered(MouseEvent e)
            {
            	HelpSystemXRefBookLink.this.setCursor(LINKCURSOR);
            }
            
            public void mouseExited(MouseEvent e)
            {
            	HelpSystemXRefBookLink.this.setCursor(m_DefaultCursor);
            }

            public void mousePressed(MouseEvent e)
            {
            	// Jumping on press rather than on click still works if the pointer moves between
            	// press and release.
            	HelpSystemXRefBookLink.this.jump();
            }

            public void mouseReleased(MouseEvent e)
            {}
        });
    }

    public void setViewData( View view )
    {
        // Get ContentViewer
        Component comp = view.getContainer();
        // Null when the view's container is not inside a JHelpContentViewer, which leads to the
        // logging branch below.
        m_ContentViewer =  (JHelpContentViewer)SwingUtilities.getAncestorOfClass(JHelpContentViewer.class, comp);

        if ( m_ContentViewer != null )
        {
            // Set Font via StyleSheet
            HTMLDocument htmlDocument = (HTMLDocument)view.getDocument();
            StyleSheet helpStyleSheet = htmlDocument.getStyleSheet();
            Font contentFont = m_ContentViewer.getFont();
            // The style sheet maps the viewer's font to the one the HTML document uses, so the
            // link text matches the page text.
            setFont(helpStyleSheet.getFont(contentFont.getFamily(), contentFont.getStyle(), contentFont.getSize()));

        	TextHelpModel textModel = m_ContentViewer.getModel();
        	if ( textModel != null )
        		m_MasterHelpSet = textModel.getHelpSet();
        	else
        	{
        		Debug.log( "Error :: Master Help Set Cannot be found." );
            	ThrowableUtilities.smallStackTrace( 5 );
        	}
        }
        else
        {
        	Debug.log( "Error :: No ConetentViewer can be found in Help System." );
        	ThrowableUtilities.smallStackTrace( 5 );
        }
    }

    private void jump()
    {
        try
        {
            // The viewer is set only by setViewData and the target only by setTarget; a press
            // before both are set is ignored.
            if ( m_ContentViewer != null && m_Target != null ) 
                m_ContentViewer.setCurrentID( m_Target );
        }
        catch (InvalidHelpSetContextException ex)
        {
            Debug.log("HelpSetContext EXCEPTION IN JUMP"+ex.getMessage());
            ThrowableUtilities.smallStackTrace( 5 );
        }
    }

    public void setTarget(String mapID)
    {
    	if ( m_MasterHelpSet == null )
        	Debug.log( "Error :: Help System MasterHelp Set cannot be found." );
    	
    	try
    	{
    		// Pairs the ID string with the HelpSet; when BadIDException is thrown, the previous
    		// target stays in place.
    		m_Target = Map.ID.create( mapID , m_MasterHelpSet );
    	}
    	catch (BadIDException ex)
        {
            Debug.log( "Error in Help :: Bad Map ID: "+mapID );
        }
    }

    public void setLinkText(String text)
    {
        setText(text);
    }

    public void paintComponent( Graphics g )
    {
        super.paintComponent(g);

        // Paint Underline
        Color underline = getForeground();
        // The underline runs from x 0 to the measured text width, at half the label height plus
        // half the text height. For a 20 pixel label with text bounds 14 high, y is 10 + 7 = 17.
        Rectangle2D textBounds = getFontMetrics( getFont() ).getStringBounds(getText(), g );
        int y = getHeight()/2 + (int)(textBounds.getHeight()/2);
        int w = (int)textBounds.getWidth();

        g.setColor( underline );
        g.drawLine( 0, y, w, y );
    }
}
