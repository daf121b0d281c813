/*
 * Checks a single PMARef against the unit specification and returns the problems it finds as a
 * list of errors. The constructor captures the specification, optional model query, PMA map,
 * owning group and unresolved-path set, and derives the tab names once. Each validate call resets
 * a per-call problem list and current ID that the private check methods share, then runs the
 * checks in turn. A missing ID, an unknown PMA or, when a query is present, a missing section ends
 * the call early; otherwise every later check runs and may add its own error.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

public class PMARefValidator {
    private final ReadOnlyUms m_UMS;
    private final GpromsModelQuery m_Query;
    private final Map<String, PublicModelAttribute> m_AllPMAs;
    private final ImmutableSortedSet<String> m_Tabs;
    private final PMAGroup m_Group;
    private final Set<String> m_UnresolvedPaths;
    private List<Problem> m_Problems;
    /**
     * Per-call state, overwritten at the start of each validate call and read by the private
     * checks, so those checks are meaningful only while validate runs.
     */
    private String m_CurrentId;

    /**
     * @param ums             the UMS
     * @param query           the GPROMS query, or null to skip section checking
     * @param allPMAs         all PMAs from ums map ID to PMA
     * @param group           currently associated PMA group
     * @param unresolvedPaths unresolved paths
     */
    public PMARefValidator(ReadOnlyUms ums, GpromsModelQuery query, Map<String, PublicModelAttribute> allPMAs,
                           PMAGroup group, Set<String> unresolvedPaths) {
        m_UMS = ums;
        m_Query = query;
        m_AllPMAs = allPMAs;
        // Depends on m_UMS, so the specification must be assigned before this call.
        m_Tabs = getTabNames();
        m_Group = group;
        m_UnresolvedPaths = unresolvedPaths;
    }

    private ImmutableSortedSet<String> getTabNames() {
        // Case-insensitive ordering makes the later contains test ignore case, so a reference
        // naming "main" matches a tab named "Main"; tabs with blank names are skipped.
        ImmutableSortedSet.Builder<String> builder = new ImmutableSortedSet.Builder<String>(String.CASE_INSENSITIVE_ORDER);
        for (Tab tab : m_UMS.getTab()) {
            String tabName = tab.getName();
            if (!StringUtils.isNullOrEmptyOrWhitespace(tabName)) {
                builder.add(tabName);
            }
        }
        return builder.build();
    }

    /**
     * Validate the specified PMA reference.
     *
     * @param ref the PMA reference to validate
     * @return a list of problems, if any, found in the specified PMA reference.
     */
    public List<Problem> validate(PMARef ref) {

        m_Problems = Lists.newArrayList();
        m_CurrentId = ref.getId();
        if (m_CurrentId == null) {
            addError("PMA reference missing ID in group '" + m_Group.getName() + "'");
            return m_Problems;
        }

        PublicModelAttribute pma = m_AllPMAs.get(m_CurrentId);
        if (pma == null) {
            addError("Invalid PMA in group '" + m_Group.getName() + "': " + m_CurrentId);
            return m_Problems;
        }

        // Section and symbol-category checks happen only when a model query was given; without
        // one, a null section is not reported here.
        if (m_Query != null) {
            if (ref.getSection() == null) {
                addError("No section specified for PMA '" + m_CurrentId + "'");
                return m_Problems;
            }
            PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(m_Query);
            SymbolCategory category = pmaQuery.getModelSymbolCategory(m_CurrentId);
            // An INVALID category may come from unresolved types in the path; the helper receives
            // the problem list and the unresolved paths, and a false result stops validation with
            // whatever that list then holds.
            if (category == SymbolCategory.INVALID) {
                // an invalid category may come from types in the path that cannot be resolved
                if (!pmaQuery.checkPathForUnresolvedModelOrConnectionType(m_CurrentId, m_UnresolvedPaths, m_Problems)) {
                    return m_Problems;
                }
            }
            // The category comes from the full ID, while the derivative-stripped ID is used only
            // to name the PMA in error messages.
            validateSectionAttribute(ref, PublicModelAttributes.stripDerivativeSymbolFromPmaPath(m_CurrentId), category);
        }

        // These checks run whether or not the section check above reported an error.
        validateRequiredAndFixedValueAttributes(ref);

        checkSectionForDerivative(ref);
        validateTabAttribute(ref.getTab());
        validateOrderedSetAttributes(ref);

        return m_Problems;
    }

    private void addError(String msg) {
        m_Problems.add(Problems.newError(msg));
    }

    @SuppressWarnings("fallthrough")
    private void validateSectionAttribute(PMARef ref, String underivID, SymbolCategory category) {
        // ASSIGN, PRESET and INITIAL all require a variable; SET requires a parameter; any section
        // type not listed yields a generic error.
        switch (ref.getSection().getType()) {
            case Section.SET_TYPE:
                if (category != SymbolCategory.PARAMETER) {
                    addError("Invalid section '" + ref.getSection() + "' for PMA reference in group '" + m_Group.getName() + "', PMA '" + underivID + "' is not a parameter");
                }
                break;
            case Section.ASSIGN_TYPE: // falls through
            case Section.PRESET_TYPE: // falls through
            case Section.INITIAL_TYPE:
                if (category != SymbolCategory.VARIABLE) {
                    addError("Invalid section '" + ref.getSection() + "' for PMA reference in group '" + m_Group.getName() + "', PMA '" + underivID + "' is not a variable");
                }
                break;
            case Section.INITIALSELECTOR_TYPE:
                if (category != SymbolCategory.SELECTOR) {
                    addError("Invalid section '" + ref.getSection() + "' for PMA reference in group '" + m_Group.getName() + "', PMA '" + underivID + "' is not a selector");
                }
                break;
            case Section.INITIALISATION_PROCEDURE_TYPE:
                if (category != SymbolCategory.INITIALISATION_PROCEDURE) {
                    addError("Invalid section '" + ref.getSection() + "' for PMA reference in group '" + m_Group.getName() + "', PMA '" + underivID + "' is not an Initialisation Procedure");
                }
                break;
            default:
                addError("Invalid section '" + ref.getSection() + "' for PMA reference in group '" + m_Group.getName() + "', PMA '" + underivID + "'");
                break;
        }
    }

    private void validateRequiredAndFixedValueAttributes(PMARef ref) {
        // A hidden reference must carry a fixed value and a visible one must not; the two
        // conditions exclude each other, so at most one error comes from this method.
        if (ref.getRequired() == Required.HIDDEN && ref.getValue() == null) {
            addError("Hidden PMA without fixed value in group '" + m_Group.getName() + "': " + m_CurrentId);
        }
        if (ref.getRequired() != Required.HIDDEN && ref.getValue() != null) {
            addError("Unhidden PMA with fixed value in group '" + m_Group.getName() + "': " + m_CurrentId);
        }
    }

    private void checkSectionForDerivative(PMARef ref) {
        // An ID starting with "$" is accepted only in the ASSIGN section; a null section also
        // fails this test and is reported.
        if (m_CurrentId.startsWith("$") && !Section.ASSIGN.equals(ref.getSection())) {
            addError("Derivative PMAs may only be specified in initial conditions: " + m_CurrentId);
        }
    }

    private void validateTabAttribute(String tab) {
        // With no tabs defined, a tab must not be given; with tabs defined, one is required and
        // must match a defined name ignoring case.
        if (m_Tabs.isEmpty()) {
            if (tab != null) {
                addError("PMA reference '" + m_CurrentId + "' in group '" + m_Group.getName() + "' " +
                        "specifies a tab when none are defined");
            }
        } else if (tab == null) {
            addError("PMA reference '" + m_CurrentId + "' in group '" + m_Group.getName() + "' does not " +
                    "specify a tab as required");
        } else if (!m_Tabs.contains(tab)) {
            addError("PMA reference '" + m_CurrentId + "' in group '" + m_Group.getName() + "' specifies " +
                    "an invalid tab: " + tab);
        }
    }

    private void validateOrderedSetAttributes(PMARef ref) {
        boolean hasOrderedSetType = ref.getOrderedSetType() != null;
        boolean hasSourceOrderedSet = ref.getSourceOrderedSet() != null;

        // The two ordered-set attributes must be given together or both left out; giving only one
        // is an error.
        if (hasOrderedSetType != hasSourceOrderedSet) {
            addError("PMA reference '" + m_CurrentId + "' in group '" + m_Group.getName() + "' specifies only " +
                    "one of attributes 'orderedSetType' and 'sourceOrderedSet'");
        }
    }
}
