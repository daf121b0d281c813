/*
 * Checks a parsed UMS against its model and collects every problem found into one list sorted by
 * severity. validate() may run only once per instance, because m_Problems doubles as the "already
 * run" flag. When the UMS exists and parsed, sections are checked in a fixed order (selectors,
 * PMAs, PMA groups, tabs, base group, model versioning), and each appends errors or warnings to
 * the shared m_Problems list. The PMA pass fills a set of unresolved paths that the PMA group pass
 * then reads. Cycle and duplicate group detection runs only if the group pass added no new errors.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.ModelVersioning;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.StringTransform;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.Value;
import valviza.gpromskit.unitspec.gen.VersionTransform;
import valviza.metrology.core.Metrology;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ProfilerLocator;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.Timeout;

public class UMSValidator {

	private static final String PROFILING_STEP = "validate UMS";
	
	/**
	 * Milliseconds allowed to the lazy reference evaluator used for non-numeric constraint checks,
	 * so evaluation of each reference gives up after 100 ms.
	 */
	private static final int KEYBOARD_RESPONSIVENESS_TIMEOUT = 100;

	private static final String SELECTOR_TYPE_HAS_DUPLICATE_NAME = "Selector '%s' has been declared more than once";
	private static final String SELECTOR_TYPE_HAS_NULL_ID = "Selector has a null Id";
	private static final String SELECTOR_TYPE_HAS_EMPTY_ID = "Selector has an empty Id";
	private static final String SELECTOR_TYPE_HAS_NULL_VALUE = "Selector '%s' contains a null Value";
	private static final String SELECTOR_TYPE_HAS_EMPTY_VALUE = "Selector '%s' contains an empty Value";
	private static final String SELECTOR_TYPE_HAS_DUPLICATE_VALUE = "Selector '%s' contains the Value '%s' multiple times";
	
	private static final String PMA_HAS_DUPLICATE_ID = "PMA '%s' has been declared more than once";
	private static final String PMA_HAS_NULL_ID = "PMA has a null Id";
	private static final String PMA_HAS_EMPTY_ID = "PMA has an empty Id";
	private static final String PMA_HAS_NULL_NAME = "PMA '%s' has a null Name";
	private static final String PMA_REFERENCES_UNKNOWN_SELECTOR = "PMA '%s' refers to unknown Selector '%s'";
	private static final String PMA_SELECTOR_HAS_NO_DEFAULT_VALUE = "PMA '%s' refers to Selector '%s' but has no DefaultValue";
	private static final String PMA_SELECTOR_HAS_INVALID_DEFAULT_VALUE = "PMA '%s' refers to Selector '%s' but its DefaultValue '%s' is not valid for that Selector";

	private static final String PMAGROUP_HAS_DUPLICATE_NAME = "PMAGroup '%s' has been declared more than once";
	private static final String PMAGROUP_CYCLE_DETECTED = "PMAGroup cycle detected: %s";
	private static final String PMAGROUP_DUPLICATE_DETECTED = "A configuration mode exists in which hierarchical PMAGroup '%s' is included multiple times";

	private static final String SUBGROUP_CYCLE_DETECTED = "SubGroup cycle detected: (%s)%s";
	private static final String SUBGROUP_DUPLICATE_DETECTED = "A configuration mode exists where SubGroup '%s' is not unique";
	
	private static final String BASEGROUP_NOT_DECLARED = "No BaseGroup declared";
	private static final String BASEGROUP_EMPTY = "BaseGroup declaration is empty";
	private static final String BASEGROUP_REFERENCES_UNKNOWN_PMAGROUP = "BaseGroup refers to unknown PMAGroup '%s'";

	private static final String TAB_HAS_NULL_NAME = "Tab has a null Name";
	private static final String TAB_HAS_EMPTY_NAME = "Tab has an empty Name";
	private static final String TAB_HAS_DUPLICATE_NAME = "Tab '%s' has been declared more than once";

	/**
	 * Arguments are value, element, attribute and reason, e.g. 0, "ModelVersioning",
	 * "currentVersion", "must be > 0" gives "Invalid value '0' for
	 * 'ModelVersioning#currentVersion'; must be > 0".
	 */
	private static final String INVALID_ATTRIBUTE_VALUE = "Invalid value '%s' for '%s#%s'; %s";
	
	private final ReadOnlyUms m_Ums;
	private final ModelEntity m_ModelEntity;
	private final GpromsModelQuery m_Query;	
	
	private final ImmutableSortedMap<String, PublicModelAttribute> m_PmaMap;
	private final ImmutableSortedMap<String, PMAGroup> m_PmaGroupMap;

	/**
	 * Null until validate() runs; every branch of doValidation assigns it, which is what makes a
	 * second validate() call fail its state check.
	 */
	private List<Problem> m_Problems;
	
	public UMSValidator(ReadOnlyUms ums, ModelEntity modelEntity, @Nullable Project resolveHead) {
		m_Ums = Preconditions.checkNotNull(ums);
		m_ModelEntity = Preconditions.checkNotNull(modelEntity);
		// Symbols resolve against resolveHead when one is given, otherwise against the model
		// entity's own project.
		m_Query = new GpromsModelQuery(modelEntity, resolveHead == null ? modelEntity.getProject() : resolveHead);		
		
		// Cached so the versioning checks can test transform targets against existing PMA ids and
		// group names.
		m_PmaMap = m_Ums.getPmaMap();
		m_PmaGroupMap = m_Ums.getPmaGroupMap();
	}
	
	public UMSValidator(ReadOnlyUms ums, ModelEntity modelEntity) {
		this(ums, modelEntity, null); 
	}
	
	public ImmutableList<Problem> validateErrorsOnly() {
		ImmutableList<Problem> problems = validate();
		// Runs the full validation and keeps only ERROR problems, so warnings such as an unknown
		// selector reference are dropped.
		return Problems.filter(problems, Problem.Severity.ERROR);
	}

	public ImmutableList<Problem> validate() {
		
		// Fails on a second call rather than appending the same problems again to the list from
		// the first run.
		Preconditions.checkState(m_Problems == null, "UMSValidator#validate() called multiple times");
		
		// The finally block closes the profiler step even when validation throws.
		ProfilerLocator.get().startStep(PROFILING_STEP);
		try {
			return doValidation();
		} finally {
			ProfilerLocator.get().finishStep(PROFILING_STEP);
		}
	}

	private ImmutableList<Problem> doValidation() {
		
		// With no UMS there is nothing to report, and with XML parse errors only those errors are
		// returned, because the section checks need a parsed document.
		if (m_Ums.getState() == ReadOnlyUms.State.NO_UMS)
			m_Problems = Problems.none();
		else if (m_Ums.getState() == ReadOnlyUms.State.XML_PARSE_ERRORS)
			m_Problems = m_Ums.getXmlParseErrors();
		else {

			m_Problems = Lists.newArrayList();
			
			/* Holds set of unresolved PMA paths. */
			Set<String> unresolvedPaths = new HashSet<String>();	
			
			/* Validate UMS sections. */
			validateSelectors();
			// Must run before validatePmaGroups, which reads the unresolved paths collected here.
			validatePmas(unresolvedPaths);
			validatePmaGroups(unresolvedPaths);
			validateTabs();
			validateBaseGroup();
			validateModelVersioning();
		}

		/* Return sorted list of problems. */
		return ImmutableList.copyOf(Problems.sortBySeverity(m_Problems));
	}

	private void validateSelectors() {
		
		// Ids are compared ignoring case, so "Mode" after "mode" is reported as a duplicate.
		SortedSet<String> selectorIds = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		for (SelectorType st : m_Ums.getSelector()) {			
			String id = st.getId();
			// Null or blank ids skip the duplicate test and go to validateSelector, which reports
			// them; a duplicate id is reported once and its values are not checked.
			if (!StringUtils.isNullOrEmptyOrWhitespace(id) &&
					!selectorIds.add(id)) {
				addError(SELECTOR_TYPE_HAS_DUPLICATE_NAME, id);
			} else {
				validateSelector(st);
			}
		}
	}
	
	private void validateSelector(SelectorType st) {
		// Values are checked only when the id is usable, since every value message names the
		// selector id.
		if (validateSelectorId(st))
			validateSelectorValues(st);
	}

	private boolean validateSelectorId(SelectorType st) {

		if (st.getId() == null) {
			addError(SELECTOR_TYPE_HAS_NULL_ID);
			return false;
		}
		
		if (StringUtils.isEmptyOrWhitespace(st.getId())) {
			addError(SELECTOR_TYPE_HAS_EMPTY_ID);
			return false;
		}
		
		return true;
	}
	
	private void validateSelectorValues(SelectorType st) {
		
		// Null or blank values are reported and never enter the set, so only real values take part
		// in the case-insensitive duplicate test.
		SortedSet<String> contentSet = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		
		for (Value value : st.getValue()) {
			
			String content = value.getContent();
			
			if (content == null)
				addError(SELECTOR_TYPE_HAS_NULL_VALUE, st.getId());
			else if (StringUtils.isEmptyOrWhitespace(content))
				addError(SELECTOR_TYPE_HAS_EMPTY_VALUE, st.getId());
			else {
				if (!contentSet.add(content))
					addError(SELECTOR_TYPE_HAS_DUPLICATE_VALUE, st.getId(), content);
			}
		}		
	}

	private void validatePmas(Set<String> unresolvedPaths) {

		ExpressionFactory exprFactory = GpromsExpressionFactory.create(m_Query);
		// The evaluator is created once here and shared by every PMA's constraint check.
		ReferenceEvaluator refEvaluator = m_ModelEntity.getLazyReferenceEvaluator(Timeout.millis(KEYBOARD_RESPONSIVENESS_TIMEOUT));
		
		Set<String> igSet = new HashSet<String>();
		
		SortedSet<String> pmaIds = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		
		for (PublicModelAttribute pma : m_Ums.getPMA()) {

			String id = pma.getID();
			
			// As with selectors, a duplicate id is reported and that PMA gets no further checks;
			// semantics run only if the syntax pass added nothing.
			if (!StringUtils.isNullOrEmptyOrWhitespace(id) && !pmaIds.add(id))
				addError(PMA_HAS_DUPLICATE_ID, pma.getID());
			else if (validatePmaSyntax(pma))
				validatePmaSemantics(igSet, exprFactory, refEvaluator, unresolvedPaths, pma);
		}
	}

	private boolean validatePmaSyntax(PublicModelAttribute pma) {

		// Success means no problem of any severity was added, so a warning for an unknown selector
		// also stops the semantic checks for that PMA.
		int problemCount = m_Problems.size();
		
		if (pma.getID() == null)
			addError(PMA_HAS_NULL_ID);
		else if (StringUtils.isEmptyOrWhitespace(pma.getID()))
			addError(PMA_HAS_EMPTY_ID);
		else {
			// Name and selector checks run only once the id is known to be non-blank, since their
			// messages quote the id.
			validatePmaName(pma);
			validatePmaSelectorSyntax(pma);
		}

		return problemCount == m_Problems.size();
	}

	private void validatePmaName(PublicModelAttribute pma) {
		
		if (pma.getName() == null)
			addError(PMA_HAS_NULL_NAME, pma.getID());
	}

	private void validatePmaSelectorSyntax(PublicModelAttribute pma) {
		
		String selectorId = pma.getSelector();
		
		if (selectorId == null)
			return;  // PMA has no selector. That's OK.
		
		SelectorType selector = m_Ums.getSelectorType(selectorId);
		
		if (selector == null) {
			// Only a warning, and the default value is not checked because there are no selector
			// values to check it against.
			addWarning(PMA_REFERENCES_UNKNOWN_SELECTOR, pma.getID(), selectorId);
			return;
		}
		
		String defaultValue = pma.getDefaultValue();		
		if (defaultValue == null) {
			addError(PMA_SELECTOR_HAS_NO_DEFAULT_VALUE, pma.getID(), selectorId);
		} else {

			// The default is matched ignoring case against the selector's non-blank values; with
			// values "On" and "Off", a default of "off" passes and "Auto" is an error.
			SortedSet<String> contentSet = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
			
			for (Value value : selector.getValue()) {
				String content = value.getContent();
				if (!StringUtils.isNullOrEmptyOrWhitespace(content))
					contentSet.add(content);
			}
			
			if (!contentSet.contains(defaultValue))
				addError(PMA_SELECTOR_HAS_INVALID_DEFAULT_VALUE, pma.getID(), selectorId, defaultValue);
		}
	}

	/**
	 * Formats the message with args and appends a warning to m_Problems.
	 */
	private void addWarning(String message, Object... args) {
		Problems.addWarning(m_Problems, message, args);		
	}

	@VisibleForTesting
	protected void validatePmaSemantics(Set<String> igSet, ExpressionFactory exprFactory, ReferenceEvaluator refEvaluator, Set<String> unresolvedPaths, PublicModelAttribute pma) {
		
		String id = pma.getID();
				
		PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(m_Query);
				
		// The category decides which checks follow; an INVALID symbol first gets a check for an
		// unresolved model or connection type along its path.
		SymbolCategory category = pmaQuery.getModelSymbolCategory(id);

		if (category == SymbolCategory.INVALID) {
			List<Problem> unresolvedPathProblems = Lists.newArrayList();
			// When the path check returns false, its own problems replace the generic error and
			// the PMA's data is not validated.
			if (!pmaQuery.checkPathForUnresolvedModelOrConnectionType(id, unresolvedPaths, unresolvedPathProblems)) {
				m_Problems.addAll(unresolvedPathProblems);
				return;
			}
			
			// Here the path resolved, so the symbol itself is reported invalid, and checking goes
			// on to the derivative and data steps.
			addError("Invalid PMA '" + id + "', symbol not a valid parameter, variable, or selector.");
		}

		// A derivative PMA is detected when stripping the derivative symbol changes the id; only
		// variables may have derivatives.
		if (!id.equals(PublicModelAttributes.stripDerivativeSymbolFromPmaPath(id))) {
			if (category != SymbolCategory.VARIABLE)
				addError("Derivative PMA '" + id + "' is not a variable");
		} else if (igSet.contains(id) && category != SymbolCategory.VARIABLE) {
			addError("PMA '" + id + "' referenced in initial guess set is not a variable");
		}
		
		validatePmaData(pma, pmaQuery, exprFactory, refEvaluator);
	}

	private void validatePmaData(PublicModelAttribute pma, PublicModelAttributeQuery pmaQuery, ExpressionFactory exprFactory, ReferenceEvaluator refEvaluator) {
		// Numeric constraints are covered by PmaValidator first; the second step handles every
		// other constraint type.
		validatePmaExceptAgainstNonNumericConstraints(pma, pmaQuery, exprFactory);
		validatePmaAgainstNonNumericConstraints(pma, exprFactory, refEvaluator);
	}
	
	private void validatePmaExceptAgainstNonNumericConstraints(PublicModelAttribute pma, PublicModelAttributeQuery pmaQuery, ExpressionFactory exprFactory) {
		
		Metrology metrology = ServiceLocator.get(Metrology.class);
	
		PmaValidator pmaValidator = PmaValidator.create(pma, pmaQuery, exprFactory, metrology);
		
		// Each problem keeps its severity but gets its message prefixed with the PMA id.
		for (Problem problem : pmaValidator.validateAll())
			m_Problems.add(Problems.newProblem("Invalid PMA '" + pma.getID() + "', " + problem.getMessage(), problem.getSeverity()));
	}
	
	private void validatePmaAgainstNonNumericConstraints(PublicModelAttribute pma, ExpressionFactory expressionFactory, ReferenceEvaluator referenceEvaluator) {

		ConstraintType constraint = pma.getConstraint();
		
		String defaultValue = pma.getDefaultValue();
		
		/* Ignore if no default value or no constraint or if it's a numeric 
		 * constraint (because these have already been checked above).
		 */
		
		if (defaultValue != null && constraint != null && !(constraint instanceof NumericConstraint)) {

			// The default is paired with the PMA's unit-of-measure choice before the constraint
			// judges it.
			ScalarPMAValue pmaDefaultValue = new ScalarPMAValue(defaultValue, PublicModelAttributes.getUomChoice(pma));
	
			// A null result means the default conforms; otherwise only the problem's severity is
			// kept and the message is rebuilt below.
			Problem problem = constraint.getProblem(pmaDefaultValue, expressionFactory, referenceEvaluator, new IdentityConstraintConverter());
			
			if (problem != null) {
				
				// Appends ": " plus the constraint's description when it has one, else nothing.
				String description = (constraint.getDescription() == null ? "" : ": " + constraint.getDescription());
				
				String message = "Invalid PMA '" + pma.getID() + "', default value does not conform to constraint" + description;
				
				m_Problems.add(Problems.newProblem(message, problem.getSeverity()));
			}
		}
	}
		
	private void validatePmaGroups(Set<String> unresolvedPaths) {
		
		// Snapshot of the error count, so errors from earlier sections do not block the cycle and
		// duplicate checks, but new group errors do.
		int errorCount = Problems.filter(m_Problems, Problem.Severity.ERROR).size();
		
		SortedSet<String> pmaGroupNames = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);		
		for (PMAGroup pmaGroup : m_Ums.getPMAGroup()) {
			// A duplicate group name is reported and that group is not validated again; null or
			// blank names pass to PMAGroupValidator.
			if (!StringUtils.isNullOrEmptyOrWhitespace(pmaGroup.getName()) &&
					!pmaGroupNames.add(pmaGroup.getName()))
				addError(PMAGROUP_HAS_DUPLICATE_NAME, pmaGroup.getName());
			else {
				PMAGroupValidator pmaGroupValidator = new PMAGroupValidator(m_Ums, m_Query, m_PmaMap, unresolvedPaths, pmaGroup);
				m_Problems.addAll(pmaGroupValidator.validate());
			}
		}
		
		if (errorCount == Problems.filter(m_Problems, Problem.Severity.ERROR).size()) {
			// Duplicate detection runs only when no cycle was reported.
			if (validateNoCyclicGroupReferences())
				validateNoDuplicateGroups();
		}
		
	}

	private boolean validateNoCyclicGroupReferences() {
		
		UmsCyclicGroupDetector detector = createUmsCyclicGroupDetector();
		
		detector.detectCycles(m_Ums);
		
		// At most one cycle error is added; a PMA group cycle is reported in preference to a
		// subgroup cycle.
		if (detector.hasPmaGroupCycle()) {
			StringBuilder sb = new StringBuilder();
			// Names are joined with a right arrow, e.g. A→B→A.
			Joiner.on('\u2192').appendTo(sb, detector.getPmaGroupCycle());
			addError(PMAGROUP_CYCLE_DETECTED, sb.toString());
			return false;
		}
		
		if (detector.hasSubGroupCycle()) {
			StringBuilder sb = new StringBuilder();
			Joiner.on('\u2192').appendTo(sb, detector.getSubGroupCycle());
			// The base group name goes in parentheses before the subgroup chain.
			addError(SUBGROUP_CYCLE_DETECTED, m_Ums.getBaseGroup(), sb.toString());
			return false;
		}
		
		return true;
	}
	
	/* Creates and returns a UmsCyclicGroupDetector instance. This method exists only so that 
	 * unit tests can replace the detector with a mock.
	 */
	@VisibleForTesting
	UmsCyclicGroupDetector createUmsCyclicGroupDetector() {
		return new UmsCyclicGroupDetector();		
	}
	
	private void validateNoDuplicateGroups() {
		
		UmsDuplicateGroupDetector detector = createUmsDuplicateGroupDetector();
		
		detector.detectDuplicates(m_Ums);
		
		// At most one duplicate error is added, PMA groups taking precedence over subgroups.
		if (detector.hasDuplicatePmaGroupName()) {
			addError(PMAGROUP_DUPLICATE_DETECTED, detector.getDuplicatePmaGroupName());
		} else if (detector.hasDuplicateSubGroupName()) {
			addError(SUBGROUP_DUPLICATE_DETECTED, detector.getDuplicateSubGroupName());
		}
	}
	
	/* Creates and returns a UmsDuplicateGroupDetector instance. This method exists only so that 
	 * unit tests can replace the detector with a mock.
	 */
	@VisibleForTesting
	UmsDuplicateGroupDetector createUmsDuplicateGroupDetector() {
		return new UmsDuplicateGroupDetector();
	}
	
	private void validateTabs() {
		
		// Names compared ignoring case; null, blank and duplicate names each give one error, the
		// first occurrence is kept.
		SortedSet<String> tabNames = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		for (Tab tab : m_Ums.getTab()) {
			String tabName = tab.getName();
			if (tabName == null)
				addError(TAB_HAS_NULL_NAME);
			else if (StringUtils.isEmptyOrWhitespace(tabName))
				addError(TAB_HAS_EMPTY_NAME);
			else if (!tabNames.add(tabName))
				addError(TAB_HAS_DUPLICATE_NAME, tabName);
		}
	}

	private void validateBaseGroup() {
		
		// The base group must be present, non-blank and resolve to a declared PMA group.
		if (m_Ums.getBaseGroup() == null) {
			addError(BASEGROUP_NOT_DECLARED);
		} else if (StringUtils.isEmptyOrWhitespace(m_Ums.getBaseGroup())) {
			addError(BASEGROUP_EMPTY);
		} else if (m_Ums.getBasePMAGroup() == null) {
			addError(BASEGROUP_REFERENCES_UNKNOWN_PMAGROUP, m_Ums.getBaseGroup());
		}
	}

	private void validateModelVersioning() {
		
		final ModelVersioning mv = m_Ums.getModelVersioning();
		
		if (mv == null)
			return;

		final int currentVersion = mv.getCurrentVersion();

		// Every later check compares fromVersion against currentVersion, so a value below 1 stops
		// the section.
		if (currentVersion < 1) {
			addError(INVALID_ATTRIBUTE_VALUE, currentVersion, "ModelVersioning", "currentVersion", "must be > 0");
			return;  // versions must be > 0 and in increasing order, so can't continue
		}

		// Starts at 0 so the first transform is checked only against 1 and currentVersion; e.g.
		// with currentVersion 3, fromVersions 1 then 2 pass, while 2 then 1 reports the second as
		// out of order.
		int previousFromVersion = 0;
		
		for (VersionTransform vt : mv.getVersionTransform()) {
			validateVersionTransform(vt, currentVersion, previousFromVersion);
			// Updated even when the transform was invalid, so each transform is compared with its
			// direct predecessor.
			previousFromVersion = vt.getFromVersion();
		}
		
		// Only the last transform's targets are checked against the PMAs and groups the UMS
		// declares; an empty transform list skips this.
		if (mv.getVersionTransformCount() != 0)
			validateTransformTargetsExist(mv.getVersionTransform(mv.getVersionTransformCount()-1));
	}

	private void addError(String message, Object... args) {
		Problems.addError(m_Problems, message, args);
	}

	private void validateVersionTransform(VersionTransform vt, int currentVersion, int previousFromVersion) {

		int fromVersion = vt.getFromVersion();
		
		// The else-if chain gives at most one fromVersion error per transform; the string rules
		// below are checked regardless.
		if (fromVersion < 1) {
			addError(INVALID_ATTRIBUTE_VALUE, fromVersion, "VersionTransform", "fromVersion", "must be > 0");
		} else if (fromVersion >= currentVersion) {
			addError(INVALID_ATTRIBUTE_VALUE, fromVersion, "VersionTransform", "fromVersion", "must be less than the current version '" + currentVersion + "'");
		} else if (fromVersion == previousFromVersion) {
			addError(INVALID_ATTRIBUTE_VALUE, fromVersion, "VersionTransform", "fromVersion", "value is same as previous transform");
		} else if (fromVersion < previousFromVersion) {
			addError(INVALID_ATTRIBUTE_VALUE, fromVersion, "VersionTransform", "fromVersion", "transforms are not in order of increasing version");
		}
		
		validateStringTransforms(vt.getChangePMAId(), "ChangePMAId");
		validateStringTransforms(vt.getChangeSubGroupName(), "ChangeSubGroupName");
		validateStringTransforms(vt.getChangePMAGroupName(), "ChangePMAGroupName");
	}

	private void validateStringTransforms(StringTransform[] transforms, String elementName) {
		
		// The sets are local to one element kind in one transform, so the same name may be a
		// "from" here and a "to" elsewhere, or repeat across transforms.
		Set<String> fromSet = Sets.<String>newTreeSet(String.CASE_INSENSITIVE_ORDER);
		Set<String> toSet = Sets.<String>newTreeSet(String.CASE_INSENSITIVE_ORDER);
		
		for (StringTransform st : transforms)
			validateStringTransform(st, elementName, fromSet, toSet);
	}

	private void validateStringTransform(StringTransform st, String elementName, Set<String> fromSet, Set<String> toSet) {
		
		validateToOrFrom(st.getFrom(), elementName, "from", fromSet);
		validateToOrFrom(st.getTo(), elementName, "to", toSet);
		
		// Compared ignoring case, so renaming "Pump" to "pump" is an error.
		if (st.getFrom().equalsIgnoreCase(st.getTo()))
			addError(INVALID_ATTRIBUTE_VALUE, st.getTo(), elementName, "to", "must not be the same as 'from'");
	}

	private void validateToOrFrom(String value, String elementName, String attributeName, Set<String> valueSet) {

		// A blank value is reported and not added, so a second blank gives another "must not be
		// empty" rather than a duplicate error.
		if (StringUtils.isEmptyOrWhitespace(value)) {
			addError(INVALID_ATTRIBUTE_VALUE, value, elementName, attributeName, "must not be empty");
		} else if (valueSet.contains(value)) {
			addError(INVALID_ATTRIBUTE_VALUE, value, elementName, attributeName, "multiple rules must not have the same '" + attributeName + "'");
		} else {
			valueSet.add(value);
		}
	}
	
	private void validateTransformTargetsExist(VersionTransform vt) {
		
		validateTransformTargetsExist(vt.getChangePMAId(), m_PmaMap.keySet(), "ChangePMAId", "PMA");
		validateTransformTargetsExist(vt.getChangePMAGroupName(), m_PmaGroupMap.keySet(), "ChangePMAGroupName", "PMAGroup");

		ImmutableSortedSet<String> subGroupNames = getSubGroupNameSet();
		validateTransformTargetsExist(vt.getChangeSubGroupName(), subGroupNames, "ChangeSubGroupName", "SubGroup");
	}


	/**
	 * Blank targets are skipped because validateToOrFrom already reported them.
	 */
	private void validateTransformTargetsExist(StringTransform[] transforms, Set<String> existingTargets, String elementName, String targetName) {
		
		for (StringTransform st : transforms) {
			if (!StringUtils.isEmptyOrWhitespace(st.getTo()) && !existingTargets.contains(st.getTo())) {
				addError(INVALID_ATTRIBUTE_VALUE, st.getTo(), elementName, "to", "no such " + targetName);
			}
		}
	}

	private ImmutableSortedSet<String> getSubGroupNameSet() {
		
		// Subgroup names from every PMA group, merged ignoring case.
		SortedSet<String> nameSet = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		
		for (PMAGroup pmaGroup : m_PmaGroupMap.values()) {
			for (PMAGroupChoice subGroup : pmaGroup.getSubGroup())
				nameSet.add(subGroup.getName());
		}
		
		// The copy keeps the case-insensitive comparator, so "to" targets match subgroup names
		// regardless of case.
		return ImmutableSortedSet.copyOf(String.CASE_INSENSITIVE_ORDER, nameSet);
	}
}
