/*
 * Writes the values from an edited attribute copy back onto a single existing public model
 * attribute. It only edits and never creates. Every value is read from the copy returned by
 * deriveTrimmed. An empty default value or bound is stored as null.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor;

import com.google.common.base.Strings;

import java.util.List;

import valviza.gpromskit.unitspec.EditedPma;
import valviza.gpromskit.unitspec.NumericConstraintImpl;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.Applier;

public class PmaEditApplier implements Applier<EditedPma, PublicModelAttribute>
{
	public PmaEditApplier()
	{
	}

	@Override
	public void applyChanges(final EditedPma source, final List<PublicModelAttribute> target)
	{
		// Only a single-row edit is supported, so any other selection size is rejected.
		if (target.size() != 1)
			throw new UnsupportedOperationException("Multiple edit.");

		PublicModelAttribute pma = target.get(0);
		EditedPma trimmedSource = source.deriveTrimmed();

		PublicModelAttributes.setUomChoice(pma, trimmedSource.getUomChoice());
		pma.setDefaultValue(Strings.emptyToNull(trimmedSource.getDefaultValue()));

		setConstraintChanges(trimmedSource, pma);
	}

	private void setConstraintChanges(final EditedPma source, final PublicModelAttribute target)
	{
		NumericConstraint newConstraint = new NumericConstraintImpl();
		newConstraint.setMin(Strings.emptyToNull(source.getLowerBound()));
		newConstraint.setMax(Strings.emptyToNull(source.getUpperBound()));
		// Any existing constraint is replaced by a fresh numeric one, or removed when both bounds
		// are empty; for example, lower "0" and upper "" give min "0" and max null.
		if (newConstraint.getMin() == null && newConstraint.getMax() == null)
			target.setConstraint(null);
		else
			target.setConstraint(newConstraint);
	}

	@Override
	public PublicModelAttribute create(final EditedPma source)
	{
		// This applier never creates new attributes.
		throw new UnsupportedOperationException();
	}
}
