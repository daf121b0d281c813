/*
 * Checks a path string typed against a process and reports at most one Problem. It gives an error
 * when the path does not resolve to a variable, and a warning when it names a unit PMA that has no
 * leaf in the section's tree. Failures travel as a ProblemException inside the guarded method and
 * become the return value, so callers get null for an accepted path.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.Arrays;

import valviza.commonkit.completion.SymbolCategory;
import valviza.expression.CalculationException;
import valviza.expression.GenericPath;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.propagation.PropagationUtils;
import valviza.gpromskit.unitspec.PathToMia;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.path.ScalarPath;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.ProblemException;
import valviza.util.Problems;
import valviza.util.StringUtils;

public class MiaValidator {

	private final ProcessEntity m_Process;
	private final Section m_Section;

	private final MiaTreeModel m_TreeModel;

	public MiaValidator(ProcessProvider provider, Section section) {
		m_Process = Preconditions.checkNotNull( provider.getRootEntity() );
		m_Section = section;

		// Without a section the tree lists calculated variables; with one, it lists the variables
		// assigned in that section.
		MiaTreeModelFactory factory = (section == null) ? new CalculatedVariableTreeModelFactory() : new AssignedVariableTreeModelFactory(section);

		m_TreeModel = factory.newMiaTreeModel(provider,true);
	}

	public Problem validateMiaPath(String stringPath) {
		try {
			validateMiaPathGuarded(stringPath);
			return null;
		} catch (ProblemException ex) {
			return ex.getProblem();
		}
	}

	public MiaTreeModel getTreeModel() {
		return m_TreeModel;
	}

	private void validateMiaPathGuarded(String stringPath) throws ProblemException {

		// Resolution runs first, so an unresolved path raises an error and never reaches the tree
		// check.
		checkVariablePathResolves(stringPath);

		PathToMia unitMia = PathToMia.searchForMatchingMia(m_Process, stringPath);
		if (unitMia == null) {
			return; // Not a UMS path...so has to be a connection or global / unit variable
		}

		if (hasDialogSpecificationProblem(unitMia)) {
			throw Problems.newWarningException(notInTreeProblemText(unitMia));
		}
	}

	private void checkVariablePathResolves(String path) throws ProblemException {

		GpromsModelQuery processQuery = new GpromsModelQuery(m_Process);
		if (processQuery.resolvePath(path, SymbolCategory.VARIABLE) != null) {
			return;
		}

		String[] split = StringUtils.splitPaths(path);

		// Each proper prefix is checked, shortest first, so the first unit that fails is the one
		// named: for "A.B.x" the checks are ["A"], then ["A", "B"]. If every prefix resolves, only
		// the last element is wrong and the generic message below applies.
		for (int i = 1; i < split.length; i++) {

			String[] subPath = Arrays.copyOf(split, i);

			if (processQuery.resolveUnitPath(subPath) == null) {
				throw Problems.newErrorException( '"' + Joiner.on(".").join(subPath) + "\" does not resolve to a MODEL or "
						+ "CONNECTION_TYPE. Check all required libraries are open.");
			}
		}

		throw Problems.newErrorException('"' + path + "\" does not refer to a variable");
	}

	private boolean hasDialogSpecificationProblem(PathToMia unitMia) throws ProblemException {

		// With no section every matched PMA is checked against the tree; with a section, only PMAs
		// that the unit specification uses in its dialog are checked, and the rest never warn.
		if (m_Section == null || unitMia.getUMS().isPMAUsedInDialog( unitMia.getPma() )) {

			ScalarPath path = resolveToScalarPath( unitMia.getFullPath() );
			PathTreeNode node = m_TreeModel.findNodeWithPath(path);

			// A missing node, or one that still has children, means the path does not end at a
			// single tree value; isLeaf also makes the tree model populate the node first.
			if (node == null || !node.isLeaf()) {
				// OVERDUE: Test the scenario of when a value is provided for a compound variable that is not assigned in the dialog.
				return true;
			}
		}

		return false;
	}

	private String notInTreeProblemText(PathToMia unitMia) {

		StringBuilder builder = new StringBuilder();

		builder.append('"').append(unitMia.getCompactLabel(m_Process)).append('"');

		if (m_Section == null) {
			builder.append(" does not appear to match a calculated variable: it may be invalid here.");
		} else if (m_Section == Section.ASSIGN) {
			builder.append(" is not assigned in a flowsheet dialog: it may be invalid here.");
		} else if (m_Section == Section.INITIAL) {
			builder.append(" does not appear to be used in an initial condition: it may be invalid here.");
		} else {
			Debug.warn("Unexpected Section: " + m_Section);
			builder.append(" may be invalid here");
		}

		return builder.toString();
	}

	private ScalarPath resolveToScalarPath(GenericPath genericPath) throws ProblemException {

		try {
			return PropagationUtils.toScalarPath(m_Process, genericPath);
		} catch (CalculationException e) {
			 // A failed conversion to a scalar path becomes an error Problem rather than a
			 // warning.
			 throw new ProblemException( createHtmlDimensionFailureError(e) );
		}
	}

    /**
     * The heading paragraph is inserted at the start of the exception message's HTML.
     */
    public static Problem createHtmlDimensionFailureError(Exception e) {
        return Problems.newError(StringUtils.insertIntoHtmlAtStart(e.getMessage(), "<p>Failed to determine dimensions:</p>"));
    }
}
