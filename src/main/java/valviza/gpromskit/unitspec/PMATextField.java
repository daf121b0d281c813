/*
 * A text field whose column count and horizontal alignment come from a model attribute, and which
 * shows validation problems by swapping its border. The border a caller picks is remembered but is
 * only shown while the field is enabled; disabling shows the normal border and enabling again
 * restores the remembered one. A rendering style changes only the font style and the text colour.
 * A completion manager is attached only when a query is given.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionQuery;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.types.Alignment;
import valviza.util.Problem;

class PMATextField
    extends JTextField
{

    static enum RenderingStyle
    {
        NORMAL,
        DEFAULT,
        DIFFERENT;
    }

    private final Border m_NormalBorder;

    /**
     * Only WARNING and ERROR get borders, so setProblemBorder ignores any other severity.
     */
    private Map<Problem.Severity, Border> m_ProblemBorders = Maps.newEnumMap( Problem.Severity.class );

    private Border m_SelectedBorder;

    PMATextField( CompletionQuery query, PublicModelAttribute pma )
    {
        super( PublicModelAttributes.getWidthOrDefaultIfNull( pma ) );
        // Captured after the superclass constructor, so it is the border the look and feel
        // installed.
        m_NormalBorder = getBorder();

        m_SelectedBorder = m_NormalBorder;

        createProblemBorders();
        
        setAlignment( pma );

        if ( query != null )
        {
            new CompletionManager( query ).attach( this );
        }
    }

    private void createProblemBorders()
    {
        // A null normal border is treated as zero insets.
        Insets insets = m_NormalBorder == null
                        ? new Insets( 0, 0, 0, 0 )
                        : m_NormalBorder.getBorderInsets( this );

        m_ProblemBorders.put( Problem.Severity.WARNING, createProblemBorder( insets, Color.ORANGE ) );

        m_ProblemBorders.put( Problem.Severity.ERROR, createProblemBorder( insets, Color.RED ) );
    }

    private Border createProblemBorder( Insets insets, Color colour )
    {
        // Draws a line of at most one pixel in the given colour and pads the rest with empty
        // space, so the total insets equal the normal border's and the text does not shift. Insets
        // of 3,5,3,5 give a 1,1,1,1 line plus 2,4,2,4 of padding; a zero inset gives no line on
        // that side.
        return BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(
            Math.min( 1, insets.top ),
            Math.min( 1, insets.left ),
            Math.min( 1, insets.bottom ),
            Math.min( 1, insets.right ),
            colour ),
            BorderFactory.createEmptyBorder(
            Math.max( insets.top - 1, 0 ),
            Math.max( insets.left - 1, 0 ),
            Math.max( insets.bottom - 1, 0 ),
            Math.max( insets.right - 1, 0 ) ) );
    }

    private void setAlignment( PublicModelAttribute pma )
    {
        Alignment alignment = pma.getAlign();
        // A null alignment falls back to the default; any value other than the three handled below
        // throws, which makes the constructor fail.
        if ( alignment == null ) alignment = PublicModelAttributes.DEFAULT_ALIGNMENT;

        if ( Alignment.LEFT.equals( alignment ) )
        {
            this.setHorizontalAlignment( JTextField.LEFT );
        }
        else if ( Alignment.RIGHT.equals( alignment ) )
        {
            this.setHorizontalAlignment( JTextField.RIGHT );
        }
        else if ( Alignment.CENTRE.equals( alignment ) )
        {
            this.setHorizontalAlignment( JTextField.CENTER );
        }
        else
        {
            throw new RuntimeException( "Unexpected alignment: " + alignment );
        }
    }

    public void setNormalBorder()
    {
        setBorderIfEnabled( m_NormalBorder );
    }

    public void setProblemBorder( Problem.Severity severity )
    {
        if ( m_ProblemBorders.containsKey( severity ) )
        {
            setBorderIfEnabled( m_ProblemBorders.get( severity ) );
        }
    }

    private void setBorderIfEnabled( Border selectedBorder )
    {
        // Stored even while disabled, so that setEnabled(true) can apply it later.
        m_SelectedBorder = selectedBorder;
        if ( isEnabled() )
        {
            setBorder( m_SelectedBorder );
        }
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        if ( enabled )
        {
            setBorder( m_SelectedBorder );
        }
        else
        {
            setBorder( m_NormalBorder );
        }
    }

    public void setRenderingStyle( RenderingStyle renderingStyle )
    {
        // deriveFont with an int changes only the style and keeps the family and size.
        setFont( getFont().deriveFont( getPreferredStyle( renderingStyle ) ) );
        setForeground( getPreferredColor( renderingStyle ) );

    }

    private Color getPreferredColor( RenderingStyle renderingStyle )
    {
        switch ( renderingStyle )
        {
            case NORMAL:
                return FlowsheetPreferences.getUnitSpecNormalFontColour();
            case DEFAULT:
                return FlowsheetPreferences.getUnitSpecDefaultFontColour();
            case DIFFERENT:
                return Color.GRAY;
            default:
                return Color.BLACK;
        }
    }

    private int getPreferredStyle( RenderingStyle renderingStyle )
    {
        switch ( renderingStyle )
        {
            case NORMAL:
                return FlowsheetPreferences.getUnitSpecNormalFontStyle();
            case DEFAULT:
                return FlowsheetPreferences.getUnitSpecDefaultFontStyle();
            case DIFFERENT:
                return Font.ITALIC;
            default:
                return Font.PLAIN;
        }
    }

    @Override
    public void setText( String string )
    {
        super.setText( string );
        // Resetting the caret only when unfocused shows the start of a long value without
        // disturbing the user while they edit.
        if ( !hasFocus() ) setCaretPosition( 0 );
    }
}
