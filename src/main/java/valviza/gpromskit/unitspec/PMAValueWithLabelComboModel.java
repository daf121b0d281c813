/*
 * A combo box model over a fixed list of labelled values, built either from a selector type's
 * values or from an initialisation procedure type's values. A selection given as a PMAValue is
 * mapped to the matching allowed entry by a case-insensitive comparison of scalar values, and any
 * other object is stored as it is. Listeners are notified only when the selection actually
 * changes.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Value;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.StringUtils;

class PMAValueWithLabelComboModel
    extends AbstractListModel
    implements ComboBoxModel
{

    private Object m_Selected;

    private final List<PMAValueWithLabel> m_AllowedValues = new ArrayList<>();

    public PMAValueWithLabelComboModel( SelectorType type )
    {
        this( createPMAValuesWithLabels( type ) );
    }

    public PMAValueWithLabelComboModel( InitialisationProcedureType type )
    {
        this( createPMAValuesWithLabels( type ) );
    }

    public PMAValueWithLabelComboModel( List<PMAValueWithLabel> pmaValuesWithLabels )
    {
        // A null list is rejected; its elements are copied, so later changes to the caller's list
        // do not reach the model.
        Preconditions.checkNotNull( pmaValuesWithLabels );
        m_AllowedValues.addAll( pmaValuesWithLabels );
    }

    private static List<PMAValueWithLabel> createPMAValuesWithLabels( SelectorType type )
    {
        List<PMAValueWithLabel> labels = Lists.newArrayList();

        for ( Value value : type.getValue() )
        {
            labels.add( createPMAValueWithLabel( value ) );
        }

        return labels;
    }

    private static List<PMAValueWithLabel> createPMAValuesWithLabels( InitialisationProcedureType type )
    {
        List<PMAValueWithLabel> labels = Lists.newArrayList();

        for ( Value value : type.getIPValue() )
        {
            labels.add( createPMAValueWithLabel( value ) );
        }

        return labels;
    }

    private static PMAValueWithLabel createPMAValueWithLabel( Value value )
    {
        return createPMAValueWithLabel( value.getContent(), value.getName() );
    }

    private static PMAValueWithLabel createPMAValueWithLabel( String content, String name )
    {
        // Checked only when assertions are enabled.
        assert !StringUtils.isNullOrEmptyOrWhitespace( content );

        // Uses the name when one is present, and otherwise the text after the last dot in the
        // content; for example, content "Pkg.Model.Option" with no name gives the label "Option".
        String labelName = name;
        if ( StringUtils.isNullOrEmptyOrWhitespace( name ) )
        {
            String[] pathElements = StringUtils.splitOnChar( content, '.' );
            labelName = pathElements[ pathElements.length - 1 ];
        }

        return new PMAValueWithLabel( labelName, content );
    }

    @Override
    public int getSize()
    {
        return m_AllowedValues.size();
    }

    @Override
    public PMAValueWithLabel getElementAt( int index )
    {
        return m_AllowedValues.get( index );
    }

    @Override
    public void setSelectedItem( Object anItem )
    {
        Object newValue;
        // A PMAValue with no matching allowed entry becomes null, which clears the selection.
        if ( anItem instanceof PMAValue ) newValue = getAllowedValue( (PMAValue) anItem );
        else newValue = anItem;

        if ( !Objects.equal( m_Selected, newValue ) )
        {
            m_Selected = newValue;
            // The -1,-1 range is the same signal DefaultComboBoxModel fires for a change of
            // selection.
            this.fireContentsChanged( this, -1, -1 );
        }
    }

    private PMAValueWithLabel getAllowedValue( PMAValue val )
    {
        String scalarValue = val.getScalarValue();
        for ( PMAValueWithLabel allowed : m_AllowedValues )
        {
            // The first match wins, so of several entries that differ only in case, the earliest
            // one is selected.
            if ( allowed.getValue().getScalarValue().equalsIgnoreCase( scalarValue ) )
            {
                return allowed;
            }
        }
        return null;
    }

    @Override
    public Object getSelectedItem()
    {
        return m_Selected;
    }
}
