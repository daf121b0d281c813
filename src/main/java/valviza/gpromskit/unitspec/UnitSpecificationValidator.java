package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;
import valviza.gpromskit.models.UnitProblem;
import valviza.gpromskit.models.UnitProblemType;
import valviza.gpromskit.models.UnitProblems;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.util.HtmlProblem;
import valviza.util.Problem;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static valviza.util.Problem.Severity.ERROR;
import static valviza.util.Problem.Severity.WARNING;

/**
 * Validates a {@link UnitSpecification} against an associated {@link ReadOnlyUms}
 * model. Builds a list of {@link UnitProblem unit problems}, describing
 * problems found in the specification. This list will be empty if no problems are discovered.
 * The unit spec requires a {@link ReadOnlyUms} in order to validate.
 */
public class UnitSpecificationValidator {
  public static final String PMA_NOT_IN_UMS_MESSAGE = "A value for an attribute with Id '%s' has been specified \n" +
                                                      "but this attribute does not exist.";

  /**
   * Not final, because validate() replaces it with the configured copy, and every later check
   * reads that copy.
   */
  private UnitSpecification        m_UnitSpec;   // Must be non-null
  private final ReadOnlyUms        m_Ums;        // Must be non-null
  private final Map<String, PublicModelAttribute> m_PmaMap;
  private final PmaValueValidator  m_PmaValueValidator;
  private final ReferenceUomResolver m_ReferenceUomResolver;
  /**
   * Stays null until validate() runs. Being non-null is what marks the validator as already used.
   */
  private List<UnitProblem>        m_Problems;


  /**
   * Constructs a validator for the specified unit specification.
   *
   * @param unitSpec  The unit specification. Must be non-null.
   * @param ums       The UMS definition to validate against. Must be non-null.
   * @param pmaValueValidator   Validator to use for validating PMA values
   * @param referenceUomResolver  Resolver used for UOM
   */
  public UnitSpecificationValidator(UnitSpecification unitSpec,
                                    ReadOnlyUms ums,
                                    PmaValueValidator pmaValueValidator,
                                    ReferenceUomResolver referenceUomResolver) {
    m_UnitSpec                = checkNotNull(unitSpec);
    m_Ums                     = checkNotNull(ums);
    m_PmaValueValidator       = checkNotNull(pmaValueValidator);
    m_ReferenceUomResolver    = checkNotNull(referenceUomResolver);
    // Taken once at construction. All later lookups go through this map by PMA id, and a null
    // result means the id is not in the UMS.
    m_PmaMap                  = m_Ums.getPmaMap();
  }


  /**
   * Builds a list of unit problems by validating the parent unit specification. If no problems are
   * found, the list will be empty. May only be called once.
   *
   * @return  The list of problems
   */
  public List<UnitProblem> validate() {
    // A second call throws IllegalStateException. By then m_Problems is filled and m_UnitSpec has
    // already been swapped for the configured copy.
    checkState(m_Problems == null, "UnitSpecificationValidator#validate() called multiple times");

    // Build up a list of problems
    m_Problems  = Lists.newArrayList();

    // The first thing to do is to create a unit specification that we can validate
    try {
      // The checks below work on a new UnitSpecification built from the one passed in, configured
      // against the UMS.
      m_UnitSpec = createUnitSpecificationToValidate();
    }
    catch (UnitSpecificationTransformerException e) {
      // Report this as an ERROR!
      m_Problems.add(newSpecificationProblem(ERROR, e.getMessage()));
      // If the spec cannot be configured, this single error is the whole result and none of the
      // later checks run.
      return m_Problems;
    }

    // Runs first so the spec's configuration mode is replaced by the valid mode before the
    // included values are read.
    validateConfigurationMode();
    validateIncludedPmas();
    // Values whose id is missing from the UMS only give warnings, never errors.
    validateNoValuesForNonExistentPmas();

    return m_Problems;
  }


  /**
   * The message also serves as the detail text.
   */
  private UnitProblem newSpecificationProblem(Problem.Severity severity, String message) {
    return newSpecificationProblem(severity, message, message);
  }

  private UnitProblem newSpecificationProblem(Problem.Severity severity, String message, String detail) {
    return UnitProblems.newUnitProblem(message, detail, severity, UnitProblemType.SPECIFICATION);
  }

  /**
   * Creates a copy of the unit specification, configured for validation against the UMS, and returns it.
   *
   * @return      The UnitSpecification to use for further validation.
   *
   * @throws UnitSpecificationTransformerException if errors are encountered.
   *
   */
  @VisibleForTesting
  UnitSpecification createUnitSpecificationToValidate() throws UnitSpecificationTransformerException {
    UnitSpecification newUs = new UnitSpecification(m_UnitSpec);
    newUs.configureForUnitSpecValidator(m_Ums, m_ReferenceUomResolver);
    return newUs;
  }


  private void validateConfigurationMode() {
    // Only severity and message are kept from each mode problem. They are re-issued as
    // SPECIFICATION problems.
    ConfigurationMode.ValidationResult vr = m_UnitSpec.getConfigurationMode().validate(m_Ums);
    for (Problem problem : vr.getProblems()) {
      m_Problems.add(newSpecificationProblem(problem.getSeverity(), problem.getMessage()));
    }

    // Set the mode to the valid mode.
    m_UnitSpec.setConfigurationMode(vr.getValidMode());
  }


  private void validateIncludedPmas() {
    List<UnitSpecification.IncludedValue> includedValues = m_UnitSpec.getIncludedValues(m_Ums);
    // Built from every included value, including ones skipped below, so the total in the info
    // message counts those too.
    List<PMARef> allModifiablePmas =  getModifiablePmaRefs(includedValues);
    List<PMARef> unmodifiedPmas = Lists.newArrayList();

    for (UnitSpecification.IncludedValue includedValue : includedValues) {
      if (shouldSkipValidation(includedValue)) {
        continue;
      }

      // A value with problems is never also counted as unmodified. Only problem-free values reach
      // that check.
      List<UnitProblem> pmaProblems = validateIncludedValue(includedValue);
      if (!pmaProblems.isEmpty()) {
        // Keep the problems as there's something wrong with the PMA value
        m_Problems.addAll(pmaProblems);
      }
      else if (isModifiableButNotModified(allModifiablePmas, includedValue.ref)) {
        // Keep track of the PMA if the value is modifiable but not modified
        unmodifiedPmas.add(includedValue.ref);
      }
    }

    handleUnmodifiedPmaReporting(unmodifiedPmas, allModifiablePmas);
  }


  /**
   * Returns all of the PMA refs that can be modified by the user in the specified list
   *
   * @param includedValues  The list of values and associated PMA refs to search
   * @return                The list of PMA refs that can be modified by the user
   */
  private List<PMARef> getModifiablePmaRefs(List<UnitSpecification.IncludedValue> includedValues) {
    List<PMARef> modifiablePmas = Lists.newArrayList();
    for (UnitSpecification.IncludedValue includedValue : includedValues) {
      // Editability is judged from the ref alone, not from the UMS entry.
      if (PMARefs.isValueEditable(includedValue.ref)) {
        modifiablePmas.add(includedValue.ref);
      }
    }

    return modifiablePmas;
  }


  /**
   * Returns true if this {@link valviza.gpromskit.unitspec.UnitSpecification.IncludedValue}
   * should be skipped; returns false otherwise. Below are the criteria for skipping the value:
   *  <ul>
   *   <li>The referenced PMA does not exist in the UMS: {@code pma == null}.
   *   <li>The PMA is hidden but the hidden pmas are configured to not be validated:
   *         {@code isHidden(pmaRef) && !shouldValidateHiddenPmas()}.
   *  </ul>
   *
   * @param includedValue The {@code IncludedValue} to check
   * @return                True if the included value should be skipped; false otherwise
   */
  private boolean shouldSkipValidation(UnitSpecification.IncludedValue includedValue) {
    PMARef pmaRef = includedValue.ref;
    PublicModelAttribute pma = m_PmaMap.get(pmaRef.getId());
    // Skipping a null PMA here matters because validateIncludedValue and getPmaDescription need a
    // non-null PMA. Hidden PMAs are checked only when the preference allows it.
    return pma == null || (PMARefs.isHidden(pmaRef) && !shouldValidateHiddenPmas());
  }


  /**
   * Checks to see if the value is valid within the given PMA model.
   *
   * @param includedValue The value to validate
   * @return              The list of problems found; will be empty if no problems found
   */
  private List<UnitProblem> validateIncludedValue(UnitSpecification.IncludedValue includedValue) {
    List<UnitProblem> problems  = Lists.newArrayList();

    PMARef  pmaRef  = includedValue.ref;
    PublicModelAttribute    pma     = m_PmaMap.get(pmaRef.getId());
    // Each message is prefixed with the PMA description. An HtmlProblem keeps its HTML text as the
    // detail; any other problem uses the prefixed message as the detail.
    for (Problem problem : m_PmaValueValidator.validate(includedValue.value, pma)) {
      String decoratedMessage = getPmaDescription(pma, pmaRef) + problem.getMessage();
      String detail = problem instanceof HtmlProblem ? ((HtmlProblem) problem).getHtmlMessage() : decoratedMessage;
      problems.add(newSpecificationProblem(problem.getSeverity(), decoratedMessage, detail));
    }

    return problems;
  }


  /**
   * Returns true if the PMA is allowed to be modified but the user has not
   * yet changed its value.
   *
   * @param allModifiablePmas The set of all modifiable PMAs
   * @param ref               The PMA to check
   * @return                  True if the PMA can be modified but has not been modified by the user; false otherwise
   */
  private boolean isModifiableButNotModified(List<PMARef> allModifiablePmas, PMARef ref) {
    // Matches refs with List.contains, so it depends on PMARef equality and scans the list once
    // per value.
    return allModifiablePmas.contains(ref) &&
           !isPmaModifiedByUser(ref);
  }


  /**
   * Returns true if the PMA entry has been modified by the user; false otherwise.
   * The PMA is considered to be modified if a value has been set in the unit specification
   * OR if the user controls the inclusion of the PMA.
   *
   * @param pmaRef  The PMA to check
   * @return        True if the PMA has been modified by the user; false otherwise
   *
   */
  private boolean isPmaModifiedByUser(PMARef pmaRef) {
    // Either condition on its own counts as modified.
    return m_UnitSpec.isPmaIncludedByUser(pmaRef) ||
           m_UnitSpec.isPmaValueSet(pmaRef.getId());
  }


  /**
   * Reports, if enabled in the preferences, how many modifiable PMAs have not been changed
   * from their default values.
   *
   * @param unmodifiedPmas    List of PMAs that have not had their values manually changed
   * @param allModifiablePmas List of all modifiable PMAs
   */
  private void handleUnmodifiedPmaReporting(List<PMARef> unmodifiedPmas, List<PMARef> allModifiablePmas) {

    if (!shouldReportUnmodifiedPmas()) {
      return;
    }

    // Inform the user if any PMAs are still defined by their default values.
    if (!unmodifiedPmas.isEmpty()) {
      // Reports counts only. For example, 3 unchanged out of 10 modifiable PMAs gives one info
      // entry built from 3 and 10.
      m_Problems.add(UnitProblems.newUnspecifiedPmasInfo(unmodifiedPmas.size(), allModifiablePmas.size()));
    }
  }


  private void validateNoValuesForNonExistentPmas() {
    // One warning per value id that has no PMA in the UMS.
    for (String pmaId : m_UnitSpec.getPmaValues().keySet()) {
      if (m_PmaMap.get(pmaId) == null) {
        m_Problems.add(newSpecificationProblem(WARNING, String.format(PMA_NOT_IN_UMS_MESSAGE, pmaId)));
      }
    }
  }


  /**
   * Convenience method (used by tests) that returns the description to use when prepending to PMA-based messages.
   * Returns a String of the form:
   * <pre>
   * [Hidden] Attribute '<<i>PMA_NAME</i>>'; <<i>message</i>
   * </pre>
   * where <<i>PMA_NAME</i>> is the PMA name or the PMA ID if the PMA name is empty.
   * The <em>Hidden</em> prefix is written if the PMA is {@link valviza.gpromskit.unitspec.gen.types.Required#HIDDEN}.
   *
   * @param pma     The PMA whose name to use. Must not be null.
   * @param pmaRef  The PMA ref.
   * @return        The description to use when prepending to PMA-based messages
   */
  @VisibleForTesting
  protected String getPmaDescription(PublicModelAttribute pma, PMARef pmaRef) {
    // Checked only when assertions are enabled. Otherwise a null pma fails later, inside
    // getNameOrIdIfEmpty.
    assert pma != null;
    StringBuilder builder = new StringBuilder();

    if (pmaRef.getRequired() == Required.HIDDEN) {
      builder.append("Hidden ");
    }

    // And now write the attribute name part
    builder.append("Attribute '");
    builder.append(PublicModelAttributes.getNameOrIdIfEmpty(pma));
    builder.append("'");

    // A hidden ref to a PMA named Flow gives "Hidden Attribute 'Flow'; ", which is then followed
    // directly by the problem message.
    return builder.append("; ").toString();
  }

  @VisibleForTesting
  protected boolean shouldReportUnmodifiedPmas() {
    // Overridable so tests need not depend on the global flowsheet preferences.
    return FlowsheetPreferences.shouldReportDefaultPmas();
  }

  @VisibleForTesting
  protected boolean shouldValidateHiddenPmas() {
    // Overridable for the same reason as shouldReportUnmodifiedPmas.
    return FlowsheetPreferences.shouldValidateHiddenPmas();
  }
}
