/*
 * Holds the state of a variable type editor: the EditedVariableType being edited, the
 * unit-of-measure options offered, and the validation problems for each input. reset() or
 * setEditedVariableTypeAndValidate() starts an edit. Each setter ending in AndValidate stores its
 * value and then reruns validate(). validate() trims a copy of the edited data, checks it with a
 * VariableTypeValidator against the variable type group and the name before editing, and refills
 * the problem map. The plain-text unit option kept at index 1 is swapped whenever the edited
 * plain-text unit changes. OK is allowed only when no input has a problem.
 */
package valviza.gpromskit.views.variabletypes.variabletypeeditor;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.models.Group;
import valviza.commonkit.models.metrology.PlainTextUom;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.models.VariableTypeValidator;
import valviza.util.InputProblemMap;
import valviza.util.Problem;

/**
 * Default implementation of a {@link VariableTypeEditorModel}.
 * 
 */
class DefaultVariableTypeEditorModel implements VariableTypeEditorModel {

  private static final String DEFAULT_NAME = "";

  private static final UomChoice DEFAULT_UOM = UomChoice.createNoUom();

  private static final boolean DEFAULT_DELTA = false;

  private static final String DEFAULT_DEFAULT_VALUE = "0.5";

  private static final String DEFAULT_LOWER_BOUND = "0.0";

  private static final String DEFAULT_UPPER_BOUND = "1.0";

  /**
   * createUomOptions inserts at this index, so managedUomOptions needs at least one element; an
   * empty list makes add(1, ...) throw IndexOutOfBoundsException.
   */
  private static final int PLAIN_TEXT_UOM_OPTION_INDEX = 1;

  private final Group m_VariableTypes;

  private final List<UomChoice> m_UomOptions;

  private EditedVariableType m_EditedVariableType = new EditedVariableType();

  /**
   * Passed to the validator together with the group. reset() sets it to empty and
   * setEditedVariableTypeAndValidate() sets it to the loaded name. Name edits afterwards leave it
   * unchanged.
   */
  private String m_NameBeforeEdit = DEFAULT_NAME;

  private final InputProblemMap<VariableTypeEditorInput> m_InputProblemMap =
      InputProblemMap.create(Arrays.asList(VariableTypeEditorInput.values()));

  /**
   * Null means no input has focus; getProblems() looks up the map with this key as is.
   */
  private VariableTypeEditorInput m_FocusedInput = null;

  public DefaultVariableTypeEditorModel(Group variableTypes,
      List<UomChoice> managedUomOptions) {
    m_VariableTypes = Preconditions.checkNotNull(variableTypes);
    m_UomOptions = createUomOptions(Preconditions
        .checkNotNull(managedUomOptions));
  }

  private static List<UomChoice> createUomOptions(
      List<UomChoice> managedUomOptions) {
    // One slot more than the managed options, for the plain-text choice. For example, managed [a,
    // b, c] gives [a, plain, b, c].
    int size = managedUomOptions.size() + 1;
    List<UomChoice> uomOptions = Lists.newArrayListWithExpectedSize(size);
    uomOptions.addAll(managedUomOptions);
    uomOptions.add(PLAIN_TEXT_UOM_OPTION_INDEX, createEmptyPlainTextUomChoice());

    return uomOptions;
  }

  private static UomChoice createEmptyPlainTextUomChoice() {
    return new UomChoice(new PlainTextUom(DEFAULT_NAME));
  }

  @Override
  public List<UomChoice> getUomOptions() {
    return m_UomOptions;
  }

  @Override
  public void reset() {
    // Puts back an empty plain-text option, so a symbol from an earlier edit does not stay in the
    // option list.
    replacePlainTextUomOption(createEmptyPlainTextUomChoice());

    m_EditedVariableType = new EditedVariableType();
    m_NameBeforeEdit = DEFAULT_NAME;
    m_EditedVariableType.setName(DEFAULT_NAME);
    m_EditedVariableType.setUomChoice(DEFAULT_UOM);
    m_EditedVariableType.setDelta(DEFAULT_DELTA);
    m_EditedVariableType.setDefaultValue(DEFAULT_DEFAULT_VALUE);
    m_EditedVariableType.setLowerBound(DEFAULT_LOWER_BOUND);
    m_EditedVariableType.setUpperBound(DEFAULT_UPPER_BOUND);

    validate();
  }

  private void replacePlainTextUomOption(UomChoice uomChoice) {
    assert uomChoice.isPlainText();
    // Removing before adding keeps the list size and leaves the plain-text choice at index 1.
    m_UomOptions.remove(PLAIN_TEXT_UOM_OPTION_INDEX);
    m_UomOptions.add(PLAIN_TEXT_UOM_OPTION_INDEX, uomChoice);
  }

  @Override
  public EditedVariableType getEditedVariableType() {
    return m_EditedVariableType;
  }

  @Override
  public void setEditedVariableTypeAndValidate(
      EditedVariableType editedVariableType) {
    m_EditedVariableType = Preconditions
        .checkNotNull(editedVariableType);
    // When a loaded type uses a plain-text unit, the option list is given that same choice, so the
    // offered option matches the current selection.
    if (m_EditedVariableType.getUomChoice().isPlainText()) {
      replacePlainTextUomOption(m_EditedVariableType.getUomChoice());
    }
    // Recorded after the object is stored, so later name edits are validated against the name this
    // edit started from.
    m_NameBeforeEdit = m_EditedVariableType.getName();
    validate();
  }

  @Override
  public void setFocusedInput(@Nullable VariableTypeEditorInput input) {
    m_FocusedInput = input;
  }

  private void validate() {
    // Cleared first, so problems from an earlier run do not remain after that input has been
    // corrected.
    m_InputProblemMap.clear();

    VariableTypeValidator.VariableTypeData trimmedVariableTypeData =
        createTrimmedDataForValidator();
    VariableTypeValidator validator =
        new VariableTypeValidator(m_VariableTypes, trimmedVariableTypeData,
            m_NameBeforeEdit);
    m_InputProblemMap.putAll(VariableTypeEditorInput.NAME,
        validator.validateName());

    validateUomSelection(validator, trimmedVariableTypeData.uomChoice);

    m_InputProblemMap.putAll(VariableTypeEditorInput.DEFAULT_VALUE,
        validator.validateDefaultValue());
    m_InputProblemMap.putAll(VariableTypeEditorInput.LOWER_BOUND,
        validator.validateLowerBound());
    m_InputProblemMap.putAll(VariableTypeEditorInput.UPPER_BOUND,
        validator.validateUpperBound());
  }

  private VariableTypeValidator.VariableTypeData createTrimmedDataForValidator() {
    // Validation sees trimmed values, such as " kg " becoming "kg", while the edited object keeps
    // the raw text the user typed.
    EditedVariableType editedVariableType = m_EditedVariableType.deriveTrimmed();

    return new VariableTypeValidator.VariableTypeData(
        editedVariableType.getName(), editedVariableType.getUomChoice(),
        editedVariableType.getDefaultValue(),
        editedVariableType.getLowerBound(), editedVariableType.getUpperBound());
  }

  private void validateUomSelection(VariableTypeValidator validator,
      UomChoice uomChoice) {
    // Unit problems are filed under the input that shows the unit. A choice that is neither plain
    // text nor a unit name adds no unit problems.
    if (uomChoice.isPlainText()) {
      m_InputProblemMap.putAll(VariableTypeEditorInput.PLAIN_TEXT_UOM,
          validator.validateUom());
    }
    if (uomChoice.isUomName()) {
      m_InputProblemMap.putAll(VariableTypeEditorInput.SELECTED_UOM,
          validator.validateUom());
    }
  }

  @Override
  public String getName() {
    return m_EditedVariableType.getName();
  }

  @Override
  public void setNameAndValidate(String name) {
    m_EditedVariableType.setName(name);
    validate();
  }

  @Override
  public UomChoice getUomChoice() {
    return m_EditedVariableType.getUomChoice();
  }

  @Override
  public void setUomChoiceAndValidate(UomChoice uomChoice) {
    m_EditedVariableType.setUomChoice(uomChoice);
    validate();
  }

  @Override
  public String getPlainTextUom() {
    UomChoice uomChoice = m_EditedVariableType.getUomChoice();
    if (uomChoice.isPlainText()) {
      return uomChoice.getPlainTextUom().getSymbol();
    }
    // Any choice that is not plain text shows as an empty text field.
    return "";
  }

  @Override
  public void setPlainTextUomAndValidate(String symbol) {
    m_EditedVariableType.setUomChoice(new UomChoice(new PlainTextUom(symbol)));
    // Keeps option index 1 equal to the newly typed plain-text choice, so the list stays in step
    // with the selection.
    replacePlainTextUomOption(getUomChoice());
    validate();
  }

  @Override
  public boolean isDeltaOn() {
    return m_EditedVariableType.isDelta();
  }

  @Override
  public void setDelta(boolean isDelta) {
    // Unlike the other setters, this one does not call validate(), so the stored problems stay as
    // they were.
    m_EditedVariableType.setDelta(isDelta);
  }

  @Override
  public String getDefaultValue() {
    return m_EditedVariableType.getDefaultValue();
  }

  @Override
  public void setDefaultValueAndValidate(String defaultValue) {
    m_EditedVariableType.setDefaultValue(defaultValue);
    validate();
  }

  @Override
  public String getLowerBound() {
    return m_EditedVariableType.getLowerBound();
  }

  @Override
  public void setLowerBoundAndValidate(String lowerBound) {
    m_EditedVariableType.setLowerBound(lowerBound);
    validate();
  }

  @Override
  public String getUpperBound() {
    return m_EditedVariableType.getUpperBound();
  }

  @Override
  public void setUpperBoundAndValidate(String upperBound) {
    m_EditedVariableType.setUpperBound(upperBound);
    validate();
  }

  @Override
  public ImmutableList<Problem> getProblems() {
    return m_InputProblemMap.get(m_FocusedInput);
  }

  @Override
  public Problem.Severity getHighestSeverityForInput(VariableTypeEditorInput input) {
    return m_InputProblemMap.getHighestSeverityForInput(input);
  }

  @Override
  public boolean isOkActionEnabled() {
    // Every input is checked here, not only the focused one, so any problem anywhere disables OK.
    return m_InputProblemMap.isEmpty();
  }
}
