/*
 * Builds what a unit specification dialog works on for one or more units on one flowsheet. That is
 * the units sorted by name, the unit model they share with its meta specification, and three
 * parallel arrays of specifications: as stored, as validated, and a working copy that the dialog
 * edits. create resolves the shared model first; if it cannot, it returns a placeholder model
 * whose checks report the problem. createForPreview builds a model with no units that cannot be
 * applied. applyUnitSpecification sanitizes the working copy and records an undoable edit on the
 * flowsheet only when the working copy differs from the stored specifications.
 */
package valviza.gpromskit.unitspec;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import valviza.commonkit.models.Project;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;

/**
 * The model for the Unit Specification Dialog.
 */
class UnitSpecDialogModel {
    /**
     * Sentinel models compared only by identity (==), never by name; create returns the first two
     * for its failure paths, and the last two mark placeholder and preview models, so the has...
     * and isModelForPreview checks depend on these exact instances.
     */
    private static final ModelEntity UNRESOLVED_UNIT_MODEL = new ModelEntity("unresolved-unit-model");
    private static final ModelEntity NO_COMMON_UNIT_MODEL = new ModelEntity("no-common-unit-model");
    private static final ModelEntity DUMMY_FLOWSHEET_MODEL = new ModelEntity("dummy-flowsheet-model");
    private static final ModelEntity PREVIEW_FLOWSHEET_MODEL = new ModelEntity("preview-flowsheet-model");

    private final String m_Title;
    private final ReadOnlyUms m_Ums;
    /**
     * Entries can be null where a unit had no stored specification. In the placeholder and preview
     * models all three array fields refer to one and the same array.
     */
    private final UnitSpecification[] m_OriginalUs;
    private final UnitSpecification[] m_ValidatedUs;
    /**
     * This is the live array handed out by getWorkingUs and changed by clearWorkingUs and
     * sanitizeWorkingUs; applyUnitSpecification reads it as it stands.
     */
    private final UnitSpecification[] m_WorkingUs;
    private final ModelEntity m_UnitModel;
    private final Project m_Project;
    private final List<UnitElement> m_Units;
    private final ModelEntity m_FlowsheetModel;

    /**
     * @param project the project used to resolve the unit models
     * @param unsortedUnits The units must reside on the same flowsheet.
     */
    public static UnitSpecDialogModel create(Project project, List<UnitElement> unsortedUnits) {
        checkNotNull(project);
        // At least one unit is needed: the flowsheet is taken from the first unit, and
        // computeCommonUnitModel returns null for an empty list.
        checkArgument(!unsortedUnits.isEmpty());

        // create and verify unit models
        List<UnitElement> units = sortUnits(unsortedUnits);
        ModelEntity unitModel = computeCommonUnitModel(project, units);
        // Without one resolved model there is no meta specification to read, so a default one and
        // one blank specification per unit are used instead; this lets the constructor's length
        // and per-unit non-null checks pass.
        if (unitModel == UNRESOLVED_UNIT_MODEL || unitModel == NO_COMMON_UNIT_MODEL) {
            ReadOnlyUms dummyUms = BasicReadOnlyUms.DEFAULT_UMS;
            UnitSpecification[] dummyUs = new UnitSpecification[units.size()];
            for (int ii = 0; ii < dummyUs.length; ii++) {
                dummyUs[ii] = new UnitSpecification();
            }
            return new UnitSpecDialogModel("unit-model-problem", dummyUms, dummyUs, dummyUs, dummyUs, unitModel,
                    project, units, DUMMY_FLOWSHEET_MODEL);
        }

        ReadOnlyUms ums = unitModel.<ReadOnlyUms>getUnitMetaSpecification();
        // Only the first unit's owner is checked; the other units are assumed to share that
        // flowsheet.
        BaseModelEntity baseModel = units.get(0).getOwner();
        if (!(baseModel instanceof ModelEntity)) {
            throw new IllegalArgumentException("Units must reside on a flowsheet");
        }

        ModelEntity flowsheetModel = (ModelEntity)baseModel;

        // create unit specifications
        UnitSpecification[] originalUs = computeOriginalUs(units);
        UnitSpecification[] validatedUs = computeValidatedUs(units, project);
        UnitSpecification[] workingUs = computeWorkingUs(validatedUs);

        return new UnitSpecDialogModel(computeTitle(units, unitModel, ums, originalUs), ums, originalUs, validatedUs,
                workingUs, unitModel, project, units, flowsheetModel);
    }

    @SuppressWarnings("unchecked")
    private static ImmutableList<UnitElement> sortUnits(List<UnitElement> original) {
        List<UnitElement> sortedUnits = new ArrayList<UnitElement>(original);
        Collections.sort(sortedUnits, new Comparator<UnitElement>() {
            @Override
            public int compare(UnitElement u1, UnitElement u2) {
                return u1.getName().compareTo(u2.getName());
            }
        });

        return ImmutableList.copyOf(sortedUnits);
    }

    /**
     * Resolves each unit's model and compares the results by identity. If the first unit resolves
     * to null, the result is UNRESOLVED_UNIT_MODEL. For models A, A, B it returns
     * NO_COMMON_UNIT_MODEL at the third unit, and a later unit that resolves to null also gives
     * NO_COMMON_UNIT_MODEL.
     */
    private static ModelEntity computeCommonUnitModel(Project resolveHead, List<UnitElement> units) {
        ModelEntity unitModel = null;
        for (UnitElement unit : units) {
            if (unitModel == null) {
                unitModel = unit.resolveModel(resolveHead);
                if (unitModel == null) {
                    return UNRESOLVED_UNIT_MODEL;
                }
            } else if (unitModel != unit.resolveModel(resolveHead)) {
                return NO_COMMON_UNIT_MODEL;
            }
        }

        return unitModel;
    }

    private static UnitSpecification[] computeOriginalUs(List<UnitElement> units) {
        UnitSpecification[] originalUs = new UnitSpecification[units.size()];
        for (int ii = 0; ii < units.size(); ii++) {
            UnitSpecification us = units.get(ii).getSpecification();
            // Keeps null for a unit with no stored specification, so hasOriginalUs and the
            // equality test in applyUnitSpecification can tell "none" apart from "blank".
            originalUs[ii] = (us == null ? null : new UnitSpecification(us));
        }

        return originalUs;
    }

    private static UnitSpecification[] computeValidatedUs(List<UnitElement> units, Project resolveHead) {
        UnitSpecification[] validatedUs = new UnitSpecification[units.size()];
        for (int ii = 0; ii < units.size(); ii++) {
            validatedUs[ii] = units.get(ii).getCopyOfValidatedSpecification(resolveHead);

            // guarantee validated units
            if (validatedUs[ii] == null) {
                // Substitutes a blank specification so every unit has a non-null validated entry,
                // which the constructor requires.
                validatedUs[ii] = new UnitSpecification();
            }
        }

        return validatedUs;
    }

    private static UnitSpecification[] computeWorkingUs(UnitSpecification[] validatedUs) {
        UnitSpecification[] workingUs = new UnitSpecification[validatedUs.length];
        for (int ii = 0; ii < validatedUs.length; ii++) {
            // A new instance is made for each entry, so the working array never holds the same
            // objects as the validated array.
            workingUs[ii] = new UnitSpecification(validatedUs[ii]);
        }

        return workingUs;
    }

    private UnitSpecDialogModel(String title, ReadOnlyUms ums, UnitSpecification[] originalUs,
            UnitSpecification[] validatedUs, UnitSpecification[] workingUs, ModelEntity unitModel, Project project,
            List<UnitElement> units, ModelEntity flowsheetModel) {
        m_Title = checkNotNull(title);
        m_Ums = checkNotNull(ums);
        m_OriginalUs = checkNotNull(originalUs);
        m_ValidatedUs = checkNotNull(validatedUs);
        m_WorkingUs = checkNotNull(workingUs);
        m_UnitModel = checkNotNull(unitModel);
        m_Project = checkNotNull(project);
        m_Units = checkNotNull(units);
        m_FlowsheetModel = checkNotNull(flowsheetModel);

        // All three arrays must have the same length so that index ii refers to the same unit in
        // each.
        checkArgument(m_OriginalUs.length == m_ValidatedUs.length);
        checkArgument(m_ValidatedUs.length == m_WorkingUs.length);

        // A preview model has no units and exactly one specification; any other model has one
        // specification per unit.
        if (m_FlowsheetModel == PREVIEW_FLOWSHEET_MODEL) {
            checkArgument(m_Units.size() == 0);
            checkArgument(m_OriginalUs.length == 1);
        } else {
            checkArgument(m_Units.size() == m_OriginalUs.length);
        }
        // Only indices that have a unit are checked, so the single preview specification is not
        // null-checked here, and original entries may be null.
        for (int ii = 0; ii < m_Units.size(); ii++) {
            checkArgument(m_ValidatedUs[ii] != null);
            checkArgument(m_WorkingUs[ii] != null);
        }
    }

    // Use for creating models for preview (NOT for editing)
    public static UnitSpecDialogModel createForPreview(String title, ReadOnlyUms ums, ModelEntity unitModel,
            Project resolveHead) {

        // The single specification is built from the meta specification and is shared by all three
        // array slots.
        UnitSpecification[] us = new UnitSpecification[] { new UnitSpecification(ums) };

        return new UnitSpecDialogModel(title, ums, us, us, us, unitModel, resolveHead, Collections
                .<UnitElement> emptyList(), PREVIEW_FLOWSHEET_MODEL);
    }

    public String getTitle() {
        return m_Title;
    }

    public ReadOnlyUms getUms() {
        return m_Ums;
    }

    public UnitSpecification[] getOriginalUs() {
        return m_OriginalUs;
    }

    public UnitSpecification[] getValidatedUs() {
        return m_ValidatedUs;
    }

    public UnitSpecification[] getWorkingUs() {
        return m_WorkingUs;
    }

    public ModelEntity getUnitModel() {
        return m_UnitModel;
    }

    /**
     * Returns a project that can be used to resolve paths.
     */
    public Project getProject() {
        return m_Project;
    }

    public List<UnitElement> getUnits() {
        return m_Units;
    }

    public ModelEntity getFlowsheetModel() {
        return m_FlowsheetModel;
    }

    public boolean hasUnresolvedUnitModel() {
        return m_UnitModel == UNRESOLVED_UNIT_MODEL;
    }

    public boolean hasNoCommonUnitModel() {
        return m_UnitModel == NO_COMMON_UNIT_MODEL;
    }

    public boolean hasNoUms() {
        return m_Ums.getState() == ReadOnlyUms.State.NO_UMS;
    }

    public boolean hasUmsWithXmlParseErrors() {
        return m_Ums.getState() == ReadOnlyUms.State.XML_PARSE_ERRORS;
    }

    /**
     * Joins the unit names with ", " and appends the model name and version postfix in brackets;
     * for units B and A of model M with version display on at version 3, the result is "A, B (M
     * v3)" because the units arrive sorted.
     */
    private static String computeTitle(List<UnitElement> units, ModelEntity unitModel, ReadOnlyUms ums,
            UnitSpecification[] us) {

        StringBuilder title = new StringBuilder();
        String comma = "";
        for (UnitElement unit : units) {
            title.append(comma).append(unit.getName());
            comma = ", ";
        }
        title.append(" (");
        title.append(unitModel.getName());
        title.append(getVersionPostfix(ums, us));
        title.append(")");

        return title.toString();
    }

    @VisibleForTesting
    static String getVersionPostfix(ReadOnlyUms ums, UnitSpecification[] usArray) {
        if (!FlowsheetPreferences.shouldShowUmsVersionNums()) {
            return "";
        }

        int umsVersionNum = ums.getCurrentVersion();
        String usVersionNum = getUsVersionNum(usArray, umsVersionNum);

        StringBuilder sb = new StringBuilder();
        sb.append(" v");
        if (Integer.toString(umsVersionNum).equals(usVersionNum)) {
            sb.append(usVersionNum);
        } else {
            // use an arrow to indicate upgrade
            sb.append(usVersionNum).append('\u2192').append(umsVersionNum);
        }

        return sb.toString();
    }

    /**
     * Zero means "not yet set". Null entries count as defaultVersionNum, so all nulls yield the
     * current version. A version of 0 is skipped: versions 0 and 2 give "2". An empty array gives
     * "0".
     */
    private static String getUsVersionNum(UnitSpecification[] usArray, int defaultVersionNum) {
        int commonUsVersionNum = 0;
        for (UnitSpecification us : usArray) {
            int usVersionNum = (us == null ? defaultVersionNum : us.getUmsVersionNum());

            if (commonUsVersionNum == 0) {
                commonUsVersionNum = usVersionNum;
            } else if (commonUsVersionNum != usVersionNum) {
                // return symbol other than an integer
                return "?";
            }
        }

        return Integer.toString(commonUsVersionNum);
    }

    /**
     * Applies the working unit specifications to their associated units. Must
     * be performed on a write-locked flowsheet.
     *
     * @return <code>true</code> if the specification needed to be changed,
     *         <code>false</code> otherwise.
     */
    public boolean applyUnitSpecification() {
        // Requires a write-locked flowsheet, and rejects preview models, which have no units, so
        // the m_Units.get(0) below would fail.
        checkState(m_FlowsheetModel.isWritable());
        checkState(!isModelForPreview());

        // Sanitizing before the comparison means only differences that survive normalization
        // against the meta specification lead to an edit.
        sanitizeWorkingUs();

        // determine if the unit specification needs to change
        if (Arrays.equals(m_OriginalUs, m_WorkingUs)) {
            return false;
        }

        UndoableUnitSpecificationEdit edit = new UndoableUnitSpecificationEdit(m_Units, Arrays.asList(m_OriginalUs),
                Arrays.asList(m_WorkingUs));
        // The edit is applied first and then registered with the owner of the first unit for undo
        // and marked modified; the return value is whatever doEdit reports.
        boolean result = edit.doEdit();

        BaseModelEntity modelEntity = m_Units.get(0).getOwner();
        modelEntity.addEdit(edit);
        modelEntity.setModified();

        return result;
    }

    /** Clears all of the working unit specifications. */
    public void clearWorkingUs() {
        // Nulls every entry but keeps the array length, so a later apply compares these nulls
        // against the originals.
        for (int ii = 0; ii < m_WorkingUs.length; ii++) {
            m_WorkingUs[ii] = null;
        }
    }

    @VisibleForTesting
    void sanitizeWorkingUs() {
        for (UnitSpecification us : m_WorkingUs) {
            if (us != null) {
                us.configureForUms(m_Ums, PmaReferenceUomResolver.create(m_UnitModel, m_FlowsheetModel.getProject()));
                us.removeUndefinedPmasFromInclusionPreferences();
                us.removePlainTextOrUnknownOrNoUoms();
            }
        }
    }

    /** Indicates whether any of the original unit specifications exist. */
    public boolean hasOriginalUs() {
        // In a preview model this checks the single specification built from the meta
        // specification.
        for (UnitSpecification us : m_OriginalUs) {
            if (us != null) {
                return true;
            }
        }

        return false;
    }

    public boolean isModelForPreview() {
        return m_FlowsheetModel == PREVIEW_FLOWSHEET_MODEL;
    }
}
