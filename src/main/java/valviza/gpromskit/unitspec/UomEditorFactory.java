/*
 * Chooses the unit-of-measure editor for a public model attribute. It builds the selectable UOM
 * choices from the units the metrology service reports as compatible with the attribute's stored
 * UOM name. It takes the initial selection from the multi-unit value's scalar or distributed
 * option. create() returns a label editor only when the single option equals that selection and is
 * plain text or no UOM, and a combo editor otherwise; each call recomputes both options and
 * selection from the two fields set in the constructor.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import valviza.commonkit.models.metrology.SymbolAndNameUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomChoiceComparator;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.commonkit.models.metrology.UomToUomChoiceFunction;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.util.CollectionUtilities;
import valviza.util.ServiceLocator;

class UomEditorFactory
{
    private final UomChoice m_PmaUom;
    private final MultiUnitPMAValue m_MultiUnitPmaValue;
    private final Metrology m_Metrology = ServiceLocator.get( Metrology.class );

    public UomEditorFactory( PublicModelAttribute pma, MultiUnitPMAValue multiUnitPmaValue )
    {
        m_PmaUom = PublicModelAttributes.getUomChoice( pma );
        m_MultiUnitPmaValue = Preconditions.checkNotNull( multiUnitPmaValue );
    }

    public UomEditor create()
    {
        List<UomChoice> options = determineUomOptions();
        Object initialSelection = determineInitialSelection();
        // The && short-circuits, so the UomChoice cast in isPlainTextOrNoUom only runs once the
        // selection has matched an option.
        if ( isTheOnlyOption( initialSelection, options ) && isPlainTextOrNoUom( initialSelection ) )
            return new LabelUomEditor( (UomChoice) initialSelection, m_Metrology );
        else
            return new ComboUomEditor( options, initialSelection, m_Metrology );
    }

    private static boolean isTheOnlyOption( Object selected, List<UomChoice> options )
    {
        // The size test rejects lists that offer any alternative besides the selected choice.
        return options.size() == 1 && options.get( 0 ).equals( selected );
    }

    private static boolean isPlainTextOrNoUom( Object selected )
    {
        assert selected instanceof UomChoice;
        return ((UomChoice) selected).isPlainTextOrNoUom();
    }

    private Object determineInitialSelection()
    {
        /*
         * Display the UOM if all multi-unit values use the same UOM, otherwise
         * display the warning message.
         */

        MultiUnitValueWithUom multiUnitValueWithUom = m_MultiUnitPmaValue.getScalarOption();
        // The scalar option is used in every state except DISTRIBUTED.
        if ( m_MultiUnitPmaValue.getState() == MultiUnitPMAValue.State.DISTRIBUTED )
            multiUnitValueWithUom = m_MultiUnitPmaValue.getDistributedOption();

        // This String marker is the reason the selection is typed Object rather than UomChoice.
        if ( multiUnitValueWithUom.isUomDifferent() )
            return "<Different>";
        else
            return multiUnitValueWithUom.getUom();
    }

    private List<UomChoice> determineUomOptions()
    {
        List<UnitOfMeasurement> compatibleUoms = getCombatibleUoms();

        List<UomChoice> options = Lists.newArrayList();

        // Show the UOM name stored in the PMA if there is no conversion
        // available from that UOM name.
        if ( compatibleUoms.isEmpty() )
            options.add( m_PmaUom );

        // Add the compatible UOMs, sorted by symbol and name
        UomFormatter symbolAndNameUomFormatter = new SymbolAndNameUomFormatter( m_Metrology,
                                                                                false );
        // Each compatible UnitOfMeasurement is converted to a UomChoice, and the comparator built
        // from the symbol-and-name formatter orders them before they are appended.
        options.addAll( CollectionUtilities.transform( compatibleUoms,
                                                       (Function) new UomToUomChoiceFunction(),
                                                       new UomChoiceComparator( symbolAndNameUomFormatter ) ) );

        return options;
    }

    private List<UnitOfMeasurement> getCombatibleUoms()
    {
        List<UnitOfMeasurement> result = Lists.newArrayList();

        // Only a UOM-name choice is looked up; any other kind yields an empty list, so the PMA's
        // own choice becomes the only option.
        if ( m_PmaUom.isUomName() )
        {
            result.addAll( m_Metrology.getCompatibleUoms( m_PmaUom.getUomName() ) );
        }

        return result;
    }
}
