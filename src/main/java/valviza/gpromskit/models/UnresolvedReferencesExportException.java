/*
 * Builds the export error for unresolved references from a non-empty holder of unresolved
 * entities. Each entity that refers to an unresolved one yields a detail line naming both kinds
 * and identifiers. getMessage shows at most the first five details under a header, while
 * getMessageMapping returns every detail keyed by that header.
 */
package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.List;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.GrainUtilities;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityType;

/**
 * Exception for an export with unresolved references.
 * 
 * 
 */
public class UnresolvedReferencesExportException extends ExportException implements ExportProblemMessageProvider {

	/**
	 * Cap on details in getMessage: with seven details, five are written and then "\n..." replaces
	 * the other two.
	 */
	private static final int MAX_PROBLEMS = 5;

	private final String MESSAGE_HEADER = "There are unresolved references";

	private UnresolvedEntityListHolder m_UnresolvedReferences;

	public UnresolvedReferencesExportException(UnresolvedEntityListHolder unresolvedReferences) {
		// Preconditions fail with NullPointerException on a null holder or array and
		// IllegalArgumentException on an empty array.
		m_UnresolvedReferences = Preconditions.checkNotNull(unresolvedReferences);
		// these must be contained in the list (anything else would be a programming error)
		Preconditions.checkNotNull(unresolvedReferences.value);
		Preconditions.checkArgument(unresolvedReferences.value.length > 0);

		m_ProblemType = ExportProblemType.UNRESOLVED_REFERENCES;
	}

	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder(MESSAGE_HEADER);
		sb.append(":");

		int counter = 0;
		for (String detail : getMessageDetails()) {
			// The cap is checked before appending, so exactly five details print without the
			// ellipsis, which appears only when a sixth exists.
			if (counter == MAX_PROBLEMS) {
				// Indicates that not all errors are covered
				sb.append("\n...");
				break;
			} else {
				sb.append("    \n");
				sb.append(detail);
				++counter;
			}
		}
		return sb.toString();
	}

	@Override
	public ListMultimap<String, String> getMessageMapping() {
		// Unlike getMessage, this mapping is not capped at five details.
		ListMultimap<String, String> result = ArrayListMultimap.create();

		List<String> msgDetails = getMessageDetails();

		for (String detail : msgDetails) {
			result.put(MESSAGE_HEADER, detail);
		}

		return result;
	}

	private List<String> getMessageDetails() {
		List<String> messages = new ArrayList<String>();

		UnresolvedEntityType uet = null;
		MajorEntityKind kind = null;
		String name = null;
		IMajorEntity me = null;
		// Details are produced per referring entity, so an unresolved entity with no referrers
		// contributes no line.
		for (UnresolvedEntityType unresolved : m_UnresolvedReferences.value) {
			uet = unresolved;
			kind = uet.m_Kind;
			name = uet.m_Name;

			for (IMajorEntity referringEntity : uet.m_ReferringEntities) {
				me = referringEntity;
				messages.add(getType(me.GetMajorEntityKind()) + " '" + me.GetIdentifier() + "' references unknown "
						+ getType(kind) + " '" + name + "'");
			}
		}

		return messages;
	}

	@VisibleForTesting
	protected String getType(MajorEntityKind mek) {
		// The kind is mapped to its class, then to its grain type name, and upper-cased.
		return GrainUtilities.getType(AbstractGpromsProject.MEKToClass(mek)).toUpperCase();
	}
}
