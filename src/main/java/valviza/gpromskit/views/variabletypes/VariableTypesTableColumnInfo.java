/*
 * Describes the variable types table's columns to the passive table: for each column index it
 * supplies the cell value, a sort comparator and the column classes. Indices for values and
 * comparators are mapped through VariableTypeColumnName's enabled columns, so the visible set and
 * order come from that list. getColumnClasses returns eight classes when the enableMetrology
 * resource is set and six otherwise. That array is positional and has to line up with the enabled
 * columns. Quantity types and unit symbols are resolved through the Metrology service obtained
 * from ServiceLocator.
 */
package valviza.gpromskit.views.variabletypes;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.valviza.swing.passivetable.ColumnInfo;

import java.util.Comparator;

import javax.annotation.Nullable;

import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.gpromskit.models.VariableTypeColumnName;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.metrology.core.exceptions.UomNotFoundException;
import valviza.util.PSEResource;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.comparators.SeverityComparator;

public class VariableTypesTableColumnInfo implements ColumnInfo<VariableTypeEntity> {

    /**
     * Built when the instance is created, so the Metrology service must already be registered with
     * ServiceLocator at that point.
     */
    private final UomFormatter m_UomFormatter =
            new SymbolOnlyUomFormatter(ServiceLocator.get(Metrology.class), true);

    public ImmutableList<String> getColumnNames() {

        return ImmutableList.copyOf(VariableTypeColumnName.getNames());
    }

    public int getColumnCount() {

        return VariableTypeColumnName.getEnabledColumns().size();
    }

    @Override
    public @Nullable Object getValueForColumn(
            int column,
            VariableTypeEntity varType) {

        // The index counts enabled columns, not enum ordinals; an index past the enabled list
        // throws from List.get before the switch runs.
        switch (getColumnName(column)) {

        case PROBLEMS:
            // Worst severity among the entity's LANGUAGE problems only; the method is declared
            // @Nullable, so the cell may hold null.
            return getHighestSeverity(varType);

        case NAME:
            return varType.getName();

        case QUANTITY_TYPE:
            return getQuantityTypeFor(varType.getUomChoice());

        case UOM:
            return m_UomFormatter.resolveAndFormat(varType.getUomChoice());

        case DELTA:
            return varType.isDelta();

        case DEFAULT_VALUE:
            return varType.getDefaultValue();

        case LOWER_BOUND:
            return varType.getLowerBound();

        case UPPER_BOUND:
            return varType.getUpperBound();

        default:
            // Reached only for an enum constant that has no case above.
            throw new IllegalArgumentException();
        }
    }

    private VariableTypeColumnName getColumnName(int column) {

        return VariableTypeColumnName.getEnabledColumns().get(column);
    }

    private @Nullable Problem.Severity getHighestSeverity(VariableTypeEntity varType) {

        return Problems.getHighestSeverity(varType.getProblems(GrainProblemKind.LANGUAGE));
    }

    private static String getQuantityTypeFor(UomChoice uomChoice) {

        // Plain-text or absent units have no quantity type, so the cell is blank and no metrology
        // lookup is made.
        if (uomChoice.isPlainTextOrNoUom()) {

            return "";
        }

        Metrology metrology = ServiceLocator.get(Metrology.class);

        try {

            UnitOfMeasurement resolvedUom = metrology.getUomByName(uomChoice.getUomName());

            return resolvedUom.getQuantityType().asString();
        }
        catch (UomNotFoundException e) {

            // A unit name that Metrology cannot resolve shows as a question mark instead of
            // failing the whole row.
            return "?";
        }
    }

    public Comparator<?> getComparatorForColumn(int column) {

        switch (getColumnName(column)) {

        case PROBLEMS:
            // Each comparator matches the value type its column returns: severities, strings
            // compared alphanumerically ignoring case, and natural order for the Boolean and
            // Double cells.
            return new SeverityComparator();

        case NAME:
        case QUANTITY_TYPE:
        case UOM:
            return AlphaNumericComparator.CASE_IGNORED;

        case DELTA:
            return Ordering.natural();

        case DEFAULT_VALUE:
        case LOWER_BOUND:
        case UPPER_BOUND:
            return Ordering.natural();

        default:
            throw new IllegalArgumentException();
        }
    }

    public Class<?>[] getColumnClasses() {

        // Entry i describes enabled column i; the Boolean, Double and Severity entries are what
        // pick the renderers VariableTypesView registers for those classes.
        if (PSEResource.INSTANCE.getBoolean("enableMetrology")) {

            return new Class<?>[] { Problem.Severity.class,
                                    String.class,
                                    String.class,
                                    String.class,
                                    Boolean.class,
                                    Double.class,
                                    Double.class,
                                    Double.class };
        }
        else {

            return new Class<?>[] { Problem.Severity.class,
                                    String.class,
                                    String.class,
                                    Double.class,
                                    Double.class,
                                    Double.class };
        }
    }

    public Integer getSecondarySortColumn() {

        // Ties in the primary sort are broken by the name column, identified here by NAME's enum
        // ordinal.
        return VariableTypeColumnName.NAME.ordinal();
    }
}
