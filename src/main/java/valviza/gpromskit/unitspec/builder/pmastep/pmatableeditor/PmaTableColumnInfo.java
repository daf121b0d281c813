/*
 * Tells the passive table how to show and sort public model attributes, with one column per
 * PmaColumnName constant. The column index is always looked up through the constant's ordinal, so
 * the header names, cell values, comparators and column classes all follow the enum's order. The
 * problems cell re-runs full validation of the attribute on each request. The type cell asks the
 * attribute query for the symbol category of the attribute's ID. The bound cells are read only
 * from a numeric constraint.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.valviza.swing.passivetable.ColumnInfo;

import java.util.Comparator;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.expression.ExpressionFactory;
import valviza.gpromskit.unitspec.PmaValidator;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.metrology.core.Metrology;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.comparators.DoubleAsStringComparator;
import valviza.util.comparators.SeverityComparator;

public class PmaTableColumnInfo implements ColumnInfo<PublicModelAttribute>
{
	private final PublicModelAttributeQuery m_PmaQuery;
	private final ExpressionFactory m_ExpressionFactory;
	private final UomFormatter m_UomFormatter;
	private final Metrology m_Metrology;

	/**
	 * Create new <code>PmaTableColumnInfo</code>.
	 * @param pmaQuery is the PMA query.
	 * @param expressionFactory is an expression factory.
	 * @param metrology is a metrology.
	 */
	public PmaTableColumnInfo(final PublicModelAttributeQuery pmaQuery, final ExpressionFactory expressionFactory, final
	Metrology metrology)
	{
		m_PmaQuery = checkNotNull(pmaQuery);
		m_ExpressionFactory = checkNotNull(expressionFactory);
		m_Metrology = checkNotNull(metrology);
		// The unit cell uses this formatter and shows only the symbol of the resolved unit.
		m_UomFormatter = new SymbolOnlyUomFormatter(metrology, true);
	}

	public ImmutableList<String> getColumnNames()
	{
		return ImmutableList.copyOf(PmaColumnName.getNames());
	}

	public int getColumnCount()
	{
		return PmaColumnName.values().length;
	}

	@Override
	public @Nullable Object getValueForColumn(final int column, final PublicModelAttribute pma)
	{
		// An index outside the enum's range fails on the array lookup before the switch is
		// reached.
		switch (PmaColumnName.values()[column])
		{
			case PROBLEMS:
				return getHighestSeverity(pma);
			case TYPE:
				return m_PmaQuery.getModelSymbolCategory(pma.getID());
			case ID:
				return pma.getID();
			case UOM:
				return m_UomFormatter.resolveAndFormat(PublicModelAttributes.getUomChoice(pma));
			case DEFAULT_VALUE:
				return pma.getDefaultValue();
			case LOWER_BOUND:
				return getLowerBound(pma);
			case UPPER_BOUND:
				return getUpperBound(pma);
		}

		// This is reached only if a constant has no case above.
		throw new IllegalArgumentException();
	}

	private @Nullable Problem.Severity getHighestSeverity(final PublicModelAttribute pma)
	{
		// A new validator is built on every call. The result may be null, as the return annotation
		// allows.
		PmaValidator pmaValidator = PmaValidator.create(pma, m_PmaQuery, m_ExpressionFactory, m_Metrology);
		return Problems.getHighestSeverity(pmaValidator.validateAll());
	}

	private static @Nullable String getLowerBound(final PublicModelAttribute pma)
	{
		NumericConstraint numericConstraint = getNumericConstraint(pma);
		return numericConstraint == null ? null : numericConstraint.getMin();
	}

	private static @Nullable NumericConstraint getNumericConstraint(final PublicModelAttribute pma)
	{
		ConstraintType constraint = pma.getConstraint();
		// Any other kind of constraint, or a missing one, leaves both bound cells null.
		if (constraint instanceof NumericConstraint)
			return (NumericConstraint) constraint;

		return null;
	}

	private static @Nullable String getUpperBound(final PublicModelAttribute pma)
	{
		NumericConstraint numericConstraint = getNumericConstraint(pma);
		return numericConstraint == null ? null : numericConstraint.getMax();
	}

	public Comparator<?> getComparatorForColumn(final int column)
	{
		// The cases must stay in step with getValueForColumn, because each comparator receives
		// that column's values.
		switch (PmaColumnName.values()[column])
		{
			case PROBLEMS:
				return new SeverityComparator();
			case TYPE:
				return Ordering.natural();
			case ID:
			case UOM:
				return AlphaNumericComparator.CASE_IGNORED;
			case DEFAULT_VALUE:
			case LOWER_BOUND:
			case UPPER_BOUND:
				// The default value and both bounds are held as strings, and they share one
				// comparator.
				return new DoubleAsStringComparator();
		}

		throw new IllegalArgumentException();
	}

	public Class<?>[] getColumnClasses()
	{
		// The entries are in enum order: the problems column, then the type column, then five
		// string columns from ID to the upper bound.
		return new Class<?>[] {
			Problem.Severity.class,
			SymbolCategory.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class
		};
	}

	public Integer getSecondarySortColumn()
	{
		// Rows that tie on the sort column are then ordered by ID, at index 2.
		return PmaColumnName.ID.ordinal();
	}
}
