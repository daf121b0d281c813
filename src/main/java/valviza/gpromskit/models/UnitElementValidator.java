/*
 * Checks one unit element against the model it refers to and returns the problems found, grouped
 * under parent problems. doValidation first resolves the model in the project and stops with a
 * single error if it is unresolved or not in session. It then collects language and interface
 * (UMS) problems of the model. The unit specification is validated only when none of those
 * problems is an ERROR and the owner is not a ProcessEntity. Port connection-rule violations are
 * appended last. Every group is filtered through the caller's SeverityLevelsForProblemTypes, and
 * the whole run is timed as one profiler step.
 */
package valviza.gpromskit.models;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;
import static valviza.gpromskit.models.UnitProblem.SubType.MODEL_INTERFACE;
import static valviza.gpromskit.models.UnitProblem.SubType.MODEL_LANGUAGE;
import static valviza.gpromskit.models.UnitProblem.SubType.NONE;
import static valviza.gpromskit.models.UnitProblemType.MODEL;
import static valviza.gpromskit.models.UnitProblemType.SPECIFICATION;
import static valviza.gpromskit.models.UnitProblems.convertProblemsToUnitProblems;
import static valviza.gpromskit.models.UnitProblems.newPortConnectionRuleErrors;
import static valviza.gpromskit.models.UnitProblems.singleInterfaceParentProblem;
import static valviza.gpromskit.models.UnitProblems.singleLanguageError;
import static valviza.gpromskit.models.UnitProblems.singleModelUnresolvedError;
import static valviza.gpromskit.models.UnitProblems.singleSpecificationParentProblem;
import static valviza.gpromskit.models.UnitProblems.singleSpecificationWithoutUMSWarning;
import static valviza.util.Problem.Severity.ERROR;
import static valviza.util.Problem.Severity.WARNING;
import static valviza.util.Problems.containsSeverity;
import static valviza.util.Problems.filter;
import static valviza.util.StringUtils.appendBlankDimensions;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.unitspec.PmaReferenceUomResolver;
import valviza.gpromskit.unitspec.PmaValueValidator;
import valviza.gpromskit.unitspec.PmaValueValidatorFactory;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.unitspec.UnitSpecificationValidator;
import valviza.util.Problem;
import valviza.util.ProfilerLocator;

/**
 * Validates a UnitElement and returns the problems it finds.
 */
public class UnitElementValidator {
    
    /**
     * The same step name is passed to startStep and finishStep, so the two calls pair up in the
     * profiler.
     */
    private final static String PROFILING_STEP = "validate unit specifications";
    
    private final Project m_Project;
    private final UnitElement m_Unit;
    /**
     * Set only when the unit's owner is a ModelEntity, and null for any other owner. It is handed
     * to PmaValueValidatorFactory as the flowsheet context when specification values are checked.
     */
    @Nullable private final ModelEntity m_FlowsheetModel;

    public UnitElementValidator(Project project, UnitElement unit) {
        this.m_Project = checkNotNull(project);
        this.m_Unit = checkNotNull(unit);
        this.m_FlowsheetModel = m_Unit.getOwner() instanceof ModelEntity
                ? (ModelEntity) m_Unit.getOwner()
                : null;
    }
    
    
    /**
     * Passes a default-constructed SeverityLevelsForProblemTypes, so what gets through is whatever
     * that class admits by default.
     */
    public List<UnitProblem> validateAgainstAllProblems() {
        return validateLimitingToSeverity(new SeverityLevelsForProblemTypes());
    }
    
    public List<UnitProblem> validateLimitingToSeverity(SeverityLevelsForProblemTypes severityLevels) {
        ProfilerLocator.get().startStep(PROFILING_STEP);
        try {
            return doValidation(severityLevels);
        } finally {
            // finishStep sits in finally so the profiler step is closed even when validation
            // throws.
            ProfilerLocator.get().finishStep(PROFILING_STEP);
        }
    }
    
    private List<UnitProblem> doValidation(SeverityLevelsForProblemTypes severityLevels) {
        ModelEntity unitModel = m_Unit.resolveModel(m_Project);
        // An unresolved or out-of-session model returns only this error. Neither the specification
        // nor the connection rules are checked in that case.
        if (unitModel == null || !unitModel.isInSession()) {
            return singleModelUnresolvedError(m_Unit.getModelType());
        }
        List<UnitProblem> problems = newArrayList();

        problems.addAll(getModelProblems(unitModel, severityLevels));

        // The specification is only checked when the model has no errors
        // and the unit is not owned by a process entity.
        if (!containsSeverity(problems, ERROR) && !isUnitOwnerProcessEntity()) {
            // The ERROR test above reads the model problems after their severity filtering and
            // grouping. It therefore sees the severity of the parent problems, not of the raw
            // model problems.
            problems.addAll(getUnitSpecProblems(m_Unit.getSpecification(), unitModel, severityLevels));
        }
        // Connection rules are checked whenever the model resolved, whether or not the
        // specification was validated.
        problems.addAll(getConnectionRuleProblems(severityLevels));

        // The caller gets a read-only view, so it cannot add to or remove from the result.
        return Collections.unmodifiableList(problems);
    }

    private boolean isUnitOwnerProcessEntity() {
        return m_Unit.getOwner() instanceof ProcessEntity;
    }

    private List<UnitProblem> getModelProblems(ModelEntity unitModel, SeverityLevelsForProblemTypes severityLevels) {
        List<UnitProblem> modelProblems = newArrayList();
        modelProblems.addAll(getModelLanguageProblems(unitModel, severityLevels));
        modelProblems.addAll(getModelUMSProblems(unitModel, severityLevels));

        return modelProblems;
    }

    private List<UnitProblem> getModelLanguageProblems(ModelEntity unitModel, SeverityLevelsForProblemTypes severityLevels) {
        // Nothing is reported unless the model has LANGUAGE errors. Once it has, all of its
        // language problems, of every severity, are converted before filtering.
        if (!unitModel.hasErrors(GrainProblemKind.LANGUAGE))
            return UnitProblems.none();
        List<UnitProblem> modelProblems =
                convertProblemsToUnitProblems(MODEL, MODEL_LANGUAGE, unitModel.getProblems(GrainProblemKind.LANGUAGE));
                modelProblems = filter(modelProblems, severityLevels.getAllowedSeverities(MODEL, MODEL_LANGUAGE));
        // The language parent is built from the filtered list even if the filter left it empty;
        // the UMS path below returns nothing in that case.
        return singleLanguageError(unitModel.getName(), modelProblems);
    }

    private List<UnitProblem> getModelUMSProblems(ModelEntity unitModel, SeverityLevelsForProblemTypes severityLevels) {
        // The interface problems come from validating the model's unit meta specification against
        // the project.
        List<Problem> umsProblems = unitModel.validateUms(m_Project);
        if (!umsProblems.isEmpty()) {
            List<UnitProblem> subProblems = convertProblemsToUnitProblems(MODEL, MODEL_INTERFACE, umsProblems);
            subProblems = filter(subProblems, severityLevels.getAllowedSeverities(MODEL, MODEL_INTERFACE));
            if (!subProblems.isEmpty()) {
                // A parent interface problem is made only when some sub-problem survives the
                // severity filter.
                return singleInterfaceParentProblem(unitModel.getName(), subProblems);
            }
        }

        return newArrayList();
    }

    private List<UnitProblem> getUnitSpecProblems(UnitSpecification unitSpec, ModelEntity unitModel, SeverityLevelsForProblemTypes severityLevels) {
        ReadOnlyUms ums = unitModel.getUnitMetaSpecification();
        // A unit that has its own specification while the model's UMS is not in state OK is not
        // validated at all. It can get at most a single "specification without UMS" warning.
        if (unitSpec != null && ums.getState() != ReadOnlyUms.State.OK)
            return getUnitSpecProblemsWhenSpecificationIsWithoutUms(unitModel, severityLevels);
        // When the unit has no specification, a copy taken from the project is validated instead;
        // if that is null too, there is nothing to report.
        UnitSpecification unitSpecToValidate = getSpecificationToValidate(unitSpec);
        if (unitSpecToValidate == null) {
            return UnitProblems.none();
        }
        
        List<UnitProblem> specProblems = createUnitSpecificationValidator(unitSpecToValidate, unitModel, ums).validate();

        // In case projects only errors and warnings are kept
        if (m_Unit.getOwner().getProject().isCaseProject())
            specProblems = filter(specProblems, ERROR, WARNING);
        
        specProblems = filter(specProblems, severityLevels.getAllowedSeverities(SPECIFICATION, NONE));

        if (!specProblems.isEmpty()) {
            // Surviving specification problems are wrapped under one parent named after the unit.
            return singleSpecificationParentProblem(m_Unit.getName(), specProblems);
        }
        
        return UnitProblems.none();
    }
    
    private List<UnitProblem> getUnitSpecProblemsWhenSpecificationIsWithoutUms(ModelEntity unitModel, SeverityLevelsForProblemTypes severityLevels) {
        // The warning is returned only if WARNING is allowed for SPECIFICATION problems with
        // subtype NONE.
        if (severityLevels.allowedBySeverityLevel(SPECIFICATION, NONE, WARNING))
            return singleSpecificationWithoutUMSWarning(m_Unit.getName(), unitModel.getName());
        else
            return UnitProblems.none();
    }

    private UnitSpecification getSpecificationToValidate(UnitSpecification unitSpec) {
        return unitSpec != null
                ? unitSpec
                : m_Unit.getCopyOfSpecification(m_Project);
    }
    
    /**
     * It is protected and marked for tests so that a subclass can supply its own validator. The
     * unit path passed to the factory is the unit name with blank dimensions appended for the
     * unit's dimension count. The model query, the flowsheet model and that path feed the PMA
     * value validator, and the reference unit-of-measure resolver is built from the same model and
     * project.
     */
    @VisibleForTesting
    protected UnitSpecificationValidator createUnitSpecificationValidator(UnitSpecification unitSpec, ModelEntity unitModel, ReadOnlyUms ums) {
        String unitPath = appendBlankDimensions(m_Unit.getName(), m_Unit.getDimensionCount());
        PmaValueValidator pmaValidator =
                new PmaValueValidatorFactory(new GpromsModelQuery(unitModel, m_Project), m_FlowsheetModel, unitPath).create();
        ReferenceUomResolver referenceUomResolver = PmaReferenceUomResolver.create(unitModel, m_Project);
        return new UnitSpecificationValidator(unitSpec, ums, pmaValidator, referenceUomResolver);
    }

    private List<UnitProblem> getConnectionRuleProblems(SeverityLevelsForProblemTypes severityLevels) {
        List<UnitProblem> problems = Lists.newArrayList();
        for (PortElement port : m_Unit.getPortElements()) {
            List<PortConnectionRule> violations = Lists.newArrayList();
            for (PortConnectionRule rule : port.getConnectionRules()) {
                // The && means apply is called only for rules that are applicable to this unit and
                // port. A rule is a violation when apply returns false.
                if (rule.isApplicable(m_Unit, port.getName()) && !rule.apply(m_Unit, port.getName()))
                    violations.add(rule);
            }
            if (!violations.isEmpty())
                problems.add(newPortConnectionRuleErrors(m_Unit, port.getName(), violations));
        }
        return problems;
    }
}
