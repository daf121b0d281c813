/*
 * Holds the editing state for one PMA: the PMA itself, the unit options offered for it, the option
 * texts when it is a selector or initialisation-procedure (IP) value, and the validation problems
 * for each editor input. setEditedPmaAndValidate loads a PMA and must come first, because it
 * builds the option list that replacePlainTextUomOption later edits by index. Every setter writes
 * into the edited PMA and then calls validate, which rebuilds the problems for all five inputs
 * from scratch. Switching between two named units first converts the default value and both bounds
 * into the new unit. getProblems returns only the problems of the input that currently has focus.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmaeditor;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.metrology.PlainTextUom;
import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.commonkit.models.metrology.SymbolAndNameUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomChoiceComparator;
import valviza.commonkit.models.metrology.UomConstants;
import valviza.commonkit.models.metrology.UomConverter;
import valviza.commonkit.models.metrology.UomToUomChoiceFunction;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.NullReferenceEvaluator;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.EditedPma;
import valviza.gpromskit.unitspec.PmaReferenceUomResolver;
import valviza.gpromskit.unitspec.PmaValidator;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.SafeStringUomConverter;
import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Value;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.metrology.core.UomName;
import valviza.util.CollectionUtilities;
import valviza.util.InputProblemMap;
import valviza.util.Problem;

public class DefaultPmaEditorModel
    implements PmaEditorModel {

    /**
     * Slot of the plain-text entry in m_UomOptions. updateUomOptions puts the no-unit choice at 0
     * and the plain-text choice at 1, and replacePlainTextUomOption overwrites this slot.
     */
    private static final int PLAIN_TEXT_UOM_OPTION_INDEX = 1;

    /**
     * Replaced by setEditedPmaAndValidate; the editor is meant to work on the PMA passed there.
     */
    private EditedPma m_EditedPma = new EditedPma();

    private final ReadableUms m_UmsUnderConstruction;
    private final PublicModelAttributeQuery m_PmaQuery;
    private final Metrology m_Metrology;
    private final UomConverter m_UomConverter;
    private final ExpressionFactory m_ExpressionFactory;
    /**
     * Mutated in place and empty until updateUomOptions runs. Its order is: the no-unit choice,
     * the plain-text choice, then the compatible named units.
     */
    private final List<UomChoice> m_UomOptions = Lists.newArrayList();
    /**
     * Null means the edited PMA is neither a selector nor an IP value, and isEditedPmaSelectorOrIp
     * tests exactly that. It starts as an empty list, so that method reports true until
     * populateSelectorOrIpOptions has run.
     */
    private List<String> m_SelectorOrIpOptions = Lists.newArrayList();
    /**
     * Null while no input has focus. getProblems uses this as its lookup key.
     */
    private PmaEditorInput m_FocusedInput;
    /**
     * One problem list per PmaEditorInput constant. validate clears and refills all of them
     * together.
     */
    private final InputProblemMap<PmaEditorInput> m_InputProblemMap =
        InputProblemMap.create(Arrays.asList(PmaEditorInput.values()));

    public DefaultPmaEditorModel(
        ReadableUms umsUnderConstruction,
        PublicModelAttributeQuery pmaQuery,
        Metrology metrology,
        UomConverter uomConverter,
        ExpressionFactory expressionFactory) {

        m_UmsUnderConstruction = Preconditions.checkNotNull(umsUnderConstruction);
        m_PmaQuery = Preconditions.checkNotNull(pmaQuery);
        m_Metrology = Preconditions.checkNotNull(metrology);
        m_UomConverter = Preconditions.checkNotNull(uomConverter);
        m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
    }

    @Override
    public ImmutableList<UomChoice> getUomOptions() {
        // Returns a snapshot, so the controller must fetch it again after
        // setPlainTextUomAndValidate changes slot 1.
        return ImmutableList.copyOf(m_UomOptions);
    }

    @Override
    public String getPmaIconResourceKey() {
        SymbolCategory symbolCategory = m_PmaQuery.getModelSymbolCategory(m_EditedPma.getId());
        return PublicModelAttributes.getIconResourceKeyFor(symbolCategory);
    }

    @Override
    public String getEditorTitle() {
        // For a PMA with id "T" this yields "PMA (T)".
        StringBuilder stringBuilder = new StringBuilder("PMA ");
        stringBuilder.append("(");
        stringBuilder.append(m_EditedPma.getId());
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    @Override
    public boolean isEditedPmaSelectorOrIp() {
        return m_SelectorOrIpOptions != null;
    }

    @Override
    public ImmutableList<String> getSelectorOrIpOptions() {
        // Throws IllegalStateException for a PMA that is neither a selector nor an IP value, so
        // callers check isEditedPmaSelectorOrIp first.
        Preconditions.checkState(m_SelectorOrIpOptions != null);
        return ImmutableList.copyOf(m_SelectorOrIpOptions);
    }

    @Override
    public EditedPma getEditedPma() {
        return m_EditedPma;
    }

    @Override
    public void setEditedPmaAndValidate(EditedPma pma) {
        // Both option builders read the new PMA. Validation runs last so its problems describe the
        // fully loaded state.
        m_EditedPma = Preconditions.checkNotNull(pma);
        updateUomOptions();
        populateSelectorOrIpOptions();
        validate();
    }

    private void updateUomOptions() {
        List<UomChoice> managedUomChoices = getCompatibleUomChoices();
        m_UomOptions.clear();
        // Index 0 always holds the no-unit choice and index 1 the plain-text choice. That second
        // slot keeps the PMA's own plain-text symbol if it has one, and otherwise holds an empty
        // symbol.
        m_UomOptions.add(UomChoice.createNoUom());
        if (m_EditedPma.getUomChoice().isPlainText()) {
            m_UomOptions.add(m_EditedPma.getUomChoice());
        } else {
            m_UomOptions.add(createEmptyPlainTextUomChoice());
        }
        m_UomOptions.addAll(managedUomChoices);
    }

    private List<UomChoice> getCompatibleUomChoices() {
        List<UnitOfMeasurement> compatibleUoms = getCompatibleUoms();

        // If the only compatible unit is the no-unit entry, no named options are added, because
        // index 0 already offers that choice.
        if (containsNoUomOnly(compatibleUoms)) {
            return Collections.emptyList();
        }

        SymbolAndNameUomFormatter uomFormatter = new SymbolAndNameUomFormatter(m_Metrology, false);
        UomChoiceComparator uomChoiceComparator = new UomChoiceComparator(uomFormatter);
        // Each unit becomes a UomChoice, with a comparator built on the symbol-and-name formatter
        // passed for ordering.
        List<UomChoice> compatibleUomChoices = CollectionUtilities.transform(
            compatibleUoms,
            new UomToUomChoiceFunction(),
            uomChoiceComparator);
        return compatibleUomChoices;
    }

    private static boolean containsNoUomOnly(List<UnitOfMeasurement> uoms) {
        return (uoms.size() == 1) && uoms.get(0).getName().equals(UomConstants.NO_UOM_NAME);
    }

    private List<UnitOfMeasurement> getCompatibleUoms() {
        List<UnitOfMeasurement> compatibleUoms = Lists.newArrayList();
        UomChoice referenceUomChoice = getReferenceUomChoice();
        // Only a named reference unit yields compatible units. Any other reference choice leaves
        // the list empty, so only the two fixed options remain.
        if (referenceUomChoice.isUomName()) {
            compatibleUoms.addAll(m_Metrology.getCompatibleUoms(referenceUomChoice.getUomName()));
        }
        return compatibleUoms;
    }

    private UomChoice getReferenceUomChoice() {
        ReferenceUomResolver referenceUomResolver = createReferenceUomResolver();
        // A missing model symbol or variable type becomes an unknown-unit choice rather than an
        // exception, so loading a PMA still completes.
        try {
            return referenceUomResolver.resolve(m_EditedPma.getId());
        } catch (ModelSymbolNotFoundException e) {
            return UomChoice.createUnknownUom();
        } catch (VariableTypeNotFoundException e) {
            return UomChoice.createUnknownUom();
        }
    }

    private ReferenceUomResolver createReferenceUomResolver() {
        return new PmaReferenceUomResolver(m_PmaQuery);
    }

    /**
     * Null when the query finds no variable type. convertValidValues then converts with the offset
     * applied.
     */
    @Nullable
    private VariableTypeEntity getVariableTypeOfEditedPma() {
        return m_PmaQuery.getVariableType(m_EditedPma.getId());
    }

    private void populateSelectorOrIpOptions() {
        // Reset first, so a PMA with neither a selector nor an IP ends with null. A selector is
        // checked before an IP, so it wins when both are set.
        m_SelectorOrIpOptions = null;
        SelectorType selector = getSelector();
        if (selector != null) {
            populateSelectorOrIpOptions(selector);
        } else {
            InitialisationProcedureType ip = getInitialisationProcedure();
            if (ip != null) {
                populateSelectorOrIpOptions(ip);
            }
        }
    }

    private SelectorType getSelector() {
        String selector = m_EditedPma.getSelector();
        if (selector == null) {
            return null;
        }
        // The PMA's selector string names the selector type looked up in the unit spec under
        // construction.
        return m_UmsUnderConstruction.getSelectorType(selector);
    }

    private InitialisationProcedureType getInitialisationProcedure() {
        // Only whether the PMA has an IP is checked. The options always come from the single IP of
        // the unit spec under construction.
        if (m_EditedPma.getInitialisationProcedure() == null) {
            return null;
        }
        return m_UmsUnderConstruction.getInitialisationProcedure();
    }

    private void populateSelectorOrIpOptions(SelectorType selector) {
        Value[] selectorValues = selector.getValue();
        // Copies each value's content in the selector's own order.
        m_SelectorOrIpOptions = Lists.newArrayListWithCapacity(selectorValues.length);
        for (Value value : selectorValues) {
            m_SelectorOrIpOptions.add(value.getContent());
        }
    }

    private void populateSelectorOrIpOptions(InitialisationProcedureType ip) {
        Value[] ipValues = ip.getIPValue();
        m_SelectorOrIpOptions = Lists.newArrayListWithCapacity(ipValues.length);
        for (Value ipValue : ipValues) {
            m_SelectorOrIpOptions.add(ipValue.getContent());
        }
    }

    @Override
    public UomChoice getUomChoice() {
        return m_EditedPma.getUomChoice();
    }

    @Override
    public void setUomChoiceAndValidate(UomChoice uomChoice) {
        UomChoice oldUomChoice = m_EditedPma.getUomChoice();
        // Values are converted only between two named units. Moving to or from the no-unit or
        // plain-text choice leaves the texts unchanged.
        if (oldUomChoice.isUomName() && uomChoice.isUomName()) {
            convertValidValues(oldUomChoice.getUomName(), uomChoice.getUomName());
        }
        // The validations triggered inside convertValidValues still see the old unit; the validate
        // call below sees the new one.
        m_EditedPma.setUomChoice(uomChoice);
        validate();
    }

    private void convertValidValues(UomName from, UomName target) {
        VariableTypeEntity variableType = getVariableTypeOfEditedPma();
        // ignoreOffset is true only for a variable type flagged as delta, and it is passed to all
        // three conversions.
        boolean ignoreOffset = variableType == null ? false : variableType.isDelta();
        String defaultValue = convert(getDefaultValue(), from, target, ignoreOffset);
        String lowerBound = convert(getLowerBound(), from, target, ignoreOffset);
        String upperBound = convert(getUpperBound(), from, target, ignoreOffset);
        // Each setter validates on its own. The default-value setter also rejects a null result.
        setDefaultValueAndValidate(defaultValue);
        setLowerBoundAndValidate(lowerBound);
        setUpperBoundAndValidate(upperBound);
    }

    private String convert(String value, UomName from, UomName to, boolean ignoreOffset) {
        // The text is evaluated first, so an expression such as "2*3" is converted as 6. Text that
        // does not parse, or whose calculation fails, reaches the converter unchanged.
        String evaluated = evaluate(value);
        SafeStringUomConverter converter = new SafeStringUomConverter(m_UomConverter);
        return converter.convert(evaluated, from, to, ignoreOffset);
    }

    private String evaluate(String value) {
        Expression expression = m_ExpressionFactory.parseExpression(value);
        if (expression == null) {
            return value;
        }
        try {
            return expression.calculate(NullReferenceEvaluator.INSTANCE).formatAsString();
        } catch (CalculationException e) {
            return value;
        }
    }

    @Override
    public String getPlainTextUom() {
        UomChoice uomChoice = m_EditedPma.getUomChoice();
        // Empty when the current choice is not plain text; the view accepts an empty symbol.
        return uomChoice.isPlainText() ? uomChoice.getPlainTextUom().getSymbol() : "";
    }

    @Override
    public void setPlainTextUomAndValidate(String symbol) {
        // Stores a new plain-text choice with this symbol and mirrors it into option slot 1, so
        // the option list shows the typed symbol.
        UomChoice uomChoice = new UomChoice(new PlainTextUom(symbol));
        m_EditedPma.setUomChoice(uomChoice);
        replacePlainTextUomOption(uomChoice);
        validate();
    }

    private void replacePlainTextUomOption(UomChoice uomChoice) {
        // Needs the list built by updateUomOptions. With fewer than two entries, remove throws
        // IndexOutOfBoundsException.
        m_UomOptions.remove(PLAIN_TEXT_UOM_OPTION_INDEX);
        m_UomOptions.add(PLAIN_TEXT_UOM_OPTION_INDEX, uomChoice);
    }

    private static UomChoice createEmptyPlainTextUomChoice() {
        return new UomChoice(new PlainTextUom(""));
    }

    @Override
    public String getDefaultValue() {
        return m_EditedPma.getDefaultValue();
    }

    @Override
    public void setDefaultValueAndValidate(String defaultValue) {
        // A null default value throws NullPointerException. The bound setters have no such check.
        m_EditedPma.setDefaultValue(Preconditions.checkNotNull(defaultValue));
        validate();
    }

    @Override
    public String getLowerBound() {
        return m_EditedPma.getLowerBound();
    }

    @Override
    public void setLowerBoundAndValidate(String lowerBound) {
        m_EditedPma.setLowerBound(lowerBound);
        validate();
    }

    @Override
    public String getUpperBound() {
        return m_EditedPma.getUpperBound();
    }

    @Override
    public void setUpperBoundAndValidate(String upperBound) {
        m_EditedPma.setUpperBound(upperBound);
        validate();
    }

    private void validate() {
        // Problems from the previous run are dropped, so each input's list describes only the
        // current state.
        m_InputProblemMap.clear();

        PmaValidator validator = createPmaValidator();

        m_InputProblemMap.putAll(PmaEditorInput.SELECTED_UOM, validator.validateSelectedUom());
        m_InputProblemMap.putAll(PmaEditorInput.PLAIN_TEXT_UOM, validator.validatePlainTextUom());
        m_InputProblemMap.putAll(PmaEditorInput.DEFAULT_VALUE, validator.validateDefaultValue());
        m_InputProblemMap.putAll(PmaEditorInput.LOWER_BOUND, validator.validateLowerBound());
        m_InputProblemMap.putAll(PmaEditorInput.UPPER_BOUND, validator.validateUpperBound());
    }

    private PmaValidator createPmaValidator() {
        // A new validator is built on every run from deriveTrimmed's result, a fresh reference
        // resolver and the PMA's current variable type.
        return new PmaValidator(
            getEditedPma().deriveTrimmed(),
            createReferenceUomResolver(),
            m_Metrology,
            getVariableTypeOfEditedPma(),
            m_ExpressionFactory);
    }

    @Override
    public void setFocusedInput(@Nullable PmaEditorInput input) {
        m_FocusedInput = input;
    }

    @Override
    public ImmutableList<Problem> getProblems() {
        // Only the focused input's problems. The controller calls this again after every focus
        // change and every validation.
        return m_InputProblemMap.get(m_FocusedInput);
    }

    @Override
    public Problem.Severity getHighestSeverityForInput(PmaEditorInput input) {
        // Queried for every input regardless of focus, so each field can show its own severity.
        return m_InputProblemMap.getHighestSeverityForInput(input);
    }
}
